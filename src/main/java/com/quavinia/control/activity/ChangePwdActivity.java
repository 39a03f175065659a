/*
 * Lets the signed-in user change their password. The save button checks three trimmed fields, then
 * changePwd sends the old and new password with the stored uuid through MineEngine. The engine
 * callback only turns each outcome into a message code for handler. On START, handler opens the
 * loading dialog. On SUCCESS, NOTDATA or FAIL, it closes the dialog and shows a toast, and SUCCESS
 * also finishes the activity. onClick writes oldpwd and newpwd before changePwd reads them, and
 * the callback writes result_text before it posts NOTDATA.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.HashMap;

public class ChangePwdActivity extends Activity implements OnClickListener {

	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name, title_save_tv;

	private EditText cur_pwd, new_pwd, confirm_pwd;

	/**
	 * uuid comes from the "mylove" preferences in onCreate and is "0" when none is stored;
	 * result_text carries the server's error text to the NOTDATA branch.
	 */
	private String uuid, oldpwd, newpwd, result_text;
	private HashMap<String, String> hashMap;

	/**
	 * Message codes shared by the engine callback and handler; the callback posts one of them per
	 * event it receives.
	 */
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;

	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.changepwd);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences setting = getSharedPreferences("mylove",
				Context.MODE_PRIVATE);
		uuid = setting.getString("uuid", "0");

		findView();
		setListener();
	}

	private void findView() {

		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		title_save_tv = (TextView) findViewById(R.id.title_save_tv);

		cur_pwd = (EditText) findViewById(R.id.cur_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		confirm_pwd = (EditText) findViewById(R.id.confirm_pwd);

		title_back_tv.setText("返回");
		id_title_name.setText("修改密码");
		title_save_tv.setText("确定");
		title_save_tv.setVisibility(View.VISIBLE);

	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		title_save_tv.setOnClickListener(this);

	}

	private void changePwd() {
		// With no connection the request is never sent and no dialog opens; the user only sees a
		// network error toast.
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			MineEngine.getInstance().changePwd(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), uuid, oldpwd,
					newpwd, new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(
								HashMap<String, String> params) {
							hashMap = params;
							// Only an rstcode of "1" counts as success. Otherwise rsttext is
							// shown, unless it is empty or the literal text "null"; then a generic
							// failure message replaces it. For example, rstcode "0" with rsttext
							// "null" yields the generic message.
							if (!hashMap.get("rstcode").equals("1")) {
								if (TextUtils.isEmpty(hashMap.get("rsttext"))
										|| hashMap.get("rsttext").equals(
												"null")) {
									result_text = "修改密码失败，请稍后重试";
								} else {
									result_text = hashMap.get("rsttext");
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
		}
	}

	private Handler handler = new Handler() {
		// Created as a field initializer, so it is bound to the thread that builds the activity,
		// and every dialog and toast change runs there, whatever thread the engine callback uses.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				NewToast.makeText(ChangePwdActivity.this, R.drawable.suc,
						"修改密码成功", Toast.LENGTH_SHORT).show();
				// The activity finishes only after a confirmed change; NOTDATA and FAIL leave the
				// form filled so the user can try again.
				finish();

				break;

			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(ChangePwdActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;

			case FAIL:
				stopProgressDialog();
				NewToast.makeText(ChangePwdActivity.this, R.drawable.fail,
						"修改密码失败，请稍后重试", Toast.LENGTH_SHORT).show();

				break;

			case START:
				startProgressDialog();
				break;

			}
		}
	};

	private void startProgressDialog() {
		// Each START replaces the stored reference, so a dialog still showing from an earlier
		// request is closed first.
		stopProgressDialog();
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
		case R.id.titlebar_goback:
			finish();
			break;

		case R.id.title_save_tv:
			// Values are trimmed, so surrounding spaces are neither checked nor sent. They are
			// stored in fields before validation so changePwd can read them.
			oldpwd = cur_pwd.getText().toString().trim();// 当前密码
			newpwd = new_pwd.getText().toString().trim();// 新密码
			String confirmpwd = confirm_pwd.getText().toString().trim();// 确认新密码
			// Checks run in a fixed order and stop at the first failure, so each tap shows at most
			// one toast. Emptiness of all three fields comes first, then the Util.isPwd format of
			// each, and the match is tested only when all three pass isPwd.
			if (TextUtils.isEmpty(oldpwd)) {
				NewToast.makeText(this, R.drawable.fail,
						"当前密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newpwd)) {
				NewToast.makeText(this, R.drawable.fail,
						"新密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(confirmpwd)) {
				NewToast.makeText(this, R.drawable.fail,
						"确认新密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!Util.isPwd(oldpwd)) {
				NewToast.makeText(this, R.drawable.fail,
						"当前密码格式有误", Toast.LENGTH_SHORT).show();
			} else if (!Util.isPwd(newpwd)) {
				NewToast.makeText(this, R.drawable.fail,
						"新密码格式有误", Toast.LENGTH_SHORT).show();
			} else if (!Util.isPwd(confirmpwd)) {
				NewToast.makeText(this, R.drawable.fail,
						"确认新密码格式有误", Toast.LENGTH_SHORT).show();
			} else if (!newpwd.equals(confirmpwd)) {
				NewToast.makeText(this, R.drawable.fail,
						"密码输入不一致", Toast.LENGTH_SHORT).show();
			} else {
				changePwd();
			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog still open when the activity ends before the engine reports
		// back.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
