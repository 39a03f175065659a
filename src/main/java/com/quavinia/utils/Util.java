/*
 * Collects static helpers for an Android app: reading the version, host and app id, validating
 * phone, email, code and password input, converting between dp and px, formatting the current
 * time, and building a bottom-anchored loading dialog. Most methods turn fixed literal strings
 * into id/name bean lists for pickers. Each creat method parses its literal on every call, and
 * each matching find method rebuilds that list and scans it for an id. getHost, getAppid and
 * getVersion also store their results in static fields, so those fields are written only when the
 * matching getter runs.
 */
package com.quavinia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavinia.R;
import com.quavinia.model.bean.AnimalBean;
import com.quavinia.model.bean.BloodBean;
import com.quavinia.model.bean.CarBean;
import com.quavinia.model.bean.ChildBean;
import com.quavinia.model.bean.CityBean;
import com.quavinia.model.bean.DegreeBean;
import com.quavinia.model.bean.HouseBean;
import com.quavinia.model.bean.LoveBean;
import com.quavinia.model.bean.MarryBean;
import com.quavinia.model.bean.MoneyBean;
import com.quavinia.model.bean.ParentBean;
import com.quavinia.model.bean.PayCodeBean;
import com.quavinia.model.bean.PayCodeNameBean;
import com.quavinia.model.bean.PeopleBean;
import com.quavinia.model.bean.ProvinceBean;
import com.quavinia.model.bean.SexBean;
import com.quavinia.model.bean.StarBean;
import com.quavinia.model.bean.WorkBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	/**
	 * getHost writes the resource value here each time it succeeds.
	 */
	public static String host;
	public static String appid;
	public static ArrayList<ProvinceBean> array;

	public static HashMap<String, ArrayList<CityBean>> cHashMap;

	/**
	 * getVersion assigns this on each successful call, before reading versionName from it.
	 */
	public static PackageInfo info;

	/**
	 * 得到软件本地安装版本
	 */
	public static String getVersion(Context context) {
		String version = "";
		try {
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "版本号未知";
		}
		return version;
	}

	/**
	 * 得到软件远程服务器
	 */
	public static String getHost(Context context) {
		// The local variable shadows the static field. The static is written first, so later
		// readers of Util.host see the same value this call returns.
		String host = "";
		try {
			Util.host = context.getString(R.string.host);
			host = Util.host;
		} catch (Exception e) {
			e.printStackTrace();
			host = "服务器地址未知";
		}
		return host;
	}

	/**
	 * 得到软件远程应用ID
	 */
	public static String getAppid(Context context) {
		String appid = "";
		try {
			// This caches the value in Util.appid.
			Util.appid = context.getString(R.string.appid);
			appid = Util.appid;
		} catch (Exception e) {
			e.printStackTrace();
			appid = "应用id未知";
		}
		return appid;
	}

	/**
	 * Counts the birth year itself as age one. If the current year is Y and year is Y - 25, the
	 * result is 26, and passing the current year gives 1.
	 */
	public static int getAge(int year) {
		int mYear = 0;
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		return mYear - year + 1;
	}

	// 验证手机号码
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: a leading 1, then 3, 5 or 8, then nine more digits. matches()
		// requires the whole string to fit, so 13812345678 passes while 17012345678 or a 12-digit
		// string fails.
		String telRegex = "[1][358]\\d{9}";
		// Empty or null input returns false before the regex runs.
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}
	}
	
	// 验证email
	public static boolean isEmail(String strEmail) {
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	public static boolean isStr(String str) {
		boolean str_ = false;
		// A string starting with ZD and shorter than 8 characters is false. Only characters 2 to
		// 7 are checked, so this means exactly six digits there, and anything after them is
		// ignored. A null str throws.
		if (str.startsWith("ZD") && str.length() >= 8) {
			String str__ = str.substring(2, 8);
			Pattern pattern = Pattern.compile("[0-9]*");
			str_ = pattern.matcher(str__).matches();
		}
		return str_;
	}

	// --- 验证密码
	public static boolean isPwd(String str) {
		// Only the length is checked, 6 to 10 characters inclusive, with no rule on which
		// characters appear. A null str throws at toCharArray.
		char[] charArray = str.toCharArray();
		if (charArray.length >= 6 && charArray.length <= 10) {
			return true;
		}
		return false;
	}

	/**
	 * dip转化为px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
		// example, 3 dp at density 1.5 is 4.5, plus 0.5 gives 5 instead of truncating to 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转化为dip
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 45 px at density 3 is 15.0 and casts to 15, and 46
		// px gives 15.33, still 15.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 得到设备屏幕的宽度
	 */
	public static int getWidth(Context context) {
		// The context must be an Activity, because the cast used to reach its WindowManager throws
		// ClassCastException for any other context.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	public static ArrayList<PeopleBean> creatData() {
		// Tokens alternate id and label. The first pair is id 99 with the prompt label, then pairs
		// 1 through 56 follow, for 57 pairs or 114 tokens.
		String ss = "99点击选择1汉2壮3回4满5维吾尔6苗7土家8彝9蒙古10藏11布依12侗13瑶14朝鲜15白16哈尼17哈萨克18黎19傣20畲21傈僳22仡佬23东乡24拉祜25水26佤27纳西28羌29土30仫佬31锡伯32柯尔克孜33达斡尔34景颇35毛南36撒拉37布朗38塔吉克39阿昌40普米41鄂温克42怒43京44基诺45德昂46保安47俄罗斯48裕固49乌孜别克50门巴51鄂伦春52独龙53塔塔尔54赫哲55高山56珞巴";
		// Each match is either a run of CJK ideographs or a run of digits, so digits glued to a
		// label become separate tokens.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
		Matcher m = p.matcher(ss);
		int i = 0;
		PeopleBean bean = null;
		ArrayList<PeopleBean> array = new ArrayList<PeopleBean>();
		// The bound must equal the token count. With fewer tokens, find() fails and group() throws
		// IllegalStateException; extra tokens are silently dropped.
		while (i < 114) {
			// Even steps start a bean and set its id, and odd steps set the name and add it, so a
			// bean is added only after both halves are read.
			if (i % 2 == 0) {
				bean = new PeopleBean();
			}
			m.find();
			String value = m.group();
			if ((i + 1) % 2 == 0) {
				// Step 1 is the prompt pair and is kept as is; every other label gets 族 appended.
				if (i == 1) {
					bean.setName(value);
				} else {
					bean.setName(value + "族");
				}
				array.add(bean);
			} else {
				bean.setId(value);
			}
			i++;
		}
		return array;
	}

	public static String findPeople(String str) {
		String result = "";
		// Rebuilds and reparses the whole list on every lookup. An unknown id returns the empty
		// string, and a null str throws because equals is called on it.
		ArrayList<PeopleBean> array = creatData();
		for (int i = 0; i < array.size(); i++) {
			PeopleBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<AnimalBean> creatAnimal() {
		String ss = "99点击选择1鼠2牛3虎4兔5龙6蛇7马8羊9猴10鸡11狗12猪";
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
		Matcher m = p.matcher(ss);
		int i = 0;
		AnimalBean bean = null;
		ArrayList<AnimalBean> array = new ArrayList<AnimalBean>();
		// Thirteen pairs, the prompt plus twelve, give 26 tokens, and the bound must track the
		// literal as in creatData.
		while (i < 26) {
			if (i % 2 == 0) {
				bean = new AnimalBean();
			}
			m.find();
			String value = m.group();
			if ((i + 1) % 2 == 0) {
				bean.setName(value);
				array.add(bean);
			} else {
				bean.setId(value);
			}
			i++;
		}
		return array;
	}

	public static String findAnimal(String str) {
		String result = "";
		ArrayList<AnimalBean> array = creatAnimal();
		for (int i = 0; i < array.size(); i++) {
			AnimalBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<BloodBean> creatBlood() {
		// Splits on ; and then # instead of using the token regex, because the Latin labels A, B,
		// O and AB are not CJK runs and would not match.
		String ss = "99#点击选择;1#A;2#B;3#O;4#AB";
		String[] str_ = ss.split(";");
		ArrayList<BloodBean> array = new ArrayList<BloodBean>();
		for (int i = 0; i < str_.length; i++) {
			// Every segment needs exactly one #. A segment without it leaves _Str with a single
			// element, and index 1 then throws.
			String[] _Str = str_[i].split("#");
			BloodBean bean = new BloodBean();
			bean.setId(_Str[0]);
			bean.setName(_Str[1]);
			array.add(bean);
		}
		return array;
	}

	public static String findBlood(String str) {
		String result = "";
		// Same lookup as findPeople: a fresh list per call, the empty string for no match, and a
		// throw on a null str.
		ArrayList<BloodBean> array = creatBlood();
		for (int i = 0; i < array.size(); i++) {
			BloodBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<StarBean> creatStar() {
		String ss = "99点击选择1白羊座2金牛座3双子座4巨蟹座5狮子座6处女座7天秤座8天蝎座9射手座10摩羯座11水瓶座12双鱼座";
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
		Matcher m = p.matcher(ss);
		int i = 0;
		StarBean bean = null;
		ArrayList<StarBean> array = new ArrayList<StarBean>();
		// Thirteen pairs, the prompt plus twelve, give 26 tokens.
		while (i < 26) {
			if (i % 2 == 0) {
				bean = new StarBean();
			}
			m.find();
			String value = m.group();
			if ((i + 1) % 2 == 0) {
				bean.setName(value);
				array.add(bean);
			} else {
				bean.setId(value);
			}
			i++;
		}
		return array;
	}

	public static String findStar(String str) {
		String result = "";
		ArrayList<StarBean> array = creatStar();
		for (int i = 0; i < array.size(); i++) {
			StarBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<MarryBean> creatMarry() {
		String ss = "99点击选择1未婚2离异3丧偶4已婚5无限制";
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
		Matcher m = p.matcher(ss);
		int i = 0;
		MarryBean bean = null;
		ArrayList<MarryBean> array = new ArrayList<MarryBean>();
		// Six pairs, ids 99 and 1 to 5, give 12 tokens.
		while (i < 12) {
			if (i % 2 == 0) {
				bean = new MarryBean();
			}
			m.find();
			String value = m.group();
			if ((i + 1) % 2 == 0) {
				bean.setName(value);
				array.add(bean);
			} else {
				bean.setId(value);
			}
			i++;
		}
		return array;
	}

	public static String findMarry(String str) {
		String result = "";
		ArrayList<MarryBean> array = creatMarry();
		for (int i = 0; i < array.size(); i++) {
			MarryBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<CarBean> creatCar() {
		String ss = "99点击选择1已购车2未购车";
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
		Matcher m = p.matcher(ss);
		int i = 0;
		CarBean bean = null;
		ArrayList<CarBean> array = new ArrayList<CarBean>();
		// Three pairs give 6 tokens.
		while (i < 6) {
			if (i % 2 == 0) {
				bean = new CarBean();
			}
			m.find();
			String value = m.group();
			if ((i + 1) % 2 == 0) {
				bean.setName(value);
				array.add(bean);
			} else {
				bean.setId(value);
			}
			i++;
		}
		return array;
	}

	public static String findCar(String str) {
		String result = "";
		ArrayList<CarBean> array = creatCar();
		for (int i = 0; i < array.size(); i++) {
			CarBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<ChildBean> creatChild() {
		String ss = "99点击选择1是2看情况3否";
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
		Matcher m = p.matcher(ss);
		int i = 0;
		ChildBean bean = null;
		ArrayList<ChildBean> array = new ArrayList<ChildBean>();
		// Four pairs, ids 99, 1, 2 and 3, give 8 tokens.
		while (i < 8) {
			if (i % 2 == 0) {
				bean = new ChildBean();
			}
			m.find();
			String value = m.group();
			if ((i + 1) % 2 == 0) {
				bean.setName(value);
				array.add(bean);
			} else {
				bean.setId(value);
			}
			i++;
		}
		return array;
	}

	public static String findChild(String str) {
		String result = "";
		ArrayList<ChildBean> array = creatChild();
		for (int i = 0; i < array.size(); i++) {
			ChildBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<ParentBean> creatParent() {
		// Ids here start at 0, so 0 is a real option rather than an unset value. Four pairs give 8
		// tokens.
		String ss = "99点击选择0不可以1可以2视情况而定";
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
		Matcher m = p.matcher(ss);
		int i = 0;
		ParentBean bean = null;
		ArrayList<ParentBean> array = new ArrayList<ParentBean>();
		while (i < 8) {
			if (i % 2 == 0) {
				bean = new ParentBean();
			}
			m.find();
			String value = m.group();
			if ((i + 1) % 2 == 0) {
				bean.setName(value);
				array.add(bean);
			} else {
				bean.setId(value);
			}
			i++;
		}
		return array;
	}

	public static String findParent(String str) {
		String result = "";
		ArrayList<ParentBean> array = creatParent();
		for (int i = 0; i < array.size(); i++) {
			ParentBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<LoveBean> creatLove() {
		// Same literal and ids as creatParent, so both pickers offer identical choices but yield
		// different bean types.
		String ss = "99点击选择0不可以1可以2视情况而定";
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
		Matcher m = p.matcher(ss);
		int i = 0;
		LoveBean bean = null;
		ArrayList<LoveBean> array = new ArrayList<LoveBean>();
		while (i < 8) {
			if (i % 2 == 0) {
				bean = new LoveBean();
			}
			m.find();
			String value = m.group();
			if ((i + 1) % 2 == 0) {
				bean.setName(value);
				array.add(bean);
			} else {
				bean.setId(value);
			}
			i++;
		}
		return array;
	}

	public static String findLove(String str) {
		String result = "";
		ArrayList<LoveBean> array = creatLove();
		for (int i = 0; i < array.size(); i++) {
			LoveBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<SexBean> creatSex() {
		String ss = "99点击选择1能2看情况3不能";
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
		Matcher m = p.matcher(ss);
		int i = 0;
		SexBean bean = null;
		ArrayList<SexBean> array = new ArrayList<SexBean>();
		// Four pairs, ids 99, 1, 2 and 3, give 8 tokens.
		while (i < 8) {
			if (i % 2 == 0) {
				bean = new SexBean();
			}
			m.find();
			String value = m.group();
			if ((i + 1) % 2 == 0) {
				bean.setName(value);
				array.add(bean);
			} else {
				bean.setId(value);
			}
			i++;
		}
		return array;
	}

	public static String findSex(String str) {
		String result = "";
		ArrayList<SexBean> array = creatSex();
		for (int i = 0; i < array.size(); i++) {
			SexBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<WorkBean> creatWork() {
		// Labels contain /, which the CJK-or-digit regex would split into extra tokens, so this
		// list is parsed by ; and # instead.
		String str = "99#点击选择;1#计算机/通信/互联网;2#公务员/事业单位;3#教师;4#医生;5#护士;6#空乘人员;7#生产/工艺/制造;8#商业/服务业/个体营业;9#金融/银行/投资/保险;10#文化/广告/传媒;11#娱乐/艺术/表演;12#律师/法务;13#教育/培训/管理咨询;14#建筑/房地产/物业;15#消费零售/贸易/交通物流;16#酒店旅游;17#农业;18#在校学生";
		ArrayList<WorkBean> array = new ArrayList<WorkBean>();
		String[] str_ = str.split(";");
		for (int i = 0; i < str_.length; i++) {
			String[] _Str = str_[i].split("#");
			WorkBean bean = new WorkBean();
			bean.setId(_Str[0]);
			bean.setName(_Str[1]);
			array.add(bean);
		}
		return array;
	}

	public static String findWork(String str) {
		String result = "";
		ArrayList<WorkBean> array = creatWork();
		for (int i = 0; i < array.size(); i++) {
			WorkBean bean = array.get(i);
			// Unlike the other finders, equals is called on the stored id, so a null str returns
			// the empty string instead of throwing.
			if (bean.getId().equals(str)) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<MoneyBean> creatMoney() {
		// Labels such as <2000 and 1万-2万 mix digits, symbols and CJK, which the token regex would
		// break apart, so this list is split on ; and #.
		String ss = "99#点击选择;1#<2000;2#2000-5000;3#5000-1万;4#1万-2万;5#>2万;6#无限制";
		String[] str_ = ss.split(";");
		ArrayList<MoneyBean> array = new ArrayList<MoneyBean>();
		for (int i = 0; i < str_.length; i++) {
			String[] _Str = str_[i].split("#");
			MoneyBean bean = new MoneyBean();
			bean.setId(_Str[0]);
			bean.setName(_Str[1]);
			array.add(bean);
		}
		return array;
	}

	public static String findMoney(String str) {
		String result = "";
		ArrayList<MoneyBean> array = creatMoney();
		for (int i = 0; i < array.size(); i++) {
			MoneyBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<HouseBean> creatHouse() {
		String ss = "99点击选择1已购房2租房3与家人同住4其他5无限制";
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
		Matcher m = p.matcher(ss);
		int i = 0;
		HouseBean bean = null;
		ArrayList<HouseBean> array = new ArrayList<HouseBean>();
		// Six pairs, 99 and then 1 to 5, give 12 tokens.
		while (i < 12) {
			if (i % 2 == 0) {
				bean = new HouseBean();
			}
			m.find();
			String value = m.group();
			if ((i + 1) % 2 == 0) {
				bean.setName(value);
				array.add(bean);
			} else {
				bean.setId(value);
			}
			i++;
		}
		return array;
	}

	public static String findHouse(String str) {
		String result = "";
		ArrayList<HouseBean> array = creatHouse();
		for (int i = 0; i < array.size(); i++) {
			HouseBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	public static ArrayList<DegreeBean> creatDegree() {
		// Labels such as 中专/高中 contain /, so this list also uses the split parsing; it has ten
		// entries including the prompt.
		String str = "99#点击选择;1#小学;2#初中;3#中专/高中;4#专科;5#本科;6#硕士研究生;7#博士研究生;8#其他;9#无限制";
		String[] str_ = str.split(";");
		ArrayList<DegreeBean> array = new ArrayList<DegreeBean>();
		for (int i = 0; i < str_.length; i++) {
			String[] _Str = str_[i].split("#");
			DegreeBean bean = new DegreeBean();
			bean.setId(_Str[0]);
			bean.setName(_Str[1]);
			array.add(bean);
		}
		return array;
	}

	public static String findDegree(String str) {
		String result = "";
		ArrayList<DegreeBean> array = creatDegree();
		for (int i = 0; i < array.size(); i++) {
			DegreeBean bean = array.get(i);
			if (str.equals(bean.getId())) {
				result = bean.getName();
				break;
			}
		}
		return result;
	}

	/**
	 * 手机的设备型号
	 */
	public static String infos() {
		return Build.MODEL;
	}

	// 时间显示
	public static String getDate() {
		// hh gives the hour on the 12-hour clock, 01 to 12, and the pattern has no am/pm field.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm:ss");
		return sDateFormat.format(new Date());
	}
	
	public static String getDate2() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date());
	}

	// 得到系统时间
	public static String getDate1() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Splits the formatted text at the space, at - and at :, then rejoins it as two-digit
		// year, month, day, hour, minute and second, always 12 digits. substring(2, 4) drops the
		// century from the four-digit year.
		String[] str = sDateFormat.format(new Date()).split(" ");
		String[] str1 = str[0].split("-");
		String[] str2 = str[1].split(":");
		return str1[0].substring(2, 4) + str1[1] + str1[2] + str2[0] + str2[1]
				+ str2[2];
	}

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent; only the dialog_view layout found inside it is handed to the
		// dialog below.
		View v = inflater.inflate(R.layout.myprogress, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.load_animation);

		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		Dialog loadingDialog = new Dialog(context, R.style.DialogStyle);// 创建自定义样式dialog

		Window window = loadingDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);// 显示在底部
		WindowManager.LayoutParams lp = window.getAttributes();
		// A dim amount of zero leaves the content behind the dialog undarkened.
		lp.dimAmount = 0f;
		// With bottom gravity, y lifts the dialog up from the bottom edge by 200 dp, in pixels
		// for the window, so at density 2 the lift is 400 px.
		lp.y = Util.dip2px(context, 200);
		window.setAttributes(lp);

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		// A touch outside the dialog also dismisses it. createLoadingDialog_chat differs from this
		// method only by turning this off.
		loadingDialog.setCanceledOnTouchOutside(true);
		// Wrap-content params size the dialog to the loading layout instead of stretching it to
		// the window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局

		return loadingDialog;
	}

	/**
	 * 得到自定义的progressDialog聊天界面
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createLoadingDialog_chat(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.myprogress, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.load_animation);

		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		Dialog loadingDialog = new Dialog(context, R.style.DialogStyle);// 创建自定义样式dialog

		Window window = loadingDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);// 显示在底部
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0f;
		lp.y = Util.dip2px(context, 200);
		window.setAttributes(lp);

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		// Outside touches are ignored here, so in this chat variant only the back key cancels the
		// dialog.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局

		return loadingDialog;
	}
	
	/**
	 * 缴费功能对应code码
	 * @return
	 */
	public static HashMap<String, Object> getCode() {
		// Groups are separated by #. Each group is name;groupId:options, options are separated by
		// @, and each option is optionId&label. Every option id starts with its group id; for
		// example, group 000101 has options 00010150 and 000101100.
		String code = "移动神州行;000101:00010150&50元@000101100&100元#联通一卡充;000201:00020150&50元@000201100&100元#电信国卡;000301:00030150&50元@000301100&100元#骏网一卡通;000501:00050150&50元@000501100&100元#盛大一卡通;000601:00060150&50元@000601100&100元#完美一卡通;000801:00080150&50元@000801100&100元#征途一卡通;000901:00090150&50元@000901100&100元#久游一卡通;001201:00120150&50元@001201100&100元#天宏一卡通;001301:00130150&50元@001301100&100元#天下一卡通;001401:00140150&50元@001401100&100元#光宇一卡通;001501:00150150&50元@001501100&100元#纵游一卡通;001601:00160150&50元@001601100&100元#天下一卡通专项;002201:00220150&50元@002201100&100元#盛付通一卡通;002301:00230150&50元@002301100&100元";
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		HashMap<String, ArrayList<PayCodeBean>> map = new HashMap<String, ArrayList<PayCodeBean>>();
		ArrayList<PayCodeNameBean> array = new ArrayList<PayCodeNameBean>();
		// No name or label may contain #, :, ;, @ or &, since each split assumes exactly the
		// separators in the layout above.
		String[] str1 = code.split("#");
		for (int i = 0; i < str1.length; i++) {
			String[] str2 = str1[i].split(":");
			String[] str3 = str2[0].split(";");
			PayCodeNameBean bean = new PayCodeNameBean();
			// The text after ; becomes the group id, and the same id keys the option list in map
			// below, which links the two results.
			bean.setId(str3[1]);
			bean.setName(str3[0]);
			array.add(bean);

			String[] str4 = str2[1].split("@");
			ArrayList<PayCodeBean> array_ = new ArrayList<PayCodeBean>();
			for (int j = 0; j < str4.length; j++) {
				String[] str5 = str4[j].split("&");
				PayCodeBean bean_ = new PayCodeBean();
				bean_.setId(str5[0]);
				bean_.setName(str5[1]);
				array_.add(bean_);
			}
			// Options are keyed by group id, so a repeated group id would replace the earlier
			// option list while array kept both name entries.
			map.put(str3[1], array_);
		}
		// Callers must read the results under these two keys and cast them: array holds the groups
		// in literal order, and map goes from group id to its options.
		hashmap.put("array", array);
		hashmap.put("map", map);
		return hashmap;
	}
	
}
