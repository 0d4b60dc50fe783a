package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dh.platform.channel.google.GooglePlayV3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import testsupport.Game;
import testsupport.Host;

/** paymentJNI through the Google channel; Play and the DH server answer unpaid unless the test pays. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends Game {
	private static final String PAY = "{\"sdkUserId\":\"91\",\"areaId\":\"3\",\"roleId\":\"r1\",\"price\":\"199\","
			+ "\"proName\":\"60 gems\",\"proId\":\"gems60\",\"memo\":\"m1\",\"orderId\":\"game-7\"}";

	/** Lua pays; Play's purchase screen answers (paid when the test says so). Returns the DH order. */
	private String pay(String payInfo, boolean paid) throws Exception {
		AppJNIHelper.paymentJNI(payInfo);
		idle();
		// A one-element array lets the lambda below keep the intent it polled, because a lambda
		// can only capture effectively final locals.
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so any intent started without
		// payinfo is dropped and the next poll looks at the following one.
		Host.await("purchase activity", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& started[0].hasExtra("payinfo"));
		// The payload is the DH order id, which the server is told is paid and which pay returns.
		String order = started[0].getBundleExtra("payinfo").getString("payload");
		AppJNIHelper.submitExtendDataJNI("{\"submitType\":\"DiamondConsume\",\"diamondNum\":\"5\"}"); // tracked meanwhile
		idle();
		if (paid) {
			// purchaseScreen below removes this mark for gems60, so every paid call of pay needs
			// its own mark, and it must be set before the result is built.
			billing.markPaid("gems60");
			server.markPaid(order);
		}
		GooglePlayV3Activity play = Robolectric.buildActivity(GooglePlayV3Activity.class, started[0]).setup().get();
		// The activity launched Play's buy intent as an IntentSender; the result must come back
		// under the same request code.
		ShadowActivity.IntentSenderRequest request = shadowOf(play).getLastIntentSenderRequest();
		// The PendingIntent's saved intent is the one getBuyIntent built, carrying the sku,
		// package name and developer payload that purchaseScreen reads.
		Intent screen = billing.purchaseScreen(shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent());
		shadowOf(play).callOnActivityResult(request.requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, screen);
		return order;
	}

	@Test
	public void paymentPaidThenUnpaidThenADecimalPrice() throws Exception {
		AppJNIHelper.submitExtendDataJNI("{\"submitType\":\"Other\",\"eventId\":\"login\",\"zoneId\":\"3\",\"roleId\":\"r1\",\"roleLevel\":\"5\"}");
		idle();
		pay(PAY, true);
		Host.await("pay record", () -> server.received("/").stream().anyMatch(r -> r.body.contains("\"log_type\":\"pay\"")));
		Host.await("Adjust pay event", () -> adjustQueue().contains("pay001") && adjustQueue().contains("game-7"));
		// The first order form the SDK posted carries the user id and price from PAY, so this
		// expects "91 199".
		assertEquals("91 199", server.received("/app_pay/Action_OrderId.aspx").get(0).form.get("userid") + " "
				+ server.received("/app_pay/Action_OrderId.aspx").get(0).form.get("price"));

		pay(PAY, false);
		// Waiting for this log line ensures the cancelled result was handled before the pay
		// records are counted.
		Host.await("purchase cancelled", () -> ShadowLog.getLogsForTag("DHUnion").stream().anyMatch(l -> l.msg.startsWith("Purchase finished, response: -1005")));
		assertEquals("no second pay record", 1, server.received("/").stream().filter(r -> r.body.contains("\"log_type\":\"pay\"")).count());

		AppJNIHelper.paymentJNI(PAY.replace("199", "1.99"));
		idle(); // does not throw: the SDK, whose prices are whole cents, refuses this pay info itself
	}
}
