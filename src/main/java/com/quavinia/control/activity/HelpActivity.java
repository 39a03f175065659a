/*
 * Help screen that loads the help page URL, saved earlier in the "mylove" preferences, into a
 * single-column WebView. A title bar back area closes the screen.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;

/***
 * 帮助页
 * 
 */
public class HelpActivity extends Activity {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name;
	private WebView webview;
	private String uuid, helpUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences sp = getSharedPreferences("mylove", MODE_PRIVATE);
		uuid = sp.getString("uuid", "0");
		// Empty by default until a settings reply has been saved under helpUrl.
		helpUrl = sp.getString("helpUrl", "");
		findView();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		webview = (WebView)findViewById(R.id. help_web);
		 WebSettings webSettings = webview.getSettings();
	        // SINGLE_COLUMN makes the WebView lay page content out in one column to fit the screen
	        // width.
	        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		title_back_tv.setText("返回");
		id_title_name.setText("帮助中心");
		titlebar_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An empty URL or the literal "null" shows a toast instead of loading anything, which
		// leaves the WebView blank.
		if (!TextUtils.isEmpty(helpUrl)&&!helpUrl.equals("null")) {
			webview.loadUrl(helpUrl);
		}else {
			NewToast.makeText(this,
					R.drawable.fail, "请求关于信息地址为空",Toast.LENGTH_SHORT).show();
			}
	}
}
