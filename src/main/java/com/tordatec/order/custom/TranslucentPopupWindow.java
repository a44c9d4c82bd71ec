/*
 * A full-screen, transparent popup for booking, with a list of dates, a list of time slots, a
 * label showing the chosen slot's shengyuNum, and confirm and cancel controls. Callers get it
 * through getIntence, fill it with addDateList and addTimeList, then call showWindow. Item clicks
 * leave only the clicked row flagged isChoose and update dateStr or bean. tv_sure hands these to
 * the OnSureListener only for a slot whose shengyuNum is above zero. Closing goes through
 * dismissWindow, which plays the hide animation; the animation's end callback then calls dismiss.
 */
package com.tordatec.order.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordatec.communservice.R;
import com.tordatec.order.adapter.DateAdapter;
import com.tordatec.order.adapter.TimeAdapter;
import com.tordatec.order.base.BaseActivity;
import com.tordatec.order.bean.DateBean;
import com.tordatec.order.bean.TimeSortBean;

import java.util.ArrayList;
import java.util.List;

public class TranslucentPopupWindow extends PopupWindow implements View.OnClickListener{
	
	private static TranslucentPopupWindow window = null;
	private View popupView = null;
	private Context context = null;
	private Animation anim_show = null;
	private Animation anim_hidden = null;
	private DateAdapter adapter_date = null;
	private TimeAdapter adapter = null;
	private String dateStr = null;
	private TextView tv_info = null;
	private TimeSortBean bean = null;

	@SuppressLint("InflateParams") private TranslucentPopupWindow(Context context){
		super(context);
		this.context = context;
		View popView = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_rev, null);
		// itemListener, dateItemListener and animHiddenListener are field initializers, which Java
		// runs after super() and before this body, so initView and initAnim already see them
		// assigned.
		initView(popView);
		initAnim();
		this.setWidth(LayoutParams.MATCH_PARENT);// 设置弹框的宽度为充满父布局
		this.setHeight(LayoutParams.MATCH_PARENT);// 设置弹框的高度为充满父布局
		this.setContentView(popView);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw); // 实例化一个ColorDrawable颜色为透明
	}
	
	/**
	 * One window per Context: a caller with another Context (a new screen) gets a new window.
	 * onClick casts that kept Context to BaseActivity.
	 */
	public static TranslucentPopupWindow getIntence(Context context){
		if(window == null || window.context != context){
			window = new TranslucentPopupWindow(context);
		}
		return window;
	}
	
	private void initView(View parentView){
		popupView = parentView.findViewById(R.id.layout);
		tv_info = (TextView) parentView.findViewById(R.id.tv_info);
		TextView tv_cancle = (TextView) parentView.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		TextView tv_sure = (TextView) parentView.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);
		
		ListView lv_time = (ListView) parentView.findViewById(R.id.lv_time);
		adapter = new TimeAdapter(context);
		lv_time.setAdapter(adapter);
		lv_time.setOnItemClickListener(itemListener);
		ListView lv_date = (ListView) parentView.findViewById(R.id.lv_date);
		adapter_date = new DateAdapter(context);
		lv_date.setAdapter(adapter_date);
		lv_date.setOnItemClickListener(dateItemListener);
		View view_dismiss = parentView.findViewById(R.id.view_dismiss);
		view_dismiss.setOnClickListener(this);
	}
	
	/**
	 * list needs at least one entry: the first becomes the selected date and is reported through
	 * onChooseDate at once. Set the listener before calling this to receive that initial date.
	 */
	public void addDateList(String[] list){
		adapter_date.clear();
		List<DateBean> dateList = new ArrayList<DateBean>();
		for (int i=0; i<list.length; i++) {
			DateBean dateBean = new DateBean(list[i], i==0);
			dateList.add(dateBean);
		}
		dateStr = dateList.get(0).day;
		adapter_date.addList(dateList);
		
		if(onSureListener != null){
			onSureListener.onChooseDate(dateStr);
		}
	}
	
	private AdapterView.OnItemClickListener dateItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Resets every isChoose flag so only the clicked row is marked, redraws, then reports
			// the new date through onChooseDate.
			dateStr = adapter_date.getItem(position).day;
			for (int i=0; i<adapter_date.getCount(); i++) {
				adapter_date.getItem(i).isChoose = i==position;
			}
			adapter_date.notifyDataSetChanged();
			if(onSureListener != null){
				onSureListener.onChooseDate(dateStr);
			}
		}
	};
	
	
	/**
	 * list must be non-empty. Its first slot is flagged and preselected as bean, and the label
	 * shows that slot's shengyuNum. Flags on the other entries stay as the caller set them.
	 */
	public void addTimeList(List<TimeSortBean> list){
		adapter.clear();
		list.get(0).isChoose = true;
		adapter.addList(list);
		bean = list.get(0);
		tv_info.setText("剩余号源："+bean.shengyuNum);
	}
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			bean = adapter.getItem(position);
			tv_info.setText("剩余号源："+bean.shengyuNum);
			for (int i=0; i<adapter.getCount(); i++) {
				adapter.getItem(i).isChoose = i==position;
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_dismiss:
		case R.id.tv_cancle:
			dismissWindow();
			break;
		// Confirmation needs a selected slot with shengyuNum above zero. Only then is the window
		// dismissed and onSure called with dateStr, as last set by addDateList or a date click,
		// and the current bean.
		case R.id.tv_sure:
			if(bean == null){
				((BaseActivity)context).showToast("请选择预约时间段");
			}else {
				if(bean.shengyuNum > 0){
					dismissWindow();
					if(onSureListener != null){
						onSureListener.onSure(dateStr, bean);
					}
				}else {
					((BaseActivity)context).showToast("当前时间段已无预约号");
				}
			}
			break;
		}
	}
	
	/**
	 * Replaces the label text with a count supplied by the caller and makes the label visible.
	 */
	public void setReserveInfo(int surplusNum){
		tv_info.setText("剩余号源："+surplusNum);
		tv_info.setVisibility(View.VISIBLE);
	}

	private void initAnim() {
		anim_show = AnimationUtils.loadAnimation(context, R.anim.popshow_anim);
		anim_hidden = AnimationUtils.loadAnimation(context, R.anim.pophidden_anim);
		anim_hidden.setAnimationListener(animHiddenListener);
	}
	
	/**
	 * 显示popupWindow
	 */
	public void showWindow(View view) {
		// Restarts the show animation on the content before placing the full-size window at the
		// bottom of the anchor view's window.
		popupView.clearAnimation();
		popupView.startAnimation(anim_show);
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	public boolean isShow(){
		return isShowing();
	}
	
	/**
	 * Does nothing when hidden. Otherwise the window stays on screen until anim_hidden ends and
	 * animHiddenListener calls dismiss, so isShow stays true during the animation.
	 */
	public void dismissWindow(){
		if(isShow()){
			popupView.clearAnimation();
			popupView.startAnimation(anim_hidden);
		}
	}
	
	private Animation.AnimationListener animHiddenListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			dismiss();
		}
	};
	
	/**
	 * Optional: every notification site checks it for null first.
	 */
	private OnSureListener onSureListener = null;
	public interface OnSureListener{
		public void onChooseDate(String date);
		public void onSure(String date,TimeSortBean bean);
	}
	
	public void setOnSureListener(OnSureListener onSureListener){
		this.onSureListener = onSureListener;
	}
}
