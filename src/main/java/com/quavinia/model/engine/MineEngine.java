/*
 * Runs each request by handing a Runnable to the executor inherited from BaseStrategyHandler; the
 * Runnable calls one static MineParser method with the caller's arguments and reports the outcome
 * through an ICallBack. Every method follows the same three steps: onTaskStart before the parser
 * call, then onTaskFinish with the returned map if it is non-null and non-empty, otherwise
 * onTaskError. The class keeps no per-request state, and its only field is the lazily created
 * instance that getInstance returns. The callback's map type follows the parser: some methods pass
 * HashMap<String, Object> and the others pass HashMap<String, String>.
 */
package com.quavinia.model.engine;

import com.quavinia.model.parser.MineParser;
import com.quavinia.utils.BaseStrategyHandler;

import java.util.HashMap;

import org.json.JSONArray;

public class MineEngine extends BaseStrategyHandler {

	/**
	 * Null until the first getInstance call; getInstance is the only code here that assigns it.
	 */
	private static MineEngine mineEngine;

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers go through one MineEngine.
	 */
	public static MineEngine getInstance() {
		if (mineEngine == null) {
			mineEngine = new MineEngine();
		}
		return mineEngine;
	}

	/**
	 * Calls MineParser.getAbInfos with appid, v and uuid and passes a HashMap<String, Object> to
	 * the callback. A null callback is allowed: the parser call still runs and its result is
	 * discarded.
	 */
	public void getAbInfo(final String appid, final String v, final String uuid,
			final ICallBack<HashMap<String, Object>> callback) {
		// The method itself returns nothing. The outcome reaches the caller only through the
		// callback, on whatever thread the executor runs this task.
		executor.execute(new Runnable() {
			public void run() {
				// onTaskStart fires before the parser call, so the caller learns the task has
				// begun before any result exists. Each later callback use is guarded on its own
				// because the callback may be null.
				if (callback != null) {
					callback.onTaskStart();
				}

				// No try/catch surrounds this call, so if the parser throws, the task ends after
				// onTaskStart without calling onTaskFinish or onTaskError.
				HashMap<String, Object> hashMap = MineParser.getAbInfos(appid,
						v, uuid);
				if (callback != null) {
					// An empty map is treated like null. A parser returning {} leads to
					// onTaskError, while one returning a single entry leads to onTaskFinish with
					// that map.
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Same start, parse and report sequence as getAbInfo, but the data comes from
	 * MineParser.getInfos with the same three arguments.
	 */
	public void getMyInfos(final String appid, final String v, final String uuid,
			final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, Object> hashMap = MineParser.getInfos(appid, v,
						uuid);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Sends a single picture string through MineParser.postData. Unlike postPics, the callback
	 * receives a HashMap<String, String>.
	 */
	public void postPic(final String appid, final String v, final String uuid,
			final String pic, final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.postData(appid, v,
						uuid, pic);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Passes several pictures as one JSONArray to MineParser.postDatas without reading or changing
	 * it here. The callback receives a HashMap<String, Object>.
	 */
	public void postPics(final String appid, final String v, final String uuid,
			final JSONArray pics,
			final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, Object> hashMap = MineParser.postDatas(appid,
						v, uuid, pics);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Sends a JSONArray of pictures to MineParser.postAgainData. postagainMinePic below sends a
	 * single picture string to a different parser method instead.
	 */
	public void postagainPic(final String appid, final String v,
			final String uuid, final JSONArray pics,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.postAgainData(
						appid, v, uuid, pics);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Single-string counterpart of postagainPic. It goes through MineParser.postMineAgainData and
	 * reports a HashMap<String, String>.
	 */
	public void postagainMinePic(final String appid, final String v,
			final String uuid, final String pic,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.postMineAgainData(
						appid, v, uuid, pic);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * oldpwd and newpwd reach MineParser.postChange in that order. This method neither compares
	 * nor checks them, so an equal or empty pair is sent as given.
	 */
	public void changePwd(final String appid, final String v,
			final String uuid, final String oldpwd, final String newpwd,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.postChange(appid,
						v, uuid, oldpwd, newpwd);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * MineParser.postChange_phone receives oldphone, newphone and code in that order. Nothing is
	 * validated here, so an empty code still goes out and any rejection appears only as the
	 * parser's result.
	 */
	public void changePhone(final String appid, final String v,
			final String uuid, final String oldphone, final String newphone,
			final String code, final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.postChange_phone(
						appid, v, uuid, oldphone, newphone, code);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Works like changePhone without the old value: only newphone and code go to
	 * MineParser.postBind_phone.
	 */
	public void bindPhone(final String appid, final String v,
			final String uuid, final String newphone, final String code,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.postBind_phone(
						appid, v, uuid, newphone, code);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Sends oldemail and newemail, in that order, to MineParser.postChange_email and reports the
	 * resulting string map.
	 */
	public void changeEmail(final String appid, final String v,
			final String uuid, final String oldemail, final String newemail,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.postChange_email(
						appid, v, uuid, oldemail, newemail);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Works like changeEmail without the old value: only newemail goes to
	 * MineParser.postBind_email.
	 */
	public void bindEmail(final String appid, final String v,
			final String uuid, final String newemail,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.postBind_email(
						appid, v, uuid, newemail);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * realname, card, photo1 and photo2 are forwarded positionally to MineParser.postAuth. Because
	 * all four are Strings, swapping the two photos would still compile but send them in the wrong
	 * slots.
	 */
	public void authName(final String appid, final String v,
			final String uuid, final String realname, final String card,
			final String photo1, final String photo2,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.postAuth(appid, v,
						uuid, realname, card, photo1, photo2);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Sends the single intro string through MineParser.intro. postBasicInfo also carries an intro
	 * value, among many others.
	 */
	public void postIntro(final String appid, final String v,
			final String uuid, final String intro,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.intro(appid, v,
						uuid, intro);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * The 26 values after uuid, from provinceid through contact, are forwarded to
	 * MineParser.basicInfo in exactly this order. The order must match that method's parameters,
	 * because every value is a String and a swap would compile silently.
	 */
	public void postBasicInfo(final String appid, final String v,
			final String uuid, final String provinceid, final String cityid,
			final String birthday, final String nickname, final String marry,
			final String height, final String weight, final String money,
			final String house, final String degree, final String animal,
			final String blood, final String constellation,
			final String nation, final String baby, final String stay,
			final String love, final String sex, final String work,
			final String intro, final String interest,
			final String disposition, final String body,
			final String isomerism, final String lovenum,
			final String contact,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				// The argument list repeats the parameter list one for one. When a field is added
				// or removed, both lists and MineParser.basicInfo must change together.
				HashMap<String, String> hashMap = MineParser.basicInfo(appid,
						v, uuid, provinceid, cityid, birthday, nickname, marry,
						height, weight, money, house, degree, animal, blood,
						constellation, nation, baby, stay, love, sex, work,
						intro, interest, disposition, body, isomerism, lovenum,
						contact);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Sends interest, disposition, body and isomerism through MineParser.expandInfo. These four
	 * values are also part of postBasicInfo's longer list.
	 */
	public void postExpandInfo(final String appid, final String v,
			final String uuid, final String interest,
			final String disposition, final String body,
			final String isomerism,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.expandInfo(appid,
						v, uuid, interest, disposition, body, isomerism);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Read-only fetch through MineParser.auth. An empty result map counts as an error like any
	 * other here.
	 */
	public void getAuthInfo(final String appid, final String v,
			final String uuid, final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}
				HashMap<String, Object> hashMap = MineParser.auth(appid, v,uuid);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Same fetch pattern as getAuthInfo, using MineParser.vip and a HashMap<String, Object>
	 * result.
	 */
	public void getVipInfo(final String appid, final String v,
			final String uuid, final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, Object> hashMap = MineParser.vip(appid, v,uuid);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Unlike the other fetches, it takes a fourth identifier, tuid, which is passed to
	 * MineParser.pics right after uuid.
	 */
	public void getPicsInfo(final String appid, final String v,
			final String uuid, final String tuid,
			final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, Object> hashMap = MineParser.pics(appid, v,
						uuid, tuid);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Each criterion is a single value here, such as c_age and c_height. postSelect below sends
	 * age and height as start/end pairs to a different parser method.
	 */
	public void postSelection(final String appid, final String v,
			final String uuid, final String c_provinceid,
			final String c_cityid, final String c_age, final String c_marry,
			final String c_height, final String c_money, final String c_house,
			final String c_degree,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.selection(appid,
						v, uuid, c_provinceid, c_cityid, c_age, c_marry,
						c_height, c_money, c_house, c_degree);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * content and contact go to MineParser.suggest in that order, and the string-map result is
	 * reported as usual.
	 */
	public void postSuggest(final String appid, final String v,
			final String uuid, final String content, final String contact,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.suggest(appid, v,
						uuid, content, contact);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Sends the JSONArray of pictures to MineParser.cancel. The result is a string map, unlike the
	 * Object map from postPics.
	 */
	public void cancelPic(final String appid, final String v,
			final String uuid, final JSONArray pics,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = MineParser.cancel(appid, v,
						uuid, pics);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}

	/**
	 * Ages and heights arrive as start/end pairs, and all ten criteria pass positionally to
	 * MineParser.select. Nothing here checks that a start is not above its end; for example,
	 * c_age_start "40" with c_age_end "30" is sent unchanged.
	 */
	public void postSelect(final String appid, final String v,
			final String uuid, final String c_provinceid,
			final String c_cityid, final String c_age_start,
			final String c_age_end, final String c_marry,
			final String c_height_start, final String c_height_end,
			final String c_money, final String c_house, final String c_degree,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				// The argument order (province, city, age pair, marry, height pair, money, house,
				// degree) must match MineParser.select's parameters, since every value is a
				// String.
				HashMap<String, String> hashMap = MineParser.select(appid, v,
						uuid, c_provinceid, c_cityid, c_age_start, c_age_end,
						c_marry, c_height_start, c_height_end, c_money,
						c_house, c_degree);
				if (callback != null) {
					if (hashMap != null && !hashMap.isEmpty()) {
						callback.onTaskFinish(hashMap);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}
}
