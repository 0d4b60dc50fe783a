/*
 * Tests the init, like, link-sharing and game-invite flows of DHShare2facebook, recording the
 * game's answers through FacebookPlay. Without the Facebook app, like opens the page in
 * WebViewActivity; closing it reports liked, and a load error reports not liked. After
 * FacebookPlay.installFacebookApp, LikeView, share and invite requests go to the Facebook app.
 * FacebookPlay.answer then replies to the started activity with a result bundle, or with null for
 * a cancel. The invite test also uses a local DHGameServer to look up friend ids before the
 * request and again after it.
 */
package com.dh.share.channel.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dh.framework.utils.DHSPUtils;
import com.dh.share.channel.facebook.ui.WebViewActivity;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.DHGameServer;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class DHShare2facebookTest {
	private final DHShare2facebook share = DHShare2facebook.getInstance();
	/**
	 * Answers come through play.callback; tests read the latest with last() and count them with
	 * results.
	 */
	private final FacebookPlay play = new FacebookPlay();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void initReportsOk() {
		share.init(activity, play.callback);
		assertEquals("0,0,operation ok", play.last());
	}

	@Test
	public void likeOpensThePageAndClosingItReportsLiked() {
		// Request code 19 is like; without the Facebook app the page opens in WebViewActivity.
		share.like(activity, "https://www.facebook.com/ExampleGamePage/", 2, play.callback);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, page).setup();
		WebView view = web.get().findViewById(com.dm.cyzz.pushdh.R.id.dh_web);
		assertEquals("https://www.facebook.com/ExampleGamePage/", shadowOf(view).getLastLoadedUrl());
		web.get().findViewById(com.dm.cyzz.pushdh.R.id.dh_web_close).performClick();
		assertEquals("19,0,open liked page", play.last());

		// A second WebViewActivity built from the same intent covers the error path.
		WebViewActivity failing = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView failingView = failing.findViewById(com.dm.cyzz.pushdh.R.id.dh_web);
		// A failed page load on this view makes the like report not liked.
		shadowOf(failingView).getWebViewClient().onReceivedError(failingView, -2, "host lookup", "https://www.facebook.com/");
		assertEquals("19,1,not liked", play.last());
	}

	@Test
	public void likeViewLikesItsObjectInTheFacebookApp() {
		share.init(activity, play.callback);
		FacebookPlay.installFacebookApp(activity);
		LikeView likeView = new LikeView(activity);
		share.like(likeView, "page-1", 2, play.callback);
		// The click hands the like to the Facebook app. The answer marks it complete and liked,
		// and the request carried the object id with type page.
		likeView.performClick();
		Bundle liked = new Bundle();
		liked.putInt("didComplete", 1);
		liked.putBoolean("object_is_liked", true);
		Bundle asked = FacebookPlay.answer(activity, liked).intent.getBundleExtra(FacebookSdk.ARGS);
		assertEquals("page-1 page", asked.getString("object_id") + " " + asked.getString("object_type"));
		// Only the "19,0" prefix is checked.
		assertEquals("19,0", play.last().substring(0, 4));
	}

	@Test
	public void shareLinksWithoutTheFacebookAppFails() {
		share.init(activity, play.callback);
		// Request code 6 is link sharing. With no Facebook app it shows an install toast, fails,
		// and starts no activity.
		share.shareLinks(activity, link(), play.callback);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please install the Facebook app first.", ShadowToast.getTextOfLatestToast());
		assertEquals("6,1,Facebook app not install or not open", play.last());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareLinksInTheFacebookAppReportsPostOrCancel() {
		share.init(activity, play.callback);
		FacebookPlay.installFacebookApp(activity);
		share.shareLinks(activity, link(), play.callback);
		// The share goes to the Facebook app package with contentURL as the link; the postId in
		// the answer is echoed in the success.
		ShadowActivity.IntentForResult shown = FacebookPlay.answer(activity, FacebookPlay.args("postId", "p1"));
		assertEquals(FacebookSdk.APP_PACKAGE, shown.intent.getPackage());
		assertEquals("https://game.example/", shown.intent.getBundleExtra(FacebookSdk.ARGS).getString("link"));
		assertEquals("6,0,share success, postId:p1", play.last());

		share.shareLinks(activity, link(), play.callback);
		// A null answer is replayed as a cancel.
		FacebookPlay.answer(activity, null);
		assertEquals("6,1,user canceled", play.last());
	}

	@Test
	public void gameInviteBestowalMapsFriendIdsBeforeTheRequest() throws Exception {
		DHGameServer server = DHGameServer.start();
		Host.metaData().putString("dh_server_url", server.url());
		// The saved loginResult supplies the accountid and token for the friend-id lookup at the
		// DH server.
		DHSPUtils.getInstance(activity).setString("loginResult", "{\"accountid\":\"42\",\"token\":\"t42\"}");
		share.init(activity, play.callback);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("friendids", "f1,f2");
		share.gameInviteBestowal(activity, data, play.callback);
		// The lookup runs before anything is started; the first activity started for a result is
		// the Facebook login.
		Host.await("friend ids mapped", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		// After the login answer, the request dialog is started with "to" listing f1 and f2.
		FacebookPlay.answerLogin(activity, FacebookPlay.loggedIn());
		Bundle request = shadowOf(activity).peekNextStartedActivityForResult().intent.getBundleExtra(FacebookSdk.ARGS);
		assertEquals(Arrays.asList("f1", "f2"), request.getStringArrayList("to"));
		Bundle sent = FacebookPlay.args("request", "r1");
		sent.putStringArrayList("to", new ArrayList<String>(Arrays.asList("f1", "f2")));
		FacebookPlay.answer(activity, sent);
		// Two answers in all: init's, then the invite's, which lists each friend as an
		// oAuthAccountId object.
		Host.await("invite result", () -> play.results.size() == 2);
		assertEquals("21,0,[{\"oAuthAccountId\":\"f1\"},{\"oAuthAccountId\":\"f2\"}]", play.last());
		// The second request to the lookup address sends the friend ids as a JSON array.
		assertEquals("[\"f1\",\"f2\"]", server.received("/Wbsrv/AjaxQuickLoginSDK.ashx").get(1).form.get("friendids"));

		// A lookup answer with an empty friendList fails the invite, with the server's answer in
		// the error data.
		server.route("/Wbsrv/AjaxQuickLoginSDK.ashx", lookup -> "{\"result\":1,\"friendList\":[]}");
		share.gameInviteBestowal(activity, data, play.callback);
		Host.await("no friend found", () -> play.results.size() == 3);
		assertEquals("21,1,error {\"result\":1,\"friendList\":[]}", play.last());
		server.stop();
	}

	/**
	 * contentURL becomes the shared link, as the share test checks.
	 */
	private static HashMap<String, String> link() {
		HashMap<String, String> link = new HashMap<String, String>();
		link.put("contentURL", "https://game.example/");
		link.put("contentTitle", "Manga Anime");
		return link;
	}
}
