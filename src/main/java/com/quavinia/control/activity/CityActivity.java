/*
 * Lets the user pick a province or city and returns it to the caller with result code 20 and the
 * extras p_id and p_name. getCityData parses area.xml from assets on a worker thread into array
 * and cHashMap, copies both to Util, and fills the list on SUCCESS. A list tap returns its
 * ProvinceBean directly, and the all button returns "全国" with an empty id. Hot-city buttons and a
 * located name go through findId, which searches array on another thread and reports through
 * FINDSUCCESS. Worker threads and the location listener write shared fields and post message
 * codes, so handler updates the dialog, toasts and result.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quavinia.R;
import com.quavinia.control.adapter.CityListAdapter;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NoScrollListview;
import com.quavinia.model.bean.CityBean;
import com.quavinia.model.bean.ProvinceBean;
import com.quavinia.model.parser.CityParser;
import com.quavinia.utils.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CityActivity extends Activity implements OnClickListener {

	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name, city_bj_tv, city_sh_tv,
			city_sz_tv, city_wh_tv, city_cs_tv, all, city_location_tv;
	private NoScrollListview mNoScrollListview;
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;
	private final int FINDSUCCESS = 4;
	private Dialog mProgressDialog;
	/**
	 * Written by the findId worker and read by the FINDSUCCESS branch; p_id stays null until a
	 * name matches.
	 */
	private String p_name = null, p_id = null;
	/**
	 * Set by the getCityData worker; until it is non-empty, findId does nothing and the list has
	 * no adapter.
	 */
	private ArrayList<ProvinceBean> array;
	private HashMap<String, ArrayList<CityBean>> cHashMap;
	/**
	 * Created anew on each tap of the location view and stopped in onDestroy.
	 */
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private final int LOCATIONSUCCESS = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.city);
		MyLoveApplication.getInstance().addActivity(this);
		findView();
		setListener();
		getCityData();
	}

	private void findView() {

		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		mNoScrollListview = (NoScrollListview) findViewById(R.id.city_lv);
		city_location_tv = (TextView) findViewById(R.id.city_location_tv);
		city_bj_tv = (TextView) findViewById(R.id.city_bj_tv);
		city_sh_tv = (TextView) findViewById(R.id.city_sh_tv);
		city_sz_tv = (TextView) findViewById(R.id.city_sz_tv);
		city_wh_tv = (TextView) findViewById(R.id.city_wh_tv);
		city_cs_tv = (TextView) findViewById(R.id.city_cs_tv);
		all = (TextView) findViewById(R.id.all);

		title_back_tv.setText("返回");
		id_title_name.setText("选择城市");

		mNoScrollListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// The position indexes array directly because the adapter set on SUCCESS is built
				// from that same list.
				ProvinceBean pBean = array.get(position);
				data.putExtra("p_id", pBean.getP_id());
				data.putExtra("p_name", pBean.getP_name());
				// Result code 20 is used on every path that hands a selection back; the back
				// control finishes with no result set.
				setResult(20, data);
				finish();
			}
		});
	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		city_location_tv.setOnClickListener(this);
		city_bj_tv.setOnClickListener(this);
		city_sh_tv.setOnClickListener(this);
		city_sz_tv.setOnClickListener(this);
		city_wh_tv.setOnClickListener(this);
		city_cs_tv.setOnClickListener(this);
		all.setOnClickListener(this);
	}

	private void getCityName() {
		Message msg = new Message();
		msg.what = START;
		handler.sendMessage(msg);
		// START shows the loading dialog until the first location callback posts LOCATIONSUCCESS.
		// A client from an earlier tap is stopped first, as onDestroy stops only the last one.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();
		mLocationClient.start();
	}

	@Override
	public void onDestroy() {
		// Stops the last client so no further location callbacks reach this activity once it is
		// destroyed.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPriority(2); // 设置网络优先
		option.setPriority(1); // 设置GPS优先
		option.setPoiNumber(10); // 最多返回POI个数
		option.disableCache(true); // 禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// LOCATIONSUCCESS is posted on every callback, success or not, so the loading dialog
			// opened by getCityName closes either way.
			Message msg = new Message();
			msg.what = LOCATIONSUCCESS;
			handler.sendMessage(msg);
			// An empty city counts as a failed fix, whatever the province value holds.
			if (TextUtils.isEmpty(location.getCity())) {
				Toast.makeText(CityActivity.this, "定位失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The text up to the last "省" is kept, e.g. "湖北省" becomes "湖北". The city branch
				// shows and looks up the city name cut at its last "市" instead, e.g. "北京市" becomes
				// "北京", or whole when it has none. The shortened name is then matched in findId.
				if (location.getProvince().contains("省")) {
					city_location_tv.setText(location.getProvince().substring(
							0, location.getProvince().lastIndexOf("省")));
					showLocationDialog(location.getProvince().substring(0,
							location.getProvince().lastIndexOf("省")));
				} else {
					String city = location.getCity();
					if (city.contains("市")) {
						city = city.substring(0, city.lastIndexOf("市"));
					}
					city_location_tv.setText(city);
					showLocationDialog(city);
				}
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/**
	 * Does nothing, not even a toast, while the province list is not loaded or is empty.
	 */
	private void findId(final String name) {
		if (array != null && array.size() != 0) {
			Message msg = new Message();
			msg.what = START;
			handler.sendMessage(msg);
			new Thread() {
				public void run() {
					// Walks provinces in order and stops at the first whose name equals the
					// argument exactly, leaving p_name and p_id set from that entry. For example,
					// a name of "湖北" matches only an entry named exactly "湖北", not "湖北省".
					for (int i = 0; i < cHashMap.size(); i++) {
						ProvinceBean pBean = array.get(i);
						p_name = pBean.getP_name();
						if (name.equals(p_name)) {
							p_id = pBean.getP_id();
							break;
						}
					}

					// FINDSUCCESS is posted whether or not a match was found; the handler tells
					// the two cases apart by p_id.
					Message msg = new Message();
					msg.what = FINDSUCCESS;
					handler.sendMessage(msg);
				}
			}.start();
		}

	}

	private void getCityData() {
		Message msg = new Message();
		msg.what = START;
		handler.sendMessage(msg);
		new Thread() {
			public void run() {
				super.run();
				// Any Throwable, including a missing asset or a failed cast of the parser output,
				// is reported as FAIL and does not end the app.
				AssetManager assets = getAssets();
				InputStream input;
				try {
					input = assets.open("area.xml");
					HashMap<String, Object> hashMap = CityParser.getData(input);
					// The parser result is a map: its "province" entry holds the list, and its
					// "city" entry maps keys to city lists. Both are cast without checks.
					array = (ArrayList<ProvinceBean>) hashMap.get("province");
					cHashMap = (HashMap<String, ArrayList<CityBean>>) hashMap
							.get("city");
					// A null or empty province list reports NOTDATA, and Util keeps whatever it
					// held before.
					if (array == null || array.size() == 0) {
						Message msg = new Message();
						msg.what = NOTDATA;
						handler.sendMessage(msg);
					} else {
						// Copies the parsed data into Util's static fields, so it stays reachable
						// through Util after this activity ends.
						Util.array = array;
						Util.cHashMap = cHashMap;
						Message msg = new Message();
						msg.what = SUCCESS;
						handler.sendMessage(msg);
					}

				} catch (Throwable e) {
					Message msg = new Message();
					msg.what = FAIL;
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

	private Handler handler = new Handler() {
		// Runs on the thread that created the activity, so the parsing and search workers never
		// touch views directly; every code except START closes the loading dialog.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				CityListAdapter adapter = new CityListAdapter(
						CityActivity.this, array);
				mNoScrollListview.setAdapter(adapter);
				break;

			case NOTDATA:
				stopProgressDialog();
				Toast.makeText(CityActivity.this, "城市列表数据为空",
						Toast.LENGTH_SHORT).show();

				break;

			case FAIL:
				stopProgressDialog();
				Toast.makeText(CityActivity.this, "加载城市列表数据失败",
						Toast.LENGTH_SHORT).show();

				break;

			case START:
				startProgressDialog();
				break;

			case FINDSUCCESS:
				stopProgressDialog();
				// A null p_id means no province name has matched, so the screen stays open with a
				// failure toast.
				if (p_id == null) {
					Toast.makeText(CityActivity.this, "城市选择失败",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent data = new Intent();
					data.putExtra("p_name", p_name);
					data.putExtra("p_id", p_id);
					setResult(20, data);
					finish();

				}
				break;

			case LOCATIONSUCCESS:
				stopProgressDialog();
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.titlebar_goback:
			finish();
			break;

		case R.id.city_location_tv:
			getCityName();
			break;

		case R.id.all:
			// The all option returns "全国" with an empty p_id rather than a null one.
			Intent data2 = new Intent();
			data2.putExtra("p_name", "全国");
			data2.putExtra("p_id", "");
			setResult(20, data2);
			finish();
			break;
		case R.id.city_bj_tv:
			findId(city_bj_tv.getText().toString().trim());
			break;

		case R.id.city_sh_tv:
			findId(city_sh_tv.getText().toString().trim());
			break;

		case R.id.city_sz_tv:
			findId(city_sz_tv.getText().toString().trim());
			break;

		case R.id.city_wh_tv:
			findId(city_wh_tv.getText().toString().trim());
			break;

		case R.id.city_cs_tv:
			findId(city_cs_tv.getText().toString().trim());
			break;
		}
	}

	private void showLocationDialog(String name) {

		View v = LayoutInflater.from(this).inflate(R.layout.location, null);
		// The content view is set on the window after show(), replacing the AlertDialog's default
		// layout; a tap outside closes it with no selection made.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(v);
		TextView notice_name = (TextView) v.findViewById(R.id.notice_name);
		notice_name.setText("您目前所在城市：" + name);
		v.findViewById(R.id.dialog_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Confirming runs findId with the shortened name shown in the dialog,
						// which on a match returns it as the result.
						findId(name);
					}
				});
	}


	private void startProgressDialog() {
		// One loading dialog at a time: a second START (another tap) replaces the first.
		stopProgressDialog();
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	
}
