/*
 * Runs one purchase. onCreate reads the stored uuid and the product extras, fills a list header
 * with the product image, name and price, and requests the pay types. Tapping a type sends an
 * order request. When the order succeeds, the handler routes it by the type's id to the card page,
 * the web payment page, or a serial-number request followed by the UnionPay plugin. Engine
 * callbacks touch no views: they store result_text, array or the id and post a message code to
 * handler, which shows or hides the loading dialog and acts on the main thread. The plugin's
 * outcome returns through onActivityResult as a toast.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.adapter.PayAdapter;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.PayTypeBean;
import com.quavinia.model.engine.BuyEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付：上面是商品和金额，下面是支付方式。点一种方式先生成订单，再按方式交给对应的支付页面
 */
public class MyPayActivity extends Activity {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv, id_title_name, mypay_product, mypay_money;
	private ImageView mypay_iv;
	private ListView pay_list;

	// type: "1"爱币/鲜花 "2"包月 "3"VIP
	private String uuid, type, time, money, pic, product, result_text, id;
	private ArrayList<PayTypeBean> array;
	private PayTypeBean payBean;// 选中的支付方式
	private HashMap<String, Object> hashMap;

	/**
	 * START opens the loading dialog; every other code closes it first and then shows a result or
	 * moves to the next step.
	 */
	private final int SUCCESS = 0;// 支付方式获取成功
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;
	private final int PAYSUCCESS = 4;// 订单生成成功
	private final int PAYNOTDATA = 5;
	private final int PAYFAIL = 6;
	private final int TNSUCCESS = 7;// 银联流水号获取成功

	private Dialog mProgressDialog;

	/**
	 * The handler is created on the main thread with the activity, so callbacks that post here get
	 * their UI work done on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				pay_list.setAdapter(new PayAdapter(MyPayActivity.this, array));
				break;
			// The callback sets result_text before sending these codes, so the toast shows the
			// server's message or the fallback text.
			case NOTDATA:
			case PAYNOTDATA:
				stopProgressDialog();
				NewToast.makeText(MyPayActivity.this, R.drawable.fail, result_text, Toast.LENGTH_SHORT).show();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(MyPayActivity.this, R.drawable.fail, "获取支付方式失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case PAYFAIL:
				stopProgressDialog();
				NewToast.makeText(MyPayActivity.this, R.drawable.fail, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case START:
				startProgressDialog();
				break;
			case PAYSUCCESS:
				stopProgressDialog();
				// The order number is kept in the field because getTn reads it from there, not
				// from the message.
				id = (String) msg.obj;
				if (payBean.getId().equals("2")) {// 点卡
					Intent intent = new Intent(MyPayActivity.this, OuFeiPayActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				} else if (payBean.getId().equals("5")) {// 网页支付
					Intent intent = new Intent(MyPayActivity.this, EBaoActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("money", money);
					startActivity(intent);
				} else {// 银联
					// The dialog was closed at the top of this case; getTn's callback sends START
					// again, so a new dialog covers the serial-number request.
					getTn();
				}
				break;
			case TNSUCCESS:
				stopProgressDialog();
				// msg.obj is the serial number that idCallBack took from the reply's id entry.
				pay((String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay);
		MyLoveApplication.getInstance().addActivity(this);
		// A missing uuid is sent to the server as an empty string.
		SharedPreferences sp = getSharedPreferences("mylove", Context.MODE_PRIVATE);
		uuid = sp.getString("uuid", "");
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		time = intent.getStringExtra("time");
		money = intent.getStringExtra("money");
		pic = intent.getStringExtra("pic");
		product = intent.getStringExtra("typename");
		findView();
		getPayType();
	}

	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		pay_list = (ListView) findViewById(R.id.pay_list);
		// The header is selectable=false, so taps on it do not reach the item listener and cannot
		// be taken as a pay type.
		View top = LayoutInflater.from(this).inflate(R.layout.mypaytop, null);
		mypay_iv = (ImageView) top.findViewById(R.id.mypay_iv);
		mypay_product = (TextView) top.findViewById(R.id.mypay_product);
		mypay_money = (TextView) top.findViewById(R.id.mypay_money);
		pay_list.addHeaderView(top, null, false);

		title_back_tv.setText("返回");
		id_title_name.setText("支付");
		// 包月和鲜花不带图片和名称
		if ("vip".equals(pic)) {
			mypay_iv.setImageResource(R.drawable.vip);
		} else if ("ab".equals(pic)) {
			mypay_iv.setImageResource(R.drawable.ab);
		} else if ("2".equals(type)) {
			mypay_iv.setImageResource(R.drawable.month);
		} else {
			mypay_iv.setImageResource(R.drawable.flower);
		}
		if (TextUtils.isEmpty(product)) {
			// Example: with no typename extra, type "2" and time "3" give "3个月包月服务". Any other
			// type gives "鲜花".
			product = "2".equals(type) ? time + "个月包月服务" : "鲜花";
		}
		mypay_product.setText(product);
		// Example: money "30" shows "30元"; a missing or empty amount leaves the text blank.
		mypay_money.setText(TextUtils.isEmpty(money) ? "" : money + "元");

		titlebar_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pay_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// 列表有头部，按位置从列表取
				payBean = (PayTypeBean) parent.getItemAtPosition(position);
				getPayInfo();
			}
		});
	}

	/**
	 * 获取支付方式，只列出能接着支付的：1银联 2点卡 5网页（支付宝没有接入）
	 */
	private void getPayType() {
		// When offline, no request is made and the list keeps only its header.
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		BuyEngine.getInstance().getBuyType(Util.getAppid(getApplicationContext()), Util.getVersion(getApplicationContext()),
				uuid, new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {
					public void onTaskStart() {
						handler.sendEmptyMessage(START);
					}

					public void onTaskFinish(HashMap<String, Object> params) {
						hashMap = params;
						// Any rstcode other than "1" is a server-side refusal. A rsttext that is
						// empty or the literal "null" falls back to the default message.
						if (!hashMap.get("rstcode").equals("1")) {
							if (!TextUtils.isEmpty((String) hashMap.get("rsttext")) && !hashMap.get("rsttext").equals("null")) {
								result_text = (String) hashMap.get("rsttext");
							} else {
								result_text = "获取支付方式失败，请稍后重试";
							}
							handler.sendEmptyMessage(NOTDATA);
						} else {
							// A fresh list is built on each success and keeps only ids 1, 2 and 5.
							// A missing array gives an empty list of types.
							array = new ArrayList<PayTypeBean>();
							ArrayList<PayTypeBean> list = (ArrayList<PayTypeBean>) hashMap.get("array");
							if (list != null) {
								for (PayTypeBean bean : list) {
									if (bean.getId().equals("1") || bean.getId().equals("2") || bean.getId().equals("5")) {
										array.add(bean);
									}
								}
							}
							handler.sendEmptyMessage(SUCCESS);
						}
					}

					public void onTaskError() {
						handler.sendEmptyMessage(FAIL);
					}
				});
	}

