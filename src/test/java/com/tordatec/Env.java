package com.tordatec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.controller.webservice.SharePferenceUtil;
import com.sun.net.httpserver.HttpServer;
import com.tordatec.communservice.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

/** The tests' host: the stand-in server in-process, the app's settings pointed at it, the main looper. */
public final class Env {
	public static PlatformServer server;

	/** Starts a fresh stand-in server on a free port and points the app's settings at it. */
	public static PlatformServer start() {
		server = PlatformServer.start(0);
		ctx().getSharedPreferences(SharePferenceUtil.FILE, Context.MODE_PRIVATE).edit()
				.putString("PORT", String.valueOf(server.port()))
				.putString("WeatherUrl", "http://127.0.0.1:" + server.port() + "/weather").commit();
		return server;
	}

	/** Points the app's settings at a server on a free port that answers every request 200 with a body that is not JSON. */
	public static void garbageServer() {
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.createContext("/", ex -> {
				ex.sendResponseHeaders(200, 8);
				ex.getResponseBody().write("not json".getBytes(StandardCharsets.UTF_8));
				ex.close();
			});
			s.start();
			ctx().getSharedPreferences(SharePferenceUtil.FILE, Context.MODE_PRIVATE).edit()
					.putString("PORT", String.valueOf(s.getAddress().getPort())).commit();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	public static void stop() {
		server.stop();
	}

	/** Idles the main looper until cond holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A connected Wi-Fi network (true) or a connected mobile one (false) as the active network. */
	public static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks and waits for the toast to change to the expected text. */
	public static void clickForToast(Activity a, int id, String toast) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** On the registration screen: asks for a code and types the one the server sent to the phone. */
	@SuppressWarnings("unchecked")
	public static String typeSentCode(Activity reg, String tel) {
		clickForToast(reg, R.id.btn_get_yanzhengma, "验证码已发送");
		String code = (String) ((Map<String, Object>) server.data.get("validCodes")).get(tel);
		type(reg, R.id.edit_msgcode, code);
		return code;
	}

	/** The next screen the activity starts, once it has started one. */
	public static Intent next(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The rows of the screen's listView_data, once it has an adapter and no page is loading. */
	public static List<String> rows(Activity a) {
		ListView lv = a.findViewById(R.id.listView_data);
		waitFor(() -> lv.getAdapter() != null && lv.getFooterViewsCount() == 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(String.valueOf(lv.getAdapter().getItem(i)));
		}
		return names;
	}

	/** Scrolls the list to its last row. */
	public static void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getAdapter().getCount() - 1);
		lv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 320, 400);
	}

	public static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}
}
