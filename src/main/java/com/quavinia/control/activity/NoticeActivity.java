/*
 * Shows the terms-of-use text bundled in the app's assets in a WebView, under a title bar whose
 * back area closes the screen. onCreate calls findView and then setListener. The listener needs
 * titlebar_goback, which findView looks up.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;

public class NoticeActivity extends Activity {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sm);
		MyLoveApplication.getInstance().addActivity(this);
		findView();
		setListener();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		web=(WebView) findViewById(R.id.web);
		

		title_back_tv.setText("返回");
		id_title_name.setText("使用协议");
		web.loadUrl("file:///android_asset/server.txt");
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NoticeActivity.this.finish();
			}
		});
	}
}
