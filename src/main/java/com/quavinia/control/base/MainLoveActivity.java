/*
 * Hosts the five tab pages as embedded activities inside fragment_rel. onCreate and onNewIntent
 * pick the tab from the intent's from extra, and onClick picks it from the tapped label. showTab
 * restyles every label and replaces the page content. onResume asks the server for the unread
 * count, and the handler shows it on count_tv. The back key is taken over so it opens an exit
 * dialog instead of closing the screen.
 */
package com.quavinia.control.base;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.control.fragment.HomeActivity1;
import com.quavinia.control.fragment.InfoActivity;
import com.quavinia.control.fragment.MineActivity;
import com.quavinia.control.fragment.SearchActivity;
import com.quavinia.control.fragment.SquareActivity;
import com.quavinia.model.engine.InfosEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.HashMap;

/**
 * 主界面：底部五个标签（首页、搜爱、广场、情书、我的），每个标签页是嵌在fragment_rel里的Activity。
 * 额外参数from选第一个显示的标签："notify"、"info"到情书，"chat"到我的，其他到首页
 */
public class MainLoveActivity extends ActivityGroup implements View.OnClickListener {
	private RelativeLayout fragment_rel;
	private TextView home_tv, search_tv, square_tv, info_tv, mine_tv, count_tv;
	private TextView[] tabs;
	/**
	 * classes, icons, grayIcons and tabs share one order, so an index from getTab or onClick
	 * selects the page and the icon pair together.
	 */
	private final Class<?>[] classes = { HomeActivity1.class, SearchActivity.class,
			SquareActivity.class, InfoActivity.class, MineActivity.class };
	// 选中的标签用彩色图标，其他用灰色图标
	private final int[] icons = { R.drawable.home, R.drawable.search, R.drawable.square,
			R.drawable.info, R.drawable.mine };
	private final int[] grayIcons = { R.drawable.home_, R.drawable.search_, R.drawable.square_,
			R.drawable.info_, R.drawable.mine_ };
	/**
	 * Unread count as sent by the server; the handler reads it after getUnReadCount stores it.
	 */
	private String count;

	private final int SUCCESS = 0;// 未读数获取成功

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// 没有未读信息时不显示
				if (TextUtils.isEmpty(count) || count.equals("0") || count.equals("null")) {
					count_tv.setVisibility(View.GONE);
				} else {
					count_tv.setText(count);
					count_tv.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tabhost);
		MyLoveApplication.getInstance().addActivity(this);
		fragment_rel = (RelativeLayout) findViewById(R.id.fragment_rel);
		home_tv = (TextView) findViewById(R.id.home_tv);
		search_tv = (TextView) findViewById(R.id.search_tv);
		square_tv = (TextView) findViewById(R.id.square_tv);
		info_tv = (TextView) findViewById(R.id.info_tv);
		mine_tv = (TextView) findViewById(R.id.mine_tv);
		count_tv = (TextView) findViewById(R.id.count_tv);
		tabs = new TextView[] { home_tv, search_tv, square_tv, info_tv, mine_tv };
		for (TextView tv : tabs) {
			tv.setOnClickListener(this);
		}
		// The tab is chosen from the launching intent. Example: from "chat" opens MineActivity at
		// index 4.
		showTab(getTab(getIntent()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes a later getIntent return this intent, and showTab switches the visible
		// page when the running screen is reopened with a new from value.
		setIntent(intent);
		showTab(getTab(intent));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is fetched again on every resume, so it follows reads done in other screens;
		// offline it keeps its last state.
		getUnReadCount();
	}

	private int getTab(Intent intent) {
		String from = intent.getStringExtra("from");
		// from "notify" or "info" gives 3 (InfoActivity), "chat" gives 4, and a missing or unknown
		// value gives 0 (home).
		if ("notify".equals(from) || "info".equals(from)) {
			return 3;
		} else if ("chat".equals(from)) {
			return 4;
		}
		return 0;
	}

	/**
	 * 显示第index个标签页。每次都重新创建该页，让它重新加载数据
	 */
	private void showTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// Only the selected label gets the colour icon above its text and the red text colour;
			// the other four get the grey pair.
			tabs[i].setCompoundDrawablesWithIntrinsicBounds(0, i == index ? icons[i] : grayIcons[i], 0, 0);
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.red : R.color.TextColorGray));
		}
		// The page is started under its class's simple name, so each tab has one slot in the local
		// activity manager.
		Intent intent = new Intent(this, classes[index]).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View view = getLocalActivityManager().startActivity(classes[index].getSimpleName(), intent)
				.getDecorView();
		// The old page's view is removed first, so the container holds exactly one page at a time.
		fragment_rel.removeAllViews();
		fragment_rel.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		// The tapped view is found by identity among the five labels; a click from any other view
		// does nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				showTab(i);
			}
		}
	}

	/**
	 * 获取未读信息数
	 */
	private void getUnReadCount() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			return;
		}
		SharedPreferences sp = getSharedPreferences("mylove", Context.MODE_PRIVATE);
		InfosEngine.getInstance().getUnReadCount(Util.getAppid(getApplicationContext()),
				Util.getVersion(getApplicationContext()), sp.getString("uuid", ""),
				new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {
					public void onTaskStart() {
					}

					public void onTaskFinish(HashMap<String, String> params) {
						// Only rstcode "1" updates the count. Refusals and errors leave the badge
						// as it was.
						if (params.get("rstcode").equals("1")) {
							count = params.get("count");
							handler.sendEmptyMessage(SUCCESS);
						}
					}

					public void onTaskError() {
					}
				});
	}

	/**
	 * 返回键先交给标签页，会直接关掉主界面，所以在这里拦下，询问是否退出
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only ACTION_DOWN opens the dialog. Returning true for the matching UP too keeps both
			// events away from the embedded page.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		showBackDialog();
	}

	private void showBackDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.back, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		// The custom layout is set on the dialog window after show(), so it replaces the dialog's
		// own content, and its buttons are then wired below.
		window.setContentView(v);
		v.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		v.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
				// finish() runs before exit(), so this screen is already closing when the other
				// tracked activities are closed.
				MyLoveApplication.getInstance().exit();
			}
		});
	}
}
