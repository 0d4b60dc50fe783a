/*
 * Tests Google Play purchases through DHPlatform: paying, the failure paths, a purchase left owned
 * at setup, SKU queries and exit. pay() walks the purchase chain by hand: the platform starts
 * GooglePlayV3Activity, which launches Play's purchase screen through an IntentSender.
 * PlayBillingService answers that screen, and its result is fed back with callOnActivityResult.
 * billing.markPaid decides whether the user pays, and server.markPaid decides whether the DH
 * server accepts the order. The returned order id is the payload in the payinfo extra, which ties
 * the Play purchase to the saved transaction.
 */
package com.dh.platform.channel.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.dh.platform.DHPlatform;
import com.dh.platform.utils.TransDataStore;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Host;

public class GooglePayTest extends GoogleTestBase {
	/**
	 * The game's pay request. badPayInfoIsRefused derives bad variants from it by emptying uid or
	 * zeroing price.
	 */
	private static final String PAY = "{\"uid\":\"91\",\"roleId\":\"r1\",\"proId\":\"gems60\",\"proNum\":\"1\",\"price\":\"99\","
			+ "\"uname\":\"91\",\"areaId\":\"3\",\"proName\":\"60 gems\",\"rate\":\"1\",\"memo\":\"m1\",\"currency \":\"USD\"}";

	/** The game pays; Play's purchase screen answers (the user pays when the test marked it). Returns the DH order. */
	private String pay() throws Exception {
		DHPlatform.getInstance().pay(activity, PAY, game);
		Host.await("purchase activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		GooglePlayV3Activity play = Robolectric.buildActivity(GooglePlayV3Activity.class, started).setup().get();
		ShadowActivity.IntentSenderRequest request = shadowOf(play).getLastIntentSenderRequest();
		Intent screen = billing.purchaseScreen(shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent());
		// RESPONSE_CODE 0 from the purchase screen counts as paid. Any other code, including a
		// missing extra read as -1, is replayed as a cancel.
		boolean paid = screen.getIntExtra("RESPONSE_CODE", -1) == 0;
		shadowOf(play).callOnActivityResult(request.requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, screen);
		// Lets a second pay() in the same test wait for a fresh start.
		shadowOf(activity).clearNextStartedActivities(); // the purchase screen
		return started.getBundleExtra("payinfo").getString("payload");
	}

	@Test
	public void paidPurchaseIsVerifiedConsumedAndReported() throws Exception {
		initOnDevice();
		startGameLog();
		DHPlatform.getInstance().setGameUserInfo(activity, "LOGIN_GAME",
				"{\"areaId\":\"3\",\"roleId\":\"r1\",\"roleLevel\":\"12\",\"roleVipLevel\":\"2\"}");
		billing.markPaid("gems60");
		// The test expects pay() to produce this order id, so it is marked paid on the server
		// beforehand.
		server.markPaid("91_99_2001_1");
		assertEquals("91_99_2001_1", pay());

		// Success on request code 2 comes after the purchase is consumed, so Play no longer owns
		// gems60 and the saved transaction is gone.
		assertTrue(await(2).startsWith("2,0,Consumption finished"));
		assertFalse(billing.isOwned("gems60"));
		assertTrue(TransDataStore.getInstance(activity).getAll().isEmpty());
		// The pay record, with a total pay count of 1, comes from the game log and is polled for.
		Host.await("pay record", () -> server.received("/").stream()
				.anyMatch(r -> r.body.contains("\"pay\"") && r.body.contains("\"pay_cnt_all\":\"1\"")));
	}

	@Test
	public void unpaidPurchasesFail() throws Exception {
		initOnDevice();
		pay();
		// Without markPaid the purchase screen cancels, and the billing helper's cancel error
		// reaches the game.
		assertEquals("2,1,Error : IabResult: User canceled. (response: -1005:IAB Helper error)", await(2));

		billing.markPaid("gems60"); // paid at Play, but the DH server has no payment for the order
		String order = pay();
		// Paid at Play but refused by the server: the failure carries the server's answer. The
		// product stays unconsumed, and the transaction keeps its sdkmemo for later
		// re-verification.
		assertTrue(await(2).startsWith("2,1,pay success, server failed:{\"result\":0,\"msg\":\"unpaid\"}"));
		assertTrue(billing.isOwned("gems60"));
		assertTrue(TransDataStore.getInstance(activity).findByPayload(order).getSdkmemo().length() > 0);
	}

	@Test
	public void badPayInfoIsRefused() {
		// Input that is not JSON, an empty uid and a zero price are each refused with the same
		// failure.
		for (String info : new String[] {"not json", PAY.replace("\"uid\":\"91\"", "\"uid\":\"\""),
				PAY.replace("\"price\":\"99\"", "\"price\":\"0\"")}) {
			DHPlatform.getInstance().pay(activity, info, game);
			assertEquals("2,1,fail to get pay info", await(2));
		}
	}

	@Test
	public void purchaseOwnedAtSetupIsVerifiedAndConsumedSilently() throws Exception {
		installBilling();
		billing.markPaid("gems60"); // bought earlier; the app ended before the purchase was consumed
		// Buys gems60 straight from the billing service, with 91_99_2001_5 as payload, so it is
		// owned before init.
		PendingIntent buy = billing.getBuyIntent(3, activity.getPackageName(), "gems60", "inapp", "91_99_2001_5")
				.getParcelable("BUY_INTENT");
		billing.purchaseScreen(shadowOf(buy).getSavedIntent());
		server.markPaid("91_99_2001_5");

		initOnDevice();
		// Init's inventory query finds the owned purchase, verifies it once at the order address
		// and consumes it. No request-code-2 answer goes to the game.
		Host.await("consumed", () -> !billing.isOwned("gems60"));
		assertEquals(1, server.received("/app_pay/Action_OrderId.aspx").size());
		assertFalse(results.stream().anyMatch(r -> r.startsWith("2,")));
	}

	@Test
	public void querySkusNeedsBillingAndListsTheProducts() throws Exception {
		installPlayServices();
		ArrayList<String> skus = new ArrayList<String>(Arrays.asList("gems60", "gems999"));
		DHPlatform.getInstance().querySkus(activity, skus, game);
		// Before init there is no billing, so the query fails.
		assertTrue(await(20).startsWith("20,1,"));

		initOnDevice();
		DHPlatform.getInstance().querySkus(activity, skus, game);
		String result = await(20);
		// substring(5) drops the "20,0," prefix. Only gems60 is listed because gems999 was never
		// added to the billing service.
		JSONArray list = new JSONArray(result.substring(5));
		assertEquals(1, list.length());
		JSONObject sku = list.getJSONObject(0);
		assertEquals("gems60", sku.getString("productId"));
		assertEquals("0,99 €", sku.getString("productPrice"));
		assertEquals("EUR", sku.getString("productCurrency"));
	}

	@Test
	public void exitDisposesBilling() {
		initOnDevice();
		DHPlatform.getInstance().exit(activity, game);
		assertEquals("3,0,exit google", await(3));
		// exit disposes billing, which leaves exactly one unbound service connection.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
