/*
 * Renders each OrgidBean as a list row showing its organName, reusing recycled row views through a
 * ViewHolder kept in the view's tag.
 */
package com.tordatec.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatec.communservice.R;
import com.tordatec.order.base.BaseAdapter;
import com.tordatec.order.bean.OrgidBean;

public class OrgidAdapter extends BaseAdapter<OrgidBean> {

	public OrgidAdapter(Context context) {
		super(context);
	}

	public class ViewHolder {
		public TextView tv_orgname = null;
		public TextView tv_address = null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// TextView looked up once; storing the holder in the tag lets later reuse skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_orgid, null);
			viewHolder.tv_orgname = (TextView) convertView
					.findViewById(R.id.tv_orgname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrgidBean bean = getItem(position);
		viewHolder.tv_orgname.setText(bean.organName);
		return convertView;
	}

}
