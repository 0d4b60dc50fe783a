/*
 * Reads the advertising id by binding to the Play services identifier service and making one raw
 * binder call from a worker thread. The calling thread waits on a latch that the service
 * connection releases. It then sends a parcel with the interface token, reads the reply's string
 * and always unbinds on the way out.
 */
package com.dh.framework.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks Google Play services' advertising id service for the device's advertising id.
 */
public class AdvertisingIdClientUtils {
	private static final String GMS_PACKAGE = "com.google.android.gms";
	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	/**
	 * Blocks until the service answers, so it must not run on the main thread. Throws when Play
	 * services is not on the device or does not answer.
	 */
	public static String getGoogleAdId(Context context) throws Exception {
		// onServiceConnected is delivered on the main thread, so waiting on the latch there could
		// never end.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}
		// Throws PackageManager.NameNotFoundException when Play services is not installed, before
		// any bind is tried.
		context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
		// A one-element array lets the anonymous connection hand the binder back to this method.
		final IBinder[] binder = new IBinder[1];
		final CountDownLatch connected = new CountDownLatch(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder[0] = service;
				connected.countDown();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(SERVICE_ACTION).setPackage(GMS_PACKAGE);
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("advertising id service not available");
		}
		try {
			// Waits ten seconds at most; a timeout or a null binder ends in an exception, and the
			// outer finally still unbinds.
			if (!connected.await(10, TimeUnit.SECONDS) || binder[0] == null) {
				throw new IllegalStateException("advertising id service did not answer");
			}
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(SERVICE_DESCRIPTOR);
				// Calls the interface's first method with the token-only parcel and waits for the
				// reply.
				binder[0].transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
				// Rethrows an exception that the service wrote into the reply before any string is
				// read.
				reply.readException();
				return reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
		} finally {
			context.unbindService(connection);
		}
	}
}
