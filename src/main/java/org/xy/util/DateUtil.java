/*
 * Static helpers that read the clock through a Calendar set to GMT+8 and return epoch milliseconds
 * or a year_month_day string.
 */
package org.xy.util;

import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {
     /**
      * Gives noon of the current GMT+8 day in epoch milliseconds; the zone is set before the
      * fields, so hour 12 means 12:00 in GMT+8.
      */
     public static long getTimesMiddle(){
    	 Calendar cal = Calendar.getInstance();  
    	 TimeZone tz = TimeZone.getTimeZone("GMT+8");
    	 cal.setTimeZone(tz);
    	 cal.set(Calendar.HOUR_OF_DAY, 12);  
    	 cal.set(Calendar.SECOND, 0);  
         cal.set(Calendar.MINUTE, 0);  
         cal.set(Calendar.MILLISECOND, 0);  
         return cal.getTimeInMillis();  
     }
     /**
      * Epoch milliseconds do not depend on a Calendar's time zone, so this equals the current
      * time.
      */
     public static long getTime(){
         Calendar cal = Calendar.getInstance();  
    	 TimeZone tz = TimeZone.getTimeZone("GMT+8");
    	 cal.setTimeZone(tz);
	      return  cal.getTimeInMillis();  
     }
     public static String getTimeStr(){
    	 long currentTime =  getTime();
    	 String timeStr = String.valueOf(currentTime);
    	 return timeStr;
     }
     
     public static String getTimesMiddleStr(){
    	 long currentTime =  getTimesMiddle();
    	 String timeStr = String.valueOf(currentTime);
    	 return timeStr;
     }
     
     public static String getDateString(){
         Calendar cal = Calendar.getInstance();  
    	 TimeZone tz = TimeZone.getTimeZone("GMT+8");
    	 cal.setTimeZone(tz);
    	 int year = cal.get(Calendar.YEAR);
    	 // Calendar.MONTH counts from 0, hence the +1; no part is zero-padded.
    	 int month = cal.get(Calendar.MONTH)+1;
    	 int day = cal.get(Calendar.DAY_OF_MONTH);
    	 String res = year+"_"+month+"_"+day;
    	 return res;
     }
}
