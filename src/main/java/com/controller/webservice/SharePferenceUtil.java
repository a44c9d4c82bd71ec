package com.controller.webservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the logged-in user, kept in one SharedPreferences file. The server
 * settings (IP, PORT, Platform, WeatherUrl) point at this machine unless set.
 */
public class SharePferenceUtil {
	public static final String FILE = "communservice";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key, String def) {
		return sp(context).getString(key, def);
	}

	private static void set(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static String get_IP(Context context) {
		return get(context, "IP", "127.0.0.1");
	}

	public static String get_PORT(Context context) {
		return get(context, "PORT", "8090");
	}

	public static String get_Platform(Context context) {
		return get(context, "Platform", "Platform");
	}

	public static String get_WeatherUrl(Context context) {
		return get(context, "WeatherUrl", "http://api.map.baidu.com/telematics/v3/weather");
	}

	public static String getusername(Context context) {
		return get(context, "username", null);
	}

	public static void setusername(Context context, String value) {
		set(context, "username", value);
	}

	/** The password as its MD5 hex digest. */
	public static String getpassword(Context context) {
		return get(context, "password", null);
	}

	public static void setpassword(Context context, String value) {
		set(context, "password", value);
	}

	public static String getuserid(Context context) {
		return get(context, "userid", null);
	}

	public static void setuserid(Context context, String value) {
		set(context, "userid", value);
	}

	/** The JSON array that the login answer carries; empty while nobody is logged in. */
	public static String getuserinfojson(Context context) {
		return get(context, "userinfojson", "");
	}

	public static void setuserinfojson(Context context, String value) {
		set(context, "userinfojson", value);
	}

	public static void setTrueName(Context context, String value) {
		set(context, "truename", value);
	}

	public static void settelnum(Context context, String value) {
		set(context, "telnum", value);
	}

	public static void setaddress(Context context, String value) {
		set(context, "address", value);
	}

	public static void setemail(Context context, String value) {
		set(context, "email", value);
	}

	public static void setidCard(Context context, String value) {
		set(context, "idCard", value);
	}

	public static void setpotraitImgAdd(Context context, String value) {
		set(context, "potraitImgAdd", value);
	}

	public static String getCurrentCity(Context context) {
		return get(context, "currentCity", null);
	}

	public static void setCurrentCity(Context context, String value) {
		set(context, "currentCity", value);
	}

	/** The current region as Gson JSON of QuHua. */
	public static String get_QuHuaJson(Context context) {
		return get(context, "QuHuaJson", null);
	}

	public static void set_QuHuaJson(Context context, String value) {
		set(context, "QuHuaJson", value);
	}

	/** The top-level region as Gson JSON of QuHua. */
	public static String get_QuHuaJson_DingJi(Context context) {
		return get(context, "QuHuaJson_DingJi", null);
	}

	public static void set_QuHuaJson_DingJi(Context context, String value) {
		set(context, "QuHuaJson_DingJi", value);
	}

	public static void set_IsDaiBan(Context context, boolean value) {
		sp(context).edit().putBoolean("IsDaiBan", value).commit();
	}

	public static int get_GR(Context context) {
		return sp(context).getInt("GR", 0);
	}

	public static int get_QY(Context context) {
		return sp(context).getInt("QY", 0);
	}

	/** False after a web-service call could not reach the server, true after one got an answer. */
	public static boolean get_WSisOK(Context context) {
		return sp(context).getBoolean("WSisOK", true);
	}

	public static void set_WSisOK(Context context, boolean value) {
		sp(context).edit().putBoolean("WSisOK", value).commit();
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isCellphone(String str) {
		return str != null && str.matches("1\\d{10}");
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
