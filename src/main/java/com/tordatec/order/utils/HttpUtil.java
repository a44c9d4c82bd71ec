/*
 * Sends a GET or POST for a bean's method on a new thread per call and posts the result back
 * through the handler. A 200 reply has its body stored into the bean with setResult before
 * processSuccess receives that same bean; any other status goes to processFail and any thrown
 * exception to processException. The listener is read only when the result is posted, so one set
 * after the call but before the reply still gets it.
 */
package com.tordatec.order.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.controller.webservice.Constants;
import com.controller.webservice.WSClient;
import com.tordatec.order.base.SuccessBean;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;

/**
 * The appointment system's calls: http://IP:PORT/Platform/ + the bean's method + the parameters.
 * Each screen has its own instance, and the answer reaches that screen's listener on the main
 * thread.
 */
public class HttpUtil {

	public interface OnHandleListener {
		void processSuccess(SuccessBean successBean);

		void processFail(int errorCode);

		void processException();
	}

	private final Context context;
	/**
	 * Bound to the main looper, so posts from the worker thread run on the UI thread whatever
	 * thread made the call.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnHandleListener listener = null;

	private HttpUtil(Context context) {
		this.context = context;
	}

	public static HttpUtil getIntence(Context context) {
		return new HttpUtil(context);
	}

	public void setOnHandleListener(OnHandleListener listener) {
		this.listener = listener;
	}

	public void callServiceGet(SuccessBean bean, Map<String, Object> params) {
		// The encoded parameters are appended right after the method with no "?" added, so with
		// params {day=1} a method "getDate?" ends the URL in getDate?day=1.
		call(bean, new HttpGet(Constants.getPicUrl(context) + bean.getMethod()
				+ URLEncodedUtils.format(WSClient.pairs(params), "UTF-8")));
	}

	public void callServicePost(SuccessBean bean, Map<String, Object> params) {
		HttpPost httpPost = new HttpPost(Constants.getPicUrl(context) + bean.getMethod());
		// Parameters go in the form body, UTF-8 encoded, and not in the URL.
		httpPost.setEntity(new UrlEncodedFormEntity(WSClient.pairs(params), StandardCharsets.UTF_8));
		call(bean, httpPost);
	}

	private void call(final SuccessBean bean, final HttpUriRequest request) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = WSClient.execute(request);
					// Read on the worker thread and kept final so the posted runnable can use it.
					final int status = response.getStatusLine().getStatusCode();
					if (status == 200) {
						// The body is read only on 200; for other statuses the bean keeps whatever
						// result it had.
						bean.setResult(EntityUtils.toString(response.getEntity(), "UTF-8"));
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener == null) {
								return;
							}
							if (status == 200) {
								listener.processSuccess(bean);
							} else {
								listener.processFail(status);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.processException();
							}
						}
					});
				}
			}
		}).start();
	}
}
