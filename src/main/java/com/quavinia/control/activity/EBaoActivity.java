/*
 * Shows a payment web page inside the app, built from the launching Intent's "id" and "money"
 * extras. onCreate must read both extras before findView runs, because findView appends them as
 * query parameters to Contants.ebao and loads the page at once.
 */
package com.quavinia.control.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.ProgressWebView;
import com.quavinia.utils.Contants;

public class EBaoActivity extends Activity {

	private ProgressWebView ebao_web;
	private String id;
	String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ebao);
		MyLoveApplication.getInstance().addActivity(this);
		// 获得信息
		Intent intent = getIntent();
		// A missing extra leaves the field null, and string concatenation then writes the literal
		// text "null" into the URL.
		id = intent.getStringExtra("id");
		money = intent.getStringExtra("money");
		findView();
		setListener();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {

		ebao_web = (ProgressWebView) findViewById(R.id.ebao_web);
		// 因为网页界面可能会有缩放，所以设置了自适应
		WebSettings webSettings = ebao_web.getSettings();
		// SINGLE_COLUMN fits content into the screen width.
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		// 所有链接都在当前WebView内打开
		ebao_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every followed link inside this
				// WebView instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// 拼接url
		String url = Contants.ebao + "?money=" + money + "&oid=" + id
				+ "&oname=" + "同城约会吧";
		ebao_web.loadUrl(url);

	}

	private void setListener() {

	}

}
