package com.quavinia.control.base;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quavinia.model.bean.CityBean;
import com.quavinia.model.bean.ProvinceBean;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.MainInfoEngine;
import com.quavinia.model.parser.CityParser;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.ImageCacheUtil;
import com.quavinia.utils.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyLoveApplication extends Application{
	
	private List<Activity> mList = new LinkedList<Activity>();
	private static MyLoveApplication instance;
	
	public static StringBuffer sb_detail = new StringBuffer();
	public ArrayList<Integer> array = new ArrayList<Integer>();
	public ArrayList<String> list = new ArrayList<String>();
	// 存放市所有数据的hashmap
	public static HashMap<String, ArrayList<CityBean>> cHashMap;
	// 全部省份数组
	public static ArrayList<ProvinceBean> parray;
	
	public static String imei = null;
	public static String imsi = null;
	String uuid;
	private final int SUCCESS = 0;
	private final int LOCATIONSUCCESS = 1;
	
	private final int FINDSUCCESS = 2;
	
	private String location_str = "";
	
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	private String p_id;
	private String c_id;
	private String cname = "";
	private StringBuilder sb = new StringBuilder();
	static int count = 0;
	SharedPreferences.Editor et;
	
	/**
	 * Messages are handled in order on this handler's thread. SUCCESS starts location once city
	 * data exists, LOCATIONSUCCESS maps the city name to ids, and FINDSUCCESS stores the ids for
	 * the next report.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				mLocationClient = new LocationClient(MyLoveApplication.this);// 声明LocationClient类
				mLocationClient.registerLocationListener(myListener);// 注册监听函数
				setLocationOption();//设置百度地图参数
				mLocationClient.start();
				break;
			case LOCATIONSUCCESS:
				findId(cname);
				break;
			case FINDSUCCESS:
				// The ids are written as p_id#c_id!. For example, ids 3 and 41 give "3#41!".
				location_str = new StringBuilder().append(p_id).append("#")
						.append(c_id).append("!").toString();
				break;
			}
		}
	};

	public static MyLoveApplication getInstance() {
		if (instance == null) {
			instance = new MyLoveApplication();
		}
		return instance;
	}

	public void onCreate() {
		super.onCreate();
		instance = this;
		CrashHandler crashHandler = CrashHandler.getInstance();  
        crashHandler.init(getApplicationContext()); 
        ImageCacheUtil.init(this);
		// The timer's first run is immediate and on its own thread, so the install record appended
		// below may go out in the first report or a later one.
		startReportTimer(); // 定时上报统计信息
		getCityData(); // 获取城市数据
		imei = getImei(); // 获取手机imei号 设备id
		imsi = getImsi(); // 用户id
		// 创建一个SharedPreferences接口对象
		SharedPreferences sp = getSharedPreferences("mylove",
				MODE_PRIVATE);
		et = sp.edit();
		// 获取自定义变量isInstall，判断是否首次安装
		boolean install_status = sp.getBoolean("isInstall", true);
		// 判断程序如果是第一次启动，记录安装时间
		if (install_status) {
			// Each entry ends with "#", so several events can queue in sb_detail until the next
			// timer run.
			sb_detail.append("install@" + Util.getDate1() + "#");
			// 保存安装标记
			et.putBoolean("isInstall", false);
			et.commit();
		}
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void exit() {
		try {
			// Every registered activity is finished, and System.exit(0) in finally ends the
			// process even if finishing throws.
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * 获取城市区域信息
	 */
	private void getCityData() {
		// Parsing runs off the main thread. Location starts only if at least one province was
		// parsed, and any error is swallowed, so location is never started.
		new Thread() {
			public void run() {
				super.run();
				AssetManager assets = getAssets();
				try {
					InputStream input = assets.open("area.xml");
					HashMap<String, Object> hashMap = CityParser.getData(input);
					parray = (ArrayList<ProvinceBean>) hashMap.get("province");
					cHashMap = (HashMap<String, ArrayList<CityBean>>) hashMap
							.get("city");
					if (parray != null && parray.size() != 0) {
						Message msg = new Message();
						msg.what = SUCCESS;
						handler.sendMessage(msg);
					}
				} catch (Throwable e) {
				}
			}
		}.start();
	}
	
	/**
	 * 设置百度定位参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPriority(2); // 设置定位优先级
		option.setPoiNumber(10); // 最多返回POI个数
		option.disableCache(true); // 禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * 根据城市名称找出城市id
	 * @param cityName
	 */
	private void findId(final String cityName) {
		// Without province data, or with a city name found in none of them, FINDSUCCESS is never
		// sent, so location_str keeps its earlier value.
		if (parray != null && parray.size() != 0) {
			new Thread() {
				public void run() {
					search: for (int i = 0; i < cHashMap.size(); i++) {
						ProvinceBean pBean = parray.get(i);
						p_id = pBean.getP_id();
						ArrayList<CityBean> array = cHashMap.get(p_id);
						int flag = 0;
						for (int k = 0; k < array.size(); k++) {
							CityBean cBean = array.get(k);
							if (cityName.equals(cBean.getC_name())) {
								c_id = cBean.getC_id();
								flag = 1;
								break;
							}
						}
						// Only the province where the city was found is saved and reported; a city
						// found nowhere leaves both as they were.
						if (flag == 1) {
							et.putString("p_id", p_id);
							et.commit();
							Message msg = new Message();
							msg.what = FINDSUCCESS;
							handler.sendMessage(msg);
							break search;
						}
					}
				}
			}.start();
		}
	}

	/**
	 * 百度定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes without a city name are ignored.
			if (TextUtils.isEmpty(location.getCity())) {
			} else {
				String city = location.getCity();
				// 去掉末尾的"市"，名称中没有时保留原名
				int end = city.lastIndexOf("市");
				cname = end >= 0 ? city.substring(0, end) : city;
				Message msg = new Message();
				msg.what = LOCATIONSUCCESS;
				handler.sendMessage(msg);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	/**
	 * Sends the report built in sb. The callback ignores every result.
	 */
	private void postLocationInfo() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			
		} else {
			MainInfoEngine
					.getInstance()
					.postInfo(Util.getAppid(getApplicationContext()),
							Util.getVersion(getApplicationContext()), uuid, sb.toString(),
							new BaseStrategyHandler.ICallBack<RegistBean>() {
								@Override
								public void onTaskStart() {
								}

								@Override
								public void onTaskFinish(RegistBean params) {
								}

								@Override
								public void onTaskError() {
								}
							});
		}
	}
	/**
	 * 每10秒把定位和统计信息上报一次
	 */
	private void startReportTimer() {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("mylove", MODE_PRIVATE);
				uuid = sp.getString("uuid", "");
				// Nothing is sent while no events are queued. The prefix is "#!" when no city was
				// resolved, giving e.g. "#!install@...#".
				if (!TextUtils.isEmpty(sb_detail)) {
					sb.delete(0, sb.length());
					if (TextUtils.isEmpty(location_str)) {
						location_str = "#!";
					}
					// Copy and clear hold sb_detail's lock, so an event appended meanwhile waits
					// for the next run. Events are cleared once copied, so events taken while
					// offline are dropped, because postLocationInfo sends nothing without a
					// connection.
					synchronized (sb_detail) {
						sb = sb.append(location_str).append(sb_detail.toString());
						sb_detail.delete(0, sb_detail.length());
					}
					postLocationInfo();
				}
			}
		};
		// Runs every 10 s for the life of the process.
		timer.schedule(timerTask, 0l, 10 * 1000);
	}
	
	/**
	 * 获得手机id imei
	 */
	public String getImei() {
		return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
	}

	// 获得手机的用户id
	public String getImsi() {
		return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getSubscriberId();
	}
}
