/*
 * Shows a menu screen with a back icon and three tappable text entries. Each entry first starts an
 * alpha animation on itself, then opens another screen. The first two entries open
 * NetDongThing_DetailsActivity, passing the same label as both the "theme" and "title_content"
 * extras. The third opens FaPiaoChaXun_Activity with no extras, since that screen sets its own
 * title. The back icon finishes this activity.
 */
package com.tordatec.hotservice_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatec.communservice.NetDongThing_DetailsActivity;
import com.tordatec.communservice.R;
import com.tordatec.controller.utils.AnimationUtil;

public class HotService_MainActivity extends Activity implements View.OnClickListener{
	
	private TextView txt_title=null;//标题
	private ImageView img_top_back=null;//返回
	
	private TextView text_jiehundengji=null;//结婚登记
	private TextView text_churujinbanzheng=null;//出入境办证
	private TextView text_fapiaochaxun=null;//发票查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zf_main_hotservice_layout);
		// The lookups in viewInited need the content view set first; otherwise findViewById
		// returns null and the listener setup throws.
		viewInited();
	}
	
	/**
	 * 控件初始化
	 */
	private void viewInited(){
		// The title bar uses the same ids (txt_city_center, top_back) as FaPiaoChaXun_Activity, so
		// both screens handle back the same way in onClick.
		txt_title=(TextView)findViewById(R.id.txt_city_center);
		img_top_back=(ImageView)findViewById(R.id.top_back);
		txt_title.setText("热点服务");
		img_top_back.setOnClickListener(this);
		
		text_jiehundengji=(TextView)findViewById(R.id.text_jiehundengji);
		text_churujinbanzheng=(TextView)findViewById(R.id.text_churujinbanzheng);
		text_fapiaochaxun=(TextView)findViewById(R.id.text_fapiaochaxun);
		text_jiehundengji.setOnClickListener(this);
		text_churujinbanzheng.setOnClickListener(this);
		text_fapiaochaxun.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves all four views, and the switch picks the branch by view id.
		switch(v.getId()){
		case R.id.top_back:
			finish();
			break;
		case R.id.text_jiehundengji:
			// A new AnimationUtil is built on every tap. Its animation is started on the tapped
			// view right before the next activity launches, so both run at the same time.
			text_jiehundengji.startAnimation(new AnimationUtil(this).getAlphaAnimation(this,1));
			Intent intent_jiehundengji=new Intent(HotService_MainActivity.this,NetDongThing_DetailsActivity.class);
			// Extras travel by string key, so a receiver finds them only under these exact names.
			// Both keys carry the same text here, which lets the target screen use either one.
			intent_jiehundengji.putExtra("theme", "结婚登记");
			intent_jiehundengji.putExtra("title_content", "结婚登记");
			startActivity(intent_jiehundengji);
			break;
		case R.id.text_churujinbanzheng:
			text_churujinbanzheng.startAnimation(new AnimationUtil(this).getAlphaAnimation(this,1));
			Intent intent_churujinbanzheng=new Intent(HotService_MainActivity.this,NetDongThing_DetailsActivity.class);
			intent_churujinbanzheng.putExtra("theme", "出入境办证");
			intent_churujinbanzheng.putExtra("title_content", "出入境办证");
			startActivity(intent_churujinbanzheng);
			break;
		case R.id.text_fapiaochaxun:
			text_fapiaochaxun.startAnimation(new AnimationUtil(this).getAlphaAnimation(this,1));
			// No extras are attached, because FaPiaoChaXun_Activity sets its title itself in
			// viewInited.
			Intent intent_fapiaochaxun=new Intent(HotService_MainActivity.this,FaPiaoChaXun_Activity.class);
			startActivity(intent_fapiaochaxun);
			break;
		}
	}
	
	

}
