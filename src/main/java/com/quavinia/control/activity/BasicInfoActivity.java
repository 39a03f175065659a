/*
 * Lets the signed-in user view and edit their basic profile: nickname, province and city,
 * birthday, height, degree, work, income, housing, a body-part choice, the premarital-sex option
 * and marital status. onCreate builds the views and spinners, then calls getDetailInfo, whose
 * callback stores a UserDetailBean and posts a message so updateUI fills the form on the handler's
 * thread. Spinner listeners and popup lists write the chosen ids into plain String fields. The
 * commit button checks that each field is non-empty and sends them through changeBasicInfo. Both
 * network callbacks report only through handler messages, which show or hide the loading dialog,
 * show toasts, or close the screen.
 */
package com.quavinia.control.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.quavinia.model.bean.CityBean;
import com.quavinia.model.bean.DegreeBean;
import com.quavinia.model.bean.HouseBean;
import com.quavinia.model.bean.MarryBean;
import com.quavinia.model.bean.MoneyBean;
import com.quavinia.model.bean.ProvinceBean;
import com.quavinia.model.bean.SexBean;
import com.quavinia.model.bean.UserDetailBean;
import com.quavinia.model.bean.WorkBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑基本信息
 *
 */
public class BasicInfoActivity extends Activity implements View.OnClickListener {
	private LinearLayout titlebar_goback;
	private TextView title_back_tv;
	private TextView id_title_name;
	private TextView account_tv;
	private TextView title_save_tv;

	private EditText basic_name;
	private TextView basic_p;
	private TextView basic_c;
	private TextView basic_year;
	private TextView basic_month;
	private TextView basic_day;
	private TextView basic_height;
	private Spinner basic_degree;
	private Spinner basic_work;
	private Spinner basic_money;
	private Spinner basic_house;
	private TextView basic_ml;
	private Spinner basic_sex;
	private Spinner basic_marry;
	private TextView basic_commit;

	private String uuid = "";
	private String account;
	private String nickname = "";
	private String provinceid = "";
	private String cityid = "";
	private String birthday = "";
	private String height = "";
	private String degree = "";
	private String work = "";
	private String money = "";
	private String house = "";
	private String body = "";
	private String sex = "";
	private String marry = "";
	private String year = "";
	private String month = "";
	private String day = "";
	private String year_ = "";
	private String month_ = "";
	private String day_ = "";
	/**
	 * Editor for the "mylove" preferences, kept so the SUCCESS branch can store the returned coin
	 * value.
	 */
	private SharedPreferences.Editor et;
	private Dialog mProgressDialog;

	/**
	 * Message codes for the handler: SUCCESS, NOTDATA and FAIL come from the save request, INFO*
	 * from the detail request, and START from both requests.
	 */
	private final int SUCCESS = 0;
	private final int NOTDATA = 1;
	private final int FAIL = 2;
	private final int START = 3;
	private final int INFOSUCCESS = 4;
	private final int INFONOTDATA = 5;
	private final int INFOFAIL = 6;

