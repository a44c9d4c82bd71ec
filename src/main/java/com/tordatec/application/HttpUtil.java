/*
 * Fetches weather data on a new background thread and reports back through a caller-supplied
 * Handler. The city and base URL come from SharePferenceUtil, and the city is URL-encoded as UTF-8
 * and sent as the location query parameter, with JSON output requested. A status of 200 posts
 * WEATHER_OK with the response body as a String in obj; any other status or any exception posts an
 * empty WEATHER_NO message.
 */
package com.tordatec.application;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.controller.webservice.SharePferenceUtil;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	public static final int SC_OK = 102;
	public static final int SC_NO = 103;
	public static final String TAG = "HttpUtil";

	public static final int WEATHER_OK = 104;
	public static final int WEATHER_NO = 105;

	/**
	 * Returns at once; the result arrives later on the thread of the handler's Looper, so callers
	 * must handle both WEATHER_OK and WEATHER_NO.
	 */
	public static void getWeatherData(final Context context,
			final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
					String city = SharePferenceUtil.getCurrentCity(context);
					String strcity = URLEncoder.encode(city,"UTF-8");
					String httpUrl = SharePferenceUtil.get_WeatherUrl(context) + "?location="+strcity+"&output=json&ak=YOUR_BAIDU_AK";
					HttpGet httpRequest = new HttpGet(httpUrl);
					HttpClient httpclient = new DefaultHttpClient();
					HttpParams params = new BasicHttpParams();
					// Connecting and reading each wait at most 5000 ms, so an unreachable server
					// ends in the WEATHER_NO path.
					HttpConnectionParams.setConnectionTimeout(params, 5000);
					HttpConnectionParams.setSoTimeout(params, 5000);
					httpRequest.setParams(params);
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String results = EntityUtils.toString(httpResponse
								.getEntity());
						Message message = new Message();
						message.what = WEATHER_OK;
						message.obj = results;
						handler.sendMessage(message);
					}else{
						handler.sendEmptyMessage(WEATHER_NO);
					}
					// Closes this request's connection, read or not.
					httpclient.getConnectionManager().shutdown();

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(WEATHER_NO);
				}
			}
		}).start();
	}
}
