/*
 * A translucent activity that shows only a spinner while it runs a Google sign-in or sign-out for
 * DHPlatform2google. onCreate builds the shared static GoogleApiClient if none exists yet, then
 * dispatches on the intent action. For login it launches the sign-in intent, and onActivityResult
 * passes the result to DHPlatform2google.handleSignInResult. For logout it calls preSignOut. The
 * activity finishes itself after either path, but an intent with any other action leaves it open
 * with the spinner showing.
 */
package com.dh.platform.channel.google;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GoogleLoginActivity extends FragmentActivity implements
		GoogleApiClient.OnConnectionFailedListener {

	static final String ACTION_LOGIN = "google_login";

	static final String ACTION_LOGOUT = "google_logout";

	private static final int REQUEST_CODE = 0x1010;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ProgressBar pb = new ProgressBar(this);
		int dhuiType = DHFramework.getInstance().getConf(this).DATA.getInt("dh_ui_type", 0);
		int resID = DHResourceUtils.getDrawable("dh_waiting1",this);
		//只有选择了技术的资源 并且资源真实存在 才使用资源适配
		if(resID != 0 && dhuiType == 1){
			pb.setIndeterminateDrawable(this.getResources().getDrawable(resID));
		} else{
			// Without the custom drawable, the platform's default spinner is tinted with a fixed
			// teal colour instead.
			pb.getIndeterminateDrawable().setColorFilter(0xFF009688, PorterDuff.Mode.MULTIPLY);
		}

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dpToPx(this, 36), dpToPx(this, 36));
		setContentView(pb, lp);

		// The client is static on DHPlatform2google, so it is built only on the first run and
		// reused by later instances; enableAutoManage binds its connection to the activity that
		// built it.
		if (DHPlatform2google.sGoogleApiClient == null) {
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
					.enableAutoManage(this, this)
					.addApi(Auth.GOOGLE_SIGN_IN_API,
							DHPlatform2google.sGso);
			// Games API and scope are added only when the game-service flag is set before the
			// first build; changing the flag later has no effect on an existing client.
			if (DHPlatform2google.sHasGameService) {
				builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
			}
			DHPlatform2google.sGoogleApiClient = builder.build();
		}
		
		if (ACTION_LOGIN.equals(getIntent().getAction())) {
			//执行登陆
			doLogin();
		} else if(ACTION_LOGOUT.equals(getIntent().getAction())){
			// 退出登录
			doLogout();
		}

	}
	
	/**
	 * Rounds to the nearest pixel for positive values: 36 dp at density 2.0 gives 72.5, truncated
	 * to 72; at density 1.5 it gives 54.5, truncated to 54.
	 */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}


	private void doLogout() {
		DHPlatform2google.getInstance().preSignOut();
		finish();
	}

	private void doLogin() {
		Intent signInIntent = Auth.GoogleSignInApi
				.getSignInIntent(DHPlatform2google.sGoogleApiClient);
		startActivityForResult(signInIntent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE) {
			GoogleSignInResult result = Auth.GoogleSignInApi
					.getSignInResultFromIntent(data);
			DHPlatform2google.getInstance().handleSignInResult(result);
		}
		// Finish runs for every result, including other request codes, so the activity never stays
		// behind the sign-in screen.
		finish();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		// Connection failures are only logged; no result reaches DHPlatform2google from here.
		Log.d("onConnectionFailed:" + connectionResult);
	}

}
