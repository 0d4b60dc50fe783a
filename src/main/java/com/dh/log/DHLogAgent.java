package com.dh.log;

import android.content.Context;

/**
 * Records an SDK event (a failed login, pay or share) in the error log.
 */
public final class DHLogAgent {
	private static final DHLogAgent instance = new DHLogAgent();

	private DHLogAgent() {
	}

	public static DHLogAgent getInstance() {
		return instance;
	}

	public void onEvent(Context context, String eventId, String label, String value) {
		// The eventId is the tag; label and value joined by a space, "pay" and "1" giving "pay 1".
		DHLogger.w(eventId, DHLogger.LoggerModel.UPSERVER, true, label + " " + value);
	}
}
