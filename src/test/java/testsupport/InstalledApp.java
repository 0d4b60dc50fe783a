package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.cocos2dx.lua.MMApplication;

/**
 * MMApplication as a device starts it: the permissions granted at install (and READ_PHONE_STATE,
 * which the player grants) are there before its onCreate runs, as Adjust checks them there.
 */
public class InstalledApp extends MMApplication {
	@Override
	public void onCreate() {
		// Must come before super.onCreate, which is where Adjust checks them.
		shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
		super.onCreate();
	}
}
