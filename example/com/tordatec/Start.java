// The README's start: does the host's part for the app under Robolectric, against the running
// stand-in server (java stubs/server/stubserver/PlatformServer.java), and prints what the 我要办
// screen shows. It asserts nothing.
package com.tordatec;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.controller.webservice.SharePferenceUtil;
import com.tordatec.communservice.MainActivity;
import com.tordatec.communservice.WoYaoBan_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs under Robolectric, so the app's activities, preferences and system services work inside the
 * JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The port comes from -Dport and falls back to 8090, the same default
		// SharePferenceUtil.get_PORT uses.
		String port = System.getProperty("port", "8090");
		app.getSharedPreferences(SharePferenceUtil.FILE, Context.MODE_PRIVATE).edit().putString("PORT", port)
				.putString("WeatherUrl", "http://127.0.0.1:" + port + "/weather").commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network, so NetworkCheck.isWifi answers true.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		System.setProperty("baidu.location.city", System.getProperty("city", "武汉市"));
		// Robolectric has already created the application; running onCreate again repeats its
		// start-up now that the port, network and city property are set.
		RuntimeEnvironment.getApplication().onCreate();

		Robolectric.buildActivity(MainActivity.class).setup();
		// The tab host would start the tab MainActivity opens on; Robolectric runs no tab contents.
		WoYaoBan_Activity woYaoBan = Robolectric.buildActivity(WoYaoBan_Activity.class).setup().get();
		// 150 rounds of 20 ms give background threads about three seconds to finish their
		// requests, and each idle runs the Handler messages they posted to the main looper.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		print(woYaoBan.getWindow().getDecorView(), "");
	}

	/**
	 * Walks only visible views and prints non-empty text. An adapter view's rows are built afresh
	 * from its adapter and indented two more spaces, while other groups keep the same indent, so a
	 * list with three rows prints three indented lines.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
