/*
 * Shows the shared list-screen layout with only the 进度查询 title set and a back arrow that closes
 * the screen; no list data is loaded.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 进度查询
 */
public class JinDuChaXun_MainActivity extends Activity implements View.OnClickListener{

	private ImageView top_back=null;
	private TextView txt_city_center=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list layout is reused, so its list view stays empty; only the title bar is wired up.
		setContentView(R.layout.fumianqingdan_listview_main);
		viewInited();
	}

	/**
	 * 控件初始化
	 */
	private void viewInited(){
		top_back=(ImageView)findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		txt_city_center=(TextView)findViewById(R.id.txt_city_center);
		txt_city_center.setText("进度查询");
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
