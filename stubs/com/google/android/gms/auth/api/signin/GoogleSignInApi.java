/*
 * Stand-in for Google Play services (not served by any registry), written from the calls the SDK
 * makes: Play services count as available when the package com.google.android.gms is installed,
 * and the sign-in result comes back in the activity result the run supplies, as on a device.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Sign-in through Play services' sign-in screen. The screen's result carries the account as the
 * Bundle extra "googleSignInAccount"; no result data means the user left it (SIGN_IN_CANCELLED).
 */
public class GoogleSignInApi {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String EXTRA_ACCOUNT = "googleSignInAccount";

	/**
	 * Ignores client and its options, unlike Play services, which builds the intent from them.
	 */
	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		Bundle fields = data == null ? null : data.getBundleExtra(EXTRA_ACCOUNT);
		if (fields == null) {
			return new GoogleSignInResult(null, new Status(Status.SIGN_IN_CANCELLED));
		}
		return new GoogleSignInResult(new GoogleSignInAccount(fields), new Status(Status.SUCCESS));
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(Status.SUCCESS));
	}
}
