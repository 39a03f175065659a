/*
 * Runs two search requests as Runnables on the inherited executor, one filtered and one without
 * filters, each through a static SearchParser method. The callback gets onTaskStart first, then
 * onTaskFinish with a non-null, non-empty HashMap<String, Object>, otherwise onTaskError.
 * getInstance lazily creates the single shared instance.
 */
package com.quavinia.model.engine;

import com.quavinia.model.parser.SearchParser;
import com.quavinia.utils.BaseStrategyHandler;

import java.util.HashMap;

public class SearchEngine extends BaseStrategyHandler {

	private static SearchEngine searchEngine;

	public static SearchEngine getInstance() {
		if (searchEngine == null) {
			searchEngine = new SearchEngine();
		}
		return searchEngine;
	}

	/**
	 * The page value p and eleven filter strings follow uuid and are forwarded positionally to
	 * SearchParser.getData. Reordering them would compile but shift every filter.
	 */
	public void getLoveInfos(final String appid,final String v,final String uuid, final String p,
			final String provinceid, final String cityid, final String age_start,
			final String age_end, final String marry,
			final String height_start, final String height_end,
			final String money_start, final String house, final String degree,
			final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}
				HashMap<String, Object> hashMap = SearchParser.getData(appid, v,uuid, p,
						provinceid, cityid, age_start, age_end, marry,
						height_start, height_end, money_start, house, degree);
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
	 * Takes no filters: only appid, v and uuid go to SearchParser.getRandom.
	 */
	public void getLoveRandom(final String appid, final String v,final String uuid,
			final ICallBack<HashMap<String, Object>> callback) {
		executor.execute(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onTaskStart();
				}
				HashMap<String, Object> hashMap = SearchParser.getRandom(appid, v,uuid);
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
