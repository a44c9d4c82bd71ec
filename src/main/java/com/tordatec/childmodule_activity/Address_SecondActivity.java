/*
 * Shows the child regions of the region passed in the "id" extra, titled with the "name" extra.
 * onCreate reads the extras, builds the views and starts one request, so the list loads once per
 * activity instance rather than on each resume. The worker thread calls the web service and posts
 * the reply to the main-thread handler, which parses the JSON array into QuHua rows and binds them
 * through Data_Adapter. Tapping a row opens MainActivity with that region's id, name, pId and
 * Code, without saving the selection to preferences.
 */
package com.tordatec.childmodule_activity;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.controller.webservice.WSClient;
import com.tordatec.communservice.MainActivity;
import com.tordatec.communservice.R;
import com.tordatec.controller.utils.MyApp;
import com.tordatec.model.BaseEntity;
import com.tordatec.model.entity.QuHua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address_SecondActivity extends Activity implements View.OnClickListener {

	private TextView txt_title = null;
	private ImageView img_top_back = null;
	private ListView listView = null;
	private ArrayList<QuHua> list_all_2 = null;
	private Data_Adapter data_Adapter = null;
	private WSClient wsClient = null;
	private MyApp myapp = null;
	private ProgressDialog dialog = null;
	/**
	 * Both id and name stay null when the intent has no "id" extra, as when Address_Adapter starts
	 * this screen with no extras; the request then carries a null parentId.
	 */
	private String id = null;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zf_address_main_ui);
		// Extras are read before viewInited because viewInited sets the title from name; in the
		// reverse order the title would be set from null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("id")) {
				id = bundle.getString("id");
				name = bundle.getString("name");
			}
		}
		viewInited();
		// Called after viewInited so that wsClient, myapp and listView exist when the request
		// starts and when the handler runs.
		getAreaByParentId(id);
	}

	private void viewInited() {
		wsClient = new WSClient(this);
		myapp = new MyApp(this);
		txt_title = (TextView) findViewById(R.id.txt_city_center);
		img_top_back = (ImageView) findViewById(R.id.top_back);
		img_top_back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView_data);

		txt_title.setText(name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}

	/**
	 * Runs on the main thread. what 0 means the service reported failure or its answer did not
	 * parse, and only closes the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				myapp.close(dialog);
				break;

			case 1:
				BaseEntity baseEntity = (BaseEntity) msg.obj;
				String content = baseEntity.getContent();
				if (content!=null) {
					JSONArray jsonArray;
					try {
						// Each element needs string values for id, name, code and pId; a missing
						// key throws JSONException, so no adapter is set, and the dialog still
						// closes below.
						jsonArray = new JSONArray(content);
						int length = jsonArray.length();
						// A fresh list is built for each reply; e.g. a three-element array gives
						// exactly three rows, with no top-level row added in front.
						list_all_2=new ArrayList<QuHua>();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							QuHua quHua=new QuHua();
							String id=jsonObject.getString("id");
							String name=jsonObject.getString("name");
							String code=jsonObject.getString("code");
							String pId=jsonObject.getString("pId");

							quHua.setCode(code);
							quHua.setId(id);
							quHua.setName(name);
							quHua.setpId(pId);

							list_all_2.add(quHua);
						}
						data_Adapter=new Data_Adapter(Address_SecondActivity.this,list_all_2,1);
						listView.setAdapter(data_Adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				myapp.close(dialog);
				break;
			}

		}
	};

	/**
	 * Uses the same row binding as the other address lists; the tap action takes the row's values
	 * at bind time.
	 */
	public class Data_Adapter extends BaseAdapter {

		private Context context=null;
		private LayoutInflater inflater=null;
		private ArrayList<QuHua>quHuas=null;
		private int int_flag;

		public Data_Adapter(Context context, ArrayList<QuHua> quHuas, int int_flag) {
			this.context = context;
			this.inflater=LayoutInflater.from(context);
			this.quHuas = quHuas;
			this.int_flag = int_flag;
		}

		@Override
		public int getCount() {
			return quHuas.size();
		}

		@Override
		public Object getItem(int position) {
			return quHuas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.zf_address_listview_item,null);
				viewHolder.layout= (LinearLayout) convertView.findViewById(R.id.layout);
				viewHolder.txt_show= (TextView) convertView.findViewById(R.id.txt_show);
				convertView.setTag(viewHolder);
			}else{
				viewHolder= (ViewHolder) convertView.getTag();
			}
			// Copied into finals so that the listener, rebuilt on every bind of a recycled row,
			// sends the values of the current position.
			final String temp_name = quHuas.get(position).getName();
			final String id = quHuas.get(position).getId();
			final String pId = quHuas.get(position).getpId();
			final String Code = quHuas.get(position).getCode();
			viewHolder.txt_show.setText(temp_name);
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// MainActivity receives four extras; nothing is written to preferences here,
					// unlike the list in Address_MainActivity.
					Intent intent=new Intent(context,MainActivity.class);
					intent.putExtra("id",id);
					intent.putExtra("name",temp_name);
					intent.putExtra("pId",pId);
					intent.putExtra("Code",Code);
					context.startActivity(intent);

				}
			});
			return convertView;
		}

		class ViewHolder{
			TextView txt_show=null;
			LinearLayout layout=null;
		}
	}

	// 获取子区域列表
	private void getAreaByParentId(final String parentId) {
		// The dialog stays open unless the service answers with state 0 or 1 or its answer fails
		// to parse.
		dialog = myapp.dialog(this, "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();

				// Only parentId is filled; the integer map is sent empty.
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();

				params.put("parentId", parentId);

				try {
					// Blocks the worker until the service answers; results reach the UI only
					// through handler messages.
					BaseEntity baseEntity = wsClient.getAreaByParentId(
							"serviceBaseService", params, params_int);
					int state = baseEntity.getState();
					if (state == 0) {// 失败
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 0;
						handler.sendMessage(msg);
					} else if (state == 1) {// 成功
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = baseEntity;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					BaseEntity baseEntity = new BaseEntity();
					baseEntity.setMsg("加载失败");
					// Uses what 0, so the handler treats a parse failure like a service failure
					// and just closes the dialog.
					handler.sendMessage(handler.obtainMessage(0, baseEntity));
					e.printStackTrace();
				}
			}
		}).start();
	}

}
