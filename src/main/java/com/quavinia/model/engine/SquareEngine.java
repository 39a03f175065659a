/*
 * Fetches four kinds of list data as Runnables on the inherited executor, each calling one static
 * SquareParser method and reporting through an ICallBack. An empty or null map leads to
 * onTaskError. Note that these methods take uid, not uuid, as their third argument.
 */
package com.quavinia.model.engine;

import com.quavinia.model.parser.SquareParser;
import com.quavinia.utils.BaseStrategyHandler;

import java.util.HashMap;

/**
 * 广场数据的网络请求引擎
 * 
 */
public class SquareEngine extends BaseStrategyHandler {
	private static SquareEngine squareEngine;

	/**
	 * Returns the same lazily created instance on every call after the first.
	 */
	public static SquareEngine getInstance() {
		if (squareEngine == null) {
			squareEngine = new SquareEngine();
		}
		return squareEngine;
	}

	/**
	 * pageCounts stays an int and is passed unchanged to SquareParser.getSelectLoveData. It is the
	 * only numeric parameter among these engines.
	 */
	public void getselectLoveInfos(final String appid,final String v, final String uid,
			final int pageCounts,
			final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, Object> hashMap = SquareParser.getSelectLoveData(appid,v,
						uid, pageCounts);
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
	 * Unpaged counterpart of getselectLoveInfos, calling SquareParser.getLoveData with just appid,
	 * v and uid.
	 */
	public void getLoveInfos(final String appid,final String v, final String uid,
			final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, Object> hashMap = SquareParser.getLoveData(appid,v,
						uid);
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
	 * Delegates to SquareParser.getData, so this method's name does not match the parser method it
	 * calls.
	 */
	public void getBestInfos(final String appid, final String v,final String uid,
			final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, Object> hashMap = SquareParser.getData(appid,v, uid);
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
	 * Delegates to SquareParser.getStarData, again under a different name. An empty result is
	 * reported through onTaskError like the others.
	 */
	public void getGoodInfos(final String appid, final String v,final String uid,
			final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}

				HashMap<String, Object> hashMap = SquareParser.getStarData(appid,v, uid);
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
