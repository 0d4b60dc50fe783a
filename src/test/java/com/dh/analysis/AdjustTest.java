/*
 * Runs under AdjustEngApplication and checks, through Adjust's log output, how
 * DHAnalysis.trackEvent maps events onto Adjust. "pay" and events with even_type "pay" become
 * revenue events, other names become plain events, and the values of plain events become partner
 * parameters.
 */
package com.dh.analysis;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdjustEngApplication.class)
public class AdjustTest {

	/**
	 * Scans every captured log entry for the tag "Adjust" with a message containing the text.
	 */
	private static boolean adjustLogged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if ("Adjust".equals(item.tag) && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void payIsARevenueEventAndOtherNamesArePlainEventsWithTheirValues() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, Object> pay = new HashMap<String, Object>();
		// Revenue "199" with no currency is expected to show as 1.99000 USD: the amount divided by
		// 100, and USD as the default currency. The name "pay" becomes the token 'pay001'.
		pay.put("revenue", "199");
		pay.put("orderId", "o1");
		DHAnalysis.getInstance().trackEvent(activity, "pay", pay);
		Map<String, Object> levelUp = new HashMap<String, Object>();
		levelUp.put("level", "5");
		DHAnalysis.getInstance().trackEvent(activity, "lvup01", levelUp);
		Map<String, Object> typedPay = new HashMap<String, Object>();
		typedPay.put("even_type", "pay");
		typedPay.put("revenue", "500");
		typedPay.put("currency", "EUR");
		// Here the event keeps its own name. A revenue of "500" in EUR becomes 5.00000 EUR.
		DHAnalysis.getInstance().trackEvent(activity, "gem001", typedPay);
		// The same map is sent again, without an orderId, and must reach Adjust as a second
		// revenue event of 7.00000 EUR.
		typedPay.put("revenue", "700");
		DHAnalysis.getInstance().trackEvent(activity, "gem001", typedPay);

		// Each await waits until a matching Adjust log line appears.
		Host.await("pay event", () -> adjustLogged("(event(1.99000 USD, 'pay001'))"));
		Host.await("plain event", () -> adjustLogged("(event'lvup01')"));
		Host.await("even_type pay", () -> adjustLogged("(event(5.00000 EUR, 'gem001'))"));
		Host.await("second pay without orderId", () -> adjustLogged("(event(7.00000 EUR, 'gem001'))"));
		Host.await("partner parameters", () -> adjustLogged("partner_params   {\"level\":\"5\"}"));
	}
}
