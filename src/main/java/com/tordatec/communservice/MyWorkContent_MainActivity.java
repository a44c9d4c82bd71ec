/*
 * Shows one case from the local 我的办事 cache. It looks up the caseId extra through MyBanShiDaoImpl
 * and fills the title, date, department and status views from the first match, or shows a toast
 * when none is found.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatec.db.dao.impl.MyBanShiDaoImpl;
import com.tordatec.db.model.MyBanShi;

import java.util.List;

/**
 * 办件详情（取自我的办事缓存）
 */
public class MyWorkContent_MainActivity extends Activity implements View.OnClickListener {
	private ImageView top_back = null;
	private TextView txt_city_center = null;
	private TextView textView_title = null; // 事项名称
	private TextView textView_date = null; // 申请日期
	private TextView textView_jianjie = null; // 受理部门
	private TextView textView_contents = null; // 办理状态
	private MyBanShiDaoImpl myBanShiDaoImpl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_mymessages_layout);
		viewInited();
		myBanShiDaoImpl = new MyBanShiDaoImpl(this);
		String caseId = getIntent().getStringExtra("caseId");
		// Only the caseId=? selection and its one argument are set; every other query part is
		// passed as null.
		List<MyBanShi> list = myBanShiDaoImpl.find(null, "caseId=?", new String[] { caseId }, null, null, null, null);
		// A null or empty result leaves the detail views with their layout text.
		if (list != null && list.size() > 0) {
			MyBanShi myBanShi = list.get(0);
			textView_title.setText(myBanShi.getServiceName());
			// Each label is joined to the cached value, e.g. 申请日期： followed by the stored date
			// text.
			textView_date.setText("申请日期：" + myBanShi.getApplicantDate());
			textView_jianjie.setText("受理部门：" + myBanShi.getOrganName());
			textView_contents.setText("办理状态：" + myBanShi.getStatusName());
		} else {
			Toast.makeText(this, "未找到该办件", Toast.LENGTH_SHORT).show();
		}
	}

	private void viewInited() {
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		txt_city_center = (TextView) findViewById(R.id.txt_city_center);
		txt_city_center.setText("办件详情");
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_date = (TextView) findViewById(R.id.textView_date);
		textView_jianjie = (TextView) findViewById(R.id.textView_jianjie);
		textView_contents = (TextView) findViewById(R.id.textView_contents);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}
}
