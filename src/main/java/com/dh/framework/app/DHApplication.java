package com.dh.framework.app;

import android.app.Application;

import com.dh.platform.DHPlatform;

/**
 * The SDK's application: hands itself to the platform when it is created.
 */
public class DHApplication extends Application {
	@Override
	public void onCreate() {
		// Runs only when the manifest names this class, or a subclass, as the application.
		super.onCreate();
		DHPlatform.getInstance().initApplication(this);
	}
}
