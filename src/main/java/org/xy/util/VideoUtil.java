/*
 * Maps a video name to a raw resource id; every name, null included, yields R.raw.piantou.
 */
package org.xy.util;

import com.dm.cyzz.pushdh.R;

public class VideoUtil {
	public static int getVideoIDbyStr(String videoName){
		int videoID = R.raw.piantou;
		if ("PIAN_TOU".equals(videoName)) {
			videoID = R.raw.piantou;
		}
		return videoID;
	}
}
