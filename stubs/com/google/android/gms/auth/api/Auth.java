/*
 * Stand-in for Google Play services (not served by any registry), written from the calls the SDK
 * makes: Play services count as available when the package com.google.android.gms is installed,
 * and the sign-in result comes back in the activity result the run supplies, as on a device.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");
	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

	private Auth() {
	}
}
