/*
 * Points DHAnalysis at a stub server and checks three things. init reports "operation ok" before
 * it returns. It posts an appstart game log with start_type "1" and stores start_type 2. An event
 * tagged track_platform "dianhun" is posted as a game log carrying its values.
 */
package com.dh.analysis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dh.framework.utils.DHSPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
public class AnalysisTest {
	private DHGameServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = DHGameServer.start();
		Host.metaData().putString("dh_server_url", server.url());
		// Each test gets a fresh activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Each post body is a JSON array. This returns the first record of the post at that index.
	 */
	private JSONObject gameLog(int index) throws Exception {
		return new org.json.JSONArray(server.received("/").get(index).body).getJSONObject(0);
	}

	@Test
	public void initLoadsAdjustAndPostsAppstartThenDianhunEventsGoToTheGameLog() throws Exception {
		List<String> results = new ArrayList<String>();
		DHAnalysis.getInstance().init(activity, (request, result, data) -> results.add(request + " " + result + " " + data));
		// The result is already in the list when init returns, so the callback runs synchronously.
		assertEquals("[0 0 operation ok]", results.toString());
		Host.await("appstart", () -> server.received("/").size() == 1);
		assertEquals("appstart", gameLog(0).getString("log_type"));
		assertEquals("1", gameLog(0).getString("start_type"));
		// The stored value is read with a default of 1, so getting 2 shows that init wrote it
		// after posting start_type "1".
		assertEquals(2, DHSPUtils.getInstance(activity).getInt("start_type", 1));

		Map<String, Object> values = new HashMap<String, Object>();
		values.put("track_platform", "dianhun");
		values.put("guide_step", "4");
		// The event name becomes log_type, and guide_step is copied into the record unchanged.
		DHAnalysis.getInstance().trackEvent(activity, "guidestep", values);
		Host.await("guidestep", () -> server.received("/").size() == 2);
		assertEquals("guidestep", gameLog(1).getString("log_type"));
		assertEquals("4", gameLog(1).getString("guide_step"));
	}
}
