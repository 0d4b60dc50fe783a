package com.dh.server.channel.common;

/**
 * Server addresses shared by every channel. DHServerCfg extends it and holds them all in this
 * build, so nothing is added here.
 */
public interface DHServerCfg2common {
}
