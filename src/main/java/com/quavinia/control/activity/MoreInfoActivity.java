/*
 * Lets the signed-in user view and edit extra profile details: zodiac animal, star sign, blood
 * type, nation, weight, preferred partner type, three preference spinners, a self-introduction,
 * interests, personality and two free-text fields. onCreate wires the views and starts a detail
 * request whose result fills the form through updateUI. Spinner listeners, two popup lists and two
 * child activities copy the user's choices into String fields, and the commit button sends those
 * fields with changeBasicInfo. Both network requests report back by posting message codes to one
 * Handler, which shows or hides a shared loading dialog and shows toasts.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.AnimalBean;
import com.quavinia.model.bean.BloodBean;
import com.quavinia.model.bean.ChildBean;
import com.quavinia.model.bean.LoveBean;
import com.quavinia.model.bean.ParentBean;
import com.quavinia.model.bean.PeopleBean;
import com.quavinia.model.bean.StarBean;
import com.quavinia.model.bean.UserDetailBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.BaseStrategyHandler.ICallBack;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreInfoActivity extends Activity implements OnClickListener {
	/** 返回 */
	private LinearLayout titlebar_goback;
	private TextView title_back_tv;
	private TextView id_title_name;
	/** 介绍 */
	private EditText intro_et;
	/**
	 * Shows how many of the 160 introduction characters remain, updated by the watcher set up in
	 * findView.
	 */
	private TextView intro_tv;
	/** 属相 */
	private Spinner more_sx;
	/** 星座 */
	private Spinner more_xz;
	/** 血型 */
	private Spinner more_xx;
	/** 民族 */
	private Spinner more_mz;
	/** 体重 */
	private TextView more_tz;
	/** 喜欢的异性类型 */
	private TextView more_like;
	/**
	 * Its stored value is offset by one from the spinner position; see updateUI.
	 */
	private Spinner more_yd;
	/** 父母状态 */
	private Spinner more_ptz;
	/** 期望孩子 */
	private Spinner more_xh;
	/** 兴趣 */
	private TextView more_xq;
	/** 个性 */
	private TextView more_gx;
	/**
	 * Read and trimmed into lovenum and contact only when commit is pressed.
	 */
	private EditText love_num;
	private EditText love_contacts;
	private TextView more_commit;
	/**
	 * 存放属相
	 */
	private ArrayList<AnimalBean> sx_array;
	/**
	 * Holds the display names in the same order as sx_array, so a spinner position indexes both.
	 * The other *_str arrays follow the same rule.
	 */
	private String[] sx_str;
	private ArrayAdapter<String> sx_adapter;
	/**
	 * 星座
	 */
	private ArrayList<StarBean> xz_array;
	private String[] xz_str;
	private ArrayAdapter<String> xz_adapter;
	/**
	 * 血型
	 */
	private ArrayList<BloodBean> xx_array;
	private String[] xx_str;
	private ArrayAdapter<String> xx_adapter;
	/**
	 * 民族
	 */
	private ArrayList<PeopleBean> mz_array;
	private String[] mz_str;
	private ArrayAdapter<String> mz_adapter;
	private ArrayList<LoveBean> yd_array;
	private String[] yd_str;
	private ArrayAdapter<String> yd_adapter;
	/**
	 * 父母状态
	 */
	private ArrayList<ParentBean> ptz_array;
	private String[] ptz_str;
	private ArrayAdapter<String> ptz_adapter;
	/**
	 * 期望孩子
	 */
	private ArrayList<ChildBean> xh_array;
	private String[] xh_str;
	private ArrayAdapter<String> xh_adapter;
	/**
	 * 体重取值
	 */
	private String[] w_str;

	/**
	 * Read from the "mylove" preferences in onCreate, falling back to "0", and passed as both user
	 * ids to the detail request.
	 */
	private String uuid = "";

	/**
	 * 成员变量的初始化
	 */
	private String weight = "";
	/**
	 * These fields hold the values sent on commit. They start empty, and any field the user never
	 * sets is sent as "".
	 */
	private String animal = "";
	private String blood = "";
	private String constellation = "";
	private String nation = "";
	private String baby = "";
	private String stay = "";
	private String love = "";
	private String intro = "";
	private String interest = "";
	private String disposition = "";
	private String isomerism = "";
	private String lovenum = "";
	private String contact = "";

	/**
	 * Written by both request callbacks and read by the handler for the NOTDATA and INFONOTDATA
	 * toasts.
	 */
	private String result_text;

	private HashMap<String, String> hashMap;
	private Dialog mProgressDialog;
	
	/**
	 * Views must be found before listeners are attached, and the spinner adapters are built inside
	 * findView, so the detail request runs last and updateUI finds adapters ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moreinfo);
		MyLoveApplication.getInstance().addActivity(this);
		SharedPreferences sp = getSharedPreferences(
				"mylove", MODE_PRIVATE);
		uuid = sp.getString("uuid", "0");
		findView();
		setListener();
		getDetailInfo();
	}

	/**
	 * Only touches views. Text fields are filled when the server value is non-empty. Spinner codes
	 * are parsed as integer positions, and "null" or empty codes leave the spinner unchanged.
	 */
	protected void updateUI() {
		if (!TextUtils.isEmpty(bean.getIntro())) {
			intro_et.setText(bean.getIntro());
		}
		if (!TextUtils.isEmpty(bean.getWeight())) {
			more_tz.setText(bean.getWeight() + "斤");
		}
		if (!TextUtils.isEmpty(bean.getIsomerism())) {
			more_like.setText(bean.getIsomerism());
		}
		if (!TextUtils.isEmpty(bean.getInterest())) {
			more_xq.setText(bean.getInterest());
		}
		if (!TextUtils.isEmpty(bean.getDisposition())) {
			more_gx.setText(bean.getDisposition());
		}
		// These two are set even when the value is empty.
		love_num.setText(bean.getLovenum());
		love_contacts.setText(bean.getContact());
		if (!TextUtils.isEmpty(bean.getAnimal())
				&& !bean.getAnimal().equals("null")) {
			// setSelection fires the item-selected listener when the position changes, so the
			// listener copies the id back into animal. The other spinners work the same way.
			more_sx.setSelection(Integer.valueOf(bean.getAnimal()), true);
		}
		if (!TextUtils.isEmpty(bean.getConstellation())
				&& !bean.getConstellation().equals("null")) {
			more_xz.setSelection(Integer.valueOf(bean.getConstellation()), true);
		}
		if (!TextUtils.isEmpty(bean.getBlood())
				&& !bean.getBlood().equals("null")) {
			more_xx.setSelection(Integer.valueOf(bean.getBlood()), true);
		}
		if (!TextUtils.isEmpty(bean.getNation())
				&& !bean.getNation().equals("null")) {
			more_mz.setSelection(Integer.valueOf(bean.getNation()), true);
		}
		if (!TextUtils.isEmpty(bean.getLove())
				&& !bean.getLove().equals("null")) {
			// The stored code maps to position code + 1; for example, a stored "0" selects
			// position 1. The same offset applies to more_ptz.
			more_yd.setSelection(Integer.valueOf(bean.getLove()) + 1, true);
		}
		if (!TextUtils.isEmpty(bean.getStay())
				&& !bean.getStay().equals("null")) {
			more_ptz.setSelection(Integer.valueOf(bean.getStay()) + 1, true);

		}
		if (!TextUtils.isEmpty(bean.getBaby())
				&& !bean.getBaby().equals("null")) {
			more_xh.setSelection(Integer.valueOf(bean.getBaby()), true);
		}
	}

	/**
	 * Looks up every view, sets the title texts and the introduction watcher, then builds the
	 * spinner adapters through inIt.
	 */
	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		intro_et = (EditText) findViewById(R.id.intro_et);
		intro_tv = (TextView) findViewById(R.id.intro_tv);
		more_sx = (Spinner) findViewById(R.id.more_sx);
		more_xz = (Spinner) findViewById(R.id.more_xz);
		more_xx = (Spinner) findViewById(R.id.more_xx);
		more_mz = (Spinner) findViewById(R.id.more_mz);
		more_tz = (TextView) findViewById(R.id.more_tz);
		more_like = (TextView) findViewById(R.id.more_like);
		more_yd = (Spinner) findViewById(R.id.more_yd);
		more_ptz = (Spinner) findViewById(R.id.more_ptz);
		more_xh = (Spinner) findViewById(R.id.more_xh);
		more_xq = (TextView) findViewById(R.id.more_xq);
		more_gx = (TextView) findViewById(R.id.more_gx);
		love_num = (EditText) findViewById(R.id.love_num);
		love_contacts = (EditText) findViewById(R.id.love_contacts);
		more_commit = (TextView) findViewById(R.id.more_commit);

		title_back_tv.setText("返回");
		id_title_name.setText("更多资料");
		intro_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the intro field in step with every edit, so commit sends the current text
				// without reading the EditText again.
				intro = intro_et.getText().toString();
				// The counter shows 160 minus the current length; for example, 150 characters
				// display "10".
				intro_tv.setText(160 - intro.length() + "");
				// The toast fires only when the length is exactly 160.
				if (160 - intro.length() == 0) {
					NewToast.makeText(MoreInfoActivity.this, R.drawable.suc,
							"您已经输入了160个字符，多余部分将被截去", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		inIt();
	}

	/**
	 * Each spinner is filled the same way: get a bean list from Util, copy its names into a
	 * parallel String array, attach an ArrayAdapter, and on selection store the bean id at that
	 * position.
	 */
	private void inIt() {
		sx_array = Util.creatAnimal();
		sx_str = new String[sx_array.size()];
		for (int i = 0; i < sx_array.size(); i++) {
			sx_str[i] = sx_array.get(i).getName();
		}
		sx_adapter = new ArrayAdapter<String>(MoreInfoActivity.this,
				R.layout.info_spinner, R.id.spinner_tv, sx_str);
		more_sx.setAdapter(sx_adapter);
		more_sx.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// An id of "99" is turned into "", so that choice is sent as an empty value.
				animal = sx_array.get(arg2).getId();
				if (animal.equals("99"))
					animal = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		xz_array = Util.creatStar();
		xz_str = new String[xz_array.size()];
		for (int i = 0; i < xz_array.size(); i++) {
			xz_str[i] = xz_array.get(i).getName();
		}
		xz_adapter = new ArrayAdapter<String>(MoreInfoActivity.this,
				R.layout.info_spinner, R.id.spinner_tv, xz_str);
		more_xz.setAdapter(xz_adapter);
		more_xz.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				constellation = xz_array.get(arg2).getId();
				if (constellation.equals("99"))
					constellation = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		xx_array = Util.creatBlood();
		xx_str = new String[xx_array.size()];
		for (int i = 0; i < xx_array.size(); i++) {
			xx_str[i] = xx_array.get(i).getName();
		}
		xx_adapter = new ArrayAdapter<String>(MoreInfoActivity.this,
				R.layout.info_spinner, R.id.spinner_tv, xx_str);
		more_xx.setAdapter(xx_adapter);
		more_xx.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				blood = xx_array.get(arg2).getId();
				if (blood.equals("99"))
					blood = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mz_array = Util.creatData();
		mz_str = new String[mz_array.size()];
		for (int i = 0; i < mz_array.size(); i++) {
			mz_str[i] = mz_array.get(i).getName();
		}
		mz_adapter = new ArrayAdapter<String>(MoreInfoActivity.this,
				R.layout.info_spinner, R.id.spinner_tv, mz_str);
		more_mz.setAdapter(mz_adapter);
		more_mz.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				nation = mz_array.get(arg2).getId();
				if (nation.equals("99"))
					nation = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		yd_array = Util.creatLove();
		yd_str = new String[yd_array.size()];
		for (int i = 0; i < yd_array.size(); i++) {
			yd_str[i] = yd_array.get(i).getName();
		}
		yd_adapter = new ArrayAdapter<String>(MoreInfoActivity.this,
				R.layout.info_spinner, R.id.spinner_tv, yd_str);
		more_yd.setAdapter(yd_adapter);
		more_yd.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				love = yd_array.get(arg2).getId();
				if (love.equals("99"))
					love = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		ptz_array = Util.creatParent();
		ptz_str = new String[ptz_array.size()];
		for (int i = 0; i < ptz_array.size(); i++) {
			ptz_str[i] = ptz_array.get(i).getName();
		}
		ptz_adapter = new ArrayAdapter<String>(MoreInfoActivity.this,
				R.layout.info_spinner, R.id.spinner_tv, ptz_str);
		more_ptz.setAdapter(ptz_adapter);
		more_ptz.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				stay = ptz_array.get(arg2).getId();
				if (stay.equals("99"))
					stay = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		xh_array = Util.creatChild();
		xh_str = new String[xh_array.size()];
		for (int i = 0; i < xh_array.size(); i++) {
			xh_str[i] = xh_array.get(i).getName();
		}
		xh_adapter = new ArrayAdapter<String>(MoreInfoActivity.this,
				R.layout.info_spinner, R.id.spinner_tv, xh_str);
		more_xh.setAdapter(xh_adapter);
		more_xh.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				baby = xh_array.get(arg2).getId();
				if (baby.equals("99"))
					baby = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Builds a new popup each time it is clicked. createWeight is called twice, once for the
	 * adapter and once for w_str, and both arrays have the same content, so the clicked row index
	 * matches w_str.
	 */
	private PopupWindow popu_w() {
		View view = LayoutInflater.from(MoreInfoActivity.this).inflate(
				R.layout.popu_item, null);
		ListView list = (ListView) view.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				MoreInfoActivity.this, R.layout.info_spinner, R.id.spinner_tv,
				createWeight());
		w_str = createWeight();
		list.setAdapter(adapter);
		final PopupWindow pop = new PopupWindow(view, Util
				.dip2px(MoreInfoActivity.this, 160), LayoutParams.WRAP_CONTENT);
		// A background drawable plus outside-touchable lets a touch outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Removes the unit suffix; for example, "95斤" is split into "95", which is stored
				// in weight, while the label keeps "95斤".
				weight = w_str[arg2].split("斤")[0];
				more_tz.setText(w_str[arg2]);
				pop.dismiss();
			}
		});
		return pop;
	}

	/**
	 * Same popup shape as popu_w, but its rows come from love_str and a click stores the chosen
	 * label text itself in isomerism.
	 */
	private PopupWindow popu_love() {
		View view = LayoutInflater.from(MoreInfoActivity.this).inflate(
				R.layout.popu_item, null);
		ListView list = (ListView) view.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				MoreInfoActivity.this, R.layout.info_spinner, R.id.spinner_tv,
				love_str);
		w_str = createWeight();
		list.setAdapter(adapter);
		final PopupWindow pop = new PopupWindow(view, Util
				.dip2px(MoreInfoActivity.this, 160), LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				isomerism = love_str[arg2];
				more_like.setText(isomerism);
				pop.dismiss();
			}
		});
		return pop;
	}

	/**
	 * Spinners are not listed here because inIt gives them item-selected listeners; these views
	 * all go to onClick.
	 */
	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		more_tz.setOnClickListener(this);
		more_like.setOnClickListener(this);
		more_xq.setOnClickListener(this);
		more_gx.setOnClickListener(this);
		more_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_goback:
			finish();
			break;
		case R.id.more_tz:
			popu_w().showAsDropDown(v);
			break;
		case R.id.more_like:
			popu_love().showAsDropDown(v);
			break;
		case R.id.more_xq:
			Intent xq_intent = new Intent(MoreInfoActivity.this,
					MoreXqActivity.class);
			// The request codes 100 and 200 match the result codes that onActivityResult checks.
			startActivityForResult(xq_intent, 100);
			break;
		case R.id.more_gx:
			Intent gx_intent = new Intent(MoreInfoActivity.this,
					MoreGxActivity.class);
			startActivityForResult(gx_intent, 200);
			break;
		case R.id.more_commit:
			// The two free-text fields are read only at commit time; all other fields were filled
			// as the user made choices.
			lovenum = love_num.getText().toString().trim();
			contact = love_contacts.getText().toString().trim();
			changeBasicInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Labels for the preferred-type popup. The chosen label string itself is sent, not an index.
	 */
	private String[] love_str = { "成熟魅力", "眉清目秀", "活泼开朗", "性感妩媚", "善解人意",
			"娇小可爱", "落落大方", "雍容华贵", "温柔体贴" };

	/**
	 * Gives 121 labels from 80 to 200 inclusive: index 0 is "80斤" and index 120 is "200斤".
	 */
	private String[] createWeight() {
		String[] w_str = new String[121];
		for (int i = 80; i <= 200; i++) {
			w_str[i - 80] = i + "斤";
		}
		return w_str;
	}

	/**
	 * Handler消息类型
	 */
	private static final int SUCCESS = 0x00;
	/**
	 * Message codes run 0 to 6 in order: SUCCESS, NOTDATA, FAIL, START, INFOSUCCESS, INFONOTDATA,
	 * INFOFAIL. START is shared by both requests.
	 */
	private static final int NOTDATA = SUCCESS + 1;
	private static final int FAIL = NOTDATA + 1;
	private static final int START = FAIL + 1;
	private static final int INFOSUCCESS = START + 1;
	private static final int INFONOTDATA = INFOSUCCESS + 1;
	private static final int INFOFAIL = INFONOTDATA + 1;

	/**
	 * With no connection it only shows a toast. Otherwise it posts the profile, and the callback
	 * turns the outcome into a handler message.
	 */
	private void changeBasicInfo() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(MoreInfoActivity.this, R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			// The positional arguments send weight, the spinner codes, intro, interest,
			// disposition, isomerism, lovenum and contact, with "" in the other slots.
			MineEngine.getInstance().postBasicInfo(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), uuid, "", "", "",
					"", "", "", weight, "", "", "", animal, blood,
					constellation, nation, baby, stay, love, "", "", intro,
					interest, disposition, "", isomerism, lovenum, contact,
					new ICallBack<HashMap<String, String>>() {

						@Override
						public void onTaskFinish(HashMap<String, String> params) {
							hashMap = params;
							// Any rstcode other than "1" is a server-side failure. Its rsttext is
							// shown unless that text is empty or the string "null", in which case
							// a fixed message is used.
							if (!hashMap.get("rstcode").equals("1")) {
								if (TextUtils.isEmpty(hashMap.get("rsttext"))
										|| hashMap.get("rsttext").equals(
												"null")) {
									result_text = "编辑基本信息失败，请稍后重试";
								} else {
									result_text = hashMap.get("rsttext");
								}
								Message msg = new Message();
								msg.what = NOTDATA;
								handler.sendMessage(msg);
							} else {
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

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

					});
		}
	}

	/**
	 * 获取用户的详细信息
	 */
	private HashMap<String, Object> infoMap;
	UserDetailBean bean;

	/**
	 * Requests the profile with uuid as both ids. On success it stores the returned "bean" and
	 * lets the handler call updateUI.
	 */
	private void getDetailInfo() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			HomeEngine.getInstance().getDetailData(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), uuid, uuid,
					new ICallBack<HashMap<String, Object>>() {

						@Override
						public void onTaskFinish(HashMap<String, Object> params) {
							infoMap = params;
							// Same rstcode and rsttext handling as the save request, but the
							// result is posted as INFONOTDATA.
							if (!infoMap.get("rstcode").equals("1")) {
								if (TextUtils.isEmpty((String) infoMap
										.get("rsttext"))
										|| infoMap.get("rsttext").equals(
												"null")) {
									result_text = "获取数据失败，请稍后重试";
								} else {
									result_text = (String) infoMap
											.get("rsttext");
								}
								Message msg = new Message();
								msg.what = INFONOTDATA;
								handler.sendMessage(msg);
							} else {
								// bean may be null here; the INFOSUCCESS branch checks for that
								// before updating the form.
								bean = (UserDetailBean) infoMap.get("bean");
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

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * All callbacks route through this handler, so dialog and toast work happens in handleMessage
	 * and not inside the request callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each START builds a new loading dialog; every other code dismisses it first.
			case START:
				startProgressDialog();
				break;
			case SUCCESS:
				stopProgressDialog();
				NewToast.makeText(MoreInfoActivity.this, R.drawable.suc,
						"编辑更多信息成功", Toast.LENGTH_SHORT).show();
				// A successful save closes the screen; failures keep it open so the user can
				// retry.
				finish();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(MoreInfoActivity.this, R.drawable.fail,
						"编辑更多信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(MoreInfoActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			case INFOSUCCESS:
				stopProgressDialog();
				if (bean != null) {
					updateUI();
				}
				break;
			case INFONOTDATA:
				stopProgressDialog();
				NewToast.makeText(MoreInfoActivity.this, R.drawable.fail,
						result_text, Toast.LENGTH_SHORT).show();
				break;
			case INFOFAIL:
				stopProgressDialog();
				NewToast.makeText(MoreInfoActivity.this, R.drawable.fail,
						"获取更多信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * startProgressDialog
	 */
	private void startProgressDialog() {
		// Overwrites mProgressDialog, so only the most recent dialog is kept for later dismissal.
		mProgressDialog = Util.createLoadingDialog(MoreInfoActivity.this);
		mProgressDialog.show();
	}

	/**
	 * stopProgressDialog
	 */
	private void stopProgressDialog() {
		// Clearing the reference makes later calls, and the one in onDestroy, do nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing so it does not outlive the activity window.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Branches on resultCode, not requestCode. Both child activities return their text
			// under the key "data_xq", and an empty result restores the "点击选择" prompt.
			if (resultCode == 100) {
				interest = data.getStringExtra("data_xq");
				if (TextUtils.isEmpty(interest)) {
					more_xq.setText("点击选择");
				} else {
					more_xq.setText(interest);
				}
			}
			if (resultCode == 200) {
				// The personality screen's text goes into disposition and the interest screen's
				// text into interest; both are sent on the next commit.
				disposition = data.getStringExtra("data_xq");
				if (TextUtils.isEmpty(disposition)) {
					more_gx.setText("点击选择");
				} else {
					more_gx.setText(disposition);
				}

			}
		}

	}
}
