/*
 * Runs the Facebook game invite in one sequence against a local stub game server, checking each
 * condition it needs in turn. The steps are: not initialised, then initialised but with the
 * Facebook login backed out, then a saved login plus a Facebook token and a sent request, and
 * finally an emptied saved login. Each result arrives through FacebookPlay's callback as a
 * "request,result,data" string, so every check reads the latest one. The object from getInstance()
 * is reused, which lets its state carry from step to step.
 */
package com.dh.share.channel.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.dh.framework.utils.DHSPUtils;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DHGameServer;
import testsupport.Host;

/** One test: the SDK's and the token's state carry from each step to the next, as in the app. */
@RunWith(RobolectricTestRunner.class)
public class FacebookGameInviteTest {
	@Test
	public void gameInviteNeedsInitAndFacebookLoginAndASavedLogin() throws Exception {
		DHGameServer server = DHGameServer.start();
		// Puts the stub's address under dh_server_url in the host metadata before init, so the
		// invite report can later be read back from the stub.
		Host.metaData().putString("dh_server_url", server.url());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DHShare2facebook share = DHShare2facebook.getInstance();
		FacebookPlay play = new FacebookPlay();
		HashMap<String, String> invite = new HashMap<String, String>();
		invite.put("title", "Join");
		invite.put("msg", "Play with me");
		invite.put("memo", "");
		invite.put("areaId", "");

		share.gameInvite(activity, invite, play.callback);
		assertEquals("21,1,facebook not init", play.last());

		share.init(activity, play.callback);
		share.gameInvite(activity, invite, play.callback);
		// Running the main looper lets pending work, such as the fragment commit, finish before
		// the fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.getFragmentManager().findFragmentByTag("FacebookInviteFragment"));
		FacebookPlay.answerLogin(activity, null);
		assertEquals("21,1,facebook not login", play.last());

		DHSPUtils.getInstance(activity).setString("loginResult", "{\"accountid\":\"42\",\"token\":\"t42\"}");
		share.gameInvite(activity, invite, play.callback);
		shadowOf(Looper.getMainLooper()).idle();
		FacebookPlay.answerLogin(activity, FacebookPlay.loggedIn());
		Bundle sent = FacebookPlay.args("request", "r1");
		sent.putStringArrayList("to", new ArrayList<String>(Arrays.asList("f1", "f2")));
		Bundle asked = FacebookPlay.answer(activity, sent).intent.getBundleExtra(FacebookSdk.ARGS);
		assertEquals("Join / Play with me", asked.getString("title") + " / " + asked.getString("message"));
		// The report arrives asynchronously, so this waits for a fourth result, counting every
		// callback since the first step.
		Host.await("invite result", () -> play.results.size() == 4);
		assertEquals("21,0,[\"f1\",\"f2\"]", play.last());
		// The first post to the quick-login endpoint should carry the account id and token from
		// the loginResult JSON saved above, 42 and t42.
		DHGameServer.Request told = server.received("/Wbsrv/AjaxQuickLoginSDK.ashx").get(0);
		assertEquals("gameinvite 42 t42", told.form.get("action") + " " + told.form.get("userid") + " " + told.form.get("token"));

		// With the saved login emptied, a screen is still started and answered, but the answer
		// then yields "login first".
		DHSPUtils.getInstance(activity).setString("loginResult", "");
		share.gameInvite(activity, invite, play.callback);
		FacebookPlay.answer(activity, sent);
		assertEquals("21,1,login first", play.last());
		server.stop();
	}
}
