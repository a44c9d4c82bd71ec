/*
 * Reuses the guide list screen to show guides matching the title_content keyword in the current
 * region. After the superclass builds the view and resolves districtId, it asks
 * getGuideListByCondition for page 1 of 10 on a worker thread. Its own handler then either appends
 * the names or shows a toast.
 */
package com.tordatec.communservice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.tordatec.model.BaseEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 热点服务详细：按title_content在当前区划(districtId)中查询办事指南，标题为theme
 */
public class NetDongThing_DetailsActivity extends BanShiZhiNan_ListViewActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so districtId already holds the stored region's id or the
		// default.
		getGuideListByCondition(1, 10, getIntent().getStringExtra("title_content"), districtId);
	}

	/**
	 * A separate Handler from the superclass's private one, so its codes 0 and 1 never touch the
	 * superclass's paging state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				Toast.makeText(NetDongThing_DetailsActivity.this, "抱歉，相关内容不存在", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				BaseEntity baseEntity=(BaseEntity) msg.obj;
				String json_contents=baseEntity.getContent();
				if(json_contents!=null){
					showGuideList(json_contents);
				}
				break;
			}
		}
	};

	/*
	 * 根据关键字获取办事指南列表
	 */
	private void getGuideListByCondition(final int pageNum,final int pageSize,final String keyValue,final String districtId){

		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Integer> params_int=new HashMap<String, Integer>();
				params_int.put("pageNum", pageNum);
				params_int.put("pageSize", pageSize);
				params.put("keyValue", keyValue);
				params.put("districtId", districtId);
				try {
					BaseEntity baseEntity = wsClient.getGuideListByCondition("serviceBaseService", params, params_int);
					int state = baseEntity.getState();
					Message msg = Message.obtain();
					msg.obj = baseEntity;
					// Any state other than 0 or 1 sends no message, so nothing is shown.
					if (state == 0) {
						msg.what = 0;
						handler.sendMessage(msg);
					} else if (state == 1) {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
}
