/*
 * Lists the child regions of the region whose id arrives as the "id" extra; a worker thread
 * fetches them from the web service and the main-thread handler shows them once it parses the
 * reply. onCreate loads a stored top-level region from preferences, and each onResume requests the
 * list again and reloads the saved selection. The handler turns the reply's JSON array into QuHua
 * rows, puts the top-level region first when one is stored, and binds the rows through
 * Data_Adapter. Tapping a row saves that region as JSON in preferences and opens MainActivity with
 * its id, name, pId and Code.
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

import com.controller.webservice.SharePferenceUtil;
import com.controller.webservice.WSClient;
import com.google.gson.Gson;
import com.tordatec.communservice.MainActivity;
import com.tordatec.communservice.R;
import com.tordatec.controller.utils.LogUtils;
import com.tordatec.controller.utils.MyApp;
import com.tordatec.model.BaseEntity;
import com.tordatec.model.entity.QuHua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//城市下拉列表界面
public class Address_MainActivity extends Activity implements View.OnClickListener{
	private TextView txt_title=null;
	private ImageView img_top_back=null;
	private ListView listView=null;
	private WSClient wsClient=null;
	private MyApp myapp=null;
	private ProgressDialog dialog=null;
	private String parentId=null;
	private ArrayList<QuHua>list_all_1=null;
	private Data_Adapter data_Adapter=null;
	private String temp_city=null;
	/**
	 * Last saved selection, reloaded from preferences on every onResume.
	 */
	private QuHua quHua=null;
	/**
	 * Parsed once in onCreate; when present it becomes row 0 of every loaded list, ahead of the
	 * service rows.
	 */
	private QuHua quHua_dingji =null;
	private String flag=null;
	private Bundle bundle =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zf_address_main_ui);
		// Only the "flag" extra is read here; the region id and name are read in onResume.
		bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("flag")){
				flag = bundle.getString("flag");
			}
		}
		String QuHuaJson_DingJi = SharePferenceUtil.get_QuHuaJson_DingJi(this);
		// When the stored JSON is null or empty, quHua_dingji stays null and no extra row is
		// added.
		if(QuHuaJson_DingJi!=null&&!QuHuaJson_DingJi.equals("")){
			LogUtils.ShowMN("QuHuaJson_DingJi==", QuHuaJson_DingJi);
			Gson gson = new Gson();
			quHua_dingji = gson.fromJson(QuHuaJson_DingJi, QuHua.class);
		}

		viewInited();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the intent extras again on every resume, so a returning user reloads the same
		// parentId; with no extras, parentId keeps its earlier value, which is null on first
		// start.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			temp_city=bundle.getString("name");
			txt_title.setText(temp_city);
			parentId=bundle.getString("id");
		}
		txt_title.setText("区划列表");
		getAreaByParentId(parentId);

		String QuHuaJson = SharePferenceUtil.get_QuHuaJson(this);
		if(QuHuaJson!=null&&!QuHuaJson.equals("")){
			Gson gson = new Gson();
			quHua = gson.fromJson(QuHuaJson, QuHua.class);
		}
	}
	private void viewInited() {
		wsClient = new WSClient(this);
		myapp = new MyApp(this);
		txt_title=(TextView)findViewById(R.id.txt_city_center);
		img_top_back=(ImageView)findViewById(R.id.top_back);
		img_top_back.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.listView_data);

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
	 * Created on the main thread, so list updates here run on the UI thread. what 0 means the
	 * service reported failure or its answer did not parse, and only closes the dialog.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				myapp.close(dialog);
				break;

			case 1:
				// obj holds the BaseEntity from the worker; a null content skips parsing and only
				// closes the dialog.
				BaseEntity baseEntity = (BaseEntity) msg.obj;
				String content = baseEntity.getContent();
				if (content!=null) {
					JSONArray jsonArray;
					try {
						// Each element must carry id, name, code and pId as strings; a missing key
						// throws JSONException, which leaves the previous adapter in place while
						// the dialog still closes below.
						jsonArray = new JSONArray(content);
						int length = jsonArray.length();
						list_all_1=new ArrayList<QuHua>();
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

							list_all_1.add(quHua);
						}
						// Example: a reply with three regions plus a stored top-level region
						// yields four rows, with the top-level one at position 0.
						if(quHua_dingji!=null){
							list_all_1.add(0,quHua_dingji);
						}
						// A new list and adapter replace the old ones on each reply, so repeated
						// resumes do not stack rows.
						data_Adapter=new Data_Adapter(Address_MainActivity.this,list_all_1,1);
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
	 * Binds QuHua names into recycled rows, using the same row layout and ViewHolder pattern as
	 * the other address lists.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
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
			// Fields are copied into finals so that the click listener, rebuilt on every bind,
			// sends the values of the row's current position.
			final String temp_name = quHuas.get(position).getName();
			final String id = quHuas.get(position).getId();
			final String pId = quHuas.get(position).getpId();
			final String Code = quHuas.get(position).getCode();
			viewHolder.txt_show.setText(temp_name);
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Gson gson = new Gson();
					// The whole QuHua is saved as JSON before MainActivity is started, so the
					// selection is already stored when the next screen opens.
					String QuHuaJson = gson.toJson(quHuas.get(position));
					SharePferenceUtil.set_QuHuaJson(context, QuHuaJson);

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



	//	获取子区域列表
	private void getAreaByParentId(final String parentId){
		// The dialog is closed only by the handler. States 0 and 1 post a message, a JSONException
		// posts the failure message 0, and another state posts nothing.
		dialog = myapp.dialog(this, "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();

				// Only parentId is sent; the integer parameter map goes out empty.
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int = new HashMap<String, Integer>();

				params.put("parentId", parentId);

				try {
					// Blocks this worker thread until the service answers; the result reaches the
					// main thread only through handler messages.
					BaseEntity baseEntity = wsClient.getAreaByParentId("serviceBaseService", params, params_int);
					int state = baseEntity.getState();
					if (state == 0) {//失败
						Message msg = Message.obtain();
						msg.obj = baseEntity;
						msg.what = 0;
						handler.sendMessage(msg);
					}else if (state == 1) {//成功
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = baseEntity;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					BaseEntity baseEntity = new BaseEntity();
					baseEntity.setMsg("加载失败");
					// obtainMessage(0, baseEntity) sets what to 0 and obj to the entity, the same
					// shape as the service failure message.
					handler.sendMessage(handler.obtainMessage(0, baseEntity));
					e.printStackTrace();
				}
			}
		}).start();
	}

}
