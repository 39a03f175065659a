/*
 * Collects a card number and password, plus a card type and a denomination chosen from two linked
 * spinners, then submits them through BuyEngine.postOuFei together with the stored uuid and the id
 * from the launching intent. onCreate loads the card catalogue from Util.getCode. The catalogue is
 * a list of type entries and a map from each type id to that type's denomination entries. Picking
 * a type rebuilds the denomination spinner from the map, and picking a denomination sets code. The
 * network callbacks only post message codes to handler, which shows or hides the loading dialog,
 * reports the result and closes the screen on success.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.PayCodeBean;
import com.quavinia.model.bean.PayCodeNameBean;
import com.quavinia.model.engine.BuyEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class OuFeiPayActivity extends Activity implements View.OnClickListener {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv;
	private TextView id_title_name;
	private EditText login_name;
	private EditText login_pwd;
	private TextView ou_login_tv;
	private Spinner spinner_type;
	private Spinner spinner_money;
	private ArrayAdapter<String> type;
	private ArrayAdapter<String> money;

	/**
	 * Raw result of Util.getCode; only its "map" and "array" entries are read, once, in onCreate.
	 */
	HashMap<String, Object> hashmap = null;
	HashMap<String, ArrayList<PayCodeBean>> map = null;
	ArrayList<PayCodeNameBean> array = null;
	/**
	 * Denominations of the currently selected type. It is replaced on each type selection and
	 * indexed by the denomination spinner's position, so the two must stay in step.
	 */
	ArrayList<PayCodeBean> array_ = null;
	HashMap<String, String> map_ = null;
	/**
	 * Order id from the intent's "id" extra; getStringExtra gives null when it is absent, and the
	 * empty check in onClick catches that too.
	 */
	String id = "";
	/**
	 * Id of the selected denomination; it stays empty until the denomination spinner reports a
	 * selection, and submission is blocked while it is empty.
	 */
	String code = "";
	private Dialog mProgressDialog;
	/**
	 * Text shown for PAYNOTDATA; the callback writes it before sending the message, so the handler
	 * reads the final text.
	 */
	String result_text = "";
	String uuid = "";
	String cardno = "";
	String cardpass = "";
	/**
	 * Message codes for handler; they only need to differ from each other within this class.
	 */
	private final int START = 4;
	private final int PAYSUCCESS = 5;
	private final int PAYNOTDATA = 6;
	private final int PAYFAIL = 7;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and dialogs
	 * whatever thread the engine callbacks run on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START:
				startProgressDialog();
				break;
			case PAYSUCCESS:
				stopProgressDialog();
				NewToast.makeText(OuFeiPayActivity.this, R.drawable.suc, "支付成功", Toast.LENGTH_SHORT).show();
				// The screen closes only on success, so the entered card details stay in place for
				// a retry after a failure.
				finish();
				break;
			case PAYNOTDATA:
				stopProgressDialog();
				NewToast.makeText(OuFeiPayActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
				break;
			case PAYFAIL:
				stopProgressDialog();
				NewToast.makeText(OuFeiPayActivity.this, R.drawable.fail, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.oufei);
		MyLoveApplication.getInstance().addActivity(this);
		// Session uuid, which RegistActivity writes to the same "mylove" preferences; it is an
		// empty string when none is stored and is still sent.
		SharedPreferences sp = getSharedPreferences("mylove", Context.MODE_PRIVATE);
		uuid = sp.getString("uuid", "");
		id = getIntent().getStringExtra("id");
		// The casts below are unchecked and rely on Util.getCode storing exactly these types under
		// these keys.
		hashmap = Util.getCode();
		map = (HashMap<String, ArrayList<PayCodeBean>>) hashmap.get("map");
		array = (ArrayList<PayCodeNameBean>) hashmap.get("array");
		findView();
		setListener();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		login_name = (EditText) findViewById(R.id.login_name);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		ou_login_tv = (TextView) findViewById(R.id.ou_login_tv);
		spinner_type = (Spinner) findViewById(R.id.spinner_type);
		spinner_money = (Spinner) findViewById(R.id.spinner_money);

		title_back_tv.setText("返回");
		id_title_name.setText("支付");

		inIt();
	}

	private String[] str_type;
	private String[] str_money;

	/**
	 * Fills the type spinner from array in order, so spinner position i maps to array.get(i). A
	 * spinner normally reports its first item once laid out, which fills the denomination spinner
	 * without any user action.
	 */
	private void inIt() {
		str_type = new String[array.size()];
		for (int i = 0; i < array.size(); i++) {
			str_type[i] = array.get(i).getName();
		}
		type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, str_type);
		type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_type.setAdapter(type);
		spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Example: choosing position 2 takes array.get(2)'s id as the key and loads that
				// type's denominations from map. A new adapter replaces the old one, and its first
				// denomination then sets code.
				String key = array.get(arg2).getId();
				array_ = map.get(key);
				str_money = new String[array_.size()];
				for (int i = 0; i < array_.size(); i++) {
					str_money[i] = array_.get(i).getName();
				}
				money = new ArrayAdapter<String>(OuFeiPayActivity.this, android.R.layout.simple_spinner_item, str_money);
				money.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_money.setAdapter(money);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spinner_money.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position matches array_ because the adapter was built from array_ in the
				// same order.
				code = array_.get(arg2).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		ou_login_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_goback:
			finish();
			break;
		case R.id.ou_login_tv:
			// Both fields are trimmed, so input made only of spaces counts as empty.
			cardno = login_name.getText().toString().trim();
			cardpass = login_pwd.getText().toString().trim();
			// Checks run in this order and stop at the first failure, with one toast each.
			if (TextUtils.isEmpty(cardno)) {
				NewToast.makeText(OuFeiPayActivity.this, R.drawable.fail, "卡号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(cardpass)) {
				NewToast.makeText(OuFeiPayActivity.this, R.drawable.fail, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(id)){
				NewToast.makeText(OuFeiPayActivity.this, R.drawable.fail, "流水号为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(code)) {
				NewToast.makeText(OuFeiPayActivity.this, R.drawable.fail, "卡类型不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			getPayInfo();
			break;
		}
	}

	private void getPayInfo() {
		// Offline, no request is made; only a toast is shown and no progress dialog appears.
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(OuFeiPayActivity.this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			BuyEngine.getInstance().postOuFei(Util.getAppid(getApplicationContext()), Util.getVersion(getApplicationContext()), uuid, id, cardno, cardpass, code, new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

				@Override
				public void onTaskStart() {
					Message msg = new Message();
					msg.what = START;
					handler.sendMessage(msg);
				}

				@Override
				public void onTaskFinish(HashMap<String, String> params) {
					map_ = params;
					// An rstcode of "1" means success; any other value shows the server's rsttext,
					// or a generic message when rsttext is empty or the literal string "null".
					if (!map_.get("rstcode").equals("1")) {
						if (TextUtils.isEmpty(map_.get("rsttext")) || map_.get("rsttext").equals("null")) {
							result_text = "操作失败，请稍后重试";
						} else {
							result_text = map_.get("rsttext");
						}
						Message msg = new Message();
						msg.what = PAYNOTDATA;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = PAYSUCCESS;
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onTaskError() {
					Message msg = new Message();
					msg.what = PAYFAIL;
					handler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Assigns a new dialog on each call; stopProgressDialog dismisses only the one held in
	 * mProgressDialog.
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
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity when it is destroyed during
		// a request.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
