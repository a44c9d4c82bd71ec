/*
 * Drives the notice, hot-service and push screens end to end under Robolectric. Screens are
 * chained by building each activity from the Intent the previous one started, taken through
 * Env.next or the application's shadow. Each test starts Env and deletes notice1.jpg from
 * Constants.SDPATH first, so the picture exists only once that test has fetched it. What a screen
 * loads is steered by editing the server's lists in Env.server.data and the district stored
 * through SharePferenceUtil. Push tests send the broadcast a receiver listens for and then build
 * the activity that receiver started.
 */
package com.tordatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.controller.webservice.Constants;
import com.controller.webservice.SharePferenceUtil;
import com.google.gson.Gson;
import com.tordatec.communservice.Details_GongGao_MainActivity;
import com.tordatec.communservice.Details_MyMessages_MainActivity;
import com.tordatec.communservice.GongGao_ListActivity;
import com.tordatec.communservice.MainActivity;
import com.tordatec.communservice.NetDongThing_DetailsActivity;
import com.tordatec.communservice.R;
import com.tordatec.communservice.ShowOneImageActivity2;
import com.tordatec.communservice.WoYaoCha_Activity;
import com.tordatec.db.dao.impl.My_MessageDaoImpl;
import com.tordatec.db.model.Notice;
import com.tordatec.hotservice_activity.FaPiaoChaXun_Activity;
import com.tordatec.hotservice_activity.HotService_MainActivity;
import com.tordatec.model.entity.QuHua;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 我要查: notices, hot services, pushed notices and messages. */
@RunWith(RobolectricTestRunner.class)
public class WoYaoChaTest {

	@Before
	public void setUp() {
		Env.start();
		// Without this delete, a picture downloaded by one test would make the picture visible at
		// once in the next.
		new File(Constants.SDPATH + "notice1.jpg").delete();
	}

	@After
	public void tearDown() {
		Env.stop();
	}

	/**
	 * The notice picture's view, read for its visibility: GONE when there is no picture or its
	 * download failed.
	 */
	private static View picture(Activity a) {
		return a.findViewById(R.id.gonggao_pic);
	}

