/*
 * Runs a quick sign-up screen on which the user picks an age from a spinner, keeps the agreement
 * box ticked, and taps one of two sex options; that tap also submits the registration. A sex tap
 * first checks the chosen age and the agreement flag, then commitRegistInfo sends appid, version,
 * sex and birthday through RegistEngine. Its callback fills the result fields and posts a message
 * code to the handler, which runs the loading dialog and shows the outcome. On success a dialog
 * shows the server-issued account and password. Its OK button saves those with the age and sex to
 * two preference files, opens SelectOneActivity and starts Noticeservice.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

public class RegistEasyActiviy extends Activity implements View.OnClickListener {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv;
	private TextView id_title_name;
	private TextView regist_sex1;
	private TextView regist_sex2;
	private ImageView regist_check;
	private LinearLayout regist_xy;
	private Spinner regist_age;

	private ArrayAdapter<String> age_adapter;

	private Dialog mProgressDialog;
	private RegistBean bean;
	private String name;
	private String pwd;
	private String sex;
	private int age;
	private String result_text;
	private String uuid;
	/**
	 * Holds the age as bare digits (for example "25") or the spinner's prompt text; it stays empty
	 * until the spinner reports a selection.
	 */
	private String birthday = "";

	/**
	 * Message codes passed as msg.what from the engine callbacks to the handler; each callback
	 * sends exactly one of them.
	 */
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;
	/**
	 * Starts as "0", so a user who never touches the box counts as having agreed.
	 */
	private String status = "0";// 0同意，1不同意

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registeasy);
		MyLoveApplication.getInstance().addActivity(this);
		// Appends a tag with the current date to the application-wide buffer.
		MyLoveApplication.sb_detail.append("regn@" + Util.getDate1() + "#");

		findView();
		setListener();
		final String[] age_str = create_age();
		age_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, age_str);
		age_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regist_age.setAdapter(age_adapter);
		regist_age
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Index 0 keeps the prompt text itself so onClick can reject it. Any other
						// entry is stripped of its suffix, so "25岁" stores "25".
						if (age_str[arg2].equals("请选择您的年龄")) {
							birthday = age_str[arg2];
						} else {
							birthday = getStr(age_str[arg2]);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		regist_sex1 = (TextView) findViewById(R.id.regist_sex1);
		regist_sex2 = (TextView) findViewById(R.id.regist_sex2);
		regist_check = (ImageView) findViewById(R.id.regist_check);
		regist_xy = (LinearLayout) findViewById(R.id.regist_xy);
		regist_age = (Spinner) findViewById(R.id.regist_age);

		title_back_tv.setText("取消");
		id_title_name.setText("注册");
		titlebar_goback.setVisibility(View.GONE);
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		regist_sex1.setOnClickListener(this);
		regist_sex2.setOnClickListener(this);
		regist_check.setOnClickListener(this);
		regist_xy.setOnClickListener(this);
	}

	/**
	 * Created with the default constructor, so it is bound to the thread that builds the activity,
	 * and all dialog and toast work runs there whatever thread the callbacks use.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				// name and pwd were set by onTaskFinish before SUCCESS was posted, so they hold
				// the new account.
				showAccountDialog(name, pwd);
				break;
			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(RegistEasyActiviy.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(RegistEasyActiviy.this, R.drawable.fail,
						"注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case START:
				startProgressDialog();
				break;

			}
		}
	};

	private void commitRegistInfo() {

		// When offline, no request is made and no loading dialog appears; only a toast is shown.
		if (ConnectionUtil.isConnected(getApplicationContext())) { // true

			RegistEngine.getInstance().commitRegistEasyInfo(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), sex, birthday,
					new BaseStrategyHandler.ICallBack<RegistBean>() {

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(RegistBean params) {
							// An rstcode of "1" means success. Any other code is shown with the
							// server text, unless that text is empty or the literal "null", in
							// which case a generic message is used.
							bean = params;
							if (!bean.getRstcode().equals("1")) {
								if (!TextUtils.isEmpty(bean.getRsttext())
										&& !bean.getRsttext().equals("null")) {
									result_text = bean.getRsttext();
								} else {
									result_text = "注册失败，请稍后重试";
								}
								Message msg = new Message();
								msg.what = NOTDATA;
								handler.sendMessage(msg);
							} else {
								// The fields are filled before the message is posted, so the
								// handler and the later dialog read the new values.
								uuid = bean.getId();
								name = bean.getAccount();
								pwd = bean.getPwd();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_goback:// 返回
			finish();
			break;
		case R.id.regist_check:
			// Each tap flips the flag and swaps the icon, so the icon always matches the flag.
			if (status.equals("0")) {
				status = "1";
				regist_check.setImageResource(R.drawable.uncheck);
			} else {
				status = "0";
				regist_check.setImageResource(R.drawable.checked);
			}
			break;
		case R.id.regist_xy:
			Intent intent = new Intent(this, NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.regist_sex1:
			sex = "1";
			// Checks run in order: age first, then agreement. sex is recorded even when a check
			// fails, so a later tap on the other option overwrites it.
			if (TextUtils.isEmpty(birthday) || birthday.equals("请选择您的年龄")) {
				NewToast.makeText(this, R.drawable.fail, "请选择年龄",
						Toast.LENGTH_SHORT).show();
			} else {
				if (status.equals("1")) {
					NewToast.makeText(this, R.drawable.fail, "阅读并同意《使用协议》才能完成注册",
							Toast.LENGTH_SHORT).show();
				} else {
					commitRegistInfo();
				}
			}
			break;
		case R.id.regist_sex2:
			sex = "2";
			if (TextUtils.isEmpty(birthday) || birthday.equals("请选择您的年龄")) {
				NewToast.makeText(this, R.drawable.fail, "请选择年龄",
						Toast.LENGTH_SHORT).show();
			} else {
				if (status.equals("1")) {
					NewToast.makeText(this, R.drawable.fail, "阅读并同意《使用协议》才能完成注册",
							Toast.LENGTH_SHORT).show();
				} else {
					commitRegistInfo();
				}
			}
			break;

		}
	}

	/**
	 * The name parameter shadows the field of the same name, and the OK listener stores the values
	 * passed in.
	 */
	private void showAccountDialog(String name, final String pwd) {
		final View v = LayoutInflater.from(this).inflate(R.layout.notice, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 点击提示框外部是否可取消
		dialog.setCanceledOnTouchOutside(false);
		// The dialog cannot be dismissed by back or by an outside tap, so the only way out is OK,
		// which saves the credentials.
		dialog.setCancelable(false);
		// The custom view is set on the window after show(), because the dialog lays out its own
		// default content when first shown.
		dialog.show();
		Window window = dialog.getWindow();
		// 设置布局
		window.setContentView(v);
		TextView notice_name = (TextView) v.findViewById(R.id.notice_name);
		TextView notice_pwd = (TextView) v.findViewById(R.id.notice_pwd);
		notice_name.setText("您的账户名称：" + name);
		notice_pwd.setText("密码：" + pwd + "\n" + "请您记住您的账户信息，方便以后登录使用");
		// 确定按钮
		v.findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						SharedPreferences sp = getSharedPreferences("mylove",
								MODE_PRIVATE);
						SharedPreferences.Editor et = sp.edit();
						et.putString("uuid", uuid);
						et.putString("account", name);
						et.putString("pwd", pwd);
						et.putString("status1", "1");
						et.putString("status2", "1");
						et.putString("status3", "1");
						et.commit();

						// 保存注册填写的年龄和性别
						SharedPreferences sp1 = getSharedPreferences("select",
								MODE_PRIVATE);
						SharedPreferences.Editor et1 = sp1.edit();
						// birthday holds the bare age digits here, because the prompt was rejected
						// before submission.
						et1.putString("userage", birthday);
						et1.putString("usersex", sex);
						et1.commit();
						// 注册成功，跳转到SelectOneActivity
						Intent intent = new Intent(RegistEasyActiviy.this,
								SelectOneActivity.class);
						// Marks the registration flow as the origin for the next screen.
						intent.putExtra("from", "Regist");
						startActivity(intent);
						
						Intent intent_service = new Intent(
								RegistEasyActiviy.this, Noticeservice.class);
						startService(intent_service);

					}
				});
	}

	// 生成年龄数组
	private String[] create_age() {
		// Holds 44 entries: one prompt plus 43 ages from 18 to 60. Age i goes to index i - 17, so
		// 18 lands at 1 and 60 at 43.
		String[] age_list = new String[44];
		age_list[0] = "请选择您的年龄";
		for (int i = 18; i <= 60; i++) {
			age_list[i - 17] = String.valueOf(i) + "岁";
		}
		return age_list;
	}

	private String getStr(String str) {
		// Keeps the text before the suffix: "60岁" gives "60".
		return str.split("岁")[0];
	}

	// 等待加载提示框
	private void startProgressDialog() {
		// Each START builds a new dialog and replaces the reference; stopProgressDialog dismisses
		// whichever one is current.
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
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing when the activity goes away, so its window is
		// not left attached.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Every back press opens the exit dialog instead of closing the screen; other keys get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 返回键，主要处理
			showExitDialog();
			// Consumed, so the screen stays open under the exit dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 退出提示框
	private void showExitDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.back, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 点击提示框外部是否可取消
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		// 设置布局
		window.setContentView(v);
		// 取消按钮
		v.findViewById(R.id.dialog_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// 确定按钮
		v.findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Finishes this screen and then calls the application's exit().
						finish();
						MyLoveApplication.getInstance().exit();
					}
				});

	}

}
