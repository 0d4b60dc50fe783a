package com.dh.framework.callback;

import android.app.Activity;

import com.dh.framework.widget.DHLoadingDialog;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * HTTP callback that, when given an activity, shows a loading dialog from its creation until the
 * request ends.
 */
public class DHHttpCallBack<T> extends AjaxCallBack<T> {
	private DHLoadingDialog loading;

	public DHHttpCallBack() {
	}

	public DHHttpCallBack(Activity activity) {
		this(activity, true);
	}

	/**
	 * The dialog shows from construction, not from when the request starts; with no activity or
	 * showLoading false there is none.
	 */
	public DHHttpCallBack(Activity activity, boolean showLoading) {
		if (activity != null && showLoading) {
			loading = new DHLoadingDialog(activity);
			loading.showDialog();
		}
	}

	@Override
	public void onSuccess(T t) {
		closeLoading();
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		closeLoading();
	}

	/**
	 * Subclasses that override onSuccess or onFailure must call super, or the dialog stays up.
	 */
	private void closeLoading() {
		if (loading != null) {
			loading.dismissDialog();
			loading = null;
		}
	}
}
