package com.dh.framework.utils;

import android.content.Context;
import android.widget.Toast;

import com.dh.framework.DHFramework;

public class DHUIHelper {
	/**
	 * Shows a short toast on the UI thread, whatever thread calls it.
	 */
	public static void ShowToast(final Context context, final String msg) {
		// Posted even from the main thread, so the toast shows on a later loop pass.
		DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
