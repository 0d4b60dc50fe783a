/*
 * Stand-in for Google Play services (not served by any registry), written from the calls the SDK
 * makes: Play services count as available when the package com.google.android.gms is installed,
 * and the sign-in result comes back in the activity result the run supplies, as on a device.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to Play services: it connects when the package is installed, else reports the
 * failure to the auto-manage listener. A client built with enableAutoManage connects at once.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<Api<?>> apis;
	private final OnConnectionFailedListener failedListener;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private boolean connected;

	private GoogleApiClient(Context context, List<Api<?>> apis, OnConnectionFailedListener failedListener) {
		this.context = context;
		this.apis = apis;
		this.failedListener = failedListener;
	}

	public static final class Builder {
		private final Context context;
		private final List<Api<?>> apis = new ArrayList<Api<?>>();
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			failedListener = listener;
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			apis.add(api);
			return this;
		}

		public Builder addApi(Api<?> api) {
			apis.add(api);
			return this;
		}

		/**
		 * The scope is dropped here, unlike Play services, which requests it on connect.
		 */
		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			GoogleApiClient client = new GoogleApiClient(context, apis, failedListener);
			// Connects at build, where Play services connects on the activity's start and
			// disconnects on its stop.
			if (failedListener != null) {
				client.connect();
			}
			return client;
		}
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
				connected = code == ConnectionResult.SUCCESS;
				if (!connected) {
					if (failedListener != null) {
						failedListener.onConnectionFailed(new ConnectionResult(code));
					}
					return;
				}
				for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
					callback.onConnected(null);
				}
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean hasConnectedApi(Api<?> api) {
		return connected && apis.contains(api);
	}

	/** Called at once when the client is already connected. */
	public void registerConnectionCallbacks(ConnectionCallbacks callback) {
		callbacks.add(callback);
		if (connected) {
			callback.onConnected(null);
		}
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
		callbacks.remove(callback);
	}
}
