/*
 * Shows each ServiceBean's serviceName in one row and forwards the row's position and view to the
 * subclass's onItemListener. The view holder kept in the row's tag saves a findViewById each time
 * a row is reused.
 */
package com.tordatec.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatec.communservice.R;
import com.tordatec.order.base.BaseAdapter;
import com.tordatec.order.bean.ServiceBean;

/**
 * Lists an office's services by name. A row tap calls onItemListener, which the screen overrides.
 */
public abstract class OrgidServiceAdapter extends BaseAdapter<ServiceBean> {

	public OrgidServiceAdapter(Context context) {
		super(context);
	}

	public class ViewHolder {
		public TextView tv_orgname = null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_orgid, null);
			viewHolder.tv_orgname = (TextView) convertView
					.findViewById(R.id.tv_orgname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ServiceBean bean = getItem(position);
		viewHolder.tv_orgname.setText(bean.serviceName);
		// A new listener is set on every bind, because a reused row must report its current
		// position, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemListener(position, v);
			}
		});
		return convertView;
	}

	public abstract void onItemListener(int position, View view);

}
