/*
 * Returns parts of the current local time as unpadded strings for building log directory names,
 * and each getter reads a new Calendar.
 */
package com.dh.log.server.uti;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {

	public static Calendar getDate(){
		return Calendar.getInstance();
	}
	public static String getYear(){
		Calendar c = TimeUtils.getDate();
		return String.valueOf(c.get(Calendar.YEAR));
	}
	public static String getMonth(){
		Calendar c = TimeUtils.getDate();
		// Calendar.MONTH counts from 0, so adding 1 gives 1–12; March gives "3".
		return String.valueOf(c.get(Calendar.MONTH)+1);
	}
	public static String getDay(){
		Calendar c = TimeUtils.getDate();
		return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
	}
	public static String getHour(){
		Calendar c = TimeUtils.getDate();
		return String.valueOf(c.get(Calendar.HOUR_OF_DAY));
	}
	public static String getTime(){
		// Unlike the getters above, this pattern is zero-padded and uses colons between the date
		// fields.
		DateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		return format.format(TimeUtils.getDate().getTime());
	}
	
}
