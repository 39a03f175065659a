/*
 * Shows the stored account number with two underlined links: one opens MoreInfoActivity, the other
 * opens MainLoveActivity with "from" set to "info". The title bar back control and the hardware
 * back key both start MainLoveActivity with an empty "from", and only the key path also finishes
 * this activity.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.base.MyLoveApplication;

public class ChatActivity1 extends Activity implements OnClickListener {

	private LinearLayout titlebar_goback;

	private TextView account_tv, more_info, pic_info;

	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.chat1);
		MyLoveApplication.getInstance().addActivity(this);

		SharedPreferences setting = getSharedPreferences("mylove",
				Context.MODE_PRIVATE);
		// Read from the "mylove" preferences; "0" is shown when no account is stored.
		account = setting.getString("account", "0");
		findView();
		setListener();

	}

	private void findView() {

		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		account_tv = (TextView) findViewById(R.id.account_tv);
		more_info = (TextView) findViewById(R.id.more_info);
		pic_info = (TextView) findViewById(R.id.pic_info);
		// setFlags sets each paint's flags to the underline flag alone, so the two link labels are
		// drawn underlined.
		more_info.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		pic_info.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		account_tv.setText("您的账号是："+account);

	}

	private void setListener() {

		titlebar_goback.setOnClickListener(this);
		more_info.setOnClickListener(this);
		pic_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.more_info:
			Intent intent = new Intent(
					ChatActivity1.this,
					MoreInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.pic_info:
			Intent intent1 = new Intent(
					ChatActivity1.this,
					MainLoveActivity.class);
			// Only this link passes "info" as the "from" extra; both back paths pass an empty
			// string.
			intent1.putExtra("from", "info");
			startActivity(intent1);
			break;
		case R.id.titlebar_goback:
			Intent intent2 = new Intent(
					ChatActivity1.this,
					MainLoveActivity.class);
			intent2.putExtra("from", "");
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Returns true for every key and action, so all key events are consumed here. On a back key
	 * down, MainLoveActivity is started and this activity is finished in place of the default back
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent(
						ChatActivity1.this,
						MainLoveActivity.class);
				intent.putExtra("from", "");
				startActivity(intent);
				ChatActivity1.this.finish();
			}
		}

		return true;

	}

}
