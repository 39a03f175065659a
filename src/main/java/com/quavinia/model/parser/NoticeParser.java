/*
 * Fetches a user's notices by POSTing appid, uuid and v, and returns a map. The map holds the
 * status pair, the "usercount" and "msgcount" strings, and an "array" of NoticeBean built from the
 * reply's "msgs" list. It returns null on a blank reply, or a partial map when the JSON lacks a
 * key.
 */
package com.quavinia.model.parser;

import android.text.TextUtils;

import com.quavinia.model.bean.NoticeBean;
import com.quavinia.utils.Contants;
import com.quavinia.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 通知
 */
public class NoticeParser {

	/**
	 * 获取通知信息
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @return 信息返回
	 */
	public static HashMap<String, Object> getInfo(String appid, String v, String uuid) {
		HashMap<String, Object> data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("uuid", uuid);
		params.put("v", v);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.notice, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				data = new HashMap<>();
				ArrayList<NoticeBean> array = new ArrayList<>();
				JSONObject contentJson = new JSONObject(jsonResult);

				JSONObject msgJson = contentJson.getJSONObject("msg");

				data.put("rstcode", msgJson.getString("rstcode"));
				data.put("rsttext", msgJson.getString("rsttext"));
				// Both counts stay strings, and the caller must parse them to use them as numbers.
				data.put("usercount", contentJson.getString("usercount"));
				data.put("msgcount", contentJson.getString("msgcount"));

				JSONArray arrayJson = contentJson.getJSONArray("msgs");

				for (int i = 0; i < arrayJson.length(); i++) {
					NoticeBean bean = new NoticeBean();
					bean.setTuid(arrayJson.getJSONObject(i).getString("tuid"));
					bean.setTuname(arrayJson.getJSONObject(i).getString("tuname"));
					array.add(bean);
				}

				// The list is stored only after every entry yields both tuid and tuname. A single
				// incomplete entry leaves the map without "array".
				data.put("array", array);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;

	}
	
	
	
}
