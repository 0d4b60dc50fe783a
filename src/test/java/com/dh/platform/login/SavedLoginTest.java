/*
 * Tests how LoginManager uses a login saved through ChannelUtils: refreshing an expired token, the
 * auto_login switch, the history dialog for a remembered platform, and the token check that can
 * drop a saved login. saveLogin writes login JSON with the given token, an expiry in seconds, and
 * region 7. login() calls LoginManager.login and takes the first answer. The local DHGameServer
 * answers the token refresh and check requests.
 */
package com.dh.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHSPUtils;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.widget.HistoryDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DHGameServer;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class SavedLoginTest {
	private DHGameServer server;
	private Activity activity;
	private final List<String> results = new ArrayList<String>();
	private final IDHSDKCallback game = new IDHSDKCallback() {
		@Override
		public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
			results.add(requestCode + "," + resultCode + "," + resultData);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = DHGameServer.start();
		Host.metaData().putString("dh_server_url", server.url());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void saveLogin(String token, long expires) {
		// timestamp is the token's expiry in epoch seconds: 1 is long past, and now plus 600 is
		// ten minutes ahead.
		ChannelUtils.setLoginJson(activity, "{\"accountid\":\"91\",\"account\":\"player@example.com\",\"token\":\"" + token
				+ "\",\"timestamp\":\"" + expires + "\",\"region\":\"7\"}");
	}

	private String login() {
		LoginManager.login(activity, "91", game);
		Host.await("saved login", () -> !results.isEmpty());
		return results.remove(0);
	}

	@Test
	public void expiredTokenIsRefreshedKeepingTheRegion() throws Exception {
		saveLogin("old-token", 1);
		String result = login();
		JSONObject saved = new JSONObject(ChannelUtils.getLoginJson(activity));
		// The answer's data is the new saved login itself; only the token changed, and region 7 is
		// kept.
		assertEquals("1,0," + saved, result);
		assertNotEquals("old-token", saved.getString("token"));
		assertEquals("7", LoginInfoHelper.getRegion(activity));
	}

	@Test
	public void withoutAutoLoginTheGameMustLogIn() {
		// With auto_login false, a saved login whose token is still valid is refused, and the game
		// must log in itself.
		Host.metaData().putBoolean("auto_login", false);
		saveLogin("token", System.currentTimeMillis() / 1000 + 600);
		assertEquals("1,1,no auto login ", login());
	}

	@Test
	public void rememberedPlatformShowsTheHistoryDialog() {
		saveLogin("token", System.currentTimeMillis() / 1000 + 600);
		// A remembered google platform makes login show HistoryDialog instead of answering at
		// once.
		DHSPUtils.getInstance(activity).setString("platform_name", "google");
		DHSPUtils.getInstance(activity).setInt("google", 3);
		// The first pass presses change account, which fails the login; the second presses sign
		// in, which answers with the saved login.
		for (String button : new String[] {"dh_signin_change", "dh_signin"}) {
			LoginManager.login(activity, "91", game);
			// Idling the main looper lets the dialog fragment show, and later lets the click's
			// result be delivered.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			HistoryDialog dialog = (HistoryDialog) activity.getFragmentManager().findFragmentByTag("dh_history_dialog");
			dialog.getDialog().findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertEquals("1,1,change account ", results.get(0));
		assertTrue(results.get(1).startsWith("1,0,{\"account\":\"player@example.com\",\"accountid\":\"91\",\"token\":\"token\""));
	}

	@Test
	public void checkTokenMarksARejectedTokenAndHandleTokenStateDropsTheLogin() {
		saveLogin("old-token", 1);
		// After this refresh the saved token is one the server issued, so checkToken accepts it.
		login(); // the server issues a fresh token
		LoginManager.loadLoginResult(activity);
		LoginManager.checkToken(activity, "91");
		// checkToken writes its verdict to token_state asynchronously: 1 for the accepted token
		// here, 0 for the rejected one below.
		Host.await("token checked", () -> DHSPUtils.getInstance(activity).getInt("token_state", 3) == 1);
		// With state 1 the saved login is kept.
		LoginManager.handleTokenState(activity);
		assertNotEquals("", ChannelUtils.getLoginJson(activity));

		// A forged token with a future expiry is not refreshed, so checkToken sends it as it is
		// and the server rejects it.
		saveLogin("forged-token", System.currentTimeMillis() / 1000 + 600);
		LoginManager.loadLoginResult(activity);
		LoginManager.checkToken(activity, "91");
		Host.await("token rejected", () -> DHSPUtils.getInstance(activity).getInt("token_state", 3) == 0);
		// With state 0 the saved login is emptied, and token_state is set to 3, as the read with
		// default 0 shows.
		LoginManager.handleTokenState(activity);
		assertEquals("", ChannelUtils.getLoginJson(activity));
		assertEquals(3, DHSPUtils.getInstance(activity).getInt("token_state", 0));
	}
}
