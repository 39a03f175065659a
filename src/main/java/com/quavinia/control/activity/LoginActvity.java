/*
 * Login screen: it fills in the account and password from the "mylove" preferences, checks the
 * input on submit and sends a login request through RegistEngine. The engine callback only stores
 * results in fields and posts a message code to handler. The handler does the UI work: it shows
 * and hides the loading dialog and shows failure toasts. On success it saves the session to
 * preferences, opens SelectOneActivity and starts Noticeservice. The back key opens an exit dialog
 * whose OK button calls MyLoveApplication.exit().
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.service.Noticeservice;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.RegistEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

public class LoginActvity extends Activity implements View.OnClickListener {

	private LinearLayout titlebar_goback;
	private TextView title_back_tv, login_commit_tv, login_regist_tv,
			login_find_tv;

	/**
	 * Written by the login callback and read by the handler's SUCCESS case; account and pwd hold
	 * the saved preference values until a submit overwrites them with the trimmed input.
	 */
	private RegistBean bean;
	private String uuid, account, pwd, face_url, age, sex;

	private EditText login_name, login_pwd;

	/**
	 * Message codes for handler; each callback path (start, finish, error) posts one of these.
	 */
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;// 开始提交
	private TextView id_title_name;
	/**
	 * Text shown on NOTDATA: the server's rsttext, or a fixed message when rsttext is empty or the
	 * literal string "null".
	 */
	private String result_text;

	/**
	 * Non-null only while a loading dialog is shown; stopProgressDialog and onDestroy set it back
	 * to null so a second dismiss is skipped.
	 */
	private Dialog mProgressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// Registers this screen with the application object, whose exit() is called from the exit
		// dialog.
		MyLoveApplication.getInstance().addActivity(this);
		// Values saved by an earlier successful login; both default to an empty string, and then
		// findView leaves the fields blank.
		SharedPreferences preferences = getSharedPreferences("mylove",
				Activity.MODE_PRIVATE);
		account = preferences.getString("account", "");
		pwd = preferences.getString("pwd", "");
		// findView must run after the preferences read, because it fills the fields from account
		// and pwd.
		findView();
		setListener();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		login_name = (EditText) findViewById(R.id.login_name);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_commit_tv = (TextView) findViewById(R.id.login_commit_tv);
		login_regist_tv = (TextView) findViewById(R.id.login_regist_tv);
		login_find_tv = (TextView) findViewById(R.id.login_find_tv);
		if(!TextUtils.isEmpty(account)){
			login_name.setText(account);
		}
		if(!TextUtils.isEmpty(pwd)){
			login_pwd.setText(pwd);
		}
		title_back_tv.setText("返回");

		id_title_name.setText("登录");
		// The back button in the title bar is hidden, so leaving this screen goes through the back
		// key and the exit dialog.
		titlebar_goback.setVisibility(View.GONE);
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		login_commit_tv.setOnClickListener(this);
		login_regist_tv.setOnClickListener(this);
		login_find_tv.setOnClickListener(this);
	}

	/**
	 * Sends the account and pwd fields set by onClick, so it is only called after validation
	 * passes; when offline it shows a toast and sends nothing.
	 */
	private void LoginInfo() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT)
					.show();
		} else {
			RegistEngine.getInstance().login(Util.getAppid(getApplicationContext()),Util.getVersion(getApplicationContext()), account, pwd,
							new BaseStrategyHandler.ICallBack<RegistBean>() {
								@Override
								public void onTaskStart() {
									Message msg = new Message();
									msg.what = START;
									handler.sendMessage(msg);
								}

								@Override
								public void onTaskFinish(RegistBean params) {
									bean = params;
									// Only rstcode "1" counts as success; any other value, e.g.
									// "0", leads to NOTDATA with the server text or the fallback
									// text.
									if (!bean.getRstcode().equals("1")) {
										if (TextUtils.isEmpty(bean.getRsttext())
												|| bean.getRsttext().equals(
														"null")) {
											result_text = "登陆操作失败，请稍后重试";
										} else {
											result_text = bean.getRsttext();
										}
										Message msg = new Message();
										msg.what = NOTDATA;
										handler.sendMessage(msg);
									} else {
										// Profile values are kept in fields so the handler can
										// store them in preferences.
										uuid = bean.getId();
										face_url = bean.getFaceurl();
										age = bean.getAge();
										sex = bean.getSex();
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
	 * Created with the no-argument Handler constructor while the activity is built on the main
	 * thread, so these cases run on the UI thread whatever thread posted the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				// Stores the session: uuid, the submitted account and password, face url and three
				// status flags set to "1". commit() writes synchronously before the next screen
				// starts.
				SharedPreferences preferences = getSharedPreferences("mylove",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor2 = preferences.edit();
				editor2.putString("uuid", uuid);
				editor2.putString("account", account);
				editor2.putString("face_url", face_url);
				editor2.putString("status1", "1");
				editor2.putString("status2", "1");
				editor2.putString("status3", "1");
				editor2.putString("pwd", pwd);
				editor2.commit();
				// Age and sex go into a separate "select" preferences file, not into "mylove".
				SharedPreferences preference2 = getSharedPreferences("select",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor3 = preference2.edit();
				editor3.putString("userage", age);
				editor3.putString("usersex", sex);
				editor3.commit();
				Intent sel = new Intent(LoginActvity.this,
						SelectOneActivity.class);
				sel.putExtra("from", "login");
				startActivity(sel);
				Intent i = new Intent(LoginActvity.this,
						Noticeservice.class);
				// Noticeservice is started only on success, after the uuid has been committed.
				startService(i);
				break;
			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(LoginActvity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(LoginActvity.this, R.drawable.fail,
						"登陆操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case START:
				startProgressDialog();
				break;
			}
		}
	};

	
	/**
	 * Called for START; each result case (SUCCESS, NOTDATA, FAIL) calls stopProgressDialog.
	 */
	private void startProgressDialog() {
		mProgressDialog = Util.createLoadingDialog(this
		);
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
		case R.id.login_commit_tv:
			// Input is trimmed first, so spaces alone count as empty. The checks run in order:
			// empty account, empty password, then Util.isPwd format; only the first failing check
			// shows a toast.
			account = login_name.getText().toString().trim();
			pwd = login_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				NewToast.makeText(LoginActvity.this, R.drawable.fail, "账号不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(pwd)) {
				NewToast.makeText(LoginActvity.this, R.drawable.fail, "密码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (!Util.isPwd(pwd)) {
				NewToast.makeText(LoginActvity.this, R.drawable.fail, "密码格式不正确", Toast.LENGTH_SHORT)
						.show();
			} else {
				LoginInfo();
			}
			break;
		case R.id.login_regist_tv:
			SharedPreferences preferences = getSharedPreferences("mylove",
					Activity.MODE_PRIVATE);
			// regWay defaults to "1" when it was never saved.
			String regway = preferences.getString("regWay", "1");
			if (regway.equals("1")) {
				Intent regist = new Intent(LoginActvity.this,
						RegistEasyActiviy.class);
				startActivity(regist);
			} else if (regway.equals("2")) {
				Intent regist = new Intent(LoginActvity.this,
						RegistEasyActiviy.class);
				startActivity(regist);

			} else {
				Intent regist = new Intent(LoginActvity.this,
						RegistEasyActiviy.class);
				startActivity(regist);
			}

			break;
		case R.id.login_find_tv:
			Intent find = new Intent(LoginActvity.this, FindPwdActivity.class);
			startActivity(find);
			break;
	
		default:
			break;
		}

	}

	/**
	 * Dismisses a loading dialog that is still open, so it does not outlive the activity when the
	 * screen is destroyed during a request.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is intercepted; every other key goes to the default
		// handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			// Consumed: the screen stays behind the exit dialog until its OK.
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitDialog() {
		// The custom back layout is set on the dialog's window after show(), replacing the default
		// alert content.
		View v = LayoutInflater.from(this).inflate(R.layout.back, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Tapping outside closes the dialog the same way the cancel button does.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(v);
		v.findViewById(R.id.dialog_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		v.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK dismisses the dialog first, then finishes this screen and calls the
				// application's exit().
				dialog.dismiss();
				finish();
				MyLoveApplication.getInstance().exit();
			}
		});
	}
}
