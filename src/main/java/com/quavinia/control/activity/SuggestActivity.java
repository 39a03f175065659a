/*
 * Feedback screen that checks the typed message and contact details, then sends them with the
 * stored uuid through MineEngine.postSuggest. The request callbacks only set fields and post a
 * message code to the handler, and handleMessage then shows or hides the loading dialog and a
 * result toast. onClick validates the input and calls suggest, which shows only a toast when there
 * is no connection.
 */
package com.quavinia.control.activity;

import android.annotation.SuppressLint;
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

public class SuggestActivity extends Activity implements View.OnClickListener {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name;
	private EditText suggest_et, suggest_phone;
	private TextView suggest_commit;

	private HashMap<String, String> hashMap;
	private String uuid,content,contact,result_text;

	private Dialog mProgressDialog;
	/**
	 * Message codes shared by the request callbacks and handleMessage: START opens the loading
	 * dialog, and each of the other three closes it before its toast.
	 */
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS:
					stopProgressDialog();
					NewToast.makeText(SuggestActivity.this, R.drawable.suc, "同城约会吧平台感谢您的积极参与",Toast.LENGTH_SHORT).show();
					break;
				case NOTDATA:
					stopProgressDialog();
					// result_text is set in onTaskFinish before NOTDATA is sent, so it holds
					// either the server's rsttext or the fallback message.
					NewToast.makeText(SuggestActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
					break;
				case FAIL:
					stopProgressDialog();
					NewToast.makeText(SuggestActivity.this, R.drawable.fail, "意见反馈失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suggest);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences sp = getSharedPreferences("mylove",
				Context.MODE_PRIVATE);
		// uuid is sent with each suggestion and is "0" when nothing is stored.
		uuid = sp.getString("uuid", "0");
		findView();
		setListener();
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		suggest_commit.setOnClickListener(this);
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		suggest_et = (EditText) findViewById(R.id.suggest_et);
		suggest_phone = (EditText) findViewById(R.id.suggest_phone);
		suggest_commit = (TextView) findViewById(R.id.suggest_commit);

		title_back_tv.setText("返回");
		id_title_name.setText("意见反馈");
	}
	// 意见反馈
	private void suggest() {
		// Offline: only a toast is shown and no request is made, so no START message arrives and
		// no dialog appears.
		if (!ConnectionUtil.isConnected(this.getApplicationContext())) {
			NewToast.makeText(this.getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			MineEngine.getInstance().postSuggest(Util.getAppid(this.getApplicationContext()),Util.getVersion(this.getApplicationContext()),uuid,content,contact,new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

				@Override
				public void onTaskStart() {
					Message msg = new Message();
					msg.what = START;
					handler.sendMessage(msg);
				}

				@Override
				public void onTaskFinish(HashMap<String, String> params) {
					hashMap=params;
					// Any rstcode other than "1" counts as a rejection. The server's rsttext is
					// shown unless it is empty or the literal text "null"; for example, rstcode
					// "0" with rsttext "null" shows the generic failure message.
					if (!hashMap.get("rstcode").equals("1")) {
						if(TextUtils.isEmpty(hashMap.get("rsttext")) || hashMap.get("rsttext").equals("null")){
							result_text = "意见反馈失败，请稍后重试";
						}else {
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
					// Error path, separate from a server rejection: it shows a fixed message
					// rather than rsttext.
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
		// A second quick submit's dialog replaces the first, which is dismissed, not leaked.
		stopProgressDialog();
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_goback:
				finish();
				break;
			case R.id.suggest_commit:
				// Both fields are trimmed, so input made only of spaces counts as empty.
				content=suggest_et.getText().toString().trim();
				contact=suggest_phone.getText().toString().trim();

				if(TextUtils.isEmpty(content)){
					NewToast.makeText(SuggestActivity.this,R.drawable.fail,"输入内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if(TextUtils.isEmpty(contact)){
					NewToast.makeText(SuggestActivity.this,R.drawable.fail,"联系方式不能为空",Toast.LENGTH_SHORT).show();
					return;
				}

				// The contact must pass one of the two format checks. For example, "abc" passes
				// neither and stops here without a request.
				if(!Util.isMobileNO(contact) && !Util.isEmail(contact)){
					NewToast.makeText(SuggestActivity.this,R.drawable.fail,"联系方式格式有误",Toast.LENGTH_SHORT).show();
					return;
				}

				suggest();
				break;
			default:
				break;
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