	/**
	 * Server text shown by the NOTDATA and INFONOTDATA toasts; the callbacks set it before they
	 * post either message.
	 */
	private String result_text;
	String coin;
	/**
	 * Raw result maps of the last save request (hashMap) and detail request (infoMap), set inside
	 * the callbacks and read later by the handler.
	 */
	private HashMap<String, String> hashMap;
	private HashMap<String, Object> infoMap;
	/**
	 * Profile loaded by getDetailInfo; updateUI, findId and getDate all read it, so it must be set
	 * before INFOSUCCESS is handled.
	 */
	UserDetailBean bean;
	// 学历
	private ArrayList<DegreeBean> degree_array;
	private ArrayAdapter<String> degree_adapter;
	private String[] degree_str;
	// 工作
	private ArrayList<WorkBean> work_array;
	private ArrayAdapter<String> work_adapter;
	private String[] work_str;
	// 收入
	private ArrayList<MoneyBean> money_array;
	private ArrayAdapter<String> money_adapter;
	private String[] money_str;
	// 住房情况
	private ArrayList<HouseBean> house_array;
	private ArrayAdapter<String> house_adapter;
	private String[] house_str;
	// 婚前性行为
	private ArrayList<SexBean> sex_array;
	private ArrayAdapter<String> sex_adapter;
	private String[] sex_str;
	// 婚姻状况
	private ArrayList<MarryBean> marry_array;
	private ArrayAdapter<String> marry_adapter;
	private String[] marry_str;
	// 城市数据
	private ArrayList<ProvinceBean> parray;
	/**
	 * Maps a province id to its cities, shared from MyLoveApplication; popu_p and findId both look
	 * provinces up by p_id here.
	 */
	private HashMap<String, ArrayList<CityBean>> cHashMap;
	private ArrayList<CityBean> carray;
	/**
	 * c_str stays null until a province is picked in popu_p, and onClick ignores taps on the city
	 * field until then.
	 */
	private String[] p_str;
	private String[] c_str;

	private String[] year_str;
	private String[] month_str;
	private String[] day_str;
	private String[] height_str;
	/**
	 * Items of the body popup; index 0 is the prompt text, and the chosen text itself becomes the
	 * body value.
	 */
	private String[] body_str = new String[] { "点击选择", "笑容", "眉毛", "眼睛",
			"头发", "鼻梁", "嘴唇", "牙齿", "颈部", "耳朵", "手", "胳膊", "胸部", "腰部", "脚", "腿",
			"臀部" };

	/**
	 * The no-argument Handler binds to the thread that creates the activity, so every message
	 * posted from a network callback is handled there, where the views can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				stopProgressDialog();
				// A coin value other than empty, "null" or "0" is saved to preferences and shown
				// in a dialog, and the screen then closes from that dialog's OK button; otherwise
				// a toast is shown and the screen closes at once.
				coin = hashMap.get("coin");
				if (!TextUtils.isEmpty(coin) && !coin.equals("null")
						&& !coin.equals("0")) {
					et.putString("coin", coin);
					et.commit();
					showCoinDialog();
				} else {
					NewToast.makeText(BasicInfoActivity.this,
							R.drawable.suc, "编辑基本信息成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
				break;
			case NOTDATA:
				stopProgressDialog();
				NewToast.makeText(BasicInfoActivity.this,
						R.drawable.fail, result_text, Toast.LENGTH_SHORT)
						.show();
				break;
			case FAIL:
				stopProgressDialog();
				NewToast.makeText(BasicInfoActivity.this,
						R.drawable.fail, "编辑基本信息失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				break;
			case START:
				startProgressDialog();
				break;
			// A null bean leaves the form as it is; the loading dialog is still dismissed.
			case INFOSUCCESS:
				stopProgressDialog();
				if (bean != null) {
					updateUI();
				}
				break;
			case INFONOTDATA:
				stopProgressDialog();
				NewToast.makeText(BasicInfoActivity.this,
						R.drawable.fail, result_text, Toast.LENGTH_SHORT)
						.show();
				break;
			case INFOFAIL:
				stopProgressDialog();
				NewToast.makeText(BasicInfoActivity.this,
						R.drawable.fail, "获取基本信息失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_info);
		MyLoveApplication.getInstance().addActivity(this);
		// uuid and account default to "0" when nothing is stored; uuid is sent with both requests
		// and account is only shown in the title bar.
		SharedPreferences sp = getSharedPreferences("mylove", Activity.MODE_PRIVATE);
		et = sp.edit();
		uuid = sp.getString("uuid", "0");
		account = sp.getString("account", "0");

		// Province and city lists come from static fields of the application; popu_p and findId
		// expect them to be loaded already.
		parray = MyLoveApplication.parray;
		cHashMap = MyLoveApplication.cHashMap;

		// The order matters: findView also runs inIt, which gives the spinners their adapters, so
		// the setSelection calls in updateUI have items to select once the detail request answers.
		findView();
		setListener();
		getDetailInfo();
	}

	/**
	 * Turns the province and city names of the loaded profile back into provinceid and cityid,
	 * which onClick requires before it saves. The search runs on a new thread, so both ids are set
	 * some time after updateUI returns, and they stay as they were when either name is empty or no
	 * province list is loaded.
	 */
	private void findId() {
		if (!TextUtils.isEmpty(bean.getProvince())
				&& !TextUtils.isEmpty(bean.getCity()) && parray != null
				&& parray.size() != 0) {
			new Thread() {
				public void run() {
					ProvinceBean pBean;
					// Stops at the first province whose city list holds the profile's city name; a
					// province that matches by name but lacks the city is skipped and the search
					// goes on.
					for (int i = 0; i < cHashMap.size(); i++) {
						int flag = 0;
						pBean = parray.get(i);
						String p_id = pBean.getP_id();
						// provinceid is matched by province name, and the city name is looked up
						// only in that province's city list.
						if (pBean.getP_name().equals(bean.getProvince())) {
							provinceid = p_id;
						} else {
							continue;
						}
						ArrayList<CityBean> array = cHashMap.get(p_id);
						for (int k = 0; k < array.size(); k++) {
							CityBean cBean = array.get(k);
							if (bean.getCity().equals(cBean.getC_name())) {
								cityid = cBean.getC_id();
								flag = 1;
								break;
							}
						}

						if (flag == 1) {
							break;
						}
					}
				};
			}.start();

		}
	}

