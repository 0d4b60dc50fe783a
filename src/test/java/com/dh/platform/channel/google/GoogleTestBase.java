/*
 * Shared fixture for the Google channel tests. Each test gets a fresh activity, a local
 * DHGameServer whose URL goes into dh_server_url, and a PlayBillingService offering gems60. Each
 * answer the SDK gives the game is appended to results as "requestCode,resultCode,data". await
 * removes the first answer for a request code, so a test reads answers in order per code. Play
 * services and billing are installed only when a test asks, so tests can also cover their absence.
 */
package com.dh.platform.channel.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.PlayBillingService;
import com.dh.callback.IDHSDKCallback;
import com.dh.log.DHLogInit;
import com.dh.log.game.DHGameBaseInfo;
import com.dh.log.game.DHGameHandler;
import com.dh.platform.DHPlatform;
import com.dh.server.DHUrl;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DHGameServer;
import testsupport.Host;

/**
 * The device (Play services, Play's billing service), the DH server stand-in, the game's activity
 * and what the SDK answers the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GoogleTestBase {
	protected DHGameServer server;
	protected Activity activity;
	protected PlayBillingService billing;
	/**
	 * Filled by the SDK's callback and polled by await and tearDown.
	 */
	protected final List<String> results = new ArrayList<String>();
	protected final IDHSDKCallback game = new IDHSDKCallback() {
		@Override
		public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
			results.add(requestCode + "," + resultCode + "," + resultData);
		}
	};

	@Before
	public void setUpDevice() throws Exception {
		DHPlatform2google.sGoogleApiClient = null; // built once per process, with the process's context
		server = DHGameServer.start();
		Host.metaData().putString("dh_server_url", server.url());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		billing = new PlayBillingService(activity);
		billing.addProduct("gems60", "60 gems", "0,99 €", "EUR");
	}

	@After
	public void tearDown() {
		DHPlatform.getInstance().exit(activity, game);
		// Exit answers asynchronously; waiting for any code-3 answer lets it finish before the
		// server stops.
		Host.await("exit", () -> results.stream().anyMatch(r -> r.startsWith("3,")));
		server.stop();
	}

	protected void installPlayServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		// A package named com.google.android.gms is how the tests make Play services present on
		// the device.
		shadowOf(activity.getPackageManager()).installPackage(gms);
		// Play services here have no advertising id service.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
	}

	protected void installBilling() {
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "PlayBillingService";
		// Binding this action in the vending package is routed to the billing object, so the SDK
		// talks to it as to Play's billing service.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName("com.android.vending", "PlayBillingService"), billing);
	}

	/** The game log, as the analysis sets it up. */
	protected void startGameLog() throws Exception {
		// The track-log address is read after dh_server_url is set, so game log records go to the
		// local server. Log files go to a new temporary directory on each call.
		DHLogInit.builder().context(activity).tag("DHGame").baseInfo(DHGameBaseInfo.class).register(new DHGameHandler())
				.url(DHUrl.getTrackLogUrl(activity)).fileDirectory(Files.createTempDirectory("gamelog").toString()).build();
	}

	/** Play services and billing on the device, the SDK initialised and its inventory query done. */
	protected void initOnDevice() {
		installPlayServices();
		installBilling();
		DHPlatform.getInstance().init(activity, game);
		// Init counts as done only once "init ok" has arrived and the billing helper's async
		// inventory query has finished. Clearing results afterwards means tests see only their own
		// answers.
		Host.await("init", () -> results.contains("0,0,init ok") && !DHPlatform2google.sHelper.mAsyncInProgress);
		results.clear();
	}

	/** Waits for the SDK's answer to the request and returns it. */
	protected String await(int requestCode) {
		Host.await("result " + requestCode, () -> results.stream().anyMatch(r -> r.startsWith(requestCode + ",")));
		// findFirst takes the earliest matching answer; removing it lets a later call for the same
		// code wait for the next one.
		String result = results.stream().filter(r -> r.startsWith(requestCode + ",")).findFirst().get();
		results.remove(result);
		return result;
	}

	protected static void assertStarts(String expected, String actual) {
		// Compares only the length of the expected prefix. An actual string shorter than that is
		// compared whole, so it fails unless the two are equal.
		assertEquals(expected, actual.substring(0, Math.min(expected.length(), actual.length())));
	}
}
