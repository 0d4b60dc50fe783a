/*
 * Stand-in for Google Play services (not served by any registry), written from the calls the SDK
 * makes: Play services count as available when the package com.google.android.gms is installed,
 * and the sign-in result comes back in the activity result the run supplies, as on a device.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		// Any nonzero code prints as SERVICE_MISSING, unlike Play services.
		return "ConnectionResult{statusCode=" + (errorCode == SUCCESS ? "SUCCESS" : "SERVICE_MISSING") + "}";
	}
}
