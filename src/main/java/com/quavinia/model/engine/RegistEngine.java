/*
 * Forwards account, SMS-code and password calls as Runnables on the inherited executor, each
 * calling one static RegistParser method and reporting through an ICallBack. The three methods
 * that produce a RegistBean treat any non-null bean as success. The SMS and reset methods need a
 * non-null, non-empty HashMap, and anything else leads to onTaskError.
 */
package com.quavinia.model.engine;

import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.parser.RegistParser;
import com.quavinia.utils.BaseStrategyHandler;

import java.util.HashMap;

/**
 * 注册 / 登录的网络请求引擎
 * 
 */
public class RegistEngine extends BaseStrategyHandler {

	private static RegistEngine registEngine;

	/**
	 * Lazily creates the shared instance on the first call and returns it afterwards.
	 */
	public static RegistEngine getInstance() {
		if (registEngine == null) {
			registEngine = new RegistEngine();
		}
		return registEngine;
	}

	/**
	 * Sends account, pwd, sex and birthday to RegistParser.commitInfo and passes the resulting
	 * RegistBean to the callback.
	 */
	public void commitRegistInfo(final String appid,final String v,
			final String account, final String pwd, final String sex,
			final String birthday, final ICallBack<RegistBean> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				RegistBean bean = RegistParser.commitInfo(appid,v, account, pwd, sex,
						birthday);
				if (callback != null) {
					// Only null counts as failure for a bean. A RegistBean with empty fields still
					// goes to onTaskFinish, unlike the map methods, which also reject an empty
					// map.
					if (bean != null) {
						callback.onTaskFinish(bean);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}
	
	// 简单的注册信息
	public void commitRegistEasyInfo(final String appid,final String v,final String sex,
			final String birthday, final ICallBack<RegistBean> callback) {
		// Sends only sex and birthday, with no account or pwd, to RegistParser.commitEasyInfo, and
		// reports a RegistBean the same way.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				RegistBean bean = RegistParser.commitEasyInfo(appid,v, sex, birthday);
				if (callback != null) {
					if (bean != null) {
						callback.onTaskFinish(bean);
					} else {
						callback.onTaskError();
					}
				}

			}
		});
	}

	/**
	 * account and pwd go to RegistParser.loginInfo. Any non-null bean, whatever its contents, is
	 * reported as finished.
	 */
	public void login(final String appid,final String v, final String account, final String pwd,
			final ICallBack<RegistBean> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				RegistBean bean = RegistParser.loginInfo(appid,v, account, pwd);
				if (callback != null) {
					if (bean != null) {
						callback.onTaskFinish(bean);
					} else {
						callback.onTaskError();
					}
				}
			}
		});
	}
	
	/**
	 * phone and type go to RegistParser.smsInfo. type is passed through without any check here.
	 */
	public void getSmsInfo(final String appid,final String v, final String uuid, final String phone,
			final String type, final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = RegistParser.smsInfo(appid,v, uuid,
						phone, type);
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
	 * The parameter order is code, type, phone, while getSmsInfo takes phone before type. Callers
	 * must follow each method's own order, because all of them are Strings.
	 */
	public void getCheckSmsInfo(final String appid,final String v,final String uuid, final String code,
			final String type,  final String phone,
			final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = RegistParser.checkSmsInfo(appid,v, uuid,
						code, type, phone);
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
	 * Unlike the SMS methods, it takes no uuid: only phone, code and newpwd go to
	 * RegistParser.restPwd.
	 */
	public void restPwdInfo(final String appid,final String v, final String phone, final String code,
			final String newpwd, final ICallBack<HashMap<String, String>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, String> hashMap = RegistParser.restPwd(appid,v, phone, code, newpwd);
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
