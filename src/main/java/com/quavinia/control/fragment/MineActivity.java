/*
 * Shows the signed-in user's profile screen and lets the user replace the avatar photo. Each time
 * the screen starts, the profile and a photo list are fetched and drawn. For a new avatar, a
 * gallery pick or camera shot is size-checked, decoded and encoded to a string, then sent in two
 * requests: postData uploads it and returns a url, and postDataAgain sends that url, after which
 * the new url is shown and stored in preferences. Network callbacks fill shared fields and then
 * post a message code to the handler, which reads those fields, closes the matching progress
 * dialog and updates the views.
 */
package com.quavinia.control.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.activity.AbActivity;
import com.quavinia.control.activity.AccountActivity;
import com.quavinia.control.activity.AuthActivity;
import com.quavinia.control.activity.BasicInfoActivity;
import com.quavinia.control.activity.MoreInfoActivity;
import com.quavinia.control.activity.MyPicsActivity;
import com.quavinia.control.activity.SelectActivity;
import com.quavinia.control.activity.SetActivity;
import com.quavinia.control.activity.UserDetailActivity;
import com.quavinia.control.adapter.MinePicsAdapter;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.bean.MyInfoBean;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.ImageUtils;
import com.quavinia.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is the single click listener for every profile view wired in setListener, and
 * onClick tells them apart by view id.
 */
public class MineActivity extends Activity implements OnClickListener {


