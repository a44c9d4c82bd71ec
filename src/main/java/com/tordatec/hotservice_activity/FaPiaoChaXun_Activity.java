/*
 * Shows a screen whose title bar text is set in code and whose back icon closes it. Both clickable
 * views go through one listener. Tapping relativelayout_chayan plays an alpha animation built by
 * AnimationUtil and starts no other action.
 */
package com.tordatec.hotservice_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatec.communservice.R;
import com.tordatec.controller.utils.AnimationUtil;

public class FaPiaoChaXun_Activity extends Activity implements View.OnClickListener{

	private ImageView top_back=null;
	private TextView txt_city_center=null;
	
	private RelativeLayout relativelayout_chayan=null;//查验
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zf_fapiaochaxun_main_layout);
		// Must run after setContentView, because findViewById searches that layout; called
		// earlier, the lookups return null and the setOnClickListener calls would throw a
		// NullPointerException.
		viewInited();
	}
	
	/**
	 * 控件初始化
	 */
	private void viewInited(){
		//标题栏
		top_back=(ImageView)findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		txt_city_center=(TextView)findViewById(R.id.txt_city_center);
		txt_city_center.setText("发票查询");
		
		relativelayout_chayan=(RelativeLayout)findViewById(R.id.relativelayout_chayan);
		relativelayout_chayan.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. An id not listed here falls through the switch
		// and nothing happens.
		switch(v.getId()){
		case R.id.top_back:
			finish();
			break;
		case R.id.relativelayout_chayan:
			relativelayout_chayan.startAnimation(new AnimationUtil(this).getAlphaAnimation(this,1));
			break;
		}
	}
	
	
}
