/*
 * Shows the signed-in user's VIP, monthly-plan and flower balances and sends purchase taps on to
 * payment screens. onCreate reads the stored uuid and account, binds the views, wires the buttons
 * to onClick and calls getInfo. The network callback in getInfo stores the reply in fields and
 * posts a message code to handler, which runs on the main thread, opens or closes the loading
 * dialog and, on SUCCESS, fills the views from bean. onClick reads bean too, so VIP purchases are
 * refused until that fetch has succeeded; result_text and bean are the state shared between the
 * callbacks and handler.
 */
package com.quavinia.control.activity;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.VipBean;
import com.quavinia.model.engine.BuyEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

public class AccountActivity extends Activity implements OnClickListener {
	
	private LinearLayout titlebar_goback;
	private TextView title_back_tv;
	private TextView id_title_name;
	
	private TextView month_server;//包月
	private LinearLayout account_month_ll;
	private TextView month_one;
	private TextView month_three;
	private TextView month_six;
	private TextView month_telv;
	
	private TextView flower_count;
	private TextView flower_one;
	private TextView flower_two;
	private TextView flower_three;
	
	private TextView vip_count;//会员
	private TextView month_count;
	private TextView vip_server;
	private TextView vip_one;
	private TextView vip_three;
	private TextView vip_six;
	private TextView vip_telv;
	private LinearLayout account_vip_ll;
	private TextView vip_dec;
	private TextView vip_tv1;
	private TextView vip_tv2;
	private TextView vip_tv3;
	private TextView vip_tv4;
	
	private TextView vip_tv11;
	private TextView vip_tv22;
	private TextView vip_tv33;
	private TextView vip_tv44;
    
    private TextView account_tv;
	
	/**
	 * Message codes for the account fetch in getInfo; handler switches on msg.what to choose the
	 * UI reaction.
	 */
	private final int SUCCESS = 0;//数据获取成功
	private final int NOTDATA = 1;//接口返回值不为1
	private final int FAIL = 2;//网络异常
	private final int START = 3;//开始任务
	
	private final int PAYSUCCESS = 4;//数据获取成功
	private final int PAYNOTDATA = 5;//接口返回值不为1
	private final int PAYFAIL = 6;//网络异常
	
