/*
 * Shows the user's account and coin balance from stored preferences, then fetches package data
 * through MineEngine and lists it. getInfo starts the request. The callback stores results in
 * fields and posts a message code to the handler, which updates the progress dialog, the
 * description text and the list. Fields such as array, explain and result_text must be written
 * before the matching message is sent, because the handler reads them only when that message
 * arrives.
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.adapter.AbAdapter;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.AbBean;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class AbActivity extends Activity {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name, account_tv, vip_count,
			ab_dec;
	private String uuid, coin, account, explain;
	private ListView ab_list;

	/**
	 * Filled from the response's "array" entry on success and read by the handler to build the
	 * adapter; it stays null until then.
	 */
	ArrayList<AbBean> array;

	private HashMap<String, Object> hashMap;
	private String result_text;

	/**
	 * Message codes posted by the request callback and switched on in the handler, so each value
	 * must stay distinct.
	 */
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;

	private Dialog mProgressDialog;

	/**
	 * Created on the activity's thread, so results are applied to the views there rather than on
	 * whatever thread the engine uses for its callbacks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				ab_dec.setText(explain);
				// If a success response has no "array" entry, only the description is updated and
				// the list gets no adapter.
				if (array != null) {
					AbAdapter adapter = new AbAdapter(AbActivity.this, array);
					ab_list.setAdapter(adapter);
				}
				break;
			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(AbActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(AbActivity.this, R.drawable.fail, "获取爱币信息失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			case START:
				startProgressDialog();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_ab);
		MyLoveApplication.getInstance().addActivity(this);
		// Reads the saved session values. uuid defaults to empty, while coin and account default
		// to "0" when they were never stored.
		SharedPreferences sp = getSharedPreferences("mylove",
				Context.MODE_PRIVATE);
		uuid = sp.getString("uuid", "");
		coin = sp.getString("coin", "0");
		account = sp.getString("account", "0");

		findView();
		setListener();
		getInfo();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		account_tv = (TextView) findViewById(R.id.account_tv);
		vip_count = (TextView) findViewById(R.id.vip_count);
		ab_dec = (TextView) findViewById(R.id.ab_dec);
		ab_list = (ListView) findViewById(R.id.ab_list);

		titlebar_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		title_back_tv.setText("返回");
		id_title_name.setText("爱币充值");
		account_tv.setText(account);
		// Covers a coin value saved as an empty string, which the "0" default does not catch. For
		// example, "25" is shown with the unit appended, and empty is shown as 0.
		if(!TextUtils.isEmpty(coin)){
			vip_count.setText(coin+"爱币");
		}else{
			vip_count.setText("0爱币");
		}
	}

	private void setListener() {

	}

	private void getInfo() {
		// With no connection only a toast appears: no request is sent, no dialog opens and the
		// list stays empty.
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(this, R.drawable.cone, "网络异常，稍后重试",
					Toast.LENGTH_SHORT).show();
		} else {
			MineEngine.getInstance().getAbInfo(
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
								HashMap<String, Object> data) {
							hashMap = data;
							// Any rstcode other than "1" counts as failure. The server's rsttext
							// is shown unless it is empty or the literal text "null", in which
							// case the fixed failure message is used.
							if (!hashMap.get("rstcode").equals("1")) {
								if (TextUtils.isEmpty((String) hashMap
										.get("rsttext"))
										|| hashMap.get("rsttext").equals(
												"null")) {
									result_text = "获取爱币信息失败，请稍后重试";
								} else {
									result_text = (String) hashMap
											.get("rsttext");
								}
								Message msg = new Message();
								msg.what = NOTDATA;
								handler.sendMessage(msg);
							} else {
								// array and explain are assigned before SUCCESS is posted so the
								// handler sees them when it runs.
								array = (ArrayList<AbBean>) hashMap
										.get("array");
								explain = (String) hashMap.get("explain");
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
	 * Called from the handler on START. Each later result code dismisses the dialog through
	 * stopProgressDialog.
	 */
	private void startProgressDialog() {
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}

	/**
	 * Clearing the field after dismissing makes repeat calls harmless, for example when a result
	 * arrives without an earlier START.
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
		// Dismisses a dialog still showing if the activity closes before the request finishes. A
		// shown dialog that outlives its activity leaks its window.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
