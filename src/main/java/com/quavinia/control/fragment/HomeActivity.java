package com.quavinia.control.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.activity.CityActivity;
import com.quavinia.control.activity.UserDetailActivity;
import com.quavinia.control.adapter.MainGridAdapter;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.control.view.PullToRefreshView;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of users loaded page by page from HomeEngine. Pulling down reloads page 1, and pulling up
 * appends the next page.
 */
public class HomeActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private TextView title_back_tv, id_title_name;
	private GridView home_gv;
	private TextView home_iv;
	private PullToRefreshView mPullToRefreshView;
	private RelativeLayout titlebar_goback, titlebar_right;
	private MainGridAdapter adapter;
	private Dialog mProgressDialog;
	/**
	 * p is the page number sent as a string and starts at 1; a failed pull-up gives its page back.
	 * k records which pull started the request, 0 for footer and 1 for header.
	 */
	private int p = 1;
	private String c_id = "";
	private String p_id = "";
	private int k = 0;
	/**
	 * Counts successful loads since the last reset. At 0 the loading dialog is shown, and at 1 the
	 * adapter is built.
	 */
	private int count = 0;
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;
	private HashMap<String, Object> hashMap;
	private ArrayList<HomeBean> array;
	private String result_text;
	private ArrayList<HomeBean> list = new ArrayList<HomeBean>();
	private int status = 0;
	private String uuid;
	private String m;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		MyLoveApplication.getInstance().addActivity(this);
		// 创建一个SharedPreferences接口对象
		SharedPreferences sp = getSharedPreferences("mylove", MODE_PRIVATE);
		// "0" is sent when no uuid has been stored.
		uuid = sp.getString("uuid", "0");
		findView();
		setListener();
	}

	private void findView() {
		titlebar_goback = (RelativeLayout) findViewById(R.id.titlebar_goback);
		titlebar_right = (RelativeLayout) findViewById(R.id.titlebar_right);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		home_iv = (TextView) findViewById(R.id.home_iv);
		home_gv = (GridView) findViewById(R.id.home_gv);
		home_gv.setFocusable(true);
		home_gv.setFocusableInTouchMode(true);
		home_gv.requestFocus();
		home_gv.requestFocusFromTouch();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		title_back_tv.setText("设置城市");
		id_title_name.setText("首页");
		titlebar_goback.setOnClickListener(this);
		titlebar_right.setVisibility(View.VISIBLE);

		home_iv.setOnClickListener(this);

		home_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomeActivity.this,
						UserDetailActivity.class);
				// position indexes list, the same list the adapter displays.
				intent.putExtra("tuid", list.get(position).getId());
				intent.putExtra("from", "");
				startActivity(intent);
			}
		});
		getData();
	}

	private void setListener() {
	}

	/**
	 * Ends any pull animation still running when the screen is left.
	 */
	public void onPause() {
		super.onPause();
		status = 0;
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
	};

	private void getData() {
		if (!ConnectionUtil.isConnected(HomeActivity.this)) {
			NewToast.makeText(HomeActivity.this, R.drawable.cone, "网络异常，稍后重试",
					Toast.LENGTH_SHORT).show();
			// No request and no callback: the pull that asked ends here.
			if (p > 1) {
				p--;
			}
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			HomeEngine
					.getInstance()
					.getListDatas(Util.getAppid(HomeActivity.this),
							Util.getVersion(HomeActivity.this), uuid,
							p + "", p_id, c_id,
							new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {

								@Override
								public void onTaskStart() {
									Message m = new Message();
									m.what = START;
									handler.sendMessage(m);
								}

								@Override
								public void onTaskFinish(
										HashMap<String, Object> params) {
									hashMap = params;
									// Any rstcode other than "1" is a failure. rsttext is shown,
									// with a generic message when it is empty or the text "null".
									if (!hashMap.get("rstcode").equals("1")) {
										if (TextUtils.isEmpty((String) hashMap
												.get("rsttext"))
												|| hashMap.get("rsttext")
														.equals("null")) {
											result_text = "获取数据失败，请稍后重试";
										} else {
											result_text = (String) hashMap
													.get("rsttext");
										}
										Message m = new Message();
										m.what = NOTDATA;
										handler.sendMessage(m);
									} else {
										if (array != null) {
											array.clear();
											array = null;
										}
										// Incremented before the handler sees SUCCESS, so the
										// first success after a reset sees count == 1.
										++count;
										array = (ArrayList<HomeBean>) hashMap
												.get("array");
										Message m = new Message();
										m.what = SUCCESS;
										handler.sendMessage(m);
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				// The first success after a reset builds the adapter over list. Later successes
				// append to the same list and notify that adapter.
				if (count == 1) {
					for (int i = 0; i < array.size(); i++) {
						list.add(array.get(i));
					}
					adapter = new MainGridAdapter(HomeActivity.this, list,
							"home");
					home_gv.setAdapter(adapter);
				} else {
					for (int i = 0; i < array.size(); i++) {
						list.add(array.get(i));
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						// Ends only the pull that started this request.
						if (k == 0) {
							mPullToRefreshView.onFooterRefreshComplete();
						}
						if (k == 1) {
							mPullToRefreshView.onHeaderRefreshComplete();
						}
					}
				}
				break;
			case NOTDATA:
				stopProgressDialog();
				// Only a pull-up asks for a page past 1: the next one asks for that page again.
				if (p > 1) {
					p--;
				}
				NewToast.makeText(HomeActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case FAIL:
				stopProgressDialog();
				if (p > 1) {
					p--;
				}
				NewToast.makeText(HomeActivity.this, R.drawable.fail,
						"获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case START:
				// The dialog appears only for the first load after a reset, not for pull
				// refreshes.
				if (count == 0) {
					startProgressDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	private void startProgressDialog() {
		mProgressDialog = Util.createLoadingDialog(HomeActivity.this);
		mProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}


	public void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_goback:
			Intent intent = new Intent(HomeActivity.this, CityActivity.class);
			startActivityForResult(intent, 100);
			break;

		case R.id.home_iv:
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			status = 0;
			// Resetting count makes the next success show the dialog and rebuild the adapter.
			count = 0;
			k = 0;
			p = 1;
			if (array != null) {
				array.clear();
				array = null;
			}
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getData();
			break;
		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		status = 1;
		// Only resultCode 20 carries a province. The new p_id filters every later request, while
		// c_id is left unchanged.
		if (data == null) {
			NewToast.makeText(HomeActivity.this, R.drawable.fail, "选择城市失败",
					Toast.LENGTH_SHORT).show();
		} else if (resultCode == 20) {
			String name = data.getStringExtra("p_name");
			p_id = data.getStringExtra("p_id");
			title_back_tv.setText(name);
			p = 1;
			count = 0;
			k = 0;
			if (array != null) {
				array.clear();
				array = null;
			}
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getData();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next page is requested and its rows are appended to list.
		p = p + 1;
		k = 0;
		getData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// list is cleared and page 1 reloaded. count is not reset, so the existing adapter is
		// notified instead of rebuilt.
		p = 1;
		k = 1;
		if (array != null) {
			array.clear();
			array = null;
		}
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getData();
	}
}
