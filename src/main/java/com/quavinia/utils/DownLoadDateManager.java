/*
 * Downloads a file over HTTP into update.apk at the root of external storage, overwriting any
 * earlier copy, and can drive a progress dialog while it runs.
 */
package com.quavinia.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载升级包到SD卡的update.apk，下载失败返回null
 */
public class DownLoadDateManager {

	public static File downfile(String url) {
		return downfile(url, null);
	}

	/**
	 * 下载时把已下载的字节数报给进度框pd（可为null）
	 */
	public static File downfile(String url, ProgressDialog pd) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(5000);
			InputStream is = conn.getInputStream();
			if (pd != null) {
				// The dialog's maximum is the reported content length in bytes, so the progress
				// below is counted in bytes too.
				pd.setMax(conn.getContentLength());
			}
			File file = new File(Environment.getExternalStorageDirectory(),
					"update.apk");
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				if (pd != null) {
					pd.setProgress(total);
				}
			}
			fos.close();
			is.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
