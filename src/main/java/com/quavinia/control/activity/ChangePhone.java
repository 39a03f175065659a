/*
 * Binds a phone number to the account or, when the "status" extra is "2", replaces the bound one,
 * verified by an SMS code. Tapping the code button checks the typed number, swaps the button for a
 * countdown label and calls getSms, whose start callback launches a one-second Timer that posts
 * GETTIME ticks. Submitting checks the inputs and calls changeData or bindData. Every engine
 * callback only stores results in fields and posts a message code to the single Handler, which
 * shows or hides the loading dialog, shows toasts and finishes on success. onDestroy stops the
 * timer and the dialog.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.model.engine.RegistEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Package:com.quavinia.control.activity
 * @Description: 修改绑定手机号
 */
public class ChangePhone extends Activity implements View.OnClickListener {

	private LinearLayout titlebar_goback;
	private TextView phone_code, title_back_tv, id_title_name, phone_tv,
			phone_new_tv, commit_phone, code_time;
	private EditText phone_et, phone_new_et, phone_code_et;
	private LinearLayout phone_ll;

	/**
	 * temp_phone is the number a code was last requested for; submit requires the field to still
	 * match it, so the code belongs to the submitted number.
	 */
	private String uuid, newphone, oldphone, code, temp_phone;
	/**
	 * Set by a failing callback just before it posts NOTDATA or SMS_NOTDATA, and read by the
	 * handler for the toast text.
	 */
	private String result_text;
	private String status;
	private String bind_phone;

	/**
	 * Countdown value shown on code_time; reset to 60 on each code request and decremented by
	 * GETTIME ticks.
	 */
	private int seconds = 60;

	private Timer timer;

	private TimerTask timerTask;

	/**
	 * Last change or bind response; map below holds the last SMS response, so the two flows do not
	 * overwrite each other.
	 */
	private HashMap<String, String> hashMap;

	private HashMap<String, String> map;

	private Dialog mProgressDialog;

	/**
	 * Message what codes posted by callbacks and the timer and dispatched by the handler switch;
	 * they must stay distinct.
	 */
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;
	private final int SMS_SUCCESS = 4;
	private final int SMS_NOTDATA = 5;
	private final int SMS_FAIL = 6;
	private final int GETTIME = 7;
	private final int BINDSUCCESS = 8;// 绑定成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changephone);
		MyLoveApplication.getInstance().addActivity(this);

		// Account id from the "mylove" preferences, "0" when absent; sent with every request.
		uuid = this.getSharedPreferences("mylove",
				Context.MODE_PRIVATE).getString("uuid", "0");
		Intent intent = getIntent();
		// status must be non-null, because findView and onClick call equals on it; "2" selects
		// change mode, any other value bind mode.
		status = intent.getStringExtra("status");
		// Currently bound number; in change mode the typed old number must equal it exactly.
		bind_phone = intent.getStringExtra("phone");

