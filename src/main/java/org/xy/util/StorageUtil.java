package org.xy.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class StorageUtil {
	private static StorageUtil instance;
	private Context mContext;

	private StorageUtil(Context context) {
		// The application context keeps the singleton from holding an activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized StorageUtil getInstance(Context context) {
		// Only the first caller's context is used; later arguments are ignored.
		if (instance == null) {
			instance = new StorageUtil(context);
		}
		return instance;
	}

	/**
	 * The roots of the storage volumes (primary first) that can be read, or written when readable
	 * is false. Each volume's root is found from the app's files folder on it
	 * (root/Android/data/package/files).
	 */
	public ArrayList<String> getAllReadOrWritePath(boolean readable) {
		ArrayList<String> roots = new ArrayList<String>();
		// The primary root goes first, so it leads the list.
		roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		// An entry is null while its volume is unavailable.
		for (File dir : mContext.getExternalFilesDirs(null)) {
			if (dir == null) {
				continue;
			}
			String path = dir.getAbsolutePath();
			// For example, "/storage/1234-5678/Android/data/pkg/files" gives "/storage/1234-5678".
			// A path without the marker is kept whole.
			int end = path.indexOf("/Android/data/");
			String root = end > 0 ? path.substring(0, end) : path;
			// The primary volume's files folder reduces to the root already added, so it is
			// skipped.
			if (!roots.contains(root)) {
				roots.add(root);
			}
		}
		ArrayList<String> paths = new ArrayList<String>();
		for (String root : roots) {
			File dir = new File(root);
			if (readable ? dir.canRead() : dir.canWrite()) {
				paths.add(root);
			}
		}
		return paths;
	}
}
