/*
 * Books an appointment for one service: it reads the district and service from the intent extras
 * and fills the applicant form from stored user JSON. Every httpUtil request carries a success
 * code, and each response comes back to processSuccess, which branches on that code. Code 5 fills
 * the popup's date list, and code 3 fills its slot list. Confirming in the popup sets the shared
 * fields dateStr and timeSortBean. onSureReserve validates the form and posts with code 4; on
 * success a dialog shows the reservation code, and its button closes both the dialog and the
 * activity.
 */
package com.tordatec.order.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.controller.webservice.SharePferenceUtil;
import com.google.gson.Gson;
import com.tordatec.communservice.R;
import com.tordatec.order.base.BaseActivity;
import com.tordatec.order.base.SuccessBean;
import com.tordatec.order.bean.ReserveBean;
import com.tordatec.order.bean.ServiceBean;
import com.tordatec.order.bean.TimeSortBean;
import com.tordatec.order.bean.UserBean;
import com.tordatec.order.custom.TranslucentPopupWindow;
import com.tordatec.order.utils.DateUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事项预约页面
 */
public class ToReservationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One popup serves both date and slot choice, and both choose buttons open it; it is obtained
     * once in onCreate.
     */
    private TranslucentPopupWindow window = null;

    private TextView tv_date = null;
    private TextView tv_time = null;
    private TextView tv_week = null;
    private TextView tv_timeSort = null;
    private EditText et_name = null;
    private EditText et_telNum = null;
    private EditText et_idCard = null;
    private EditText et_address = null;

    /**
     * Set by the code-2 response; while false, the time button does not open the popup.
     */
    private boolean isWorkDay = true;
    /**
     * Day offset used by the code-1 retry loop; it starts at 1, so the first retry asks for offset
     * 2.
     */
    private int nextDays = 1;
    /**
     * Date sent with slot and save requests; set from the first date in the code-5 response or
     * from the popup's confirm.
     */
    private String dateStr = "";
    /**
     * Slot sent on submit; stays null until a code-3 response loads a slot or the user confirms
     * one in the popup.
     */
    private TimeSortBean timeSortBean = null;

    private String districtId = null;
    private ServiceBean serviceBean = null;
    private UserBean userBean = null;

    private Dialog revDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity so every response reaches processSuccess, which routes it by the
        // code given to SuccessBean.
        httpUtil.setOnHandleListener(this);

        setContentView(R.layout.activity_to_reservation);
        setTitle("事项名称");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            districtId = bundle.getString("districtId");
            serviceBean = (ServiceBean) bundle.getSerializable("serviceBean");
        }

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("days", 5);
        // Asks for 5 work days; the reply is handled as code 5, which fills the popup's dates and
        // preselects the first one.
        httpUtil.callServiceGet(new SuccessBean("getWorkDays.action?", 5), params);

        // The popup must exist before the listener is attached, and onKeyDown and onDestroy use it
        // later.
        window = TranslucentPopupWindow.getIntence(this);
        window.setOnSureListener(new TranslucentPopupWindow.OnSureListener() {

            @Override
            public void onSure(String dateStr, TimeSortBean bean) {
                // Qualified with the class name because the parameter has the same name as the
                // field.
                ToReservationActivity.this.dateStr = dateStr;
                tv_date.setText(dateStr);

                timeSortBean = bean;
                tv_time.setText(timeSortBean.getTimeSort());

                // The week id indexes DateUtil.WEEK_DAYS to get the weekday label.
                int weekId = DateUtil.getWeekIdOfDateStr(dateStr);
                tv_week.setText(DateUtil.WEEK_DAYS[weekId]);
            }

            @Override
            public void onChooseDate(String dateStr) {
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("serviceBase.serviceId", serviceBean.serviceId);
                params.put("yuyueDate", dateStr);
                httpUtil.callServiceGet(new SuccessBean("initOnlineYuyueSetting.action?", 3), params);
            }
        });
    }

    @Override
    public void initView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_week = (TextView) findViewById(R.id.tv_week);
        tv_timeSort = (TextView) findViewById(R.id.tv_timeSort);
        et_name = (EditText) findViewById(R.id.et_name);
        et_telNum = (EditText) findViewById(R.id.et_telNum);
        et_idCard = (EditText) findViewById(R.id.et_idCard);
        et_address = (EditText) findViewById(R.id.et_address);

        // 去掉用户信息首尾的括号后再解析
        String useinfoJsonStr = SharePferenceUtil.getuserinfojson(this);
        // Drops the first and last characters, so a stored value like [{...}] becomes {...} before
        // Gson reads it as a UserBean.
        userBean = new Gson().fromJson(useinfoJsonStr.substring(1, useinfoJsonStr.length() - 1), UserBean.class);

        et_name.setText(userBean.truename);
        et_telNum.setText(userBean.telnum);
        et_idCard.setText(userBean.idCard);
        // The address may be stored as the literal text "null", so the field stays empty instead
        // of showing that text.
        if (!TextUtils.isEmpty(userBean.address) && !userBean.address.equals("null")) {
            et_address.setText(userBean.address);
        }

        findViewById(R.id.tv_chooseDate).setOnClickListener(this);

        findViewById(R.id.tv_chooseTime).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setViewAnim(v);
        switch (v.getId()) {
            case R.id.tv_chooseDate:
            	// Passes the decor view as the popup's anchor.
            	window.showWindow(getWindow().getDecorView());
                break;
            case R.id.tv_chooseTime:
                // Only a date confirmed as a work day lets the time picker open.
                if (isWorkDay)
                	window.showWindow(getWindow().getDecorView());

                break;
            // This id is the confirm button of the reservation dialog, which showRevDialog wires
            // to this listener.
            case R.id.tv_sure:
                revDialog.dismiss();
                // Closing the dialog first and then finishing ends the booking flow after a
                // successful save.
                finish();
                break;
        }
    }

    /**
     * Fields are checked in form order and only the first problem is shown. timeSortBean is set
     * by case 3 or by onSure; while no slot has been loaded the user is asked to choose one.
     */
    public void onSureReserve(View v) {
        setViewAnim(v);
        if (timeSortBean == null) {
            showToast("请选择预约时间段");
            return;
        }

        String userName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("姓名不能为空");
            return;
        }

        String telNum = et_telNum.getText().toString().trim();
        if (TextUtils.isEmpty(telNum)) {
            showToast("手机号码不能为空");
            return;
        }

        if (!SharePferenceUtil.isCellphone(telNum)) {
            showToast("手机号码格式不正确");
            return;
        }

        String idCard = et_idCard.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            showToast("身份证不能为空");
            return;
        }

        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("联系地址不能为空");
            return;
        }

        // The first group of values comes from the service, the user and the chosen slot; the
        // later group comes from the form.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("serviceId", serviceBean.serviceId);
        params.put("serviceName", serviceBean.serviceName);
        params.put("netUserId", userBean.userid);
        params.put("yuyueSettingId", timeSortBean.settingId);
        params.put("yuyueStartTime", timeSortBean.yuyueStartTime);
        params.put("yuyueEndTime", timeSortBean.yuyueEndTime);
        params.put("source", "app");
        params.put("quhuaCode", districtId);

        params.put("bsrname", userName);
        params.put("bsrIdCode", idCard);
        params.put("bsrPhone", telNum);
        params.put("bsrAddress", address);
        // dateStr must match the day of the chosen slot; both are set together by onSure.
        params.put("yuyueDate", dateStr);
        httpUtil.callServicePost(new SuccessBean("saveYuYueData.action?", 4), params);
    }

    /**
     * The reply comes back to processSuccess under whatever code this SuccessBean carries.
     */
    private void checkNextWorkDay() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("yuyueDate", dateStr);
        httpUtil.callServiceGet(new SuccessBean("checkDateIsHoliday.action?"), params);
    }

    @Override
    public void processSuccess(SuccessBean successBean) {
        String result = successBean.getResult();
        switch (successBean.getSuccessCode()) {
            case 1:// 判断是否是工作日
                // "0" means a work day. It shows the date and weekday, then loads that day's slots
                // as code 3.
                if (result.equals("0")) {// 非休息日, 工作日
                    tv_date.setText(dateStr);
                    int weekId = DateUtil.getWeekIdOfDateStr(dateStr);
                    tv_week.setText(DateUtil.WEEK_DAYS[weekId]);

                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("serviceBase.serviceId", serviceBean.serviceId);
                    params.put("yuyueDate", dateStr);
                    httpUtil.callServiceGet(new SuccessBean("initOnlineYuyueSetting.action?", 3), params);
                } else {
                    // On a rest day it moves to the next offset and checks again, looping until
                    // the server answers "0".
                    nextDays++;
                    dateStr = DateUtil.getFutureDate(nextDays);
                    checkNextWorkDay();
                }

                break;
            case 2:// 判断是否是工作日
                // Unlike case 1, the date is shown before the check result, and a rest day stays
                // selected but is flagged.
                tv_date.setText(dateStr);
                int weekId = DateUtil.getWeekIdOfDateStr(dateStr);
                tv_week.setText(DateUtil.WEEK_DAYS[weekId]);

                if (result.equals("0")) {// 非休息日, 工作日
                    isWorkDay = true;
                    tv_timeSort.setText("");

                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("serviceBase.serviceId", serviceBean.serviceId);
                    params.put("yuyueDate", dateStr);
                    httpUtil.callServiceGet(new SuccessBean("initOnlineYuyueSetting.action?", 3), params);
                } else {// 为休息日
                    isWorkDay = false;
                    tv_timeSort.setText("*非工作日*");
                }

                break;
            case 3:
                String json = result;
                // The reply nests two envelopes: the outer code and data wrap an inner code and
                // data, and the slot list sits in the inner data.
                if (parseJsonToInt(json, "code") == 0) {// 获取接口数据成功
                    json = parseJsonToStr(json, "data");
                    if (parseJsonToInt(json, "code") == 0) {
                        json = parseJsonToStr(json, "data");
                        List<TimeSortBean> timeSortList = parseJsonToList(json, TimeSortBean.class);
                        // An empty list keeps any earlier timeSortBean and leaves the popup's
                        // slots unchanged.
                        if (timeSortList.isEmpty()) {
                            showToast("该日期暂无预约时段");
                            break;
                        }
                        // The first slot is chosen by default, so the user can submit without
                        // opening the picker.
                        timeSortBean = timeSortList.get(0);
                        tv_time.setText(timeSortBean.getTimeSort());
                        window.addTimeList(timeSortList);
                    } else {
                        showToast(parseJsonToStr(json, "errMsg"));
                    }
                } else {
                    showToast(parseJsonToStr(result, "errMsg"));
                }
                break;
            case 4:
                if (parseJsonToInt(result, "code") == 0) {// 预约成功
                    String data = parseJsonToStr(result, "data");
                    ReserveBean revBean = parseJsonToT(data, ReserveBean.class);
                    // Shows the code returned in the saved record's yuyueCode.
                    showRevDialog(revBean.yuyueCode);
                } else {
                    String msg = parseJsonToStr(result, "errMsg");
                    // Removes the generic save-error prefix so only the server's specific reason
                    // is shown.
                    if(msg.contains("保存预约数据出错:")){
                    	msg = msg.replace("保存预约数据出错:", "");
                    }
                    showToast(msg);
                }
                break;
            case 5:
                if (parseJsonToInt(result, "code") == 0) {// data: [ "2017-04-11"]
                    result = parseJsonToStr(result, "data");
                    if (!TextUtils.isEmpty(result)) {
                        // Strips the enclosing brackets and all quotes, then splits on commas; for
                        // example ["d1","d2"] becomes d1,d2 and then the array {d1, d2}.
                        result = result.substring(1, result.length() - 1).replace("\"", "");
                        String[] dates = result.split(",");
                        window.addDateList(dates);
                        // The first returned date becomes the default selection, matching the
                        // first entry handed to the popup.
                        dateStr = dates[0];
                        tv_date.setText(dateStr);
                        int weekOId = DateUtil.getWeekIdOfDateStr(dateStr);
                        tv_week.setText(DateUtil.WEEK_DAYS[weekOId]);
                    }
                } else {
                    showToast(parseJsonToStr(result, "errMsg"));
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is open, Back only closes it and the key is consumed; otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && window.isShowing()) {
            window.dismissWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup when the activity is destroyed so it does not outlive the activity.
        if (window != null) {
        	window.dismissWindow();
        }
    }

    @SuppressLint("InflateParams")
    private void showRevDialog(final String revCode) {
        // The dialog and its text are built only on the first call; later calls just show the same
        // dialog again.
        if (revDialog == null) {
            revDialog = new Dialog(this, R.style.BaseDialogTheme);
            View revView = LayoutInflater.from(this).inflate(R.layout.dlg_rev, null);
            String revTips = "您的预约码：" + revCode;
            TextView tv_tips = (TextView) revView.findViewById(R.id.tv_tips);
            tv_tips.setText(revTips);
            // The button is routed to onClick's tv_sure case, which dismisses the dialog and
            // finishes the activity.
            revView.findViewById(R.id.tv_sure).setOnClickListener(this);

            revDialog.setContentView(revView);
            // The dialog cannot be cancelled, so the only way out is its confirm button.
            revDialog.setCancelable(false);

            Window window = revDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is a fixed pixel value, and the height follows the content.
            lp.width = 800;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        revDialog.show();
    }
}
