package com.dh.framework.utils;

import android.content.Context;
import android.os.Environment;

import com.dh.logsdk.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Keeps the device id in a file on the storage, the second store beside the preferences.
 */
public class DHFileUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	static File getDeviceFile(Context context) {
		// Example: <external storage>/.dhsdk/<package name>.id, one file per app.
		return new File(Environment.getExternalStorageDirectory(), ".dhsdk" + File.separator + context.getPackageName() + ".id");
	}

	/**
	 * The saved device id, or "" when the file is missing or can't be read.
	 */
	public static String getLocalDeviceMd5(Context context) {
		File file = getDeviceFile(context);
		if (!file.exists()) {
			return "";
		}
		try (FileInputStream in = new FileInputStream(file)) {
			// Sized from the file's length; one read may return fewer bytes, and only those are
			// used.
			byte[] data = new byte[(int) file.length()];
			int read = in.read(data);
			// trim drops surrounding whitespace, so " id\n" reads back as "id".
			return read <= 0 ? "" : new String(data, 0, read, UTF8).trim();
		} catch (IOException e) {
			Log.w("read device id: " + e);
			return "";
		}
	}

	public static void setLocalDeviceMd5(Context context, String deviceId) {
		File file = getDeviceFile(context);
		// deviceId must not be null; a failed mkdirs shows up as the IOException below, which is
		// only logged.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file, false)) {
			out.write(deviceId.getBytes(UTF8));
		} catch (IOException e) {
			Log.w("write device id: " + e);
		}
	}
}
