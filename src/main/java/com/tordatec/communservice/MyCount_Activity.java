/*
 * Shows the signed-in user's account details, parsed from the first object of the JSON array
 * passed in the "userinfojson" extra, with the username read from shared preferences. onCreate
 * fills a UserInfo from that JSON before viewInited copies it into the views, so that order must
 * hold. Tapping the address opens a dialog with the full text, the save row plays an alpha
 * animation, and the top back button closes the screen.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.controller.webservice.SharePferenceUtil;
import com.tordatec.controller.utils.AlwaysMarqueeTextView;
import com.tordatec.controller.utils.AnimationUtil;
import com.tordatec.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的账号
 * 
 *
 */

public class MyCount_Activity extends Activity implements View.OnClickListener {
	private ImageView top_back = null;
	private TextView txt_city_center = null;
	private RelativeLayout relativelayout_shoujibangding = null;
	private String userinfojson = null;
	private UserInfo userInfo = null;
	private TextView textView_username = null;
	private TextView textView_save = null;
	private TextView textView_truename = null;
	private TextView editText_email = null;
	private TextView editText_telnum = null;
	private TextView editText_shenfenzheng = null;
	private RelativeLayout layout_save = null;
	private AlwaysMarqueeTextView editText_address = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zf_main_myacount_layout);
		// Looked up before parsing because the idCard field decides whether this row is visible.
		relativelayout_shoujibangding = (RelativeLayout) findViewById(R.id.relativelayout_shoujibangding);
		relativelayout_shoujibangding.setOnClickListener(this);
		userinfojson = getIntent().getStringExtra("userinfojson");
		userInfo = new UserInfo();
		
		// A missing extra becomes an empty string, which JSONArray rejects; the catch below keeps
		// onCreate going, so viewInited still runs with an empty UserInfo.
		try {
			JSONArray jsonArray = new JSONArray(userinfojson == null ? "" : userinfojson);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			if(!jsonObject.isNull("truename")){
				userInfo.setTruename(jsonObject.getString("truename"));
			}
			if(!jsonObject.isNull("email")){
				String email = jsonObject.getString("email");
				// An email that is empty or the text "null" is stored as an empty string.
				if(email != null && !email.equals("null") && !email.equals("")){
					userInfo.setEmail(email);
				}else{
					userInfo.setEmail("");
				}
			}
			if(!jsonObject.isNull("telnum")){
				userInfo.setTelnum(jsonObject.getString("telnum"));
			}
			// A missing address, or one whose text contains "null" anywhere, is shown as 无.
			if(jsonObject.isNull("address")){
				userInfo.setAddress("无");
			}else{
				if(jsonObject.getString("address").contains("null")){
					userInfo.setAddress("无");
				}else{
					userInfo.setAddress(jsonObject.getString("address"));
				}
			      
			}
			
			// The row shows only when idCard is present and not JSON null; the number is then kept
			// for display.
			if(jsonObject.isNull("idCard")){
				relativelayout_shoujibangding.setVisibility(View.GONE);
			}else{
				relativelayout_shoujibangding.setVisibility(View.VISIBLE);
				userInfo.setIDCard(jsonObject.getString("idCard"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		viewInited();
	}

	private void viewInited() {
		textView_truename = (TextView)findViewById(R.id.textView_truename);
		editText_shenfenzheng =  (TextView)findViewById(R.id.editText_shenfenzheng);
		textView_username = (TextView)findViewById(R.id.textView_username);
		textView_save = (TextView)findViewById(R.id.textView_save);
		textView_save.setOnClickListener(this);
		layout_save = (RelativeLayout)findViewById(R.id.layout_save);
		layout_save.setOnClickListener(this);
		editText_email = (TextView)findViewById(R.id.editText_email);
		editText_address = (AlwaysMarqueeTextView)findViewById(R.id.editText_address);
		editText_address.setOnClickListener(this);		//点击地址时弹出详细信息
		editText_telnum = (TextView) findViewById(R.id.editText_telnum);
		String username = SharePferenceUtil.getusername(this);
		// Username and ID card are set only when non-empty and not the text "null"; otherwise the
		// layout's own text stays.
		if(username != null && !username.equals("") && !username.equals("null")){
			textView_username.setText(username);
		}
		textView_truename.setText(userInfo.getTruename());
		editText_email.setText(userInfo.getEmail());
		editText_address.setText(userInfo.getAddress());
		editText_telnum.setText(userInfo.getTelnum());
		editText_address.setText(userInfo.getAddress()+"");
		String IDCard = userInfo.getIDCard();
		if(IDCard != null && !IDCard.equals("") && !IDCard.equals("null")){
			editText_shenfenzheng.setText(IDCard);
		}
		top_back = (ImageView)findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		txt_city_center = (TextView)findViewById(R.id.txt_city_center);
		txt_city_center.setText("我的账号");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:   //返回
			this.finish();
			break;

		case R.id.editText_address:    //弹出详细的地址信息 
			String address = editText_address.getText().toString().trim();
			// Blank text or the text "null" opens no dialog.
			if(address != null && !address.equals("") && !address.equals("null")){
				showAddressInfo(address);
			}
		
			break;
		case R.id.layout_save:
			
			// Only plays an alpha animation; no data is sent or stored here.
			layout_save.startAnimation(new AnimationUtil(this).getAlphaAnimation(this,1));
			break;
			
		default:
			break;
		}

	}
	/**
	 * Shows the address in a titled dialog whose single button dismisses it.
	 */
	private void showAddressInfo(String address) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(address);
		builder.setTitle("地址详细信息");
		builder.setPositiveButton("关闭", 
				new DialogInterface.OnClickListener() {
			               @Override
			               public void onClick(DialogInterface dialog, int which) {
				     dialog.dismiss();
			}
		});
		
		builder.create().show();
	}
	
}
