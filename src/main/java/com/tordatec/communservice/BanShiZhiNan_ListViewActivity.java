/*
 * Shows a paged list of service-guide names. The first page arrives as the json_contents extra,
 * and later pages are fetched as the user scrolls. onCreate resolves districtId from the stored
 * region, then showGuideList appends names to the shared list behind one ArrayAdapter.
 * scrollListener starts getGuideList_More on a worker thread, which posts its BaseEntity to
 * handler on the main thread. These three share finish_load, pageNum and totalCount, which keep
 * requests one at a time and end them once the server's count is reached.
 */
package com.tordatec.communservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.controller.webservice.SharePferenceUtil;
import com.controller.webservice.WSClient;
import com.google.gson.Gson;
import com.tordatec.model.BaseEntity;
import com.tordatec.model.entity.QuHua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 办事指南列表：标题为theme，列出json_contents中各指南的guideName；
 * 滚动到底时按first_ServerId(类型)或orgId(部门)在当前区划中加载下一页
 */
public class BanShiZhiNan_ListViewActivity extends Activity implements View.OnClickListener{

	private ImageView top_back=null;
	private TextView txt_city_center=null;
	private ListView listView_data=null;
	private ArrayList<String> list=new ArrayList<String>();
	private ArrayAdapter<String> adapter=null;
	protected WSClient wsClient=null;
	/**
	 * Used until a stored QuHua region replaces it in onCreate.
	 */
	protected String districtId="420000";
	private View footer=null;
	private int pageNum=1;
	/**
	 * Unknown until the first further page answers, so the first scroll to the end may still ask
	 * for a page.
	 */
	private int totalCount=Integer.MAX_VALUE;
	/**
	 * True while no page request is pending; scrolling sets it false, and handler decides whether
	 * it becomes true again.
	 */
	private boolean finish_load=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fumianqingdan_listview_main);
		viewInited();
		wsClient=new WSClient(this);
		String QuHuaJson=SharePferenceUtil.get_QuHuaJson(this);
		if(QuHuaJson!=null && !QuHuaJson.equals("")){
			Gson gson=new Gson();
			QuHua quHua=gson.fromJson(QuHuaJson, QuHua.class);
			districtId=quHua.getId();
		}
		// Without this extra the list stays empty and no scroll listener is set, so no page is
		// ever fetched.
		String json_contents=getIntent().getStringExtra("json_contents");
		if(json_contents!=null){
			showGuideList(json_contents);
			footer=getLayoutInflater().inflate(R.layout.footer, null);
			listView_data.setOnScrollListener(new scrollListener());
		}
	}

	/**
	 * 控件初始化
	 */
	private void viewInited(){
		top_back=(ImageView)findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		txt_city_center=(TextView)findViewById(R.id.txt_city_center);
		txt_city_center.setText(getIntent().getStringExtra("theme"));
		listView_data=(ListView)findViewById(R.id.listView_data);
	}

	/**
	 * 显示办事指南名称，追加到已显示的行后；返回追加的行数
	 */
	protected int showGuideList(String json_contents){
		int size=list.size();
		try {
			JSONArray jsonArray=new JSONArray(json_contents);
			for(int i=0;i<jsonArray.length();i++){
				// A row without guideName throws and ends the loop, but rows added before it stay
				// in the list.
				list.add(jsonArray.getJSONObject(i).getString("guideName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is bound once to list, so later calls only add to list and notify.
		if(adapter==null){
			adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
			listView_data.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		// Returns the rows added by this call, e.g. 10 for a full page of 10 or 0 for an empty
		// array.
		return list.size()-size;
	}

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and may
	 * touch the list view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Removed before the result is looked at, so the footer goes away in every case.
			listView_data.removeFooterView(footer);
			// 11: a further page; it stops paging once it brings no row. 10: nothing or a failure, paging stops.
			if(msg.what==11){
				BaseEntity baseEntity=(BaseEntity) msg.obj;
				totalCount=baseEntity.getCount();
				finish_load=baseEntity.getContent()!=null && showGuideList(baseEntity.getContent())>0;
			}
		}
	};

	/*
	 * 获取下一页：有orgId时按部门，否则按类型first_ServerId
	 */
	private void getGuideList_More(final int pageNum){

		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int=new HashMap<String, Integer>();
				params_int.put("pageNum", pageNum);
				params_int.put("pageSize", 10);
				params.put("districtId", districtId);
				String orgId=getIntent().getStringExtra("orgId");
				Message msg = Message.obtain();
				// Stays 10 when the call throws or the state is not 1, so the handler still
				// removes the footer.
				msg.what = 10;
				try {
					BaseEntity baseEntity;
					if(orgId!=null){
						params.put("orgId", orgId);
						baseEntity = wsClient.getGuideListByCondition("serviceBaseService", params, params_int);
					}else{
						params.put("typeId", getIntent().getStringExtra("first_ServerId"));
						baseEntity = wsClient.getGuideList("serviceBaseService", params, params_int);
					}
					if (baseEntity.getState() == 1) {
						msg.what = 11;
						msg.obj = baseEntity;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Asks for the next page when the last row shows, one request at a time, while fewer rows than the
	 * server's count are shown.
	 */
	public class scrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// With ten rows and no footer, totalItemCount is 10 and the last visible position is
			// 9, so 9 + 1 equals 10 and the next page is requested.
			if (listView_data.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > 0
					&& finish_load && list.size() < totalCount) {
				finish_load = false;
				listView_data.addFooterView(footer);
				// Pre-increment makes the first extra request page 2. With a count of 23 and pages
				// of 10, the list holds 23 rows after page 3 and paging ends.
				getGuideList_More(++pageNum);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_back:
			finish();
			break;
		}
	}
}
