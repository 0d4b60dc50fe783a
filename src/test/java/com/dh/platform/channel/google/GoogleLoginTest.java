/*
 * Drives the Google channel of DHPlatform through init, login, logout and link, with each answer
 * to the game recorded as "requestCode,resultCode,data" by the base class. Login passes through
 * two activities: the platform starts GoogleLoginActivity, which starts the Google sign-in screen
 * for a result. signIn replays that chain by hand and feeds back an account bundle or a cancel.
 * Tests that need Play services and billing call initOnDevice first; tests that leave it out check
 * the failures when those are missing. The local DHGameServer records every request, so tests
 * assert on what the SDK sent as well as what it answered.
 */
package com.dh.platform.channel.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dh.platform.DHPlatform;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.login.LoginManager;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.utils.TransDataStore;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.Host;

public class GoogleLoginTest extends GoogleTestBase {

	/** The game asks for login; the user picks an account on the sign-in screen (or leaves it). */
	private void signIn(Bundle account) {
		DHPlatform.getInstance().login(activity, game);
		// The platform starts GoogleLoginActivity asynchronously, so the test waits until the
		// intent is queued before taking it.
		Host.await("login activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
		GoogleLoginActivity login = Robolectric.buildActivity(GoogleLoginActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		Intent signInScreen = shadowOf(login).getNextStartedActivityForResult().intent;
		// A null account means the user left the screen: RESULT_CANCELED with no data. Otherwise
		// the result is RESULT_OK with the bundle under googleSignInAccount.
		shadowOf(login).receiveResult(signInScreen, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				account == null ? null : new Intent().putExtra("googleSignInAccount", account));
	}

	@Test
	public void initSetsUpBillingAndReverifiesPaidOrders() throws Exception {
		// A paid order saved before init. Its sdkmemo is URL-encoded JSON whose signtureData
		// carries the purchase JSON, with the order id as developerPayload.
		DHTransData kept = new DHTransData();
		kept.dhorder = "u1_99_2001_7";
		kept.setSdkmemo(URLEncoder.encode(new JSONObject().put("signtureData",
				new JSONObject().put("developerPayload", kept.dhorder).put("productId", "gems60").toString()).toString(), "UTF-8"));
		TransDataStore.getInstance(activity).save(kept);
		// The server confirms this order, so init's re-verification succeeds and the store is
		// emptied.
		server.markPaid(kept.dhorder);

		initOnDevice();
		// Exactly one request to the app-config address shows init fetched it once.
		assertEquals(1, server.received("/public/dhapp.aspx").size());
		Host.await("kept order verified", () -> TransDataStore.getInstance(activity).getAll().isEmpty());
	}

	@Test
	public void initWithoutBillingServiceFails() {
		// Play services are present but billing is not, so init answers request code 0 with result
		// 1 and shows the Google init error toast.
		installPlayServices();
		DHPlatform.getInstance().init(activity, game);
		assertStarts("0,1, google is invald", await(0));
		Host.await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(com.dm.cyzz.pushdh.R.string.dh_err_google_init), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginSignsInAtGoogleAndTheDHServer() throws Exception {
		initOnDevice();
		startGameLog();
		Bundle account = new Bundle();
		account.putString("id", "g-1001");
		account.putString("email", "player@example.com");
		account.putString("displayName", "Player One");
		account.putString("idToken", "id-token-1");
		signIn(account);

		// Request code 1 is login; the login JSON follows the four-character prefix "1,0,", hence
		// substring(4).
		String result = await(1);
		assertStarts("1,0,", result);
		JSONObject login = new JSONObject(result.substring(4));
		assertFalse(login.has("accountview"));
		assertEquals("player@example.com", login.getString("account"));
		// The data field of the first login request's form holds the JSON sent to the DH server.
		JSONObject sent = new JSONObject(server.received("/DHSDK/Action_UserLogin.aspx").get(0).form.get("data"));
		assertEquals("aWQtdG9rZW4tMQ==", sent.getString("googletoken"));
		// The answer given to the game is the same JSON that ChannelUtils keeps as the saved
		// login.
		assertEquals(login.toString(), ChannelUtils.getLoginJson(activity));
		assertTrue(LoginManager.isLoggedIn(activity));
		// The account_login record goes out through the game log started above, so it arrives
		// later and is polled for.
		Host.await("account_login record", () -> server.received("/").stream()
				.anyMatch(r -> r.body.contains("\"account_login\"") && r.body.contains(login.optString("accountid"))));
	}

	@Test
	public void loginAnswerWithoutDataStillReachesTheGame() {
		initOnDevice();
		// The server answers result 1 with no data; the game still gets a success whose data is
		// the text null.
		server.route("/DHSDK/Action_UserLogin.aspx", request -> "{\"result\":1}");
		Bundle account = new Bundle();
		account.putString("idToken", "id-token-1");
		signIn(account);
		assertEquals("1,0,null", await(1));
		assertTrue(LoginManager.isLoggedIn(activity));
	}

	@Test
	public void cancelledSignInFails() {
		initOnDevice();
		signIn(null);
		// The cancel gives a login failure naming the sign-in status, and no login request reaches
		// the DH server.
		assertEquals("1,1,login fail: Status{statusCode=12501}", await(1));
		assertTrue(server.received("/DHSDK/Action_UserLogin.aspx").isEmpty());
	}

	@Test
	public void loginWithoutPlayServicesFails() {
		// No Play services package is installed here, so login fails at once and shows the
		// invalid-Google toast.
		DHPlatform.getInstance().login(activity, game);
		assertStarts("1,1, google is invald", await(1));
		Host.await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(com.dm.cyzz.pushdh.R.string.dh_err_google_invalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutSignsOutAndEmptiesTheSavedLogin() {
		installPlayServices();
		ChannelUtils.saveLoginData(activity, "{\"accountid\":\"91\"}");
		DHPlatform.getInstance().logout(activity, game);
		Host.await("logout activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
		// Creating the started activity performs the sign-out. Request code 4 then reports success
		// and the saved login is emptied.
		Robolectric.buildActivity(GoogleLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		assertStarts("4,0,loginout success", await(4));
		assertEquals("", ChannelUtils.getLoginJson(activity));
	}

	@Test
	public void linkIsNotSupportedByGoogle() {
		// link answers request code 23 with a failure straight away.
		DHPlatform.getInstance().link(activity, game);
		assertEquals("23,1,not supported", await(23));
	}
}
