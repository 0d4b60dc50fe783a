package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.DHGameServer;
import testsupport.Game;
import testsupport.Host;
import testsupport.InstalledApp;

/**
 * The program's start, as Android runs it (here under Robolectric): the application the manifest
 * names (MMApplication, with the install-time permissions granted), then the manifest's launcher
 * activity, on a device with Google Play, with the DH server stand-in running and dh_server_url
 * pointing at it. It prints what it sees. Run it with: mvn -q -o test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InstalledApp.class)
public class Start {
	@Test
	public void start() throws Exception {
		// Started before the launcher activity, whose SDK init asks it for the app config.
		DHGameServer server = DHGameServer.start();
		Host.metaData().putString("dh_server_url", server.url());
		Game.installGooglePlay();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher is read from the manifest, so the run follows whatever activity it names.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Prints the superclass, because the application here is InstalledApp, which extends the
		// manifest's application.
		System.out.println("application: " + app.getClass().getSuperclass().getName() + ", launcher: " + launch.getComponent().getClassName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();

		// Both may arrive after setup returns, so the main looper runs until they do.
		Host.await("the SDK's init and the appstart record", () -> Game.sdkResults().size() == 3 && !server.received("/").isEmpty());
		System.out.println("SDK init results:");
		for (String result : Game.sdkResults()) {
			System.out.println("  " + result);
		}
		System.out.println("app config asked by the SDK: " + server.received("/public/dhapp.aspx").get(0).form);
		System.out.println("appstart record the game log server got: " + server.received("/").get(0).body);
		System.out.println("Lua was told: " + Game.lua());
		server.stop();
	}
}
