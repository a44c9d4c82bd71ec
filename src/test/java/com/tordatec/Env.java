package com.tordatec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.controller.webservice.SharePferenceUtil;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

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

	public static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}
}
