/*
 * Shows the signed-in user's reservations in a list and opens the details screen for open ones.
 * initView builds the ReserveAdapter. onResume requests page 1 with up to 100 rows, so the list
 * reloads each time the screen comes back to the front. processSuccess clears the adapter, then
 * unpacks the nested reply (outer code, then data.code, then data.data.resultList) into
 * ReserveBean items. onItemClick sends status 0 items to ReserveInfoActivity and shows a status
 * label for the others.
 */
package com.tordatec.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.controller.webservice.SharePferenceUtil;
import com.tordatec.communservice.R;
import com.tordatec.order.adapter.ReserveAdapter;
import com.tordatec.order.base.BaseActivity;
import com.tordatec.order.base.SuccessBean;
import com.tordatec.order.bean.ReserveBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单列表
 *
 *
 */
public class MyOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView lv_order = null;
	
	private ReserveAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		setTitle("预约列表");
	}

	@Override
	public void initView() {
		lv_order = (ListView) findViewById(R.id.lv_order);
		adapter = new ReserveAdapter(this);
		lv_order.setAdapter(adapter);
		lv_order.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume so the reply to the request below is delivered to this activity's
		// processSuccess.
		httpUtil.setOnHandleListener(this);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("netUserId", SharePferenceUtil.getuserid(MyOrderListActivity.this));
		// Only the first page is fetched, so at most 100 reservations are shown.
		params.put("currentPage", 1);
		params.put("pagesRows", 100);
		httpUtil.callServiceGet(new SuccessBean("initMyYuyuePage.action?"), params);
	}

	@Override
	public void processSuccess(SuccessBean resultBean) {
		// Cleared before any checks, so a failed reply leaves an empty list rather than stale
		// rows.
		adapter.clear();
		String returnVal = resultBean.getResult();
		int code = parseJsonToInt(returnVal, "code");
		if (code == 0) {
			String data = parseJsonToStr(returnVal, "data");
			int result = parseJsonToInt(data, "code");
			if (result == 0) {
				data = parseJsonToStr(data, "data");
				String resultList = parseJsonToStr(data, "resultList");
				List<ReserveBean> orderList = parseJsonToList(resultList, ReserveBean.class);
				if (orderList == null || orderList.size() == 0) {
					showToast("暂无预约");
				} else {
					adapter.addList(orderList);
				}
			} else {
				// When the inner code is non-zero, errMsg is still read from the outer reply, not
				// from data.
				showToast(parseJsonToStr(returnVal, "errMsg"));
			}
		} else {
			showToast(parseJsonToStr(returnVal, "errMsg"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setViewAnim(view);
		ReserveBean reserveBean = adapter.getItem(position);
		// Only status 0 opens the detail screen, where the reservation can be cancelled.
		if (reserveBean.status == 0) {
			Bundle data = new Bundle();
			data.putSerializable("reserve", reserveBean);
			jumpTo(ReserveInfoActivity.class, data);
		} else {
			// STATUS is indexed by status + 1; for example, status 2 shows STATUS[3].
			showToast(ReserveAdapter.STATUS[reserveBean.status + 1]);
		}
	}
}
