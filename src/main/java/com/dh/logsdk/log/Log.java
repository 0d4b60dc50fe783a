/*
 * Holds the SDK's log switches in static fields and routes every level through one method that
 * builds the tag, then prints, writes or both. Nothing is logged until setPrint or setWrite is
 * called, and writing also needs setPath.
 */
package com.dh.logsdk.log;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: prints to logcat when printing is on, appends each line to a file under the
 * package's folder on the storage when writing is on; error lines only when errors are on.
 */
public final class Log {
	/**
	 * All three switches start off; error lines also need setError on top of printing or writing.
	 */
	private static boolean print = false;
	private static boolean write = false;
	private static boolean error = false;
	private static String tagPrefix = "DHUnion";
	/**
	 * A folder below the external storage root; while it is empty, file writing stays off.
	 */
	private static String path = "";

	public static void setPrint(boolean isPrint) {
		print = isPrint;
	}

	public static void setWrite(boolean isWrite) {
		write = isWrite;
	}

	public static void setError(boolean isError) {
		error = isError;
	}

	public static void setCustomTagPrefix(String prefix) {
		tagPrefix = prefix;
	}

	public static void setPath(String folder) {
		path = folder;
	}

	public static void d(String msg) {
		d(null, msg);
	}

	public static void d(String tag, String msg) {
		log(android.util.Log.DEBUG, tag, msg);
	}

	public static void v(String msg) {
		v(null, msg);
	}

	public static void v(String tag, String msg) {
		log(android.util.Log.VERBOSE, tag, msg);
	}

	public static void w(String msg) {
		w(null, msg);
	}

	public static void w(String tag, String msg) {
		log(android.util.Log.WARN, tag, msg);
	}

	public static void e(String msg) {
		e(null, msg);
	}

	public static void e(String tag, String msg) {
		// With error off, e drops the line even when printing is on.
		if (error) {
			log(android.util.Log.ERROR, tag, msg);
		}
	}

	private static void log(int priority, String tag, String msg) {
		// Tag "pay" gives "DHUnion:pay"; a null tag gives the prefix alone.
		String fullTag = tag == null ? tagPrefix : tagPrefix + ":" + tag;
		String text = String.valueOf(msg);
		if (print) {
			android.util.Log.println(priority, fullTag, text);
		}
		if (write && path.length() > 0) {
			writeLine(fullTag + " " + text);
		}
	}

	/**
	 * Synchronized so that lines from several threads are appended one at a time; each call opens
	 * and closes the file.
	 */
	private static synchronized void writeLine(String line) {
		File file = new File(Environment.getExternalStorageDirectory(), path + File.separator + "dh_log.txt");
		file.getParentFile().mkdirs();
		// Each written line begins with the local time to the second.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try (FileWriter out = new FileWriter(file, true)) {
			out.write(time + " " + line + "\n");
		} catch (IOException e) {
			android.util.Log.w(tagPrefix, "log file: " + e);
		}
	}
}
