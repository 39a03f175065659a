/*
 * Sets a new password for the phone number and verification code passed in the starting intent. A
 * submit tap validates the two password fields and calls RegistEngine.restPwdInfo. Its callback
 * stores the response map and posts a message code to the handler, which shows the loading dialog
 * and the result toast, and closes the screen on success.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.engine.RegistEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.HashMap;

public class ResetPwdActivity extends Activity implements View.OnClickListener {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv;
	private TextView id_title_name;
	private EditText find_pwd_et;
	private EditText find_pwds_et;
	private TextView find_commit_tv;

	private Dialog mProgressDialog;
	private String pwd;
	private String newpwd;
	private String result_text;
	/**
	 * Response map read by its "rstcode" and "rsttext" keys.
	 */
	private HashMap<String, String> hashMap;

	private String phone;
	private String code;

	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpwd2);
		MyLoveApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		// Read once from the extras and sent unchanged; a missing extra leaves the value null.
		phone = intent.getStringExtra("phone");
		code = intent.getStringExtra("code");
		findView();
		setListener();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		find_pwd_et = (EditText) findViewById(R.id.find_pwd_et);
		find_pwds_et = (EditText) findViewById(R.id.find_pwds_et);
		find_commit_tv = (TextView) findViewById(R.id.find_commit_tv);

		title_back_tv.setText("取消");
		id_title_name.setText("找回密码");
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		find_commit_tv.setOnClickListener(this);
	}

	/**
	 * Bound to the activity's creating thread, so the UI updates run there regardless of which
	 * thread calls the engine callbacks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				NewToast.makeText(ResetPwdActivity.this, R.drawable.suc,
						"密码重置成功", Toast.LENGTH_SHORT).show();
				// A successful reset closes this screen and returns to the one below it.
				finish();
				break;
			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(ResetPwdActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(ResetPwdActivity.this, R.drawable.fail,
						"重置密码失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case START:
				startProgressDialog();
				break;

			}
		}
	};

	private void resetPwd() {
		if (ConnectionUtil.isConnected(getApplicationContext())) { // true
			RegistEngine.getInstance().restPwdInfo(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), phone, code,
					newpwd, new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, String> params) {
							hashMap = params;
							// An rstcode of "1" means success. Otherwise the server text is shown,
							// or a fallback message when that text is empty or the literal "null".
							if (!hashMap.get("rstcode").equals("1")) {
								if (!TextUtils.isEmpty(hashMap.get("rsttext"))
										&& !hashMap.get("rsttext").equals(
												"null")) {
									result_text = hashMap.get("rsttext");
								} else {
									result_text = "重置密码失败，请稍后重试";
								}
								Message msg = new Message();
								msg.what = NOTDATA;
								handler.sendMessage(msg);
							} else {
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
		} else {
			// false
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void startProgressDialog() {
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_goback:// 返回
			finish();
			break;
		case R.id.find_commit_tv:// 提交
			// Both fields are trimmed, so " abc1 " is compared and sent as "abc1".
			pwd = find_pwd_et.getText().toString().trim();
			newpwd = find_pwds_et.getText().toString().trim();
			// Checks run in order (empty, format via Util.isPwd, match), and the first failure
			// shows a toast and returns. The second field needs no check of its own because it
			// must equal the first.
			if (TextUtils.isEmpty(pwd)) {
				NewToast.makeText(this, R.drawable.fail, "新密码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!Util.isPwd(pwd)) {
				NewToast.makeText(this, R.drawable.fail, "新密码格式不正确",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!pwd.equals(newpwd)) {
				NewToast.makeText(this, R.drawable.fail, "两次密码输入不一致",
						Toast.LENGTH_SHORT).show();
				return;
			}

			resetPwd();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that is still showing, for example when the screen closes
		// during a request.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
