/*
 * Stand-in for Google Play services (not served by any registry), written from the calls the SDK
 * makes: Play services count as available when the package com.google.android.gms is installed,
 * and the sign-in result comes back in the activity result the run supplies, as on a device.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
	private final GoogleSignInAccount account;
	private final Status status;

	GoogleSignInResult(GoogleSignInAccount account, Status status) {
		this.account = account;
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}

	public boolean isSuccess() {
		return status.isSuccess();
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}
}
