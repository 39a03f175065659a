/*
 * Shows the about page by loading a URL saved in preferences into a web view, with a title-bar
 * back control that closes the activity. onCreate reads the stored values first, then findView
 * wires the views and starts the load, so the URL field is set before it is used.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;

public class AboutActivity extends Activity {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name;
	private String uuid, aboutUrl;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences sp = getSharedPreferences("mylove",
				Context.MODE_PRIVATE);
		uuid = sp.getString("uuid", "0");
		aboutUrl = sp.getString("aboutUrl", "");

		findView();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		webview = (WebView) findViewById(R.id.about_web);
		WebSettings webSettings = webview.getSettings();
        // Single-column layout fits the page content to the view's width instead of requiring
        // horizontal scrolling.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		title_back_tv.setText("返回");
		id_title_name.setText("关于我们");
		titlebar_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both empty and the literal text "null" count as missing. In either case a toast is shown
		// instead and the web view stays blank.
		if(!TextUtils.isEmpty(aboutUrl)&&!aboutUrl.equals("null")){
			webview.loadUrl(aboutUrl);
		}else{
			NewToast.makeText(AboutActivity.this, R.drawable.fail,
					"请求关于信息地址为空", Toast.LENGTH_SHORT).show();
		}
		
	}

}
