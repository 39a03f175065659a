/*
 * Sends purchase and payment requests to the server and turns each JSON reply into a map for the
 * caller. Every public method puts appid, uuid and v in a parameter map, posts it through JSONUtil
 * to a URL from Contants, and reads rstcode and rsttext from the reply's msg object along with any
 * method-specific fields. A null return means the reply was empty or the literal text null. A
 * JSONException partway leaves a map with only the keys stored before it.
 */
package com.quavinia.model.parser;

import android.text.TextUtils;

import com.quavinia.model.bean.PayTypeBean;
import com.quavinia.utils.Contants;
import com.quavinia.utils.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyParser {
	/**
	 * Posts an order with type, money, time and paytype to Contants.buy. The result holds rstcode,
	 * rsttext and the reply's top-level id.
	 */
	public static HashMap<String, String> getId(String id, String v, String uuid,
			String type, String money, String time,String paytype) {
		HashMap<String, String> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", id);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("type", type);
		params.put("money", money);
		params.put("time", time);
		params.put("paytype", paytype);

		String json = JSONUtil.requestHttpPostURL(Contants.buy, params);
		if (!TextUtils.isEmpty(json) && !json.equals("null")) {
			try {
				hashMap = new HashMap<String, String>();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
				// id is read last and from the root object, not from msg. A reply without it still
				// yields rstcode and rsttext, with id absent.
				hashMap.put("id", obj.getString("id"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return hashMap;
	}
	
	/**
	 * Fetches the payment methods from Contants.paytype. The list under array keeps the server's
	 * order, with one PayTypeBean per payment entry and every field copied as a string. An empty
	 * payment array gives an empty list.
	 */
	public static HashMap<String,Object> getType(String id, String v, String uuid) {
		HashMap<String, Object> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", id);
		params.put("uuid", uuid);
		params.put("v", v);

		String json = JSONUtil.requestHttpPostURL(Contants.paytype, params);
		if (!TextUtils.isEmpty(json) && !json.equals("null")) {
			try {
				hashMap = new HashMap<String, Object>();
				ArrayList<PayTypeBean> list = new ArrayList<PayTypeBean>();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
				JSONArray array = obj.getJSONArray("payment");
				for(int i=0;i<array.length();i++){
					PayTypeBean bean = new PayTypeBean();
					bean.setId(array.getJSONObject(i).getString("id"));
					bean.setLogoUrl(array.getJSONObject(i).getString("logoUrl"));
					bean.setPayName(array.getJSONObject(i).getString("payName"));
					bean.setRemark(array.getJSONObject(i).getString("remark"));
					bean.setSque(array.getJSONObject(i).getString("sque"));
					bean.setStatus(array.getJSONObject(i).getString("status"));
					bean.setTimeOut(array.getJSONObject(i).getString("timeOut"));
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
	 * 获取支付的tn
	 * 
	 * @param id
	 * @param v
	 * @param uuid
	 * @return
	 */
	public static HashMap<String, String> getTnInfo(String id, String v, String uuid,String oid,String oname,String money) {
		// Sends order id, order name and amount to Contants.tn. The result has the same three keys
		// as getId, with id taken from the reply's root.
		HashMap<String, String> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", id);
		params.put("uuid", uuid);
		params.put("v", v);
		params.put("oid",oid);
		params.put("oname",oname);
		params.put("money",money);
		
		String json = JSONUtil.requestHttpPostURL(Contants.tn, params);
		if (!TextUtils.isEmpty(json) && !json.equals("null")) {
			try {
				hashMap = new HashMap<String, String>();
				JSONObject obj = new JSONObject(json);
				JSONObject object = obj.getJSONObject("msg");
				hashMap.put("rstcode", object.getString("rstcode"));
				hashMap.put("rsttext", object.getString("rsttext"));
				hashMap.put("id", obj.getString("id"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return hashMap;
	}
	
	/**
	 * 欧飞支付
	 * 
	 * @param id
	 * @param v
	 * @param uuid
	 * @return
	 */
	public static HashMap<String, String> getOufei(String id, String v, String uuid,String oid,String cardno,String cardpass,String cardcode) {
		HashMap<String, String> hashMap = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", id);
		params.put("uuid", uuid);
		params.put("v", v);
		
		// Card number, password, code and order id travel in the query string, each URL-encoded.
		// For example, the value a b&c becomes a+b%26c and cannot split into extra parameters.
		// Contants.oufei is prepended with nothing in between.
		String str = Contants.oufei+"cardno="+encodeQueryValue(cardno)+"&cardpass="+encodeQueryValue(cardpass)+
				"&cardcode="+encodeQueryValue(cardcode)+"&oid="+encodeQueryValue(oid);
		
		// Only appid, uuid and v go in the posted params here. The result carries rstcode and
		// rsttext but no id.
		String json = JSONUtil.requestHttpPostURLWithQuery(str, params);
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

	private static String encodeQueryValue(String value) {
		try {
			// String.valueOf turns a null argument into the text null, so that word is sent
			// instead of failing. Every Java platform must support UTF-8, so the catch only
			// rethrows the checked exception as an unchecked one.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
