/*
 * Receives the outcome of a platform login: a result, or a failure code and message.
 */
package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformLoginResult;

public interface LoginResultCallback {
	void onResult(DHPlatformLoginResult result);

	void onFailed(int errorNo, String strMsg);
}
