/*
 * Builds the DHGame logger with a temporary file folder against a stub server. Posted records are
 * checked for merging with base info (dev_os, pkg_name) and for per-type filtering, since login
 * drops user_ip. A failed post is checked to leave the record in track.log for the next working
 * logger to replay, skipping a malformed line. DHUtils.post is checked to rewrite a line file
 * after acknowledgement, and ups_delay records to carry the battery level.
 */
package com.dh.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;

import com.dh.log.game.DHGameBaseInfo;
import com.dh.log.base.util.DHUtils;
import com.dh.log.game.DHGameHandler;
import com.dh.server.DHUrl;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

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
public class GameLogTest {
	private DHGameServer server;
	private Activity activity;
	/**
	 * A fresh temporary folder per test, so track.log starts out absent.
	 */
	private File dir;

	@Before
	public void setUp() throws Exception {
		server = DHGameServer.start();
		Host.metaData().putString("dh_server_url", server.url());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dir = Files.createTempDirectory("gamelog").toFile();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Both builds in a test share dir, so a later logger sees the earlier one's track.log.
	 */
	private void build(String url) {
		DHLogInit.builder().context(activity).tag("DHGame").baseInfo(DHGameBaseInfo.class)
				.register(new DHGameHandler()).url(url).fileDirectory(dir.getPath()).build();
	}

	@Test
	public void logPostsRecordMergedWithBaseInfoAndFiltered() throws Exception {
		build(DHUrl.getTrackLogUrl(activity));
		DHLogger.log("login", DHGameHandler.GameType.GAME_SERVER, "{\"account_id\":\"a1\",\"account_name\":\"n1\",\"account_type\":\"2\",\"user_ip\":\"1.2.3.4\"}");
		Host.await("game log", () -> server.received("/").size() == 1);

		JSONArray posted = new JSONArray(server.received("/").get(0).body);
		assertEquals(1, posted.length());
		JSONObject record = posted.getJSONObject(0);
		assertEquals("login", record.getString("log_type"));
		assertEquals("a1", record.getString("account_id"));
		assertEquals("android", record.getString("dev_os"));
		assertEquals(activity.getPackageName(), record.getString("pkg_name"));
		// The login type drops user_ip from the record even though the input supplied it.
		assertFalse("login drops user_ip", record.has("user_ip"));
	}

	@Test
	public void failedPostIsKeptInTrackLogAndReplayedWithTheNextFirstRecord() throws Exception {
		// Nothing is expected to listen on port 1 locally, so the post fails and the record is
		// saved.
		build("http://127.0.0.1:1/");
		DHLogger.log("guidestep", DHGameHandler.GameType.GAME_SERVER, "{\"guide_step\":\"3\"}");
		File trackLog = new File(dir, "track.log");
		Host.await("track.log", () -> trackLog.length() > 0);
		assertTrue(new String(Files.readAllBytes(trackLog.toPath())).contains("\"guide_step\":\"3\""));
		// A malformed first line is prepended. The replay must skip it and still send the saved
		// guide_step record.
		Files.write(trackLog.toPath(), ("[not json\n" + new String(Files.readAllBytes(trackLog.toPath()))).getBytes());

		build(DHUrl.getTrackLogUrl(activity));
		DHLogger.log("create_char", DHGameHandler.GameType.GAME_SERVER, "{\"role_id\":\"r9\"}");
		// Two posts are expected: the new create_char record, then the replay carrying the saved
		// record.
		Host.await("record and replay", () -> server.received("/").size() == 2);
		assertTrue(server.received("/").get(1).body.contains("\"guide_step\":\"3\""));
		// The file is emptied once the replay is accepted.
		Host.await("track.log emptied", () -> trackLog.length() == 0);
	}

	@Test
	public void acknowledgedLinesLeaveTheFileAndLinesAfterAMalformedOneStay() throws Exception {
		build(DHUrl.getTrackLogUrl(activity));
		File lines = new File(dir, "lines.log");
		// Three lines: a valid one, a malformed one and another valid one.
		Files.write(lines.toPath(), "{\"a\":1}\nnot json\n{\"b\":2}\n".getBytes());
		DHUtils.post(activity, DHUrl.getTrackLogUrl(activity), Arrays.asList(new JSONObject("{\"a\":1}")), lines);
		// Only {"a":1} was posted and acknowledged. The file should shrink to {"b":2} plus a
		// newline, 7 + 1 = 8 bytes, with the acknowledged line and the malformed line gone.
		Host.await("rewritten", () -> lines.length() == 8);
		assertEquals("{\"b\":2}\n", new String(Files.readAllBytes(lines.toPath())));
	}

	@Test
	public void upsDelayCarriesTheDeviceState() throws Exception {
		// A sticky battery broadcast of level 40 on scale 100 is what the logger reads for
		// dev_power.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
		build(DHUrl.getTrackLogUrl(activity));
		DHLogger.log("ups_delay", DHGameHandler.GameType.GAME_SERVER, "{\"delay\":\"30\"}");
		Host.await("ups_delay", () -> server.received("/").size() == 1);
		JSONObject record = new JSONArray(server.received("/").get(0).body).getJSONObject(0);
		// dev_power is "40" and dev_cpu_useinfo is empty here, so the joined text is "40" + " " +
		// "" = "40 ".
		assertEquals("40 ", record.getString("dev_power") + " " + record.getString("dev_cpu_useinfo"));
	}
}
