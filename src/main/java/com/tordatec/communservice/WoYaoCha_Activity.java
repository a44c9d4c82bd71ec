/*
 * Shows a two-row menu in the shared list layout, with its back arrow hidden and its title set.
 * Tapping a row opens the notice list or the hot-service screen, chosen by the row's position.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatec.hotservice_activity.HotService_MainActivity;

/**
 * 我要查：通知公告、热点服务
 */
public class WoYaoCha_Activity extends Activity implements AdapterView.OnItemClickListener{

	private ImageView top_back=null;
	private TextView txt_city_center=null;
	private ListView listView_data=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fumianqingdan_listview_main);
		viewInited();
	}

	/**
	 * 控件初始化
	 */
	private void viewInited(){
		top_back=(ImageView)findViewById(R.id.top_back);
		top_back.setVisibility(View.GONE);
		txt_city_center=(TextView)findViewById(R.id.txt_city_center);
		txt_city_center.setText("我要查");
		listView_data=(ListView)findViewById(R.id.listView_data);
		// Positions 0 and 1 of this array are the values onItemClick switches on, so reordering or
		// adding rows needs a matching case there.
		listView_data.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{"通知公告","热点服务"}));
		listView_data.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row's position; any position other than 0 or 1 matches no case and
		// does nothing.
		switch(arg2){
		case 0://通知公告
			startActivity(new Intent(this, GongGao_ListActivity.class));
			break;
		case 1://热点服务
			startActivity(new Intent(this, HotService_MainActivity.class));
			break;
		}
	}
}