	/**
	 * Copies the loaded profile into the form and into the fields that onClick checks. Nickname,
	 * height and body are written to both the view and the field, while province and city only set
	 * the text, and their ids come from findId.
	 */
	protected void updateUI() {
		findId();
		if (!TextUtils.isEmpty(bean.getNickname())) {
			basic_name.setText(bean.getNickname());
			nickname = bean.getNickname();
		}
		if (!TextUtils.isEmpty(bean.getProvince())) {
			basic_p.setText(bean.getProvince());
		}
		if (!TextUtils.isEmpty(bean.getCity())) {
			basic_c.setText(bean.getCity());
		}
		if (!TextUtils.isEmpty(bean.getHeight())) {
			// Height is stored as a bare number and shown with "cm" appended, for example "172"
			// appears as "172cm".
			basic_height.setText(new StringBuilder(bean.getHeight()).append(
					"cm").toString());
			height = bean.getHeight();
		}
		if (!TextUtils.isEmpty(bean.getBody())) {
			basic_ml.setText(bean.getBody());
			body = bean.getBody();
		}
		// The birthday is split into year, month and day, so a profile saved here passes the
		// birthday check again unchanged.
		getDate(bean.getBirthday());
		if (!TextUtils.isEmpty(bean.getDegree())
				&& !bean.getDegree().equals("null")) {
			// The stored value is parsed and used directly as the spinner position, so each id is
			// expected to equal its item's index in the list. A value that is not numeric makes
			// Integer.valueOf throw. Passing true animates the change, and the spinner's listener
			// then sets the degree field from the item.
			basic_degree.setSelection(Integer.valueOf(bean.getDegree()), true);
		}
		if (!TextUtils.isEmpty(bean.getWork())
				&& !bean.getWork().equals("null")) {
			basic_work.setSelection(Integer.valueOf(bean.getWork()), true);
		}
		if (!TextUtils.isEmpty(bean.getMoney())
				&& !bean.getMoney().equals("null")) {
			basic_money.setSelection(Integer.valueOf(bean.getMoney()), true);
		}
		if (!TextUtils.isEmpty(bean.getHouse())
				&& !bean.getHouse().equals("null")) {
			basic_house.setSelection(Integer.valueOf(bean.getHouse()), true);
		}
		if (!TextUtils.isEmpty(bean.getSex())
				&& !bean.getSex().equals("null")) {
			basic_sex.setSelection(Integer.valueOf(bean.getSex()), true);
		}
		if (!TextUtils.isEmpty(bean.getMarry())
				&& !bean.getMarry().equals("null")) {
			basic_marry.setSelection(Integer.valueOf(bean.getMarry()), true);
		}
	}

