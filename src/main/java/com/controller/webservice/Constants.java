package com.controller.webservice;

import android.content.Context;
import android.os.Environment;

public class Constants {
	/** The app's folder on external storage, for downloaded pictures and APKs. */
	public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/communservice/";

	/** The server's base address, "http://IP:PORT/Platform/". */
	public static String getPicUrl(Context context) {
		return "http://" + SharePferenceUtil.get_IP(context) + ":" + SharePferenceUtil.get_PORT(context) + "/"
				+ SharePferenceUtil.get_Platform(context) + "/";
	}
}
