/*
 * Runs the 个人 tab and the screens it opens under Robolectric, against a PlatformServer that setUp
 * starts before each test and tearDown stops after it. Every scenario goes through open, which
 * builds the tab, clicks one row and builds whichever activity that click started; fillRegister,
 * register and login build on it. Each test then checks two kinds of shared state: the app's
 * SharedPreferences, through SharePferenceUtil, and the server's in-memory data maps, which
 * serverUser reads and which a test may also change directly. Because register and login talk to
 * the server, Env.start must run before any of them, and the test that stops the server must start
 * it again before it ends.
 */
package com.tordatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.controller.webservice.SharePferenceUtil;
import com.tordatec.communservice.GeRen_Activity;
import com.tordatec.communservice.LoginActivity;
import com.tordatec.communservice.MainActivity;
import com.tordatec.communservice.ModifyPassword_Activity;
import com.tordatec.communservice.MyBanShi_ListViewActivity;
import com.tordatec.communservice.MyCount_Activity;
import com.tordatec.communservice.MyWorkContent_MainActivity;
import com.tordatec.communservice.R;
import com.tordatec.communservice.UserRegister_Activity;
import com.tordatec.controller.utils.MD5_JiaMi;
import com.tordatec.order.activity.MyOrderListActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 个人: the tab, login, registration, password, account and my cases, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GeRenTest {

	/**
	 * A new server for each test, so users registered and passwords changed in one test are not
	 * visible to the next.
	 */
	@Before
	public void setUp() {
		Env.start();
	}

	@After
	public void tearDown() {
		// Stops Env.server, so a test that stops it itself has to start a new one before
		// returning.
		Env.stop();
	}

	/** The screen that row of the 个人 tab opens, built from the intent the tab started. */
	private static Activity open(int row) {
		// A new tab is built on each call, so its rows reflect whatever login values are in the
		// preferences at that moment.
		GeRen_Activity tab = Robolectric.buildActivity(GeRen_Activity.class).setup().get();
		ListView list = tab.findViewById(R.id.listView_data);
		// The view argument is null; both the position and the id equal the row index.
		list.performItemClick(null, row, row);
		// This consumes the started intent; if the click started nothing it is null, and classOf
		// then fails.
		Intent next = shadowOf(tab).getNextStartedActivity();
		// The screen is built from the intent itself, so the extras the tab attached reach it.
		return Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Resolves the class named in the intent's component; a name that does not load
			// becomes an AssertionError.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Row 1 opens registration. Every field except the SMS code is filled; name, phone and email
	 * are parameters so that validation tests can pass bad values.
	 */
	private static Activity fillRegister(String name, String tel, String email) {
		Activity reg = open(1);
		Env.type(reg, R.id.edit_userName, name);
		Env.type(reg, R.id.edit_password, "abc123");
		Env.type(reg, R.id.edit_userTrueName, "李四");
		Env.type(reg, R.id.edit_userCardId, "420102198502034321");
		Env.type(reg, R.id.edit_userTelNum, tel);
		Env.type(reg, R.id.edit_userEmail, email);
		Env.type(reg, R.id.edit_address, "武汉市武昌区");
		return reg;
	}

	/** Registers through the app; it logs the new user in and opens MainActivity. */
	private static Activity register(String name, String tel) {
		// Requests a code, types the one the server recorded for tel, submits, and waits for a
		// screen to start. It only peeks, so the started intent is still there for the caller to
		// read.
		Activity reg = fillRegister(name, tel, "ls@example.com");
		Env.typeSentCode(reg, tel);
		reg.findViewById(R.id.layout_Register).performClick();
		Env.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		return reg;
	}

	/**
	 * Submits without waiting; callers wait on isFinishing, because a successful login finishes
	 * the screen.
	 */
	private static Activity login(String name, String password) {
		Activity login = open(0);
		Env.type(login, R.id.edit_userName, name);
		Env.type(login, R.id.edit_password, password);
		login.findViewById(R.id.layout_login).performClick();
		return login;
	}

	/**
	 * Walks the server's users list by userName and returns null when none matches, which tests
	 * use to show that nothing was created. The map returned is the one held in the list, so a put
	 * on it changes the server's record.
	 */
	private static Map<String, Object> serverUser(String name) {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> users = (List<Map<String, Object>>) Env.server.data.get("users");
		for (Map<String, Object> u : users) {
			if (name.equals(u.get("userName"))) {
				return u;
			}
		}
		return null;
	}

	@Test
	public void geRenTabOpensEachPersonalScreen() {
		// With no user logged in, row 2 still opens MyCount_Activity, and building that screen
		// without an intent gives it the same title.
		GeRen_Activity loggedOut = Robolectric.buildActivity(GeRen_Activity.class).setup().get();
		((ListView) loggedOut.findViewById(R.id.listView_data)).performItemClick(null, 2, 2);
		Activity account = Robolectric.buildActivity(MyCount_Activity.class, shadowOf(loggedOut).getNextStartedActivity()).setup().get();
		assertEquals("我的账号", Env.text(account, R.id.txt_city_center));
		assertEquals("我的账号", Env.text(Robolectric.buildActivity(MyCount_Activity.class).setup().get(), R.id.txt_city_center));

		// The tab built next reads these two values and passes them on as extras.
		SharePferenceUtil.setuserid(Env.ctx(), "u1");
		SharePferenceUtil.setuserinfojson(Env.ctx(), "[{\"userid\":\"u1\"}]");
		GeRen_Activity tab = Robolectric.buildActivity(GeRen_Activity.class).setup().get();
		assertEquals("个人", Env.text(tab, R.id.txt_city_center));
		// One entry per row, in row order. Rows 3 and 4 open the same class and differ only in
		// their type extra, "1" or "0".
		Class<?>[] screens = { LoginActivity.class, UserRegister_Activity.class, MyCount_Activity.class,
				MyBanShi_ListViewActivity.class, MyBanShi_ListViewActivity.class, MyOrderListActivity.class,
				ModifyPassword_Activity.class };
		ListView list = tab.findViewById(R.id.listView_data);
		assertEquals(screens.length, list.getCount());
		for (int row = 0; row < screens.length; row++) {
			list.performItemClick(null, row, row);
			Intent next = shadowOf(tab).getNextStartedActivity();
			assertEquals(screens[row].getName(), next.getComponent().getClassName());
			// The account screen receives the stored info JSON unchanged.
			if (row == 2) {
				assertEquals("[{\"userid\":\"u1\"}]", next.getStringExtra("userinfojson"));
			} else if (row == 3 || row == 4) {
				assertEquals("u1", next.getStringExtra("userIdStr"));
				assertEquals(row == 3 ? "1" : "0", next.getStringExtra("type"));
			}
		}
	}

	@Test
	public void loginStoresTheUserAndShowsARefusal() throws Exception {
		// Validation order: an empty name is reported first, then an empty password, then the
		// server's refusal. clickForToast resets toasts before each click, so an earlier message
		// cannot satisfy a later check.
		Activity login = open(0);
		Env.clickForToast(login, R.id.layout_login, "请输入用户名");
		Env.type(login, R.id.edit_userName, "zhangsan");
		Env.clickForToast(login, R.id.layout_login, "请输入密码");
		Env.type(login, R.id.edit_password, "654321");
		Env.clickForToast(login, R.id.layout_login, "用户名或密码错误");
		// A refused login leaves the screen open and stores no userid.
		assertFalse(login.isFinishing());
		assertNull(SharePferenceUtil.getuserid(Env.ctx()));

		// On success the name, the MD5 of the password, the server's userid and its info JSON are
		// all stored, and the screen finishes without starting another one.
		Env.type(login, R.id.edit_password, "123456");
		login.findViewById(R.id.layout_login).performClick();
		Env.waitFor(login::isFinishing);
		assertEquals("zhangsan", SharePferenceUtil.getusername(Env.ctx()));
		assertEquals(MD5_JiaMi.MD5("123456"), SharePferenceUtil.getpassword(Env.ctx()));
		assertEquals("u1", SharePferenceUtil.getuserid(Env.ctx()));
		assertEquals("张三", new JSONArray(SharePferenceUtil.getuserinfojson(Env.ctx())).getJSONObject(0).getString("truename"));
		assertNull(shadowOf(login).getNextStartedActivity());

		login.findViewById(R.id.txt_register).performClick();
		assertEquals(UserRegister_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerCreatesTheUserAndLogsIn() throws Exception {
		// Starts with an empty name, a seven-digit phone and a malformed email. The checks fire in
		// this order: code, name, phone, email; each correction exposes the next message.
		Activity reg = fillRegister("", "1390000", "bad");
		Env.clickForToast(reg, R.id.layout_Register, "验证码不能为空");
		Env.type(reg, R.id.edit_msgcode, "123456");
		Env.clickForToast(reg, R.id.layout_Register, "登录帐号不能为空");
		Env.type(reg, R.id.edit_userName, "lisi");
		Env.clickForToast(reg, R.id.layout_Register, "手机号码不正确，请重新输入");
		Env.type(reg, R.id.edit_userTelNum, "13900000002");
		Env.clickForToast(reg, R.id.layout_Register, "抱歉，邮箱格式不正确");
		Env.type(reg, R.id.edit_userEmail, "ls@example.com");
		// only the code sent to the phone registers
		String code = Env.typeSentCode(reg, "13900000002");
		// Any code other than the one sent will do: for example, if "483920" was sent, "000000" is
		// typed, and if "000000" itself was sent, "111111" is typed.
		Env.type(reg, R.id.edit_msgcode, code.equals("000000") ? "111111" : "000000");
		Env.clickForToast(reg, R.id.layout_Register, "注册失败验证码错误");
		// A refused code creates no user on the server.
		assertNull(serverUser("lisi"));
		Env.type(reg, R.id.edit_msgcode, code);
		reg.findViewById(R.id.layout_Register).performClick();
		Env.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);

		// Success opens MainActivity. The server holds an MD5 hash rather than the plain password,
		// and the stored userid is the one the server assigned.
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> user = serverUser("lisi");
		assertEquals(MD5_JiaMi.MD5("abc123"), user.get("password"));
		assertEquals("13900000002", user.get("telnum"));
		assertEquals(user.get("userid"), SharePferenceUtil.getuserid(Env.ctx()));
		assertEquals("lisi", SharePferenceUtil.getusername(Env.ctx()));
		assertEquals(MD5_JiaMi.MD5("abc123"), SharePferenceUtil.getpassword(Env.ctx()));
		assertEquals("李四", new JSONArray(SharePferenceUtil.getuserinfojson(Env.ctx())).getJSONObject(0).getString("truename"));
	}

	@Test
	public void registerRefusesARegisteredPhoneAndATakenName() {
		// 13800000001 is already registered on the server, so the code request is refused. The
		// name is then changed to the taken "zhangsan" and the phone to a free number, and the
		// registration itself is refused.
		Activity reg = fillRegister("lisi", "13800000001", "ls@example.com");
		Env.clickForToast(reg, R.id.btn_get_yanzhengma, "该手机号已注册");
		Env.type(reg, R.id.edit_userName, "zhangsan");
		Env.type(reg, R.id.edit_userTelNum, "13900000002");
		Env.typeSentCode(reg, "13900000002");
		Env.clickForToast(reg, R.id.layout_Register, "注册失败用户名已存在");
		assertNull(serverUser("lisi"));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void myAccountShowsTheRegisteredUser() {
		// register leaves lisi's info in the preferences; the account screen shows each of its
		// fields.
		register("lisi", "13900000002");
		Activity count = open(2);
		assertEquals("lisi", Env.text(count, R.id.textView_username));
		assertEquals("李四", Env.text(count, R.id.textView_truename));
		assertEquals("13900000002", Env.text(count, R.id.editText_telnum));
		assertEquals("ls@example.com", Env.text(count, R.id.editText_email));
		assertEquals("420102198502034321", Env.text(count, R.id.editText_shenfenzheng));
		assertEquals("武汉市武昌区", Env.text(count, R.id.editText_address));
		// Clicking the address opens a dialog whose message is the full address.
		count.findViewById(R.id.editText_address).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("武汉市武昌区", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void changePasswordStoresTheNewOne() {
		// Row 6 is the password screen. A success toast, a finished screen, and the new hash on
		// both the server and the device are all expected.
		register("lisi", "13900000002");
		Activity modify = open(6);
		assertEquals("lisi", Env.text(modify, R.id.edit_username));
		Env.type(modify, R.id.edit_oldpassword, "abc123");
		Env.type(modify, R.id.edit_newpassword, "xyz789");
		Env.type(modify, R.id.edit_confirmpassword, "xyz789");
		Env.clickForToast(modify, R.id.layout_queren, "修改成功");
		assertTrue(modify.isFinishing());
		assertEquals(MD5_JiaMi.MD5("xyz789"), serverUser("lisi").get("password"));
		assertEquals(MD5_JiaMi.MD5("xyz789"), SharePferenceUtil.getpassword(Env.ctx()));
	}

	@Test
	public void changePasswordRefusesAWrongOldPassword() {
		register("lisi", "13900000002");
		Activity modify = open(6);
		// Here the stored password and the server's still agree, so the old password itself is
		// rejected.
		Env.type(modify, R.id.edit_oldpassword, "wrong1");
		Env.type(modify, R.id.edit_newpassword, "xyz789");
		Env.type(modify, R.id.edit_confirmpassword, "xyz789");
		Env.clickForToast(modify, R.id.layout_queren, "旧密码不正确");
		// the stored password agrees, the server's no longer does: the server's refusal shows
		serverUser("lisi").put("password", MD5_JiaMi.MD5("other1"));
		Env.type(modify, R.id.edit_oldpassword, "abc123");
		Env.clickForToast(modify, R.id.layout_queren, "旧密码不正确");
		// A 200 reply that is not JSON gives a third message; the screen stays open and the stored
		// hash is still the old one.
		Env.garbageServer();
		Env.clickForToast(modify, R.id.layout_queren, "修改失败");
		assertFalse(modify.isFinishing());
		assertEquals(MD5_JiaMi.MD5("abc123"), SharePferenceUtil.getpassword(Env.ctx()));
	}

	/**
	 * Looked up on each call, so a lambda gets the list of whichever screen it is passed.
	 */
	private static ListView casesList(Activity a) {
		return a.findViewById(R.id.listView_data);
	}

	@Test
	public void myCasesOpenACaseAndToDosShowTheirNotice() {
		// Logged out, the cases screen shows 未登录 and starts LoginActivity.
		Activity loggedOut = open(3);
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		// login(...) runs once, before waitFor is called; only isFinishing on that single screen
		// is polled.
		Env.waitFor(login("zhangsan", "123456")::isFinishing);
		Activity cases = open(3);
		assertEquals("我的办事", Env.text(cases, R.id.txt_city_center));
		// Waits for the first page of at least ten cases, then clicks the view the adapter builds
		// for position 1, which opens case c02.
		Env.waitFor(() -> casesList(cases).getAdapter().getCount() >= 10);
		casesList(cases).getAdapter().getView(1, null, casesList(cases)).performClick();
		Intent next = shadowOf(cases).getNextStartedActivity();
		assertEquals("c02", next.getStringExtra("caseId"));
		// The detail screen, built from the case intent, shows the case's title, date, department
		// and status.
		Activity detail = Robolectric.buildActivity(MyWorkContent_MainActivity.class, next).setup().get();
		assertEquals("办件详情", Env.text(detail, R.id.txt_city_center));
		assertEquals("户口迁移", Env.text(detail, R.id.textView_title));
		assertTrue(Env.text(detail, R.id.textView_date).contains("2026-11-02"));
		assertTrue(Env.text(detail, R.id.textView_jianjie).contains("湖北省公安厅"));
		assertTrue(Env.text(detail, R.id.textView_contents).contains("办理中"));

		// Row 4 lists two to-dos. Clicking one that has not been accepted shows a notice and
		// starts nothing.
		Activity todos = open(4);
		assertEquals("我的待办", Env.text(todos, R.id.txt_city_center));
		Env.waitFor(() -> casesList(todos).getAdapter().getCount() == 2);
		casesList(todos).getAdapter().getView(0, null, casesList(todos)).performClick();
		assertEquals("该办件暂未受理，无法查看详细信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(todos).getNextStartedActivity());
	}

	@Test
	public void myCasesPageByCountAndComeFromTheCacheOffline() {
		// Waits for the first page, then selects position 9, the tenth and last row of that page,
		// which brings in the next page and a total of 12 rows.
		Env.waitFor(login("zhangsan", "123456")::isFinishing);
		Activity cases = open(3);
		ListView list = casesList(cases);
		Env.waitFor(() -> list.getAdapter().getCount() >= 10);
		list.setSelection(9);
		Env.waitFor(() -> list.getCount() == 12);

		// an answer that is not JSON closes the loading dialog and says so
		Env.garbageServer();
		// This opens a new screen against the non-JSON server; the older screen is left as it is.
		open(3);
		Env.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With the web service flag off and no server running, the 12 rows loaded earlier come
		// back from the cache, and clicking one shows no_network instead of opening the case.
		SharePferenceUtil.set_WSisOK(Env.ctx(), false);
		Env.stop();
		Activity offline = open(3);
		assertEquals(12, casesList(offline).getCount());
		casesList(offline).getAdapter().getView(0, null, casesList(offline)).performClick();
		assertEquals(offline.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(offline).getNextStartedActivity());
		// Restarted so that tearDown has a running server to stop.
		Env.start();
	}
}
