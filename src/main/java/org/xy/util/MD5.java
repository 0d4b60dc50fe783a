/*
 * Computes MD5 digests as lower-case hex. Text is hashed through DHSecurityUtils. Files are
 * streamed through a MessageDigest in 8 KB blocks.
 */
package org.xy.util;

import com.dh.framework.utils.DHSecurityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * The lower-case hex MD5 of the text's UTF-8 bytes.
	 */
	public static String getMd5(String text) {
		return DHSecurityUtils.getMd5(text);
	}

	/**
	 * The lower-case hex MD5 of the file's bytes.
	 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest = newDigest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of file, which ends the loop. It returns 0 only for an empty
			// buffer, which cannot happen here.
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		} finally {
			// The finally block closes the stream even when a read throws.
			in.close();
		}
		return toHex(digest.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide MD5, so this exception is not expected.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff maps the signed byte to 0..255, so -1 becomes 255 and prints "ff". %02x
			// pads single digits, so 10 prints "0a".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
