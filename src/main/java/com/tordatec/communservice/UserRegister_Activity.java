/*
 * Runs a user sign-up screen. It checks a phone number before asking the web service to send a
 * verification code, validates the filled-in form, posts the registration and then logs the new
 * user in. Each network call runs on a new worker thread and reports back by sending a Message
 * with a numeric what code to the shared handler, which updates the UI. The calls follow a fixed
 * order: the register branch of onClick calls userReg, the handler's success branch (what 1)
 * stores the account and calls checkLogin, and its login-success branch (what 6) stores the
 * profile through setUserId and opens MainActivity. The fields userName and userInfo are written
 * in onClick and read later by the handler, so they must still hold the submitted values when the
 * replies arrive.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.controller.webservice.Constants;
import com.controller.webservice.SharePferenceUtil;
import com.controller.webservice.WSClient;
import com.tordatec.controller.utils.AnimationUtil;
import com.tordatec.controller.utils.CountButton;
import com.tordatec.controller.utils.MD5_JiaMi;
import com.tordatec.controller.utils.MyApp;
import com.tordatec.model.BaseEntity;
import com.tordatec.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back arrow, the code button and the register layout, and
 * onClick dispatches them by view id.
 */
public class UserRegister_Activity extends Activity implements View.OnClickListener {
	private ImageView top_back = null;
	private TextView txt_city_center = null;
	private TextView txt_getcode = null;
	private EditText edit_userName = null;
	private EditText edit_password = null;
	private EditText edit_userTelNum = null;
	private EditText edit_userEmail = null;
	private EditText edit_userTrueName = null;
	private EditText edit_address = null;
	private EditText edit_userCardId = null;
	private RelativeLayout layout_Register = null;
	private Animation animation = null;
	private MyApp myapp = null;
	private ProgressDialog dialog = null;
	private WSClient wsClient = null;
	private UserInfo userInfo = null;
	private CountButton btn_get_yanzhengma = null;
	private EditText edit_msgcode = null;
	/**
	 * Static, so the latest phone-format result is shared by every instance of this activity; it
	 * is rewritten just before each read, by the focus listener and by both onClick branches.
	 */
	private static boolean state_phoneNum;

