/*
 * Formats the current time or a given millisecond timestamp into fixed numeric patterns, and tests
 * whether today falls on a weekend. Each method creates its own SimpleDateFormat or Calendar, so
 * no formatter is shared between calls or threads. The formatted results use the device's default
 * time zone.
 */
package com.jalnoren.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 日期工具类*/
public class DateUtils {
	/**时间戳*/
	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
		
	}
	
	/**yyyy-MM-dd*/
	public static String getCurrentDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}
	public static String formatDate(long timestamp) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		AppLog.logTest("timeStamp:" + timestamp);
		return dateFormat.format(new Date(timestamp));
	}
	/**yyyyMMdd*/
	public static String getCurrentDateCompact() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",Locale.CHINA);
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}
	
    /** 格式化当前时间*/
    public static String formatNow(String fmt) {
        // fmt is a SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(fmt,Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }
	
	
	/**当前年份*/
	public static String getCurrentYear() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy",Locale.CHINA);
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	/** 当前月份*/
	public static String getCurrentMonth() {
		// MM and dd are zero-padded to two digits.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM",Locale.CHINA);
		return dateFormat.format(new Date(System.currentTimeMillis()));
		
	}
	
	public static String getCurrentDay() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd",Locale.CHINA);
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	/** 当前时间*/
	public static String getCurrentTime() {
		// HH is the 24-hour clock, from 00 to 23.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss",Locale.CHINA);
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	 /** 时间是否为周末*/
    public static boolean isWeekend() {
    	int dayForWeek = 0;
    	Calendar c = Calendar.getInstance();
	    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting 1, 0 is
	    // Sunday and 6 is Saturday.
	    dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
	    return 0 == dayForWeek || 6 == dayForWeek;
	}
	
    /** 当前时分*/
    public static String getCurrentHourMinute() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm",Locale.CHINA);
		return dateFormat.format(new Date(System.currentTimeMillis()));
    }
    
    public static String formatDateCompact(long ts)
    {
        return new SimpleDateFormat("yyyyMMdd",Locale.CHINA).format(new Date(ts));
    }
    
    public static String formatDateTimeCompact(long ts)
    {
        // Produces fourteen digits, year through seconds, with a 24-hour hour field.
        return new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA).format(new Date(ts));
    }
    	

}
