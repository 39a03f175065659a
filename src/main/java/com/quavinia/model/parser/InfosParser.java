/*
 * Each method sends a blocking POST to one server endpoint and turns the JSON reply into a map the
 * caller can read. The endpoints cover unread private-message counts, likes, chat lists, message
 * threads, sending a message, the daily question and coin requests. Every method builds its
 * parameters from appid, uuid and v plus its own fields, sends them through
 * JSONUtil.requestHttpPostURL, and copies the reply's "msg" object into the keys "rstcode" and
 * "rsttext". Lists go under "array" and the question bean goes under "bean". No state is shared,
 * so the methods can be called in any order.
 */
package com.quavinia.model.parser;

import android.text.TextUtils;

import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.bean.MsgBean;
import com.quavinia.model.bean.QuestionBean;
import com.quavinia.utils.Contants;
import com.quavinia.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 私信
 */
public class InfosParser {

	/**
	 * 获取私信未读条数
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @return 信息返回
	 */
	public static HashMap<String, String> getCount(String appid, String v, String uuid) {
		// data stays null unless a usable reply arrives, so null tells the caller that nothing
		// came back, not that the server refused.
		HashMap<String, String> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.unread, params);
		// TextUtils.isEmpty covers both null and "", and the equals check also rejects a body that
		// is literally the text null, which new JSONObject would fail on.
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				// The map is created before parsing starts, so a missing key still returns a
				// non-null but partial map. For example, a missing "unreadtotal" leaves only
				// rstcode and rsttext, and a missing "msg" leaves the map empty.
				data = new HashMap<>();
				JSONObject contentJson = new JSONObject(jsonResult);

				JSONObject msgJson = contentJson.getJSONObject("msg");

