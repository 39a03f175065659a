/*
 * Wraps a set of account and profile server calls. Each static method packs appid, uuid and v plus
 * its own arguments into a parameter map, posts it through JSONUtil to one endpoint constant from
 * Contants, and turns the JSON reply into a HashMap. Every method first reads rstcode and rsttext
 * from the reply's msg object, then any extra top-level fields, lists or beans its endpoint
 * returns. Methods that take only strings post with requestHttpPostURL, and those that send a
 * JSONArray use requestHttpPostURLWithArrays with an Object-valued map. An empty reply or the
 * literal text null gives a null return, while a JSONException is printed and gives back the map
 * with whatever keys were stored before the failure; the class keeps no state, so calls need no
 * set order.
 */
package com.quavinia.model.parser;

import android.text.TextUtils;

import com.quavinia.model.bean.AbBean;
import com.quavinia.model.bean.AuthBean;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.bean.MyInfoBean;
import com.quavinia.model.bean.VipBean;
import com.quavinia.utils.Contants;
import com.quavinia.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineParser {
    /**
     * Posts one base64-encoded file to Contants.pic and returns rstcode, rsttext and the reply's
     * url. The caller must tell three outcomes apart: null means no usable reply, a map without
     * url means parsing stopped early, and a full map means the server answered in the expected
     * shape.
     */
    public static HashMap<String, String> postData(String appid, String v, String uuid, String filebase64) {
        // Stays null unless the reply passes the check below, so null is the signal for an empty
        // or "null" reply rather than an empty map.
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("filebase64", filebase64);
        String url = Contants.pic;
        // The method returns only after JSONUtil hands back the reply text, and everything after
        // this line works on that string alone.
        String result = JSONUtil.requestHttpPostURL(url, params);


        // TextUtils.isEmpty is true for both null and "", so it must run first; only then is
        // equals safe to call. The second test catches a reply whose whole body is the four
        // characters null, which new JSONObject would reject.
        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                // The map is created before parsing starts, so a JSONException further down still
                // returns this non-null map. For example, a reply of
                // {"msg":{"rstcode":"0","rsttext":"ok"}} with no url field gives a map holding
                // only rstcode and rsttext.
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                // getJSONObject throws if msg is missing or is not an object; in that case the
                // returned map is empty but not null.
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
                // url is read from the top level of the reply, beside msg rather than inside it.
                hashMap.put("url", mainJson.getString("url"));
            } catch (JSONException e1) {
                // The failure is only printed, so callers must check for each key they need
                // instead of relying on a null return.
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Sends a JSONArray of photos to Contants.cancel_pic and returns only the status pair. The
     * Object-valued params map and the WithArrays request variant are needed because the array
     * cannot go into a String map.
     */
    public static HashMap<String, String> cancel(String appid, String v, String uuid, JSONArray photos) {
        HashMap<String, String> hashMap = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("photos", photos);
        String url = Contants.cancel_pic;
        // Uses the array-capable request call; posting this params map through requestHttpPostURL
        // would not match its String-valued signature.
        String result = JSONUtil.requestHttpPostURLWithArrays(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                // Nothing beyond rstcode and rsttext is read, so extra fields in this reply are
                // ignored.
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Same request and reply shape as cancel, posting the photos array to Contants.againpic
     * instead. Only the endpoint constant separates the two, so a change to one usually belongs in
     * both.
     */
    public static HashMap<String, String> postAgainData(String appid, String v, String uuid, JSONArray photos) {
        HashMap<String, String> hashMap = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("photos", photos);
        String url = Contants.againpic;
        String result = JSONUtil.requestHttpPostURLWithArrays(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts a JSONArray of files to Contants.batch and returns the status pair plus a list of URL
     * strings under the key array. The map is Object-valued because it holds both Strings and the
     * ArrayList.
     */
    public static HashMap<String, Object> postDatas(String appid, String v, String uuid, JSONArray files) {
        HashMap<String, Object> hashMap = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("files", files);
        String url = Contants.batch;
        String result = JSONUtil.requestHttpPostURLWithArrays(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, Object>();

                // The list is filled first and put into the map only after the loop ends, so a bad
                // element means the map has no array key at all rather than a short list.
                ArrayList<String> list = new ArrayList<String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));

                // Each element of urls must be an object with a url field. For example,
                // [{"url":"a"},{"url":"b"}] becomes the list ["a","b"] in the same order; a plain
                // string element makes getJSONObject throw.
                JSONArray urls = mainJson.getJSONArray("urls");
                for (int i = 0; i < urls.length(); i++) {
                    String url1 = urls.getJSONObject(i).getString("url");
                    list.add(url1);
                }
                // Callers read this value back under the key array and must cast it to
                // ArrayList<String>.
                hashMap.put("array", list);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts a faceurl string to Contants.face and returns the status pair plus the URL the server
     * echoes back.
     */
    public static HashMap<String, String> postMineAgainData(String appid, String v, String uuid, String faceurl) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("faceurl", faceurl);
        String url = Contants.face;
        // Takes only string parameters, so it uses the plain String-map request variant.
        String result = JSONUtil.requestHttpPostURL(url, params);


        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
                // The reply field is faceurl, but it is stored under url, the same key postData
                // uses, so callers of either method read the result the same way.
                hashMap.put("url", mainJson.getString("faceurl"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts oldpwd and newpwd to Contants.change_pwd and reports only rstcode and rsttext. Any
     * check that the new value is acceptable is left to the caller or the server, because this
     * method passes both strings on unchanged.
     */
    public static HashMap<String, String> postChange(String appid, String v, String uuid, String oldpwd, String newpwd) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("oldpwd", oldpwd);
        params.put("newpwd", newpwd);
        String url = Contants.change_pwd;
        // Both values go out as ordinary entries of the params map alongside appid, uuid and v.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts oldphone, newphone and authcode to Contants.change_phone and returns only the status
     * pair. All three are positional Strings, so swapping them at a call site still compiles but
     * sends the wrong fields.
     */
    public static HashMap<String, String> postChange_phone(String appid, String v, String uuid, String oldphone, String newphone, String authcode) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("oldphone", oldphone);
        params.put("newphone", newphone);
        params.put("authcode", authcode);
        String url = Contants.change_phone;
        // The reply is parsed like the other status-only calls; only rstcode and rsttext are kept.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts newphone and authcode to Contants.bindphone. It differs from postChange_phone only in
     * having no oldphone entry and in the endpoint it uses.
     */
    public static HashMap<String, String> postBind_phone(String appid, String v, String uuid, String newphone, String authcode) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("newphone", newphone);
        params.put("authcode", authcode);
        String url = Contants.bindphone;
        // Only the status pair is read back, so a bind attempt succeeds or fails solely by what
        // rstcode says.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts oldemail and newemail to Contants.change_email and returns only the status pair.
     */
    public static HashMap<String, String> postChange_email(String appid, String v, String uuid, String oldemail, String newemail) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("oldemail", oldemail);
        params.put("newemail", newemail);
        String url = Contants.change_email;
        // As with the other calls, a null result from JSONUtil makes the method return null
        // without parsing.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts only newemail to Contants.bindemail. Unlike the phone binding, no authcode is sent
     * from this method.
     */
    public static HashMap<String, String> postBind_email(String appid, String v, String uuid, String newemail) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("newemail", newemail);
        String url = Contants.bindemail;
        // The reply handling matches postChange_email, so callers can treat both results the same
        // way.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts realname, card and two photo strings to Contants.auth and returns the status pair.
     * photo1 and photo2 go in as given, so any upload or encoding must be done before this call.
     */
    public static HashMap<String, String> postAuth(String appid, String v, String uuid, String realname, String card, String photo1, String photo2) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("realname", realname);
        params.put("card", card);
        params.put("photo1", photo1);
        params.put("photo2", photo2);
        String url = Contants.auth;
        // All seven values travel in one String map through the plain request variant.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts a single intro string to Contants.intro and returns the status pair. The parameter
     * shares its name with the method, so inside the body intro always means the text argument.
     */
    public static HashMap<String, String> intro(String appid, String v, String uuid, String intro) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("intro", intro);
        String url = Contants.intro;
        // Only rstcode and rsttext are read from this reply; any other fields are dropped.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts the full profile to Contants.basic_info: 29 positional String parameters, each put
     * under a key equal to its own name. Because every parameter is a String, an argument shifted
     * by one place still compiles and silently fills the wrong field. The reply adds a coin value
     * to the usual status pair.
     */
    public static HashMap<String, String> basicInfo(String appid, String v, String uuid, String provinceid, String cityid, String birthday, String nickname, String marry,
                                                    String height, String weight, String money, String house, String degree, String animal, String blood, String constellation, String nation,
                                                    String baby, String stay, String love, String sex, String work, String intro, String interest, String disposition, String body,
                                                    String isomerism, String lovenum, String contact) {
        HashMap<String, String> hashMap = null;
        // HashMap accepts null values, so a null argument is stored as a null entry here instead
        // of failing; how it is then sent depends on JSONUtil.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("provinceid", provinceid);
        params.put("cityid", cityid);
        params.put("birthday", birthday);
        params.put("nickname", nickname);
        params.put("marry", marry);
        params.put("height", height);
        params.put("weight", weight);
        params.put("money", money);
        params.put("house", house);
        params.put("degree", degree);
        params.put("animal", animal);
        params.put("blood", blood);
        params.put("constellation", constellation);
        params.put("nation", nation);
        params.put("baby", baby);
        params.put("stay", stay);
        params.put("love", love);
        params.put("sex", sex);
        params.put("work", work);
        // The intro, interest, disposition, body and isomerism keys are also sent by the intro and
        // expandInfo methods, so this call overlaps both.
        params.put("intro", intro);
        params.put("interest", interest);
        params.put("disposition", disposition);
        params.put("body", body);
        params.put("isomerism", isomerism);
        params.put("lovenum", lovenum);
        params.put("contact", contact);
        String url = Contants.basic_info;
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
                // coin is read from the top level last, so a reply without it still returns
                // rstcode and rsttext but no coin key.
                hashMap.put("coin", mainJson.getString("coin"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts only the interest, disposition, body and isomerism fields to Contants.expand_info, a
     * subset of what basicInfo sends, and returns the status pair.
     */
    public static HashMap<String, String> expandInfo(String appid, String v, String uuid, String interest, String disposition, String body, String isomerism) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("interest", interest);
        params.put("disposition", disposition);
        params.put("body", body);
        params.put("isomerism", isomerism);
        String url = Contants.expand_info;
        // The four values are sent exactly as given, with no check for empty strings.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Sends only the common three parameters to Contants.my_auth and returns the status pair plus
     * an AuthBean under the key bean.
     */
    public static HashMap<String, Object> auth(String appid, String v, String uuid) {
        HashMap<String, Object> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        String url = Contants.my_auth;
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, Object>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");
                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
                // The bean goes into the map only after all five setters succeed. If any of the
                // email, phone or flag fields is missing, getString throws and the map has the
                // status pair but no bean.
                AuthBean bean = new AuthBean();
                bean.setEmail(mainJson.getString("email"));
                bean.setEmailCertifyflag(mainJson.getString("emailCertifyflag"));
                bean.setNameCertifyflag(mainJson.getString("nameCertifyflag"));
                bean.setPhone(mainJson.getString("phone"));
                bean.setPhoneCertifyflag(mainJson.getString("phoneCertifyflag"));
                // Callers read this value back under the key bean and must cast it to AuthBean.
                hashMap.put("bean", bean);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Sends the common three parameters to Contants.vip and returns the status pair plus a VipBean
     * filled from 18 top-level reply fields.
     */
    public static HashMap<String, Object> vip(String appid, String v, String uuid) {
        HashMap<String, Object> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);

        String url = Contants.vip;
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, Object>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");
                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
                // Every field is read with getString, which turns numeric JSON values into their
                // text form, so the bean holds strings such as "3" rather than numbers. The reply
                // key here is isVIP, with a different case from the isVip key read in getInfos.
                VipBean bean = new VipBean();
                bean.setFlowerTotal(mainJson.getString("flowerTotal"));
                bean.setIsMonth(mainJson.getString("isMonth"));
                bean.setIsVIP(mainJson.getString("isVIP"));
                bean.setMonthLeft(mainJson.getString("monthLeft"));
                bean.setVipLeft(mainJson.getString("vipLeft"));
                bean.setVip1(mainJson.getString("vip1"));
                bean.setVip1total(mainJson.getString("vip1total"));
                bean.setVip1Status(mainJson.getString("vip1Status"));
                bean.setVip3(mainJson.getString("vip3"));
                bean.setVip3total(mainJson.getString("vip3total"));
                bean.setVip3Status(mainJson.getString("vip3Status"));
                bean.setVip6(mainJson.getString("vip6"));
                bean.setVip6total(mainJson.getString("vip6total"));
                bean.setVip6Status(mainJson.getString("vip6Status"));
                bean.setVip12(mainJson.getString("vip12"));
                bean.setVip12total(mainJson.getString("vip12total"));
                bean.setVip12Status(mainJson.getString("vip12Status"));
                bean.setChargeVip(mainJson.getString("chargeVip"));
                // Stored only after all 18 reads succeed; a single missing key leaves the map
                // without bean.
                hashMap.put("bean", bean);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Sends tuid in addition to the common parameters to Contants.my_pics and returns the status
     * pair plus the photo list under array.
     */
    public static HashMap<String, Object> pics(String appid, String v, String uuid, String tuid) {
        HashMap<String, Object> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("tuid", tuid);
        params.put("v", v);

        String url = Contants.my_pics;
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, Object>();
                ArrayList<String> list = new ArrayList<String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");
                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
                JSONArray photos = mainJson.getJSONArray("photos");
                for (int i = 0; i < photos.length(); i++) {
                    // photos holds plain strings, read with getString(i). In postDatas, by
                    // contrast, each element is an object with a url field, so the two loops
                    // cannot share parsing.
                    String photo = photos.getString(i);
                    list.add(photo);
                }
                // As in postDatas, the list is attached only after the whole loop succeeds.
                hashMap.put("array", list);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts search preferences with a single c_age value to Contants.selection and returns only
     * the status pair. select sends the same c_ fields but with start and end values for age and
     * height.
     */
    public static HashMap<String, String> selection(String appid, String v, String uuid, String c_provinceid, String c_cityid, String c_age, String c_marry, String c_height, String c_money, String c_house, String c_degree) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("c_provinceid", c_provinceid);
        params.put("c_cityid", c_cityid);
        params.put("c_age", c_age);
        params.put("c_marry", c_marry);
        params.put("c_height", c_height);
        params.put("c_money", c_money);
        params.put("c_house", c_house);
        params.put("c_degree", c_degree);
        String url = Contants.selection;
        // The eight c_ values travel as plain strings; the server decides how they are read.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts content and contact to Contants.suggest and returns the status pair.
     */
    public static HashMap<String, String> suggest(String appid, String v, String uuid, String content, String contact) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("content", content);
        params.put("contact", contact);
        String url = Contants.suggest;
        // A null or "null" reply makes this return null, as in the other calls.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Sends the common three parameters to Contants.ab and returns the status pair, an explain
     * string and a list of AbBean under array.
     */
    public static HashMap<String, Object> getAbInfos(String appid, String v, String uuid) {
        HashMap<String, Object> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        String url = Contants.ab;
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, Object>();
                ArrayList<AbBean> list = new ArrayList<AbBean>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");
                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
                // explain is read before the coins array, so a reply missing coins still carries
                // explain in the returned map.
                hashMap.put("explain", mainJson.getString("explain"));

                JSONArray coins = mainJson.getJSONArray("coins");
                for (int i = 0; i < coins.length(); i++) {
                    AbBean bean = new AbBean();
                    // Each coins element must be an object with coincount, money and showcount
                    // fields. getJSONObject(i) is called again for every field, which is harmless
                    // because each call only looks up the same element.
                    bean.setCoincount(coins.getJSONObject(i).getString("coincount"));
                    bean.setMoney(coins.getJSONObject(i).getString("money"));
                    bean.setShowcount(coins.getJSONObject(i).getString("showcount"));
                    list.add(bean);
                }
                // An empty coins array still stores an empty list here, so callers can tell no
                // entries apart from a failed parse, which leaves no array key.
                hashMap.put("array", list);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Sends the common three parameters to Contants.myinfo and returns the status pair, a
     * MyInfoBean under bean, and three HomeBean lists under list1, list2 and list3.
     */
    public static HashMap<String, Object> getInfos(String appid, String v, String uuid) {
        HashMap<String, Object> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);

        String url = Contants.myinfo;
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, Object>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");
                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
                MyInfoBean bean = new MyInfoBean();
                bean.setId(mainJson.getString("id"));
                bean.setEmailCertify(mainJson.getString("emailCertify"));
                bean.setFaceCertify(mainJson.getString("faceCertify"));
                bean.setFaceurl(mainJson.getString("faceurl"));
                bean.setFull(mainJson.getString("full"));
                bean.setIsMonth(mainJson.getString("isMonth"));
                bean.setIsVip(mainJson.getString("isVip"));
                bean.setNameCertify(mainJson.getString("nameCertify"));
                bean.setNickname(mainJson.getString("nickname"));
                bean.setPhoneCertify(mainJson.getString("phoneCertify"));
                bean.setPhotoNum(mainJson.getString("photoNum"));
                bean.setTreasure(mainJson.getString("treasure"));
                // The reply key is vipLeft while the setter is setVipleft; the key string must
                // keep the reply's casing.
                bean.setVipleft(mainJson.getString("vipLeft"));
                bean.setBaseinfo(mainJson.getString("baseinfo"));
                bean.setExtinfo(mainJson.getString("extinfo"));
                // The bean is stored before any list is parsed, so a failure inside the like loop
                // returns a map with bean but without list1, list2 or list3.
                hashMap.put("bean", bean);

                // The three loops below are identical except for their source and target: like
                // fills list1, liked fills list2 and visited fills list3. Each element must be an
                // object holding all eleven fields read here.
                JSONArray like = mainJson.getJSONArray("like");
                ArrayList<HomeBean> list1 = new ArrayList<HomeBean>();
                for (int i = 0; i < like.length(); i++) {
                    HomeBean homeBean = new HomeBean();
                    homeBean.setAge(like.getJSONObject(i).getString("age"));
                    homeBean.setCity(like.getJSONObject(i).getString("city"));
                    homeBean.setDegree(like.getJSONObject(i).getString("degree"));
                    homeBean.setFaceurl(like.getJSONObject(i).getString("faceurl"));
                    homeBean.setHeight(like.getJSONObject(i).getString("height"));
                    homeBean.setHouse(like.getJSONObject(i).getString("house"));
                    homeBean.setId(like.getJSONObject(i).getString("id"));
                    homeBean.setMarry(like.getJSONObject(i).getString("marry"));
                    homeBean.setNickname(like.getJSONObject(i).getString("nickname"));
                    homeBean.setVip(like.getJSONObject(i).getString("vip"));
                    homeBean.setProvince(like.getJSONObject(i).getString("province"));
                    list1.add(homeBean);
                }
                // Later lists are parsed only if this one finished, so list2 and list3 exist only
                // when list1 does.
                hashMap.put("list1", list1);

                JSONArray liked = mainJson.getJSONArray("liked");
                ArrayList<HomeBean> list2 = new ArrayList<HomeBean>();
                for (int i = 0; i < liked.length(); i++) {
                    HomeBean homeBean = new HomeBean();
                    homeBean.setAge(liked.getJSONObject(i).getString("age"));
                    homeBean.setCity(liked.getJSONObject(i).getString("city"));
                    homeBean.setDegree(liked.getJSONObject(i).getString("degree"));
                    homeBean.setFaceurl(liked.getJSONObject(i).getString("faceurl"));
                    homeBean.setHeight(liked.getJSONObject(i).getString("height"));
                    homeBean.setHouse(liked.getJSONObject(i).getString("house"));
                    homeBean.setId(liked.getJSONObject(i).getString("id"));
                    homeBean.setMarry(liked.getJSONObject(i).getString("marry"));
                    homeBean.setNickname(liked.getJSONObject(i).getString("nickname"));
                    homeBean.setVip(liked.getJSONObject(i).getString("vip"));
                    homeBean.setProvince(liked.getJSONObject(i).getString("province"));
                    list2.add(homeBean);
                }
                // A missing liked array stops parsing here, leaving list1 in the map but neither
                // list2 nor list3.
                hashMap.put("list2", list2);

                JSONArray visited = mainJson.getJSONArray("visited");
                ArrayList<HomeBean> list3 = new ArrayList<HomeBean>();
                for (int i = 0; i < visited.length(); i++) {
                    HomeBean homeBean = new HomeBean();
                    homeBean.setAge(visited.getJSONObject(i).getString("age"));
                    homeBean.setCity(visited.getJSONObject(i).getString("city"));
                    homeBean.setDegree(visited.getJSONObject(i).getString("degree"));
                    homeBean.setFaceurl(visited.getJSONObject(i).getString("faceurl"));
                    homeBean.setHeight(visited.getJSONObject(i).getString("height"));
                    homeBean.setHouse(visited.getJSONObject(i).getString("house"));
                    homeBean.setId(visited.getJSONObject(i).getString("id"));
                    homeBean.setMarry(visited.getJSONObject(i).getString("marry"));
                    homeBean.setNickname(visited.getJSONObject(i).getString("nickname"));
                    homeBean.setVip(visited.getJSONObject(i).getString("vip"));
                    homeBean.setProvince(visited.getJSONObject(i).getString("province"));
                    list3.add(homeBean);
                }
                // Present only if all three arrays parsed fully.
                hashMap.put("list3", list3);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Posts search preferences to Contants.select_friend, using separate start and end values for
     * age and height, and returns only the status pair. With 13 positional String parameters, the
     * start and end arguments can be swapped without any compile error.
     */
    public static HashMap<String, String> select(String appid, String v, String uuid, String c_provinceid, String c_cityid, String c_age_start, String c_age_end, String c_marry, String c_height_start, String c_height_end, String c_money, String c_house, String c_degree) {
        HashMap<String, String> hashMap = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("uuid", uuid);
        params.put("v", v);
        params.put("c_provinceid", c_provinceid);
        params.put("c_cityid", c_cityid);
        params.put("c_age_start", c_age_start);
        params.put("c_age_end", c_age_end);
        params.put("c_marry", c_marry);
        params.put("c_height_start", c_height_start);
        params.put("c_height_end", c_height_end);
        params.put("c_money", c_money);
        params.put("c_house", c_house);
        params.put("c_degree", c_degree);
        String url = Contants.select_friend;
        // Any result list the server might include is not read; only rstcode and rsttext come back
        // to the caller.
        String result = JSONUtil.requestHttpPostURL(url, params);

        if (!TextUtils.isEmpty(result) && !result.equals("null")) {
            try {
                hashMap = new HashMap<String, String>();
                JSONObject mainJson = new JSONObject(result);
                JSONObject msgJson = mainJson.getJSONObject("msg");

                hashMap.put("rstcode", msgJson.getString("rstcode"));
                hashMap.put("rsttext", msgJson.getString("rsttext"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return hashMap;
    }
}
