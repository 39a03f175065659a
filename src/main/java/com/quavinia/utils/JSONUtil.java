/*
 * Sends form-encoded POST requests and returns the reply text. Each of the four public methods
 * passes its arguments unchanged to post. post encodes the map into a body, sends it with
 * 15-second timeouts and returns the UTF-8 body of a 200 reply. Any other status or any exception
 * gives null, and the connection is released in every case.
 */
package com.quavinia.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form parameters to the server and returns the reply body, or null on a failure.
 */
public class JSONUtil {

	/**
	 * The timeout applies separately to connecting and to reading, so a whole request can last
	 * longer than 15 s.
	 */
	private static final int TIMEOUT = 15000;

	public static String requestHttpPostURL(String url, HashMap<String, String> params) {
		return post(url, params);
	}

	/** Values may be JSONArrays; each is sent as its JSON text. */
	public static String requestHttpPostURLWithArrays(String url, HashMap<String, Object> params) {
		return post(url, params);
	}

	/** The update check. */
	public static String requestHttpPostURLForUpdate(String url, HashMap<String, String> params) {
		return post(url, params);
	}

	/** The URL already carries a query string. */
	public static String requestHttpPostURLWithQuery(String url, HashMap<String, String> params) {
		return post(url, params);
	}

	private static String post(String url, Map<String, ?> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined with & in the map's iteration order, for example name "a b" and age
			// "" give name=a+b&age= (in either order).
			for (Map.Entry<String, ?> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				Object value = e.getValue();
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
