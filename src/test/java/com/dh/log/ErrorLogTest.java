/*
 * Builds the DHUnion error logger with DHLogInit against a stub server and checks what reaches
 * /debug/. An explicit DHLogger.e call posts a two-element array: the base info, then the event,
 * whose log field is Base64-encoded. Building the logger also wraps the thread's
 * uncaught-exception handler, so a crash is reported and then still handed on to the previous
 * handler.
 */
package com.dh.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.dh.framework.DHFramework;
import com.dh.log.union.DHUnionHandler;
import com.dh.server.DHUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
public class ErrorLogTest {
	private DHGameServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = DHGameServer.start();
		Host.metaData().putString("dh_server_url", server.url());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The framework config is read after dh_server_url is set and before the logger is built.
		DHFramework.getInstance().getConf(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void build() {
		// SAVE_AUTO_SERVER selects automatic sending to the server, and put adds channel_name to
		// the base-info record.
		DHLogInit.builder().context(activity).tag("DHUnion").loggerType(DHLogInit.LoggerType.RELEASE).errorHandle(DHLogInit.ErrorHandle.SAVE_AUTO_SERVER)
				.baseInfo(DHLogBaseInfo.class).register(new DHUnionHandler())
				.url(DHUrl.getTrackErrLogUrl(activity)).put("channel_name", "google").build();
	}

	@Test
	public void errorPostsBaseInfoThenEventWithItsLog() throws Exception {
		build();
		// The tag "pay" becomes log_type "pay_err" at level "e". The body {"code":"9"} is logged
		// without its outer braces, as "code":"9".
		DHLogger.e("pay", DHLogger.LoggerModel.UPSERVER, true, "{\"code\":\"9\"}");
		Host.await("error log", () -> server.received("/debug/").size() == 1);

		JSONArray posted = new JSONArray(server.received("/debug/").get(0).body);
		// Element 0 is the base info with log_type "init", and element 1 is the event.
		assertEquals(2, posted.length());
		JSONObject base = posted.getJSONObject(0);
		assertEquals("init", base.getString("log_type"));
		assertEquals("google", base.getString("channel_name"));
		JSONObject event = posted.getJSONObject(1);
		assertEquals("pay_err", event.getString("log_type"));
		assertEquals("e", event.getString("log_level"));
		assertEquals("\"code\":\"9\"", new String(Base64.decode(event.getString("log"), Base64.DEFAULT)));
	}

	@Test
	public void uncaughtExceptionIsReportedThenHandedOn() throws Exception {
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// Installed before build, so the handler that build installs has this one to hand on to.
		Thread.currentThread().setUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		build();
		RuntimeException crash = new RuntimeException("boom");
		// The handler is called directly rather than by throwing, so the test thread keeps
		// running.
		Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		assertEquals(1, handedOn.size());
		// The same throwable object is handed on synchronously, before the report is posted.
		assertSame(crash, handedOn.get(0));
		Host.await("crash report", () -> server.received("/debug/").size() == 1);
		JSONObject event = new JSONArray(server.received("/debug/").get(0).body).getJSONObject(1);
		// A crash becomes log_type "crash_err", and its decoded log contains the exception
		// message.
		assertEquals("crash_err", event.getString("log_type"));
		assertTrue(new String(Base64.decode(event.getString("log"), Base64.DEFAULT)).contains("boom"));
	}
}
