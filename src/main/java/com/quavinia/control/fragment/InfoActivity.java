/*
 * Lists the entries returned by InfosEngine.getChatList for the stored uuid and opens ChatActivity
 * for the tapped one. getData runs in every onStart, so the list reloads each time the screen
 * comes back into view. The engine callback posts START, SUCCESS, NOTDATA or FAIL to handler. That
 * handler shows or dismisses the loading dialog and, on success, sets a fresh InfoAdapter.
 * Otherwise it shows a toast with the server text or a fixed message. There is no paging: each
 * success replaces the whole list.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.activity.ChatActivity;
import com.quavinia.control.adapter.InfoAdapter;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.engine.InfosEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的情书
 */
public class InfoActivity extends Activity{
	private TextView  id_title_name;
	/**
	 * A missing uuid is read as "0" and sent with each request.
	 */
	private String uuid,result_text;
	private ListView info_list;
	private RelativeLayout titlebar_goback,titlebar_right;
	private HashMap<String, Object> hashMap;
	/**
	 * Replaced by each successful response and handed straight to a new InfoAdapter.
	 */
	private ArrayList<HomeBean> array;
	private final int SUCCESS = 0, NOTDATA = 1, FAIL = 2, START = 3;
	private Dialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.info);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences sp = getSharedPreferences("mylove", Context.MODE_PRIVATE);
		uuid = sp.getString("uuid", "0");
		findView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Fetching here rather than in onCreate reloads the list every time the activity becomes
		// visible, including on return from ChatActivity.
		getData();
	}
	
	private void findView(){
		id_title_name=(TextView) findViewById(R.id.id_title_name);
		info_list=(ListView) findViewById(R.id.info_list);
		titlebar_goback = (RelativeLayout) findViewById(R.id.titlebar_goback);
		titlebar_right = (RelativeLayout) findViewById(R.id.titlebar_right);
		id_title_name.setText("我的情书");
		titlebar_right.setVisibility(View.GONE);
		info_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// The clicked position indexes the adapter shown, which keeps the list of the last
				// success that had one. The bean id is passed as tuid.
				HomeBean bean=(HomeBean) arg0.getAdapter().getItem(arg2);
				if(InfoActivity.this!=null){
				Intent intent=new Intent(InfoActivity.this,ChatActivity.class);
				intent.putExtra("tuid", bean.getId());
				startActivity(intent);
				}
			}
		});
	}
	
	private void getData() {
		if(this==null){
			return;
		}
		if (!ConnectionUtil.isConnected(this)) {
			NewToast.makeText(this, R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
     	InfosEngine.getInstance().getChatList(Util.getAppid(this),Util.getVersion(this), uuid, new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {
			
			@Override
			public void onTaskStart() {
				Message msg = new Message();
				msg.what = START;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onTaskFinish(HashMap<String, Object> params) {
				hashMap = params;
				// As on the home screen, only rstcode "1" is success. Otherwise rsttext is shown,
				// unless it is empty or the literal "null", and then a fixed message replaces it.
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
					// A response without an "array" entry leaves this null, and SUCCESS then keeps
					// the adapter already shown.
					array = (ArrayList<HomeBean>) hashMap.get("array");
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
	 * Created without a looper argument, so handleMessage runs on the thread that built the
	 * activity, where the views can be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				if(array!=null&&InfoActivity.this!=null){
					// A new adapter on each success replaces the whole list instead of appending
					// to it.
					InfoAdapter adapter=new InfoAdapter(InfoActivity.this, array);
					info_list.setAdapter(adapter);
				}
				break;
			case NOTDATA:
				stopProgressDialog();
				if(InfoActivity.this!=null){
				NewToast.makeText(InfoActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT)
						.show();
				}
				break;
			case FAIL:
				stopProgressDialog();
				if(InfoActivity.this!=null){
				NewToast.makeText(InfoActivity.this, R.drawable.fail, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				}
				break;
			case START:
				// Unlike the home screen, every fetch shows the dialog, since each onStart reloads
				// from scratch.
				startProgressDialog();
				break;
			}
		}
	};
	
	/**
	 * 开启加载中提示
	 */
	private void startProgressDialog() {
		if(this!=null){
		// A fetch still running when the screen starts again has a dialog of its own: it goes first.
		stopProgressDialog();
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
		}
	}
	
	/**
	 * 关闭加载中提示
	 */
	private void stopProgressDialog() {
		// Setting the field to null after dismissing lets SUCCESS, NOTDATA and FAIL all call this
		// without checking first.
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
}
