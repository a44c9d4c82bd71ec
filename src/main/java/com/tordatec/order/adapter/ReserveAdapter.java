/*
 * Lists ReserveBean records as rows with service name, date, code and a status label, reusing
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package com.tordatec.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatec.communservice.R;
import com.tordatec.order.base.BaseAdapter;
import com.tordatec.order.bean.ReserveBean;

public class ReserveAdapter extends BaseAdapter<ReserveBean> {

	// 按 status + 1 取值
	public static final String[] STATUS = { "\u53d6\u6d88\u9884\u7ea6",
			"\u5df2\u9884\u7ea6", "\u5df2\u53d6\u53f7", "\u5df2\u8fc7\u671f",
			"\u5df2\u53eb\u53f7", "\u5df2\u4f7f\u7528" };

	public ReserveAdapter(Context context) {
		super(context);
	}

	public class ViewHolder {
		public TextView tv_serviceName = null;
		public TextView tv_date = null;
		public TextView tv_code = null;
		public TextView tv_state = null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh inflation looks up the four TextViews; a recycled convertView already
		// carries its holder, which is why setTag has to happen after the lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_my_order_list,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tv_serviceName = (TextView) convertView
					.findViewById(R.id.tv_serviceName);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_code = (TextView) convertView
					.findViewById(R.id.tv_code);
			viewHolder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ReserveBean bean = getItem(position);
		viewHolder.tv_serviceName.setText(bean.serviceName);
		viewHolder.tv_date.setText(bean.yuyueDate);
		viewHolder.tv_code.setText(bean.yuyueCode);
		// The status is shifted by one into STATUS, so the default -1 from ReserveBean selects
		// index 0 and status 4 selects index 5, the last entry; any status below -1 or above 4
		// throws ArrayIndexOutOfBoundsException.
		viewHolder.tv_state.setText(STATUS[bean.status + 1]);
		return convertView;
	}

}
