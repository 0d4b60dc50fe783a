/*
 * Built by newInstance with the page address in its arguments, given a callback by
 * setDHSDKCallback and shown with showDialog. onCreateView loads the address into a
 * JavaScript-enabled WebView. The close button, a page calling window.close() and a dialog cancel
 * each lead to report.
 */
package com.dh.platform.channel.mycard.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;

/**
 * The MyCard pay page in a dialog. The user closing the dialog, or the page closing itself
 * (window.close() when the payment is done), reports (2, 0, the page's address) to the callback.
 */
public class MyCardPayFragment extends DialogFragment {
	private IDHSDKCallback mCallback;
	private WebView mWeb;

	/**
	 * The address goes in the arguments, which the fragment keeps across recreation; the callback
	 * is a plain field.
	 */
	public static MyCardPayFragment newInstance(String url) {
		MyCardPayFragment fragment = new MyCardPayFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	public void setDHSDKCallback(IDHSDKCallback callback) {
		mCallback = callback;
	}

	public void showDialog(Activity activity, String tag) {
		show(activity.getFragmentManager(), tag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity activity = getActivity();
		View view = inflater.inflate(DHResourceUtils.getId("dh_web_dialog", "layout", activity), container, false);
		mWeb = view.findViewById(DHResourceUtils.getId("dh_web", "id", activity));
		mWeb.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		mWeb.setWebViewClient(new WebViewClient());
		mWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				close();
			}
		});
		mWeb.loadUrl(getArguments().getString("url"));
		view.findViewById(DHResourceUtils.getId("dh_web_close", "id", activity)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		report();
	}

	private void close() {
		// Allowing state loss lets the page's close work even after the activity has saved its
		// state.
		dismissAllowingStateLoss();
		report();
	}

	private void report() {
		// Without a callback nothing is reported; the address is the page shown at that moment.
		if (mCallback != null) {
			mCallback.onDHSDKResult(2, 0, mWeb.getUrl());
		}
	}
}
