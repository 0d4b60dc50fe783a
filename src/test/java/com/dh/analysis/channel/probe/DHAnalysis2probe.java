/*
 * Provides a test channel. Each overridden hook appends its name, with the uid for setUid, to a
 * static list in call order, and sdkVersion returns "probe", so AnalysisChannelTest can compare
 * the exact sequence of forwarded calls.
 */
package com.dh.analysis.channel.probe;

import android.app.Activity;

import com.dh.analysis.ChannelAnalysis;
import com.dh.callback.IDHSDKCallback;

import java.util.ArrayList;
import java.util.List;

/** A channel that records what reaches it (dh_analysisName "probe"). */
public class DHAnalysis2probe extends ChannelAnalysis {
	/**
	 * Static and never cleared by anything shown, so entries build up for the life of the class.
	 */
	public static final List<String> calls = new ArrayList<String>();
	/**
	 * Created when the class loads. getInstance always returns this one object.
	 */
	private static final DHAnalysis2probe instance = new DHAnalysis2probe();

	public static DHAnalysis2probe getInstance() {
		return instance;
	}

	@Override
	public String sdkVersion() {
		return "probe";
	}

	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		calls.add("init");
	}

	@Override
	public void sendDeepLink(Activity activity) {
		calls.add("sendDeepLink");
	}

	@Override
	public void setUid(Activity activity, String uid) {
		calls.add("setUid " + uid);
	}

	@Override
	public void onResume(Activity activity) {
		calls.add("onResume");
	}

	@Override
	public void onPause(Activity activity) {
		calls.add("onPause");
	}

	@Override
	public void onDestroy(Activity activity) {
		calls.add("onDestroy");
	}
}
