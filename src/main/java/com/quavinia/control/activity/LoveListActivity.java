/*
 * Loads a list of SquareLoveBean items once, for the uuid saved under "mylove", through
 * SquareEngine.getLoveInfos, and shows them in an XListView through SquareLoveAdapter. The
 * callback reads the result map (rstcode, rsttext, array) into fields and posts a code to handler.
 * The handler shows or hides the loading dialog and then either sets the adapter or shows a toast.
 * Pull-to-refresh and load-more only update the list's indicators and fetch nothing.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.adapter.SquareLoveAdapter;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.control.view.xListView.XListView;
import com.quavinia.model.bean.SquareLoveBean;
import com.quavinia.model.engine.SquareEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class LoveListActivity extends Activity {

	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name;
	/**
	 * Result map from the engine; here rstcode "0" means success, unlike the "1" used by the login
	 * response.
	 */
	private HashMap<String, Object> lovemap;
	private String result_love_text;
	/**
	 * Message codes for handler, posted by the getLoveInfos callback.
	 */
	private final int LOVE_SUCCESS = 17;
	private final int LOVE_NOTDATA = 18;
	private final int LOVE_FAIL = 19;
	private final int LOVE_START = 20;
	private Dialog mProgressDialog;
	/**
	 * Empty string when no login has been saved; it is passed to the engine either way.
	 */
	String uuid;
	private XListView squarelove_list;
	private ArrayList<SquareLoveBean> love_array;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.squarelovelist);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences preferences = getSharedPreferences("mylove",
				Activity.MODE_PRIVATE);
		uuid = preferences.getString("uuid", "");
		findView();
		setListener();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		squarelove_list = (XListView) findViewById(R.id.squarelove_list);
		// Both pull gestures are enabled; the listener below only ends their indicators.
		squarelove_list.setPullLoadEnable(true);
		squarelove_list.setPullRefreshEnable(true);
		title_back_tv.setText("返回");

		id_title_name.setText("恋爱秀");
		squarelove_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Sets the shown refresh time, then ends both indicators without reloading data.
				squarelove_list.setRefreshTime(Util.getDate2());
				squarelove_list.stopLoadMore();
				squarelove_list.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				squarelove_list.stopLoadMore();
				squarelove_list.stopRefresh();
			}
		});
		// The only fetch; it runs once from findView, after the list listener is attached.
		getLoveData();
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void getLoveData() {
		if (!ConnectionUtil.isConnected(LoveListActivity.this)) {
			// 网络异常
			NewToast.makeText(LoveListActivity.this, R.drawable.cone, "网络异常，稍后重试",
					Toast.LENGTH_SHORT).show();
		} else {
			SquareEngine
					.getInstance()
					.getLoveInfos(
							Util.getAppid(LoveListActivity.this),Util.getVersion(LoveListActivity.this), uuid,
							new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {
								@Override
								public void onTaskStart() {
									Message msg = new Message();
									msg.what = LOVE_START;
									handler.sendMessage(msg);
								}

								@Override
								public void onTaskFinish(
										HashMap<String, Object> params) {
									lovemap = params;
									// Any rstcode other than "0" is a failure; the cast of rsttext
									// assumes the map holds a String under that key.
									if (!lovemap.get("rstcode").equals("0")) {
										if (TextUtils.isEmpty((String) lovemap
												.get("rsttext"))
												|| lovemap.get("rsttext")
														.equals("null")) {
											result_love_text = "获取恋爱秀数据失败，稍后重试";
										} else {
											result_love_text = (String) lovemap
													.get("rsttext");
										}
										Message msg = new Message();
										msg.what = LOVE_NOTDATA;
										handler.sendMessage(msg);
									} else {
										// Unchecked cast: the "array" entry is taken to be the
										// list of beans for the adapter.
										love_array = (ArrayList<SquareLoveBean>) lovemap
												.get("array");
										Message msg = new Message();
										msg.what = LOVE_SUCCESS;
										handler.sendMessage(msg);
									}

								}

								@Override
								public void onTaskError() {
									Message msg = new Message();
									msg.what = LOVE_FAIL;
									handler.sendMessage(msg);
								}
							});
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOVE_SUCCESS:
				stopProgressDialog();
				// A null or empty array leaves the list without an adapter and shows no message.
				if (love_array != null && love_array.size() != 0) {
					SquareLoveAdapter adapter = new SquareLoveAdapter(
							LoveListActivity.this, love_array);
					squarelove_list.setAdapter(adapter);
				}
				break;
			case LOVE_NOTDATA:
				stopProgressDialog();
				NewToast.makeText(LoveListActivity.this, R.drawable.fail,
						result_love_text, Toast.LENGTH_SHORT).show();
				break;
			case LOVE_FAIL:
				stopProgressDialog();
				NewToast.makeText(LoveListActivity.this, R.drawable.fail,
						"获取恋爱秀数据失败，稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case LOVE_START:
				startProgressDialog();
				break;
			}
		};
	};

	/**
	 * Called for LOVE_START; each of the three result cases dismisses the dialog through
	 * stopProgressDialog.
	 */
	private void startProgressDialog() {
		if (LoveListActivity.this != null) {
			mProgressDialog = Util.createLoadingDialog(
					LoveListActivity.this
			);
			mProgressDialog.show();
		}
	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
