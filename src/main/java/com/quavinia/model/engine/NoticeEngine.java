/*
 * Wraps NoticeParser.getInfo in a Runnable on the inherited executor and reports through an
 * ICallBack. It calls onTaskStart first, then onTaskFinish for a non-null, non-empty map,
 * otherwise onTaskError.
 */
package com.quavinia.model.engine;

import com.quavinia.model.parser.NoticeParser;
import com.quavinia.utils.BaseStrategyHandler;

import java.util.HashMap;

public class NoticeEngine extends BaseStrategyHandler {

	private static NoticeEngine mNoticeEngine;

	/**
	 * Created on the first call; every later call returns the same instance.
	 */
	public static NoticeEngine getInstance() {
		if (mNoticeEngine == null) {
			mNoticeEngine = new NoticeEngine();
		}
		return mNoticeEngine;
	}

	/**
	 * 根据参数 获取通知信息
	 * 
	 * @param appid
	 * @param v
	 * @param uuid
	 * @param callback
	 */
	public void getNoticeInfo(final String appid,final String v, final String uuid,
			final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				// If the parser throws, neither onTaskFinish nor onTaskError is called.
				HashMap<String, Object> hashMap = NoticeParser.getInfo(appid,v, uuid);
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
