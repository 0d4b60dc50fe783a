package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part in tests: the manifest's meta-data as a device would have it, and waiting for
 * work the SDK does on other threads.
 */
public final class Host {
	private Host() {
	}

	public static Bundle metaData() {
		Application app = RuntimeEnvironment.getApplication();
		// The package's own meta-data bundle, so a put here is seen when the app later reads its
		// meta-data.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	/** Runs the main looper until the condition holds, or fails after thirty seconds. */
	public static void await(String what, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Each round runs main-looper work posted by other threads, then sleeps 20 ms so they
			// can progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