	private Button cancle_bt;
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Only a file name, resolved against the external storage root. It is kept in the saved state
	 * so the camera result can still find the file after recreation.
	 */
	private String picTempUri;
	private RelativeLayout titlebar_goback,titlebar_right;
	private TextView id_title_name;
	private ImageView home_iv;
	private Button take_pic,get_pic;
	private Bitmap bitmap;
	/**
	 * Last response map from either upload step; each callback assigns it before reading rstcode,
	 * rsttext and url from it.
	 */
	private HashMap<String, String> hashMap;
	private String result_text;
	private String url;
	private String uuid;
	private ImageView maine_top_iv;
	private TextView mine_top_name_tv;
	private TextView mine_top_des_tv;
	private TextView mine_top_flower_tv;
	private LinearLayout mine_top_name_ll;
	private LinearLayout mine_top_des_ll;
	private LinearLayout mine_top_flower_ll;
	private ImageView mine_money_vip;
	private ImageView mine_realname;
	private ImageView mine_phone;
	private ImageView mine_money_basic;
	private ImageView mine_money_all;
	private LinearLayout mine_top_vip_ll;
	private LinearLayout ll1;
	/**
	 * Raw response of the profile fetch; bean and array3 are taken from its "bean" and "list3"
	 * entries.
	 */
	private HashMap<String, Object> map;
	/**
	 * Gallery data, set only on a successful profile fetch and read both by the gallery click
	 * listener and by the adapter update.
	 */
	private ArrayList<HomeBean> array3;
	MinePicsAdapter adapter;
	private Gallery mine_see_gallery;
	private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8;
	private MyInfoBean bean;
	private String url1;
	private String str;
	private String result_text1;
	private TextView mine_top_vip_tv;
	private Dialog mProgressDialog;
	private Dialog mProgressDialog1;
	private Dialog mProgressDialog2;
	/**
	 * Handler message codes in three groups: 0 to 3 for the photo upload, 4 to 6 and 11 for the
	 * profile fetch, and 7 to 10 for the second avatar request. Each group opens and closes its
	 * own progress dialog.
	 */
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;
	private final int INFOSUCCESS = 4;
	private final int INFONOTDATA = 5;
	private final int INFOFAIL = 6;
	private final int AGAINSUCCESS = 7;
	private final int AGAINSTART = 8;
	private final int AGAINNOTDATA = 9;
	private final int AGAINFAIL = 10;
	private final int INFOSTART = 11;
	/**
	 * Camera request code; the gallery pick uses request code 0, and onActivityResult tells the
	 * two apart by these values.
	 */
	private final int RESULT_TAKEPICTURE_CODE = 112;
	/**
	 * The no-argument Handler uses the looper of the thread that creates the activity, so the
	 * views are touched there even though the engine callbacks fill the fields first.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				// The first upload only returns a url. Sending it on through postDataAgain is what
				// actually sets the avatar.
				postDataAgain(url);
				break;
			case NOTDATA:
				stopProgressDialog();
				if(MineActivity.this!=null){
					NewToast.makeText(MineActivity.this, R.drawable.fail, result_text,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case FAIL:
				stopProgressDialog();
				if(MineActivity.this!=null){
					NewToast.makeText(MineActivity.this, R.drawable.fail, "上传图片失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case START:
				startProgressDialog();
				break;
			case INFOSUCCESS:
				stopProgressDialog2();
				updateUI();
				// An empty or missing list hides the gallery and shows the ll1 placeholder
				// instead.
				if(array3==null||array3.size()==0||MineActivity.this==null){
					mine_see_gallery.setVisibility(View.GONE);
					ll1.setVisibility(View.VISIBLE);
				}else{
					mine_see_gallery.setVisibility(View.VISIBLE);
					ll1.setVisibility(View.GONE);
					adapter.setData(array3);
					adapter.notifyDataSetChanged();
				}
				
				break;
			case INFONOTDATA:
				stopProgressDialog2();
				if(MineActivity.this!=null){
					NewToast.makeText(MineActivity.this, R.drawable.fail, result_text,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case INFOFAIL:
				stopProgressDialog2();
				if(MineActivity.this!=null){
					NewToast.makeText(MineActivity.this, R.drawable.fail, "获取信息失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case AGAINSUCCESS:
				stopProgressDialog1();
				// url1 was stored by the postDataAgain callback just before this message was sent.
				getImgFromService(maine_top_iv,url1);
				// The new avatar url is saved under "face_url" in the same "mylove" preferences
				// file that holds "uuid".
				SharedPreferences sp = getSharedPreferences("mylove", MODE_PRIVATE);
				Editor et = sp.edit();
				et.putString("face_url", url1);
				et.commit();
				break;
			case AGAINSTART:
				startProgressDialog1();
				break;
			case AGAINNOTDATA:
				stopProgressDialog1();
				if(MineActivity.this!=null){
					NewToast.makeText(MineActivity.this, R.drawable.fail, result_text1,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case AGAINFAIL:
				stopProgressDialog1();
				if(MineActivity.this!=null){
					NewToast.makeText(MineActivity.this, R.drawable.fail, "设置头像失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case INFOSTART:
				startProgressDialog2();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences sp = getSharedPreferences("mylove", MODE_PRIVATE);
		// Falls back to "0" when no uuid is stored; this value goes into every request made from
		// this screen.
		uuid = sp.getString("uuid", "0");
		if (savedInstanceState != null) {
			// Restores the camera file name, since the activity can be recreated while the camera
			// app is in front.
			picTempUri = savedInstanceState.getString("picTempUri");
		}
		findView();
	}

	/**
	 * Keeps the camera's file name, so its result can be read after the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picTempUri", picTempUri);
	}

	private void findView() {
		titlebar_goback = (RelativeLayout) findViewById(R.id.titlebar_goback);
		titlebar_right = (RelativeLayout) findViewById(R.id.titlebar_right);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		home_iv = (ImageView) findViewById(R.id.home_iv);
		maine_top_iv = (ImageView) findViewById(R.id.maine_top_iv);
		mine_top_name_tv = (TextView) findViewById(R.id.mine_top_name_tv);
		mine_top_des_tv = (TextView) findViewById(R.id.mine_top_des_tv);
		mine_top_flower_tv = (TextView) findViewById(R.id.mine_top_flower_tv);
		mine_top_name_ll = (LinearLayout) findViewById(R.id.mine_top_name_ll);
		mine_top_des_ll = (LinearLayout) findViewById(R.id.mine_top_des_ll);
		mine_top_flower_ll = (LinearLayout) findViewById(R.id.mine_top_flower_ll);
		mine_top_vip_ll = (LinearLayout) findViewById(R.id.mine_top_vip_ll);
		mine_top_vip_tv = (TextView) findViewById(R.id.mine_top_vip_tv);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		mine_money_vip = (ImageView) findViewById(R.id.mine_money_vip);
		mine_realname = (ImageView) findViewById(R.id.mine_realname);
		mine_phone = (ImageView) findViewById(R.id.mine_phone);
		mine_money_basic = (ImageView) findViewById(R.id.mine_money_basic);
		mine_money_all = (ImageView) findViewById(R.id.mine_money_all);
		mine_see_gallery = (Gallery) findViewById(R.id.mine_see_gallery);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv8 = (TextView) findViewById(R.id.tv8);
		// setFlags replaces the whole paint flag set, so these two views draw with only the
		// underline flag on.
		tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		titlebar_goback.setVisibility(View.GONE);
		titlebar_right.setVisibility(View.VISIBLE);
		mine_see_gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes array3 directly, which stays in step because INFOSUCCESS
				// hands this same list to the adapter.
				HomeBean bean = array3.get(arg2);
				if(MineActivity.this!=null){
					Intent intent = new Intent(MineActivity.this,UserDetailActivity.class);
					intent.putExtra("tuid", bean.getId());
					intent.putExtra("from", "");
					startActivity(intent);
				}
				
			}
		});
		// The adapter starts empty and gets its list only when a profile fetch succeeds.
		setListener();
		if(MineActivity.this!=null){
			adapter = new MinePicsAdapter(this);
			mine_see_gallery.setAdapter(adapter);
		}

	}
	@Override
	public void onStart() {
		super.onStart();
		// The profile is fetched again on every start, so changes made in the screens opened from
		// here show up on return.
		getInfo();
	}
	/**
	 * Fills the title and header from bean. When bean is still null, only the title is set.
	 */
	private void updateUI() {
		id_title_name.setText("我的空间");
		if(bean!=null){
			getImgFromService(maine_top_iv, bean.getFaceurl());
			mine_top_name_tv.setText(bean.getNickname());
			// getFull is shown as a percentage, and an empty treasure value is shown as 0.
			mine_top_des_tv.setText(bean.getFull()+"%");
			if(TextUtils.isEmpty(bean.getTreasure())){
				mine_top_flower_tv.setText("0爱币");
			}else{
				mine_top_flower_tv.setText(bean.getTreasure()+"爱币");
			}
			// For the phone, real-name and VIP flags the value "2" selects the first icon; for the
			// extinfo and baseinfo flags the value "1" does. Any other value selects the icon
			// whose name ends in an underscore.
			if(bean.getPhoneCertify().equals("2")){
				mine_phone.setImageResource(R.drawable.auth_phone);
			}else{
				mine_phone.setImageResource(R.drawable.auth_phone_);
			}
			if(bean.getNameCertify().equals("2")){
				mine_realname.setImageResource(R.drawable.realname);
			}else{
				mine_realname.setImageResource(R.drawable.realname_);
			}
			if(bean.getIsVip().equals("2")){
				mine_money_vip.setImageResource(R.drawable.vip);
			}else{
				mine_money_vip.setImageResource(R.drawable.vip_);
			}
			if(bean.getExtinfo().equals("1")){
				mine_money_all.setImageResource(R.drawable.all);
			}else{
				mine_money_all.setImageResource(R.drawable.all_);
			}
			if(bean.getBaseinfo().equals("1")){
				mine_money_basic.setImageResource(R.drawable.basic);
			}else{
				mine_money_basic.setImageResource(R.drawable.basic_);
			}
			// An empty vipleft value is shown as 0 days.
			if(TextUtils.isEmpty(bean.getVipleft())){
				mine_top_vip_tv.setText("剩余0天");
			}else{
				mine_top_vip_tv.setText("剩余"+bean.getVipleft()+"天");
			}
			
		}
		
		
	}

