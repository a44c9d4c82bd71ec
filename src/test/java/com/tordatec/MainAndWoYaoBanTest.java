/*
 * Exercises the app's start-up, MainActivity's tab switching, version check and push alias, and
 * WoYaoBan_Activity's weather header, service grids, region switching and guide lists, each test
 * against a newly started server. region writes the current district to the preferences before a
 * screen is built; woYaoBan builds the screen and waits for its two type grids; count lets those
 * waits poll before an adapter exists. The server's data maps are edited in place to change its
 * answers (version code, extra guides). Tests that change process-wide state, such as a system
 * property or the default time zone, restore it in finally so later tests are not affected.
 */
package com.tordatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.baidu.location.BDLocation;
import com.controller.webservice.Constants;
import com.controller.webservice.SharePferenceUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordatec.application.LocationApplication;
import com.tordatec.childmodule_activity.Address_MainActivity;
import com.tordatec.childmodule_activity.Address_SecondActivity;
import com.tordatec.communservice.BanShiZhiNan_ListViewActivity;
import com.tordatec.communservice.BuMen_BanShiZhiNan_ListViewActivity;
import com.tordatec.communservice.MainActivity;
import com.tordatec.communservice.R;
import com.tordatec.communservice.WoYaoBan_Activity;
import com.tordatec.db.model.BSFW_GuideType;
import com.tordatec.model.entity.QuHua;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Start, main tabs and 我要办: weather, region, service guides, version check. */
@RunWith(RobolectricTestRunner.class)
public class MainAndWoYaoBanTest {

	@Before
	public void setUp() {
		// Each test gets a new server; the version, guide and region tests modify its data.
		Env.start();
	}

	@After
	public void tearDown() {
		Env.stop();
	}

	/**
	 * Only id and name are set; the JSON is stored as the current district that the screens read
	 * on start and resume.
	 */
	private static void region(String id, String name) {
		QuHua q = new QuHua();
		q.setId(id);
		q.setName(name);
		SharePferenceUtil.set_QuHuaJson(Env.ctx(), new Gson().toJson(q));
	}

	/**
	 * Returns -1 when there is no adapter yet, so a wait for a positive count just keeps polling
	 * instead of throwing.
	 */
	private static int count(Activity a, int id) {
		AdapterView<?> v = a.findViewById(id);
		return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	/** WoYaoBan_Activity as the tab host starts it, once its personal and enterprise grids are filled. */
	private static ActivityController<WoYaoBan_Activity> woYaoBan() {
		// setup() runs create, start and resume; the screen is returned only when both the
		// personal and the enterprise grids show eight items.
		ActivityController<WoYaoBan_Activity> c = Robolectric.buildActivity(WoYaoBan_Activity.class).setup();
		Env.waitFor(() -> count(c.get(), R.id.gridview_geren) == 8 && count(c.get(), R.id.gridview_qiye) == 8);
		return c;
	}

	/**
	 * Clicks every item in the personal grid whose server name equals name, by position; if none
	 * matches, nothing is clicked.
	 */
	private static void tapType(Activity a, String name) {
		GridView g = a.findViewById(R.id.gridview_geren);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (((BSFW_GuideType) g.getAdapter().getItem(i)).getServerName().equals(name)) {
				g.performItemClick(null, i, i);
			}
		}
	}

	@Test
	public void appStartStoresTheLocatedCityWithoutShi() {
		// The property is set only around onCreate and cleared in finally. The city "西安市" must be
		// stored with its trailing 市 removed, as "西安".
		System.setProperty("baidu.location.city", "西安市");
		try {
			((LocationApplication) Env.ctx()).onCreate();
		} finally {
			System.clearProperty("baidu.location.city");
		}
		assertEquals("西安", SharePferenceUtil.getCurrentCity(Env.ctx()));
		assertTrue(ImageLoader.getInstance().isInited());
	}

