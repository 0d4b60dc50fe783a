/*
 * Plain holder filled from JSON. Every field is a String, levels included. Only the area id, role
 * id, role level and VIP level have getters.
 */
package com.dh.platform.entities;

/**
 * The game's role, as setGameUserInfo's JSON carries it.
 */
public class DHPlatformGameUserInfo {
	private String areaId;
	private String areaName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String roleVipLevel;
	private String userGuild;
	private String roleBalance;
	private String roleCTime;

	public String getAreaId() {
		return areaId;
	}

	public String getRoleId() {
		return roleId;
	}

	/**
	 * The level is kept as text, so a caller that compares levels must parse it first.
	 */
	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleVipLevel() {
		return roleVipLevel;
	}
}
