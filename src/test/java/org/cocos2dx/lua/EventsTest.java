/*
 * Feeds JSON events into submitExtendDataJNI as the Lua side does. It checks the queued event
 * tokens, the game log records posted to the stub server, the store intent for updateApk, and the
 * Facebook like, share and invite flows. Every submit runs the main looper afterwards, and
 * asynchronous effects are waited for with Host.await. The Facebook steps answer each started
 * screen through the game's activity and then read what reached Lua from lua().
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.dh.framework.utils.DHSPUtils;
import com.dh.share.channel.facebook.ui.WebViewActivity;
import com.dm.cyzz.pushdh.R;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Game;
import testsupport.Host;

/** The game's events and the Facebook ones, through submitExtendDataJNI. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends Game {
	/**
	 * The Lua call each Facebook flow makes when done; like, share and invite each add one.
	 */
	private static final String FINISHED = "callLuaFunctionWithString(3001, VideoFinish)";

	private static void submit(String json) {
		AppJNIHelper.submitExtendDataJNI(json);
		idle();
	}

	private boolean gameLog(String logType) {
		// Matches a posted body by its log_type field, written as quoted JSON.
		return server.received("/").stream().anyMatch(r -> r.body.contains("\"log_type\":\"" + logType + "\""));
	}

	@Test
	public void gameEvents() {
		submit("{\"submitType\":\"DiamondConsume\",\"diamondNum\":\"50\"}");
		submit("{\"submitType\":\"AdjustToken\",\"adjustToken\":\"tok123\"}");
		submit("{\"submitType\":\"appFlyerKey\",\"roleLevel\":\"2\"}");
		submit("{\"submitType\":\"Other\",\"eventId\":\"levelUp\",\"zoneId\":\"3\",\"roleId\":\"r1\",\"roleName\":\"Aki\",\"roleLevel\":\"12\"}");
		submit("{\"submitType\":\"Other\",\"eventId\":\"createRole\",\"zoneId\":\"3\",\"roleId\":\"r1\",\"userId\":\"91\"}");
		submit("{\"submitType\":\"Other\",\"eventId\":\"enterServer\",\"zoneId\":\"3\",\"roleId\":\"r1\",\"roleLevel\":\"12\"}");
		submit("{\"submitType\":\"Guide\",\"zoneId\":\"3\",\"roleId\":\"r1\",\"stepId\":\"4\",\"userId\":\"91\"}");
		// Each submission above should queue one token, and tok123 is the one passed in through
		// AdjustToken.
		for (String token : new String[] {"ajjvxe", "tok123", "level2", "u4l958", "w47fjg"}) {
			Host.await("Adjust event " + token, () -> adjustQueue().contains(token));
		}
		for (String logType : new String[] {"create_char", "login", "guidestep"}) {
			Host.await(logType + " record", () -> gameLog(logType));
		}

		// Each string is spliced into the JSON. For example, Account","roleLevel":"x gives
		// {"submitType":"Account","roleLevel":"x"}. These types are only parsed, so the number of
		// posts to the stub must stay the same.
		int posts = server.received("/").size();
		for (String parseOnly : new String[] {"Account\",\"roleLevel\":\"x", "PayRequest\",\"currencyAmount\":\"1.5",
				"Purchase\",\"itemPrice\":\"3\",\"itemNumber\":\"1", "Use\",\"itemNumber\":\"2", "Reward\",\"virtualCurrencyAmount\":\"5",
				"MissionOnBegin", "PayConfirm", "CreateChar"}) {
			submit("{\"submitType\":\"" + parseOnly + "\"}");
		}
		assertEquals(posts, server.received("/").size());

		submit("{\"submitType\":\"updateApk\",\"apkName\":\"com.example.next\"}");
		Intent store = shadowOf(activity).getNextStartedActivity();
		// updateApk opens the store page for the given package, aimed at the com.android.vending
		// package.
		assertEquals("market://details?id=com.example.next com.android.vending", store.getDataString() + " " + store.getPackage());
	}

	/** A Facebook screen the SDK started for a result, answered through the game's activity. */
	private Intent answer(Bundle args) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Every answer here is RESULT_OK; the bundle alone decides what the SDK sees.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(FacebookSdk.RESULT_ARGS, args));
		return started.intent;
	}

	@Test
	public void facebookLikeShareAndInvite() {
		submit("{\"submitType\":\"facebookLikeKey\"}");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://www.facebook.com/ExampleGamePage/", page.getStringExtra("dh_web_url"));
		// Closing the web page is what reports the like to Lua.
		Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.dh_web_close).performClick();
		Host.await("like told", () -> lua().size() == 1);

		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = FacebookSdk.APP_PACKAGE;
		// Installs the Facebook app package before sharing, which the share flow below relies on.
		shadowOf(activity.getPackageManager()).installPackage(facebookApp);
		submit("{\"submitType\":\"facebookShare\",\"url\":\"https://game.example/\",\"title\":\"Manga\",\"desc\":\"Play\"}");
		Bundle posted = new Bundle();
		posted.putString("postId", "p1");
		assertEquals("https://game.example/", answer(posted).getBundleExtra(FacebookSdk.ARGS).getString("link"));
		Host.await("share told", () -> lua().size() == 2);

		// A saved login lets the invite report reach the server. The first answer below is the
		// Facebook login token, the second the sent request.
		DHSPUtils.getInstance(activity).setString("loginResult", "{\"accountid\":\"42\",\"token\":\"t42\"}");
		submit("{\"submitType\":\"facebookInvite\",\"title\":\"Join\",\"msg\":\"Play with me\"}");
		Bundle token = new Bundle();
		token.putString("access_token", "fb-token");
		token.putLong("expires_in", 3600);
		answer(token);
		Bundle sent = new Bundle();
		sent.putString("request", "r1");
		sent.putStringArrayList("to", new ArrayList<String>(Arrays.asList("f1", "f2")));
		assertEquals("Play with me", answer(sent).getBundleExtra(FacebookSdk.ARGS).getString("message"));
		Host.await("invite told", () -> lua().size() == 3);
		assertEquals(Arrays.asList(FINISHED, FINISHED, FINISHED), lua());
		// The invited ids are left as a JSON array for Lua to fetch, and the report's friendids
		// field includes them.
		assertEquals("[\"f1\",\"f2\"]", AppJNIHelper.getUniqueValue());
		assertTrue(server.received("/Wbsrv/AjaxQuickLoginSDK.ashx").get(0).form.get("friendids").contains("f1"));
	}
}
