/*
 * Dialog fragment that shows the saved account name and passes the user's choice to a
 * HistoryListener. Continue and change account each call the listener and then close the dialog.
 * Every close then reaches the listener's dismiss through onDismiss. setListener must be called
 * before the dialog shows, because each click and each close call the listener without a null
 * check.
 */
package com.dh.platform.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.login.LoginManager;

/**
 * Shows the remembered account: continue with it, or change account.
 */
public class HistoryDialog extends DialogFragment {

	/**
	 * A button click reaches two of these methods: first its own, then dismiss, once the dialog
	 * closes.
	 */
	public interface HistoryListener {
		void dismiss();

		void onChangeAccount();

		void onContinue();
	}

	private HistoryListener listener;

	public static HistoryDialog newInstance(int type) {
		HistoryDialog dialog = new HistoryDialog();
		Bundle args = new Bundle();
		args.putInt("type", type);
		dialog.setArguments(args);
		return dialog;
	}

	public void setListener(HistoryListener listener) {
		this.listener = listener;
	}

	public void showDialog(Activity activity, String tag) {
		show(activity.getFragmentManager(), tag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity activity = getActivity();
		View view = inflater.inflate(DHResourceUtils.getId("dh_signin_history_dialog", "layout", activity), container, false);
		// The name comes from LoginManager's saved login; with none saved, the name is left empty.
		DHPlatformLoginResult saved = LoginManager.loadLoginResult(activity);
		TextView name = view.findViewById(DHResourceUtils.getId("dh_signin_history_name", "id", activity));
		name.setText(saved == null ? "" : saved.account);
		view.findViewById(DHResourceUtils.getId("dh_signin", "id", activity)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told before the dialog closes, so onContinue runs while the
				// fragment is still attached.
				listener.onContinue();
				dismiss();
			}
		});
		view.findViewById(DHResourceUtils.getId("dh_signin_change", "id", activity)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onChangeAccount();
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every close, including the closes the buttons cause, so the listener's dismiss
		// follows onContinue or onChangeAccount too.
		listener.dismiss();
	}
}
