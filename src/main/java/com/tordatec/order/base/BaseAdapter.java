/*
 * Generic list adapter that keeps items in its own ArrayList and leaves row rendering to
 * subclasses, which inflate through mInflater. Every mutator calls notifyDataSetChanged so the
 * attached list redraws; getList hands out the backing list itself, so changes made through it
 * need a manual notify.
 */
package com.tordatec.order.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	private List<T> mList = new ArrayList<T>();
	protected LayoutInflater mInflater = null;// 填充器,在子类中使用

	public BaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public List<T> getList() {
		return mList;
	}

	public void addList(List<T> list) {
		// A null list is ignored, but the adapter still notifies.
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeList(List<T> list) {
		mList.removeAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected boolean compareClass(Class<?> class0, Class<?> class1) {
		return class0.getName().equals(class1.getName());
	}

	@Override
	public abstract View getView(int position, View convertView,
			ViewGroup parent);

}
