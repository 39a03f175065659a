/*
 * Fetches member profiles for a search screen and turns the JSON reply into a map of plain values
 * and HomeBean objects. getData sends the full set of filter values and returns a list of matches,
 * and getRandom sends only the client identifiers and returns a single profile. Both methods are
 * static and keep no state, so they can be called in any order. A null result means the reply was
 * empty or the text "null". A non-null map may still lack its payload if parsing stopped partway.
 */
package com.quavinia.model.parser;

import android.text.TextUtils;

import com.quavinia.model.bean.HomeBean;
import com.quavinia.utils.Contants;
import com.quavinia.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParser {

	/**
	 * Every filter argument goes into the request unchanged under the key of the same name. The
	 * reply's status is stored under "rstcode" and "rsttext", and the parsed profiles go under
	 * "array" as an ArrayList of HomeBean.
	 */
	public static HashMap<String, Object> getData(String appid, String v, String uuid,String p,String provinceid
			,String cityid,String age_start, String age_end,String marry,String height_start,String height_end,String money_start,String house,String degree) {
		HashMap<String, Object> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("p", p);
		params.put("provinceid", provinceid);
		params.put("cityid", cityid);
		params.put("age_start", age_start);
		params.put("age_end", age_end);
		params.put("marry", marry);
		params.put("height_start", height_start);
		params.put("height_end", height_end);
		params.put("money_start", money_start);
		params.put("house", house);
		params.put("degree", degree);
		String json = JSONUtil.requestHttpPostURL(Contants.love, params);
		// Both an empty reply and the literal text "null" leave hashMap null, so callers must
		// check for null before reading any key.
		if(!TextUtils.isEmpty(json) && !json.equals("null")){
			try {
				hashMap = new HashMap<String, Object>();
				ArrayList<HomeBean> list = new ArrayList<HomeBean>();
				JSONObject jsonObject = new JSONObject(json);
				JSONObject msgjson = jsonObject.getJSONObject("msg");
				// The status keys are stored before the "users" array is read. If any later
				// getString throws, the map is returned with only these two keys and no "array"
				// entry.
				hashMap.put("rstcode", msgjson.getString("rstcode"));
				hashMap.put("rsttext", msgjson.getString("rsttext"));
				JSONArray array = jsonObject.getJSONArray("users");
				HomeBean bean = null;
				// Each element must carry all thirteen keys read below. A single missing key
				// throws, which drops the whole list, not just that profile. An empty "users"
				// array yields an empty list.
				for (int i = 0; i < array.length(); i++) {
					 bean = new HomeBean();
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
					bean.setIslike(array.getJSONObject(i).getString("islike"));
					bean.setIssayhi(array.getJSONObject(i).getString("issayhi"));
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
	 * Sends only appid, uuid and v, and puts one HomeBean under "bean".
	 */
	public static HashMap<String, Object> getRandom(String appid, String v, String uuid) {
		HashMap<String, Object> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		String json = JSONUtil.requestHttpPostURL(Contants.random, params);
		if(!TextUtils.isEmpty(json) && !json.equals("null")){
			try {
				hashMap = new HashMap<String, Object>();
				JSONObject jsonObject = new JSONObject(json);
				JSONObject msgjson = jsonObject.getJSONObject("msg");
				hashMap.put("rstcode", msgjson.getString("rstcode"));
				hashMap.put("rsttext", msgjson.getString("rsttext"));
				HomeBean bean = new HomeBean();
				// These fields are read from the top-level object next to "msg", not from a nested
				// user object. Unlike getData, this also reads "money". The bean is stored only
				// after every field is parsed, so a missing key leaves "bean" absent.
				bean.setId(jsonObject.getString("id"));
				bean.setAge(jsonObject.getString("age"));
				bean.setCity(jsonObject.getString("city"));
				bean.setDegree(jsonObject.getString("degree"));
				bean.setFaceurl(jsonObject.getString("faceurl"));
				bean.setHeight(jsonObject.getString("height"));
				bean.setHouse(jsonObject.getString("house"));
				bean.setMarry(jsonObject.getString("marry"));
				bean.setNickname(jsonObject.getString("nickname"));
				bean.setProvince(jsonObject.getString("province"));
				bean.setVip(jsonObject.getString("vip"));
				bean.setIslike(jsonObject.getString("islike"));
				bean.setIssayhi(jsonObject.getString("issayhi"));
				bean.setMoney(jsonObject.getString("money"));
				hashMap.put("bean", bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return hashMap;
	}
	
}