	/**
	 * Trimmed copies of the form inputs taken in the register branch of onClick; the handler later
	 * reads userName from here when it logs in.
	 */
	private String userName;
	private String password;
	private String userTelNum;
	private String userEmail;
	private String userTrueName;
	private String address;
	private String cardID;
	/**
	 * Refreshed from SharePferenceUtil.get_WSisOK right before each check, so a stale value is
	 * never used.
	 */
	private boolean net_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zf_main_register_layout);
		viewInited();

		// Created after viewInited; only the worker threads started from clicks use it, and clicks
		// cannot arrive before onCreate returns.
		wsClient = new WSClient(this);
	}

	private void viewInited()
	{
		myapp = new MyApp(this);
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		txt_city_center = (TextView) findViewById(R.id.txt_city_center);
		txt_city_center.setText("用户注册");
		edit_userName = (EditText) findViewById(R.id.edit_userName);
		edit_userTelNum = (EditText) findViewById(R.id.edit_userTelNum);
		edit_userEmail = (EditText) findViewById(R.id.edit_userEmail);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_userTrueName = (EditText) findViewById(R.id.edit_userTrueName);
		edit_userCardId = (EditText) findViewById(R.id.edit_userCardId);
		layout_Register = (RelativeLayout) findViewById(R.id.layout_Register);
		layout_Register.setOnClickListener(this);
		edit_address = (EditText) findViewById(R.id.edit_address);
		btn_get_yanzhengma = (CountButton) findViewById(R.id.btn_get_yanzhengma);
		// Sets the code button's two labels and its length through chained CountButton setters.
		btn_get_yanzhengma.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(45000);
		btn_get_yanzhengma.setOnClickListener(this);
		edit_msgcode = (EditText) findViewById(R.id.edit_msgcode);
		txt_getcode = (TextView) findViewById(R.id.txt_getcode);
		txt_getcode.setVisibility(View.INVISIBLE);
		// Checks the phone number when the field loses focus, so the code button is enabled or
		// disabled before the user taps it; an empty number or no network only shows a toast and
		// leaves the button state as it was.
		edit_userTelNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					net_flag = SharePferenceUtil
							.get_WSisOK(UserRegister_Activity.this);
					if (net_flag)
					{
						String telNum = edit_userTelNum.getText().toString()
								.trim();
						if (telNum == null || telNum.equals(""))
						{
							Toast.makeText(UserRegister_Activity.this, "手机号码不能为空",
									Toast.LENGTH_SHORT).show();
							return;
						}
						state_phoneNum = SharePferenceUtil
								.isCellphone(telNum);

						if (state_phoneNum)
						{
							btn_get_yanzhengma.setStateClick(true);
						}
						else
						{
							btn_get_yanzhengma.setStateClick(false);
							Toast.makeText(UserRegister_Activity.this,
									"抱歉，手机号格式不正确", Toast.LENGTH_SHORT)
									.show();
						}
					}
					else
					{
						Toast.makeText(
								UserRegister_Activity.this,
								getResources().getString(R.string.no_network),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_get_yanzhengma:
			// Repeats the focus check because the user can tap the button without leaving the
			// phone field; only a number that passes isCellphone reaches getNewUserValidCode.
			net_flag = SharePferenceUtil.get_WSisOK(this);
			if (net_flag)
			{
				String telNum = edit_userTelNum.getText().toString().trim();
				Log.e("telNum", telNum);
				if (telNum == null || telNum.equals(""))
				{
					Toast.makeText(UserRegister_Activity.this, "手机号码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				state_phoneNum = SharePferenceUtil.isCellphone(telNum);

				if (state_phoneNum)
				{
					btn_get_yanzhengma.setStateClick(true);
					getNewUserValidCode(telNum);
				}
				else
				{
					btn_get_yanzhengma.setStateClick(false);
					Toast.makeText(UserRegister_Activity.this, "抱歉，手机号格式不正确",
							Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(UserRegister_Activity.this,
						getResources().getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_Register:
			// The press animation starts before any validation, so the tap gets feedback even when
			// a check then fails.
			animation = new AnimationUtil(this).getAlphaAnimation(this, 1);
			layout_Register.startAnimation(animation);
//			进行非空验证
			net_flag = SharePferenceUtil.get_WSisOK(this);
			if (net_flag)
			{
				// The SMS code is checked first, so an empty code is reported before any other
				// empty field.
				String edt_strcode = edit_msgcode.getText().toString().trim();
				if (edt_strcode.equals(""))
				{
					Toast.makeText(UserRegister_Activity.this,
							"验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				userName = edit_userName.getText().toString().trim();
				password = edit_password.getText().toString().trim();
				userTelNum = edit_userTelNum.getText().toString().trim();
				userEmail = edit_userEmail.getText().toString().trim();
				userTrueName = edit_userTrueName.getText().toString().trim();
				address = edit_address.getText().toString().trim();
				cardID = edit_userCardId.getText().toString().trim();
				// This combined test only decides whether some field is empty; the else-if chain
				// then reports the first empty one in the order name, password, phone, email, real
				// name, ID card, address. Example: with email and address both blank, only the
				// email toast appears.
				if (password == null || password.equals("")
						|| userTelNum == null || userTelNum.equals("")
						|| userName == null || userName.equals("")
						|| userEmail == null || userEmail.equals("")
						|| address == null || address.equals("") || cardID == null
						|| cardID.equals("") || userTrueName == null
						|| userTrueName.equals(""))
				{
					if (userName == null || userName.equals(""))
					{
						Toast.makeText(UserRegister_Activity.this, "登录帐号不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					else if (password == null || password.equals(""))
					{
						Toast.makeText(UserRegister_Activity.this, "登录密码不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					else if (userTelNum == null || userTelNum.equals(""))
					{
						Toast.makeText(UserRegister_Activity.this, "联系电话不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					else if (userEmail == null || userEmail.equals(""))
					{
						Toast.makeText(UserRegister_Activity.this, "邮箱地址不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					else if (userTrueName == null || userTrueName.equals(""))
					{
						Toast.makeText(UserRegister_Activity.this, "真实姓名不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					else if (cardID == null || cardID.equals(""))
					{
						Toast.makeText(UserRegister_Activity.this, "身份证号码不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					else if (address == null || address.equals(""))
					{
						Toast.makeText(UserRegister_Activity.this, "联系地址不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else
				{
					// The email result is computed first but the phone result is reported first,
					// so a bad phone number hides a bad email.
					boolean isEmail = SharePferenceUtil
							.isEmail(userEmail);
					state_phoneNum = SharePferenceUtil.isCellphone(userTelNum);
					
					if (!state_phoneNum)
					{
						Toast.makeText(UserRegister_Activity.this, "手机号码不正确，请重新输入",
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (isEmail)
					{
						// userInfo keeps the plaintext password; the handler hashes it again on
						// success, which gives the same MD5 value that is sent here.
						userInfo = new UserInfo();
						userInfo.setUserName(userName);
						userInfo.setPassword(password);
						userInfo.setEmail(userEmail);
						userInfo.setTelnum(userTelNum);
						userInfo.setTruename(userTrueName);
						userInfo.setAddress(address);
						userInfo.setIDCard(cardID);
						 // Only the value passed to userReg is hashed, so on this path the request
						 // carries the MD5 string rather than the typed password.
						 password = MD5_JiaMi.MD5(password);
						 
						userReg(userName, password, userTelNum, userEmail,
								userTrueName, edt_strcode, address, cardID);
					}
					else
					{
						Toast.makeText(UserRegister_Activity.this,
								"抱歉，邮箱格式不正确", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else
			{
				Toast.makeText(UserRegister_Activity.this,
						getResources().getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 联系电话绑定
	private void userBindTel(final String userIdStr, final String telNum) {
		dialog = myapp.dialog(this, "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();
				params.put("userIdStr", userIdStr);
				params.put("telNum", telNum);
				try {
					BaseEntity baseEntity = wsClient.userBindTel(
							"serviceBaseService", params, params_int);
					int state = baseEntity.getState();
					if (state == 0) {// 失败
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						handler.sendMessage(msg);// 发送
					} else if (state == 1) {// 成功
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						handler.sendMessage(msg);// 发送
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 验证手机号码是否存在并返回验证码
	private void getNewUserValidCode(final String userTel) {
		// No progress dialog is opened for this request, so the handler's what 2 and 3 branches do
		// not close one.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Prepares a Looper on this worker thread; loop() is never called, so the thread
				// ends when run returns.
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();
				params.put("userTel", userTel);
				try {
					BaseEntity baseEntity = wsClient.getNewUserValidCode(
							"serviceBaseService", params, params_int);
					// Only states 0 and 1 are mapped, to what 2 and 3; any other state sends no
					// message and the user sees nothing.
					int state = baseEntity.getState();
					if (state == 0) {// 失败
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = baseEntity;
						handler.sendMessage(msg);// 发送
					} else if (state == 1) {// 成功
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 3;
						handler.sendMessage(msg);// 发送
					}
				} catch (JSONException e) {
					// Reuses the failure branch what 2 with a locally built entity, so the toast
					// shows "加载失败" and the code field is cleared.
					sendParseFailure(2);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 用户注册接口
	 * 
	 * @param userName
	 * @param password
	 * @param userTelNum
	 * @param userEmail
	 * @param userTrueName
	 * @param code
	 * @param address
	 * @param cardID
	 */
	private void userReg(final String userName, final String password,
			final String userTelNum, final String userEmail,
			final String userTrueName, final String code, final String address,
			final String cardID) {
		// The dialog reference is kept in the shared field; only the handler's case 0 or case 1
		// closes it.
		dialog = myapp.dialog(this, "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();
				params.put("userName", userName);
				params.put("password", password);
				params.put("userTelNum", userTelNum);
				params.put("userEmail", userEmail);
				params.put("userTrueName", userTrueName);
				params.put("code", code);
				params.put("address", address);
				// The server expects the ID card under the key userCardno.
				params.put("userCardno", cardID);
				try {
					BaseEntity baseEntity = wsClient.userReg(
							"serviceBaseService", params, params_int);
					int state = baseEntity.getState();
					if (state == 0) {// 注册失败
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = baseEntity;
						handler.sendMessage(msg);// 发送
					} else if (state == 1) {// 注册成功
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 1;
						handler.sendMessage(msg);// 发送
					}
				} catch (JSONException e) {
					// Routes a parse failure to case 0, so the dialog closes and the toast shows
					// the failure prefix followed by "加载失败".
					sendParseFailure(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so it binds to the main Looper and handleMessage runs there, where views and toasts may be
	 * touched. Codes: 0 and 1 are registration failed or succeeded, 2 and 3 are the code request
	 * failed or sent, 5 and 6 are login failed or succeeded.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseEntity baseEntity = null;
			String Msg = null;
			switch (msg.what) {
			case 0://用户注册失败
				myapp.close(dialog);
				baseEntity = (BaseEntity) msg.obj;
				Toast.makeText(UserRegister_Activity.this,
						"注册失败" + baseEntity.getMsg(), Toast.LENGTH_LONG)
						.show();
				break;

			case 1://用户注册成功
				myapp.close(dialog);
				baseEntity = (BaseEntity) msg.obj;
				// The registration reply carries the new user id, which is saved before the login
				// request starts.
				String userid = baseEntity.getUserid();
				SharePferenceUtil.setuserid(UserRegister_Activity.this, userid);

				SharePferenceUtil.setusername(UserRegister_Activity.this,
						userInfo.getUserName());
				
				// Recomputes MD5 from the plaintext kept in userInfo; for a typed password "abc",
				// both this value and the one sent by userReg are MD5("abc"), so login checks the
				// same hash that registration stored.
				String password01 = userInfo.getPassword();
				password01 = MD5_JiaMi.MD5(password01);
				SharePferenceUtil.setpassword(UserRegister_Activity.this,
						password01);
				//注册成功后进行登录操作
				checkLogin(userName, password01);
				break;

			case 2://获取验证码失败
				baseEntity = (BaseEntity) msg.obj;
				Msg = baseEntity.getMsg();
				Toast.makeText(UserRegister_Activity.this, Msg,
						Toast.LENGTH_SHORT).show();
				edit_msgcode.setText("");
				break;
			case 3://验证码已发到手机，由用户填写后注册
				baseEntity = (BaseEntity) msg.obj;
				Toast.makeText(UserRegister_Activity.this, baseEntity.getMsg(),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				myapp.close(dialog);
				break;
			case 5:
				// A null server message shows no toast; the parse-failure path always supplies a
				// non-null one.
				String msg03 = ((BaseEntity) msg.obj).getMsg();
				if (msg03 != null)
				{
					Toast.makeText(UserRegister_Activity.this, msg03,
							Toast.LENGTH_LONG).show();
				}
				break;
			case 6:

				// The login content is saved as raw JSON and then parsed by setUserId into
				// separate profile preferences before MainActivity opens; finish removes this
				// screen from the back stack.
				String userinfojson = ((BaseEntity) msg.obj).getContent();
				SharePferenceUtil.setusername(UserRegister_Activity.this,
						userName);
				SharePferenceUtil.setuserinfojson(UserRegister_Activity.this,
						userinfojson);
				setUserId(UserRegister_Activity.this, userinfojson);
				Intent intent = new Intent(UserRegister_Activity.this,
						MainActivity.class);
				startActivity(intent);
				finish();

				break;

			default:
				break;
			}
		};
	};

	// 应答无法解析时按失败消息发送，关闭对话框并提示
	private void sendParseFailure(int what) {
		// Wraps the fixed text in a new BaseEntity because every branch that receives it reads
		// getMsg from msg.obj; obtainMessage sets what and obj in one call.
		BaseEntity baseEntity = new BaseEntity();
		baseEntity.setMsg("加载失败");
		handler.sendMessage(handler.obtainMessage(what, baseEntity));
	}

	/**
	 * Expects the content to be a JSON array and reads only its first object. Without a non-null
	 * userid nothing is stored, and an empty array makes getJSONObject(0) throw a JSONException,
	 * which is caught, so no preference is changed. It is static and package-private and needs
	 * only a Context.
	 */
	static void setUserId(Context context, String userinfojson) {
        try {
            JSONArray jsonArray = new JSONArray(userinfojson);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            if(!jsonObject.isNull("userid")){
                String userid = jsonObject.getString("userid");
                SharePferenceUtil.setuserid(context, userid);
                
                // Each optional field is written only when present and non-null; fields missing
                // from the reply are left untouched by this method.
                if(!jsonObject.isNull("potraitImgAdd"))
                {
                	String potraitImgAdd = jsonObject.getString("potraitImgAdd");
                	// The stored portrait value is the base picture URL from Constants followed by
                	// the relative path from the reply.
                	SharePferenceUtil.setpotraitImgAdd(context,Constants.getPicUrl(context) + potraitImgAdd);
                }

                if(!jsonObject.isNull("truename")){
                    String trueName = jsonObject.getString("truename");
                    SharePferenceUtil.setTrueName(context, trueName);
                }

                if(!jsonObject.isNull("telnum")){
                    String telnum = jsonObject.getString("telnum");
                    SharePferenceUtil.settelnum(context, telnum);;
                }

                if(!jsonObject.isNull("address")){
                    String address = jsonObject.getString("address");
                    SharePferenceUtil.setaddress(context, address);
                }

                if(!jsonObject.isNull("email")){
                    String email = jsonObject.getString("email");
                    SharePferenceUtil.setemail(context, email);
                }

                if(!jsonObject.isNull("idCard")){
                    String idCard = jsonObject.getString("idCard");
                    SharePferenceUtil.setidCard(context, idCard);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
	
	/**
	 * 登录校验
	 * @param userName
	 * @param password
	 */
	private void checkLogin(final String userName, final String password) {
		// Sends the already hashed password under the key userPassword; state 0 maps to what 5 and
		// state 1 to what 6, and any other state sends nothing.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();
				params.put("userName", userName);
				params.put("userPassword", password);
				try {
					BaseEntity baseEntity = wsClient.checkLogin(
							"serviceBaseService", params, params_int);
					int state = baseEntity.getState();
					if (state == 0) {// 失败
						Message msg = Message.obtain();
						msg.what = 5;
						msg.obj = baseEntity;
						handler.sendMessage(msg);// 发送
					} else if (state == 1) {
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 6;
						handler.sendMessage(msg);// 发送
					}
				} catch (JSONException e) {
					// A parse failure goes to case 5, which shows "加载失败" because that entity's
					// message is never null.
					sendParseFailure(5);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	
}