	/** Sends what the push service sends, and answers the activity the receiver started. */
	private static Intent push(String action, String json) {
		// The payload travels in the JPush extra the receiver reads. Idling the main looper lets
		// the receiver run before the started activity is read, and that read returns null when
		// the receiver starts nothing.
		Env.ctx().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, json));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((Application) Env.ctx()).getNextStartedActivity();
	}

	/**
	 * Builds a pushed notice. noticeType picks the type label shown on the detail screen, 2 and 3
	 * giving different labels below, and picname is the file name the picture is saved under in
	 * SDPATH.
	 */
	private static String pushedNotice(String title, String type, String picname) {
		return "{\"noticeOid\":7,\"noticeTitle\":\"" + title + "\",\"noticeContent\":\"<p>明日停水</p>\",\"updateDate\":\"2026-12-20\","
				+ "\"noticeType\":\"" + type + "\",\"picurl\":\"upload/" + picname + "\",\"picname\":\"" + picname + "\"}";
	}

	@Test
	public void woYaoChaRowsOpenNoticesAndHotServices() {
		WoYaoCha_Activity a = Robolectric.buildActivity(WoYaoCha_Activity.class).setup().get();
		assertEquals("我要查", Env.text(a, R.id.txt_city_center));
		// The menu has exactly these two rows in this order: row 0 opens the notice list and row 1
		// the hot services.
		assertEquals(Arrays.asList("通知公告", "热点服务"), Env.rows(a));
		ListView lv = a.findViewById(R.id.listView_data);
		lv.performItemClick(null, 0, 0);
		assertEquals(GongGao_ListActivity.class.getName(), Env.next(a).getComponent().getClassName());
		lv.performItemClick(null, 1, 1);
		assertEquals(HotService_MainActivity.class.getName(), Env.next(a).getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void noticeListShowsRowsAndPagesUntilCount() throws Exception {
		GongGao_ListActivity a = Robolectric.buildActivity(GongGao_ListActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.listView_data);
		// The adapter appears only once the first page has arrived, so its presence means the
		// first 10 rows are loaded.
		Env.waitFor(() -> lv.getAdapter() != null);
		assertEquals(10, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("公示类型：公告通知", ((TextView) row.findViewById(R.id.txt_gongshitype)).getText().toString());
		assertEquals("关于元旦假期政务服务大厅开放时间的公告", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("2026-12-15", ((TextView) row.findViewById(R.id.txt_date)).getText().toString());

		// Reaching the end requests the next page, and the server's 12 notices bring the count to
		// 12.
		Env.scrollToEnd(lv);
		Env.waitFor(() -> lv.getAdapter().getCount() == 12);
		// count rows are shown: the end of the list asks for no further page, even when the server has more now
		List<Object> notices = (List<Object>) Env.server.data.get("notices");
		// Each copy gets its own noticeid so that the ten additions are distinct rows that a
		// wrongly issued request would show.
		for (int i = 0; i < 10; i++) {
			Map<String, Object> n = new HashMap<String, Object>((Map<String, Object>) notices.get(1));
			n.put("noticeid", "x" + i);
			notices.add(n);
		}
		Env.scrollToEnd(lv);
		// No change is expected, so there is nothing to wait for. The sleep and idle give any page
		// request time to land before the count and the missing footer are checked.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, lv.getAdapter().getCount());
		assertEquals(0, lv.getFooterViewsCount());
	}

	@Test
	public void noDistrictNoticesGiveTheNoContentToast() {
		// District 420500 has no notices on the server, so the list ends with the no-content toast
		// instead of rows.
		QuHua q = new QuHua();
		q.setId("420500");
		SharePferenceUtil.set_QuHuaJson(Env.ctx(), new Gson().toJson(q));
		GongGao_ListActivity a = Robolectric.buildActivity(GongGao_ListActivity.class).setup().get();
		Env.waitFor(() -> a.getString(R.string.no_content).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noticeTapOpensTheDetailWithItsPictureAndThePictureOpensFullScreen() {
		// Wi-Fi is switched on before the list opens. The detail screen below is expected to fetch
		// its picture.
		Env.wifi(true);
		GongGao_ListActivity list = Robolectric.buildActivity(GongGao_ListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.listView_data);
		Env.waitFor(() -> lv.getAdapter() != null);
		// The tap goes to the row's layout view, which has its own click listener, not to a list
		// item click. The detail receives the notice as Gson JSON in the jsonstr extra.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.layout).performClick();
		Intent detail = Env.next(list);
		assertEquals(Details_GongGao_MainActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("n01", new Gson().fromJson(detail.getStringExtra("jsonstr"), Notice.class).getNoticeid());

		Details_GongGao_MainActivity d = Robolectric.buildActivity(Details_GongGao_MainActivity.class, detail).setup().get();
		assertEquals("关于元旦假期政务服务大厅开放时间的公告", Env.text(d, R.id.textView_title));
		assertEquals("时间:  2026-12-15", Env.text(d, R.id.textView_date));
		assertEquals("公示类型：公告通知", Env.text(d, R.id.txt_gongshitype));
		// The notice body goes to the WebView through loadDataWithBaseURL, so the last such call
		// recorded by the shadow holds the content shown.
		assertTrue(shadowOf((WebView) d.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("电话 027-12345"));
		// The picture turns visible only after the download has finished and written notice1.jpg
		// to SDPATH.
		Env.waitFor(() -> picture(d).getVisibility() == View.VISIBLE);
		assertTrue(new File(Constants.SDPATH + "notice1.jpg").exists());

		// the picture is in SDPATH now: the next opening shows it at once
		Details_GongGao_MainActivity again = Robolectric.buildActivity(Details_GongGao_MainActivity.class, detail).setup().get();
		assertEquals(View.VISIBLE, picture(again).getVisibility());
		// Only the file name is passed on. ShowOneImageActivity2 still shows a drawable from it,
		// and a tap on that image finishes the activity.
		picture(again).performClick();
		Intent full = Env.next(again);
		assertEquals("notice1.jpg", full.getStringExtra("fileName"));
		ShowOneImageActivity2 image = Robolectric.buildActivity(ShowOneImageActivity2.class, full).setup().get();
		ImageView view = (ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(view.getDrawable());
		view.performClick();
		assertTrue(image.isFinishing());

		// a notice id with no stored row opens the screen without one
		Details_GongGao_MainActivity none = Robolectric.buildActivity(Details_GongGao_MainActivity.class, new Intent().putExtra("noticeid", "none")).setup().get();
		assertEquals(View.GONE, picture(none).getVisibility());
	}

	@Test
	public void pictureNamesOutsideSdPathOrNotJpgAreNotFetched() throws Exception {
		// One name climbs out of SDPATH with ../ and the other does not end in .jpg. The picurl is
		// the same valid path in both, so only the name decides whether anything is fetched.
		for (String picname : new String[] { "../notice1.jpg", "notice1.png" }) {
			Notice n = new Notice();
			n.setTitle("公告");
			n.setPicurl("upload/notice1.jpg");
			n.setPicname(picname);
			Intent intent = new Intent(Env.ctx(), Details_GongGao_MainActivity.class).putExtra("jsonstr", new Gson().toJson(n));
			Details_GongGao_MainActivity d = Robolectric.buildActivity(Details_GongGao_MainActivity.class, intent).setup().get();
			// No download is expected, so the test cannot wait for one. The pause and idle give a
			// fetch started by mistake time to write its file before the check.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(new File(Constants.SDPATH + picname).exists());
			assertEquals(View.GONE, picture(d).getVisibility());
		}
	}

	@Test
	public void pushedNoticeOpensItsDetailAndASecondPushReplacesIt() {
		// Opening a notice notification starts the detail directly, marked with isNotify.
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from a receiver's context
		// rather than from an activity.
		Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED, pushedNotice("停水通知", "2", "notice1.jpg"));
		assertEquals(Details_GongGao_MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("isNotify", false));
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ActivityController<Details_GongGao_MainActivity> c = Robolectric.buildActivity(Details_GongGao_MainActivity.class, opened).setup();
		Details_GongGao_MainActivity d = c.get();
		assertEquals("停水通知", Env.text(d, R.id.textView_title));
		assertEquals("时间:  2026-12-20", Env.text(d, R.id.textView_date));
		assertEquals("公示类型：生活设施", Env.text(d, R.id.txt_gongshitype));
		Env.waitFor(() -> picture(d).getVisibility() == View.VISIBLE);

		// newIntent hands the second push to the running instance, so the same activity d must now
		// show the new title and type label.
		c.newIntent(push(JPushInterface.ACTION_NOTIFICATION_OPENED, pushedNotice("道路施工", "3", "notice1.jpg")));
		assertEquals("道路施工", Env.text(d, R.id.textView_title));
		assertEquals("公示类型：交通出行", Env.text(d, R.id.txt_gongshitype));

		// A detail opened from a push goes back to MainActivity and finishes itself.
		d.findViewById(R.id.top_back).performClick();
		assertEquals(MainActivity.class.getName(), Env.next(d).getComponent().getClassName());
		assertTrue(d.isFinishing());
	}

	@Test
	public void failedPictureDownloadHidesThePicture() {
		// The first push names a picture the server has, so it shows. The second names
		// missing.jpg, and its failed download must hide the picture shown before.
		ActivityController<Details_GongGao_MainActivity> c = Robolectric.buildActivity(Details_GongGao_MainActivity.class,
				push(JPushInterface.ACTION_NOTIFICATION_OPENED, pushedNotice("停水通知", "1", "notice1.jpg"))).setup();
		Env.waitFor(() -> picture(c.get()).getVisibility() == View.VISIBLE);
		c.newIntent(push(JPushInterface.ACTION_NOTIFICATION_OPENED, pushedNotice("停电通知", "1", "missing.jpg")));
		Env.waitFor(() -> picture(c.get()).getVisibility() == View.GONE);
	}

	/**
	 * Builds a pushed message. messageId is the key shared by the stored row and the Intent inside
	 * the notification.
	 */
	private static String message(String id, String title) {
		return "{\"messageId\":\"" + id + "\",\"title\":\"" + title + "\",\"date\":\"2026-12-20\",\"introduction\":\"您的办件已受理\","
				+ "\"messageCon\":\"您申请的结婚登记已受理。\"}";
	}

	@Test
	public void pushedMessageIsStoredAndItsNotificationOpensIt() {
		// A message push starts no activity. The receiver stores the message and posts a
		// notification instead.
		assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, message("m1", "办件提醒")));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, message("m2", "预约提醒"));
		// Exactly one stored row for m1 shows that the message was saved once.
		assertEquals(1, new My_MessageDaoImpl(Env.ctx()).find(null, "messageId=?", new String[] { "m1" }, null, null, null, null).size());

		NotificationManager nm = (NotificationManager) Env.ctx().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(2, shown.size());
		Intent open = null;
		for (Notification n : shown) {
			PendingIntent pi = n.contentIntent;
			// Two messages give two notifications. Each content PendingIntent must be immutable,
			// and its saved Intent must carry its own message's id; the two are told apart by the
			// notification title.
			assertTrue(shadowOf(pi).isImmutable());
			Intent saved = shadowOf(pi).getSavedIntent();
			// each notification opens its own message
			assertEquals(n.extras.getString(Notification.EXTRA_TITLE).equals("办件提醒") ? "m1" : "m2", saved.getStringExtra("messageId"));
			if ("m1".equals(saved.getStringExtra("messageId"))) {
				open = saved;
			}
		}
		assertEquals(Details_MyMessages_MainActivity.class.getName(), open.getComponent().getClassName());
		Details_MyMessages_MainActivity d = Robolectric.buildActivity(Details_MyMessages_MainActivity.class, open).setup().get();
		assertEquals("办件提醒", Env.text(d, R.id.textView_title));
		assertEquals("2026-12-20", Env.text(d, R.id.textView_date));
		assertEquals("您的办件已受理", Env.text(d, R.id.textView_jianjie));
		assertEquals("您申请的结婚登记已受理。", Env.text(d, R.id.textView_contents));

		// A messageId with no stored row opens the screen with that literal toast instead of a
		// message.
		Robolectric.buildActivity(Details_MyMessages_MainActivity.class, new Intent().putExtra("messageId", "none")).setup();
		assertEquals("list.size()==0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hotServicesSearchGuidesInTheStoredDistrict() {
		HotService_MainActivity hot = Robolectric.buildActivity(HotService_MainActivity.class).setup().get();
		// Each hot-service entry opens NetDongThing_DetailsActivity with the service name in the
		// Intent. That name becomes both the screen title and the guide search term.
		hot.findViewById(R.id.text_jiehundengji).performClick();
		Intent marriage = Env.next(hot);
		assertEquals(NetDongThing_DetailsActivity.class.getName(), marriage.getComponent().getClassName());
		NetDongThing_DetailsActivity d = Robolectric.buildActivity(NetDongThing_DetailsActivity.class, marriage).setup().get();
		assertEquals("结婚登记", Env.text(d, R.id.txt_city_center));
		assertEquals(Arrays.asList("结婚登记"), Env.rows(d));

		hot.findViewById(R.id.text_churujinbanzheng).performClick();
		NetDongThing_DetailsActivity exit = Robolectric.buildActivity(NetDongThing_DetailsActivity.class, Env.next(hot)).setup().get();
		assertEquals(Arrays.asList("出入境办证（普通护照）", "出入境办证（往来港澳通行证）"), Env.rows(exit));

		// With district 420100 stored, the same marriage Intent finds only that district's guide,
		// so the search is scoped to the stored district.
		QuHua wuhan = new QuHua();
		wuhan.setId("420100");
		SharePferenceUtil.set_QuHuaJson(Env.ctx(), new Gson().toJson(wuhan));
		assertEquals(Arrays.asList("结婚登记（武汉市）"), Env.rows(Robolectric.buildActivity(NetDongThing_DetailsActivity.class, marriage).setup().get()));
		// Searching the exit-entry name in that district finds nothing and ends with the not-found
		// toast.
		Robolectric.buildActivity(NetDongThing_DetailsActivity.class, new Intent().putExtra("title_content", "出入境办证")).setup();
		Env.waitFor(() -> "抱歉，相关内容不存在".equals(ShadowToast.getTextOfLatestToast()));

		hot.findViewById(R.id.text_fapiaochaxun).performClick();
		Intent invoice = Env.next(hot);
		assertEquals(FaPiaoChaXun_Activity.class.getName(), invoice.getComponent().getClassName());
		FaPiaoChaXun_Activity f = Robolectric.buildActivity(FaPiaoChaXun_Activity.class, invoice).setup().get();
		// The invoice check button starts no activity.
		f.findViewById(R.id.relativelayout_chayan).performClick();
		assertNull(shadowOf(f).getNextStartedActivity());
	}
}