	private Dialog mProgressDialog;
	private String uuid;
	private String account;
	/**
	 * Written by a callback just before it posts NOTDATA or PAYNOTDATA, so handler can toast it;
	 * holds the server's rsttext or a fixed fallback.
	 */
	private String result_text;//返回提示框
	private HashMap<String, Object> hashMap;
	HashMap<String,String> map;
	/**
	 * Stays null until getInfo gets a reply whose rstcode is "1"; both handler's SUCCESS case and
	 * the VIP click cases test it before use.
	 */
	VipBean bean;
	
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account);
		MyLoveApplication.getInstance().addActivity(this);
		// Both values default to "0" when nothing is stored, so in that case the request sends "0"
		// as uuid and account_tv shows "0".
		SharedPreferences sp = getSharedPreferences("mylove", MODE_PRIVATE);
		uuid = sp.getString("uuid", "0");
		account = sp.getString("account", "0");
		// Order matters: views must be bound before listeners are set on them, and getInfo runs
		// last because its reply is drawn into those views.
		findView();
		setListener();
		getInfo();
	}
	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		
		month_server = (TextView) findViewById(R.id.month_server);
		account_month_ll = (LinearLayout) findViewById(R.id.account_month_ll);
		month_one = (TextView) findViewById(R.id.month_one);
		month_three = (TextView) findViewById(R.id.month_three);
		month_six = (TextView) findViewById(R.id.month_six);
		month_telv = (TextView) findViewById(R.id.month_telv);
		
		flower_count = (TextView) findViewById(R.id.flower_count);
		flower_one = (TextView) findViewById(R.id.flower_one);
		flower_two = (TextView) findViewById(R.id.flower_two);
		flower_three = (TextView) findViewById(R.id.flower_three);
		
		vip_count = (TextView) findViewById(R.id.vip_count);
		month_count = (TextView) findViewById(R.id.month_count);
		vip_server = (TextView) findViewById(R.id.vip_server);
		vip_one = (TextView) findViewById(R.id.vip_one);
		vip_three = (TextView) findViewById(R.id.vip_three);
		vip_six = (TextView) findViewById(R.id.vip_six);
		vip_telv = (TextView) findViewById(R.id.vip_telv);
		account_vip_ll = (LinearLayout) findViewById(R.id.account_vip_ll);
		vip_dec = (TextView) findViewById(R.id.vip_dec);
		vip_tv1 = (TextView) findViewById(R.id.vip_tv1);
		vip_tv2 = (TextView) findViewById(R.id.vip_tv2);
		vip_tv3 = (TextView) findViewById(R.id.vip_tv3);
		vip_tv4 = (TextView) findViewById(R.id.vip_tv4);
		vip_tv11 = (TextView) findViewById(R.id.vip_tv11);
		vip_tv22 = (TextView) findViewById(R.id.vip_tv22);
		vip_tv33 = (TextView) findViewById(R.id.vip_tv33);
		vip_tv44 = (TextView) findViewById(R.id.vip_tv44);
		
		account_tv = (TextView) findViewById(R.id.account_tv);
		title_back_tv.setText("返回");
		id_title_name.setText("VIP会员服务");
		// Uses account read in onCreate, so findView must stay after those preference reads.
		account_tv.setText(account);
		
	}
	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		month_one.setOnClickListener(this);
		month_three.setOnClickListener(this);
		month_six.setOnClickListener(this);
		month_telv.setOnClickListener(this);
		flower_one.setOnClickListener(this);
		flower_two.setOnClickListener(this);
		flower_three.setOnClickListener(this);
		vip_one.setOnClickListener(this);
		vip_three.setOnClickListener(this);
		vip_six.setOnClickListener(this);
		vip_telv.setOnClickListener(this);
	}
	/**
	 * Builds the price labels from bean, e.g. a vip3total of "50" gives "3个月50元" and a vip3 of
	 * "0.5" gives "（0.5元/天）". Only called from handler's SUCCESS case after the null check on
	 * bean.
	 */
	private void update(){
		vip_dec.setText(bean.getChargeVip());
		vip_tv1.setText("1个月"+bean.getVip1total()+"元");
		vip_tv2.setText("3个月"+bean.getVip3total()+"元");
		vip_tv3.setText("6个月"+bean.getVip6total()+"元");
		vip_tv4.setText("12个月"+bean.getVip12total()+"元");
		vip_tv11.setText("（"+bean.getVip1()+"元/天）");
		vip_tv22.setText("（"+bean.getVip3()+"元/天）");
		vip_tv33.setText("（"+bean.getVip6()+"元/天）");
		vip_tv44.setText("（"+bean.getVip12()+"元/天）");
        
	}
	private void getInfo() {
		// When offline only a toast is shown: no request is sent, no message is posted, and bean
		// keeps its current value.
		if(!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(this,R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
	    } else {
	    	MineEngine.getInstance().getVipInfo(Util.getAppid(getApplicationContext()), Util.getVersion(getApplicationContext()),
	    			uuid, new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {
					// Posting START makes handler open the loading dialog on the main thread
					// instead of touching views from the callback.
					public void onTaskStart() {
						Message msg = new Message();
						msg.what = START;
						handler.sendMessage(msg);
					}
					public void onTaskFinish(HashMap<String, Object> params) {
						hashMap = params;
						// Only rstcode "1" counts as success. On any other code, an empty rsttext
						// or the literal text "null" is replaced by the fallback message.
						if(!hashMap.get("rstcode").equals("1")) {
							if(!TextUtils.isEmpty((String) hashMap.get("rsttext")) && !hashMap.get("rsttext").equals("null")) {
								result_text = (String) hashMap.get("rsttext");
							}else {
								result_text = "登陆操作失败，请稍后重试";
							}
							Message msg = new Message();
							msg.what = NOTDATA;
							handler.sendMessage(msg);
						} else {
							// bean is assigned before SUCCESS is posted, so handler always sees
							// the new object when it runs.
							bean = (VipBean) hashMap.get("bean");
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
	}
	
	private void getPayInfo(String type,String money,String paytype) {
		if(!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(this,R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
	    } else {
	    	BuyEngine.getInstance().getBuyId(Util.getAppid(getApplicationContext()), Util.getVersion(getApplicationContext()),
	    			uuid, type,money,"",paytype,new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {
					public void onTaskStart() {
						Message msg = new Message();
						msg.what = START;
						handler.sendMessage(msg);
					}
					public void onTaskFinish(HashMap<String, String> params) {
						map = params;
						if(!map.get("rstcode").equals("1")) {
							if(!TextUtils.isEmpty((String) map.get("rsttext")) && !map.get("rsttext").equals("null")) {
								result_text = (String) map.get("rsttext");
							}else {
								result_text = "操作失败，请稍后重试";
							}
							Message msg = new Message();
							msg.what = PAYNOTDATA;
							handler.sendMessage(msg);
						} else {
							id=map.get("id");
							Message msg = new Message();
							msg.what = PAYSUCCESS;
							handler.sendMessage(msg);
						}
					}
					@Override
					public void onTaskError() {
						Message msg = new Message();
						msg.what = PAYFAIL;
						handler.sendMessage(msg);
					}
	    	});
	    }
	}
	//支付
		 private void pay(String tn){
			 String serverMode ="01";
			   int ret = UPPayAssistEx.startPay(AccountActivity.this, null, null, tn, serverMode);
			   if(ret == -1){//支付插件未安装
			      UPPayAssistEx.installUPPayPlugin(this);
			   }
			 }
			 @Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   // With no result data nothing is shown.
		   if(data == null){
		      return;
		   }
		    // Each of success, fail and cancel (case ignored) gets its own toast; any other
		    // pay_result value shows nothing.
		    String str = data.getExtras().getString("pay_result");
		     if(str.equalsIgnoreCase("success")){
		       NewToast.makeText(AccountActivity.this, R.drawable.suc, "支付成功", Toast.LENGTH_SHORT).show();
		    }else if(str.equalsIgnoreCase("fail")){
		    	NewToast.makeText(AccountActivity.this, R.drawable.fail, "支付失败", Toast.LENGTH_SHORT).show();
		    }else if(str.equalsIgnoreCase("cancel")){
		    	NewToast.makeText(AccountActivity.this, R.drawable.fail, "取消支付", Toast.LENGTH_SHORT).show();
		    }
		}
	private void startProgressDialog(){
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}
	private  void stopProgressDialog(){
		// Clearing the field after dismissing makes a second call, such as from onDestroy after a
		// result message, do nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.titlebar_goback:
			finish();
			break;
        // The four monthly-plan buttons pass the month count as text in "time" and "type" "2";
        // unlike the VIP cases they pass no price and need no bean.
        case R.id.month_one:
		intent = new Intent(this, MyPayActivity.class);
		intent.putExtra("time", "1");
		intent.putExtra("type", "2");
		startActivity(intent);
			break;
        case R.id.month_three:
    		intent = new Intent(this, MyPayActivity.class);
    		intent.putExtra("time", "3");
    		intent.putExtra("type", "2");
    		startActivity(intent);
			break;
        case R.id.month_six:
    		intent = new Intent(this, MyPayActivity.class);
    		intent.putExtra("time", "6");
    		intent.putExtra("type", "2");
    		startActivity(intent);
			break;
        case R.id.month_telv:
    		intent = new Intent(this, MyPayActivity.class);
    		intent.putExtra("time", "12");
    		intent.putExtra("type", "2");
    		startActivity(intent);
			break;
        case R.id.flower_one:
        case R.id.flower_two:
        case R.id.flower_three:
    		// Flowers are the coins: each flower button opens the coin packages.
    		intent = new Intent(this, AbActivity.class);
    		startActivity(intent);
			break;
        case R.id.vip_one:
            // bean is null when the account fetch has not finished, failed, or was skipped while
            // offline; the click then stops here.
            if(bean==null){
            	NewToast.makeText(this, R.drawable.fail, "支付信息不完整稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // A status of "1" means the package can be bought; any other value blocks the
            // purchase.
            if(!bean.getVip1Status().equals("1")){
            	NewToast.makeText(this, R.drawable.fail, "此服务暂时关闭", Toast.LENGTH_SHORT).show();
            	return;
            }
    		// money carries the same total shown in vip_tv1, and typename is the label for the
    		// chosen package; "type" "3" is what every VIP case sends.
    		intent = new Intent(this, MyPayActivity.class);
    		intent.putExtra("time", "1");
    		intent.putExtra("type", "3");
    		intent.putExtra("money", bean.getVip1total());
    		intent.putExtra("pic", "vip");
    		intent.putExtra("typename", "1个月vip会员");    		
    		startActivity(intent);
			// Appends a record after the screen is launched, in the form tag@date#, e.g. "vip1@"
			// followed by the date from Util.getDate1() and "#".
			MyLoveApplication.sb_detail.append("vip1@"+Util.getDate1()+"#");
			break;
        // Same flow as vip_one, using the 3-month status and total.
        case R.id.vip_three:
            if(bean==null){
            	NewToast.makeText(this, R.drawable.fail, "支付信息不完整稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            if(!bean.getVip3Status().equals("1")){
            	NewToast.makeText(this, R.drawable.fail, "此服务暂时关闭", Toast.LENGTH_SHORT).show();
            	return;
            }
    		intent = new Intent(this, MyPayActivity.class);
    		intent.putExtra("time", "3");
    		intent.putExtra("type", "3");
    		intent.putExtra("money", bean.getVip3total());
    		intent.putExtra("pic", "vip");
    		intent.putExtra("typename", "3个月vip会员");    		
    		startActivity(intent);
			MyLoveApplication.sb_detail.append("vip3@"+Util.getDate1()+"#");
			break;
        // Same flow as vip_one, using the 6-month status and total.
        case R.id.vip_six:
            if(bean==null){
            	NewToast.makeText(this, R.drawable.fail, "支付信息不完整稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            if(!bean.getVip6Status().equals("1")){
            	NewToast.makeText(this, R.drawable.fail, "此服务暂时关闭", Toast.LENGTH_SHORT).show();
            	return;
            }
    		intent = new Intent(this, MyPayActivity.class);
    		intent.putExtra("time", "6");
    		intent.putExtra("type", "3");
    		intent.putExtra("money", bean.getVip6total());
    		intent.putExtra("pic", "vip");
    		intent.putExtra("typename", "6个月vip会员");    		
    		startActivity(intent);
			MyLoveApplication.sb_detail.append("vip6@"+Util.getDate1()+"#");
			break;
        // Same flow as vip_one, using the 12-month status and total.
        case R.id.vip_telv:
            if(bean==null){
            	NewToast.makeText(this, R.drawable.fail, "支付信息不完整稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            if(!bean.getVip12Status().equals("1")){
            	NewToast.makeText(this, R.drawable.fail, "此服务暂时关闭", Toast.LENGTH_SHORT).show();
            	return;
            }
    		intent = new Intent(this, MyPayActivity.class);
    		intent.putExtra("time", "12");
    		intent.putExtra("type", "3");
    		intent.putExtra("money", bean.getVip12total());
    		intent.putExtra("pic", "vip");
    		intent.putExtra("typename", "12个月vip会员");    		
    		startActivity(intent);
			MyLoveApplication.sb_detail.append("vip12@"+Util.getDate1()+"#");
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there. Every result code closes
	 * the dialog opened by START.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PAYSUCCESS:
				stopProgressDialog();
				pay(id);
				break;
			case PAYNOTDATA:
				stopProgressDialog();
				NewToast.makeText(AccountActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
				break;
			case PAYFAIL:
				stopProgressDialog();
				NewToast.makeText(AccountActivity.this, R.drawable.fail, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			// For isMonth and isVIP alike, "1" shows the detail block with its remaining count and
			// hides the offer text; any other value does the reverse.
			case SUCCESS : 
				stopProgressDialog();
				// With a null bean only the dialog is closed and the views keep their layout
				// defaults.
				if(bean!=null){
					if(bean.getIsMonth().equals("1")){//包月
						month_server.setVisibility(View.GONE);
						account_month_ll.setVisibility(View.VISIBLE);
						// An empty or literal "null" remaining count is shown as "0".
						if(!TextUtils.isEmpty(bean.getMonthLeft()) && !bean.getMonthLeft().equals("null")) {
							month_count.setText(bean.getMonthLeft());
						}else{
							month_count.setText("0");
						}
					}else{
						month_server.setVisibility(View.VISIBLE);
						account_month_ll.setVisibility(View.GONE);
					}
					if(bean.getIsVIP().equals("1")){//VIP
						vip_server.setVisibility(View.GONE);
						account_vip_ll.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(bean.getVipLeft()) && !bean.getVipLeft().equals("null")) {
							vip_count.setText(bean.getVipLeft());
						}else{
							vip_count.setText("0");
						}
					}else{
						vip_server.setVisibility(View.VISIBLE);
						account_vip_ll.setVisibility(View.GONE);
					}
					// Same rule for the flower total: empty or "null" is displayed as "0".
					if(!TextUtils.isEmpty(bean.getFlowerTotal()) && !bean.getFlowerTotal().equals("null")) {
						flower_count.setText(bean.getFlowerTotal());
					}else{
						flower_count.setText("0");
					}
					// Runs last so the VIP price labels are filled only after the visibility
					// choices above.
					update();
				}
				break;
			case NOTDATA:
				stopProgressDialog();
					NewToast.makeText(AccountActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(AccountActivity.this, R.drawable.fail, "获取账户信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case START :
				startProgressDialog();
				break;
			default:
				break;
			}
		}	
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window when a request is
		// still running at destroy time.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
