/*
 * Checks what one launch leaves without any Lua call. It expects AppActivity set as instance and
 * Adjust's session queued with the manifest's token and environment. It also expects the three SDK
 * init results in log order, the app config request with appid 1001, an appstart record at the
 * game log server, and nothing sent to Lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Game;
import testsupport.Host;

/** MMApplication and the launcher activity start Adjust, the SDK and the game log. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Game {
	@Test
	public void startConfiguresAdjustInitsTheSdkAndPostsAppstart() throws Exception {
		assertSame(activity, AppActivity.instance);
		Host.await("Adjust's session", () -> adjustQueue().contains("SESSION"));
		assertTrue("app token and environment from the meta-data", adjustQueue().contains("apptoken0001") && adjustQueue().contains("production"));

		// Waiting for all three first keeps the ordered comparison below from running while init
		// is still logging.
		Host.await("init results", () -> sdkResults().size() == 3);
		assertEquals(Arrays.asList("analysis result: 0, 0, operation ok", "share result: 0, 0, operation ok",
				"platform result: 0, 0, init ok"), sdkResults());
		assertEquals("1001", server.received("/public/dhapp.aspx").get(0).form.get("appid"));
		Host.await("appstart", () -> !server.received("/").isEmpty());
		assertTrue(server.received("/").get(0).body.contains("\"log_type\":\"appstart\""));
		assertTrue(lua().isEmpty());
	}
}
