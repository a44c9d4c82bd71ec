package com.tordatec.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatec.communservice.R;
import com.tordatec.order.base.BaseAdapter;
import com.tordatec.order.bean.TimeSortBean;

/**
 * 预约时间段，选中的一项以蓝色显示
 */
public class TimeAdapter extends BaseAdapter<TimeSortBean> {

	public TimeAdapter(Context context) {
		super(context);
	}

	public class ViewHolder {
		public TextView tv_item = null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_choose, null);
			viewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TimeSortBean bean = getItem(position);
		viewHolder.tv_item.setText(bean.getTimeSort());
		viewHolder.tv_item.setTextColor(bean.isChoose ? Color.BLUE : Color.parseColor("#222222"));
		return convertView;
	}

}
