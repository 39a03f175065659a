/*
 * Wraps the shared image loader and adds two bitmap steps: reading a file scaled down to a target
 * size, and encoding a bitmap as base64 JPEG text.
 */
package com.quavinia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：全局图片加载器、按尺寸缩小读取图片、图片转base64字符串
 */
public class ImageUtils {

	/**
	 * 全局的图片加载器，程序启动时由ImageCacheUtil.init配置好
	 */
	public static ImageLoader getImageLoad() {
		return ImageLoader.getInstance();
	}

	/**
	 * 按要求的宽高缩小读取图片：采样率取2的幂，读出的图不小于要求的宽高
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// The factor doubles while halving once more still meets both targets: 2000x1500 asked for
		// at 480x360 goes 1, 2, 4 and stops, giving 500x375.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片压成JPEG后转成base64字符串，上传接口收这个字符串
	 */
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
