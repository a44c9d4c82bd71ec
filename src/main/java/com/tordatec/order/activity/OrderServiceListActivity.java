/*
 * Lists the services of one organisation and routes a tap either to the reservation form or to
 * login. onCreate reads districtId, orgId and orgName from the intent extras, sets the title and
 * requests page 1 with up to 100 rows. initView installs an OrgidServiceAdapter whose item
 * callback builds the next screen's bundle. processSuccess adds parsed ServiceBean items only when
 * the reply has code 0 and a resultList.
 */
package com.tordatec.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.controller.webservice.SharePferenceUtil;
import com.tordatec.communservice.LoginActivity;
import com.tordatec.communservice.R;
import com.tordatec.order.adapter.OrgidServiceAdapter;
import com.tordatec.order.base.BaseActivity;
import com.tordatec.order.base.SuccessBean;
import com.tordatec.order.bean.ServiceBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构下的服务列表
 *
 */
public class OrderServiceListActivity extends BaseActivity {

	private ListView lv_orderService = null;
	private OrgidServiceAdapter adapter = null;
	private String districtId = "";
	private String orgId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtil.setOnHandleListener(this);
		setContentView(R.layout.activity_order_service_list);

		// getExtras is used without a null check, so this screen must be started with a bundle
		// carrying districtId, orgId and orgName.
		Bundle bundle = this.getIntent().getExtras();
		districtId = bundle.getString("districtId");
		orgId = bundle.getString("orgId");
		String orgName = bundle.getString("orgName");
		setTitle(orgName);

		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("districtId", districtId);
		params.put("organId", orgId);
		params.put("currentPage", 1);
		params.put("pagesRows", 100);
		// The request is sent once from onCreate, so returning to this screen does not reload the
		// list.
		httpUtil.callServiceGet(
				new SuccessBean("initOnlineyuyueServicePage.action?"), params);
	}

	@Override
	public void initView() {

		lv_orderService = (ListView) findViewById(R.id.lv_orderService);
		adapter = new OrgidServiceAdapter(this) {
			@Override
			public void onItemListener(int position, View view) {
				setViewAnim(view);
				Bundle bundle = new Bundle();
				bundle.putString("districtId", districtId);
				// The whole ServiceBean is passed on as a Serializable, along with the district it
				// was listed under.
				bundle.putSerializable("serviceBean", adapter.getItem(position));
				// Login state is judged only by whether the stored user info string is non-empty.
				String userinfo = SharePferenceUtil.getuserinfojson(OrderServiceListActivity.this);
				if (!TextUtils.isEmpty(userinfo)) {
					jumpTo(ToReservationActivity.class, bundle);
				}else{
					showToast("请先登录");
					// The ORDER marker is added to the same bundle, so the login screen also
					// receives districtId and serviceBean.
					bundle.putString("ORDER", "ORDER");
					jumpTo(LoginActivity.class, bundle);
				}
			}
		};
		lv_orderService.setAdapter(adapter);

	}

	@Override
	public void processSuccess(SuccessBean resultBean) {
		String returnVal = resultBean.getResult();
		// A null reply is ignored silently, and a non-zero code shows no message either.
		if (returnVal != null) {
			int code = parseJsonToInt(returnVal, "code");
			if (code == 0) {
				String data = parseJsonToStr(returnVal, "data");
				String resultList = parseJsonToStr(data, "resultList");
				if (resultList != null) {
					List<ServiceBean> list = parseJsonToList(resultList,
							ServiceBean.class);
					// The adapter is not cleared before adding here, unlike the other list
					// screens.
					adapter.addList(list);
				}
			}
		}
	}
}
