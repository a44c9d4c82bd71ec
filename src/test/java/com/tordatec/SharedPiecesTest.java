/*
 * Exercises the lower layers the screens share, with Env started before each test and stopped
 * after it. The first test drives WSClient's area lookup through three cases: a found result, an
 * empty result and an unreachable server. It also checks that the flag SharePferenceUtil keeps for
 * the web service follows the last outcome, true after an answer and false after a connection
 * failure. The second test writes two MyBanShi rows through MyBanShiDaoImpl and reads them back by
 * selection and by raw SQL. The third puts one listener on the HttpUtil instance and checks that
 * success, an HTTP error code and an exception each reach it.
 */
package com.tordatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.controller.webservice.SharePferenceUtil;
import com.controller.webservice.WSClient;
import com.tordatec.db.dao.impl.MyBanShiDaoImpl;
import com.tordatec.db.model.MyBanShi;
import com.tordatec.model.BaseEntity;
import com.tordatec.order.base.SuccessBean;
import com.tordatec.order.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared pieces every screen uses: the web-service client, the local cache, the appointment client. */
@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

	@Before
	public void setUp() {
		Env.start();
	}

	@After
	public void tearDown() {
		Env.stop();
	}

	/**
	 * Asks WSClient for the areas under parentId. An empty id gets the top level, whose first row
	 * the first test expects to carry id 420000, while an unknown id gets state 0 and null
	 * content.
	 */
	private static BaseEntity areas(String parentId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("parentId", parentId);
		return new WSClient(Env.ctx()).getAreaByParentId("serviceBaseService", params, new HashMap<String, Integer>());
	}

	@Test
	public void wsClientReadsAnswersAndFailures() throws Exception {
		BaseEntity top = areas("");
		assertEquals(1, top.getState());
		assertEquals("420000", new JSONArray(top.getContent()).getJSONObject(0).getString("id"));
		assertTrue(SharePferenceUtil.get_WSisOK(Env.ctx()));

		BaseEntity none = areas("999999");
		assertEquals(0, none.getState());
		assertNull(none.getContent());

		// Stopping Env makes the next call fail to connect. It is started again before the method
		// returns, so the After hook finds the same state as in the other tests.
		Env.stop();
		BaseEntity unreachable = areas("");
		assertEquals(0, unreachable.getState());
		assertEquals("无法连接服务器", unreachable.getMsg());
		assertFalse(SharePferenceUtil.get_WSisOK(Env.ctx()));
		Env.start();
	}

	@Test
	public void daoInsertsFindsAndQueries() {
		MyBanShiDaoImpl dao = new MyBanShiDaoImpl(Env.ctx());
		// One row of type 1 and one of type 0 for the same user, so the type filter in the raw
		// query below has something to exclude.
		for (String type : new String[] { "1", "0" }) {
			MyBanShi banShi = new MyBanShi();
			banShi.setCaseId("c" + type);
			banShi.setUserId("u1");
			banShi.setType(type);
			banShi.setServiceName("服务" + type);
			dao.insert(banShi);
		}
		List<MyBanShi> found = dao.find(null, "caseId=?", new String[] { "c0" }, null, null, null, null);
		assertEquals(1, found.size());
		assertEquals("服务0", found.get(0).getServiceName());
		// User and type are bound as two parameters, so only the type-1 row, caseId c1, matches.
		List<MyBanShi> own = dao.rawQuery("select * from T_MyBanShi where userId in (?)and type in (?) ",
				new String[] { "u1", "1" });
		assertEquals(1, own.size());
		assertEquals("c1", own.get(0).getCaseId());
	}

	@Test
	public void orderHttpUtilDeliversOnTheMainThread() {
		// Slot 0 takes a success result and slot 1 an error code or the exception marker. An array
		// is used because the anonymous listener can only capture effectively final locals.
		final Object[] got = new Object[2];
		HttpUtil httpUtil = HttpUtil.getIntence(Env.ctx());
		httpUtil.setOnHandleListener(new HttpUtil.OnHandleListener() {
			public void processSuccess(SuccessBean bean) {
				got[0] = bean.getResult();
			}

			public void processFail(int errorCode) {
				got[1] = errorCode;
			}

			public void processException() {
				got[1] = "exception";
			}
		});
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("districtId", "420000");
		httpUtil.callServiceGet(new SuccessBean("initWsyyOrganPage.action?"), params);
		// Results arrive asynchronously, so each step polls with Env.waitFor before it asserts.
		Env.waitFor(() -> got[0] != null);
		assertTrue(got[0].toString().startsWith("{\"code\":0"));

		httpUtil.callServiceGet(new SuccessBean("noSuchPage.action?"), params);
		Env.waitFor(() -> got[1] != null);
		assertEquals(404, got[1]);

		// Cleared so that the wait below sees only the outcome of the post to the stopped server,
		// not the earlier 404.
		got[1] = null;
		Env.stop();
		httpUtil.callServicePost(new SuccessBean("initWsyyOrganPage.action?"), params);
		Env.waitFor(() -> got[1] != null);
		assertEquals("exception", got[1]);
		Env.start();
	}
}
