/*
 * Hosts five embedded tab activities under a bottom radio bar and keeps the two in step, whether
 * the user taps a radio button or flings sideways across the screen. On creation it registers the
 * stored user id as the JPush alias and starts a two-stage update check. In the first stage a
 * worker thread asks the web service for the version-file path, and the reply reaches handler on
 * the UI thread. In the second stage another worker thread runs UpdateVersionService, and the UI
 * thread then shows its update dialog or a toast. onNewIntent copies location extras into public
 * static fields that any class can read.
 */
package com.tordatec.communservice;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.controller.webservice.SharePferenceUtil;
import com.controller.webservice.WSClient;
import com.tordatec.controller.utils.LogUtils;
import com.tordatec.controller.utils.MyApp;
import com.tordatec.model.BaseEntity;
import com.tordatec.order.activity.OrgidListActivity;
import com.tordatec.version_updateservice.UpdateVersionService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TabActivity, so main_layout must contain a TabHost with the framework's tabhost id;
 * getTabHost() returns it, and each tab's content is a separate activity started from an Intent.
 */
public class MainActivity extends TabActivity {

    /**
     * Created and queried on the worker thread in getVersion_NewInfo, then read again in the
     * runnable that the same thread posts to the UI thread.
     */
    private UpdateVersionService updateVersionService;
    /**
     * Opened by getApkVersion; handler closes it for a state-0 reply, and handleData closes it for
     * a state-1 reply.
     */
    private ProgressDialog dialog_versionupdate;
    private TabHost tabHost;
    private Intent intent;
    /**
     * Minimum horizontal fling distance in pixels, one third of the screen width; on a
     * 1080-pixel-wide display it is 360.
     */
    private int flaggingWidth;
    /**
     * Index of the tab a fling moves to; it is only set and read inside onFling.
     */
    private int currentTabID;
    /**
     * Every touch is passed to it in dispatchTouchEvent, so a fling over any child view can switch
     * tabs.
     */
    private GestureDetector gestureDetector;
    private TextView main_tab_new_message;
    private RadioButton main_tab_wokan = null, main_tab_wowen = null, main_tab_woban = null, main_tab_wocha = null, main_tab_geren = null, main_tab_yuyue = null;
    private MyApp myapp = null;
    /**
     * Static, so they outlive this activity instance and are shared process-wide; only onNewIntent
     * writes them, and they keep their last values until the next matching intent.
     */
    public static String id, pId, code, currentcity;
    private WSClient wsClient;
    /**
     * Constructed while the activity is built on the main thread, so handleMessage runs on the UI
     * thread; what 0 only closes the progress dialog, and what 1 hands the reply to handleData,
     * which closes it after parsing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message arg0) {
            switch (arg0.what) {
                case 0:
                    myapp.close(dialog_versionupdate);
                    break;
                case 1:
                    // 版本更新
                    handleData(arg0);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_layout);
        myapp = new MyApp(MainActivity.this);
        wsClient = new WSClient(MainActivity.this);
        // 滑动
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        flaggingWidth = dm.widthPixels / 3;
        gestureDetector = new GestureDetector(this, new TabHostTouch());
        main_tab_new_message = (TextView) findViewById(R.id.main_tab_new_message);
        // The new-message badge starts hidden, holding a placeholder count of one.
        main_tab_new_message.setVisibility(View.INVISIBLE);
        main_tab_new_message.setText("1");

        // 一次性加载所有的Activity的方式
        tabHost = getTabHost();

        // 我要查的界面
        intent = new Intent().setClass(this, WoYaoCha_Activity.class);
        // Tabs are added in a fixed order, giving indices 0 我要查, 1 我要办, 2 我要问, 3 我要预约 and 4 个人;
        // onFling relies on this order and on the count of five, and the radio listener relies on
        // these tags.
        TabHost.TabSpec spec = tabHost.newTabSpec("我要查").setIndicator("我要查")
                .setContent(intent);
        tabHost.addTab(spec);

        // 我要办的界面
        intent = new Intent().setClass(this, WoYaoBan_Activity.class);
        spec = tabHost.newTabSpec("我要办").setIndicator("我要办").setContent(intent);
        tabHost.addTab(spec);

        // 我要问的界面
        intent = new Intent().setClass(this, WoYaoWen_Activity.class);
        spec = tabHost.newTabSpec("我要问").setIndicator("我要问").setContent(intent);
        tabHost.addTab(spec);

        // 我要预约的界面
        intent = new Intent().setClass(this, OrgidListActivity.class);
        spec = tabHost.newTabSpec("我要预约").setIndicator("我要预约")
                .setContent(intent);
        tabHost.addTab(spec);

        // 个人的界面
        intent = new Intent().setClass(this, GeRen_Activity.class);
        spec = tabHost.newTabSpec("个人").setIndicator("个人").setContent(intent);
        tabHost.addTab(spec);

        // 首先显示的是我要办的界面
        tabHost.setCurrentTab(1);

        // RadioGroup
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        // RadioButton
        main_tab_wocha = (RadioButton) findViewById(R.id.main_tab_wocha);
        main_tab_woban = (RadioButton) findViewById(R.id.main_tab_woban);
        main_tab_wowen = (RadioButton) findViewById(R.id.main_tab_wowen);

        main_tab_yuyue = (RadioButton) findViewById(R.id.main_tab_yuyue);
        main_tab_geren = (RadioButton) findViewById(R.id.main_tab_geren);

        // Maps each radio button id to its tab tag. When onFling checks a button, this listener
        // also fires and selects the tab that is already shown. Any other id is ignored.
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
                        switch (arg1) {
                            case R.id.main_tab_wocha:
                                tabHost.setCurrentTabByTag("我要查");
                                break;
                            case R.id.main_tab_woban:
                                tabHost.setCurrentTabByTag("我要办");
                                break;
                            case R.id.main_tab_wowen:
                                tabHost.setCurrentTabByTag("我要问");
                                break;
                            case R.id.main_tab_yuyue:
                                tabHost.setCurrentTabByTag("我要预约");
                                break;
                            case R.id.main_tab_geren:
                                tabHost.setCurrentTabByTag("个人");
                                break;
                            default:
                                break;
                        }
                    }

                });
        // Both start from onCreate; the update check puts up a progress dialog straight away.
        setAlias();// 设置别名
        checkUpdate();// 版本跟新
    }

    // 启动activity时(new Intent)
    @Override
    protected void onNewIntent(Intent newIntent) {
        // Runs when an existing instance receives a new intent. Only a bundle holding an "id" key
        // updates the static fields, reading "pId", "Code" (capital C) and "name" along with it. A
        // bundle without "id" leaves them unchanged and shows a fixed toast, and an intent with no
        // extras does nothing.
        super.onNewIntent(newIntent);
        Bundle bundle = newIntent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("id")) {
                id = bundle.getString("id");
                pId = bundle.getString("pId");
                code = bundle.getString("Code");
                currentcity = bundle.getString("name");
                Toast.makeText(MainActivity.this, currentcity,
                        Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(MainActivity.this, "currentcity=null",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 网络请求 -- APK新版本信息
     */
    private void getApkVersion(final String apkType) {
        // The dialog is created on the UI thread before the worker starts, so that handler can
        // later close it.
        dialog_versionupdate = myapp.dialog(MainActivity.this, "检测新版本中...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();

                Map<String, String> params = new HashMap<String, String>();
                // No integer parameters are sent, but the empty map is still passed to the client.
                Map<String, Integer> params_int = new HashMap<String, Integer>();
                params.put("apkType", apkType);
                BaseEntity baseEntity;
                try {
                    // Blocking web-service call made off the UI thread; state 0 becomes what 0 and
                    // state 1 becomes what 1, each carrying the entity. A JSONException is only
                    // printed.
                    baseEntity = wsClient.getApkVersion("serviceBaseService",
                            params, params_int);
                    int state = baseEntity.getState();
                    if (state == 0) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = baseEntity;
                        handler.sendMessage(msg);
                    } else if (state == 1) {
                        Message msg = Message.obtain();
                        msg.obj = baseEntity;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * handleData 获取数据信息
     */
    public void handleData(Message msg) {
        // Runs on the UI thread for a state-1 reply. Content that is null, empty or the literal
        // text "null" is skipped; otherwise it must parse as a JSON object, and only a present,
        // non-null apkVersionPath starts the second stage. The progress dialog is closed at the
        // end in every case, including after a parse error.
        BaseEntity baseEntity = (BaseEntity) msg.obj;
        String content = baseEntity.getContent();
        if (content != null && !content.equals("") && !content.equals("null")) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(content);
                if (!jsonObject.isNull("apkVersionPath")) {
                    String apkVersionPath = jsonObject
                            .getString("apkVersionPath");
                    getVersion_NewInfo(apkVersionPath);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        myapp.close(dialog_versionupdate);
    }

    /**
     * 网络请求---获取APK新版本信息
     */
    private void getVersion_NewInfo(final String apkVersionPath) {

        final String UPDATAE_VERSION = "http://"
                + SharePferenceUtil.get_IP(MainActivity.this) + ":"
                + SharePferenceUtil.get_PORT(MainActivity.this) + "/"
                + SharePferenceUtil.get_Platform(MainActivity.this)
                + apkVersionPath;

        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                // The service is created and its checkUpdate run on this worker thread; the result
                // is kept in a final local so the posted UI runnable can read it.
                updateVersionService = new UpdateVersionService(
                        UPDATAE_VERSION, MainActivity.this);
                final boolean checkUpdate = updateVersionService.checkUpdate();
                // Dialogs and toasts are shown on the UI thread: true opens the service's update
                // dialog, and false toasts that the app is already current.
                MainActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (checkUpdate) {
                            updateVersionService.showUpdateVersionDialog();
                        } else {
                            Toast.makeText(MainActivity.this, "已是最新版本",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        // Starts the first stage with apkType "1"; the reply arrives later, asynchronously,
        // through handler.
        getApkVersion("1");
    }

    /**
     * 设置别名
     */
    public void setAlias() {
        // A null or empty cached user id skips registration entirely, so no alias is set until an
        // id has been stored.
        String useId = SharePferenceUtil.getuserid(this);
        LogUtils.ShowMN("TAG", "useId="+useId);
        if (!TextUtils.isEmpty(useId)) {
            // Registers the id as the alias with null tags and reports the outcome to
            // mAliasCallback. That field is declared further down but is initialised when the
            // instance is constructed, so it is already non-null here.
            JPushInterface.setAliasAndTags(getApplicationContext(), useId,
                    null, mAliasCallback);
        }
    }

    // 极光推送----别名
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        // Only logs the result: 0 as success, 6002 with the connection-failure text and any other
        // code as failure. Nothing is retried.
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    LogUtils.ShowMN("TAG", "成功");
                    break;

                case 6002:
                    LogUtils.ShowMN("TAG", "连接失败，请重试");
                    break;
                default:
                    LogUtils.ShowMN("TAG", "失败");
                    break;
            }

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the detector reports a handled fling, the event becomes ACTION_CANCEL before normal
        // dispatch. The view under the finger then drops its press instead of also treating the
        // swipe as a tap; onFling has already switched the tab.
        if (gestureDetector.onTouchEvent(event)) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    // 滑动切换Tab
    private class TabHostTouch extends GestureDetector.SimpleOnGestureListener {

        /**
         * Accepts only flings that travel more across than down and cover at least flaggingWidth
         * horizontally. dx is e1.x minus e2.x: a rightward swipe makes it negative and moves to
         * the previous tab, a leftward one positive and moves to the next, wrapping at both ends.
         * With flaggingWidth 360, a swipe from x 100 to x 500 with little vertical travel gives dx
         * −400 and moves from tab 1 to tab 0.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,
                               float arg3) {
            if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
                    - e2.getY())) {
                if (e1.getX() - e2.getX() <= -flaggingWidth
                        || e1.getX() - e2.getX() >= flaggingWidth) {
                    if (e1.getX() - e2.getX() <= -flaggingWidth) {
                        // 寻找出前一个TAB
                        currentTabID = tabHost.getCurrentTab() - 1;
                        // Wraps from the first tab to index 4, the fifth and last tab added in
                        // onCreate.
                        if (currentTabID < 0) {
                            currentTabID = 4;
                        }
                        tabHost.setCurrentTab(currentTabID);

                        // Checks the radio button for the new index and clears the rest so the
                        // bottom bar matches the shown tab; index 3 maps to the 我要预约 button and 4
                        // to 个人.
                        if (currentTabID == 0) {
                            main_tab_yuyue.setChecked(false);
                            main_tab_wowen.setChecked(false);
                            main_tab_woban.setChecked(false);
                            main_tab_wocha.setChecked(true);
                            main_tab_geren.setChecked(false);
                        } else if (currentTabID == 1) {
                            main_tab_yuyue.setChecked(false);
                            main_tab_wowen.setChecked(false);
                            main_tab_woban.setChecked(true);
                            main_tab_wocha.setChecked(false);
                            main_tab_geren.setChecked(false);
                        } else if (currentTabID == 2) {
                            main_tab_yuyue.setChecked(false);
                            main_tab_wowen.setChecked(true);
                            main_tab_woban.setChecked(false);
                            main_tab_wocha.setChecked(false);
                            main_tab_geren.setChecked(false);
                        } else if (currentTabID == 3) {
                            main_tab_yuyue.setChecked(true);
                            main_tab_wowen.setChecked(false);
                            main_tab_woban.setChecked(false);
                            main_tab_wocha.setChecked(false);
                            main_tab_geren.setChecked(false);
                        } else if (currentTabID == 4) {
                            main_tab_yuyue.setChecked(false);
                            main_tab_wowen.setChecked(false);
                            main_tab_woban.setChecked(false);
                            main_tab_wocha.setChecked(false);
                            main_tab_geren.setChecked(true);
                        }
                        // Returning true makes dispatchTouchEvent cancel the event.
                        return true;
                    } else if (e1.getX() - e2.getX() >= flaggingWidth) {
                        // Moves to the next tab; 5 is the tab count, so stepping past index 4
                        // wraps to 0.
                        currentTabID = tabHost.getCurrentTab() + 1;
                        // 跳转到第一个Tab
                        if (currentTabID >= 5) {
                            currentTabID = 0;
                        }
                        tabHost.setCurrentTab(currentTabID);

                        // Same index-to-button mapping as the backward branch.
                        if (currentTabID == 0) {
                            main_tab_yuyue.setChecked(false);
                            main_tab_wowen.setChecked(false);
                            main_tab_woban.setChecked(false);
                            main_tab_wocha.setChecked(true);
                            main_tab_geren.setChecked(false);
                        } else if (currentTabID == 1) {
                            main_tab_yuyue.setChecked(false);
                            main_tab_wowen.setChecked(false);
                            main_tab_woban.setChecked(true);
                            main_tab_wocha.setChecked(false);
                            main_tab_geren.setChecked(false);
                        } else if (currentTabID == 2) {
                            main_tab_yuyue.setChecked(false);
                            main_tab_wowen.setChecked(true);
                            main_tab_woban.setChecked(false);
                            main_tab_wocha.setChecked(false);
                            main_tab_geren.setChecked(false);
                        } else if (currentTabID == 3) {
                            main_tab_yuyue.setChecked(true);
                            main_tab_wowen.setChecked(false);
                            main_tab_woban.setChecked(false);
                            main_tab_wocha.setChecked(false);
                            main_tab_geren.setChecked(false);
                        } else if (currentTabID == 4) {
                            main_tab_yuyue.setChecked(false);
                            main_tab_wowen.setChecked(false);
                            main_tab_woban.setChecked(false);
                            main_tab_wocha.setChecked(false);
                            main_tab_geren.setChecked(true);
                        }
                        return true;
                    }
                }
            }
            // Short flings and mostly vertical flings are left unhandled, so the event reaches
            // child views unchanged.
            return false;
        }

    }

}
