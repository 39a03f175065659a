/*
 * These static methods cover registration, quick registration, login, sending and checking SMS
 * codes, and password reset, each through one blocking POST. The registration and login calls
 * return a RegistBean filled from the reply, and the SMS and reset calls return a map with rstcode
 * and rsttext. The calls made before a user id exists send uuid as an empty string. Every method
 * returns null when the reply is blank or the text null. A JSONException returns whatever was
 * filled before the failure.
 */
package com.quavinia.model.parser;

import android.text.TextUtils;

import com.quavinia.model.bean.RegistBean;
import com.quavinia.utils.Contants;
import com.quavinia.utils.JSONUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 登录注册与重置密码
 */
public class RegistParser {

	/**
	 * 提交注册信息
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param account 账号
	 * @param pwd 密码
	 * @param sex 性别
	 * @param birthday 生日
	 * @return 信息返回
	 */
	public static RegistBean commitInfo(String appid, String v,String account,String pwd,String sex,String birthday) {
		RegistBean data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", "");
		params.put("v", v);
		params.put("account", account);
		params.put("pwd", pwd);
		params.put("sex", sex);
		params.put("birthday", birthday);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.registInfo, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new RegistBean();
				JSONObject contentJson = new JSONObject(jsonResult);
				
				JSONObject msgJson = contentJson.getJSONObject("msg");
				data.setRstcode(msgJson.getString("rstcode"));
				data.setRsttext(msgJson.getString("rsttext"));
				// The new user's id is read from the top level of the reply, next to msg.
				data.setId(contentJson.getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;

	}
	/**
	 * 提交简单信息
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param sex 性别
	 * @param birthday 生日
	 * @return 信息返回
	 */
	public static RegistBean commitEasyInfo(String appid, String v,String sex,String birthday) {
		// Only sex and birthday are sent. The reply supplies the account, the password and the id,
		// all of which are copied into the bean.
		RegistBean data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", "");
		params.put("v", v);
		params.put("sex", sex);
		params.put("birthday", birthday);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.registEasyInfo, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new RegistBean();
				JSONObject contentJson = new JSONObject(jsonResult);
				
				JSONObject msgJson = contentJson.getJSONObject("msg");
				data.setRstcode(msgJson.getString("rstcode"));
				data.setRsttext(msgJson.getString("rsttext"));
				data.setId(contentJson.getString("id"));
				data.setAccount(contentJson.getString("account"));
				// If "account" or "pwd" is missing, the bean still returns rstcode, rsttext and id
				// but no credentials.
				data.setPwd(contentJson.getString("pwd"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			data=null;
		}
		return data;

	}
	/**
	 * 登录
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param account 账号
	 * @param pwd 密码
	 * @return 信息返回
	 */
	public static RegistBean loginInfo(String appid, String v,String account,String pwd) {
		RegistBean data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", "");
		params.put("v", v);
		params.put("account", account);
		params.put("pwd", pwd);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.login, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new RegistBean();
				JSONObject contentJson = new JSONObject(jsonResult);
				
				JSONObject msgJson = contentJson.getJSONObject("msg");
				data.setRstcode(msgJson.getString("rstcode"));
				data.setRsttext(msgJson.getString("rsttext"));
				// The reply's id, faceurl, age and sex are read in that order. A missing faceurl
				// therefore leaves age and sex unset while the id is kept.
				data.setId(contentJson.getString("id"));
				data.setFaceurl(contentJson.getString("faceurl"));
				data.setAge(contentJson.getString("age"));
				// The server's key is "sexual", but it is stored through setSex.
				data.setSex(contentJson.getString("sexual"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			data=null;
		}
		return data;

	}
	/**
	 * 发送短信
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @param phone 手机号
	 * @param type 类型
	 * @return 信息返回
	 */
	public static HashMap<String, String> smsInfo(String appid, String v, String uuid,String phone,String type) {
		HashMap<String, String> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("phone", phone);
		// type is forwarded unchanged, and the server uses it to choose which kind of SMS it
		// sends.
		params.put("type", type);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.sms, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new HashMap<>();
				JSONObject contentJson = new JSONObject(jsonResult);

				JSONObject msgJson = contentJson.getJSONObject("msg");

				data.put("rstcode", msgJson.getString("rstcode"));
				data.put("rsttext", msgJson.getString("rsttext"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;

	}
	/**
	 * 检查短信
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @param code 验证码
	 * @param type 类型
	 * @param phone 手机号
	 * @return 信息返回
	 */
	public static HashMap<String, String> checkSmsInfo(String appid, String v, String uuid,String code,String type,String phone) {
		HashMap<String, String> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		// The code is sent under the key "authcode", and phone and type must match the values used
		// in smsInfo for the server to check the code.
		params.put("authcode", code);
		params.put("type", type);
		params.put("phone", phone);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.checkCode, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new HashMap<>();
				JSONObject contentJson = new JSONObject(jsonResult);

				JSONObject msgJson = contentJson.getJSONObject("msg");

				data.put("rstcode", msgJson.getString("rstcode"));
				data.put("rsttext", msgJson.getString("rsttext"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;

	}

	/**
	 * 重置密码
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param phone 手机号
	 * @param code 验证码
	 * @param newpwd 新密码
	 * @return 信息返回
	 */
	public static HashMap<String, String> restPwd(String appid, String v,String phone,String code,String newpwd) {
		HashMap<String, String> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", "");
		params.put("v", v);
		params.put("phone", phone);
		// The reset is tied to the phone and the SMS code rather than a user id, and it uses the
		// same "authcode" key as checkSmsInfo.
		params.put("authcode", code);
		params.put("newpwd", newpwd);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.resetpwd, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new HashMap<>();
				JSONObject contentJson = new JSONObject(jsonResult);

				JSONObject msgJson = contentJson.getJSONObject("msg");

				data.put("rstcode", msgJson.getString("rstcode"));
				data.put("rsttext", msgJson.getString("rsttext"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Only the status pair comes back, so the caller must sign in again with newpwd through
		// loginInfo.
		return data;

	}
	
	
}
