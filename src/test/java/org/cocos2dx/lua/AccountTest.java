/*
 * Drives Google login, logout and account binding the way the Lua side calls them through
 * AppJNIHelper. It checks what reaches Lua, the saved login JSON and the stub server. login()
 * opens the SDK's Google screen and answers its sign-in request with either an account bundle or a
 * cancel. The effects arrive asynchronously and are waited for with Host.await. Both tests read
 * back the saved login from ChannelUtils, and lua() records each call made into Lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dh.platform.channel.google.GoogleLoginActivity;
import com.dh.platform.utils.ChannelUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;
import testsupport.Host;

/** Login, logout and bind account, as the Lua side asks for them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Game {
	/**
	 * The Lua call a completed login produces; both tests wait for it before reading the saved
	 * login.
	 */
	private static final String REFRESH = "callLuaFunctionWithString(3001, LoginDataRefesh)";

	/** The SDK's Google screen: the user signs in with the account, or leaves (null). */
	private GoogleLoginActivity googleScreen() {
		// The Google screen is started asynchronously, so this waits until a start is queued, then
		// builds that activity from its intent so its own result handling runs.
		Host.await("Google screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(GoogleLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	private void login(Bundle account) {
		AppJNIHelper.openLogin();
		idle();
		// Advances the main looper clock by one second, so delayed posts after openLogin run
		// before the screen is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		GoogleLoginActivity login = googleScreen();
		Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
		// A null account answers RESULT_CANCELED with no data, standing for a user who leaves the
		// sign-in.
		shadowOf(login).receiveResult(signIn, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				account == null ? null : new Intent().putExtra("googleSignInAccount", account));
	}

	private static Bundle account() {
		Bundle account = new Bundle();
		account.putString("id", "g-1001");
		account.putString("email", "player@example.com");
		account.putString("idToken", "id-token-1");
		return account;
	}

	@Test
	public void loginTellsLuaAndACancelledSignInLogsOut() throws Exception {
		login(account());
		Host.await("LoginDataRefesh", () -> lua().contains(REFRESH));
		JSONObject saved = new JSONObject(ChannelUtils.getLoginJson(activity));
		JSONObject info = new JSONObject(AppJNIHelper.getLoginInfo());
		assertEquals("success " + saved.getString("token"), info.getString("login") + " " + info.getString("token"));
		JSONObject param = new JSONObject(info.getString("param"));
		assertEquals("player@example.com " + saved.getString("accountid"), param.getString("account") + " " + param.getString("accountid"));
		Host.await("account_login record", () -> server.received("/").stream().anyMatch(r -> r.body.contains("\"account_login\"")));
		Host.await("Adjust event mb2hzh", () -> adjustQueue().contains("mb2hzh"));

		login(null);
		googleScreen(); // the sign-out SDKHelper asks for after the failure
		Host.await("saved login emptied", () -> ChannelUtils.getLoginJson(activity).isEmpty());
		assertFalse(AppJNIHelper.getLoginInfo().contains("token"));
		// Only the first login's refresh reached Lua; the cancelled sign-in adds no call.
		assertEquals(1, lua().size());
	}

	@Test
	public void bindIsNotSupportedByGoogleAndLogoutSignsOut() throws Exception {
		login(account());
		Host.await("LoginDataRefesh", () -> lua().contains(REFRESH));
		String saved = ChannelUtils.getLoginJson(activity);
		AppJNIHelper.openBindAccount();
		idle();
		// Binding leaves the saved login as it was, and the login info it leaves behind holds only
		// the app id, with no token.
		assertEquals("link refused, login kept", saved, ChannelUtils.getLoginJson(activity));
		assertEquals("{\"app_id\":123456789}", AppJNIHelper.getLoginInfo());

		AppJNIHelper.openLogOut();
		idle();
		googleScreen();
		Host.await("saved login emptied", () -> ChannelUtils.getLoginJson(activity).isEmpty());
		// Logout goes through the Google screen again and empties the saved login, with still only
		// one Lua call in total.
		assertEquals(1, lua().size());
	}
}
