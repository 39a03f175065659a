/*
 * These static methods load the app-wide settings, report the device location and check for an
 * update, each through a blocking POST to its own endpoint. getInfo and getupdateInfo turn the
 * JSON reply into a bean, with the "msg" object split into rstcode and rsttext. Both return null
 * when the reply is blank or the text null. postLocationInfo sends its data and ignores the reply.
 */
package com.quavinia.model.parser;

import android.text.TextUtils;

import com.quavinia.model.bean.MainInfoBean;
import com.quavinia.model.bean.UpdateInfo;
import com.quavinia.utils.Contants;
import com.quavinia.utils.JSONUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainInfoParser {

	/**
	 * 获取集合信息
	 * @param appid 应用ID
	 * @param v 版本号
	 * @return 解析bean
	 */
	public static MainInfoBean getInfo(String appid, String v) {
		MainInfoBean data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		// The settings call is made without a user, so uuid is sent as an empty string rather than
		// left out.
		params.put("uuid", "");
		params.put("v", v);
		String jsonResult = JSONUtil.requestHttpPostURL(Contants.maininfo, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				// The bean exists before parsing, so a JSONException returns a non-null bean with
				// only the setters reached so far filled in. For example, a missing "aboutUrl"
				// leaves every setting after rsttext unset.
				data = new MainInfoBean();
				JSONObject contentJson = new JSONObject(jsonResult);
				
				JSONObject msgJson = contentJson.getJSONObject("msg");
				data.setRstcode(msgJson.getString("rstcode"));
				data.setRsttext(msgJson.getString("rsttext"));

				data.setAboutUrl(contentJson.getString("aboutUrl"));
				data.setChargeFlower(contentJson.getString("chargeFlower"));
				data.setChargeMonth(contentJson.getString("chargeMonth"));
				data.setChargeVip(contentJson.getString("chargeVip"));
				data.setDetailSlogan(contentJson.getString("detailSlogan"));
				data.setFeedbackUrl(contentJson.getString("feedbackUrl"));
				data.setHelpUrl(contentJson.getString("helpUrl"));
				data.setIndexImg(contentJson.getString("indexImg"));
				data.setIndexSlogan(contentJson.getString("indexSlogan"));
				data.setIntroduceDefault(contentJson.getString("introduceDefault"));
				data.setRegWay(contentJson.getString("regWay"));
				data.setServiceTel(contentJson.getString("serviceTel"));
				data.setNotifyTime(contentJson.getString("notifyTime"));
				// The JSON key is spelled qFirstTime with a capital T while the setter is
				// setqFirsttime. The key must match the server's spelling exactly.
				data.setqFirsttime(contentJson.getString("qFirstTime"));
				data.setqIntervalTime(contentJson.getString("qIntervalTime"));
				data.setqSwitch(contentJson.getString("qSwitch"));
				data.setqTotal(contentJson.getString("qTotal"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;

	}
	/**
	 * 上传地理位置
	 * @param appid 应用ID
	 * @param v 版本号
	 * @param uuid 用户ID
	 * @param locationdata 地理位置
	 */
	public static void postLocationInfo(String appid, String v,String uuid,String locationdata) {
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("v", v);
		params.put("uuid", uuid);
		// The parameter name sent to the server is "localdata", not the Java argument name.
		params.put("localdata", locationdata);
		// The reply is discarded, so a failed upload cannot be detected by the caller.
		JSONUtil.requestHttpPostURL(Contants.location, params);

	}
	/**
	 * 获取更新信息
	 * @param appid 应用ID
	 * @param v 版本号
	 * @return 解析bean
	 */
	public static UpdateInfo getupdateInfo(String appid, String v) {
		UpdateInfo data = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appid);
		params.put("v", v);
		// Uses requestHttpPostURLForUpdate rather than requestHttpPostURL, and sends no uuid.
		String jsonResult = JSONUtil.requestHttpPostURLForUpdate(Contants.update_info, params);
		if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("null")) {
			try {
				// The same partial-fill rule applies here: a missing "content" still returns a
				// bean that carries only the status fields.
				data = new UpdateInfo();
				JSONObject contentJson = new JSONObject(jsonResult);
				
				JSONObject msgJson = contentJson.getJSONObject("msg");
				data.setRstcode(msgJson.getString("rstcode"));
				data.setRsttext(msgJson.getString("rsttext"));
				data.setContent(contentJson.getString("content"));
				data.setDownloadurl(contentJson.getString("downloadurl"));
				data.setShowversion(contentJson.getString("showversion"));
				data.setTarversion(contentJson.getString("tarversion"));
				data.setTitle(contentJson.getString("title"));
				data.setUpdatetype(contentJson.getString("updatetype"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;

	}

}
