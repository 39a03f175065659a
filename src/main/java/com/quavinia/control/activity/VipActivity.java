/*
 * Holds a request for the user's VIP information through MineEngine.getVipInfo, with a loading
 * dialog and toasts driven by message codes. The callbacks post START, SUCCESS, NOTDATA or FAIL to
 * the handler, which opens or closes the dialog and shows any failure. A successful reply stores
 * the VipBean found under "bean" in the bean field. onCreate only calls the base class.
 */
package com.quavinia.control.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.VipBean;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.HashMap;

public class VipActivity extends Activity {
    private VipBean bean;
    private String uuid,result_text;

    /**
     * Reply map values are typed Object, so rsttext and bean are cast when read.
     */
    private HashMap<String, Object> hashMap;

    private Dialog mProgressDialog;
    private final int SUCCESS = 0;
    private final int NOTDATA = 1;
    private final int FAIL = 2;
    private final int START = 3;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success shows no toast; it only closes the dialog, and the result stays in bean.
                case SUCCESS:
                    stopProgressDialog();
                    break;
                case NOTDATA:
                    stopProgressDialog();
                    NewToast.makeText(VipActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case FAIL:
                    stopProgressDialog();
                    NewToast.makeText(VipActivity.this, R.drawable.fail, "获取账户信息失败，请稍后重试", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case START:
                    startProgressDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void vipInfos() {
        // Offline: only a toast is shown and no request is made, so the handler gets no START.
        if (!ConnectionUtil.isConnected(this.getApplicationContext())) {
            NewToast.makeText(this.getApplicationContext(), R.drawable.cone,
                    "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            MineEngine.getInstance().getVipInfo(Util.getAppid(this.getApplicationContext()),Util.getVersion(this.getApplicationContext()),uuid,new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {

                @Override
                public void onTaskStart() {
                    Message msg = new Message();
                    msg.what = START;
                    handler.sendMessage(msg);
                }

                @Override
                public void onTaskFinish(HashMap<String, Object> params) {
                    hashMap=params;
                    // An rstcode other than "1" is treated as a failure. rsttext is cast to String
                    // and replaced by a fixed message when it is empty or the literal "null".
                    if (!hashMap.get("rstcode").equals("1")) {
                        if(TextUtils.isEmpty((String)hashMap.get("rsttext")) || hashMap.get("rsttext").equals("null")){
                            result_text = "获取账户信息失败，请稍后重试";
                        }else {
                            result_text = (String)hashMap.get("rsttext");
                        }

                        Message msg = new Message();
                        msg.what = NOTDATA;
                        handler.sendMessage(msg);
                    } else {
                        // The "bean" entry is read only on success and stored before SUCCESS is
                        // posted, so it is in place by the time the handler runs.
                        bean=(VipBean)hashMap.get("bean");
                        Message msg = new Message();
                        msg.what = SUCCESS;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onTaskError() {
                    Message msg = new Message();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * dialog显示
     */
    private void startProgressDialog() {
        // Stores the new dialog in mProgressDialog so that stopProgressDialog and onDestroy can
        // dismiss it.
        mProgressDialog = Util.createLoadingDialog(this);
        mProgressDialog.show();
    }

    /**
     * dialog消失
     */
    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, so its window is not left attached to a
        // destroyed activity.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