	/**
	 * 生成订单
	 */
	private void getPayInfo() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(this, R.drawable.cone, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// The chosen type's id goes with the product data, and a successful reply is posted as
		// PAYSUCCESS carrying the order number.
		BuyEngine.getInstance().getBuyId(Util.getAppid(getApplicationContext()), Util.getVersion(getApplicationContext()),
				uuid, type, money, time, payBean.getId(), idCallBack(PAYSUCCESS));
	}

	/**
	 * 获取银联支付的流水号
	 */
	private void getTn() {
		// This uses the order id saved in PAYSUCCESS. The reply is posted as TNSUCCESS with the
		// serial number.
		BuyEngine.getInstance().getTn(Util.getAppid(getApplicationContext()), Util.getVersion(getApplicationContext()),
				uuid, id, product, money, idCallBack(TNSUCCESS));
	}

	/**
	 * 订单号和流水号都在返回的id里，成功时带着它发success
	 */
	private BaseStrategyHandler.ICallBack<HashMap<String, String>> idCallBack(final int success) {
		// One callback serves both requests: a refusal posts PAYNOTDATA, a task error posts
		// PAYFAIL, and success posts the given code with the reply's id.
		return new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {
			public void onTaskStart() {
				handler.sendEmptyMessage(START);
			}

			public void onTaskFinish(HashMap<String, String> map) {
				if (!map.get("rstcode").equals("1")) {
					if (!TextUtils.isEmpty(map.get("rsttext")) && !map.get("rsttext").equals("null")) {
						result_text = map.get("rsttext");
					} else {
						result_text = "操作失败，请稍后重试";
					}
					handler.sendEmptyMessage(PAYNOTDATA);
				} else {
					handler.obtainMessage(success, map.get("id")).sendToTarget();
				}
			}

			public void onTaskError() {
				handler.sendEmptyMessage(PAYFAIL);
			}
		};
	}

	// 银联支付
	private void pay(String tn) {
		String serverMode = "01";
		int ret = UPPayAssistEx.startPay(MyPayActivity.this, null, null, tn, serverMode);
		if (ret == -1) {// 支付插件未安装
			UPPayAssistEx.installUPPayPlugin(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data shows nothing.
		if (data == null) {
			return;
		}
		// Only success, fail and cancel (in any letter case) show a toast; any other value is
		// ignored.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			NewToast.makeText(MyPayActivity.this, R.drawable.suc, "支付成功", Toast.LENGTH_SHORT).show();
		} else if (str.equalsIgnoreCase("fail")) {
			NewToast.makeText(MyPayActivity.this, R.drawable.fail, "支付失败", Toast.LENGTH_SHORT).show();
		} else if (str.equalsIgnoreCase("cancel")) {
			NewToast.makeText(MyPayActivity.this, R.drawable.fail, "取消支付", Toast.LENGTH_SHORT).show();
		}
	}

	private void startProgressDialog() {
		// Each START builds a new dialog and keeps it in mProgressDialog, which stop and onDestroy
		// dismiss.
		mProgressDialog = Util.createLoadingDialog(this);
		mProgressDialog.show();
	}

	private void stopProgressDialog() {
		// Clearing the field makes a second stop, or onDestroy after a stop, do nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This closes a dialog still showing when the activity is destroyed during a request.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
