/*
 * Shows the shared list layout with only its title set and its back arrow hidden; the list in that
 * layout gets no adapter here, so it stays empty.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 我要问
 */
public class WoYaoWen_Activity extends Activity{

	private ImageView top_back=null;
	private TextView txt_city_center=null;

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
		// The layout must contain these ids, or findViewById returns null and the next call
		// throws.
		top_back=(ImageView)findViewById(R.id.top_back);
		top_back.setVisibility(View.GONE);
		txt_city_center=(TextView)findViewById(R.id.txt_city_center);
		txt_city_center.setText("我要问");
	}
}
