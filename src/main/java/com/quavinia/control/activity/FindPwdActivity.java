/*
 * Runs a two-step password recovery: request an SMS code for a phone number, then submit that
 * number with the code, and on success open ResetPwdActivity carrying both. RegistEngine callbacks
 * store each reply and post a message code to the handler, which does the view work. Requesting a
 * code records the number in temp_phone and, from the request's onTaskStart, starts a one-second
 * countdown. The next step proceeds only while the input still matches that number. onDestroy
 * cancels any running timer and closes any loading dialog.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import java.util.Timer;
import java.util.TimerTask;

// 找回密码界面
public class FindPwdActivity extends Activity implements View.OnClickListener {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name;
	private EditText find_name, find_et_code;
	private TextView find_tv, find_code_tv, find_time_tv, find_next_tv;
	private TextView find_phone_tv;

	/**
	 * Set only while a countdown runs. Both are cancelled and nulled on the tick that finds
	 * seconds at 0, or in onDestroy.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private Dialog mProgressDialog;

	private String phone;
	private String uuid = "";
	private String code;

	/**
	 * Seconds left before another code may be requested. onClick resets it to 60 before each
	 * request.
	 */
	private int seconds = 60;

	private String result_text; // 获取验证码的提示信息

	private HashMap<String, String> hashMap;// 获取验证码返回的参数
	private HashMap<String, String> map;// 验证返回的参数
	private String check_result_text; // 验证失败返回的提示信息
	/**
	 * The number the last code was sent to. The next step refuses any other number.
	 */
	private String temp_phone;

	/**
	 * Message codes posted to the handler by the request callbacks and the countdown task.
	 * SMS_SUCCESS has no case of its own, so it falls to default.
	 */
	private final int SMS_SUCCESS = 0;
	private final int SMS_NOTDATA = 1;
	private final int SMS_FAIL = 2;
	private final int START = 3;
	private final int CHECK_SUCCESS = 4;
	private final int CHECK_NOTDATA = 5;
	private final int CHECK_FAIL = 6;
	private final int GETTIME = 7;

	/**
	 * Created as a field, this Handler binds to the main thread's Looper. TimerTask ticks, which
	 * run on the Timer's own thread, therefore change views only through these messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SMS_NOTDATA:
				NewToast.makeText(FindPwdActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();

				break;
			case SMS_FAIL:
				NewToast.makeText(FindPwdActivity.this, R.drawable.fail,
						"验证码获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case GETTIME:
				
				// seconds-- shows the value and then lowers it, so the text reads 60秒 down to 1秒. The
				// tick that finds seconds at 0 brings back the resend button and stops the timer.
				if (seconds > 0) {
					find_time_tv.setText(String.valueOf(seconds--) + "秒");
				} else {
					find_time_tv.setVisibility(View.GONE);
					find_code_tv.setVisibility(View.VISIBLE);
					find_code_tv.setText("重新获取验证码");
					find_tv.setText("短信验证码");
					find_tv.setTextColor(getResources().getColor(R.color.trans_black));
					timerTask.cancel();
					timerTask = null;
					timer.cancel();
					timer = null;
				}
				break;
			// START opens the loading dialog, and each CHECK_* case closes it.
			case START:
				startProgressDialog();
				break;
			// temp_phone equals the typed number here, since onClick only calls checkSms after
			// comparing the two.
			case CHECK_SUCCESS:
				stopProgressDialog();
				Intent intent = new Intent(FindPwdActivity.this,
						ResetPwdActivity.class);
				intent.putExtra("phone", temp_phone);
				intent.putExtra("code", code);
				startActivity(intent);
				finish();
				break;
			case CHECK_NOTDATA:
				stopProgressDialog();// 停止进度条
				NewToast.makeText(FindPwdActivity.this, R.drawable.fail,
						check_result_text, Toast.LENGTH_SHORT).show();
				
				break;
			case CHECK_FAIL:
				stopProgressDialog();// 停止进度条
				NewToast.makeText(FindPwdActivity.this, R.drawable.fail,
						"操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
				
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpwd1);
		MyLoveApplication.getInstance().addActivity(this);
		findView();
		setListener();

	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		find_name = (EditText) findViewById(R.id.find_name);
		find_tv = (TextView) findViewById(R.id.find_tv);
		find_et_code = (EditText) findViewById(R.id.find_et_code);
		find_code_tv = (TextView) findViewById(R.id.find_code_tv);
		find_time_tv = (TextView) findViewById(R.id.find_time_tv);
		find_next_tv = (TextView) findViewById(R.id.find_next_tv);
		find_phone_tv = (TextView) findViewById(R.id.find_phone_tv);

		title_back_tv.setText("取消");
		id_title_name.setText("找回密码");

	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		find_code_tv.setOnClickListener(this);
		find_next_tv.setOnClickListener(this);
		find_phone_tv.setOnClickListener(this);

	}

	// 获取验证码
	private void getSms() {
		// Offline, nothing is sent and no countdown starts. The views changed in onClick are
		// therefore put back here.
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			// No SMS and no countdown: the button and the hint come back for another try.
			find_time_tv.setVisibility(View.GONE);
			find_code_tv.setVisibility(View.VISIBLE);
			find_tv.setText("短信验证码");
			find_tv.setTextColor(getResources().getColor(R.color.trans_black));
			return;
		}

		RegistEngine.getInstance().getSmsInfo(
				Util.getAppid(getApplicationContext()),
				Util.getVersion(getApplicationContext()), uuid, phone, "1",
				new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

					@Override
					public void onTaskStart() {
						// The countdown starts as soon as the request begins, so it also runs when
						// the request later fails.
						getTime();
					}

					@Override
					public void onTaskFinish(HashMap<String, String> params) {
						hashMap = params;
						// Only rstcode "1" counts as success. For any other code, the server's
						// rsttext is shown unless it is empty or the text "null", in which case a
						// fixed message is used.
						if (hashMap.get("rstcode").equals("1")) {
							Message msg = new Message();
							msg.what = SMS_SUCCESS;
							handler.sendMessage(msg);
						} else {
							if (!TextUtils.isEmpty(hashMap.get("rsttext"))
									&& !hashMap.get("rsttext").equals("null")) {
								result_text = hashMap.get("rsttext");
							} else {
								result_text = "获取验证码失败，请稍后重试";
							}
							Message msg = new Message();
							msg.what = SMS_NOTDATA;
							handler.sendMessage(msg);
						}

					}

					@Override
					public void onTaskError() {
						Message msg = new Message();
						msg.what = SMS_FAIL;
						handler.sendMessage(msg);
					}
				});

	}

	// 验证短信验证码是否有效
	private void checkSms() {
		// No view changes are needed offline, because checking the code starts no countdown.
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}

		RegistEngine.getInstance().getCheckSmsInfo(
				Util.getAppid(getApplicationContext()),
				Util.getVersion(getApplicationContext()), uuid, code, "1",
				phone, new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

					@Override
					public void onTaskStart() {
						// The dialog is shown through the handler so that it opens on the main
						// thread.
						Message msg = new Message();
						msg.what = START;
						handler.sendMessage(msg);
					}

					@Override
					public void onTaskFinish(HashMap<String, String> params) {
						map = params;
						if (map.get("rstcode").equals("1")) {
							Message msg = new Message();
							msg.what = CHECK_SUCCESS;
							handler.sendMessage(msg);
						} else {
							// The same rsttext fallback rule as getSms, kept in a separate field
							// so a check reply never overwrites the SMS message.
							if (!TextUtils.isEmpty(map.get("rsttext"))
									&& !map.get("rsttext").equals("null")) {
								check_result_text = map.get("rsttext");
							} else {
								check_result_text = "操作失败，请稍后重试";
							}
							Message msg = new Message();
							msg.what = CHECK_NOTDATA;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onTaskError() {
						Message msg = new Message();
						msg.what = CHECK_FAIL;
						handler.sendMessage(msg);

					}
				});

	}

	/**
	 * The first tick fires at once and then every 1000 ms. With seconds at 60, ticks one to sixty
	 * show 60秒 to 1秒, and the sixty-first, about a minute in, ends the countdown. find_code_tv
	 * stays hidden the whole time, so no second timer can start before this one is cleared.
	 */
	private void getTime() {
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = GETTIME;
				handler.sendMessage(msg);

			}
		};
		timer.schedule(timerTask, 0, 1000);

	}

	@Override
	public void onClick(View v) {
		Intent phoneIntent = null;
		switch (v.getId()) {
		case R.id.titlebar_goback:
			finish();
			break;
		case R.id.find_code_tv:

			// Checks run in order (empty, then format), and each failure returns before any view
			// changes or any request is made.
			phone = find_name.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				NewToast.makeText(FindPwdActivity.this, R.drawable.fail,
						"手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Util.isMobileNO(phone)) {
				NewToast.makeText(FindPwdActivity.this, R.drawable.fail,
						"手机号码格式有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// 倒数
			seconds = 60;
			temp_phone = phone;
			find_code_tv.setVisibility(View.GONE);
			find_time_tv.setVisibility(View.VISIBLE);
			find_tv.setText("短信已发出，如果60秒内未收到，请重新获取");
			find_tv.setTextColor(getResources().getColor(R.color.red));
			getSms();
			break;
		case R.id.find_next_tv:
			phone = find_name.getText().toString().trim();
			code = find_et_code.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				NewToast.makeText(FindPwdActivity.this, R.drawable.fail,
						"手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// If the number is edited after the code was sent, the code is not checked against the
			// new number.
			if(!phone.equals(temp_phone)){
				NewToast.makeText(FindPwdActivity.this, R.drawable.fail,
						"手机号码有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// The code's content is not checked locally, only that it is non-empty; the server
			// decides whether it is valid.
			if (TextUtils.isEmpty(code)) {
				NewToast.makeText(FindPwdActivity.this, R.drawable.fail,
						"验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			checkSms();

			break;
		case R.id.find_phone_tv:
			// ACTION_DIAL only opens the dialer with the number filled in. The user still has to
			// place the call.
			phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + "4001234567"));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phoneIntent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops ticks from posting GETTIME messages to views of a destroyed
		// activity.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// A dialog still showing when the activity is destroyed is dismissed here.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * http请求时的进度条
	 */
	private void startProgressDialog() {
		// Each START creates a new dialog, and stopProgressDialog releases the reference again.
		mProgressDialog = Util.createLoadingDialog(FindPwdActivity.this);
		mProgressDialog.show();

	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		// Safe to call when no dialog is open, as in CHECK_* replies that arrive after onDestroy.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