	/**
	 * Expects "year-month-day"; for example "1990-05-12" gives year "1990", month "05" and day
	 * "12". A string with fewer than two dashes makes the index access throw, and an empty string
	 * changes nothing.
	 */
	private void getDate(String str) {
		if (!TextUtils.isEmpty(str)) {
			String[] date = str.split("-");
			basic_year.setText(date[0]);
			year = date[0];
			basic_month.setText(date[1]);
			month = date[1];
			basic_day.setText(date[2]);
			day = date[2];
		}
	}

	/**
	 * Views must be found before setListener and inIt use them. The account text comes from
	 * preferences, which onCreate reads first.
	 */
	private void findView() {
		titlebar_goback = (LinearLayout) findViewById(R.id.titlebar_goback);
		title_back_tv = (TextView) findViewById(R.id.title_back_tv);
		id_title_name = (TextView) findViewById(R.id.id_title_name);
		title_save_tv = (TextView) findViewById(R.id.title_save_tv);
		account_tv = (TextView) findViewById(R.id.account_tv);
		basic_name = (EditText) findViewById(R.id.basic_name);
		basic_p = (TextView) findViewById(R.id.basic_p);
		basic_c = (TextView) findViewById(R.id.basic_c);
		basic_year = (TextView) findViewById(R.id.basic_year);
		basic_month = (TextView) findViewById(R.id.basic_month);
		basic_day = (TextView) findViewById(R.id.basic_day);
		basic_height = (TextView) findViewById(R.id.basic_height);
		basic_degree = (Spinner) findViewById(R.id.basic_degree);
		basic_work = (Spinner) findViewById(R.id.basic_work);
		basic_money = (Spinner) findViewById(R.id.basic_money);
		basic_house = (Spinner) findViewById(R.id.basic_house);
		basic_ml = (TextView) findViewById(R.id.basic_ml);
		basic_sex = (Spinner) findViewById(R.id.basic_sex);
		basic_marry = (Spinner) findViewById(R.id.basic_marry);
		basic_commit = (TextView) findViewById(R.id.basic_commit);

		title_back_tv.setText("返回");
		id_title_name.setText("基本资料");
		account_tv.setText(account);

		inIt();

	}

