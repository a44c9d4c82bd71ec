/*
 * Shows each TimeSortBean's text from getTimeSort and takes the chosen flag from its public
 * isChoose field.
 */
package com.tordatec.order.adapter;

import android.content.Context;

import com.tordatec.order.bean.TimeSortBean;

/**
 * 预约时间段，选中的一项以蓝色显示
 */
public class TimeAdapter extends ChooseAdapter<TimeSortBean> {

	public TimeAdapter(Context context) {
		super(context);
	}

	@Override
	String getText(TimeSortBean bean) {
		return bean.getTimeSort();
	}

	@Override
	boolean isChoose(TimeSortBean bean) {
		return bean.isChoose;
	}
}
