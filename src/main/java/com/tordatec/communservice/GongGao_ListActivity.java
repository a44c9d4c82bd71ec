/*
 * Shows the notices for the user's saved region as a paged list, loads further pages as the user
 * scrolls to the end, and opens a detail screen when a row is tapped. Each server call (first
 * page, next page, single notice content) runs on its own worker thread and reports back to the
 * main thread through handler using message codes. Codes 0 and 1 come from the first page, 10 and
 * 11 from later pages, and 2 and 3 from a notice's content. The scroll listener is attached only
 * when the first page arrives with content. all_list, totalCount, finish_load and curent_Notice
 * are shared between the worker threads, the handler, the adapter and the scroll listener.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.controller.webservice.NetworkCheck;
import com.controller.webservice.SharePferenceUtil;
import com.controller.webservice.WSClient;
import com.google.gson.Gson;
import com.tordatec.controller.utils.AnimationUtil;
import com.tordatec.controller.utils.LogUtils;
import com.tordatec.controller.utils.MyApp;
import com.tordatec.db.model.Notice;
import com.tordatec.model.BaseEntity;
import com.tordatec.model.entity.QuHua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//公告列表
public class GongGao_ListActivity extends Activity implements View.OnClickListener {

	private ImageView top_back = null;
	private TextView txt_city_center = null;
	private MyApp myapp = null;
	private ProgressDialog dialog = null;

	private WSClient wsClient = null;
	/**
	 * Holds every notice loaded so far; the adapter keeps a reference to this same list, so
	 * appending to it and calling notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<Notice> all_list = new ArrayList<Notice>();
	private String districtId = null;
	/**
	 * Server-reported total number of notices, written by the worker threads and read in onScroll
	 * to decide whether another page exists.
	 */
	private int totalCount;
	private int pageNum = 1;
	private int pageSize = 10;
	private Notice_Adapter notice_Adapter = null;
	private ListView listView_data = null;
	private LayoutInflater inflater;
	private View footer;
	private String tishi_msg = null;
	/**
	 * Notice whose row was tapped last; case 3 of handler fills in its title and content and
	 * passes it to the detail screen.
	 */
	private Notice curent_Notice = null;
	private String first_ServerId = null;
	/**
	 * True when no page request is in flight; onScroll clears it before asking for a page, and
	 * cases 10 and 11 set it back.
	 */
	private boolean finish_load = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fumianqingdan_listview_main);
		wsClient = new WSClient(GongGao_ListActivity.this);
		viewInited();
		// The region id is read from the saved QuHua JSON; when nothing is saved, the fixed id
		// 420000 is used instead.
		String QuHuaJson = SharePferenceUtil.get_QuHuaJson(this);
		if (QuHuaJson != null && !QuHuaJson.equals("")) {
			Gson gson = new Gson();
			QuHua quHua = gson.fromJson(QuHuaJson, QuHua.class);
			districtId = quHua.getId();
		} else {
			districtId = "420000";
		}
		// Requests page 1 with 10 items; later pages are asked for by scrollListener, which keeps
		// its own page counter.
		getNoticeList(pageNum, pageSize, districtId);
	}

	/**
	 * 获取公告列表
	 */
	private void getNoticeList(final int pageNum, final int pageSize, final String districtId) {
		new Thread(new Runnable() {
			public void run() {
				// Gives the worker thread a looper, though it never runs one; results reach the UI
				// only through handler, which belongs to the main thread because it is built while
				// the activity is created there.
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();
				params.put("districtId", districtId);
				params_int.put("pageNum", pageNum);
				params_int.put("pageSize", pageSize);
				LogUtils.ShowMN("GongGao", "districtId=" + districtId);
				LogUtils.ShowMN("GongGao", "pageNum=" + pageNum);
				LogUtils.ShowMN("GongGao", "pageSize=" + pageSize);
				try {
					// Text parameters and integer parameters travel in separate maps, as
					// getNoticeList on the client takes them.
					BaseEntity baseEntity = wsClient.getNoticeList("serviceBaseService", params, params_int);
					LogUtils.ShowMN("GongGao", "result=" + baseEntity.getContent());
					int state = baseEntity.getState();
					// totalCount is updated before the state is checked, so even an empty reply
					// changes the paging limit.
					totalCount = baseEntity.getCount();
					// State 0 means the server found nothing and 1 means content holds a JSON
					// array. Any other state sends no message; a parse failure is shown as nothing
					// found.
					if (state == 0) {
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = baseEntity;
						handler.sendMessage(msg);
					} else if (state == 1) {
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取公告列表
	 */
	private void getNoticeList_More(final int pageNum, final int pageSize, final String districtId) {
		// Same request as getNoticeList, but its results arrive as codes 10 and 11 so that handler
		// appends rows instead of building the list.
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();
				params.put("districtId", districtId);
				params_int.put("pageNum", pageNum);
				params_int.put("pageSize", pageSize);
				LogUtils.ShowMN("GongGao", "districtId=" + districtId);
				LogUtils.ShowMN("GongGao", "pageNum=" + pageNum);
				LogUtils.ShowMN("GongGao", "pageSize=" + pageSize);
				try {
					BaseEntity baseEntity = wsClient.getNoticeList("serviceBaseService", params, params_int);
					LogUtils.ShowMN("GongGao", "result=" + baseEntity.getContent());
					int state = baseEntity.getState();
					totalCount = baseEntity.getCount();
					if (state == 0) {
						Message msg = Message.obtain();
						msg.what = 10;
						msg.obj = baseEntity;
						handler.sendMessage(msg);

					} else if (state == 1) {
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 11;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// A parse failure is reported as code 10, which removes the footer and reopens
					// loading, so the user can scroll to retry.
					Message msg = Message.obtain();
					msg.what = 10;
					BaseEntity baseEntity = new BaseEntity();
					baseEntity.setMsg("加载失败");
					msg.obj = baseEntity;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void viewInited() {
		myapp = new MyApp(GongGao_ListActivity.this);
		top_back = (ImageView) this.findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		txt_city_center = (TextView) this.findViewById(R.id.txt_city_center);
		txt_city_center.setText("公告列表");
		listView_data = (ListView) this.findViewById(R.id.listView_data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			this.finish();
			break;
		}
	}

	/**
	 * Handles results on the main thread: 0 and 2 toast "no content", 1 builds the list, 3 opens
	 * the detail screen, 10 ends a failed page load and 11 appends a page.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tishi_msg = getResources().getString(R.string.no_content);
				Toast.makeText(GongGao_ListActivity.this, tishi_msg, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				BaseEntity baseEntity = (BaseEntity) msg.obj;
				String jsonstr = baseEntity.getContent();
				if (jsonstr != null) {
					all_list.addAll(getNoticeByJsonStr(jsonstr));
					// A new adapter is made on each code 1 message, wrapping the shared all_list.
					notice_Adapter = new Notice_Adapter(GongGao_ListActivity.this, all_list);

					listView_data.setOnScrollListener(new scrollListener());
					inflater = getLayoutInflater();
					footer = inflater.inflate(R.layout.footer, null);
					// Adding the footer before setAdapter makes the ListView wrap its adapter so
					// that footers can be added later while paging; it is removed again at once so
					// it shows only during a load.
					listView_data.addFooterView(footer);

					listView_data.setAdapter(notice_Adapter);
					listView_data.removeFooterView(footer);
				}

				break;
			case 2:
				tishi_msg = getResources().getString(R.string.no_content);
				Toast.makeText(GongGao_ListActivity.this, tishi_msg, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				BaseEntity baseEntity_cont = (BaseEntity) msg.obj;
				String content = baseEntity_cont.getContent();
				if (content != null) {
					// get_Details changes curent_Notice in place, so the notice already holding
					// its id and date gains its title and content.
					get_Details(content, curent_Notice);
					Gson gson_more = new Gson();
					// The detail screen receives the whole notice as a JSON string in the extra
					// "jsonstr".
					String detailsjson = gson_more.toJson(curent_Notice);
					Intent intent = new Intent(GongGao_ListActivity.this, Details_GongGao_MainActivity.class);
					intent.putExtra("jsonstr", detailsjson);
					startActivity(intent);
				}

				break;
			// Hides the loading footer and lets the next scroll ask again.
			case 10:
				if (listView_data.getFooterViewsCount() > 0) {
					listView_data.removeFooterView(footer);
				}
				finish_load = true;

				break;

			case 11:// 分页后的信息

				BaseEntity baseEntity_more = (BaseEntity) msg.obj;
				String jsonstr_more = baseEntity_more.getContent();
				// Appends the new page to all_list; the existing adapter is only told the data
				// changed.
				all_list.addAll(getNoticeByJsonStr(jsonstr_more));
				notice_Adapter.notifyDataSetChanged();
				if (listView_data.getFooterViewsCount() > 0) {
					listView_data.removeFooterView(footer);
				}
				finish_load = true;
				break;
			}
		}
	};

	/**
	 * listview显示控件
	 **/
	class Notice_Adapter extends BaseAdapter {
		public Context context = null;
		private LayoutInflater inflater = null;
		private ArrayList<Notice> NoticeArrayList = null;

		/**
		 * Wraps the activity's all_list directly, not a copy, so getCount follows later additions.
		 */
		public Notice_Adapter(Context context, ArrayList<Notice> NoticeArrayList) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.NoticeArrayList = NoticeArrayList;
		}

		public int getCount() {
			return NoticeArrayList.size();
		}

		public Object getItem(int position) {
			return NoticeArrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused: a new row is inflated and its child views are stored in a
			// ViewHolder tag only when convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_notice_listview_item, null);
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.txt_gongshitype = (TextView) convertView.findViewById(R.id.txt_gongshitype);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Notice notice = NoticeArrayList.get(position);

			holder.txt_gongshitype.setText("公示类型：" + notice.getNoticeType());
			String Title = notice.getTitle();
			holder.txt_name.setText(Title);
			String strDate = notice.getDate();
			// The date is shown only when it is present and not the empty text or the literal text
			// "null".
			if (strDate != null && !strDate.equals("") && !strDate.equals("null")) {
				holder.txt_date.setText(strDate);
			}
			final ViewHolder clickHolder = holder;
			holder.layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					clickHolder.layout.startAnimation(
							new AnimationUtil(GongGao_ListActivity.this).getAlphaAnimation(GongGao_ListActivity.this, 1));
					// The notice content is fetched only when NetworkCheck.isWifi returns true;
					// otherwise the tap just plays the animation and records the notice.
					boolean net_flag = NetworkCheck.isWifi(GongGao_ListActivity.this);
					// Stored in the activity field so that handler knows which notice the content
					// reply belongs to.
					curent_Notice = NoticeArrayList.get(position);
					if (net_flag) {
						final String noticeId = curent_Notice.getNoticeid();
						getNoticeContent(noticeId);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout layout;
			TextView txt_name = null;
			TextView txt_date = null;

			TextView txt_gongshitype = null;
		}
	}

	/**
	 * Sets title and content from the reply object and returns the same notice; if parsing fails,
	 * those fields keep their earlier values.
	 */
	private Notice get_Details(String jsonstr, Notice temp) {
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			temp.setTitle(jsonObject.getString("title"));
			temp.setContent(jsonObject.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * 通过id获取公告内容
	 **/
	private void getNoticeContent(final String noticeId) {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();
				params.put("noticeId", noticeId);
				try {
					// State 0 is sent as code 2 and state 1 as code 3; a JSONException is only
					// printed and sends no message.
					BaseEntity baseEntity = wsClient.getNoticeContent("serviceBaseService", params, params_int);
					int state = baseEntity.getState();
					if (state == 0) {
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = baseEntity;
						handler.sendMessage(msg);

					} else if (state == 1) {
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Converts a JSON array of notices into Notice objects, skipping any field that is missing or
	 * JSON null.
	 */
	private ArrayList<Notice> getNoticeByJsonStr(String jsonstr) {

		ArrayList<Notice> temp_list = new ArrayList<Notice>();
		try {
			JSONArray jsonArray = new JSONArray(jsonstr);
			int length = jsonArray.length();

			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Notice notice = new Notice();
				if (!jsonObject.isNull("noticeid")) {
					notice.setNoticeid(jsonObject.getString("noticeid"));
				}
				if (!jsonObject.isNull("title")) {
					notice.setTitle(jsonObject.getString("title"));
				}
				if (!jsonObject.isNull("date")) {
					notice.setDate(jsonObject.getString("date"));
				}
				if (!jsonObject.isNull("picurl")) {
					notice.setPicurl(jsonObject.getString("picurl"));
				}
				if (!jsonObject.isNull("noticeType")) {
					notice.setNoticeType(jsonObject.getString("noticeType"));
				}
				if (!jsonObject.isNull("picname")) {
					String temp = jsonObject.getString("picname");
					// picname is set only when its text is neither empty nor the literal "null".
					if (!temp.equals("null") && !temp.equals("")) {
						notice.setPicname(jsonObject.getString("picname"));
					}

				}
				// 加到ArrayList里面
				temp_list.add(notice);
			}
			return temp_list;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If parsing stops partway, the notices already built are still returned; if the text is
		// not an array at all, the list is empty.
		return temp_list;

	}

	/**
	 * currentpage, nextpage, pagesize and maxpage are used only to stop loading once the list
	 * would pass 50 pages.
	 */
	public class scrollListener implements AbsListView.OnScrollListener {
		int currentpage = 0;
		int nextpage = 0;
		int pagesize = 10;
		int maxpage = 50;
		/**
		 * Page number actually sent to the server; it starts at 2 because onCreate already loaded
		 * page 1.
		 */
		int pageNum = 2;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 滚动到最后一项时加载下一页
			if (listView_data.getLastVisiblePosition() + 1 == totalItemCount && totalItemCount > 0) {
				// Rounds the item count up to whole pages, e.g. 25 items gives 25 / 10 + 1 = 3, so
				// nextpage is 4; 20 items gives exactly 2 and nextpage 3.
				currentpage = (totalItemCount % pagesize == 0) ? totalItemCount / pagesize
						: totalItemCount / pagesize + 1;
				nextpage = currentpage + 1;

				// onScroll fires many times while the list sits at the bottom. finish_load keeps a
				// second request from starting until case 10 or 11 sets it back to true.
				if (nextpage <= maxpage && finish_load) {
					finish_load = false;
					int size = all_list.size();
					// Requests more only while fewer notices are held than the server's total,
					// e.g. 20 held of 23 asks for page 3.
					if (size < totalCount) {
						listView_data.addFooterView(footer);
						LogUtils.ShowMN("GongGao", "pageNum=" + pageNum);
						getNoticeList_More(pageNum, pagesize, districtId);
						// The counter is advanced right after the request starts, so the next load
						// asks for the following page whether or not this one succeeds.
						pageNum++;
					}
				}

			}

		}
	}
}
