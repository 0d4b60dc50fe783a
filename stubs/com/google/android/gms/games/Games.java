/*
 * Stand-in for Google Play services (not served by any registry), written from the calls the SDK
 * makes: Play services count as available when the package com.google.android.gms is installed,
 * and the sign-in result comes back in the activity result the run supplies, as on a device.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Games {
	public static final Api<?> API = new Api<Object>("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	private Games() {
	}

	/**
	 * Always SUCCESS here, connected or not; Play services needs a connected client.
	 */
	public static PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(Status.SUCCESS));
	}
}