		// findView must run first, since setListener attaches listeners to the views it assigns.
		findView();
		setListener();
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		phone_code.setOnClickListener(this);
		commit_phone.setOnClickListener(this);
	}

	private void findView() {

		titlebar_goback = (LinearLayout) this
				.findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) this.findViewById(R.id.title_back_tv);
		id_title_name = (TextView) this.findViewById(R.id.id_title_name);
		phone_ll = (LinearLayout) this.findViewById(R.id.phone_ll);

		phone_tv = (TextView) this.findViewById(R.id.phone_tv);
		phone_et = (EditText) this.findViewById(R.id.phone_et);

		phone_new_tv = (TextView) this.findViewById(R.id.phone_new_tv);
		phone_new_et = (EditText) this.findViewById(R.id.phone_new_et);

		phone_code = (TextView) this.findViewById(R.id.phone_code);
		code_time = (TextView) this.findViewById(R.id.code_time);

		phone_code_et = (EditText) this.findViewById(R.id.phone_code_et);
		commit_phone = (TextView) this.findViewById(R.id.commit_phone);

		title_back_tv.setText("返回");

		// Only change mode shows the old-number row, with the bound number masked by getStr as a
		// hint.
		if (status.equals("2")) {
			id_title_name.setText("修改绑定手机");

			phone_ll.setVisibility(View.VISIBLE);
			phone_new_tv.setText("请输入新的手机号");
			phone_tv.setText("请输入之前绑定的手机号码："+getStr(bind_phone));
		} else {
			id_title_name.setText("绑定手机");

			phone_ll.setVisibility(View.GONE);
			phone_new_tv.setText("请输入手机号");
		}

	}

	/**
	 * 
	 * 修改绑定手机号
	 */
	private void changeData() {
		// Without a connection only a toast is shown; no request is made and no dialog opens.
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}

		// START opens the dialog; rstcode "1" posts SUCCESS; otherwise the server's rsttext is
		// used unless empty or the literal "null", and NOTDATA is posted; an error posts FAIL.
		MineEngine.getInstance().changePhone(
				Util.getAppid(getApplicationContext()),
				Util.getVersion(getApplicationContext()), uuid, oldphone,
				newphone, code, new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

					@Override
					public void onTaskStart() {
						Message msg = new Message();
						msg.what = ChangePhone.this.START;
						handler.sendMessage(msg);
					}

					@Override
					public void onTaskFinish(HashMap<String, String> params) {
						hashMap = params;
						if (hashMap.get("rstcode").equals("1")) {
							Message msg = new Message();
							msg.what = SUCCESS;
							handler.sendMessage(msg);
						} else {
							if (!TextUtils.isEmpty(hashMap.get("rsttext"))
									&& !hashMap.get("rsttext").equals(
											"null")) {
								result_text = hashMap.get("rsttext");
							} else {
								result_text = "修改手机号失败，请稍后重试";
							}
							Message msg = new Message();
							msg.what = NOTDATA;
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

	/**
	 * 
	 * 绑定手机号
	 */
	private void bindData() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}

		// Same flow as changeData without the old number; success posts BINDSUCCESS instead of
		// SUCCESS.
		MineEngine.getInstance().bindPhone(
				Util.getAppid(getApplicationContext()),
				Util.getVersion(getApplicationContext()), uuid, newphone, code,
				new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

					@Override
					public void onTaskStart() {
						Message msg = new Message();
						msg.what = ChangePhone.this.START;
						handler.sendMessage(msg);
					}

					@Override
					public void onTaskFinish(HashMap<String, String> params) {
						hashMap = params;
						if (hashMap.get("rstcode").equals("1")) {
							Message msg = new Message();
							msg.what = BINDSUCCESS;
							handler.sendMessage(msg);
						} else {
							if (!TextUtils.isEmpty(hashMap.get("rsttext"))
									&& !hashMap.get("rsttext").equals(
											"null")) {
								result_text = hashMap.get("rsttext");
							} else {
								result_text = "修改手机号失败，请稍后重试";
							}
							Message msg = new Message();
							msg.what = NOTDATA;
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

	/**
	 * 
	 * 获取短信验证码
	 */
	private void getSms() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			// No request and no countdown: the button comes back for another try.
			code_time.setVisibility(View.GONE);
			phone_code.setVisibility(View.VISIBLE);
			return;
		}

		// The countdown starts from onTaskStart, so it runs only once the request begins; the SMS
		// callbacks never open the loading dialog.
		RegistEngine.getInstance().getSmsInfo(
				Util.getAppid(getApplicationContext()),
				Util.getVersion(getApplicationContext()), uuid, newphone, "2",
				new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

					@Override
					public void onTaskStart() {
						getTime();
					}

					@Override
					public void onTaskFinish(HashMap<String, String> params) {
						map = params;
						if (map.get("rstcode").equals("1")) {
							Message msg = new Message();
							msg.what = SMS_SUCCESS;
							handler.sendMessage(msg);
						} else {
							if (!TextUtils.isEmpty(map.get("rsttext"))
									&& !map.get("rsttext")
											.equals("null")) {
								result_text = map.get("rsttext");
							} else {
								result_text = "获取验证码失败，请稍后后重试";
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

	/**
	 * Created as a field initializer, so it is tied to the thread constructing the activity; all
	 * view changes for the requests and the countdown happen here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 提交修改手机号成功
			case SUCCESS:
				stopProgressDialog();
				NewToast.makeText(ChangePhone.this, R.drawable.suc,
						"提交成功，等待审核...", Toast.LENGTH_SHORT).show();
				finish();
				break;
			// 提交修改请求失败
			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(ChangePhone.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			// 提交数据失败
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(ChangePhone.this, R.drawable.fail,
						"修改手机号失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			// 开始提交
			case START:
				startProgressDialog();
				break;
			// 获取短信成功
			case SMS_SUCCESS:
				// Nothing to show; the countdown already running keeps going.
				break;
			// 获取短信失败
			case SMS_NOTDATA:
				NewToast.makeText(ChangePhone.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			// 获取短信请求失败
			case SMS_FAIL:
				NewToast.makeText(ChangePhone.this, R.drawable.fail,
						"获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;

			// 计时
			case GETTIME:
				// seconds is shown first and decremented after. When it reaches 0, the timer is
				// cancelled and both fields are nulled, so onDestroy skips them.
				if (seconds > 0) {
					// With seconds at 60, ticks show 60秒 down to 1秒, and the 61st tick, about 60
					// seconds after the first, restores the button.
					code_time.setText(seconds-- + "秒");
				} else {
					code_time.setVisibility(View.GONE);
					phone_code.setVisibility(View.VISIBLE);
					phone_code.setText("重新获取验证码");

					timerTask.cancel();
					timerTask = null;
					timer.cancel();
					timer = null;
				}
				break;
			// 绑定成功
			case BINDSUCCESS:
				stopProgressDialog();
				NewToast.makeText(ChangePhone.this, R.drawable.suc,
						"提交成功，等待审核...", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		};

	};

	/**
	 * Function : 开启网络获取数据dialog
	 * 
	 */
	private void startProgressDialog() {

		// A new dialog is created on every START and replaces the stored reference.
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}

	/**
	 * Function : 关闭网络获取数据dialog
	 * 
	 */
	private void stopProgressDialog() {
		// The null check makes a second call do nothing, since the reference is cleared after
		// dismissing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * function : 启动验证码倒计时，每秒发送一次计时消息
	 * 
	 */
	private void getTime() {
		// Delay 0 and period 1000 ms make the first tick fire at once; run executes on the timer's
		// thread, so it only posts a message for the handler to update views.
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = ChangePhone.this.GETTIME;
				handler.sendMessage(msg);
			}
		};

		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.titlebar_goback:
			finish();
			break;
		// 获取验证码
		case R.id.phone_code:
			// newphone is copied to temp_phone before validation, so an empty field leaves
			// temp_phone empty and later blocks submit.
			newphone = phone_new_et.getText().toString().trim();// 新的手机号码
			temp_phone = newphone;
			if (TextUtils.isEmpty(newphone)) {
				NewToast.makeText(ChangePhone.this, R.drawable.fail,
						"手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!Util.isMobileNO(newphone)) {
				NewToast.makeText(ChangePhone.this, R.drawable.fail,
						"手机号码格式有误", Toast.LENGTH_SHORT).show();
				return;
			}

			// 开始计时
			seconds = 60;
			phone_code.setVisibility(View.GONE);
			code_time.setVisibility(View.VISIBLE);

			getSms();

			break;
		case R.id.commit_phone:
			// Change mode checks in order: old number empty, new number empty, code empty, old
			// number equal to bind_phone, new number equal to temp_phone; the first failure shows
			// a toast and returns.
			if (status.equals("2")) {
				oldphone = phone_et.getText().toString().trim();// 原来的手机号码
				newphone = phone_new_et.getText().toString().trim();// 新的手机号码
				code = phone_code_et.getText().toString().trim();// 验证码

				if (TextUtils.isEmpty(oldphone)) {
					NewToast.makeText(ChangePhone.this, R.drawable.fail,
							"手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(newphone)) {
					NewToast.makeText(ChangePhone.this, R.drawable.fail,
							"手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(code)) {
					NewToast.makeText(ChangePhone.this, R.drawable.fail,
							"验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!bind_phone.equals(oldphone)) {
					NewToast.makeText(ChangePhone.this, R.drawable.fail,
							"旧的手机号输入有误", Toast.LENGTH_SHORT).show();
					return;
				}

				// If a code was requested for one number and the field was then edited, the
				// numbers differ and submit is refused.
				if (TextUtils.isEmpty(temp_phone)
						|| !temp_phone.equals(newphone)) {
					NewToast.makeText(ChangePhone.this, R.drawable.fail,
							"新的手机号输入有误", Toast.LENGTH_SHORT).show();
					return;
				}

				// 提交修改
				changeData();
			} else {
				// Bind mode has no separate empty check for the number: an empty field cannot
				// equal a non-empty temp_phone, and an empty temp_phone fails directly.
				newphone = phone_new_et.getText().toString().trim();// 手机号码
				code = phone_code_et.getText().toString().trim();// 验证码
				if (TextUtils.isEmpty(code)) {
					NewToast.makeText(ChangePhone.this, R.drawable.fail,
							"验证码码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(temp_phone)
						|| !temp_phone.equals(newphone)) {
					NewToast.makeText(ChangePhone.this, R.drawable.fail,
							"新的手机号输入有误", Toast.LENGTH_SHORT).show();
					return;
				}
				// 提交数据
				bindData();
			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task and timer stops GETTIME ticks after destruction; the dialog is
		// dismissed so it does not outlive the activity.
		super.onDestroy();

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 将手机号除前三位和后三位外的字符替换为*
	 */
	private String getStr(String str) {
		// Replaces indices 3 through length-4 with '*': "13812345678" becomes "138*****678";
		// strings of six or fewer characters come back unchanged and null gives "".
		String result = "";
		if (str != null) {
			char[] msgChars = str.toCharArray();
			for (int i = 3; i < msgChars.length - 3; i++) {
				msgChars[i] = '*';
			}
			result = String.valueOf(msgChars);
			return result;
		}
		return result;

	}

}
