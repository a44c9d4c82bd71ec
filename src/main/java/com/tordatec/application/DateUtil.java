/*
 * Formats the current time with a given pattern; isDay reads the 24-hour hour and counts 7 through
 * 17 as day, e.g. 06 gives false and 17 gives true.
 */
package com.tordatec.application;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	public static String getCurrentDate(String path){
		SimpleDateFormat df = new SimpleDateFormat(path);  
		Date date = new Date();
		return df.format(date);
	}
	public static boolean isDay(){
		String currentHour = getCurrentDate("HH");
		int hour = Integer.parseInt(currentHour);
		return hour>6&&hour<18;
	}
}
