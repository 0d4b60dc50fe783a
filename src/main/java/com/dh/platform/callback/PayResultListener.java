/*
 * Receives a newly created DH order, or a failure code and message.
 */
package com.dh.platform.callback;

import com.dh.platform.entities.DHTransData;

public interface PayResultListener {
	void onResult(DHTransData result);

	void onFailed(int errorNo, String strMsg);
}
