/*
 * Shows a paged list of a user's service cases, either the to-do list (type "0") or the handled
 * list (type "1"), fetched from the web service when the stored network flag is on and read from a
 * local database cache otherwise. onCreate picks the path. On the online path getMyDoList runs on
 * a worker thread and posts numbered messages to handler on the UI thread, where getData parses
 * the JSON, caches rows it has not stored yet and feeds BanShi_Adapter. The scroll listener asks
 * for later pages through getMyDoList_More while pageNum stays within maxpage and finish_load
 * shows no request in flight. For type "0", the top back button returns numSize with result code
 * 2.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.controller.webservice.SharePferenceUtil;
import com.controller.webservice.WSClient;
import com.tordatec.controller.utils.MyApp;
import com.tordatec.db.dao.impl.MyBanShiDaoImpl;
import com.tordatec.db.model.MyBanShi;
import com.tordatec.model.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的办事
 * 
 * 
 */

public class MyBanShi_ListViewActivity extends Activity implements View.OnClickListener{
	private ImageView top_back = null;
	private TextView txt_city_center = null;
	private ListView listView = null;
	private ArrayList<MyBanShi> banShi_Entities = new ArrayList<MyBanShi>();
	private BanShi_Adapter banShi_Adapter = null;
	private Bundle bundle = null;
	private WSClient wsClient = null;
	private String userinfo = null;
	/**
	 * 1-based page last requested; the scroll listener advances it before each later request.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private MyApp myapp = null;
	private ProgressDialog dialog = null;
	/**
	 * "0" selects the to-do list and "1" the handled list; it is sent to the service, stamped on
	 * cached rows, and decides the title and whether a row click opens details.
	 */
	private String type = "1";
	private String userIdStr = null;
	private MyBanShiDaoImpl myBanShiDaoImpl = null;
	/**
	 * Item count handed back as the "numSize" extra when the top back button leaves a type "0"
	 * list.
	 */
	private int numSize = 0;
	private LayoutInflater inflater = null;
	/**
	 * False while a later page is being fetched, so reaching the bottom again can't start a second
	 * request; handler messages 2 and 3 set it back to true.
	 */
	private boolean finish_load = true;			
	private View footer = null;	
	/**
	 * Page count derived from the total in the first response; it stays 1 until then, and since 2
	 * <= 1 fails, no paging happens before that.
	 */
	private int maxpage = 1;
	private String userid = null;
	/**
	 * Read once in onCreate; it chooses online versus cached loading and later decides whether a
	 * row click does more than show a no-network toast.
	 */
	private boolean net_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zf_main_mybanshi_layout);
		// Requests use this stored id, not the userIdStr extra; a null or empty id sends the user
		// to login instead of loading.
		userid = SharePferenceUtil.getuserid(this);
		bundle = this.getIntent().getExtras();
		// The type extra is read only when userIdStr is present too; otherwise type keeps its
		// default "1".
		if (bundle != null && bundle.containsKey("userIdStr")) {
			userIdStr = bundle.getString("userIdStr");
			if (bundle.containsKey("type")) {
				type = bundle.getString("type");
				if (type.equals("0")) {
					SharePferenceUtil.set_IsDaiBan(this, true);
				} else {
					SharePferenceUtil.set_IsDaiBan(this, false);
				}
			}
		}
			
		
		myBanShiDaoImpl = new MyBanShiDaoImpl(this);
		// Must run after type is read, since the title depends on it, and before any load, since
		// it creates banShi_Adapter, which both the offline branch and the handler fill.
		viewInited();
		
		net_flag = SharePferenceUtil.get_WSisOK(this);
		if(net_flag){
			if (userid != null && !userid.equals("")) {
				getMyDoList(pageNum, pageSize, userid, type);
			} else {
				Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this,LoginActivity.class);
				intent.putExtra("chakangeren", "chakangeren");
				this.startActivity(intent);
			}
		}else{
			// Offline path reads the rows that getData cached earlier, filtered by both this user
			// and this type.
			List<MyBanShi> banShi_list = myBanShiDaoImpl
					.rawQuery(
							"select * from T_MyBanShi where userId in (?)and type in (?) ",
							new String[] { userid, type });
			if(banShi_list != null && banShi_list.size() > 0){
				numSize = banShi_list.size();
				banShi_Adapter.addList(banShi_list);
				banShi_Adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, "抱歉，没有办事内容", Toast.LENGTH_SHORT).show();
			}
			
		}
	
	}
	/*
	 * 视图初始化
	 */
	private void viewInited() {
		wsClient = new WSClient(this);
		myapp = new MyApp(this);
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		txt_city_center = (TextView) findViewById(R.id.txt_city_center);
		if (type.equals("0")) {
			txt_city_center.setText("我的待办");
		} else if (type.equals("1")) {
			txt_city_center.setText("我的办事");
		}

		banShi_Adapter = new BanShi_Adapter(this);
		listView = (ListView) findViewById(R.id.listView_data);
		inflater = this.getLayoutInflater();
		// Inflated once, then added to and removed from the list around each later-page request.
		footer = inflater.inflate(R.layout.footer, null);
		listView.setAdapter(banShi_Adapter);
		listView.setOnScrollListener(scrollListener);
	}

	/**
	 * Keeps its own row list, apart from the activity's banShi_Entities; addList only appends, so
	 * each caller calls notifyDataSetChanged afterwards.
	 */
	class BanShi_Adapter extends BaseAdapter {

		class ViewHolder {
			TextView textView_shixiangname = null;
			TextView textView_shoubumen = null;
			TextView txt_shenqingren = null;
			TextView textView_state = null;
			RelativeLayout layout = null;
		}

		private List<MyBanShi> banShi_Entities = new ArrayList<MyBanShi>();

		public Context context;
		private LayoutInflater inflater;

		public BanShi_Adapter(Context context) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		public List<MyBanShi> getBanShi_Entities() {
			return banShi_Entities;
		}

		public void addList(List<MyBanShi> list) {
			banShi_Entities.addAll(list);
		}

		@Override
		public int getCount() {
			return banShi_Entities.size();
		}

		@Override
		public Object getItem(int arg0) {
			return banShi_Entities.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			// 每次都重新创建条目视图
			if (true) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.zf_banshi_listview_item_new, null);
				viewHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				viewHolder.textView_shixiangname = (TextView) convertView
						.findViewById(R.id.textView_shixiangname);
				viewHolder.textView_shoubumen = (TextView) convertView
						.findViewById(R.id.textView_shoubumen);
				viewHolder.textView_state = (TextView) convertView
						.findViewById(R.id.textView_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}

			// The application date goes to textView_state and the organ name to
			// textView_shoubumen, each with a leading space.
			MyBanShi tempBanShi_Entity = this.banShi_Entities.get(index);
			viewHolder.textView_shixiangname.setText(tempBanShi_Entity
					.getServiceName());
			String applicantDate = tempBanShi_Entity.getApplicantDate();
			viewHolder.textView_state.setText(" " + applicantDate);
			String organName = tempBanShi_Entity.getOrganName();
			viewHolder.textView_shoubumen.setText(" " + organName);
			
			
			// Inside this listener banShi_Entities means the adapter's list, so index picks the
			// row drawn. A click opens the detail screen with the caseId only when online and type
			// is "1"; type "0" rows show a not-yet-accepted toast.
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {

				@Override	
				public void onClick(View arg0) {		
					/*
					 * 点击进入具体办事信息查看界面
					 */
					if (net_flag) {
						String caseId = banShi_Entities.get(index).getCaseId();
						if (type.equals("1")) {
							Intent intent = new Intent(
									MyBanShi_ListViewActivity.this,
									MyWorkContent_MainActivity.class);
							intent.putExtra("caseId", caseId);
							startActivity(intent);
						} else {
							Toast.makeText(context,"该办件暂未受理，无法查看详细信息",Toast.LENGTH_LONG).show();
						}
					}else {
						Toast.makeText(MyBanShi_ListViewActivity.this, getString(R.string.no_network),Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			return convertView;
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back:

			// For the to-do list the preference flag is set again and numSize goes back with
			// result code 2; other types finish with no result set.
			if (type.equals("0")) {
				SharePferenceUtil.set_IsDaiBan(MyBanShi_ListViewActivity.this,true);
				Intent intent = new Intent(this,GeRen_Activity.class);
				intent.putExtra("numSize", numSize);
				setResult(2,intent);
			}
			this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Built during activity construction on the UI thread, so handleMessage runs there and may
	 * touch views. Messages 0 and 1 answer the first page, 2 and 3 a later page.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				myapp.close(dialog);
				// The entity is either the service's reply or the failure entity built in
				// getMyDoList, so getMsg has text to show in both cases.
				BaseEntity baseEntity0 = (BaseEntity)msg.obj;
				String Msg0=baseEntity0.getMsg();
				Toast.makeText(MyBanShi_ListViewActivity.this,Msg0, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				myapp.close(dialog);
				BaseEntity baseEntity = (BaseEntity) msg.obj;
				 
				 int count = baseEntity.getCount();
				 // Page count rounds up: count 25 gives 25 / 10 = 2, remainder 5 adds one, so
				 // maxpage is 3.
				 maxpage = count / pageSize;
				 if (count % pageSize != 0) {
					 maxpage += 1;
				 }
				 
				String jsostr = baseEntity.getContent();
				// This is the only load that uses the activity list; it starts empty, so handing
				// it whole to the adapter adds just this page's rows.
				banShi_Entities
				.addAll(getData(jsostr, userid, type));

				banShi_Adapter.addList(banShi_Entities);
				banShi_Adapter.notifyDataSetChanged();
			    // numSize counts the first page; message 2 appends later pages without changing
			    // it.
			    numSize = banShi_Entities.size();
				break;
			 case 2:
				 BaseEntity baseEntity2 = (BaseEntity)msg.obj;
				 String jsonstring = baseEntity2.getContent();
				 // Later pages bypass the activity list and go straight into the adapter.
				 banShi_Adapter.addList(getData(jsonstring, userid, type));
				 banShi_Adapter.notifyDataSetChanged();
				 listView.removeFooterView(footer);
				 finish_load = true;
				 break;
			// Removes the footer and clears the in-flight guard; obj may be null here and is not
			// read.
			case 3:
				myapp.close(dialog);
				listView.removeFooterView(footer);
				finish_load = true;
			default:
				break;
			}
		}
	};

	/*
	 * 获取我的待办或我的办事列表
	 */
	private void getMyDoList(final int pageNum, final int pageSize,
			final String userIdStr, final String type) {
		// Kept in the field so whichever handler message answers can close it.
		dialog = myapp.dialog(this, "正在加载...");
		// The worker reads the method's final parameters, which shadow the fields, so the page
		// sent is the value at call time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				// Text and integer arguments travel in separate maps, matching the two map
				// parameters of WSClient.getMyDoList.
				Map<String, String> params = new HashMap<String, String>();		
				Map<String, Integer> params_int = new HashMap<String, Integer>();		
				params.put("userIdStr", userIdStr);
				params.put("type", type);
				params_int.put("pageNum", pageNum);
			    params_int.put("pageSize", pageSize);
				
				try {
					BaseEntity baseEntity = wsClient.getMyDoList(
							"serviceBaseService", params,params_int);
					int state = baseEntity.getState();
					// State 1 posts message 1; any other state, or a JSONException, posts message 0
					// with the text to show.
					if(state != 1){
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = baseEntity;
						handler.sendMessage(msg);
					}else if(state == 1){
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A JSON error becomes message 0 with a locally built entity so the handler
					// can still show a message.
					BaseEntity failure = new BaseEntity();
					failure.setMsg("加载失败");
					handler.sendMessage(handler.obtainMessage(0, failure));
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	// 下拉滑动时加载更多
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Triggers when the last position is visible; totalItemCount > 0 keeps an empty list
			// from loading. With maxpage 3: the first bottom reach loads page 2, the next loads
			// page 3, then 4 <= 3 fails and requests stop.
			if (listView.getLastVisiblePosition() + 1 == totalItemCount
					&& totalItemCount > 0) {
				// 通过判断滚动条的位置可以知道是否到达了底部
				if ((pageNum + 1 <= maxpage) && finish_load) {
					pageNum++;
					finish_load = false;
					// Added before the request; handler message 2 or 3 removes it.
					listView.addFooterView(footer);
					getMyDoList_More(pageNum, pageSize, userid, type);
				}

			}

		}
	};

	private void getMyDoList_More(final int pageNum, final int pageSize,
			final String userIdStr, final String type) {
		
		// No progress dialog here; the list footer marks the load instead.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();		
				Map<String, Integer> params_int = new HashMap<String, Integer>();		
				params.put("userIdStr", userIdStr);
				params.put("type", type);
				params_int.put("pageNum", pageNum);
			    params_int.put("pageSize", pageSize);
				
				try {
					BaseEntity baseEntity = wsClient.getMyDoList(
							"serviceBaseService", params,params_int);
					int state = baseEntity.getState();
					// Later pages map state 1 to message 2 and any other state to message 3, so the
					// handler can tell an appended page from the first load.
					if(state != 1){
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = baseEntity;
						handler.sendMessage(msg);
					}else if(state == 1){
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// Sends no entity; case 3 in the handler does not read obj.
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				}
				
			}
		}).start();

	}
	/**
	 * 解析json字符串，得到我的待办或我的办事列表
	 * 
	 * @param jsonstr
	 * 
	 */
	private ArrayList<MyBanShi> getData(String jsonstr, String userid,
			String type) {
		// Items are added one at a time, so a JSON error midway returns those parsed before it,
		// and an unparseable string returns an empty list.
		ArrayList<MyBanShi> list = new ArrayList<MyBanShi>();
		try {
			JSONArray jsonArray = new JSONArray(jsonstr);
			int length = jsonArray.length();
			MyBanShi myBanShi = null;
			for (int i = 0; i < length; i++) {
				myBanShi = new MyBanShi();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// caseId, serviceName, organName and applicantDate are required: getString throws
				// if one is missing, ending the loop at that item. statusName is optional.
				String caseId = jsonObject.getString("caseId");
				String serviceName = jsonObject.getString("serviceName");
				String organName = jsonObject.getString("organName");
				String applicantDate = jsonObject.getString("applicantDate");
				if(!jsonObject.isNull("statusName")){
					String statusName = jsonObject.getString("statusName");
					myBanShi.setStatusName(statusName);
				}
				
				// userid and type are stamped on each item so the offline query in onCreate can
				// select it later.
				myBanShi.setType(type);
				myBanShi.setUserId(userid);
				myBanShi.setCaseId(caseId);
				myBanShi.setServiceName(serviceName);
				myBanShi.setOrganName(organName);
				myBanShi.setApplicantDate(applicantDate);
				// A row is cached only if no stored row has the same caseId for this user and type.
				// The parsed item is returned either way.
				if (is_havedatabyMyBanShi(caseId, userid, type) < 1) {
					myBanShiDaoImpl.insert(myBanShi);
				}
				list.add(myBanShi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns how many cached rows carry this caseId for this user and type, or 0 when there are
	 * none or the query gives null.
	 */
	private int is_havedatabyMyBanShi(String caseId, String userid, String type) {
		int num_size = 0;
		List<MyBanShi> list = myBanShiDaoImpl.find(
				new String[] { "caseId" }, "caseId=? and userId=? and type=?",
				new String[] { caseId, userid, type }, null, null, null, null);
		if (list != null && list.size() > 0) {
			num_size = list.size();
		}
		return num_size;
	}
	/**
	 * For the to-do list any key, not only Back, sets the preference flag before the default key
	 * handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (type.equals("0")) {
			SharePferenceUtil.set_IsDaiBan(MyBanShi_ListViewActivity.this,true);
		} 
		return super.onKeyDown(keyCode, event);
	};
}