	/**
	 * Fills each spinner with the names from the matching Util list and sets a listener that maps
	 * the selected position to that list's id. An id of "99" becomes an empty string so the commit
	 * check rejects it.
	 */
	private void inIt() {
		// 学历
		degree_array = Util.creatDegree();
		degree_str = new String[degree_array.size()];
		for (int i = 0; i < degree_array.size(); i++) {
			degree_str[i] = degree_array.get(i).getName();
		}
		degree_adapter = new ArrayAdapter<String>(this, R.layout.info_spinner,
				R.id.spinner_tv, degree_str);
		basic_degree.setAdapter(degree_adapter);
		basic_degree
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The last degree item always counts as no choice, whatever its id. The
						// money, house and marry listeners below follow the same rule.
						if (arg2 == degree_array.size() - 1) {
							degree = "";
						} else {
							degree = degree_array.get(arg2).getId();
							if (degree.equals("99")) {
								degree = "";
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// 工作
		work_array = Util.creatWork();
		work_str = new String[work_array.size()];
		for (int i = 0; i < work_array.size(); i++) {
			work_str[i] = work_array.get(i).getName();
		}
		work_adapter = new ArrayAdapter<String>(this, R.layout.info_spinner,
				R.id.spinner_tv, work_str);
		basic_work.setAdapter(work_adapter);
		basic_work
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Unlike degree, the last work item is not treated specially; only the id
						// "99" clears the value. The sex listener behaves the same way.
						work = work_array.get(arg2).getId();
						if (work.equals("99")) {
							work = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// 收入
		money_array = Util.creatMoney();
		money_str = new String[money_array.size()];
		for (int i = 0; i < money_array.size(); i++) {
			money_str[i] = money_array.get(i).getName();
		}
		money_adapter = new ArrayAdapter<String>(this, R.layout.info_spinner,
				R.id.spinner_tv, money_str);
		basic_money.setAdapter(money_adapter);
		basic_money
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (arg2 == money_array.size() - 1) {
							money = "";
						} else {
							money = money_array.get(arg2).getId();
							if (money.equals("99")) {
								money = "";
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// 住房
		house_array = Util.creatHouse();
		house_str = new String[house_array.size()];
		for (int i = 0; i < house_array.size(); i++) {
			house_str[i] = house_array.get(i).getName();
		}
		house_adapter = new ArrayAdapter<String>(this, R.layout.info_spinner,
				R.id.spinner_tv, house_str);
		basic_house.setAdapter(house_adapter);
		basic_house
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (arg2 == house_array.size() - 1) {
							house = "";
						} else {
							house = house_array.get(arg2).getId();
							if (house.equals("99")) {
								house = "";
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// 婚前性行为
		sex_array = Util.creatSex();
		sex_str = new String[sex_array.size()];
		for (int i = 0; i < sex_array.size(); i++) {
			sex_str[i] = sex_array.get(i).getName();
		}
		sex_adapter = new ArrayAdapter<String>(this, R.layout.info_spinner,
				R.id.spinner_tv, sex_str);
		basic_sex.setAdapter(sex_adapter);
		basic_sex
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						sex = sex_array.get(arg2).getId();
						if (sex.equals("99")) {
							sex = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// 婚姻状况
		marry_array = Util.creatMarry();
		marry_str = new String[marry_array.size()];
		for (int i = 0; i < marry_array.size(); i++) {
			marry_str[i] = marry_array.get(i).getName();
		}
		marry_adapter = new ArrayAdapter<String>(this, R.layout.info_spinner,
				R.id.spinner_tv, marry_str);
		basic_marry.setAdapter(marry_adapter);
		basic_marry
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (arg2 == marry_array.size() - 1) {
							marry = "";
						} else {
							marry = marry_array.get(arg2).getId();
							if (marry.equals("99")) {
								marry = "";
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

	}

	private void setListener() {
		titlebar_goback.setOnClickListener(this);
		basic_p.setOnClickListener(this);
		basic_c.setOnClickListener(this);
		basic_year.setOnClickListener(this);
		basic_month.setOnClickListener(this);
		basic_day.setOnClickListener(this);
		basic_height.setOnClickListener(this);
		basic_ml.setOnClickListener(this);
		basic_commit.setOnClickListener(this);

	}

	/**
	 * One handler for every click set in setListener. The date, height and body fields open a
	 * fresh popup list each time, province and city open their pickers, and commit checks and
	 * saves.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.basic_p:
			popu_p().showAsDropDown(v);
			break;
		case R.id.basic_c:
			// With no province picked yet there is no city list to show, so the tap is ignored.
			if (c_str == null || c_str.length == 0) {
				return;
			}
			popu_c().showAsDropDown(v);
			break;
		case R.id.basic_year:
			popu_year().showAsDropDown(v);
			break;
		case R.id.basic_month:
			popu_month().showAsDropDown(v);
			break;
		case R.id.basic_day:
			popu_day().showAsDropDown(v);
			break;
		case R.id.basic_height:
			popu_height().showAsDropDown(v);
			break;
		case R.id.basic_ml:
			popu_body().showAsDropDown(v);
			break;
		case R.id.basic_commit:
			nickname = basic_name.getText().toString().trim();
			// The birthday is built only when all three parts are set, for example "1990" + "05" +
			// "12" gives "1990-05-12"; otherwise it stays empty and the check below stops the
			// save.
			if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)
					|| TextUtils.isEmpty(day)) {
				birthday = "";
			} else {
				birthday = new StringBuilder(year).append("-").append(month)
						.append("-").append(day).toString();
			}
			// The checks run in form order, and only the first empty field is reported before the
			// method returns, so nothing is sent until every field is set.
			if (TextUtils.isEmpty(nickname)) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(provinceid)) {
				Toast.makeText(this, "省份不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(cityid)) {
				Toast.makeText(this, "城市不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(birthday)) {
				Toast.makeText(this, "出生年月不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(height)) {
				Toast.makeText(this, "身高不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(degree)) {
				Toast.makeText(this, "学历不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(work)) {
				Toast.makeText(this, "工作不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(money)) {
				Toast.makeText(this, "收入不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(house)) {
				Toast.makeText(this, "住房情况不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(body)) {
				Toast.makeText(this, "魅力部位不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(sex)) {
				Toast.makeText(this, "婚前性行为选项不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(marry)) {
				Toast.makeText(this, "婚姻状况不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			changeBasicInfo();
			break;
		case R.id.titlebar_goback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Without a network connection this only shows a toast. Otherwise it sends the form and
	 * reports the result through the handler, where a rstcode of "1" means success and any other
	 * code shows rsttext, or a default text when rsttext is empty or "null".
	 */
	private void changeBasicInfo() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(BasicInfoActivity.this, R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			// The edited values are passed by position together with the app id and version; the
			// other slots are passed as empty strings.
			MineEngine.getInstance().postBasicInfo(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), uuid, provinceid,
					cityid, birthday, nickname, marry, height, "", money,
					house, degree, "", "", "", "", "", "", "", sex, work, "",
					"", "", body, "", "", "",
					new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, String> params) {
							// The result map is kept in a field because the SUCCESS branch of the
							// handler reads the coin value from it later.
							hashMap = params;
							if (!hashMap.get("rstcode").equals("1")) {
								if (!TextUtils
										.isEmpty(hashMap.get("rsttext"))
										&& !hashMap.get("rsttext").equals("null")) {
									result_text = hashMap.get("rsttext");
								} else {
									result_text = "编辑基本信息失败，请稍后重试";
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
					});
		}
	}

	/**
	 * Requests the profile with the stored uuid in both id slots. On success the "bean" entry
	 * becomes the bean field before INFOSUCCESS is posted, so updateUI sees it. Without a network
	 * connection only a toast is shown, and the form stays empty.
	 */
	private void getDetailInfo() {
		if (!ConnectionUtil.isConnected(getApplicationContext())) {
			NewToast.makeText(getApplicationContext(), R.drawable.cone,
					"网络异常，稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			HomeEngine.getInstance().getDetailData(
					Util.getAppid(getApplicationContext()),
					Util.getVersion(getApplicationContext()), uuid, uuid,
					new BaseStrategyHandler.ICallBack<HashMap<String, Object>>() {

						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, Object> params) {
							infoMap = params;
							if (!infoMap.get("rstcode").equals("1")) {
								if (!TextUtils.isEmpty((String) infoMap
										.get("rsttext"))
										&& !infoMap.get("rsttext").equals(
												"null")) {
									result_text = (String) infoMap
											.get("rsttext");
								} else {
									result_text = "获取数据失败，请稍后重试";
								}
								Message msg = new Message();
								msg.what = INFONOTDATA;
								handler.sendMessage(msg);
							} else {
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
					});
		}
	}

	/**
	 * Returns the 37 years from 1960 to 1996; index 0 holds "1960" and index 36 holds "1996".
	 */
	private String[] create_year() {
		String[] list = new String[37];
		for (int i = 1960; i < 1997; i++) {
			list[i - 1960] = new StringBuilder().append(i).toString();
		}
		return list;
	}

	/**
	 * Month and day strings are padded to two digits, for example 5 becomes "05", matching the
	 * parts getDate reads back from a saved birthday.
	 */
	private String[] create_month() {
		String[] list = new String[12];
		for (int i = 1; i < 13; i++) {
			if (i < 10) {
				list[i - 1] = "0" + i;
			} else {
				list[i - 1] = new StringBuilder().append(i).toString();
			}
		}
		return list;
	}

	private String[] create_day() {
		// Always 31 entries, "01" to "31", for every month.
		String[] list = new String[31];
		for (int i = 1; i < 32; i++) {
			if (i < 10) {
				list[i - 1] = "0" + i;
			} else {
				list[i - 1] = new StringBuilder().append(i).toString();
			}
		}
		return list;
	}

	/**
	 * Returns 50 labels, "150cm" at index 0 up to "199cm" at index 49.
	 */
	private String[] create_height() {
		String[] list = new String[50];
		for (int i = 150; i < 200; i++) {
			list[i - 150] = new StringBuilder().append(i).append("cm")
					.toString();
		}
		return list;
	}

	/**
	 * Shows the coins earned as a fixed 180 by 280 dp dialog; taps outside it don't close it.
	 */
	private void showCoinDialog() {
		View v = LayoutInflater.from(BasicInfoActivity.this).inflate(
				R.layout.icon, null);
		TextView coin_tv = (TextView) v.findViewById(R.id.coin_tv);
		coin_tv.setText(new StringBuilder(coin).append("爱币").toString());
		final Dialog dialog = new Dialog(BasicInfoActivity.this,
				R.style.DialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		final Window window = dialog.getWindow();
		// The size, dim amount and content view are set after show(), on the window the dialog has
		// created.
		window.setLayout(Util.dip2px(BasicInfoActivity.this, 180), Util
				.dip2px(BasicInfoActivity.this, 280));
		WindowManager.LayoutParams params = window.getAttributes();
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		params.dimAmount = 0f;
		window.setAttributes(params);
		window.setContentView(v);
		// Dismissing the dialog and then finishing is the only way this success path closes the
		// screen.
		v.findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						finish();
					}
				});
	}

	/**
	 * Builds a new province popup on each tap from the names in parray, so a list position is also
	 * an index into parray.
	 */
	private PopupWindow popu_p() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popu_item, null);
		ListView list = (ListView) contentView.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.info_spinner, R.id.spinner_tv, getData_p());
		list.setAdapter(adapter);
		final PopupWindow pop = new PopupWindow(contentView, Util.dip2px(this,
				70), ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// 设置背景图片
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击popWindow外让其消失
		pop.setOutsideTouchable(true);
		// Focusable together with a background drawable lets a tap outside or the back key close
		// the popup.
		pop.setFocusable(true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a province sets its id and rebuilds c_str and carray from that
				// province's cities, which popu_c shows and indexes by position.
				provinceid = parray.get(arg2).getP_id();
				basic_p.setText(parray.get(arg2).getP_name());
				// A city of the earlier province no longer fits: it must be chosen again.
				cityid = "";
				basic_c.setText("");
				carray = cHashMap.get(provinceid);
				c_str = new String[carray.size()];
				for (int i = 0; i < carray.size(); i++) {
					c_str[i] = carray.get(i).getC_name();
				}
				pop.dismiss();
			}
		});
		return pop;
	}

	/**
	 * Relies on carray and c_str holding the same cities in the same order, since the clicked
	 * position indexes carray.
	 */
	private PopupWindow popu_c() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popu_item, null);
		ListView list = (ListView) contentView.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.info_spinner, R.id.spinner_tv, c_str);
		list.setAdapter(adapter);
		final PopupWindow pop = new PopupWindow(contentView, Util.dip2px(this,
				70), ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// 设置背景图片
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击popWindow外让其消失
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				cityid = carray.get(arg2).getC_id();
				basic_c.setText(carray.get(arg2).getC_name());
				pop.dismiss();
			}
		});
		return pop;
	}

	private PopupWindow popu_year() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popu_item, null);
		ListView list = (ListView) contentView.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.info_spinner, R.id.spinner_tv, create_year());
		// A second call builds an array equal to the one in the adapter, so the clicked position
		// indexes year_str directly. popu_month, popu_day and popu_height work the same way.
		year_str = create_year();
		list.setAdapter(adapter);
		final PopupWindow pop = new PopupWindow(contentView, Util.dip2px(this,
				63), ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// 设置背景图片
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击popWindow外让其消失
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				year = year_str[arg2];
				basic_year.setText(year);
				pop.dismiss();
			}
		});
		return pop;
	}

	private PopupWindow popu_month() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popu_item, null);
		ListView list = (ListView) contentView.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.info_spinner, R.id.spinner_tv, create_month());
		month_str = create_month();
		list.setAdapter(adapter);
		final PopupWindow pop = new PopupWindow(contentView, Util.dip2px(this,
				63), ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// 设置背景图片
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击popWindow外让其消失
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				month = month_str[arg2];
				basic_month.setText(month);
				pop.dismiss();
			}
		});
		return pop;
	}

	private PopupWindow popu_day() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popu_item, null);
		ListView list = (ListView) contentView.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.info_spinner, R.id.spinner_tv, create_day());
		day_str = create_day();
		list.setAdapter(adapter);
		final PopupWindow pop = new PopupWindow(contentView, Util.dip2px(this,
				63), ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// 设置背景图片
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击popWindow外让其消失
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				day = day_str[arg2];
				basic_day.setText(day);
				pop.dismiss();
			}
		});
		return pop;
	}

	private PopupWindow popu_height() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popu_item, null);
		ListView list = (ListView) contentView.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.info_spinner, R.id.spinner_tv, create_height());
		height_str = create_height();
		list.setAdapter(adapter);
		final PopupWindow pop = new PopupWindow(contentView, Util.dip2px(this,
				160), ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// 设置背景图片
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击popWindow外让其消失
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The chosen label, for example "172cm", is shown as it is, but splitting on "cm"
				// keeps only "172" in the height field sent to the server.
				height = height_str[arg2];
				basic_height.setText(height);
				String[] str = height.split("cm");
				height = str[0];
				pop.dismiss();
			}
		});
		return pop;
	}

	/**
	 * The body value is the chosen text itself rather than an id; it is sent and later shown back
	 * by updateUI unchanged.
	 */
	private PopupWindow popu_body() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popu_item, null);
		ListView list = (ListView) contentView.findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.info_spinner, R.id.spinner_tv, body_str);
		list.setAdapter(adapter);
		final PopupWindow pop = new PopupWindow(contentView, Util.dip2px(this,
				160), ViewGroup.LayoutParams.WRAP_CONTENT, false);

		// 设置背景图片
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击popWindow外让其消失
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				body = body_str[arg2];
				basic_ml.setText(body);
				pop.dismiss();
			}
		});
		return pop;
	}

	private String[] getData_P() {
		p_str = new String[parray.size()];
		for (int i = 0; i < parray.size(); i++) {
			p_str[i] = parray.get(i).getP_name();
		}
		return p_str;
	}

	/**
	 * Refills p_str with the province names in parray order, so the popup positions line up with
	 * parray.
	 */
	private String[] getData_p() {
		p_str = new String[parray.size()];
		for (int i = 0; i < parray.size(); i++) {
			p_str[i] = parray.get(i).getP_name();
		}
		return p_str;
	}

	/**
	 * A new loading dialog is created on each START message and kept so stopProgressDialog can
	 * close it.
	 */
	private void startProgressDialog() {
		mProgressDialog = Util.createLoadingDialog(BasicInfoActivity.this);
		mProgressDialog.show();
	}

	/**
	 * Clearing the reference makes further calls do nothing, since every handler branch after
	 * START calls this.
	 */
	private void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Dismisses a loading dialog that is still showing, so it doesn't outlive the activity's
	 * window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
