/*
 * Fetches user listings, one user's profile and photos, and posts greeting and like or dislike
 * actions, turning each JSON reply into a map. Each method posts appid, uuid, v and its own fields
 * through JSONUtil to one Contants URL. It then reads rstcode and rsttext from the reply's msg
 * object before anything else. List replies become HomeBean lists under array, and the profile
 * becomes a UserDetailBean under bean. A null result means the body was empty or the text null, so
 * callers must check for it.
 */
package com.quavinia.model.parser;

import android.text.TextUtils;

import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.bean.UserDetailBean;
import com.quavinia.utils.Contants;
import com.quavinia.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeParser {
	/**
	 * Loads page p of the listing from Contants.index, with the province and city ids sent blank.
	 */
	public static HashMap<String, Object> getData(String appid, String v,
			String uuid, String p) {
		HashMap<String, Object> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("p", p);
		// The values are blank rather than absent, so both keys are always part of the post.
		params.put("provinceid", "");
		params.put("cityid", "");

		String json = JSONUtil.requestHttpPostURL(Contants.index, params);
		if (!TextUtils.isEmpty(json) && !json.equals("null")) {
			try {
				hashMap = new HashMap<String, Object>();
				ArrayList<HomeBean> list = new ArrayList<HomeBean>();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				// The page object is fetched before rstcode is stored. A reply without page
				// therefore yields an empty map, not one holding rstcode and rsttext.
				JSONObject page_obj = obj.getJSONObject("page");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
				// The m field of page is stored as a string under m. Of the methods here, only
				// getData reads it.
				hashMap.put("m", page_obj.getString("m"));
				JSONArray array = obj.getJSONArray("users");
				// Each user entry must hold all eleven fields read below. One missing key aborts
				// the loop, and the map then lacks array.
				for (int i = 0; i < array.length(); i++) {
					HomeBean bean = new HomeBean();
					bean.setId(array.getJSONObject(i).getString("id"));
					bean.setAge(array.getJSONObject(i).getString("age"));
					bean.setCity(array.getJSONObject(i).getString("city"));
					bean.setDegree(array.getJSONObject(i).getString("degree"));
					bean.setFaceurl(array.getJSONObject(i).getString("faceurl"));
					bean.setHeight(array.getJSONObject(i).getString("height"));
					bean.setHouse(array.getJSONObject(i).getString("house"));
					bean.setMarry(array.getJSONObject(i).getString("marry"));
					bean.setNickname(array.getJSONObject(i).getString(
							"nickname"));
					bean.setProvince(array.getJSONObject(i)
							.getString("province"));
					bean.setVip(array.getJSONObject(i).getString("vip"));
					list.add(bean);
				}
				hashMap.put("array", list);

			} catch (JSONException e) {
				// The exception is printed and swallowed, so callers get a possibly partial map
				// rather than an error. For example, a user entry missing vip leaves rstcode,
				// rsttext and m in the map but no array.
				e.printStackTrace();
			}
		}

		return hashMap;
	}
	
	/**
	 * 高级筛选  数据返回
	 * @param appid
	 * @param v
	 * @param uuid
	 * @param p
	 * @return
	 */
	public static HashMap<String, Object> getDatas(String appid, String v,
			String uuid, String p,String p_id,String c_id) {
		// Parses the reply the same way as getData, but posts to Contants.list with the given
		// province and city ids. It does not read page, so the result has no m key.
		HashMap<String, Object> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("p", p);
		params.put("provinceid", p_id);
		params.put("cityid", c_id);

		String json = JSONUtil.requestHttpPostURL(Contants.list, params);
		if (!TextUtils.isEmpty(json) && !json.equals("null")) {
			try {
				hashMap = new HashMap<String, Object>();
				ArrayList<HomeBean> list = new ArrayList<HomeBean>();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
				// users comes from the root object, not from msg. If users is missing, the map
				// keeps only rstcode and rsttext.
				JSONArray array = obj.getJSONArray("users");
				for (int i = 0; i < array.length(); i++) {
					HomeBean bean = new HomeBean();
					bean.setId(array.getJSONObject(i).getString("id"));
					bean.setAge(array.getJSONObject(i).getString("age"));
					bean.setCity(array.getJSONObject(i).getString("city"));
					bean.setDegree(array.getJSONObject(i).getString("degree"));
					bean.setFaceurl(array.getJSONObject(i).getString("faceurl"));
					bean.setHeight(array.getJSONObject(i).getString("height"));
					bean.setHouse(array.getJSONObject(i).getString("house"));
					bean.setMarry(array.getJSONObject(i).getString("marry"));
					bean.setNickname(array.getJSONObject(i).getString(
							"nickname"));
					bean.setProvince(array.getJSONObject(i)
							.getString("province"));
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
	 * 获取用户详情
	 * 
	 * @param appid
	 * @param v
	 * @param uuid
	 * @param tuid
	 * @return
	 */
	public static HashMap<String, Object> getDetailData(String appid, String v,
			String uuid, String tuid) {
		// Loads one user's profile by tuid. Photo URLs go under array, and every other profile
		// field goes into a UserDetailBean under bean.
		HashMap<String, Object> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("tuid", tuid);
		

		String json = JSONUtil.requestHttpPostURL(Contants.detail, params);
		if (!TextUtils.isEmpty(json) && !json.equals("null")) {
			try {
				hashMap = new HashMap<String, Object>();
				ArrayList<String> list = new ArrayList<String>();
				UserDetailBean bean = new UserDetailBean();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
				// photos is read before the profile fields. A reply missing photos stops here, and
				// the map holds only rstcode and rsttext.
				JSONArray array = obj.getJSONArray("photos");
				for (int i = 0; i < array.length(); i++) {
					// Each photos element is cast straight to String here, unlike picDetail, where
					// each element is an object holding url.
					String url = (String) array.get(i);
					list.add(url);
				}
				
				hashMap.put("array", list);

				hashMap.put("array", list);
				// Profile fields are read from the reply's root object, not from msg. The bean is
				// stored only after all of them are read, so any missing key leaves the map with
				// rstcode, rsttext and array but no bean.
				bean.setAge(obj.getString("age"));
				bean.setAnimal(obj.getString("animal"));
				bean.setBaby(obj.getString("baby"));
				bean.setBlood(obj.getString("blood"));
				bean.setBody(obj.getString("body"));
				bean.setCar(obj.getString("car"));
				bean.setChooseAge(obj.getString("chooseAge"));
				bean.setChooseCity(obj.getString("chooseCity"));
				bean.setChooseDegree(obj.getString("chooseDegree"));
				bean.setChooseHeight(obj.getString("chooseHeight"));
				bean.setChooseHouse(obj.getString("chooseHouse"));
				bean.setChooseMarry(obj.getString("chooseMarry"));
				bean.setChooseMoney(obj.getString("chooseMoney"));
				bean.setChooseProvince(obj.getString("chooseProvince"));
				bean.setCity(obj.getString("city"));
				bean.setConstellation(obj.getString("constellation"));
				bean.setDegree(obj.getString("degree"));
				bean.setDisposition(obj.getString("disposition"));
				bean.setFaceurl(obj.getString("faceurl"));
				bean.setFromCity(obj.getString("fromCity"));
				bean.setFromProvince(obj.getString("fromProvince"));
				bean.setHeight(obj.getString("height"));
				bean.setHouse(obj.getString("house"));
				bean.setInterest(obj.getString("interest"));
				bean.setIntro(obj.getString("intro"));
				bean.setIsomerism(obj.getString("isomerism"));
				bean.setLove(obj.getString("love"));
				bean.setMarry(obj.getString("marry"));
				bean.setNation(obj.getString("nation"));
				bean.setNickname(obj.getString("nickname"));
				bean.setProvince(obj.getString("province"));
				bean.setSex(obj.getString("sex"));
				bean.setStay(obj.getString("stay"));
				bean.setVip(obj.getString("vip"));
				bean.setWeight(obj.getString("weight"));
				bean.setWork(obj.getString("work"));
				bean.setIslike(obj.getString("islike"));//判断是否喜欢这个人
				bean.setIssayhi(obj.getString("issayhi"));//判断是否和这个人打过招呼
				bean.setMoney(obj.getString("money"));
				bean.setFull(obj.getString("full"));
				bean.setBirthday(obj.getString("birthday"));
				bean.setLovenum(obj.getString("lovenum"));
				// The contact value comes from the key contaca in the reply.
				bean.setContact(obj.getString("contaca"));
				hashMap.put("bean", bean);
			} catch(JSONException e){
				e.printStackTrace();
			}
		}

		return hashMap;
	}

	/**
	 * 打招呼
	 * 
	 * @param appid
	 * @param v
	 * @param uuid
	 * @param tuid
	 * @return
	 */
	public static HashMap<String, String> getTalkResult(String appid, String v,
			String uuid, String tuid) {
		// Sends a greeting to user tuid through Contants.talk. Only rstcode and rsttext come back.
		HashMap<String, String> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("tuid", tuid);
		String json = JSONUtil.requestHttpPostURL(Contants.talk, params);
		if (!TextUtils.isEmpty(json) && !json.equals("null")) {
			try {
				hashMap = new HashMap<String, String>();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return hashMap;
	}

	/**
	 * 喜欢
	 * 
	 * @param appid
	 * @param v
	 * @param uuid
	 * @param tuid
	 * @return
	 */
	public static HashMap<String, String> getHappyResult(String appid, String v,
			String uuid, String tuid) {
		// Posts the same four fields for user tuid to Contants.happy and reduces the reply to
		// rstcode and rsttext.
		HashMap<String, String> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("tuid", tuid);
		String json = JSONUtil.requestHttpPostURL(Contants.happy, params);
		if (!TextUtils.isEmpty(json) && !json.equals("null")) {
			try {
				hashMap = new HashMap<String, String>();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return hashMap;
	}

	/**
	 * Posts the same four fields as getHappyResult to Contants.unhappy and returns the same
	 * two-key result.
	 */
	public static HashMap<String, String> getUnHappyResult(String appid,
			String v, String uuid, String tuid) {
		HashMap<String, String> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("tuid", tuid);
		String json = JSONUtil.requestHttpPostURL(Contants.unhappy, params);
		if (!TextUtils.isEmpty(json) && !json.equals("null")) {
			try {
				hashMap = new HashMap<String, String>();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return hashMap;
	}
	
	/**
	 * 不喜欢
	 * @param appid
	 * @param v
	 * @param uuid
	 * @param tuid
	 * @return
	 */
	public static HashMap<String,String> unlike(String appid,String v,String uuid,String tuid,String type){
		// Posts tuid plus a type value to Contants.unlike. It is the only action method that sends
		// type, and it returns rstcode and rsttext.
		HashMap<String,String> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("tuid", tuid);
		params.put("type", type);

		String json = JSONUtil.requestHttpPostURL(Contants.unlike, params);
		if(!TextUtils.isEmpty(json)&&!json.equals("null")){
			try {
				hashMap = new HashMap<String, String>();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return hashMap;
	}
	
	/**
	 * 图片墙
	 * @param appid
	 * @param v
	 * @param uuid
	 * @param tuid
	 * @return
	 */
	public static HashMap<String, Object> picDetail(String appid, String v,
			String uuid, String tuid){
		// Loads the photo wall of user tuid. The list under array keeps the server's order of url
		// strings, and an empty photos array gives an empty list.
		HashMap<String,Object> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("tuid", tuid);
		String json = JSONUtil.requestHttpPostURL(Contants.picdetail, params);
		if (!TextUtils.isEmpty(json) && !json.equals("null")) {
			try {
				hashMap = new HashMap<String, Object>();
				ArrayList<String> list = new ArrayList<String>();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
				JSONArray array = obj.getJSONArray("photos");
				for(int i=0;i<array.length();i++){
					// getJSONObject throws when an element is a bare string. That ends the loop
					// and leaves array out of the map.
					String url = array.getJSONObject(i).getString("url");
					list.add(url);
				}
				hashMap.put("array", list);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		
		return hashMap;
	}
}
