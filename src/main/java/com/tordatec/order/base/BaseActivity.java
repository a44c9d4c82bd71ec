/*
 * Base for activities: it gets an HttpUtil in onCreate, binds the title view and runs the
 * subclass's initView inside setContentView, and offers helpers for toasts, a fade-in, navigation
 * and JSON parsing. Because initView runs from setContentView, subclass views exist only once a
 * layout has been set. The HttpUtil exception and failure callbacks do nothing unless a subclass
 * overrides them.
 */
package com.tordatec.order.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tordatec.communservice.R;
import com.tordatec.order.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity implements
		HttpUtil.OnHandleListener {

	public HttpUtil httpUtil = null;
	public TextView tv_title = null;// 标题

	private Toast mToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtil = HttpUtil.getIntence(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// tv_title is looked up before initView so subclasses can call setTitle there; if the
		// layout has no R.id.tv_title it stays null and setTitle does nothing.
		tv_title = (TextView) findViewById(R.id.tv_title);
		initView();
	}

	public abstract void initView();

	public void setTitle(String t) {
		if (tv_title != null) {
			tv_title.setText(t);
		}
	}

	public void showToast(String msg) {
		if (msg == null || msg.equals("")) {
			return;
		}

		// Cancelling the previous toast stops messages from queuing up behind each other.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void setViewAnim(View view) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
		alphaAnimation.setDuration(1000);
		view.startAnimation(alphaAnimation);
	}

	/**
	 * 跳转
	 * @param para 依次为 Class<?> 目标页面, Bundle 传递参数, boolean 是否结束当前页面；后两项可不传
	 * */
	public void jumpTo(Object... para) {
		// Example: jumpTo(Next.class, bundle, true) starts Next with the bundle's extras and then
		// finishes this activity, while jumpTo(Next.class) only starts it; with no arguments
		// nothing happens, and wrong types in the slots throw ClassCastException.
		int paraCount = para.length;
		if (paraCount > 0) {
			Class<?> class1 = (Class<?>) para[0];
			Intent intent = new Intent(BaseActivity.this, class1);
			if (paraCount > 1) {
				Bundle bundle = (Bundle) para[1];
				if (bundle != null) {
					// 设置传递参数
					intent.putExtras(bundle);
				}
			}
			startActivity(intent);
			if (paraCount > 2) {
				boolean isFinish = (Boolean) para[2];
				if (isFinish) {
					finish();
				}
			}
		}
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	public void processException() {
	}

	@Override
	public void processFail(int errorCode) {
	}

	public <T> List<T> parseJsonToList(String json, Class<T> class1) {
		Gson gson = new Gson();
		String str = "";
		// Each element is read as a string and mapped by Gson; on a JSONException the error is
		// logged and the items parsed so far are returned.
		List<T> list = new ArrayList<T>();
		try {
			JSONArray jsonarray = new JSONArray(json);
			for (int i = 0; i < jsonarray.length(); i++) {
				str = jsonarray.getString(i);
				T t = gson.fromJson(str, class1);
				list.add(t);
			}
		} catch (JSONException e) {
			Log.e(class1.getName(), "JSONException:JSONArray解析异常{ " + json + " }");
		}
		return list;
	}

	public <T> T parseJsonListToT(String json, Class<T> class1) {
		Gson gson = new Gson();
		String str = "";
		try {
			JSONArray jsonarray = new JSONArray(json);
			// 取第一个
			if (jsonarray.length() > 0) {
				str = jsonarray.getString(0);
			}
		} catch (JSONException e) {
			Log.e(class1.getName(), "JSONException:JSONArray解析异常{ " + json + " }");
		}
		return gson.fromJson(str, class1);
	}

	public <T> T parseJsonToT(String json, Class<T> class1) {
		Gson gson = new Gson();
		return gson.fromJson(json, class1);
	}

	public String parseJsonToStr(String json, String name) {
		String str = null;
		try {
			JSONObject jsonobject = new JSONObject(json);
			// A missing key, a JSON null or unparsable input all give null rather than an
			// exception.
			if (!jsonobject.isNull(name)) {
				str = jsonobject.getString(name);
			}
		} catch (JSONException e) {
			Log.e("BaseActivity", "JSONException:JSONObject解析异常{ " + json + " }");
		}
		return str;
	}

	public int parseJsonToInt(String json, String name) {
		// Starts at 1, so a missing or null key, or unparsable JSON, returns 1.
		int result = 1;
		try {
			JSONObject jsonobject = new JSONObject(json);
			if (!jsonobject.isNull(name)) {
				result = jsonobject.getInt(name);
			}
		} catch (JSONException e) {
			Log.e("BaseActivity", "JSONException:JSONObject解析异常{ " + json + " }");
		}
		return result;
	}

}
