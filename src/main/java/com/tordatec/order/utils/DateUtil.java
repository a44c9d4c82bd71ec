/*
 * Static date and time helpers for booking. They format today or an offset day as yyyy-MM-dd,
 * parse HH：mm slot strings into minutes since midnight, and look up weekdays and month lengths.
 * Two methods pick the next three weekdays: getThreedate does it in one pass.
 * initTodayToGetWorkDay starts a stepwise search whose state lives in static fields and advances
 * one day per getWorkdayToThree call; mHandler drives it until three dates are held, then sends
 * message 6 to the caller's Handler.
 */
package com.tordatec.order.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	public final static String TAG = "DateUtil";
	public final static String DATEFORMAT_DEFAULT = "yyyy-MM-dd";
	public static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五","周六" };
	private static int maxDayOfMonth;

	private static boolean isFirst = true;
	private static int year;
	private static int month;
	private static int day;

	private static LinkedHashMap<String, Object> params = null;
	private static String changeDate = null;
	private static List<String> dateList = null;
	private static Handler handler = null;

	public static String getCurrentDate(String dateformatString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateformatString);
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static String getTomorrowDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(calendar.DAY_OF_MONTH, 1);
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	/**
	 * future may be zero, giving today, or negative; Calendar.add carries across month and year
	 * ends.
	 */
	public static String getFutureDate(int future) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(calendar.DAY_OF_MONTH, future);
		return dateFormat.format(new Date(calendar.getTimeInMillis()));
	}

	/**
	 * time must contain '-'. The text before the first one is the start time, and the slot
	 * qualifies only if it starts strictly after the current minute, so a slot starting now gives
	 * false, as does a parse failure.
	 */
	public static boolean isSuitableReserv(String time) {
		int index = time.indexOf("-");
		String start = time.substring(0, index).trim();
		String nowTime = getCurrentDate("HH：mm");
		int now = 0;
		try {
			now = parseTime(nowTime);
			int st = parseTime(start);
			if (st > now) {
				return true;
			}
		} catch (ParseException e) {
			Log.e(TAG, "ParseException: 时间解析失败");
		}
		return false;
	}
	
	/**
	 * True only when the end is strictly later than the start; equal times or unparsable input
	 * give false.
	 */
	public static boolean isSuitableReserv(String startTime,String endTime) {
		try {
			int st = parseTime(startTime);
			int et = parseTime(endTime);
			if (et > st) {
				return true;
			}
		} catch (ParseException e) {
			Log.e(TAG, "ParseException: 时间解析失败");
		}
		return false;
	}

	public static String[] cutTimeSlot(String time) {
		int index = time.indexOf("-");
		String start = time.substring(0, index).trim();
		String end = time.substring(index + 1, time.length()).trim();
		return new String[] { start, end };
	}

	/**
	 * The pattern uses a full-width colon, so "09：30" yields 9*60+30 = 570, while a string with an
	 * ASCII colon makes parse throw.
	 */
	public static int parseTime(String time) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH：mm");
		Date currentDate = dateFormat.parse(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		int hour = calendar.get(calendar.HOUR_OF_DAY);
		int min = calendar.get(calendar.MINUTE);
		return hour * 60 + min;
	}

	public static int getWeekIdOfDateStr(String dateStr) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(dateFormat.parse(dateStr));
		} catch (ParseException e) {
			Log.e(TAG, "ParseException: 时间解析失败");
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives a WEEK_DAYS index:
		// Sunday 0, Saturday 6.
		int weekNo = calendar.get(calendar.DAY_OF_WEEK) - 1;
		return weekNo < 0 ? 0 : weekNo;
	}

	/**
	 * month is 0-based. clear() pins the day to the 1st so the current day of month cannot roll
	 * the month over before the maximum is read; month 1 in a leap year gives 29.
	 */
	public static int getMaxDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Starts from today in GMT+8 and keeps the first three days that are not Saturday or Sunday,
	 * today included. Day numbers past the first month's length wrap: starting on Friday the 30th
	 * of a 30-day month, it keeps the 30th, skips the 1st and 2nd, and keeps the 3rd and 4th.
	 */
	public static List<String> getThreedate() {
		List<String> list = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int ye = calendar.get(calendar.YEAR);
		int mo = calendar.get(calendar.MONTH);
		int da = calendar.get(calendar.DAY_OF_MONTH);
		int max = getMaxDayOfMonth(ye, mo);
		int nowMax = max;
		int i = 0;
		while (i < 3) {
			if (da > nowMax) {
				da = da - nowMax;
				mo += 1;
				if (mo == 12) {
					mo = 0;
					ye += 1;
				}
			}
			String m;
			String d;
			if (mo + 1 >= 10) {
				m = "" + (mo + 1);
			} else {
				m = "0" + (mo + 1);
			}
			if (da >= 10) {
				d = da + "";
			} else {
				d = "0" + da;
			}
			String dateStr = ye + "-" + m + "-" + d;
			int week = getWeekIdOfDateStr(dateStr);
			if (week != 6 && week != 0) {
				list.add(dateStr);
				i++;
			}
			da++;
		}
		return list;
	}

	/**
	 * Resets the stepwise search with today's fields from GMT+8, a fresh params map and dateList,
	 * and the Handler to notify, then evaluates the first candidate day.
	 */
	public static void initTodayToGetWorkDay(Context context,Handler mHandler) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		year = calendar.get(calendar.YEAR);
		month = calendar.get(calendar.MONTH);
		day = calendar.get(calendar.DAY_OF_MONTH);
		maxDayOfMonth = getMaxDayOfMonth(year, month);
		
		params = new LinkedHashMap<String, Object>();
		dateList = new ArrayList<String>();
		handler = mHandler;
		getWorkdayToThree();
	}
	
	private static void getWorkdayToThree() {
		// The first call after a reset uses today itself. Each later call steps one day, wrapping
		// past maxDayOfMonth into the next month and past month 11 into the next year.
		if(isFirst){
			isFirst = false;
		}else {
			day++;
			if(day > maxDayOfMonth){
				day = day - maxDayOfMonth;
				month+=1;
				if(month == 12){
					month = 0;
					year+=1;
				}
			}
		}
		
		// Pads month and day to two digits, so month index 0 with day 7 gives year-01-07.
		changeDate = year +"-"+(month+1>=10?(month+1):("0"+(month+1)))+"-"+(day>=10?day:("0"+day));
		params.put("changeDate", changeDate);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak") private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 accepts the current changeDate; any other what skips it. Either way the next
			// day is tried until three dates are held. Then isFirst is reset for the next search
			// and the caller's Handler receives what 6.
			if(msg.what == 1){
				dateList.add(changeDate);
			}
			if(dateList.size() < 3){
				getWorkdayToThree();
			}else {
				isFirst = true;
				handler.sendEmptyMessage(6);
			}
		};
	};
	
	/**
	 * Returns the shared list itself, which grows as dates are accepted. A later
	 * initTodayToGetWorkDay replaces it with a new list, so read it after message 6.
	 */
	public static List<String> getDateList(){
		return dateList;
	}
}
