/*
 * Writes a debug-level message to the Android log under the given tag.
 */
package com.tordatec.controller.utils;

import android.util.Log;

public class LogUtils {
	public static void ShowMN(String tag, String msg) {
		Log.d(tag, msg);
	}
}
