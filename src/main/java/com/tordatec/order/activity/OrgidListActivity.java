/*
 * Lists organisations for the chosen administrative district and opens an organisation's service
 * list on tap. districtId starts at a built-in default and is replaced by the id of the QuHua
 * object stored as JSON in shared preferences. initView applies that id and sends the first
 * request. onResume skips its first run through isFirst; on later resumes it reloads only if the
 * stored district id differs from the current one. processSuccess clears the adapter and fills it
 * with OrgidBean items parsed directly from data.
 */
package com.tordatec.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.controller.webservice.SharePferenceUtil;
import com.google.gson.Gson;
import com.tordatec.communservice.R;
import com.tordatec.model.entity.QuHua;
import com.tordatec.order.adapter.OrgidAdapter;
import com.tordatec.order.base.BaseActivity;
import com.tordatec.order.base.SuccessBean;
import com.tordatec.order.bean.OrgidBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织列表
 *
 */
public class OrgidListActivity extends BaseActivity {

	private ListView lv_orgid = null;
	private OrgidAdapter adapter = null;
	/**
	 * Used only when no district JSON is stored; otherwise it is replaced by the stored QuHua id.
	 */
	private String districtId = "610900";
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtil.setOnHandleListener(this);
		setContentView(R.layout.activity_orgid_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirst) {
			String QuHuaJson = SharePferenceUtil.get_QuHuaJson(OrgidListActivity.this);
			if (QuHuaJson != null && !QuHuaJson.equals("")) {
				Gson gson=new Gson();
				QuHua quhua=gson.fromJson(QuHuaJson, QuHua.class);
				// Comparing against the current id means returning without a change sends no
				// request; for example, current 610900 and stored 610900 skips the call.
				if (!districtId.equals(quhua.getId())) {
					districtId = quhua.getId();
					getOrganList();
				}
			}
		}
		// 首次加载已在 initView 中完成，之后返回时才检查区划变化
		isFirst = false;

	}

	@Override
	public void initView() {
		lv_orgid = (ListView) findViewById(R.id.lv_orgid);
		adapter = new OrgidAdapter(this);
		lv_orgid.setAdapter(adapter);
		lv_orgid.setOnItemClickListener(listener);
		String QuHuaJson = SharePferenceUtil.get_QuHuaJson(OrgidListActivity.this);
		if (QuHuaJson != null && !QuHuaJson.equals("")) {
			Gson gson=new Gson();
			QuHua quhua=gson.fromJson(QuHuaJson, QuHua.class);
			districtId = quhua.getId();
		}
		getOrganList();
	}

	/**
	 * Only sends the request; the reply arrives in processSuccess, which replaces the list
	 * contents.
	 */
	public void getOrganList() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("districtId", districtId);
		httpUtil.callServiceGet(new SuccessBean("initWsyyOrganPage.action?"),
				params);
	}

	@Override
	public void processSuccess(SuccessBean resultBean) {
		// Cleared first so that a district change never mixes the old organisations with the new
		// ones.
		adapter.clear();
		String returnVal = resultBean.getResult();
		if (returnVal != null) {
			int code = parseJsonToInt(returnVal, "code");
			if (code == 0) {
				String data = parseJsonToStr(returnVal, "data");
				// Here data is parsed directly as the list, with no resultList wrapper as on the
				// service screen.
				List<OrgidBean> list = parseJsonToList(data, OrgidBean.class);
				adapter.addList(list);
			}
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			setViewAnim(view);
			Bundle bundle = new Bundle();
			// Passes the district in use at the moment of the tap, together with the chosen
			// organisation's id and name.
			bundle.putString("districtId", districtId);
			bundle.putString("orgId", adapter.getItem(position).organId);
			bundle.putString("orgName", adapter.getItem(position).organName);
			jumpTo(OrderServiceListActivity.class, bundle);
		}
	};

}
