/*
 * Shows a bare spinner dialog for an activity; show and dismiss are both posted to the activity's
 * UI thread.
 */
package com.dh.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while the SDK waits for its server. Safe to call from any thread.
 */
public class DHLoadingDialog extends Dialog {
	private final Activity activity;

	public DHLoadingDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// No title and a transparent background leave only the spinner visible; not cancelable, so
		// back does not close it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		setContentView(new ProgressBar(activity));
	}

	public void showDialog() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Showing a dialog for a finishing activity can fail, so the show is skipped then.
				if (!activity.isFinishing()) {
					show();
				}
			}
		});
	}

	public void dismissDialog() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A dialog that was never shown is not dismissed.
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}
}
