/*
 * Receives the order server's verification result, or a failure code and message.
 */
package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformOrderResult;

public interface OrderResultCallback {
	void onResult(DHPlatformOrderResult result);

	void onFailed(int errorNo, String strMsg);
}
