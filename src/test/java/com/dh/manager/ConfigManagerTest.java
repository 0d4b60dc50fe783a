/*
 * Checks under Robolectric that ConfigManager.init moves the SDK's addresses to the server named
 * in the dh_server_url meta-data. It also checks that init fetches the app config and creates a
 * 32-character device id, kept both in shared preferences and in a local file. setUp starts a
 * local DHGameServer and loads the framework configuration for a fresh activity; tearDown stops
 * the server. A second init after the preference is blanked shows the id is read back from the
 * file rather than made anew.
 */
package com.dh.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHFileUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.server.DHServer;
import com.dh.server.DHUrl;
import com.dh.server.entities.DHAppCfg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DHGameServer;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
	private DHGameServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = DHGameServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DHFramework.getInstance().getConf(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void initSetsAddressesCreatesOrRestoresDeviceIdAndCachesDeviceInfo() {
		// Before init, the track-log address comes from the built-in configuration.
		assertEquals("https://logs.example/", DHUrl.getTrackLogUrl(activity));
		// With dh_mode set to the CHINA value, initPortAddress picks that region's order address.
		// The mode goes back to 0 before init, so the later addresses come from dh_server_url.
		Host.metaData().putInt("dh_mode", DHAPPUtils.Country.CHINA);
		DHServer.getInstance().initPortAddress(activity);
		assertEquals("https://orders.example/app_pay/Action_OrderId.aspx", DHServer.getInstance().getOrderUrl(activity));
		Host.metaData().putInt("dh_mode", 0);
		Host.metaData().putString("dh_server_url", server.url());

		ConfigManager.init(activity);
		assertEquals(server.url() + "/", DHUrl.getTrackLogUrl(activity));
		assertEquals("2.81", CacheManager.getString("sdk_ver"));
		// The app config and the device id are filled in asynchronously, so the test polls for
		// them instead of asserting at once.
		Host.await("app config", () -> DHAppCfg.getCurrentServerAppParam(activity).contains("\"appid\":\"1001\""));
		Host.await("device id", () -> DHSPUtils.getInstance(activity).getString("dh_mobileunique", "").length() == 32);
		String id = DHSPUtils.getInstance(activity).getString("dh_mobileunique", "");
		assertEquals(id, DHFileUtils.getLocalDeviceMd5(activity));

		// Blanking only the preference leaves the file copy, which init must read back; the device
		// fields are cached again from it.
		DHSPUtils.getInstance(activity).setString("dh_mobileunique", "");
		ConfigManager.init(activity);
		assertEquals("restored from the file", id, DHSPUtils.getInstance(activity).getString("dh_mobileunique", ""));
		assertEquals(id, CacheManager.getString("dev_uuid"));
		assertEquals("android", CacheManager.getString("dev_os"));
	}
}
