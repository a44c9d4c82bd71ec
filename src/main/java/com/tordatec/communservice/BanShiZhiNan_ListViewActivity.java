package com.tordatec.communservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 办事指南列表：标题为theme，列出json_contents中各指南的guideName
 */
public class BanShiZhiNan_ListViewActivity extends Activity implements View.OnClickListener{

	private ImageView top_back=null;
	private TextView txt_city_center=null;
	private ListView listView_data=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fumianqingdan_listview_main);
		viewInited();
		String json_contents=getIntent().getStringExtra("json_contents");
		if(json_contents!=null){
			showGuideList(json_contents);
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
	 * 显示办事指南名称
	 */
	protected void showGuideList(String json_contents){
		ArrayList<String> list=new ArrayList<String>();
		try {
			JSONArray jsonArray=new JSONArray(json_contents);
			for(int i=0;i<jsonArray.length();i++){
				list.add(jsonArray.getJSONObject(i).getString("guideName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listView_data.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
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
