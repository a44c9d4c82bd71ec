/*
 * Turns each platform web-service method into a form POST and a parsed BaseEntity. Every public
 * wrapper hands its own method name to call. call builds the URL from the stored IP, PORT and
 * Platform, flattens both parameter maps with pairs, and sends them through post and execute. call
 * also records in the WSisOK preference whether the server answered. A failure to reach the
 * server, or a non-200 status, comes back as a BaseEntity with state 0 rather than an exception,
 * while a malformed JSON answer escapes as JSONException.
 */
package com.controller.webservice;

import android.content.Context;

import com.tordatec.model.BaseEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service platform's web-service calls. Each posts both parameter maps to
 * http://IP:PORT/Platform/services/&lt;service&gt;/&lt;method&gt; and reads the JSON answer into a
 * BaseEntity. A server that cannot be reached gives state 0 and marks the web service as not OK.
 */
public class WSClient {
	/**
	 * The server settings are read again on every call, so a changed IP or PORT takes effect on
	 * the next request.
	 */
	private final Context context;

	public WSClient(Context context) {
		this.context = context;
	}

	/**
	 * The wrappers differ only in the method segment of the URL; service names the path part
	 * before it, such as serviceBaseService.
	 */
	public BaseEntity checkLogin(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "checkLogin", params, params_int);
	}

	public BaseEntity getApkVersion(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "getApkVersion", params, params_int);
	}

	public BaseEntity getAreaByParentId(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "getAreaByParentId", params, params_int);
	}

	public BaseEntity getDepartmentsByAreaId(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "getDepartmentsByAreaId", params, params_int);
	}

	public BaseEntity getGuideList(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "getGuideList", params, params_int);
	}

	public BaseEntity getGuideListByCondition(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "getGuideListByCondition", params, params_int);
	}

	public BaseEntity getGuideTypeByType(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "getGuideTypeByType", params, params_int);
	}

	public BaseEntity getMyDoList(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "getMyDoList", params, params_int);
	}

	public BaseEntity getNewUserValidCode(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "getNewUserValidCode", params, params_int);
	}

	public BaseEntity getNoticeContent(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "getNoticeContent", params, params_int);
	}

	public BaseEntity getNoticeList(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "getNoticeList", params, params_int);
	}

	public BaseEntity modifyPass(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "modifyPass", params, params_int);
	}

	public BaseEntity userBindTel(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "userBindTel", params, params_int);
	}

	public BaseEntity userReg(String service, Map<String, String> params, Map<String, Integer> params_int) throws JSONException {
		return call(service, "userReg", params, params_int);
	}

	private BaseEntity call(String service, String method, Map<String, String> params, Map<String, Integer> params_int)
			throws JSONException {
		String answer;
		try {
			answer = post(Constants.getPicUrl(context) + "services/" + service + "/" + method, pairs(params, params_int));
		} catch (IOException e) {
			// Reached on timeouts, refused connections and non-200 statuses alike, since post
			// turns a bad status into IOException.
			SharePferenceUtil.set_WSisOK(context, false);
			BaseEntity baseEntity = new BaseEntity();
			baseEntity.setState(0);
			baseEntity.setMsg("无法连接服务器");
			return baseEntity;
		}
		// Set before parsing, so a server that answers with text that is not JSON still counts as
		// reachable while the JSONException propagates.
		SharePferenceUtil.set_WSisOK(context, true);
		JSONObject json = new JSONObject(answer);
		BaseEntity baseEntity = new BaseEntity();
		// optInt yields 0 when state is missing or not a number, so such an answer reads as a
		// failure to callers that test for state 1.
		baseEntity.setState(json.optInt("state"));
		// isNull covers both an absent key and JSON null. getString turns any other value into its
		// text, so a content holding a JSON array comes back as that array's JSON string.
		baseEntity.setMsg(json.isNull("msg") ? null : json.getString("msg"));
		baseEntity.setContent(json.isNull("content") ? null : json.getString("content"));
		baseEntity.setCount(json.optInt("count"));
		baseEntity.setUserid(json.isNull("userid") ? null : json.getString("userid"));
		return baseEntity;
	}

	/** The non-null entries of the maps as form parameters, in order. */
	public static List<NameValuePair> pairs(Map<?, ?>... maps) {
		// Entries with null values are dropped, and keys and values pass through String.valueOf.
		// For example, params_int {pageNum=2, pageSize=10} becomes the pairs pageNum=2 and
		// pageSize=10. Order within each map follows that map's own iteration order.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map<?, ?> map : maps) {
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				if (entry.getValue() != null) {
					pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
				}
			}
		}
		return pairs;
	}

	/** Sends the request with a 5 s connect and 10 s read timeout. */
	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		// Timeouts are in milliseconds, and a fresh client is made for each request.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		return new DefaultHttpClient(httpParams).execute(request);
	}

	private static String post(String url, List<NameValuePair> pairs) throws IOException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		HttpResponse response = execute(httpPost);
		// Any status other than 200, such as 500, becomes an IOException that call reports as
		// state 0.
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
		}
		// The body is decoded as UTF-8, matching the form entity's encoding.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
