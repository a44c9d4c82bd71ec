/*
 * Shows a holo-light date picker that opens on, and cannot go below, the day after this object was
 * built. When the button labelled 确定 is clicked, it formats the picked day as yyyy-MM-dd and
 * passes it to dateFromChoose. onClick reads the datePicker stored by showDatePickerDialog, so the
 * dialog must be shown before any click arrives.
 */
package com.tordatec.order.custom;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateDialog implements DatePickerDialog.OnDateSetListener , DialogInterface.OnClickListener{

	private Context context = null;
	private Calendar calendar = null;
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private boolean isSure = false;
	private DatePicker datePicker = null;
	public DateDialog(Context context){
		this.context = context;
		calendar = Calendar.getInstance();
		// Moves one day ahead, so the initial selection and the minimum date are both tomorrow at
		// the current time of day.
		calendar.add(calendar.DAY_OF_MONTH, 1);
		year = calendar.get(calendar.YEAR);
		month = calendar.get(calendar.MONTH);
		day = calendar.get(calendar.DAY_OF_MONTH);
	}
	
	public void showDatePickerDialog(){
		DatePickerDialog dateDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, this, this.year, this.month, this.day);   
		datePicker = dateDialog.getDatePicker();
		datePicker.setMinDate(calendar.getTimeInMillis());
		datePicker.setCalendarViewShown(false);//去掉calendar视图
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", this);  
		dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", this);  
		dateDialog.show();  
		
		Window dialogWindow = dateDialog.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);  // 设置边距为0
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;   //设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
		dialogWindow.setAttributes(lp);  
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// The confirm label 确定 is set on BUTTON_NEGATIVE, so this branch is the one that acts
			// on the choice.
			case DialogInterface.BUTTON_NEGATIVE:
				isSure = true;
				dateFromChoose(appendDate(datePicker));
				break;
			case DialogInterface.BUTTON_POSITIVE:
				isSure = false;
				break;
		}
	}
	
	/**
	 * Empty hook that receives the formatted date; a subclass overrides it to act on the pick.
	 */
	public void dateFromChoose(String dateStr){
	}
	
	/**
	 * Writes the picker's values back into the year, month and day fields, so a reopened dialog
	 * starts on the last confirmed day. Month is 0-based and both parts are padded: index 2 with
	 * day 5 gives year-03-05.
	 */
	private String appendDate(DatePicker datePicker){
		this.year = datePicker.getYear();
		this.month = datePicker.getMonth();
		this.day = datePicker.getDayOfMonth();
		String mon = "";
		if(month+1<10){
			mon = "0"+(month+1);
		}else{
			mon = (month+1)+"";
		}
		String da = "";
		if(day<10){
			da = "0"+day;
		}else{
			da = day+"";
		}
		return year+"-"+mon+"-"+da;
	}
	
}
