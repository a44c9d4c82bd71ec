/*
 * Subclasses supply each item's row text and chosen flag through getText and isChoose; both are
 * package-private, so only adapters in this package can extend it. Rows are reused when the list
 * passes back an old view, and the item lookup goes through the BaseAdapter parent.
 */
package com.tordatec.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatec.communservice.R;
import com.tordatec.order.base.BaseAdapter;

/**
 * The popup's rows: each item's text, the chosen one in blue.
 */
abstract class ChooseAdapter<T> extends BaseAdapter<T> {

	ChooseAdapter(Context context) {
		super(context);
	}

	abstract String getText(T bean);

	abstract boolean isChoose(T bean);

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_choose, null);
		}
		TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
		T bean = getItem(position);
		tv_item.setText(getText(bean));
		// The color is set on every call, unchosen rows too, because a reused view may still show
		// the blue of an earlier chosen item.
		tv_item.setTextColor(isChoose(bean) ? Color.BLUE : Color.parseColor("#222222"));
		return convertView;
	}
}
