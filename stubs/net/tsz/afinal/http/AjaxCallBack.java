package net.tsz.afinal.http;

/**
 * Stand-in for the afinal library's HTTP callback (afinal is not served by any registry here).
 * Only the members this program calls: a request ends in onSuccess or onFailure.
 */
public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
