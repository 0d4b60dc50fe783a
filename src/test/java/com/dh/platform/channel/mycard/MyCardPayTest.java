/*
 * Tests the MyCard channel's payment flow against a local DHGameServer. The SDK gets an order id,
 * asks the auth address for a trade, and shows the MyCard pay page in a WebView dialog fragment.
 * MyCardBuild sets dh_channelName before the application starts, and setUp sets it again before
 * initialising the platform. Tests check the trade fields sent, the page URL, what closing the
 * page does, how order or auth failures are reported, and that nothing is reported after
 * onDestroy.
 */
package com.dh.platform.channel.mycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.webkit.WebView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.platform.DHPlatform;
import com.dm.cyzz.pushdh.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.MMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DHGameServer;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyCardPayTest.MyCardBuild.class)
public class MyCardPayTest {
	/** The app built for MyCard: its manifest names the channel before MMApplication picks it. */
	public static class MyCardBuild extends MMApplication {
		@Override
		public void onCreate() {
			Host.metaData().putString("dh_channelName", "mycard");
			super.onCreate();
		}
	}

	private static final String PAY = "{\"uid\":\"91\",\"roleId\":\"r1\",\"proId\":\"gems60\",\"proNum\":\"1\",\"price\":\"99\","
			+ "\"uname\":\"91\",\"areaId\":\"3\",\"proName\":\"60 gems\",\"rate\":\"1\",\"memo\":\"m1\"}";
	private static final String AUTH = "/app_pay/MyCard_AuthGlobal.aspx";
	private DHGameServer server;
	private Activity activity;
	private final List<String> results = new ArrayList<String>();
	/**
	 * Each answer is kept as "requestCode,resultCode,data".
	 */
	private final IDHSDKCallback game = (requestCode, resultCode, resultData) -> results.add(requestCode + "," + resultCode + "," + resultData);

	@Before
	public void setUp() throws Exception {
		server = DHGameServer.start();
		Host.metaData().putString("dh_server_url", server.url());
		Host.metaData().putString("dh_channelName", "mycard");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DHPlatform.getInstance().init(activity, game);
		Host.await("init", () -> results.contains("0,0,init ok"));
		results.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String await(int requestCode) {
		Host.await("result " + requestCode, () -> results.stream().anyMatch(r -> r.startsWith(requestCode + ",")));
		// Returns the oldest answer. That is the one for requestCode only while a single answer is
		// pending, as in each test here.
		return results.remove(0);
	}

	@Test
	public void closedPayPageReportsAfterThreeSeconds() {
		DHPlatform.getInstance().pay(activity, PAY, game);
		// The fragment appears only after the order and auth requests have both succeeded.
		Host.await("pay page", () -> activity.getFragmentManager().findFragmentByTag("MyCardPayFragment") != null);
		// The auth form carries the trade: service id, the order id as trade sequence, TWD, and
		// sandbox off.
		Map<String, String> trade = server.received(AUTH).get(0).form;
		assertEquals("FAC0001 91_99_1177_1 TWD false", trade.get("FacServiceId") + " " + trade.get("FacTradeSeq") + " "
				+ trade.get("Currency") + " " + trade.get("SandBoxMode"));
		DialogFragment page = (DialogFragment) activity.getFragmentManager().findFragmentByTag("MyCardPayFragment");
		String url = ((WebView) page.getView().findViewById(R.id.dh_web)).getUrl();
		// The AuthCode joins service id, trade sequence, price 99 and uid 91 with dots:
		// FAC0001.91_99_1177_1.99.91.
		assertEquals("https://www.mycard520.com.tw/MyCardPay/?AuthCode=FAC0001.91_99_1177_1.99.91", url);

		page.getView().findViewById(R.id.dh_web_close).performClick();
		// Closing the page shows a loading dialog but no answer yet. Only after the main looper
		// moves three seconds on do the close toast and the request-code-2 answer with the page
		// URL come.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DHLoadingDialog && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(results.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(activity.getString(R.string.dh_err_pay_close), ShadowToast.getTextOfLatestToast());
		assertEquals("2,0," + url, await(2));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedOrderOrAuthReportsPayFailed() {
		// A null auth answer fails the pay with request code 2.
		server.route(AUTH, request -> null);
		DHPlatform.getInstance().pay(activity, PAY, game);
		assertTrue(await(2).startsWith("2,1,"));

		// An auth answer with ReturnCode 0 is passed to the game as the failure data, and no pay
		// page is shown.
		server.route(AUTH, request -> "{\"ReturnCode\":\"0\",\"InGameSaveType\":\"2\",\"AuthCode\":\"x\"}");
		DHPlatform.getInstance().pay(activity, PAY, game);
		assertEquals("2,1,{\"ReturnCode\":\"0\",\"InGameSaveType\":\"2\",\"AuthCode\":\"x\"}", await(2));
		assertEquals(null, activity.getFragmentManager().findFragmentByTag("MyCardPayFragment"));

		server.route("/app_pay/Action_OrderId.aspx", request -> "{\"result\":0,\"msg\":\"no order\"}");
		DHPlatform.getInstance().pay(activity, PAY, game);
		assertEquals("2,1,{\"result\":0,\"msg\":\"no order\"}", await(2));
		// The order failure stops before auth, so only the two earlier pays reached the auth
		// address.
		assertEquals(2, server.received(AUTH).size());
	}

	@Test
	public void orderEndingAfterDestroyReportsNothing() {
		server.route("/app_pay/Action_OrderId.aspx", request -> "{\"result\":0,\"msg\":\"no order\"}");
		DHPlatform.getInstance().pay(activity, PAY, game);
		// onDestroy right after pay: once the order answer arrives and the loading dialog closes,
		// the game still gets nothing.
		DHPlatform.getInstance().onDestroy(activity);
		Host.await("order answered", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void exitAnswers() {
		DHPlatform.getInstance().exit(activity, game);
		assertEquals("3,0,exit mycard", await(3));
	}
}