	private static void swipe(Activity a, float fromX, float toX) {
		// Down, one move halfway, then up, all at y 100, 10 ms apart; for example 20 → 300 passes
		// through 160 and moves 280 px to the right.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void radioButtonsAndSwipesShowTabsWithTheirButtonChecked() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = a.getTabHost();
		int[] buttons = { R.id.main_tab_wocha, R.id.main_tab_woban, R.id.main_tab_wowen, R.id.main_tab_yuyue, R.id.main_tab_geren };
		// Starts on tab 1. The buttons are clicked in a shuffled order so that each one is shown
		// to select its own index, not just the next tab.
		assertEquals(1, tabs.getCurrentTab());
		for (int i : new int[] { 3, 0, 4, 2, 1 }) {
			((RadioButton) a.findViewById(buttons[i])).performClick();
			assertEquals(i, tabs.getCurrentTab());
		}
		// a swipe to the right shows the tab before, one to the left the tab after, wrapping round
		for (int i : new int[] { 0, 4, 3, 2, 1, 0 }) {
			// Starting from tab 0: 0 to 4 is the wrap at the low end. In the next loop, starting
			// from 0, left swipes go 1…4 and then wrap back to 0.
			swipe(a, 20, 300);
			assertEquals(i, tabs.getCurrentTab());
			assertTrue(((RadioButton) a.findViewById(buttons[i])).isChecked());
		}
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			swipe(a, 300, 20);
			assertEquals(i, tabs.getCurrentTab());
			assertTrue(((RadioButton) a.findViewById(buttons[i])).isChecked());
		}
	}

	@Test
	public void storedUseridIsRegisteredAsPushAlias() {
		// With a stored userid, building MainActivity must write "成功" under the log tag "TAG".
		SharePferenceUtil.setuserid(Env.ctx(), "u1");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("成功")));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void versionCheckOffersANewerApkAndOpensTheInstaller() throws Exception {
		// The server's version map is edited in place. With versionCode 1 the app reports that it
		// is up to date; with 2 it offers the update.
		Map<String, Object> version = (Map<String, Object>) Env.server.data.get("version");
		version.put("versionCode", 1);
		Robolectric.buildActivity(MainActivity.class).setup();
		Env.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		version.put("versionCode", 2);
		File apk = new File(Constants.SDPATH + "communservice.apk");
		// The old file is deleted so that the byte comparison at the end checks a fresh download.
		apk.delete();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the latest dialog is no longer the progress dialog, meaning the offer has
		// replaced it.
		Env.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("发现新版本"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = Env.next(a);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The downloaded APK must match the server's file byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/files/apk/communservice.apk")), Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void weatherShowsTheStoredCityAndTheHeaderAsksAgain() {
		// Clicking the header disables it until the answer arrives; the new city's name and its 晴
		// icon are then shown.
		SharePferenceUtil.setCurrentCity(Env.ctx(), "武汉");
		WoYaoBan_Activity a = woYaoBan().get();
		Env.waitFor(() -> Env.text(a, R.id.textView_cityname).equals("武汉"));
		assertEquals("12 ~ 5℃", Env.text(a, R.id.textView_wendu));

		View header = a.findViewById(R.id.layout_weather);
		SharePferenceUtil.setCurrentCity(Env.ctx(), "宜昌");
		header.performClick();
		assertFalse(header.isEnabled());
		Env.waitFor(() -> Env.text(a, R.id.textView_cityname).equals("宜昌"));
		assertEquals(R.drawable.weather_qing, shadowOf(((ImageView) a.findViewById(R.id.weather_img)).getDrawable()).getCreatedFromResId());

		// a city the weather service does not know, then no city at all: the answer changes nothing
		for (String city : new String[] { "西安", null }) {
			SharePferenceUtil.setCurrentCity(Env.ctx(), city);
			header.performClick();
			Env.waitFor(header::isEnabled);
			assertEquals("宜昌", Env.text(a, R.id.textView_cityname));
		}
	}

	/** The weather icon for "小雨转多云" when the local hour is the given one. */
	private static int weatherIconAt(int hour) {
		// Picks a GMT offset that makes the local hour equal hour. (hour - utcHour) % 24 lies in
		// -23..23; adding 36 and taking % 24 makes it non-negative, and subtracting 12 gives an
		// offset in -12..11. For example, hour 18 at UTC 3: 15 + 36 = 51, 51 % 24 = 3, 3 - 12 =
		// -9, so GMT-9, and 3 - 9 = -6, which is 18 o'clock.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = ((hour - utcHour) % 24 + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset < 0 ? "-" : "+") + Math.abs(offset)));
		WoYaoBan_Activity a = Robolectric.buildActivity(WoYaoBan_Activity.class).setup().get();
		Env.waitFor(() -> Env.text(a, R.id.textView_cityname).equals("武汉"));
		return shadowOf(((ImageView) a.findViewById(R.id.weather_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void weatherIconIsTheFirstPartByDayAndTheSecondByNight() {
		SharePferenceUtil.setCurrentCity(Env.ctx(), "武汉");
		TimeZone zone = TimeZone.getDefault();
		try {
			// At 6 and 18 the second part (多云) is shown, at 7 and 17 the first (小雨), so these
			// checks put daytime at 7 to 17. The default zone is restored in finally.
			assertEquals(R.drawable.weather_duoyun, weatherIconAt(6));
			assertEquals(R.drawable.weather_xiaoyu, weatherIconAt(7));
			assertEquals(R.drawable.weather_xiaoyu, weatherIconAt(17));
			assertEquals(R.drawable.weather_duoyun, weatherIconAt(18));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void firstStartStoresTheTopRegionAndTheAddressListSwitchesIt() {
		// With nothing stored, the first start saves the top region both as the current district
		// and as the top-level one, and shows its name as the title.
		Env.wifi(true);
		ActivityController<WoYaoBan_Activity> c = woYaoBan();
		WoYaoBan_Activity a = c.get();
		Env.waitFor(() -> count(a, R.id.gridview_bumen) == 8);
		assertEquals("湖北省", Env.text(a, R.id.txt_city_center));
		assertEquals("420000", new Gson().fromJson(SharePferenceUtil.get_QuHuaJson(Env.ctx()), QuHua.class).getId());
		assertEquals("420000", new Gson().fromJson(SharePferenceUtil.get_QuHuaJson_DingJi(Env.ctx()), QuHua.class).getId());

		// The title opens the address list for the current id; its rows are that region followed
		// by its two child regions.
		a.findViewById(R.id.txt_city_center).performClick();
		Intent toAddress = Env.next(a);
		assertEquals(Address_MainActivity.class.getName(), toAddress.getComponent().getClassName());
		assertEquals("420000", toAddress.getStringExtra("id"));
		Address_MainActivity address = Robolectric.buildActivity(Address_MainActivity.class, toAddress).setup().get();
		ListView list = address.findViewById(R.id.listView_data);
		Env.waitFor(() -> list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((QuHua) list.getAdapter().getItem(i)).getName());
		}
		assertEquals(Arrays.asList("湖北省", "武汉市", "宜昌市"), names);

		// Clicking row 1's layout sends that region's id, its parent's id and its code back to
		// MainActivity. A MainActivity that receives this intent shows the region name as a toast.
		list.getAdapter().getView(1, null, list).findViewById(R.id.layout).performClick();
		Intent toMain = shadowOf(address).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals("420100", toMain.getStringExtra("id"));
		assertEquals("420000", toMain.getStringExtra("pId"));
		assertEquals("420100", toMain.getStringExtra("Code"));
		Robolectric.buildActivity(MainActivity.class).setup().newIntent(toMain);
		assertEquals("武汉市", ShadowToast.getTextOfLatestToast());

		// On resume the original screen picks up the new district: the title changes and the
		// district's three departments load.
		c.pause().resume();
		assertEquals("武汉市", Env.text(a, R.id.txt_city_center));
		Env.waitFor(() -> count(a, R.id.gridview_bumen) == 3);
	}

	@Test
	public void regionListsCloseTheirDialogWhenTheAnswerDoesNotParse() {
		// Both region screens get the same intent and the non-JSON server; each must close its
		// loading dialog.
		Env.garbageServer();
		Intent intent = new Intent().putExtra("id", "420000").putExtra("name", "湖北省");
		for (Class<? extends Activity> screen : Arrays.asList(Address_MainActivity.class, Address_SecondActivity.class)) {
			Robolectric.buildActivity(screen, intent).setup();
			Env.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void aNetworkFixWithoutACityKeepsTheStoredCity() {
		// A network fix whose city is null leaves the stored city unchanged.
		SharePferenceUtil.setCurrentCity(Env.ctx(), "武汉");
		((LocationApplication) Env.ctx()).onReceiveLocation(new BDLocation(BDLocation.TypeNetWorkLocation, null));
		assertEquals("武汉", SharePferenceUtil.getCurrentCity(Env.ctx()));
	}

	@Test
	public void departmentsReloadOnResumeOnlyWhenTheDistrictChanged() {
		Env.wifi(true);
		region("420000", "湖北省");
		ActivityController<WoYaoBan_Activity> c = woYaoBan();
		Env.waitFor(() -> count(c.get(), R.id.gridview_bumen) == 8);
		// Resuming with the same district opens no new dialog, so the latest dialog is still this
		// one. After the district changes, resuming shows a new one and three departments load.
		Dialog before = ShadowDialog.getLatestDialog();
		c.pause().resume();
		assertSame(before, ShadowDialog.getLatestDialog());
		region("420100", "武汉市");
		c.pause().resume();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		Env.waitFor(() -> count(c.get(), R.id.gridview_bumen) == 3);
	}

	@Test
	public void gridsShowEightAndTheirHeadersToggleTheRest() {
		Env.wifi(true);
		region("420000", "湖北省");
		ActivityController<WoYaoBan_Activity> c = woYaoBan();
		WoYaoBan_Activity a = c.get();
		Env.waitFor(() -> count(a, R.id.gridview_bumen) == 8);
		// Clicking each header once shows all ten items, and clicking it again goes back to eight.
		assertEquals("设立变更", ((BSFW_GuideType) ((GridView) a.findViewById(R.id.gridview_qiye)).getAdapter().getItem(0)).getServerName());
		int[][] toggles = { { R.id.layout_gerenservice, R.id.gridview_geren }, { R.id.layout_qiyeservice, R.id.gridview_qiye },
				{ R.id.layout_bumenservice, R.id.gridview_bumen } };
		for (int[] t : toggles) {
			a.findViewById(t[0]).performClick();
			assertEquals(10, count(a, t[1]));
			a.findViewById(t[0]).performClick();
			assertEquals(8, count(a, t[1]));
		}
		// eight departments or fewer: nothing to toggle
		region("420100", "武汉市");
		c.pause().resume();
		Env.waitFor(() -> count(a, R.id.gridview_bumen) == 3);
		a.findViewById(R.id.layout_bumenservice).performClick();
		assertEquals(3, count(a, R.id.gridview_bumen));
		assertEquals("抱歉，相关内容不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeAndDepartmentTapsOpenTheirGuideLists() {
		Env.wifi(true);
		region("420000", "湖北省");
		WoYaoBan_Activity a = woYaoBan().get();
		Env.waitFor(() -> count(a, R.id.gridview_bumen) == 8);

		// Tapping a type opens its guide list with the type's server id; its three guides are the
		// rows.
		tapType(a, "婚姻");
		Intent guides = Env.next(a);
		assertEquals(BanShiZhiNan_ListViewActivity.class.getName(), guides.getComponent().getClassName());
		assertEquals("gr05", guides.getStringExtra("first_ServerId"));
		BanShiZhiNan_ListViewActivity list = Robolectric.buildActivity(BanShiZhiNan_ListViewActivity.class, guides).setup().get();
		assertEquals("婚姻", Env.text(list, R.id.txt_city_center));
		assertEquals(Arrays.asList("结婚登记", "离婚登记", "补领结婚证"), Env.rows(list));

		GridView departments = a.findViewById(R.id.gridview_bumen);
		// Clicks the department layout inside the view built for position 0, which opens
		// department d01's guide list with its four guides.
		departments.getAdapter().getView(0, null, departments).findViewById(R.id.department_layout).performClick();
		Intent byDepartment = Env.next(a);
		assertEquals(BuMen_BanShiZhiNan_ListViewActivity.class.getName(), byDepartment.getComponent().getClassName());
		assertEquals("d01", byDepartment.getStringExtra("orgId"));
		BuMen_BanShiZhiNan_ListViewActivity bumen = Robolectric.buildActivity(BuMen_BanShiZhiNan_ListViewActivity.class, byDepartment).setup().get();
		assertEquals("湖北省公安厅", Env.text(bumen, R.id.txt_city_center));
		assertEquals(Arrays.asList("出入境办证（普通护照）", "出入境办证（往来港澳通行证）", "户口迁移", "居民身份证办理"), Env.rows(bumen));

		// A type with no guides gives the not-found toast. Once the network is mobile rather than
		// Wi-Fi, a tap gives no_network right away, without a wait.
		tapType(a, "教育科研");
		Env.waitFor(() -> "抱歉，相关内容不存在".equals(ShadowToast.getTextOfLatestToast()));
		Env.wifi(false);
		tapType(a, "婚姻");
		assertEquals(a.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	/** The list screen of the intent, its rows once no page is loading, after a scroll to its end. */
	private static List<String> rowsAfterScroll(Intent intent, Class<? extends Activity> screen, int first) {
		// Checks the first page size, scrolls to the end, waits for the loading footer to go and
		// for more rows to appear, then scrolls again. A footer count of 0 afterwards means no
		// further page was requested.
		Activity list = Robolectric.buildActivity(screen, intent).setup().get();
		ListView lv = list.findViewById(R.id.listView_data);
		assertEquals(first, Env.rows(list).size());
		Env.scrollToEnd(lv);
		Env.waitFor(() -> lv.getFooterViewsCount() == 0 && lv.getAdapter().getCount() > first);
		Env.scrollToEnd(lv);
		assertEquals(0, lv.getFooterViewsCount());
		return Env.rows(list);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void guideListsOfATypeAndADepartmentLoadTheirNextPageAtTheEnd() {
		Env.wifi(true);
		region("420000", "湖北省");
		// Adds nine copies of the first guide, named 婚姻指南0–8 and assigned to d01. Copying into a
		// new HashMap leaves the original entry unchanged.
		List<Object> guides = (List<Object>) Env.server.data.get("guides");
		for (int i = 0; i < 9; i++) {
			Map<String, Object> g = new HashMap<String, Object>((Map<String, Object>) guides.get(0));
			g.put("guideName", "婚姻指南" + i);
			g.put("orgId", "d01");
			guides.add(g);
		}
		WoYaoBan_Activity a = woYaoBan().get();
		Env.waitFor(() -> count(a, R.id.gridview_bumen) == 8);
		tapType(a, "婚姻");
		// The type list has 3 original guides plus 9 copies, 12 rows in all: ten on the first
		// page, and 婚姻指南7 and 8 at indices 10–11.
		List<String> byType = rowsAfterScroll(Env.next(a), BanShiZhiNan_ListViewActivity.class, 10);
		assertEquals(Arrays.asList("结婚登记", "离婚登记", "补领结婚证", "婚姻指南0"), byType.subList(0, 4));
		assertEquals(Arrays.asList("婚姻指南7", "婚姻指南8"), byType.subList(10, 12));

		GridView departments = a.findViewById(R.id.gridview_bumen);
		departments.getAdapter().getView(0, null, departments).findViewById(R.id.department_layout).performClick();
		// Department d01 has 4 original guides plus the 9 copies, 13 rows in all, so indices 10–12
		// hold 婚姻指南6–8.
		List<String> byDepartment = rowsAfterScroll(Env.next(a), BuMen_BanShiZhiNan_ListViewActivity.class, 10);
		assertEquals(Arrays.asList("婚姻指南6", "婚姻指南7", "婚姻指南8"), byDepartment.subList(10, 13));
	}

	@Test
	public void shortcutIconAsksForItsTypeInTheCurrentDistrict() throws Exception {
		region("420000", "湖北省");
		WoYaoBan_Activity a = woYaoBan().get();
		// The shortcut icon opens the guide list for type 户籍 in the current district, with two
		// guides passed as JSON.
		a.findViewById(R.id.image_hunyinghuji).performClick();
		Intent guides = Env.next(a);
		assertEquals("户籍", guides.getStringExtra("theme"));
		assertEquals("gr02", guides.getStringExtra("first_ServerId"));
		assertEquals(2, new org.json.JSONArray(guides.getStringExtra("json_contents")).length());
	}

	@Test
	public void keyPressAsksToExitAndConfirmCloses() {
		WoYaoBan_Activity a = woYaoBan().get();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A key other than back changes nothing. Back down and up leaves the screen open and asks
		// for confirmation; the positive button finishes the screen.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认退出？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Env.waitFor(a::isFinishing);
	}
}
