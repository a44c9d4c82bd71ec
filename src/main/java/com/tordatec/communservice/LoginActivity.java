/*
 * Collects a user name and password and sends the password's MD5 digest to checkLogin on a worker
 * thread. A progress dialog shows until the answer returns through handler on the main thread. On
 * success the name, digest and login JSON go into SharePferenceUtil. If the caller passed an ORDER
 * extra, the user is sent on to the reservation screen with its extras before this screen closes.
 * A failure only shows the server's message.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.controller.webservice.SharePferenceUtil;
import com.controller.webservice.WSClient;
import com.tordatec.controller.utils.MD5_JiaMi;
import com.tordatec.controller.utils.MyApp;
import com.tordatec.model.BaseEntity;
import com.tordatec.order.activity.ToReservationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 用户登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private ImageView top_back = null;
	private TextView txt_city_center = null;
	private EditText edit_userName = null;
	private EditText edit_password = null;
	private RelativeLayout layout_login = null;
	private TextView txt_register = null;
	private MyApp myapp = null;
	private ProgressDialog dialog = null;
	private WSClient wsClient = null;
	/**
	 * Kept in fields because handler stores them after a successful login; password holds the
	 * digest, not the typed text.
	 */
	private String userName = null;
	private String password = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zf_login_layout);
		viewInited();
		wsClient = new WSClient(this);
	}

	private void viewInited() {
		myapp = new MyApp(this);
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		txt_city_center = (TextView) findViewById(R.id.txt_city_center);
		txt_city_center.setText("用户登录");
		edit_userName = (EditText) findViewById(R.id.edit_userName);
		edit_password = (EditText) findViewById(R.id.edit_password);
		layout_login = (RelativeLayout) findViewById(R.id.layout_login);
		layout_login.setOnClickListener(this);
		txt_register = (TextView) findViewById(R.id.txt_register);
		txt_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.txt_register:
			startActivity(new Intent(this, UserRegister_Activity.class));
			break;
		case R.id.layout_login:
			// Both fields are trimmed, so input of only spaces counts as empty and stops with a
			// toast.
			userName = edit_userName.getText().toString().trim();
			String pwd = edit_password.getText().toString().trim();
			if (userName.equals("")) {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pwd.equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the digest leaves this method, both in the request and later in the
			// preferences.
			password = MD5_JiaMi.MD5(pwd);
			checkLogin(userName, password);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录校验
	 */
	private void checkLogin(final String userName, final String password) {
		// Shown before the thread starts; handler closes it whatever the result.
		dialog = myapp.dialog(this, "正在登录...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();
				params.put("userName", userName);
				params.put("userPassword", password);
				try {
					BaseEntity baseEntity = wsClient.checkLogin("serviceBaseService", params, params_int);
					Message msg = Message.obtain();
					// Any state but 1 counts as failure. That includes the state 0 WSClient
					// returns when the server cannot be reached, whose message the toast then
					// shows.
					msg.what = baseEntity.getState() == 1 ? 1 : 0;
					msg.obj = baseEntity;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread with the activity, so its toasts and activity starts run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			myapp.close(dialog);
			BaseEntity baseEntity = (BaseEntity) msg.obj;
			switch (msg.what) {
			case 0:// 登录失败
				Toast.makeText(LoginActivity.this, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			case 1:// 登录成功
				// The answer's content, the login JSON, is stored unchanged for the account
				// screen.
				String userinfojson = baseEntity.getContent();
				SharePferenceUtil.setusername(LoginActivity.this, userName);
				SharePferenceUtil.setpassword(LoginActivity.this, password);
				SharePferenceUtil.setuserinfojson(LoginActivity.this, userinfojson);
				UserRegister_Activity.setUserId(LoginActivity.this, userinfojson);
				Bundle bundle = getIntent().getExtras();
				// The whole bundle is forwarded, so the reservation screen gets back every extra
				// it sent.
				if (bundle != null && bundle.containsKey("ORDER")) {
					// 从预约进入：登录后继续预约
					Intent intent = new Intent(LoginActivity.this, ToReservationActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// Runs whether or not a reservation follows, so the login screen does not stay
				// beneath it.
				finish();
				break;
			default:
				break;
			}
		}
	};
}
