/*
 * Offers the personal-account entries as a plain list and opens the matching screen when one is
 * tapped, passing stored login data to the screens that take it.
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

import com.controller.webservice.SharePferenceUtil;
import com.tordatec.order.activity.MyOrderListActivity;

/**
 * 个人：登录、注册、我的账号、我的办事、我的待办、我的预约、修改密码
 */
public class GeRen_Activity extends Activity implements AdapterView.OnItemClickListener {
	private ImageView top_back = null;
	private TextView txt_city_center = null;
	private ListView listView_data = null;
	/**
	 * onItemClick picks the screen by position, so this order must match its cases.
	 */
	private static final String[] ITEMS = { "登录", "注册", "我的账号", "我的办事", "我的待办", "我的预约", "修改密码" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fumianqingdan_listview_main);
		viewInited();
	}

	private void viewInited() {
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setVisibility(View.GONE);// 标签页，无返回
		txt_city_center = (TextView) findViewById(R.id.txt_city_center);
		txt_city_center.setText("个人");
		listView_data = (ListView) findViewById(R.id.listView_data);
		// Rows appear in ITEMS order through the platform's one-line row layout.
		listView_data.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ITEMS));
		listView_data.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		switch (position) {
		case 0:// 登录
			intent = new Intent(this, LoginActivity.class);
			break;
		case 1:// 注册
			intent = new Intent(this, UserRegister_Activity.class);
			break;
		case 2:// 我的账号
			intent = new Intent(this, MyCount_Activity.class);
			// The stored login answer, which is empty while nobody is logged in.
			intent.putExtra("userinfojson", SharePferenceUtil.getuserinfojson(this));
			break;
		case 3:// 我的办事
		case 4:// 我的待办
			// Both entries open the same list; only the type extra tells them apart, 1 for
			// position 3 and 0 for position 4.
			intent = new Intent(this, MyBanShi_ListViewActivity.class);
			intent.putExtra("userIdStr", SharePferenceUtil.getuserid(this));
			intent.putExtra("type", position == 3 ? "1" : "0");
			break;
		case 5:// 我的预约
			intent = new Intent(this, MyOrderListActivity.class);
			break;
		case 6:// 修改密码
			intent = new Intent(this, ModifyPassword_Activity.class);
			break;
		// Any other position returns here, so startActivity is never handed a null intent.
		default:
			return;
		}
		startActivity(intent);
	}
}
