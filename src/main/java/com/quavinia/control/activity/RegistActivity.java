/*
 * Registers an account from an account name, password, sex and birth date, and on success stores
 * the session and opens the main screen. onClick toggles sex and the agreement flag, opens a date
 * picker that sets age and birthday, and validates input before commitRegistInfo sends it through
 * RegistEngine. The engine callbacks record the result and post a message code to handler. On the
 * main thread, handler shows or hides the loading dialog and reports errors. On success it writes
 * uuid, account, pwd, age and the status flags to the "mylove" preferences, starts
 * MainLoveActivity and starts Noticeservice.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.service.Noticeservice;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.RegistEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.Calendar;

public class RegistActivity extends Activity implements View.OnClickListener {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv;
	private TextView id_title_name;
	private EditText regist_name;
	private EditText regist_pwd;
	private TextView regist_sex_tv1;
	private TextView regist_sex_tv2;
	private TextView regist_age_tv;
	private TextView regist_tv;
	private TextView regist_xy;
	private ImageView regist_check;

	private RegistBean bean;
	/**
	 * Sent as "1" or "2"; onCreate sets "1" and each sex option sets its own value, so it is never
	 * null when sent.
	 */
	private String sex = null;
	/**
	 * Null until a date is picked, which blocks submission; after a pick it holds year-month-day
	 * with a one-based month.
	 */
	private String birthday = null;
	/**
	 * Agreement flag: "0" means agreed and is the start value, and "1" means unchecked and blocks
	 * registration.
	 */
	private String status = "0";
	/**
	 * Age from Util.getAge for the picked year; it stays 0 until a date is picked, and 0 or less
	 * blocks submission.
	 */
	private int age =0;
	private String result_text;
	private String account;
	private String pwd;
	/**
	 * Set from the bean id just before SUCCESS is sent, and then saved to preferences by the
	 * handler.
	 */
	private String uuid;
	private Dialog mProgressDialog;

	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;
	/**
	 * Runs on the main thread, so the engine callbacks hand every UI step to it through message
	 * codes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				SharedPreferences sp = getSharedPreferences("mylove",Context.MODE_PRIVATE);
				SharedPreferences.Editor et = sp.edit();
				et.putString("uuid", uuid);
				et.putString("account", account);
				et.putString("pwd", pwd);
				// All three status flags are written as "1" on registration.
				et.putString("status1", "1");
				et.putString("status2", "1");
				et.putString("status3", "1");
				et.putString("age", age+"");
				// commit writes synchronously, so the values are stored before the main screen
				// starts and reads them.
				et.commit();
				Intent intent = new Intent(RegistActivity.this,
						MainLoveActivity.class);
				// An empty "from" extra is passed on; this activity is not finished here, so it
				// stays in the back stack.
				intent.putExtra("from", "");
				startActivity(intent);
				
				Intent intent_service = new Intent(RegistActivity.this,
					  Noticeservice.class);
				startService(intent_service);
				
				break;
			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(RegistActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(RegistActivity.this, R.drawable.fail,
						"注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case START:
				startProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.regist);
		MyLoveApplication.getInstance().addActivity(this);
		// Appends a "regm@" marker, the value of Util.getDate1 and a closing "#" to the shared
		// detail buffer, so each entry ends with "#".
		MyLoveApplication.sb_detail.append("regm@" + Util.getDate1()
				+ "#");
		// Defaults sex to "1", the same value the first sex option sets.
		sex = "1";
		findView();
		setListener();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		regist_name = (EditText) findViewById(R.id.regist_name);
		regist_pwd = (EditText) findViewById(R.id.regist_pwd);
		regist_sex_tv1 = (TextView) findViewById(R.id.regist_sex_tv1);
		regist_sex_tv2 = (TextView) findViewById(R.id.regist_sex_tv2);
		regist_age_tv = (TextView) findViewById(R.id.regist_age_tv);
		regist_tv = (TextView) findViewById(R.id.regist_tv);
		regist_xy = (TextView) findViewById(R.id.regist_xy);
		regist_check = (ImageView) findViewById(R.id.regist_check);

		title_back_tv.setText("取消");
		id_title_name.setText("注册");
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		regist_sex_tv1.setOnClickListener(this);
		regist_sex_tv2.setOnClickListener(this);
		regist_age_tv.setOnClickListener(this);
		regist_tv.setOnClickListener(this);
		regist_xy.setOnClickListener(this);
		regist_check.setOnClickListener(this);
	}

	/**
	 * Only shows a toast when offline; otherwise it sends account, pwd, sex and birthday, which
	 * onClick has already validated.
	 */
	private void commitRegistInfo() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			RegistEngine.getInstance().commitRegistInfo(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), account, pwd,
					sex, birthday, new BaseStrategyHandler.ICallBack<RegistBean>() {
						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(RegistBean params) {
							bean = params;
							// An rstcode of "1" means success; any other value shows rsttext, or a
							// generic failure text when rsttext is empty or the literal string
							// "null".
							if (!bean.getRstcode().equals("1")) {
								if (TextUtils.isEmpty(bean.getRsttext())
										|| bean.getRsttext().equals("null")) {
									result_text = "注册失败，请稍后重试";
								} else {
									result_text = bean.getRsttext();
								}
								Message msg = new Message();
								msg.what = NOTDATA;
								handler.sendMessage(msg);
							} else {
								// uuid is set before SUCCESS is posted, so the handler saves the
								// new id.
								uuid = bean.getId();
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
	 * Assigns a new dialog on each call; stopProgressDialog dismisses only the one currently held.
	 */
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
		case R.id.titlebar_goback:
			finish();
			break;
		case R.id.regist_sex_tv1:
			sex = "1";
			// The chosen option gets white text on the red shape, and the other loses its
			// background and goes back to trans_black text.
			regist_sex_tv1.setTextColor(Color.WHITE);
			regist_sex_tv1.setBackgroundResource(R.drawable.red_shape);
			regist_sex_tv2.setTextColor(getResources().getColor(
					R.color.trans_black));
			regist_sex_tv2.setBackground(null);
			break;
		case R.id.regist_sex_tv2:
			sex = "2";
			regist_sex_tv2.setTextColor(Color.WHITE);
			regist_sex_tv2.setBackgroundResource(R.drawable.red_shape);
			regist_sex_tv1.setTextColor(getResources().getColor(
					R.color.trans_black));
			regist_sex_tv1.setBackground(null);
			break;
		case R.id.regist_age_tv:
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// The field shows the computed age, then birthday is overwritten with
							// the date string that is sent; for example month index 0 and day 7
							// give "<year>-1-7".
							age=Util.getAge(year);
							birthday = Util.getAge(year) + "";
							regist_age_tv.setText(birthday + "岁");
							// month is zero-based
							birthday = year + "-" + (month + 1) + "-"
									+ dayOfMonth;
						}
					}, 1990, 8, 9);
			dialog.show();
			break;
		case R.id.regist_tv:
			account = regist_name.getText().toString().trim();
			pwd = regist_pwd.getText().toString().trim();
			// Validation runs in this order: empty account, empty password, no birthday, the
			// agreement flag, account format (mobile number or email), password format, then age.
			// The first failure shows its toast and stops.
			if (TextUtils.isEmpty(account)) {
				NewToast.makeText(RegistActivity.this, R.drawable.fail,
						"账号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				NewToast.makeText(RegistActivity.this, R.drawable.fail,
						"密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(birthday)) {
				NewToast.makeText(RegistActivity.this, R.drawable.fail,
						"请选择出生日期", Toast.LENGTH_SHORT).show();
				return;
			}
			if (status.equals("1")) {
				NewToast.makeText(RegistActivity.this, R.drawable.fail,
						"阅读并同意《使用协议》才能完成注册", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Util.isMobileNO(account) && !Util.isEmail(account)) {
				NewToast.makeText(RegistActivity.this, R.drawable.fail,
						"账号格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Util.isPwd(pwd)) {
				NewToast.makeText(RegistActivity.this, R.drawable.fail,
						"密码格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			if (age<=0){
				NewToast.makeText(RegistActivity.this, R.drawable.fail,
						"出生日期不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			commitRegistInfo();

			break;
		case R.id.regist_check:
			// The image flips with the flag: "1" shows the unchecked image and "0" the checked
			// one.
			if (status.equals("0")) {
				status = "1";
				regist_check.setImageResource(R.drawable.uncheck);
			} else {
				status = "0";
				regist_check.setImageResource(R.drawable.checked);
			}
			break;
		case R.id.regist_xy:
			// Opens NoticeActivity, the screen reached from the agreement link.
			startActivity(new Intent(this, NoticeActivity.class));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the loading dialog from outliving the activity when it is
		// destroyed during a request.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
