package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.android.vending.billing.PlayBillingService;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.DHGameServer;

/**
 * The game started as a device starts it (MMApplication, then the launcher activity AppActivity),
 * with the DH server stand-in running and dh_server_url pointing at it; the Lua side's calls go
 * through AppJNIHelper's statics in the tests.
 */
@Config(application = InstalledApp.class)
public abstract class Game {
	protected DHGameServer server;
	protected PlayBillingService billing;
	protected AppActivity activity;

	@Before
	public void startGame() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = DHGameServer.start();
		Host.metaData().putString("dh_server_url", server.url());
		billing = installGooglePlay();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		idle();
	}

	/** Play services (without the advertising id service) and Play's billing service, selling gems60. */
	public static PlayBillingService installGooglePlay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		// An installed gms package makes Play services look present.
		shadowOf(app.getPackageManager()).installPackage(gms);
		// Binding the advertising id service then fails, as on a device without it.
		shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		PlayBillingService billing = new PlayBillingService(app);
		// This is Play's display price. The DH server gets the game's price from the pay info.
		billing.addProduct("gems60", "60 gems", "1,99 €", "EUR");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "PlayBillingService";
		// The resolve info lets a query find the billing service, and the bind mapping hands
		// IabHelper this in-process binder.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "PlayBillingService"), billing);
		return billing;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static void idle() {
		// Runs only what is due on the main looper; other threads' work may still be pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the Lua side has been told so far, as the engine stand-in logged it. */
	public static List<String> lua() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** The SDK's init results, as DHSDKHelper logged them. */
	public static List<String> sdkResults() {
		List<String> results = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DHUnion")) {
			if (item.msg.matches("(platform|analysis|share) result: .*")) {
				results.add(item.msg);
			}
		}
		return results;
	}

	/** Adjust's queue of packages to send (the session and each event, with its token). */
	public static String adjustQueue() {
		try {
			File queue = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AdjustIoPackageQueue");
			// Gives empty until Adjust writes the file, so contains() is false rather than
			// failing. ISO-8859-1 maps each byte to one char, so the binary queue decodes and its
			// ASCII tokens can be searched.
			return queue.exists() ? new String(Files.readAllBytes(queue.toPath()), StandardCharsets.ISO_8859_1) : "";
		} catch (IOException e) {
			// Unchecked, so callers' BooleanSupplier lambdas need not handle it.
			throw new AssertionError(e);
		}
	}
}
