package com.quavinia.control;

import android.content.Context;

import com.quavinia.AppHost;
import com.quavinia.Support;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Members for the discovery tests, made through the stand-in as the app makes them: quick
 * registration, then the basic info (fields given as name, value pairs) and album photos.
 */
public class People {

	private static final String[] FIELDS = ("provinceid cityid birthday nickname marry height weight money house degree "
			+ "animal blood constellation nation baby stay love sex work intro interest disposition body isomerism "
			+ "lovenum contact").split(" ");

	/** Registers a member of this sex and age and saves the given basic info fields; returns her id. */
	public static String member(String sex, String age, String... fields) {
		RegistBean m = AppHost.register(sex, age);
		HashMap<String, String> in = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			in.put(fields[i], fields[i + 1]);
		}
		String[] f = new String[FIELDS.length];
		for (int i = 0; i < f.length; i++) {
			f[i] = in.containsKey(FIELDS[i]) ? in.get(FIELDS[i]) : "";
		}
		Context app = RuntimeEnvironment.getApplication();
		HashMap<String, String> r = Support.<HashMap<String, String>>call(cb -> MineEngine.getInstance()
				.postBasicInfo(Util.getAppid(app), Util.getVersion(app), m.getId(), f[0], f[1], f[2], f[3], f[4], f[5],
						f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15], f[16], f[17], f[18], f[19],
						f[20], f[21], f[22], f[23], f[24], f[25], cb));
		if (!"1".equals(r.get("rstcode"))) {
			throw new AssertionError(r.get("rsttext"));
		}
		return m.getId();
	}

	/** A 1x1 PNG in base64, the picture members upload. */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVQI12P4z8AAAAMBAQAY3Y2wAAAAAElFTkSuQmCC";

	/** Uploads a picture as MineActivity does; returns its URL. */
	private static String upload(String uuid) {
		Context app = RuntimeEnvironment.getApplication();
		return Support.<HashMap<String, String>>call(cb -> MineEngine.getInstance().postPic(Util.getAppid(app),
				Util.getVersion(app), uuid, PNG, cb)).get("url");
	}

	/** Sets a face photo as MineActivity does: upload, then make it the face. */
	public static void face(String uuid) {
		Context app = RuntimeEnvironment.getApplication();
		String url = upload(uuid);
		HashMap<String, String> r = Support.<HashMap<String, String>>call(cb -> MineEngine.getInstance()
				.postagainMinePic(Util.getAppid(app), Util.getVersion(app), uuid, url, cb));
		if (!"1".equals(r.get("rstcode"))) {
			throw new AssertionError(r.get("rsttext"));
		}
	}

	/** Uploads a photo as the member's album photo, as MyPicsActivity does; returns its URL. */
	public static String photo(String uuid) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String url = upload(uuid);
		JSONArray pics = new JSONArray().put(new JSONObject().put("photo", url));
		Support.<HashMap<String, String>>call(cb -> MineEngine.getInstance().postagainPic(Util.getAppid(app),
				Util.getVersion(app), uuid, pics, cb));
		return url;
	}

	/** who clicks 心动 (like) on whom, through the stand-in. */
	public static void like(String who, String whom) {
		Context app = RuntimeEnvironment.getApplication();
		HashMap<String, String> r = Support.<HashMap<String, String>>call(cb -> HomeEngine.getInstance().happyInfo(
				Util.getAppid(app), Util.getVersion(app), who, whom, cb));
		if (!"1".equals(r.get("rstcode"))) {
			throw new AssertionError(r.get("rsttext"));
		}
	}
}
