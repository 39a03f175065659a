/*
 * Shows the signed-in user's phone, email and real-name certification status, and sends taps to
 * the screens that change them. Each time the activity starts, authInfos asks MineEngine for the
 * status using the uuid read from the "mylove" preferences. The callback stores the result in bean
 * or result_text and posts a message code to handler, which shows or hides the loading dialog and
 * fills the status text views. onClick reads the same bean to decide whether an entry may open, so
 * taps before the first successful load only show a toast. Status flags are strings: "2" bound,
 * "3" pending, "4" failed, and anything else uncertified.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.AuthBean;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.HashMap;

public class AuthActivity extends Activity implements View.OnClickListener {

    // 修改密码入口
    private RelativeLayout update_pwd;
    // 手机认证入口
    private RelativeLayout update_phone;
    // 邮箱认证入口
    private RelativeLayout update_email;
    // 实名认证入口
    private RelativeLayout update_name;
    // 手机认证状态描述
    private TextView auth_phone_tv;
    /**
     * Second line of the phone row. It holds the masked number or a status word, while
     * auth_phone_tv holds the action label.
     */
    private TextView auth_phone_tv_;
    // 邮箱认证状态描述
    private TextView auth_email_tv;
    /**
     * Second line of the email row. It holds the masked address or a status word.
     */
    private TextView auth_email_tv_;
    // 实名认证状态描述
    private TextView auth_name_tv;
    /**
     * Only this view of the name row is updated after a load; auth_name_tv keeps its layout text.
     */
    private TextView auth_name_tv_;

    // 返回按钮
    private LinearLayout titlebar_goback;
    private TextView title_back_tv;
    private TextView id_title_name;

    /**
     * Latest successful status from the server. It is written in onTaskFinish and read by the
     * handler and onClick, and stays null until the first success.
     */
    private AuthBean bean;
    /**
     * Message codes the request callbacks post to handler. START opens the loading dialog, and the
     * other three close it.
     */
    private final int SUCCESS = 0;
    private final int NOTDATA = 1;
    private final int FAIL = 2;
    private final int START = 3;
    /**
     * Raw result of the last request, read through the keys rstcode, rsttext and bean.
     */
    private HashMap<String, Object> hashMap;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it is bound to that thread's looper. Every view update below therefore runs there, whichever
     * thread the callbacks use.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SUCCESS:
                stopProgressDialog();
                if (bean != null) {
                    // Flag "2" shows the masked number, e.g. 13812345678 becomes 138*****678. The
                    // other flags show a status word under the plain "bind phone" label.
                    if (bean.getPhoneCertifyflag().equals("2")) {
                        auth_phone_tv.setText("已绑定手机号");
                        auth_phone_tv_.setText(getStr(bean.getPhone()));
                    } else if (bean.getPhoneCertifyflag().equals("4")) {
                        auth_phone_tv.setText("绑定手机号");
                        auth_phone_tv_.setText("认证失败");
                    } else if (bean.getPhoneCertifyflag().equals("3")) {
                        auth_phone_tv.setText("绑定手机号");
                        auth_phone_tv_.setText("待认证");
                    } else {
                        auth_phone_tv.setText("绑定手机号");
                        auth_phone_tv_.setText("未认证");
                    }
                    // Same flag order as the phone row, but the label switches to "change bound
                    // email" only when the flag is "2".
                    if (bean.getEmailCertifyflag().equals("2")) {
                        auth_email_tv_.setText(getStr(bean.getEmail()));
                        auth_email_tv.setText("修改绑定邮箱");
                    } else if (bean.getEmailCertifyflag().equals("3")) {
                        auth_email_tv_.setText("待认证");
                        auth_email_tv.setText("绑定邮箱");
                    } else if (bean.getEmailCertifyflag().equals("4")) {
                        auth_email_tv_.setText("认证失败");
                        auth_email_tv.setText("绑定邮箱");
                    } else {
                        auth_email_tv_.setText("未认证");
                        auth_email_tv.setText("绑定邮箱");
                    }
                    // Each status word is passed through getStr. Words of six characters or fewer
                    // come back unchanged.
                    if (bean.getNameCertifyflag().equals("2")) {
                        auth_name_tv_.setText(getStr("已认证"));
                    } else if (bean.getNameCertifyflag().equals("3")) {
                        auth_name_tv_.setText(getStr("待认证"));
                    } else if (bean.getNameCertifyflag().equals("4")) {
                        auth_name_tv_.setText(getStr("认证失败"));
                    } else {
                        auth_name_tv_.setText(getStr("未认证"));
                    }
                }
                break;
            case FAIL:
                stopProgressDialog();
                NewToast.makeText(AuthActivity.this, R.drawable.fail,
                        "获取认证信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            // onTaskFinish sets result_text before posting this code, so the toast shows the
            // server text or the fallback message.
            case NOTDATA:
                stopProgressDialog();
                NewToast.makeText(AuthActivity.this, R.drawable.fail, result_text,
                        Toast.LENGTH_SHORT).show();
                break;
            case START:
                startProgressDialog();
                break;

            default:
                break;
            }
        }

    };
    /**
     * Message for the NOTDATA toast, set only on the non-success path of onTaskFinish.
     */
    private String result_text;
    /**
     * User id sent with every status request; it is "0" when the preferences hold none.
     */
    private String uuid;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.auth);
        MyLoveApplication.getInstance().addActivity(this);
        uuid = getSharedPreferences("mylove", Context.MODE_PRIVATE).getString(
                "uuid", "0");
        findView();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the status every time the user comes back
        // from one of the change screens.
        authInfos();
    }

    private void findView() {
        titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
        title_back_tv = (TextView) findViewById(R.id.title_back_tv);
        id_title_name = (TextView) findViewById(R.id.id_title_name);

        update_pwd = (RelativeLayout) findViewById(R.id.update_pwd);
        update_phone = (RelativeLayout) findViewById(R.id.update_phone);
        update_email = (RelativeLayout) findViewById(R.id.update_email);
        update_name = (RelativeLayout) findViewById(R.id.update_name);

        auth_phone_tv = (TextView) findViewById(R.id.auth_phone_tv);
        auth_phone_tv_ = (TextView) findViewById(R.id.auth_phone_tv_);
        auth_email_tv = (TextView) findViewById(R.id.auth_email_tv);
        auth_email_tv_ = (TextView) findViewById(R.id.auth_email_tv_);
        auth_name_tv = (TextView) findViewById(R.id.auth_name_tv);
        auth_name_tv_ = (TextView) findViewById(R.id.auth_name_tv_);

        title_back_tv.setText("返回");
        id_title_name.setText("我的认证");
    }

    private void setListener() {
        titlebar_goback.setOnClickListener(this);
        update_pwd.setOnClickListener(this);
        update_phone.setOnClickListener(this);
        update_email.setOnClickListener(this);
        update_name.setOnClickListener(this);
    }

    /**
     * 获取认证信息
     */
    private void authInfos() {

        // 如果网络不可用，终止执行
        if (!ConnectionUtil.isConnected(getApplicationContext())) {
            // When offline nothing is requested and no dialog opens, so bean keeps whatever value
            // it had from an earlier load.
            NewToast.makeText(AuthActivity.this, R.drawable.cone,
                    "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            MineEngine.getInstance().getAuthInfo(
                    Util.getAppid(getApplicationContext()),
                    Util.getVersion(getApplicationContext()), uuid,
                    new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {

                        @Override
                        public void onTaskStart() {
                            Message msg = new Message();
                            msg.what = START;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onTaskFinish(
                                HashMap<String, Object> params) {
                            hashMap = params;
                            // Any rstcode other than "1" counts as failure. The literal text
                            // "null" is treated like an empty message, so the fallback is shown
                            // instead.
                            if (!hashMap.get("rstcode").equals("1")) {
                                if (TextUtils.isEmpty((String) hashMap
                                        .get("rsttext"))
                                        || hashMap.get("rsttext").equals("null"))
                                    result_text = "获取认证信息失败，请稍后重试";
                                else
                                    result_text = (String) hashMap
                                            .get("rsttext");
                                Message msg = new Message();
                                msg.what = NOTDATA;
                                handler.sendMessage(msg);
                            } else {
                                // bean is assigned before SUCCESS is posted, so the handler reads
                                // the new value.
                                bean = (AuthBean) hashMap.get("bean");
                                Message msg = new Message();
                                msg.what = SUCCESS;
                                handler.sendMessage(msg);
                            }

                        }

                        // The engine reports an error, and the handler shows a fixed failure
                        // message instead of any server text.
                        @Override
                        public void onTaskError() {
                            Message msg = new Message();
                            msg.what = FAIL;
                            handler.sendMessage(msg);
                        }
                    });
        }
    }

    private void startProgressDialog() {
        // A new dialog is created for each START and replaces the one still showing from an
        // earlier load, which is closed first.
        stopProgressDialog();
        mProgressDialog = Util.createLoadingDialog(AuthActivity.this);
        mProgressDialog.show();
    }

    /**
     * Does nothing when no dialog is open, so every result code and startProgressDialog can call
     * it unconditionally.
     */
    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.update_pwd:
            Intent intent = new Intent(AuthActivity.this,
                    ChangePwdActivity.class);
            startActivity(intent);
            break;
        case R.id.update_phone:
            // bean is null until a load succeeds, and an empty flag is handled the same way; both
            // cases show the incomplete-info toast.
            if (bean != null && !TextUtils.isEmpty(bean.getPhoneCertifyflag())) {
                if (bean.getPhoneCertifyflag().equals("3")) {
                    NewToast.makeText(AuthActivity.this, R.drawable.fail,
                            "亲，您的手机号码目前正在审核状态，请不要重复提交哦", Toast.LENGTH_SHORT).show();
                    // This break leaves the whole switch, so a phone number under review ("3")
                    // never opens ChangePhone.
                    break;
                }
                Intent phone_intent = new Intent(AuthActivity.this,
                        ChangePhone.class);
                phone_intent.putExtra("status", bean.getPhoneCertifyflag());
                // The stored phone number is passed only when the flag is "2" (bound), the status in
                // which ChangePhone checks the old number; every other status sends an empty string.
                if (bean.getPhoneCertifyflag().equals("2")) {
                    phone_intent.putExtra("phone", bean.getPhone());
                } else {
                    phone_intent.putExtra("phone", "");
                }
                startActivity(phone_intent);
            } else {
                NewToast.makeText(AuthActivity.this, R.drawable.fail,
                        "用户信息不完整，此功能暂不能操作", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.update_email:
            // Same rules as the phone entry: pending blocks, and the stored email is sent only for
            // flag "2".
            if (bean != null && !TextUtils.isEmpty(bean.getEmailCertifyflag())) {
                if (bean.getEmailCertifyflag().equals("3")) {
                    NewToast.makeText(AuthActivity.this, R.drawable.fail,
                            "亲，您的邮箱目前正在审核状态，请不要重复提交哦", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent email_intent = new Intent(AuthActivity.this,
                        ChangeEmailActivity.class);
                email_intent.putExtra("status", bean.getEmailCertifyflag());
                if (bean.getEmailCertifyflag().equals("2")) {
                    email_intent.putExtra("email", bean.getEmail());
                } else {
                    email_intent.putExtra("email", "");
                }
                startActivity(email_intent);
            } else {
                NewToast.makeText(AuthActivity.this, R.drawable.fail,
                        "用户信息不完整，此功能暂不能操作", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.update_name:
            // The real-name screen gets no extras; only the pending flag "3" keeps it from
            // opening.
            if (bean != null && !TextUtils.isEmpty(bean.getNameCertifyflag())) {
                if (bean.getNameCertifyflag().equals("3")) {
                    NewToast.makeText(AuthActivity.this, R.drawable.fail,
                            "亲，实名认证目前正在审核状态，请不要重复提交哦", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent auth_intent = new Intent(AuthActivity.this,
                        AuthNameActivity.class);
                startActivity(auth_intent);
            } else {
                NewToast.makeText(AuthActivity.this, R.drawable.fail,
                        "用户信息不完整，此功能暂不能操作", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.titlebar_goback:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * 只保留前三位和后三位，中间用*代替
     */
    private String getStr(String str) {
        // Characters at indexes 3 through length-4 become '*'. A string of six characters or fewer
        // has no such range and is returned as is, and null yields an empty string.
        String result = "";
        if (str != null) {
            char[] msgChars = str.toCharArray();
            for (int i = 3; i < msgChars.length - 3; i++) {
                msgChars[i] = '*';
            }
            result = String.valueOf(msgChars);
            return result;
        } else {
            return result;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the activity is destroyed in the middle of a request,
        // since the dialog was created with this activity as its context.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
