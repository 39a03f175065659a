package com.quavinia.control.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.activity.SelectActivity;
import com.quavinia.control.activity.UserDetailActivity;
import com.quavinia.control.adapter.LoveAdapter;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.control.view.xListView.XListView;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.engine.SearchEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search results screen. Each request asks for page p with the current filters; the results are
 * appended to data, which backs the list adapter.
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	LoveAdapter adapter;
	private int p = 1;

	private String provinceid = "", cityid = "", age_start = "", age_end = "",
			marry = "", height_start = "", height_end = "", money_start = "",
			house = "", degree = "";//搜爱需要添加的参数变量

	private TextView title_back_tv, id_title_name;
	private XListView love_list;
	private RelativeLayout titlebar_goback, titlebar_right;
	private TextView home_iv;

	private final int LISTSUCCESS = 7;// 显示列表

	private final int LISTNOTDATA = 8;// 获取数据为空

	private final int LISTFAIL = 9;// 获取列表失败

	private final int LISTSTART = 10;// 开始加载

	private HashMap<String, Object> listMap;

	private String result_text;

	private String uuid;

	private Dialog mProgressDialog;

	private ArrayList<HomeBean> array;

	/**
	 * Counts successful responses since the last reset. 0 means nothing has loaded yet, and 1
	 * means the first page has just arrived.
	 */
	private int key = 0;

	private ArrayList<HomeBean> data = new ArrayList<HomeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.searchlove);

		MyLoveApplication.getInstance().addActivity(this);

		// "0" is sent as the uuid when none has been stored.
		uuid = getSharedPreferences("mylove", MODE_PRIVATE).getString("uuid", "0");

		findView();

		getDatas();
		
	}

	private void findView() {
		love_list = (XListView) findViewById(R.id.love_list);
		titlebar_goback = (RelativeLayout) findViewById(R.id.titlebar_goback);
		titlebar_right = (RelativeLayout) findViewById(R.id.titlebar_right);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		home_iv = (TextView) findViewById(R.id.home_iv);
		
		home_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the search again from page 1 with the current filters.
				p=1;
				key=0;
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getDatas();
			}
		});
		titlebar_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this,
						SelectActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		
		love_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SearchActivity.this,
						UserDetailActivity.class);
				intent.putExtra("tuid", data.get(arg2).getId());
				intent.putExtra("from", "");
				startActivity(intent);

			}
		});
		title_back_tv.setText("征友要求");
		id_title_name.setText("搜爱");
		titlebar_right.setVisibility(View.VISIBLE);

		love_list.setPullLoadEnable(true);

		love_list.setPullRefreshEnable(true);

		love_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				love_list.setRefreshTime(Util.getDate2());
				p = 1;
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				key = 0;
				getDatas();
			}

			@Override
			public void onLoadMore() {
				p++;
				getDatas();

			}
		});
		// The list reports positions one past the matching index in data, so one is subtracted
		// before the lookup.
		love_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(SearchActivity.this,
						UserDetailActivity.class);
				intent.putExtra("tuid", data.get(position - 1).getId());
				intent.putExtra("from", "");
				startActivity(intent);
			}
		});

	}

	private void getDatas() {

		if (!ConnectionUtil.isConnected(this)) {
			NewToast.makeText(this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT)
					.show();
			// No request and no callback: the pull that asked ends here.
			if (p > 1) {
				p--;
			}
			love_list.stopLoadMore();
			love_list.stopRefresh();
		} else {
			SearchEngine.getInstance().getLoveInfos(Util.getAppid(this),
					Util.getVersion(this), uuid, p + "", provinceid, cityid,
					age_start, age_end, marry, height_start, height_end,
					money_start, house, degree,

					new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {

						// 任务开始时条用，可以设置进度条的显示
						@Override
						public void onTaskStart() {

							Message msg = new Message();
							msg.what = LISTSTART;
							handler.sendMessage(msg);

						}

						// 任务完成后回调该方法，要刷新界面等方法需要在UI线程执行，所以此处使用消息处理
						@Override
						public void onTaskFinish(
								HashMap<String, Object> params) {

							listMap = params;

							// Any rstcode other than "1" counts as a failure. An empty or literal
							// "null" rsttext falls back to the generic message.
							if (!listMap.get("rstcode").equals("1")) {

								String rsttext = (String) listMap.get("rsttext");

								if (TextUtils.isEmpty(rsttext)
										|| rsttext.equals("null")) {
									result_text = "获取数据失败，请稍后重试";
								} else {
									result_text = (String) listMap
											.get("rsttext");
								}

								Message msg = new Message();
								msg.what = LISTNOTDATA;
								handler.sendMessage(msg);

							} else {
								// The previous page's list has already been copied into data, so
								// it can be dropped here.
								if (array != null) {
									array.clear();
									array = null;
								}
								// Incremented before the message is posted, so the handler sees 1
								// only on the first successful page after a reset.
								key++;

								array = (ArrayList<HomeBean>) listMap
										.get("array");

								Message message = new Message();
								message.what = LISTSUCCESS;
								handler.sendMessage(message);

							}

						}

						// 执行任务时发生异常回调该方法
						@Override
						public void onTaskError() {
							// 因为要刷新界面操作所以发送消息
							Message msg = new Message();
							msg.what = LISTFAIL;
							handler.sendMessage(msg);
						}
					});
		}

	}

	/**
	 * The engine callbacks are posted here so that the list and dialog are changed on the thread
	 * that created this handler, the main thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LISTSTART:
				// The blocking dialog is shown only for the first load. Refresh and load-more rely
				// on the list's own indicators instead.
				if (key == 0) {

					startProgressDialog();
				}

				break;
			case LISTSUCCESS:
				stopProgressDialog();

				// On the first page the adapter is created and attached. Later pages only append
				// to data and notify the existing adapter.
				if (key == 1) {
					for (int i = 0; i < array.size(); i++) {
						data.add(array.get(i));
					}
					
					adapter = new LoveAdapter(SearchActivity.this, data);
					love_list.setAdapter(adapter);
					
				} else {

					for (int i = 0; i < array.size(); i++) {
						data.add(array.get(i));
					}
					if (adapter == null) {
						break;
					}
					adapter.notifyDataSetChanged();

				}
				love_list.stopLoadMore();
				love_list.stopRefresh();
				break;
			case LISTNOTDATA:
				stopProgressDialog();
				// Only a load-more asks for a page past 1: the next one asks for that page again.
				if (p > 1) {
					p--;
				}

				love_list.stopLoadMore();
				love_list.stopRefresh();

				NewToast.makeText(SearchActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			case LISTFAIL:

				stopProgressDialog();
				if (p > 1) {
					p--;
				}

				love_list.stopLoadMore();
				love_list.stopRefresh();

				NewToast.makeText(SearchActivity.this, R.drawable.fail,
						"获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;

			}
		}

	};

	/** 显示加载提示 **/
	private void startProgressDialog() {
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}

	/** 移除加载提示 **/
	private void stopProgressDialog() {
		// Clears the reference so a second call does nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_goback:
			Intent intent = new Intent(SearchActivity.this,
					SelectActivity.class);
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismissed here so the dialog does not outlive its window.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// A null intent means SelectActivity returned no filters, and the current results stay.
		if (intent != null) {
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			// getStringExtra gives null for any extra that was not set. cityid, marry and house
			// keep their earlier values.
			provinceid = intent.getStringExtra("provinceid");
			age_start = intent.getStringExtra("age_start");
			age_end = intent.getStringExtra("age_end");
			height_start = intent.getStringExtra("height_start");
			height_end = intent.getStringExtra("height_end");
			money_start = intent.getStringExtra("money_start");
			degree = intent.getStringExtra("degree");
			// New filters restart paging at page 1 and bring the loading dialog back.
			p = 1;
			key = 0;
			data.clear();

			getDatas();
		}
	}
}
