/*
 * Maps a sound name to an integer sound id. As the code stands, every non-null name yields 0, and
 * a null name throws NullPointerException at the first equals call.
 */
package org.xy.util;

public class SoundUtil {
	public static int getSoundIDbyStr(String soundStr){
		int soundID = 0;
		if(soundStr.equals("0")){
			soundID = 0;
		}else if (soundStr.equals("NOTIFI_1")) {
		}else if(soundStr.equals("NOTIFI_2")){
		}else if(soundStr.equals("NOTIFI_3")){
		}else if(soundStr.equals("NOTIFI_4")){
		}else if(soundStr.equals("NOTIFI_5")){
		}else if(soundStr.equals("NOTIFI_6")){
		}else if(soundStr.equals("NOTIFI_7")){
		}else if(soundStr.equals("NOTIFI_8")){
		}else if(soundStr.equals("NOTIFI_9")){
		}else if(soundStr.equals("NOTIFI_10")){
		}else if(soundStr.equals("NOTIFI_11")){
		}else if(soundStr.equals("NOTIFI_12")){
		}else if(soundStr.equals("NOTIFI_13")){
		}else if(soundStr.equals("NOTIFI_14")){
		}else if(soundStr.equals("NOTIFI_15")){
		}else if(soundStr.equals("NOTIFI_16")){
		}
		return soundID;
	}
}
