/*
 * Shows each DateBean's day string, read from its public field, and takes the chosen flag from
 * isChoose.
 */
package com.tordatec.order.adapter;

import android.content.Context;

import com.tordatec.order.bean.DateBean;

/**
 * 预约日期，选中的一项以蓝色显示
 */
public class DateAdapter extends ChooseAdapter<DateBean> {

	public DateAdapter(Context context) {
		super(context);
	}

	@Override
	String getText(DateBean bean) {
		return bean.day;
	}

	@Override
	boolean isChoose(DateBean bean) {
		return bean.isChoose;
	}
}