	private void setListener() {
		mine_money_vip.setOnClickListener(this);
		maine_top_iv.setOnClickListener(this);
		home_iv.setOnClickListener(this);
		mine_realname.setOnClickListener(this);
		mine_phone.setOnClickListener(this);
		mine_money_basic.setOnClickListener(this);
		mine_money_all.setOnClickListener(this);
		mine_top_name_ll.setOnClickListener(this);
		mine_top_des_ll.setOnClickListener(this);
		mine_top_flower_ll.setOnClickListener(this);
		mine_top_vip_ll.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		tv6.setOnClickListener(this);
		tv7.setOnClickListener(this);
		tv8.setOnClickListener(this);
	}

	/**
	 * First avatar step: uploads the encoded image string. With no connection it shows a toast and
	 * sends nothing, so no dialog opens.
	 */
	private void postData(String str) {
		if(MineActivity.this!=null){
			if(!ConnectionUtil.isConnected(MineActivity.this)){
				NewToast.makeText(MineActivity.this, R.drawable.cone,
						"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			}else{
				MineEngine.getInstance().postPic(
						Util.getAppid(this),
						Util.getVersion(this),
						uuid,
						str,
						new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

							@Override
							public void onTaskStart() {
								Message msg = new Message();
								msg.what = START;
								handler.sendMessage(msg);
							}

							@Override
							public void onTaskFinish(
									HashMap<String, String> params) {
								hashMap = params;
								// Any rstcode other than "1" is a failure. The server's rsttext is
								// used unless it is empty or the literal text "null", in which
								// case a fixed message is used instead.
								if (!hashMap.get("rstcode").equals("1")) {
									if (!TextUtils.isEmpty(hashMap
											.get("rsttext"))
											&& !hashMap.get("rsttext").equals(
													"null")) {
										result_text = hashMap.get("rsttext");
									} else {
										result_text = "上传图片失败，请稍后重试";
									}

									Message msg = new Message();
									msg.what = NOTDATA;
									handler.sendMessage(msg);

								} else {

									// On success the returned url is kept for the SUCCESS case,
									// which passes it to postDataAgain.
									url = hashMap.get("url");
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
	}

	/**
	 * Fetches the profile and the photo list. Failure text goes into the same result_text field
	 * that postData writes, so whichever callback ran last decides the text of the toast.
	 */
	private void getInfo() {
		if(MineActivity.this!=null){
			if(!ConnectionUtil.isConnected(MineActivity.this)){
				NewToast.makeText(MineActivity.this, R.drawable.cone,
						"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
			}else{
				MineEngine.getInstance().getMyInfos(
						Util.getAppid(this),
						Util.getVersion(this),
						uuid,
						new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {

							@Override
							public void onTaskStart() {
								Message msg = new Message();
								msg.what = INFOSTART;
								handler.sendMessage(msg);
							}

							@Override
							public void onTaskFinish(
									HashMap<String, Object> params) {
								map = params;
								if (!map.get("rstcode").equals("1")) {
									if (!TextUtils.isEmpty((String) map
											.get("rsttext"))
											&& !map.get("rsttext").equals(
													"null")) {
										result_text = (String) map
												.get("rsttext");
									} else {
										result_text = "获取信息失败，请稍后重试";
									}

									Message msg = new Message();
									msg.what = INFONOTDATA;
									handler.sendMessage(msg);

								} else {
									// The casts assume the engine puts a MyInfoBean under "bean"
									// and a list of HomeBean under "list3".
									bean = (MyInfoBean) map.get("bean");
									array3 = (ArrayList<HomeBean>) map
											.get("list3");
									Message msg = new Message();
									msg.what = INFOSUCCESS;
									handler.sendMessage(msg);
								}

							}

							@Override
							public void onTaskError() {
								Message msg = new Message();
								msg.what = INFOFAIL;
								handler.sendMessage(msg);
							}
						});
			}
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_iv:
			if(MineActivity.this!=null){
				Intent set_intent = new Intent(this,SetActivity.class);
				startActivity(set_intent);
			}
			break;
		case R.id.maine_top_iv:
			getImg();
			break;
		case R.id.mine_top_name_ll:
			if(MineActivity.this!=null){
				Intent intent1 = new Intent(this,BasicInfoActivity.class);
				startActivity(intent1);
			}
			break;
		case R.id.mine_top_des_ll:
			if(MineActivity.this!=null){
				Intent intent2 = new Intent(this,BasicInfoActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.mine_top_flower_ll:
			if(MineActivity.this!=null){
				Intent intent3 = new Intent(this,AbActivity.class);
				startActivity(intent3);
				// Some taps also append an entry to the application's sb_detail buffer: a tag,
				// "@", the value of Util.getDate1(), then "#".
				MyLoveApplication.sb_detail.append("ab@"+Util.getDate1()+"#");
			}
			break;
		case R.id.mine_top_vip_ll:
			if(MineActivity.this!=null){
				Intent intent33 = new Intent(this,AccountActivity.class);
				startActivity(intent33);
				MyLoveApplication.sb_detail.append("myvip@"+Util.getDate1()+"#");
			}
			break;
		case R.id.tv3:
			if(MineActivity.this!=null){
				Intent info_intent = new Intent(this,BasicInfoActivity.class);
				startActivity(info_intent);
			}
			break;
		case R.id.tv2:
			if(MineActivity.this!=null){
				Intent intent_see = new Intent(this,MainLoveActivity.class);
				intent_see.putExtra("from", "");
				startActivity(intent_see);
			}
			
			break;
		case R.id.tv4:
			if(MineActivity.this!=null){
				Intent more_intent = new Intent(this,MoreInfoActivity.class);
				startActivity(more_intent);
			}
			
			break;
		case R.id.tv5:
			if(MineActivity.this!=null){
				Intent mypic_intent = new Intent(this,MyPicsActivity.class);
				startActivity(mypic_intent);
			}
			
			break;
		case R.id.tv6:
			if(MineActivity.this!=null){
				Intent select_intent = new Intent(this,SelectActivity.class);
				startActivity(select_intent);
			}
			
			break;
		case R.id.tv7:
			if(MineActivity.this!=null){
				Intent intent31 = new Intent(this,AccountActivity.class);
				startActivity(intent31);
				MyLoveApplication.sb_detail.append("myvip@"+Util.getDate1()+"#");
			}
			
			break;
		case R.id.tv8:
			if(MineActivity.this!=null){
				Intent intent32 = new Intent(this,AbActivity.class);
				startActivity(intent32);
				MyLoveApplication.sb_detail.append("myab@"+Util.getDate1()+"#");
			}
			
			break;
		case R.id.mine_money_basic:
			if(MineActivity.this!=null){
				Intent basic_intent = new Intent(this,BasicInfoActivity.class);
				startActivity(basic_intent);
			}
			
			break;
		case R.id.mine_money_all:
			if(MineActivity.this!=null){
				Intent more_intent_ = new Intent(this,MoreInfoActivity.class);
				startActivity(more_intent_);
			}
			
			break;
		case R.id.mine_money_vip:
			if(MineActivity.this!=null){
				Intent vip_intent = new Intent(this,AccountActivity.class);
				startActivity(vip_intent);
				MyLoveApplication.sb_detail.append("myvip@"+Util.getDate1()+"#");
			}
			
			break;
		case R.id.mine_realname:
			if(MineActivity.this!=null){
				Intent name_intent = new Intent(this,AuthActivity.class);
				startActivity(name_intent);
			}
			
			break;
		case R.id.mine_phone:
			if(MineActivity.this!=null){
				Intent phone_intent = new Intent(this,AuthActivity.class);
				startActivity(phone_intent);
			}
			
			break;
		case R.id.tv1:
			getImg();
			break;
		default:
			break;
		}

	}

	/**
	 * Dialog for the first upload step; closed by any of its SUCCESS, NOTDATA or FAIL cases.
	 */
	private void startProgressDialog() {
		if(MineActivity.this!=null){
			mProgressDialog = Util.createLoadingDialog(MineActivity.this);
			mProgressDialog.show();
		}
		
	}

	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Dialog for the second avatar step; closed by AGAINSUCCESS, AGAINNOTDATA or AGAINFAIL.
	 */
	private void startProgressDialog1() {
		mProgressDialog1 = Util.createLoadingDialog(MineActivity.this);
		mProgressDialog1.show();
	}

	private void stopProgressDialog1() {
		if (mProgressDialog1 != null) {
			mProgressDialog1.dismiss();
			mProgressDialog1 = null;
		}
	}
	private void startProgressDialog2() {
		if(MineActivity.this!=null){
			// A profile fetch still running when the screen starts again has a dialog of its own.
			stopProgressDialog2();
			mProgressDialog2 = Util.createLoadingDialog(MineActivity.this);
			mProgressDialog2.show();
		}
		
	}

	private void stopProgressDialog2() {
		if (mProgressDialog2 != null) {
			mProgressDialog2.dismiss();
			mProgressDialog2 = null;
		}
	}
	/**
	 * 按地址加载图片到指定的ImageView
	 */
	private void getImgFromService(ImageView iv, String url2) {
		ImageUtils.getImageLoad().displayImage(
				url2,
				iv,
				new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showStubImage(R.drawable.post_pic)
						.showImageForEmptyUri(R.drawable.post_pic)
						.showImageOnFail(R.drawable.post_pic).cacheInMemory(true)
						.cacheOnDisc(true).build());
	}
	/**
	 * Builds a new full-screen chooser popup on each call, with its camera, gallery and cancel
	 * buttons. The popup is dismissed here only by cancel or by a successful result in
	 * onActivityResult.
	 */
	private void getImg() {
		if(MineActivity.this!=null){
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.popuwindow, null);
			popupWindow = new PopupWindow(popupWindowView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			// A background drawable lets the focusable popup close on an outside touch or the back
			// key on older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			take_pic = (Button) popupWindowView
					.findViewById(R.id.take_pic);
			get_pic = (Button) popupWindowView
					.findViewById(R.id.get_pic);
			cancle_bt = (Button) popupWindowView
					.findViewById(R.id.cancle_bt);
			cancle_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			get_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Request code 0 marks a gallery pick in onActivityResult.
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 0);
				}
			});
			take_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// The name comes from Date.toString, so each capture gets a new file at the
					// external storage root; two captures in the same second would share a name.
					picTempUri = "temp" + new Date() + ".jpg";
					i.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									picTempUri)));
					startActivityForResult(i, RESULT_TAKEPICTURE_CODE);
				}
			});

			popupWindow.showAtLocation(take_pic, Gravity.BOTTOM, 0,
					0);
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch runs for an OK gallery pick (request code 0) that carries data. The picked
		// content uri is resolved to a file path through the MediaStore DATA column.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// An empty cursor leaves the branch without a toast or an upload.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					// An item with no local file, such as a cloud-backed one, has no path.
					if (picturePath == null) {
						NewToast.makeText(this, R.drawable.fail, "上传图片失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
						return;
					}
					File file = new File(picturePath);
					// Integer division in KB: 3,146,751 bytes gives 3072 and passes, while
					// 3,146,752 bytes gives 3073 and is refused.
					if (file.length() / 1024 > 3072) {
						if(MineActivity.this==null){
							return;
						}
						NewToast.makeText(this, R.drawable.fail, "上传文件不得大于3M",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The image is decoded sampled down against the bounds 150 and 100 and then
					// encoded as a string, which becomes the upload body in postData.
					bitmap = ImageUtils.decodeSampledBitmap(file.getPath(),
							150, 100);
					postData(ImageUtils.bitmapToString(bitmap));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// Camera branch. It reads the file written to the path passed in EXTRA_OUTPUT, since no
		// bitmap is taken from the result intent.
		if (resultCode == RESULT_OK
				&& requestCode == RESULT_TAKEPICTURE_CODE) {
			// After a recreation there is no popup, and the file name comes from the saved state.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			File picture = new File(
					Environment.getExternalStorageDirectory(), picTempUri);
			// When the file is missing nothing happens, and no message is shown.
			if (picture.exists()) {
				if (picture.length() / 1024 > 3072) {
					NewToast.makeText(this, R.drawable.fail, "上传文件不得大于3M",
							Toast.LENGTH_SHORT).show();
				} else {
					bitmap = ImageUtils.decodeSampledBitmap(picture.getPath(),
							150, 100);
					postData(ImageUtils.bitmapToString(bitmap));
				}
			}
		}
	}
	/**
	 * Second avatar step: sends the url returned by postData. Its failure text goes to
	 * result_text1, and the new url goes to url1 for AGAINSUCCESS. With no connection it shows a
	 * plain Toast rather than NewToast.
	 */
	private void postDataAgain(String str) {
		if(MineActivity.this!=null){
			if(!ConnectionUtil.isConnected(MineActivity.this)){
				Toast.makeText(MineActivity.this, "网络异常，稍后重试",
						Toast.LENGTH_SHORT).show();
			}else{
				MineEngine.getInstance().postagainMinePic(
						Util.getAppid(this),
						Util.getVersion(this),
						uuid,
						str,
						new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {
							
							@Override
							public void onTaskStart() {
								Message msg = new Message();
								msg.what = AGAINSTART;
								handler.sendMessage(msg);
							}
							
							@Override
							public void onTaskFinish(HashMap<String, String> params) {
								hashMap = params;
								if (!hashMap.get("rstcode")
										.equals("1")) {
									if (!TextUtils.isEmpty(hashMap
											.get("rsttext"))
											&& !hashMap.get("rsttext")
													.equals("null")) {
										result_text1 = hashMap
												.get("rsttext");
									} else {
										result_text1 = "上传图片失败，请稍后重试";
									}
									
									Message msg = new Message();
									msg.what = AGAINNOTDATA;
									handler.sendMessage(msg);
									
								} else {
									
									// Only this url is shown and saved; the url from the first
									// step is not stored.
									url1 = hashMap.get("url");
									Message msg = new Message();
									msg.what = AGAINSUCCESS;
									handler.sendMessage(msg);
								}
								
							}
							
							@Override
							public void onTaskError() {
								Message msg = new Message();
								msg.what = AGAINFAIL;
								handler.sendMessage(msg);
							}
						});
			}
		}
		
	}
}
