/*
 * Exercises the app's own features one at a time, each through AppJNIHelper as Lua calls them.
 * They are local notifications scheduled on the alarm manager and re-armed on boot; URL, share,
 * rate and toast intents; a WebView overlay and the opening video; home, restart and exit; device
 * queries and ID storage; and the update download service. Each test runs the main looper with
 * idle(), then reads results from Robolectric shadows, SharedPreferences records, files on storage
 * or loopback HTTP servers it starts itself. The notification helpers read and clear the one
 * notification manager, so counts start from zero between steps.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dm.cyzz.pushdh.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.xy.util.ShareFileUtil;
import org.xy.util.WifiUtils;

import testsupport.Game;
import testsupport.Host;

/** The app's own features, each run through AppJNIHelper as the Lua side calls it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest extends Game {

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void clearNotifications() {
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * String.valueOf turns a missing extra into the text "null" instead of failing, so comparisons
	 * still run.
	 */
	private static String text(Notification n, String key) {
		return String.valueOf(n.extras.getCharSequence(key));
	}

	@Test
	public void localNotifications() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		SharedPreferences records = activity.getSharedPreferences(AppActivity.NotificationInfoFileName, 0);
		// Both calls use notifiID 7, so the second replaces the first and only record 1 remains.
		AppJNIHelper.setNotificationWithTimeJNI("t0", "0", "Old", "old", "1000#500#0", 7, false);
		AppJNIHelper.setNotificationWithTimeJNI("tick", "0", "Energy", "full", "1000#500#60000", 7, true);
		idle();
		assertEquals(1, records.getInt(AppActivity.NOTIFICATION_MAX_KEY, 0));
		// The time string "1000#500#60000" becomes trigger 1000+500 = 1500 and interval 60000. The
		// stored record lists the other inputs with these two values in place of the time string.
		assertEquals("tick#0#Energy#full#1500#60000#7#true#1", records.getString("1", ""));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(1500, alarm.getTriggerAtMs());
		assertEquals(60000, alarm.getIntervalMs());

		// Firing shows notification 7, and tapping it opens AppActivity; a repeating record stays
		// so the alarm can fire again.
		alarms.fireAlarm(alarm);
		idle();
		Notification shown = notifications().getNotification(7);
		assertEquals("Energy", text(shown, Notification.EXTRA_TITLE));
		assertEquals(AppActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue("repeating record kept", records.contains("1"));

		// Cancelling by notifiID removes the alarm but keeps the record, which is why the boot
		// broadcast can re-arm it at 1500.
		AppJNIHelper.cancelNotifiByIDJNI(7);
		assertEquals(0, alarms.getScheduledAlarms().size());
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
		idle();
		assertEquals("re-armed after boot", 1500, alarms.peekNextScheduledAlarm().getTriggerAtMs());

		clearNotifications();
		// With notifications switched off, a fired one-off alarm shows nothing, yet its record is
		// still dropped.
		AppJNIHelper.initNotificationJNI(false);
		AppJNIHelper.setNotificationWithTimeJNI("t2", "0", "Once", "go", "1000#0#0", 8, false);
		idle();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		assertEquals("switched off", 0, notifications().size());
		assertTrue("one-off record dropped", !records.contains("2"));

		AppJNIHelper.cleanNotificationInfoJNI();
		assertTrue(records.getAll().isEmpty());
		// A notification built from JSON is shown at once, under the id
		// MessageHandler.ACTIVITY_MSG_NOTIFY rather than one chosen by the caller.
		AppJNIHelper.notfiyJNI("{\"ticker\":\"tk\",\"title\":\"Now\",\"content\":\"hello\"}");
		idle();
		assertEquals("hello", text(notifications().getNotification(MessageHandler.ACTIVITY_MSG_NOTIFY), Notification.EXTRA_TEXT));

		// Seeds a short record at index 1 with a max of 1. The two notifiID 9 calls then leave the
		// max at 2. This shows that the short record is skipped and that the second call replaces
		// the first instead of adding index 3.
		records.edit().putInt(AppActivity.NOTIFICATION_MAX_KEY, 1).putString("1", "a#b#c#d#e#f").commit();
		for (int i = 0; i < 2; i++) {
			// The tag, title and content all contain #, yet the re-armed intent must still return
			// them whole.
			AppJNIHelper.setNotificationWithTimeJNI("t#1", "0", "A # B", "50% #full", "500#0#0", 9, false);
		}
		idle();
		assertEquals("a short record skipped, notifiID 9 replaced", 2, records.getInt(AppActivity.NOTIFICATION_MAX_KEY, 0));
		AppJNIHelper.cancelNotifiByIDJNI(9);
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(activity.getPackageName()));
		idle();
		// Picks the re-armed alarm for notifiID 9 out of all scheduled ones, since the short
		// record must not stop the boot handler.
		Intent rearmed = alarms.getScheduledAlarms().stream().map(a -> shadowOf(a.operation).getSavedIntent())
				.filter(i -> i.getIntExtra("notifiID", 0) == 9).findFirst().get();
		assertEquals("A # B|50% #full", rearmed.getStringExtra("title") + "|" + rearmed.getStringExtra("content"));
	}

	@Test
	public void urlRateShareAndToast() throws Exception {
		AppJNIHelper.openUrlJNI("https://example.com/news");
		idle();
		assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());

		File shot = new File(AppJNIHelper.getPicturePath(), "shot.png");
		Files.write(shot.toPath(), new byte[] {1, 2, 3});
		AppJNIHelper.sampleShareJNI(shot.getPath(), "", "Join me");
		idle();
		// The share is wrapped in a chooser, so the send intent is read from its EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(shot), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Empty or null arguments give a market link to the given package id, or to this app's own
		// package when no id is given.
		AppJNIHelper.rateAppJNI("", "", "");
		idle();
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		AppJNIHelper.rateAppJNI(null, null, "com.example.game");
		idle();
		assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
		// checkActivities(true) makes starting an unresolvable intent fail, so rating must fall
		// back to the store-failure toast.
		shadowOf(activity.getApplication()).checkActivities(true); // no store on this device
		AppJNIHelper.rateAppJNI("", "", "com.example.game");
		idle();
		assertEquals(activity.getString(R.string.start_app_store_faild), ShadowToast.getTextOfLatestToast());

		AppJNIHelper.showToastJNI("saved", false);
		idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		// With the flag set, the text follows the screen-capture hint.
		AppJNIHelper.showToastJNI("shot.png", true);
		idle();
		assertEquals(activity.getString(R.string.screen_capture_hint) + "shot.png", ShadowToast.getTextOfLatestToast());

		AtomicInteger served = new AtomicInteger();
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The first response sends three bytes and then fails mid-body; the second sends all six.
		// The helper must return null for the cut download and fetch the whole image on retry, not
		// reuse the partial file.
		images.createContext("/pic.png", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[] {1, 2, 3});
			exchange.getResponseBody().flush();
			if (served.getAndIncrement() == 0) {
				throw new IllegalStateException("connection cut");
			}
			exchange.getResponseBody().write(new byte[] {4, 5, 6});
			exchange.close();
		});
		images.start();
		String pic = "http://127.0.0.1:" + images.getAddress().getPort() + "/pic.png";
		assertNull("cut off", ShareFileUtil.getImageURI(pic, activity.getCacheDir()));
		Uri cached = ShareFileUtil.getImageURI(pic, activity.getCacheDir());
		assertArrayEquals("fetched again, whole", new byte[] {1, 2, 3, 4, 5, 6}, Files.readAllBytes(new File(cached.getPath()).toPath()));
		images.stop(0);
	}

	/**
	 * Looks for the overlay among the content view's direct children; returns null once it has
	 * been removed.
	 */
	private WebView webView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof WebView) {
				return (WebView) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void webViewOverlay() {
		// Position and size become the left and top margins and the width and height of the layout
		// params: 10,20 and 300x200 here.
		AppJNIHelper.loadWebViewJNI("https://example.com/notice", 10, 20, 300, 200);
		idle();
		FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) webView().getLayoutParams();
		assertEquals("10,20 300x200", at.leftMargin + "," + at.topMargin + " " + at.width + "x" + at.height);
		assertEquals("https://example.com/notice", shadowOf(webView()).getLastLoadedUrl());
		AppJNIHelper.removeWebViewJNI();
		idle();
		assertNull(webView());
	}

	private VideoView video() {
		ViewGroup box = activity.findViewById(R.id.videoViewRelative);
		// The video is the first child of videoViewRelative; null once that container is gone.
		return box == null ? null : (VideoView) box.getChildAt(0);
	}

	@Test
	public void openingVideo() {
		String finished = "callLuaFunctionWithString(3001, VideoFinish)";
		AppJNIHelper.playVideoJNI("PIAN_TOU");
		assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.piantou, shadowOf(video()).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video()).getCurrentVideoState());
		// Completion, the skip button and stopVideoJNI each remove the view. The first two each
		// send one VideoFinish to Lua, while stopping adds none, which leaves exactly two calls.
		shadowOf(video()).getOnCompletionListener().onCompletion(null);
		assertNull(video());
		Host.await("VideoFinish", () -> lua().size() == 1);

		AppJNIHelper.playVideoJNI("PIAN_TOU");
		activity.findViewById(R.id.skip_button).performClick();
		assertNull(video());
		Host.await("VideoFinish", () -> lua().size() == 2);

		AppJNIHelper.playVideoJNI("PIAN_TOU");
		AppJNIHelper.stopVideoJNI();
		assertNull(video());
		assertEquals(Arrays.asList(finished, finished), lua());
	}

	@Test
	public void exitRestartAndHome() {
		// Home starts a CATEGORY_HOME intent, and restart starts AppActivity and finishes the
		// current one. Exit is then checked on the AppActivity built after the restart.
		AppJNIHelper.onHomeJNI();
		idle();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		AppJNIHelper.restartGameJNI();
		idle();
		assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
		AppJNIHelper.exitGameJNI();
		idle();
		assertTrue(next.isFinishing());
	}

	@Test
	public void deviceQueries() throws Exception {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		// With no SIM, the operator and number queries return their fallback strings.
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("UNKNOWN", AppJNIHelper.getISPID());
		assertEquals("UNKNOW", AppJNIHelper.getPhoneNum());
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		phone.setSimOperatorName("Orange F");
		phone.setLine1Number("+33600000000");
		phone.setDeviceId("358240051111110");
		assertEquals("Orange F", AppJNIHelper.getISPID());
		assertEquals("+33600000000", AppJNIHelper.getPhoneNum());
		// With phone-state permission granted, getUUID2 begins with the device id.
		assertTrue(AppJNIHelper.getUUID2().startsWith("358240051111110"));

		ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi reports network type 1; mobile on LTE reports 4.
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, AppJNIHelper.getNetWokType());
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(4, AppJNIHelper.getNetWokType());

		assertTrue(AppJNIHelper.getVisibleViewW() > 0 && AppJNIHelper.getVisibleViewH() > 0);
		assertTrue(AppJNIHelper.getResolution().matches("\\d+x\\d+"));
		assertTrue(new File(AppJNIHelper.getPicturePath()).isDirectory());
		// A fresh game counts as a tourist, and its login info holds only the app id.
		assertEquals(1, AppJNIHelper.isTourist());
		assertEquals("{\"app_id\":123456789}", AppJNIHelper.getLoginInfo());
		activity.getSharedPreferences("settings", 0).edit().putInt("music", 1).commit();
		AppJNIHelper.cleanPreferencesXMLJNI("settings");
		assertTrue(activity.getSharedPreferences("settings", 0).getAll().isEmpty());

		// The UUID is kept both in a hidden file on external storage and in default preferences.
		// Once the preferences are cleared, the file's value wins and is written back under
		// USER_UUID_FINAL.
		String uuid = UUIDHelper.getUUID(false);
		File stored = new File(Environment.getExternalStorageDirectory(), AppActivity.UUID_EXTERNAL_PATH + "/.datafinal.ini");
		assertEquals(uuid, new String(Files.readAllBytes(stored.toPath())));
		assertEquals(uuid, UUIDHelper.getUUID(false));
		Files.write(stored.toPath(), "kept-on-storage".getBytes());
		PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
		assertEquals("kept-on-storage", UUIDHelper.getUUID(false));
		assertEquals("kept-on-storage", PreferenceManager.getDefaultSharedPreferences(activity).getString("USER_UUID_FINAL", ""));

		phone.setReadPhoneStatePermission(false);
		// Without the permission, the id falls back to two underscores followed by digits.
		assertTrue(AppJNIHelper.getUUID2().matches("__\\d+"));
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
		String mac = WifiUtils.getMD5Mac(activity, 1);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "b2");
		assertTrue("no MAC and no device id: still one id a device", !mac.equals(WifiUtils.getMD5Mac(activity, 1)));
	}

	/**
	 * Starts the download, then runs UpdateService by hand, since Robolectric queues started
	 * services without running them. It then waits for notification 0, whose text must end with
	 * the expected finish or failure string.
	 */
	private void download(String apkName, String url, String md5, int doneText) {
		clearNotifications();
		AppJNIHelper.downloadAppJNI(apkName, url, md5);
		idle();
		Intent started = shadowOf(activity).getNextStartedService();
		// Other services may be queued first, so the queue is drained until the UpdateService
		// intent appears.
		while (started.getComponent() == null || !started.getComponent().getClassName().endsWith("UpdateService")) {
			started = shadowOf(activity).getNextStartedService();
		}
		Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
		String done = activity.getString(doneText);
		Host.await(done, () -> notifications().size() == 1 && text(notifications().getNotification(0), Notification.EXTRA_TEXT).endsWith(done));
	}

	@Test
	public void updateDownload() throws Exception {
		// The md5 covers the whole twenty-byte file, so a partial or stale file never matches it.
		byte[] apk = "APK-0123456789abcdef".getBytes();
		String md5 = org.xy.util.MD5.getMd5(new String(apk));
		AtomicInteger requests = new AtomicInteger();
		HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		files.createContext("/game.apk", exchange -> {
			requests.incrementAndGet();
			String range = exchange.getRequestHeaders().getFirst("Range");
			// The digits of the Range header give the start offset: "bytes=6-" gives from = 6, so
			// 14 bytes are sent with status 206.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
			exchange.getResponseBody().write(apk, from, apk.length - from);
			exchange.close();
		});
		files.createContext("/whole.apk", exchange -> { // ignores the range
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		files.start();
		String base = "http://127.0.0.1:" + files.getAddress().getPort();
		File saved = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + ".apk/game.apk");
		saved.getParentFile().mkdirs();
		// A six-byte prefix of the apk already on storage is what the first download should resume
		// from.
		Files.write(saved.toPath(), Arrays.copyOf(apk, 6));

		download("game.apk", base + "/game.apk", md5, R.string.download_finish);
		assertArrayEquals("resumed from byte 6", apk, Files.readAllBytes(saved.toPath()));
		Intent install = shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent();
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// The file now matches the md5, so no request is made and the counter stays at the first
		// run's 1.
		download("game.apk", base + "/game.apk", md5, R.string.download_finish);
		assertEquals("md5 matched: not fetched again", 1, requests.get());

		// A same-named file that is not a prefix of the apk must be replaced from the start.
		Files.write(saved.toPath(), "OLD-APK-BUILD-41".getBytes());
		download("game.apk", base + "/game.apk", md5, R.string.download_finish);
		assertArrayEquals("an older apk is not resumed from", apk, Files.readAllBytes(saved.toPath()));
		File whole = new File(saved.getParentFile(), "whole.apk");
		Files.write(whole.toPath(), Arrays.copyOf(apk, 6));
		requests.set(0);
		// This server ignores Range and sends the whole body, so the six existing bytes must be
		// overwritten, not appended to.
		download("whole.apk", base + "/whole.apk", md5, R.string.download_finish);
		assertArrayEquals("range ignored: written from the start", apk, Files.readAllBytes(whole.toPath()));
		assertEquals(1, requests.get());

		// A wrong md5 and a path the server lacks both end in the network-failure text; the
		// mismatched file is also deleted.
		download("bad.apk", base + "/game.apk", "0123456789abcdef0123456789abcdef", R.string.download_network_faild);
		assertTrue("a file that fails its md5 is not kept", !new File(saved.getParentFile(), "bad.apk").exists());
		download("other.apk", base + "/other.apk", "", R.string.download_network_faild);
		files.stop(0);
	}
}
