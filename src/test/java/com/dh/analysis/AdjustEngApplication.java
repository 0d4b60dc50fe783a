package com.dh.analysis;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dh.analysis.channel.adjust.Application;

import testsupport.Host;

/** The adjust Application on a device whose package is a sandbox build (dh_eng) with INTERNET granted. */
public class AdjustEngApplication extends Application {
	@Override
	public void onCreate() {
		// These flags must be set before super.onCreate, so they are in place while it runs.
		Host.metaData().putBoolean("dh_eng", true);
		shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		super.onCreate();
	}
}
