/*
 * Stand-in for Google Play services (not served by any registry), written from the calls the SDK
 * makes: Play services count as available when the package com.google.android.gms is installed,
 * and the sign-in result comes back in the activity result the run supplies, as on a device.
 */
package com.google.android.gms.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {
	public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 11020000;
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	/** SUCCESS when the Play services package is installed, else SERVICE_MISSING. */
	public int isGooglePlayServicesAvailable(Context context) {
		// Unlike Play services, an outdated or disabled install still counts as SUCCESS here.
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/** A missing package is one the user can install. */
	public boolean isUserResolvableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	/** Tells the user, in a notification, to install Google Play services. */
	public void showErrorNotification(Context context, int errorCode) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_warning)
				.setContentTitle("Google Play services")
				.setContentText(new ConnectionResult(errorCode) + ": install Google Play services")
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(errorCode, notification);
	}
}
