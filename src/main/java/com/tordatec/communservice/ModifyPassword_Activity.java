/*
 * Lets the user change their password. The form's user name is prefilled from stored preferences,
 * and the entries are checked locally in a fixed order. The old, new and confirmation passwords
 * pass through MD5_JiaMi.MD5 before any comparison or request. A worker thread then sends the user
 * name with the hashed old and new passwords to the web service. myHandler closes the progress
 * dialog on the UI thread and shows the server's message; on success it also stores the hashed new
 * password and closes the screen.
 */
package com.tordatec.communservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.controller.webservice.SharePferenceUtil;
import com.controller.webservice.WSClient;
import com.tordatec.controller.utils.MD5_JiaMi;
import com.tordatec.controller.utils.MyApp;
import com.tordatec.model.BaseEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ModifyPassword_Activity extends Activity implements View.OnClickListener {

    private WSClient wsClient = null;
    private MyApp myapp = null;
    private ProgressDialog dialog = null;
    private EditText edit_username, edit_oldpassword, edit_newpassword,
            edit_confirmpassword;
    private RelativeLayout layout_queren;
    private ImageView top_back;
    /**
     * Values read from preferences at start; password is compared against the hashed old entry, so
     * it must be stored in that same hashed form. newPassword holds the hashed new password until
     * a success reply saves it.
     */
    private String username, password, newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifypassword_layout);
        initViewCompoent();
    }

    /**
     * 初始化组件
     */
    private void initViewCompoent() {
        wsClient = new WSClient(ModifyPassword_Activity.this);
        myapp = new MyApp(ModifyPassword_Activity.this);
        layout_queren = (RelativeLayout) findViewById(R.id.layout_queren);
        top_back = (ImageView) findViewById(R.id.top_back);
        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_oldpassword = (EditText) findViewById(R.id.edit_oldpassword);
        edit_newpassword = (EditText) findViewById(R.id.edit_newpassword);
        edit_confirmpassword = (EditText) findViewById(R.id.edit_confirmpassword);
        // 从缓存中获取用户名密码
        username = SharePferenceUtil.getusername(ModifyPassword_Activity.this);
        password = SharePferenceUtil.getpassword(ModifyPassword_Activity.this);
        // 显示用户名
        edit_username.setText(username);

        layout_queren.setOnClickListener(this);
        top_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_queren:
                // 确认
                String str_username = edit_username.getEditableText().toString()
                        .trim();
                String str_oldpassword = edit_oldpassword.getEditableText()
                        .toString().trim();
                String str_newpassword = edit_newpassword.getEditableText()
                        .toString().trim();
                String str_confirmpassword = edit_confirmpassword
                        .getEditableText().toString().trim();

                // Checks stop at the first failure and show a toast: user name present, user name
                // equal to the cached one, old password present, new password present,
                // confirmation present, then hashed new equal to hashed confirmation. All entries
                // are trimmed first, so leading and trailing spaces never form part of a password.
                if (str_username == null || str_username.equals("")) {
                    Toast.makeText(ModifyPassword_Activity.this, "请填写用户名",
                            Toast.LENGTH_SHORT).show();
                    // 用户名校验
                } else if (!(str_username.equals(username))) {
                    Toast.makeText(ModifyPassword_Activity.this, "用户名不正确", Toast.LENGTH_SHORT)
                            .show();
                    // 旧密码校验
                } else if (str_oldpassword == null
                        || str_oldpassword.equals("")) {
                    Toast.makeText(ModifyPassword_Activity.this, "请填写旧密码", Toast.LENGTH_SHORT)
                            .show();

                } else {
                    str_oldpassword = MD5_JiaMi.MD5(str_oldpassword);
                    if (str_newpassword == null || str_newpassword.equals("")) {
                        Toast.makeText(ModifyPassword_Activity.this, "请填写新密码", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        str_newpassword = MD5_JiaMi.MD5(str_newpassword);
                        // Stored before the confirmation checks run; it is read only after a
                        // success reply, and each later attempt that gets this far overwrites it.
                        newPassword = str_newpassword;
                        if (str_confirmpassword == null
                                || str_confirmpassword.equals("")) {
                            Toast.makeText(ModifyPassword_Activity.this,
                                    "请确认新密码", Toast.LENGTH_SHORT).show();
                        } else {
                            str_confirmpassword = MD5_JiaMi
                                    .MD5(str_confirmpassword);
                            if (str_newpassword.equals(str_confirmpassword)) {
                                // With no cached password the old one cannot be checked here, so
                                // the request goes ahead and the server decides. Otherwise the
                                // cached value must equal the hashed old entry before anything is
                                // sent.
                                if (password == null || password.equals("")) {
                                    modifyPass(str_username,
                                            str_oldpassword, str_newpassword);
                                } else {
                                    if (password.equals(str_oldpassword)) {
                                        modifyPass(str_username,
                                                str_oldpassword, str_newpassword);
                                    } else {
                                        Toast.makeText(
                                                ModifyPassword_Activity.this,
                                                "旧密码不正确", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else {
                                Toast.makeText(ModifyPassword_Activity.this,
                                        "确认密码与 新密码不符", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }

                break;
            case R.id.top_back:
                // 返回
                this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * 网络请求 -- 修改密码
     */
    private void modifyPass(final String userName, final String oldPass,
                            final String newPass) {
        // Opened on the UI thread; each message the worker sends to myHandler closes it.
        dialog = myapp.dialog(ModifyPassword_Activity.this, "正在修改...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                Map<String, String> params = new HashMap<String, String>();
                Map<String, Integer> params_int = new HashMap<String, Integer>();
                params.put("userName", userName);
                params.put("oldPass", oldPass);
                params.put("newPass", newPass);

                BaseEntity baseEntity;
                try {
                    // Blocking call made off the UI thread; state 0 becomes what 0 and state 1
                    // becomes what 1, each carrying the entity whose message is shown.
                    baseEntity = wsClient.modifyPass("serviceBaseService",
                            params, params_int);
                    int state = baseEntity.getState();
                    if (state == 0) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = baseEntity;
                        myHandler.sendMessage(msg);
                    } else if (state == 1) {
                        Message msg = Message.obtain();
                        msg.obj = baseEntity;
                        msg.what = 1;
                        myHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A parse error becomes a what-0 message with a local failure text, so the
                    // dialog still closes and the user sees a result.
                    BaseEntity failure = new BaseEntity();
                    failure.setMsg("修改失败");
                    myHandler.sendMessage(myHandler.obtainMessage(0, failure));
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Built while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to the main looper and messages are handled on the UI thread.
     */
    private Handler myHandler = new Handler() {
        // 重写消息处理函数
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    myapp.close(dialog);
                    BaseEntity baseEntity = ((BaseEntity) msg.obj);
                    Toast.makeText(ModifyPassword_Activity.this,
                            baseEntity.getMsg(), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    // 成功
                    myapp.close(dialog);
                    baseEntity = ((BaseEntity) msg.obj);
                    Toast.makeText(ModifyPassword_Activity.this,
                            baseEntity.getMsg(), Toast.LENGTH_LONG).show();
                    // Saves the hashed new password, so the next visit checks the old-password
                    // entry against it.
                    SharePferenceUtil.setpassword(
                            ModifyPassword_Activity.this, newPassword);
                    ModifyPassword_Activity.this.finish();
                    break;

            }

        }
    };

}
