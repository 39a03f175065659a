/*
 * Lets the user either bind an email address or replace the one already bound, chosen by the
 * "status" intent extra: "2" means replace, any other value means bind. onCreate reads the stored
 * uuid and the extras, findView adapts the form to the mode, and onClick validates the input
 * before calling change_Email or bind_Email. Each request reports back through ICallBack methods
 * that post message codes to handler, which opens or closes the loading dialog, shows a toast with
 * the outcome and finishes the activity on success. The oldemail, newemail, result_text and
 * mProgressDialog fields carry state between these steps.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.quavinia.utils.BaseStrategyHandler.ICallBack;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.HashMap;

public class ChangeEmailActivity extends Activity implements OnClickListener {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv;
	private TextView id_title_name;
	private LinearLayout email_ll;
	private TextView email_tv;
	private EditText email_et;
	private TextView email_new_tv;
	private EditText email_new_et;
	private TextView commit_email;
	private String status;
	private String oldemail;
	private String newemail;
	private String bind_email;
	private String uuid;
	private HashMap<String, String> hashMap;
	private String result_text;
	private Dialog mProgressDialog;
	/**
	 * These are the message codes the callbacks post and handleMessage switches on, so each must
	 * stay distinct.
	 */
	private final int SUCCESS = 0;// 修改邮箱成功
	private final int NOTDATA = 1;// 修改邮箱失败
	private final int FAIL = 2;// 网络、服务异常
	private final int START = 3;// 开始读取数据
	private final int BINDSUCCESS = 4;// 绑定邮箱成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changeemail);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences preferences = getSharedPreferences("mylove",
				MODE_PRIVATE);
		// uuid falls back to "0" when nothing is stored under "mylove", and it is sent with both
		// requests.
		uuid = preferences.getString("uuid", "0");
		Intent intent = this.getIntent();
		// status is dereferenced with equals in findView and onClick, so the launching intent must
		// supply it.
		status = intent.getStringExtra("status");
		bind_email = intent.getStringExtra("email");
		findView();
		setListener();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		email_ll = (LinearLayout) findViewById(R.id.email_ll);
		email_tv = (TextView) findViewById(R.id.email_tv);
		email_et = (EditText) findViewById(R.id.email_et);
		email_new_tv = (TextView) findViewById(R.id.email_new_tv);
		email_new_et = (EditText) findViewById(R.id.email_new_et);
		commit_email = (TextView) findViewById(R.id.commit_email);
		title_back_tv.setText("返回");
		// Any status other than "2" hides the old-email row and uses the form for binding only.
		if (!status.equals("2")) {
			id_title_name.setText("绑定邮箱");
			email_ll.setVisibility(View.GONE);
			email_new_tv.setText("请输入邮箱");
		} else {
			id_title_name.setText("修改绑定邮箱");
			email_ll.setVisibility(View.VISIBLE);
			email_new_tv.setText("请输入新的邮箱");
			// The bound address is shown masked by getStr, so the user must type it in full to
			// prove they know it.
			email_tv.setText(getStr(bind_email));
		}
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		commit_email.setOnClickListener(this);
	}

	private void change_Email() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// oldemail and newemail were filled in by onClick just before this call, and the server
		// compares against them.
		MineEngine.getInstance().changeEmail(
				Util.getAppid(getApplicationContext()),
				Util.getVersion(getApplicationContext()), uuid, oldemail,
				newemail, new ICallBack<HashMap<String, String>>() {

					@Override
					public void onTaskStart() {
						// The callbacks only post codes, and handler does the dialog and toast
						// work on the looper it was created on.
						Message msg1 = new Message();
						msg1.what = START;
						handler.sendMessage(msg1);
					}

					@Override
					public void onTaskFinish(HashMap<String, String> data) {
						hashMap = data;
						// Only an rstcode of "1" counts as success. A blank rsttext, or the
						// literal text "null", is replaced by a generic failure message.
						// result_text is stored in a field because the Message carries only the
						// code, and the NOTDATA branch reads it back.
						if (!hashMap.get("rstcode").equals("1")) {
							if (TextUtils.isEmpty(hashMap.get("rsttext"))
									|| hashMap.get("rsttext").equals("null")) {
								result_text = "修改邮箱失败，请稍后重试";
							} else {
								result_text = hashMap.get("rsttext");
							}
							Message msg2 = new Message();
							msg2.what = NOTDATA;
							handler.sendMessage(msg2);
						} else {
							Message msg3 = new Message();
							msg3.what = SUCCESS;
							handler.sendMessage(msg3);
						}
					}

					@Override
					public void onTaskError() {
						Message msg4 = new Message();
						msg4.what = FAIL;
						handler.sendMessage(msg4);
					}
				});
	}

	private void bind_Email() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		MineEngine.getInstance().bindEmail(
				Util.getAppid(getApplicationContext()),
				Util.getVersion(getApplicationContext()), uuid, newemail,
				new ICallBack<HashMap<String, String>>() {

					@Override
					public void onTaskStart() {
						Message msg1 = new Message();
						msg1.what = START;
						handler.sendMessage(msg1);
					}

					@Override
					public void onTaskFinish(HashMap<String, String> data) {
						hashMap = data;
						if (!hashMap.get("rstcode").equals("1")) {
							if (TextUtils.isEmpty(hashMap.get("rsttext"))
									|| hashMap.get("rsttext").equals("null")) {
								// The bind failure path reuses the change-email fallback text.
								result_text = "修改邮箱失败，请稍后重试";
							} else {
								result_text = hashMap.get("rsttext");
							}
							Message msg2 = new Message();
							msg2.what = NOTDATA;
							handler.sendMessage(msg2);
						} else {
							Message msg3 = new Message();
							// BINDSUCCESS differs from SUCCESS only in the toast text it leads to.
							msg3.what = BINDSUCCESS;
							handler.sendMessage(msg3);
						}
					}

					@Override
					public void onTaskError() {
						Message msg4 = new Message();
						msg4.what = FAIL;
						handler.sendMessage(msg4);
					}
				});
	}

	/**
	 * START opens the dialog, and every other code closes it before showing its toast.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				NewToast.makeText(ChangeEmailActivity.this, R.drawable.suc,
						"修改邮箱成功", Toast.LENGTH_SHORT).show();
				ChangeEmailActivity.this.finish();
				break;
			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(ChangeEmailActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(ChangeEmailActivity.this, R.drawable.fail,
						"修改邮箱失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case START:
				startProgressDialog();
				break;
			case BINDSUCCESS:
				stopProgressDialog();
				NewToast.makeText(ChangeEmailActivity.this, R.drawable.suc,
						"绑定成功", Toast.LENGTH_SHORT).show();
				ChangeEmailActivity.this.finish();
				break;
			}
		}

	};

	/**
	 * 弹出等待进展条
	 */
	private void startProgressDialog() {
		// Each START builds a new dialog and overwrites the previous reference.
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}

	/**
	 * 关闭进展条
	 */
	private void stopProgressDialog() {
		// The null check makes repeated stops harmless, and clearing the field lets onDestroy skip
		// an already closed dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	// 用*遮盖邮箱首尾各三个字符之外的部分
	private String getStr(String mail) {
		String str = "";
		if (mail == null) {
			return str;
		}
		char c[] = mail.toCharArray();
		// For example, "abcdefgh" (length 8) masks indexes 3 and 4, giving "abc**fgh". Strings of
		// six characters or fewer come back unchanged because the loop never runs.
		for (int i = 3; i < c.length - 3; i++) {
			c[i] = '*';
		}
		str = String.valueOf(c);
		return str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_email:
			// In change mode both fields must be non-empty, the old address must match the bound
			// one, and the new address must differ from it.
			if (status.equals("2")) {
				oldemail = email_et.getText().toString().trim();
				newemail = email_new_et.getText().toString().trim();
				if (TextUtils.isEmpty(oldemail)) {
					NewToast.makeText(this, R.drawable.fail, "旧的邮箱输入不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(newemail)) {
					NewToast.makeText(this, R.drawable.fail, "新的邮箱输入不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The comparison is exact and case-sensitive against the trimmed input, and
				// bind_email comes from the "email" extra.
				if (!bind_email.equals(oldemail)) {
					NewToast.makeText(this, R.drawable.fail, "旧的邮箱输入有误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (newemail.equals(oldemail)) {
					NewToast.makeText(this, R.drawable.fail, "新的邮箱输入有误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				change_Email();
			} else {
				// In bind mode only the new address is read, and it must also pass Util.isEmail.
				newemail = email_new_et.getText().toString().trim();
				if (TextUtils.isEmpty(newemail)) {
					NewToast.makeText(this, R.drawable.fail, "新的邮箱输入不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Util.isEmail(newemail)) {
					NewToast.makeText(this, R.drawable.fail, "新的邮箱输入格式有误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				bind_Email();
			}
			break;
		case R.id.titlebar_goback:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still open when the activity is destroyed, for example while a request is
		// running, is dismissed here.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
