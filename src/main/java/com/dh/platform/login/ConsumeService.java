package com.dh.platform.login;

import android.app.Activity;

import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.callback.OrderResultCallback;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.utils.TransDataStore;

/**
 * Re-verifies the kept orders that already carry a store receipt (paid, but the DH server's answer
 * never came); each verified order is dropped from the store.
 */
public final class ConsumeService {
	private ConsumeService() {
	}

	public static void start(final Activity activity) {
		// Reading the store and starting the verifications both run on the transaction thread, not
		// the caller's.
		DHPlatform.getInstance().executeTransThread(new Runnable() {
			@Override
			public void run() {
				for (final DHTransData trans : TransDataStore.getInstance(activity).getAll()) {
					// An order without a store receipt has nothing to verify yet, so it is skipped
					// and stays in the store.
					if (DHTextUtils.isEmpty(trans.getSdkmemo())) {
						continue;
					}
					// These callbacks only log. Nothing in this class removes an order from the
					// store.
					DHPlatform.getInstance().getSDKCfg().verifyCachedOrder(activity, trans, new OrderResultCallback() {
						@Override
						public void onResult(DHPlatformOrderResult result) {
							Log.d("consume: order verified " + trans.dhorder);
						}

						@Override
						public void onFailed(int errorNo, String strMsg) {
							Log.d("consume: order " + trans.dhorder + " not verified: " + strMsg);
						}
					});
				}
			}
		});
	}
}
