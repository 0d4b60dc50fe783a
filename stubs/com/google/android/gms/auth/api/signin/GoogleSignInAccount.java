/*
 * Stand-in for Google Play services (not served by any registry), written from the calls the SDK
 * makes: Play services count as available when the package com.google.android.gms is installed,
 * and the sign-in result comes back in the activity result the run supplies, as on a device.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

/**
 * The signed-in account, read from the Bundle the sign-in screen returns (extra "googleSignInAccount":
 * id, email, displayName, idToken, photoUrl).
 */
public class GoogleSignInAccount {
	private final Bundle fields;

	GoogleSignInAccount(Bundle fields) {
		this.fields = fields;
	}

	public String getId() {
		return fields.getString("id");
	}

	public String getEmail() {
		return fields.getString("email");
	}

	public String getDisplayName() {
		return fields.getString("displayName");
	}

	public String getIdToken() {
		return fields.getString("idToken");
	}

	public Uri getPhotoUrl() {
		String photo = fields.getString("photoUrl");
		return photo == null ? null : Uri.parse(photo);
	}

	/**
	 * Always empty here, unlike Play services, which lists the scopes granted.
	 */
	public Set<Scope> getGrantedScopes() {
		return Collections.emptySet();
	}
}