				data.put("rstcode", msgJson.getString("rstcode"));
				data.put("rsttext", msgJson.getString("rsttext"));
				// unreadtotal is read from the top level of the reply, not from msg. getString
				// turns a number into text, so a count of 3 arrives as "3".
				data.put("count", contentJson.getString("unreadtotal"));

			} catch (JSONException e) {
				// A missing key or malformed JSON is only printed here, and control falls through
				// to return whatever has been filled so far.
				e.printStackTrace();
			}
		}
		return data;

	}

	/**
	 * 获取赞信息
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @param type 类型
	 * @return 信息返回
	 */
	public static HashMap<String, Object> getPraise(String appid, String v, String uuid,String type) {
		HashMap<String, Object> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		// type is passed through unchanged and the server decides what it selects; the parsing
		// below is the same for every type.
		params.put("type", type);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.praise, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new HashMap<>();
				// The list is put into data only after every user has parsed. If user i lacks any
				// field, the whole list is dropped and the map has no "array" key.
				ArrayList<HomeBean> array = new ArrayList<>();
				JSONObject contentJson = new JSONObject(jsonResult);

				JSONObject msgJson = contentJson.getJSONObject("msg");

				data.put("rstcode", msgJson.getString("rstcode"));
				data.put("rsttext", msgJson.getString("rsttext"));

				JSONArray arrayJson = contentJson.getJSONArray("users");

				// Every field listed below must be present on each user object, because getString
				// throws on an absent key and ends the loop.
				for (int i = 0; i < arrayJson.length(); i++) {
					HomeBean bean = new HomeBean();
					bean.setAge(arrayJson.getJSONObject(i).getString("age"));
					bean.setCity(arrayJson.getJSONObject(i).getString("city"));
					bean.setDegree(arrayJson.getJSONObject(i).getString("degree"));
					bean.setFaceurl(arrayJson.getJSONObject(i).getString("faceurl"));
					bean.setHeight(arrayJson.getJSONObject(i).getString("height"));
					bean.setHouse(arrayJson.getJSONObject(i).getString("house"));
					bean.setId(arrayJson.getJSONObject(i).getString("id"));
					bean.setMarry(arrayJson.getJSONObject(i).getString("marry"));
					bean.setNickname(arrayJson.getJSONObject(i).getString("nickname"));
					bean.setNickname(arrayJson.getJSONObject(i).getString("nickname"));
					bean.setProvince(arrayJson.getJSONObject(i).getString("province"));
					bean.setVip(arrayJson.getJSONObject(i).getString("vip"));
					array.add(bean);
				}

				// Callers read the list back with the key "array" and must cast it to
				// ArrayList<HomeBean>.
				data.put("array", array);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;

	}
	/**
	 * 获取通信记录
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @return 信息返回
	 */
	public static HashMap<String, Object> getChat(String appid, String v, String uuid) {
		HashMap<String, Object> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.chat, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new HashMap<>();
				ArrayList<HomeBean> array = new ArrayList<>();
				JSONObject contentJson = new JSONObject(jsonResult);

				JSONObject msgJson = contentJson.getJSONObject("msg");

				data.put("rstcode", msgJson.getString("rstcode"));
				data.put("rsttext", msgJson.getString("rsttext"));

				JSONArray arrayJson = contentJson.getJSONArray("users");

				for (int i = 0; i < arrayJson.length(); i++) {
					// Each chat entry nests the profile under "user", while lasttime and
					// unreadtotal sit beside it on the outer entry. The bean merges both levels.
					JSONObject json=arrayJson.getJSONObject(i);
					JSONObject json_ = json.getJSONObject("user");
					HomeBean bean = new HomeBean();
					bean.setAge(json_.getString("age"));
					bean.setCity(json_.getString("city"));
					bean.setDegree(json_.getString("degree"));
					bean.setFaceurl(json_.getString("faceurl"));
					bean.setHeight(json_.getString("height"));
					bean.setHouse(json_.getString("house"));
					bean.setId(json_.getString("id"));
					bean.setMarry(json_.getString("marry"));
					bean.setNickname(json_.getString("nickname"));
					bean.setNickname(json_.getString("nickname"));
					bean.setProvince(json_.getString("province"));
					bean.setVip(json_.getString("vip"));
					// These two values come from the outer entry json, not from json_, so the
					// profile fields and the chat fields are read from different objects.
					bean.setLasttime(json.getString("lasttime"));
					bean.setUnreadtotal(json.getString("unreadtotal"));
					
					array.add(bean);
				}

				// As in getPraise, one malformed entry leaves the map without "array" while
				// rstcode and rsttext are already set.
				data.put("array", array);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;

	}

	/**
	 * 获取私信信息
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @param tuid 目标id
	 * @param time 时间
	 * @return 信息返回
	 */
	public static HashMap<String, Object> getInfo(String appid, String v, String uuid,String tuid,String time) {
		HashMap<String, Object> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("tuid", tuid);
		// time is forwarded as given, and the server uses it to choose which messages it returns.
		params.put("time", time);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.infos, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new HashMap<>();
				ArrayList<MsgBean> array = new ArrayList<>();
				JSONObject contentJson = new JSONObject(jsonResult);
				
				// The reply's keys are renamed here: isvip is stored as "status", complete_face as
				// "face" and complete_base as "base". Callers must use these map keys, not the
				// JSON names.
				data.put("status", contentJson.getString("isvip"));
				data.put("face", contentJson.getString("complete_face"));
				data.put("base", contentJson.getString("complete_base"));
				data.put("coin", contentJson.getString("coin"));
				data.put("ischat", contentJson.getString("ischat"));
				data.put("allow", contentJson.getString("allow"));

				// msg is read after the six account flags, so if any flag is missing the map has
				// neither status code.
				JSONObject msgJson = contentJson.getJSONObject("msg");

				data.put("rstcode", msgJson.getString("rstcode"));
				data.put("rsttext", msgJson.getString("rsttext"));

				JSONArray arrayJson = contentJson.getJSONArray("msgs");

				for (int i = 0; i < arrayJson.length(); i++) {
					MsgBean bean = new MsgBean();
					bean.setFaceurl(arrayJson.getJSONObject(i).getString("faceurl"));
					bean.setMsgcontent(arrayJson.getJSONObject(i).getString("msgcontent"));
					bean.setMsgtime(arrayJson.getJSONObject(i).getString("msgtime"));
					bean.setNickname(arrayJson.getJSONObject(i).getString("nickname"));
					bean.setSendtype(arrayJson.getJSONObject(i).getString("sendtype"));
					// Each message's own "uuid" field is stored as the bean's tuid, while setUuid
					// puts the caller's id on every bean in the thread.
					bean.setTuid(arrayJson.getJSONObject(i).getString("uuid"));
					bean.setUuid(uuid);
					array.add(bean);
				}

				data.put("array", array);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;

	}
	/**
	 * 私信发信息
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @param tuid 目标ID
	 * @param content 内容
	 * @return 信息返回
	 */
	public static HashMap<String, String> sendInfo(String appid, String v, String uuid,String tuid,String content) {
		HashMap<String, String> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("tuid", tuid);
		// The reply is reduced to its status pair, and no message id or timestamp comes back.
		params.put("content", content);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.sendinfos, params);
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
	 * 获取每日一问的问题
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @return 信息返回
	 */
	public static HashMap<String, Object> getdata(String appid, String v, String uuid) {
		HashMap<String, Object> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.question, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new HashMap<>();
				JSONObject contentJson = new JSONObject(jsonResult);

				JSONObject msgJson = contentJson.getJSONObject("msg");

				data.put("rstcode", msgJson.getString("rstcode"));
				data.put("rsttext", msgJson.getString("rsttext"));
				
				// The asker's faceurl and id come from the nested "user" object, while the
				// question and its three options are read from the top level.
				JSONObject userJson = contentJson.getJSONObject("user");
				QuestionBean bean=new QuestionBean();
				bean.setFaceurl(userJson.getString("faceurl"));
				bean.setId(userJson.getString("id"));
				bean.setQuestion(contentJson.getString("question"));
				bean.setOption1(contentJson.getString("option1"));
				bean.setOption2(contentJson.getString("option2"));
				bean.setOption3(contentJson.getString("option3"));
				// The bean is stored only when all six fields are present. Otherwise the map holds
				// just rstcode and rsttext.
				data.put("bean", bean);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;

	}
	
	/**
	 * 提交金币请求
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @param tuid 目标用户ID
	 * @return 信息返回
	 */
	public static HashMap<String, String> postdata(String appid, String v, String uuid,String tuid) {
		HashMap<String, String> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("tuid", tuid);
		// Only the status pair is returned, so the caller learns the outcome from rstcode and
		// rsttext alone.
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.coin, params);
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
	
}
