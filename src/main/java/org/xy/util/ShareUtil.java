package org.xy.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareUtil {
	/**
	 * Opens the system share sheet with the text and an image: the file at filePath when it is
	 * there, else the copy of the asset image at assetCopyPath; with neither, the text alone.
	 */
	public static void share(Activity activity, String filePath, String assetCopyPath, String text) {
		File image = null;
		// isFile rejects both missing paths and directories.
		if (filePath != null && new File(filePath).isFile()) {
			image = new File(filePath);
		} else if (assetCopyPath != null && new File(assetCopyPath).isFile()) {
			image = new File(assetCopyPath);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The text goes along in both cases, with or without an image.
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (image != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			intent.setType("text/plain");
		}
		// A null title lets the system use its default chooser title.
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
