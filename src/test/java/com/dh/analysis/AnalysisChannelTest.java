/*
 * Checks how DHAnalysis picks a channel from the dh_analysisName meta-data. With the name missing
 * or empty, init reports "init params fail" to the callback and a later setUid adds nothing to the
 * results. With "probe", init loads DHAnalysis2probe, which records every forwarded call. The test
 * also expects an appstart record on the stub game server.
 */
package com.dh.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dh.analysis.channel.probe.DHAnalysis2probe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DHGameServer;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class AnalysisChannelTest {
	/**
	 * Started inside the test and stopped in tearDown.
	 */
	private DHGameServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void missingChannelNameRefusesEveryCallAndNamedChannelGetsThem() throws Exception {
		server = DHGameServer.start();
		// dh_server_url points the analysis traffic at the stub server.
		Host.metaData().putString("dh_server_url", server.url());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DHAnalysis analysis = DHAnalysis.getInstance();
		List<String> results = new ArrayList<String>();

		Host.metaData().remove("dh_analysisName");
		// The callback joins request, result and data, so a failure reads "0 1 init params fail".
		analysis.init(activity, (request, result, data) -> results.add(request + " " + result + " " + data));
		Host.metaData().putString("dh_analysisName", "");
		analysis.init(activity, (request, result, data) -> results.add(request + " " + result + " " + data));
		analysis.setUid(activity, "u1");
		// Only the two init failures are in the list, so setUid without a channel adds no callback
		// result.
		assertEquals(Arrays.asList("0 1 init params fail", "0 1 init params fail"), results);

		Host.metaData().putString("dh_analysisName", "probe");
		// A null callback is accepted here.
		analysis.init(activity, null);
		analysis.setUid(activity, "u1");
		analysis.onCreate(activity);
		analysis.onResume(activity);
		analysis.onPause(activity);
		analysis.onDestroy(activity);
		// onCreate reaches the channel as sendDeepLink, and the other calls arrive in the order
		// they were made.
		assertEquals(Arrays.asList("init", "setUid u1", "sendDeepLink", "onResume", "onPause", "onDestroy"),
				DHAnalysis2probe.calls);
		assertEquals("probe", analysis.sdkVersion());
		// The probe init is expected to post one record to the root path.
		Host.await("appstart", () -> server.received("/").size() == 1);
		assertTrue(server.received("/").get(0).body.contains("\"log_type\":\"appstart\""));
	}
}
