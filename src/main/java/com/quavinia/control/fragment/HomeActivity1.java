/*
 * Shows a paged list of home entries for a chosen region, fetched through HomeEngine, with
 * pull-to-refresh and load-more on an XListView. Each getData call sends the page p and the region
 * p_id. The engine callback posts START, SUCCESS, NOTDATA or FAIL to handler, which updates the
 * shared list and adapter and stops the pull indicators. list backs the adapter: it is cleared
 * before a refresh, a city change or a home_iv reload, and each success appends one page to it.
 * count decides whether a success builds a new adapter and whether START shows a loading dialog.
 * The region picked in CityActivity is saved to preferences, so later launches start with it.
 */
package com.quavinia.control.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.activity.CityActivity;
import com.quavinia.control.adapter.HomeAdapter;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.control.view.xListView.XListView;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页
 */
public class HomeActivity1 extends Activity implements View.OnClickListener{
	private RelativeLayout titlebar_goback,titlebar_right;
	private TextView id_title_name,home_iv,title_back_tv;
	private String uuid,m,result_text;
	private XListView home_gv;
	HomeAdapter adapter;
	/**
	 * Page number sent to the server. It starts at 1, goes back to 1 on refresh, city change or a
	 * home_iv click, goes up by one for each load-more and back down when that load-more fails.
	 */
	private int p=1;
	private String c_id="";
	private String p_id="";
	String name;
	private Dialog mProgressDialog;
	SharedPreferences.Editor et;
	private int k=0;//判断上拉和下拉
	private HashMap<String, Object> hashMap;
	/**
	 * Holds only the page from the latest successful response; handler copies its items into list,
	 * which is what the adapter shows.
	 */
	private ArrayList<HomeBean> array;
	/**
	 * Reset to 0 only by a home_iv click and a city change, not by pull-to-refresh, so a refresh
	 * reuses the existing adapter and shows no loading dialog.
	 */
	private int count=0;//成功加载的次数，为1时创建适配器
	private final int SUCCESS = 0, NOTDATA = 1, FAIL = 2, START = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.home1);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences sp = getSharedPreferences("mylove", Context.MODE_PRIVATE);
		et = sp.edit();
		// A missing uuid is sent as "0". p_id prefers set_id, which a city choice stores, and
		// falls back to p_id when that is empty.
		uuid = sp.getString("uuid", "0");
		name=sp.getString("set_name", "设置城市");
		p_id=sp.getString("set_id", "");
		if(TextUtils.isEmpty(p_id)){
			p_id=sp.getString("p_id", "");
		}
		// findView issues the first request, so uuid and p_id must already be read above it.
		findView();
		setListener();
	}
	
	private void findView(){
		titlebar_goback = (RelativeLayout) findViewById(R.id.titlebar_goback);
		titlebar_right = (RelativeLayout) findViewById(R.id.titlebar_right);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		home_iv = (TextView) findViewById(R.id.home_iv);
		home_gv = (XListView) findViewById(R.id.home_gv);
		title_back_tv.setText(name);
		id_title_name.setText("首页");
		titlebar_goback.setOnClickListener(this);
		titlebar_right.setVisibility(View.VISIBLE);
		home_iv.setOnClickListener(this);
		home_gv.setPullLoadEnable(true);
		home_gv.setPullRefreshEnable(true);
		home_gv.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				//下拉刷新
				home_gv.setRefreshTime(Util.getDate2());
				// count is left as it is, so this refresh's success appends into the just-cleared
				// list through the existing adapter rather than building a new one.
				p=1;
				k=1;
				if(array!=null){
					array.clear();
					array=null;
				}
				// list is the adapter's backing list; clearing it and notifying right away empties
				// the screen before the first page comes back.
				list.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				getData();
			}
			
			@Override
			public void onLoadMore() {
				//上拉加载更多
				p++;
				k=0;
				getData();
			}
		});
		getData();
	}
		
	private void setListener(){
	}
	
	private ArrayList<HomeBean> list = new ArrayList<HomeBean>();
	private void getData() {
		// When offline, no request is made and no callback runs, so the pull indicators are
		// stopped and a load-more's page is given back here.
		if (!ConnectionUtil.isConnected(HomeActivity1.this)) {
			NewToast.makeText(HomeActivity1.this, R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			// Example: page 1 is shown, a pull-up sets p to 2, and the device is offline, so p
			// returns to 1 and the next pull-up asks for page 2 again.
			if(p>1){
				p--;
			}
			home_gv.stopLoadMore();
			home_gv.stopRefresh();
			return;
		}
     	HomeEngine.getInstance().getListDatas(Util.getAppid(HomeActivity1.this),Util.getVersion(HomeActivity1.this), uuid, p+"", p_id, c_id, new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {
			
			@Override
			public void onTaskStart() {
				Message msg = new Message();
				msg.what = START;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onTaskFinish(HashMap<String, Object> params) {
				hashMap = params;
				// Only rstcode "1" counts as success. Any other code shows rsttext, unless it is
				// empty or the literal text "null", in which case a fixed message is used.
				if (!hashMap.get("rstcode").equals("1")) {
					if (TextUtils.isEmpty((String) hashMap
							.get("rsttext"))
							|| hashMap.get("rsttext").equals("null")) {
						result_text = "获取数据失败，请稍后重试";
					} else {
						result_text = (String) hashMap
								.get("rsttext");
					}
					Message msg = new Message();
					msg.what = NOTDATA;
					handler.sendMessage(msg);
				} else {
					// The old page's items were already copied into list, so clearing array leaves
					// the rows on screen untouched.
					if(array!=null){
						array.clear();
						array=null;
					}
					count++;
					array=(ArrayList<HomeBean>) hashMap.get("array");
					Message msg = new Message();
					msg.what = SUCCESS;
					handler.sendMessage(msg);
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
	
	/**
	 * Built without a looper argument, this Handler binds to the thread that creates the activity,
	 * so every UI update below runs on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				// The first success after a reset wraps list in a new adapter. Later successes
				// only append to list and notify the adapter.
				if(count==1){
					for(int i=0;i<array.size();i++){
						list.add(array.get(i));
					}
					adapter = new HomeAdapter(HomeActivity1.this, list,"home");
					home_gv.setAdapter(adapter);
				}else{
					for(int i=0;i<array.size();i++){
						list.add(array.get(i));
					}
					if(adapter==null){
						break;
					}
					adapter.notifyDataSetChanged();
				}
				home_gv.stopLoadMore();
				home_gv.stopRefresh();
				break;
			case NOTDATA:
				stopProgressDialog();
				// Only a load-more asks for a page past 1: the next one asks for that page again.
				if(p>1){
					p--;
				}
				home_gv.stopLoadMore();
				home_gv.stopRefresh();
				NewToast.makeText(HomeActivity1.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog();
				if(p>1){
					p--;
				}
				home_gv.stopLoadMore();
				home_gv.stopRefresh();
				NewToast.makeText(HomeActivity1.this, R.drawable.fail, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case START:
				// Only a load before any success gets the dialog; refresh and load-more rely on
				// the XListView's own header and footer indicators.
				if(count==0){
					startProgressDialog();
				}
				break;
			}
		}
	};
	
	/**
	 * 开启加载中提示
	 */
	private void startProgressDialog() {
		mProgressDialog = Util.createLoadingDialog(HomeActivity1.this);
		mProgressDialog.show();
	}
	
	/**
	 * 关闭加载中提示
	 */
	private void stopProgressDialog() {
		// Setting the field to null after dismissing makes repeated calls harmless, since every
		// handler branch but START calls this.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing so it does not outlive the activity's window.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_goback:
			Intent intent=new Intent(HomeActivity1.this,CityActivity.class);
			// The result comes back through onActivityResult, which checks only resultCode, not
			// this request code 100.
			startActivityForResult(intent, 100);
			break;
		case R.id.home_iv:
			// Resets everything a city change resets, so the next success builds a fresh adapter
			// and the loading dialog shows again.
			count=0;
			k=0;
			p=1;
			if(array!=null){
				array.clear();
				array=null;
			}
			list.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			getData();
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return without an Intent, such as leaving the city screen with back, shows the
		// failure toast.
		if(data==null){
			NewToast.makeText(HomeActivity1.this, R.drawable.fail, "选择城市失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only result code 20 carries a choice, with its extras p_name and p_id.
		if(resultCode==20){
			String name=data.getStringExtra("p_name");
			p_id=data.getStringExtra("p_id");
			title_back_tv.setText(name);
			// Saved under set_id and set_name, which onCreate reads first on the next launch.
			et.putString("set_id", p_id);
			et.putString("set_name", name);
			et.commit();
			p=1;
			count=0;
			k=0;
			if(array!=null){
				array.clear();
				array=null;
			}
			list.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			getData();
		}
	}
}
