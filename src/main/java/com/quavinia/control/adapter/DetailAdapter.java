/*
 * Pager adapter that shows one gallery_item page per URL in the list held by MyLoveApplication,
 * read when the adapter is built. instantiateItem inflates a page, starts the image load, adds the
 * page to the container and returns the page itself as its key. isViewFromObject then matches by
 * identity, and destroyItem removes that same view.
 */
package com.quavinia.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 大图浏览，每页一张照片。照片地址取自UserDetailActivity放在MyLoveApplication里的list
 */
public class DetailAdapter extends PagerAdapter {
	private ArrayList<String> array;
	private LayoutInflater mLayoutInflater;

	public DetailAdapter(Context context) {
		this.array = MyLoveApplication.getInstance().list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mLayoutInflater.inflate(R.layout.gallery_item, null);
		ImageView gallery_iv = (ImageView) view.findViewById(R.id.gallery_iv);
		// While loading, and for an empty URI or a failed load, the moren placeholder shows.
		// RGB_565 uses half the memory of ARGB_8888, and results are cached in memory and on disk.
		ImageUtils.getImageLoad().displayImage(array.get(position), gallery_iv,
				new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
						.showStubImage(R.drawable.moren).showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.moren).cacheInMemory(true).cacheOnDisc(true).build());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
