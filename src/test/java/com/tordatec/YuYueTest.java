/*
 * Walks the appointment screens against a server that Env starts for each test: the office list,
 * the service list, the booking page with its date and time popup, and my reservations with
 * cancelling. Tests change the server's slots, reservations and holidays in place through
 * Env.server.data. setUp stores the province as the chosen district, so offices and bookings use
 * 420000 unless a test stores another district. Tests that book either log in through
 * LoginActivity or set the user id directly, because the booking and reservation screens read the
 * stored user. The static page field, set by page(), is what popup() reads, so popup lookups
 * always refer to the booking page built last.
 */
package com.tordatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.controller.webservice.SharePferenceUtil;
import com.tordatec.communservice.GeRen_Activity;
import com.tordatec.communservice.LoginActivity;
import com.tordatec.communservice.R;
import com.tordatec.communservice.UserRegister_Activity;
import com.tordatec.order.activity.MyOrderListActivity;
import com.tordatec.order.activity.OrderServiceListActivity;
import com.tordatec.order.activity.OrgidListActivity;
import com.tordatec.order.activity.ReserveInfoActivity;
import com.tordatec.order.activity.ToReservationActivity;
import com.tordatec.order.adapter.ReserveAdapter;
import com.tordatec.order.base.SuccessBean;
import com.tordatec.order.bean.DateBean;
import com.tordatec.order.bean.ServiceBean;
import com.tordatec.order.custom.TranslucentPopupWindow;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我要预约: offices, services, booking a slot and my reservations, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class YuYueTest {
	/**
	 * The district JSON in the form SharePferenceUtil stores it: id, name, code and an empty
	 * parent id for a top-level region.
	 */
	private static final String HUBEI = "{\"id\":\"420000\",\"name\":\"湖北省\",\"code\":\"420000\",\"pId\":\"\"}";

	@Before
	public void setUp() {
		Env.start();
		SharePferenceUtil.set_QuHuaJson(Env.ctx(), HUBEI);
	}

	@After
	public void tearDown() {
		Env.stop();
	}

	private static <T extends Activity> T build(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Takes the next started activity and fails unless it is the expected class. Taking it
	 * consumes it, so the next call sees the start that follows.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Taps a list row as a user would: the row's own click listener, else the list's item click. */
	private static void tapRow(ListView list, int row) {
		// Rows arrive from an asynchronous load, so this waits until the row exists. A fresh row
		// view is built so that it carries whatever listener the adapter attaches.
		Env.waitFor(() -> list.getAdapter().getCount() > row);
		android.view.View view = list.getAdapter().getView(row, null, list);
		// Some adapters put a click listener on the row view itself, where a list item click would
		// never reach. Others rely on the list's item click.
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			list.performItemClick(view, row, row);
		}
	}

	private static void login(String name, String password) {
		LoginActivity login = build(LoginActivity.class, null);
		Env.type(login, R.id.edit_userName, name);
		Env.type(login, R.id.edit_password, password);
		login.findViewById(R.id.layout_login).performClick();
		// Login finishes its activity on success, so isFinishing shows that the stored user is in
		// place.
		Env.waitFor(login::isFinishing);
	}

	/** The booking page last opened, whose popup popup() reads. */
	private static ToReservationActivity page;

	/**
	 * Builds the booking page for one service in district 420000 and records it in page, so that
	 * popup() reads this page's popup.
	 */
	private static ToReservationActivity page(String serviceId) {
		ServiceBean service = new ServiceBean();
		service.serviceId = serviceId;
		service.serviceName = "婚姻登记";
		Intent intent = new Intent(Env.ctx(), ToReservationActivity.class);
		intent.putExtra("districtId", "420000");
		intent.putExtra("serviceBean", service);
		return page = build(ToReservationActivity.class, intent);
	}

	private static ToReservationActivity booking(String serviceId) {
		ToReservationActivity a = page(serviceId);
		// The first slot's time range appears only once slots have loaded. Returning before that
		// would let tests act on an empty page.
		Env.waitFor(() -> Env.text(a, R.id.tv_time).equals("09:00-10:00"));
		return a;
	}

	private static android.view.View popup(int id) {
		// Looks the view up in the popup window returned for the current page. Tests call this
		// only after page() or booking() has set page.
		return TranslucentPopupWindow.getIntence(page).getContentView().findViewById(id);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> reservations() {
		return (List<Map<String, Object>>) Env.server.data.get("reservations");
	}

	/**
	 * Adds a reservation straight into the server's list for user u1 and service sv1 at
	 * 10:00-11:00. yuyueCode is 1 followed by the id, so r7 gives 1r7. status is stored as an int,
	 * while every other field is a string.
	 */
	private static Map<String, Object> reservation(String id, int status, String settingId, String date) {
		Map<String, Object> r = new HashMap<String, Object>();
		String[][] fields = { { "id", id }, { "netUserId", "u1" }, { "serviceId", "sv1" }, { "serviceName", "婚姻登记" },
				{ "yuyueCode", "1" + id }, { "yuyueDate", date }, { "yuyueSettingId", settingId },
				{ "yuyueStartTime", "10:00" }, { "yuyueEndTime", "11:00" }, { "bsrIdCode", "420101199001011234" } };
		for (String[] f : fields) {
			r.put(f[0], f[1]);
		}
		r.put("status", status);
		reservations().add(r);
		return r;
	}

	/**
	 * The first weekday after today: from a Friday it skips Saturday and Sunday and returns
	 * Monday. Booking pages default to this day unless a holiday falls on it.
	 */
	private static String firstWorkDay() {
		LocalDate d = LocalDate.now().plusDays(1);
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
			d = d.plusDays(1);
		}
		return d.toString();
	}

	@Test
	public void officesLoadForTheStoredDistrictAndReloadAfterARegionChange() {
		// The controller is kept so the tab can be paused and resumed. The stored province lists
		// two offices, and after the switch to 420100, resuming rereads the district and lists
		// one.
		ActivityController<OrgidListActivity> tab = Robolectric.buildActivity(OrgidListActivity.class).setup();
		ListView list = tab.get().findViewById(R.id.lv_orgid);
		Env.waitFor(() -> list.getAdapter().getCount() == 2);
		SharePferenceUtil.set_QuHuaJson(Env.ctx(), "{\"id\":\"420100\",\"name\":\"武汉市\",\"code\":\"420100\",\"pId\":\"420000\"}");
		tab.pause().resume();
		Env.waitFor(() -> list.getAdapter().getCount() == 1);
		tapRow(list, 0);
		Intent intent = next(tab.get(), OrderServiceListActivity.class);
		assertEquals("420100", intent.getStringExtra("districtId"));
		assertEquals("o3", intent.getStringExtra("orgId"));
		assertEquals("武汉市民之家", intent.getStringExtra("orgName"));
	}

	@Test
	public void servicesOpenBookingOrAskToLogInWithOrder() {
		OrgidListActivity tab = build(OrgidListActivity.class, null);
		tapRow(tab.findViewById(R.id.lv_orgid), 0);
		OrderServiceListActivity services = build(OrderServiceListActivity.class, next(tab, OrderServiceListActivity.class));
		assertEquals("湖北省政务服务中心", Env.text(services, R.id.tv_title));
		ListView list = services.findViewById(R.id.lv_orderService);
		// Tapping row 1 while logged out shows the login toast and starts LoginActivity with ORDER
		// in its ORDER extra. The list still holds both services.
		tapRow(list, 1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent toLogin = next(services, LoginActivity.class);
		assertEquals("ORDER", toLogin.getStringExtra("ORDER"));

		// Logging in from that Intent goes on to the booking page for the tapped second service
		// instead of only finishing.
		LoginActivity login = build(LoginActivity.class, toLogin);
		Env.type(login, R.id.edit_userName, "zhangsan");
		Env.type(login, R.id.edit_password, "123456");
		login.findViewById(R.id.layout_login).performClick();
		Env.waitFor(login::isFinishing);
		Intent toBooking = next(login, ToReservationActivity.class);
		assertEquals("420000", toBooking.getStringExtra("districtId"));
		assertEquals("社保卡办理", ((ServiceBean) toBooking.getSerializableExtra("serviceBean")).serviceName);

		// Now logged in, row 0 opens the booking page directly with service sv1.
		tapRow(list, 0);
		assertEquals("sv1", ((ServiceBean) next(services, ToReservationActivity.class).getSerializableExtra("serviceBean")).serviceId);
	}

	@Test
	public void registeredUserBooksFromTheTabAndCancelsInMyReservations() {
		GeRen_Activity geRen = build(GeRen_Activity.class, null);
		((ListView) geRen.findViewById(R.id.listView_data)).performItemClick(null, 1, 1);
		UserRegister_Activity reg = build(UserRegister_Activity.class, next(geRen, UserRegister_Activity.class));
		// One row of values in the same order as ids, so the loop fills each field with its value.
		String[][] form = { { "lisi", "abc123", "李四", "420102198502034321", "13900000002", "ls@example.com", "武汉市武昌区" } };
		int[] ids = { R.id.edit_userName, R.id.edit_password, R.id.edit_userTrueName, R.id.edit_userCardId,
				R.id.edit_userTelNum, R.id.edit_userEmail, R.id.edit_address };
		for (int i = 0; i < ids.length; i++) {
			Env.type(reg, ids[i], form[0][i]);
		}
		// Fills in the verification code sent to this phone number before the form is submitted.
		Env.typeSentCode(reg, "13900000002");
		reg.findViewById(R.id.layout_Register).performClick();
		// Success is seen as a started activity. It is peeked, not taken, so it stays queued.
		Env.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);

		OrgidListActivity tab = build(OrgidListActivity.class, null);
		tapRow(tab.findViewById(R.id.lv_orgid), 0);
		OrderServiceListActivity services = build(OrderServiceListActivity.class, next(tab, OrderServiceListActivity.class));
		tapRow(services.findViewById(R.id.lv_orderService), 0);
		ToReservationActivity book = build(ToReservationActivity.class, next(services, ToReservationActivity.class));
		Env.waitFor(() -> Env.text(book, R.id.tv_time).equals("09:00-10:00"));
		// No holiday has been added, so the page's default date is the first weekday after today.
		String day = firstWorkDay();
		assertEquals(day, Env.text(book, R.id.tv_date));
		// The form is prefilled with the registered user's name, phone, id number and address.
		assertEquals("李四", Env.text(book, R.id.et_name));
		assertEquals("13900000002", Env.text(book, R.id.et_telNum));
		assertEquals("420102198502034321", Env.text(book, R.id.et_idCard));
		assertEquals("武汉市武昌区", Env.text(book, R.id.et_address));

		// Submitting adds a reservation on the server and shows a dialog with its code. The newest
		// row is read only after the dialog shows, so it is the one just added.
		book.findViewById(R.id.tv_submit).performClick();
		Env.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Map<String, Object> saved = reservations().get(reservations().size() - 1);
		assertEquals(SharePferenceUtil.getuserid(Env.ctx()), saved.get("netUserId"));
		// st1 is the setting of the first slot, the 09:00-10:00 range shown by default.
		assertEquals("st1", saved.get("yuyueSettingId"));
		assertEquals(day, saved.get("yuyueDate"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的预约码：" + saved.get("yuyueCode"), ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
		dialog.findViewById(R.id.tv_sure).performClick();
		assertTrue(book.isFinishing());

		((ListView) geRen.findViewById(R.id.listView_data)).performItemClick(null, 5, 5);
		ActivityController<MyOrderListActivity> mine = Robolectric.buildActivity(MyOrderListActivity.class,
				next(geRen, MyOrderListActivity.class)).setup();
		ListView orders = mine.get().findViewById(R.id.lv_order);
		Env.waitFor(() -> orders.getAdapter().getCount() == 1);
		android.view.View row = orders.getAdapter().getView(0, null, orders);
		// Status 0 shows this label and is the only status whose row opens the detail, as the last
		// test checks.
		assertEquals("已预约", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
		assertEquals(saved.get("yuyueCode"), ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
		tapRow(orders, 0);
		ReserveInfoActivity info = build(ReserveInfoActivity.class, next(mine.get(), ReserveInfoActivity.class));
		// The id number is masked between its first six and last four characters: an 18-character
		// number keeps 6 + 4 characters around 8 stars.
		assertEquals("420102********4321", Env.text(info, R.id.tv_idCard));
		assertEquals("09:00-10:00", Env.text(info, R.id.tv_dealDate));
		info.findViewById(R.id.tv_cancleOrContinue).performClick();
		// Confirming cancels on the server, setting this reservation's status to -1, then finishes
		// the info screen with a toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Env.waitFor(info::isFinishing);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, ((Number) saved.get("status")).intValue());

		// Resuming reloads the list from the server, where the same row now shows the label for
		// status -1.
		mine.pause().resume();
		Env.waitFor(() -> orders.getAdapter().getCount() == 1
				&& "取消预约".equals(((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_state)).getText().toString()));
	}

	@Test
	public void bookingChecksTheFormAndASlotWithoutPlaces() {
		login("zhangsan", "123456");
		// A status-0 reservation on st2 for the default day takes that slot's only place, so the
		// popup shows 0 remaining.
		reservation("r7", 0, "st2", firstWorkDay());
		ToReservationActivity book = booking("sv1");
		book.findViewById(R.id.tv_chooseTime).performClick();
		((ListView) popup(R.id.lv_time)).performItemClick(null, 1, 1);
		// Row 1 of the time list is st2, 10:00-11:00.
		assertEquals("剩余号源：0", ((TextView) popup(R.id.tv_info)).getText().toString());
		// Reset so that the toast checked next can only come from the confirm button.
		ShadowToast.reset();
		// Confirming a full slot is refused with a toast, and the chosen time stays at the default
		// slot.
		popup(R.id.tv_sure).performClick();
		assertEquals("当前时间段已无预约号", ShadowToast.getTextOfLatestToast());
		assertEquals("09:00-10:00", Env.text(book, R.id.tv_time));

		Env.type(book, R.id.et_telNum, "1380000");
		// The phone is wrong first, and the name is then emptied with the phone still wrong. The
		// name message shows, so the name is checked before the phone.
		Env.clickForToast(book, R.id.tv_submit, "手机号码格式不正确");
		Env.type(book, R.id.et_name, "");
		Env.clickForToast(book, R.id.tv_submit, "姓名不能为空");
		// Still two rows on the server, r7 among them, so neither refused submit added a
		// reservation.
		assertEquals(2, reservations().size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void withoutSlotsBookingAsksForATimeAndNoSlotOfAnEarlierPageIsOffered() {
		login("zhangsan", "123456");
		// A first page for sv1 is opened and finished, so the test can check that a later page
		// does not offer its slots.
		booking("sv1").finish();
		((List<Map<String, Object>>) Env.server.data.get("slots")).removeIf(s -> "sv2".equals(s.get("serviceId")));
		// With every sv2 slot removed, the sv2 page loads none and shows the per-service toast.
		ToReservationActivity book = page("sv2");
		Env.waitFor(() -> "该事项暂无预约时段".equals(ShadowToast.getTextOfLatestToast()));
		book.findViewById(R.id.tv_chooseTime).performClick();
		popup(R.id.tv_sure).performClick();
		assertEquals("请选择预约时间段", ShadowToast.getTextOfLatestToast());
		// With no slot chosen, tv_time stays empty and submitting is refused with the same
		// message.
		assertEquals("", Env.text(book, R.id.tv_time));
		Env.clickForToast(book, R.id.tv_submit, "请选择预约时间段");

		// A slot answer with an empty data list, passed straight to processSuccess, gives the
		// per-date toast rather than the per-service one.
		SuccessBean noSlots = new SuccessBean("initOnlineYuyueSetting.action?", 3);
		noSlots.setResult("{\"code\":0,\"data\":{\"code\":0,\"data\":[]}}");
		book.processSuccess(noSlots);
		assertEquals("该日期暂无预约时段", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShortIdNumberOpensUnmaskedAndRemovedRowsLeaveTheList() {
		// Setting the user id directly skips login. The list then holds the existing reservation
		// and r7, whose 10-character id number is too short to mask and so shows unchanged.
		SharePferenceUtil.setuserid(Env.ctx(), "u1");
		reservation("r7", 0, "st1", "2026-12-01").put("bsrIdCode", "4201011990");
		MyOrderListActivity mine = build(MyOrderListActivity.class, null);
		ListView orders = mine.findViewById(R.id.lv_order);
		tapRow(orders, 1);
		ReserveInfoActivity info = build(ReserveInfoActivity.class, next(mine, ReserveInfoActivity.class));
		assertEquals("4201011990", Env.text(info, R.id.tv_idCard));

		ReserveAdapter adapter = (ReserveAdapter) orders.getAdapter();
		// Removing the first item leaves one row. Idling the looper lets the list lay out again
		// before its child views are counted.
		adapter.removeList(Collections.singletonList(adapter.getItem(0)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, orders.getChildCount());
	}

	@Test
	public void workingDaysSkipWeekendsAndHolidaysAndAChosenDayReloadsItsSlots() {
		login("zhangsan", "123456");
		// The first weekday is made a holiday, so the date list must begin after it.
		String holiday = firstWorkDay();
		@SuppressWarnings("unchecked")
		List<Object> holidays = (List<Object>) Env.server.data.get("holidays");
		holidays.add(holiday);
		ToReservationActivity book = booking("sv1");
		ListView dates = (ListView) popup(R.id.lv_date);
		List<String> days = new ArrayList<String>();
		for (int i = 0; i < dates.getAdapter().getCount(); i++) {
			days.add(((DateBean) dates.getAdapter().getItem(i)).day);
		}
		// The popup offers five dates.
		assertEquals(5, days.size());
		LocalDate d = LocalDate.parse(holiday);
		// Each expected day is the next date after the previous one that is neither a weekend day
		// nor a holiday, starting from the holiday. A Friday holiday therefore makes Monday the
		// first day offered.
		for (String day : days) {
			do {
				d = d.plusDays(1);
			} while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY || holidays.contains(d.toString()));
			assertEquals(d.toString(), day);
		}
		String[] week = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		assertEquals(days.get(0), Env.text(book, R.id.tv_date));
		// The index is getDayOfWeek().getValue() - 1, so Monday, value 1, gives index 0.
		assertEquals(week[LocalDate.parse(days.get(0)).getDayOfWeek().getValue() - 1], Env.text(book, R.id.tv_week));

		// A booking on st1 for the second date lowers that date's remaining places, so seeing 4
		// shows the slots were reloaded for the chosen date.
		reservation("r7", 0, "st1", days.get(1));
		book.findViewById(R.id.tv_chooseDate).performClick();
		dates.performItemClick(null, 1, 1);
		Env.waitFor(() -> "剩余号源：4".equals(((TextView) popup(R.id.tv_info)).getText().toString()));
		TextView first = dates.getAdapter().getView(0, null, dates).findViewById(R.id.tv_item);
		TextView chosen = dates.getAdapter().getView(1, null, dates).findViewById(R.id.tv_item);
		assertEquals(days.get(1), chosen.getText().toString());
		// The chosen date is drawn in a different text colour from the others.
		assertNotEquals(first.getCurrentTextColor(), chosen.getCurrentTextColor());
		popup(R.id.tv_sure).performClick();
		assertEquals(days.get(1), Env.text(book, R.id.tv_date));
		assertEquals(week[LocalDate.parse(days.get(1)).getDayOfWeek().getValue() - 1], Env.text(book, R.id.tv_week));
	}

	@Test
	public void aFullSlotIsRefusedWithoutThePrefixAndCancellingFreesIt() {
		login("zhangsan", "123456");
		ToReservationActivity book = booking("sv1");
		book.findViewById(R.id.tv_chooseTime).performClick();
		((ListView) popup(R.id.lv_time)).performItemClick(null, 1, 1);
		popup(R.id.tv_sure).performClick();
		// The second slot, st2, is now chosen.
		assertEquals("10:00-11:00", Env.text(book, R.id.tv_time));
		// another booking takes the slot's only place meanwhile
		Map<String, Object> other = reservation("r7", 0, "st2", firstWorkDay());
		// The server's full-slot refusal is shown as its message alone, with no prefix added.
		Env.clickForToast(book, R.id.tv_submit, "该时间段预约已满");

		MyOrderListActivity mine = build(MyOrderListActivity.class, null);
		// Row 1 of my reservations is the other booking, r7, cancelled here to free st2.
		tapRow(mine.findViewById(R.id.lv_order), 1);
		ReserveInfoActivity info = build(ReserveInfoActivity.class, next(mine, ReserveInfoActivity.class));
		info.findViewById(R.id.tv_cancleOrContinue).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Env.waitFor(info::isFinishing);
		assertEquals(-1, ((Number) other.get("status")).intValue());

		// Submitting again now succeeds, and the third reservation on the server is on st2.
		book.findViewById(R.id.tv_submit).performClick();
		Env.waitFor(() -> reservations().size() == 3);
		assertEquals("st2", reservations().get(2).get("yuyueSettingId"));
		Env.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myReservationsShowEachStatusLabelAndOnlyStatusZeroOpens() {
		// User u9 has no reservations, so the list only toasts. The last assertion checks that it
		// stays open.
		SharePferenceUtil.setuserid(Env.ctx(), "u9");
		MyOrderListActivity none = build(MyOrderListActivity.class, null);
		Env.waitFor(() -> "暂无预约".equals(ShadowToast.getTextOfLatestToast()));

		SharePferenceUtil.setuserid(Env.ctx(), "u1");
		reservations().clear();
		// Statuses -1 to 4 give six rows, r1 to r6, in status order.
		for (int status = -1; status <= 4; status++) {
			reservation("r" + (status + 2), status, "st1", "2026-12-01");
		}
		MyOrderListActivity mine = build(MyOrderListActivity.class, null);
		ListView orders = mine.findViewById(R.id.lv_order);
		Env.waitFor(() -> orders.getAdapter().getCount() == 6);
		// labels[i] is the label for status i - 1.
		String[] labels = { "取消预约", "已预约", "已取号", "已过期", "已叫号", "已使用" };
		for (int i = 0; i < labels.length; i++) {
			android.view.View row = orders.getAdapter().getView(i, null, orders);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
			tapRow(orders, i);
			Intent opened = shadowOf(mine).getNextStartedActivity();
			// Only status 0 opens ReserveInfoActivity. Every other row starts nothing and toasts
			// its own label.
			if (i == 1) {
				assertEquals(ReserveInfoActivity.class.getName(), opened.getComponent().getClassName());
			} else {
				assertNull(opened);
				assertEquals(labels[i], ShadowToast.getTextOfLatestToast());
			}
		}
		assertFalse(none.isFinishing());
	}
}
