/*
 * Shows one reservation, passed in as the serializable extra reserve, and lets the user cancel it
 * after confirming. initView finds the text views, hooks up the cancel button and, if the extra is
 * present, fills the views through initData, which also masks part of the ID number. Confirming
 * the dialog sends cancleMyYuyue.action with the user and reservation ids. processSuccess reports
 * the outcome and closes the screen on success.
 */
package com.tordatec.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordatec.communservice.R;
import com.tordatec.order.base.BaseActivity;
import com.tordatec.order.base.SuccessBean;
import com.tordatec.order.bean.ReserveBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 我的预约信息
 * 
 * 
 */
public class ReserveInfoActivity extends BaseActivity implements
		View.OnClickListener {

	public TextView tv_serviceName = null;
	public TextView tv_payerName = null;
	public TextView tv_revDate = null;
	public TextView tv_dealDate = null;
	public TextView tv_reserveCode = null;
	public TextView tv_idCard = null;

	private ReserveBean reserveBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtil.setOnHandleListener(this);
		setContentView(R.layout.activity_reserve_info);
	}

	@Override
	public void initView() {
		setTitle("我的预约");
		tv_serviceName = (TextView) findViewById(R.id.tv_serviceName);
		tv_payerName = (TextView) findViewById(R.id.tv_payerName);
		tv_revDate = (TextView) findViewById(R.id.tv_revDate);
		tv_dealDate = (TextView) findViewById(R.id.tv_dealDate);
		tv_reserveCode = (TextView) findViewById(R.id.tv_reserveCode);
		tv_idCard = (TextView) findViewById(R.id.tv_idCard);
		this.findViewById(R.id.tv_cancleOrContinue).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// Without this extra, the views stay empty and reserveBean stays null.
		if (bundle != null && bundle.containsKey("reserve")) {
			reserveBean = (ReserveBean) bundle.getSerializable("reserve");
			if (reserveBean != null) {
				initData();
			}
		}
	}

	private void initData() {
		tv_serviceName.setText(reserveBean.serviceName);
		tv_payerName.setText(reserveBean.bsrname);
		tv_revDate.setText(reserveBean.yuyueDate);
		// Shows the time slot as start-end; for example, 09:00 and 10:00 give 09:00-10:00.
		tv_dealDate.setText(reserveBean.yuyueStartTime + "-"
				+ reserveBean.yuyueEndTime);
		tv_reserveCode.setText(reserveBean.yuyueCode);
		// 处理 身份证号; a number too short to hold the birth date is shown as entered
		if (reserveBean.bsrIdCode.length() < 14) {
			tv_idCard.setText(reserveBean.bsrIdCode);
			return;
		}
		String BirthdayStr = reserveBean.bsrIdCode.substring(6, 14);// 取出办事人身份证号码中出生日期部分
		// String.replace swaps every occurrence of those eight characters for eight asterisks, so
		// the same digits are hidden wherever they appear in the number.
		tv_idCard.setText(reserveBean.bsrIdCode.replace(BirthdayStr, "********"));
	}

	@Override
	public void onClick(View view) {
		setViewAnim(view);
		switch (view.getId()) {
		case R.id.tv_cancleOrContinue:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("取消预约");
			builder.setMessage("确定取消预约吗？");
			// The negative button has no listener, so it only closes the dialog.
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// 取消预约，
					Map<String, Object> params = new LinkedHashMap<String, Object>();
					// Both ids come from the bean received in the extras, not from stored
					// preferences.
					params.put("netUserId", reserveBean.netUserId);
					params.put("yuyueId", reserveBean.id);
					httpUtil.callServiceGet(new SuccessBean(
							"cancleMyYuyue.action?"), params);
				}
			});
			// Not cancelable, so the user must choose one of the two buttons to leave the dialog.
			builder.setCancelable(false);
			builder.create().show();
			break;

		default:
			break;
		}

	}

	@Override
	public void processSuccess(SuccessBean resultBean) {

		String returnVal = resultBean.getResult();
		int code = parseJsonToInt(returnVal, "code");
		if (code == 0) {
			String data = parseJsonToStr(returnVal,
					"data");
			int result = parseJsonToInt(data, "code");
			if (result == 0) {
				showToast("取消成功");
				// On success the screen closes; if it was opened from MyOrderListActivity, that
				// screen's onResume reloads the list.
				this.finish();
			} else {
				// For an inner failure, errMsg is read from data, unlike the outer failure branch.
				showToast(parseJsonToStr(data, "errMsg"));
			}
		} else {
			showToast(parseJsonToStr(returnVal, "errMsg"));
		}

	}

}
