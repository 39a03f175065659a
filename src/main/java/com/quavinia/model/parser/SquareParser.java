/*
 * Loads several lists of profiles and couple entries from different endpoints held in Contants,
 * and turns each JSON reply into a HashMap. Every method builds the same appid, uuid and v
 * parameters, with getSelectLoveData adding a count. Each reply's "msg" object fills "rstcode" and
 * "rsttext", and the parsed beans go under "array". Each method returns null when the reply is
 * empty or the text "null". After a JSONException it returns whatever keys were stored before the
 * failure. The methods share no state and need no call order.
 */
package com.quavinia.model.parser;

import android.text.TextUtils;

import com.quavinia.model.bean.RecommentsBean;
import com.quavinia.model.bean.SelectLoveBean;
import com.quavinia.model.bean.SquareLoveBean;
import com.quavinia.utils.Contants;
import com.quavinia.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回具体的数据
 * 
 */
public class SquareParser {

	/**
	 * Reads the "recommends" array into RecommentsBean objects, each carrying the server's reason
	 * for the recommendation.
	 */
	public static HashMap<String, Object> getData(String appid, String v, String uuid) {
		HashMap<String, Object> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		String json = JSONUtil.requestHttpPostURL(Contants.recoument, params);
		// This guard is what makes a null return possible. A reply that passes it but is not valid
		// JSON gives an empty map instead, because the map is created before the JSONObject is
		// parsed.
		if(!TextUtils.isEmpty(json) && !json.equals("null")){
			try {
				hashMap = new HashMap<String, Object>();
				ArrayList<RecommentsBean> list = new ArrayList<RecommentsBean>();
				JSONObject jsonObject = new JSONObject(json);
				JSONObject msgjson = jsonObject.getJSONObject("msg");
				hashMap.put("rstcode", msgjson.getString("rstcode"));
				hashMap.put("rsttext", msgjson.getString("rsttext"));
				JSONArray array = jsonObject.getJSONArray("recommends");
				RecommentsBean bean = null;
				for (int i = 0; i < array.length(); i++) {					
					JSONObject obj = array.getJSONObject(i);
					// The reason sits on the outer element, while the profile fields sit under its
					// "user" object. So the reason must be read before obj is reassigned to the
					// inner object, or it would be looked up in the wrong place.
					String reason = obj.getString("reason");
					 obj = obj.getJSONObject("user");
					bean = new RecommentsBean();					
					bean.setId(obj.getString("id"));
					bean.setAge(obj.getString("age"));
					bean.setCity(obj.getString("city"));
					bean.setDegree(obj.getString("degree"));
					bean.setFaceurl(obj.getString("faceurl"));
					bean.setHeight(obj.getString("height"));
					bean.setHouse(obj.getString("house"));
					bean.setMarry(obj.getString("marry"));
					bean.setNickname(obj.getString("nickname"));
					bean.setProvince(obj.getString("province"));
					bean.setVip(obj.getString("vip"));
					bean.setIslike(obj.getString("islike"));
					bean.setIssayhi(obj.getString("issayhi"));
					bean.setReason(reason);
					list.add(bean);
				}
				hashMap.put("array", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return hashMap;
	}
	
/**
 * Also fills RecommentsBean, but from a "users" array with no reason field. So reason, islike and
 * issayhi are never set on these beans.
 */
public static HashMap<String, Object> getStarData(String appid, String v, String uuid) {
		HashMap<String, Object> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		String json = JSONUtil.requestHttpPostURL(Contants.star, params);
		if(!TextUtils.isEmpty(json) && !json.equals("null")){
			try {
				hashMap = new HashMap<String, Object>();
				ArrayList<RecommentsBean> list = new ArrayList<RecommentsBean>();
				JSONObject jsonObject = new JSONObject(json);
				JSONObject msgjson = jsonObject.getJSONObject("msg");
				hashMap.put("rstcode", msgjson.getString("rstcode"));
				hashMap.put("rsttext", msgjson.getString("rsttext"));
				JSONArray array = jsonObject.getJSONArray("users");
				RecommentsBean bean = null;
				for (int i = 0; i < array.length(); i++) {					
					 // Each element needs the eleven keys read here. Any missing key throws and
					 // ends parsing, leaving "array" out of the map while the status keys stay.
					 bean = new RecommentsBean();					
					bean.setId(array.getJSONObject(i).getString("id"));
					bean.setAge(array.getJSONObject(i).getString("age"));
					bean.setCity(array.getJSONObject(i).getString("city"));
					bean.setDegree(array.getJSONObject(i).getString("degree"));
					bean.setFaceurl(array.getJSONObject(i).getString("faceurl"));
					bean.setHeight(array.getJSONObject(i).getString("height"));
					bean.setHouse(array.getJSONObject(i).getString("house"));
					bean.setMarry(array.getJSONObject(i).getString("marry"));
					bean.setNickname(array.getJSONObject(i).getString("nickname"));
					bean.setProvince(array.getJSONObject(i).getString("province"));
					bean.setVip(array.getJSONObject(i).getString("vip"));
					list.add(bean);
				}
				hashMap.put("array", list);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return hashMap;
	}

/**
 * Reads the "shows" array into SquareLoveBean objects. Each entry describes two people, so
 * nickname, hometown and logo URL are read once with a boy prefix and once with a girl prefix,
 * along with id, title and desc.
 */
public static HashMap<String, Object> getLoveData(String appid, String v, String uuid) {
	HashMap<String, Object> hashMap = null;
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("appid", appid);
	params.put("uuid", uuid);
	params.put("v", v);
	String json = JSONUtil.requestHttpPostURL(Contants.square_love, params);
	if(!TextUtils.isEmpty(json) && !json.equals("null")){
		try {
			hashMap = new HashMap<String, Object>();
			ArrayList<SquareLoveBean> list = new ArrayList<SquareLoveBean>();
			JSONObject jsonObject = new JSONObject(json);
			JSONObject msgjson = jsonObject.getJSONObject("msg");
			hashMap.put("rstcode", msgjson.getString("rstcode"));
			hashMap.put("rsttext", msgjson.getString("rsttext"));
			// A reply without a "shows" array throws here, after the status keys are stored.
			JSONArray array = jsonObject.getJSONArray("shows");
			SquareLoveBean bean = null;
			for (int i = 0; i < array.length(); i++) {					
				 bean = new SquareLoveBean();
				 bean.setId(array.getJSONObject(i).getString("id"));
				 bean.setBoyhometown(array.getJSONObject(i).getString("boyhometown"));
				 bean.setBoylogourl(array.getJSONObject(i).getString("boylogourl"));
				 bean.setBoynickname(array.getJSONObject(i).getString("boynickname"));
				 bean.setDesc(array.getJSONObject(i).getString("desc"));
				 bean.setGirlhometown(array.getJSONObject(i).getString("girlhometown"));
				 bean.setGirllogourl(array.getJSONObject(i).getString("girllogourl"));
				 bean.setGirlnickname(array.getJSONObject(i).getString("girlnickname"));
				 bean.setTitle(array.getJSONObject(i).getString("title"));
				list.add(bean);
			}
			hashMap.put("array", list);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	return hashMap;
}

/**
 * Like getStarData, but it sends a count and fills SelectLoveBean, which also gets islike and
 * issayhi.
 */
public static HashMap<String, Object> getSelectLoveData(String appid, String v, String uuid,int count) {
	HashMap<String, Object> hashMap = null;
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("appid", appid);
	params.put("uuid", uuid);
	params.put("v", v);
	// The int is turned into its decimal text by string concatenation, because the params map
	// holds only strings. For example, 20 is sent as "20" and -1 as "-1".
	params.put("count", count+"");
	String json = JSONUtil.requestHttpPostURL(Contants.select_love, params);
	if(!TextUtils.isEmpty(json) && !json.equals("null")){
		try {
			hashMap = new HashMap<String, Object>();
			ArrayList<SelectLoveBean> list = new ArrayList<SelectLoveBean>();
			JSONObject jsonObject = new JSONObject(json);
			JSONObject msgjson = jsonObject.getJSONObject("msg");
			hashMap.put("rstcode", msgjson.getString("rstcode"));
			hashMap.put("rsttext", msgjson.getString("rsttext"));
			JSONArray array = jsonObject.getJSONArray("users");
			SelectLoveBean bean = null;
			for (int i = 0; i < array.length(); i++) {					
				 bean = new SelectLoveBean();					
				bean.setId(array.getJSONObject(i).getString("id"));
				bean.setAge(array.getJSONObject(i).getString("age"));
				bean.setCity(array.getJSONObject(i).getString("city"));
				bean.setDegree(array.getJSONObject(i).getString("degree"));
				bean.setFaceurl(array.getJSONObject(i).getString("faceurl"));
				bean.setHeight(array.getJSONObject(i).getString("height"));
				bean.setHouse(array.getJSONObject(i).getString("house"));
				bean.setIslike(array.getJSONObject(i).getString("islike"));
				bean.setIssayhi(array.getJSONObject(i).getString("issayhi"));
				bean.setMarry(array.getJSONObject(i).getString("marry"));
				bean.setNickname(array.getJSONObject(i).getString("nickname"));
				bean.setProvince(array.getJSONObject(i).getString("province"));
				bean.setVip(array.getJSONObject(i).getString("vip"));
				list.add(bean);
			}
			// The list is stored only once the loop finishes. A failure on any element therefore
			// leaves no partial list behind.
			hashMap.put("array", list);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	return hashMap;
}
}
