/*
 * Grid or list adapter for a user's photo URLs, one userdetail_item cell per URL. getView reuses
 * recycled cells through a ViewHolder tag and hands each cell's ImageView and URL to the image
 * loader. Options match the full-size pager: a placeholder while loading, for an empty URI or on
 * failure, RGB_565 decoding and memory plus disk caching.
 */
package com.quavinia.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavinia.R;
import com.quavinia.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 用户详情页的生活照画廊，每项一张照片
 */
public class UserDetailAdapter extends BaseAdapter {
	private ArrayList<String> array;
	private LayoutInflater mLayoutInflater;

	public UserDetailAdapter(Context context, ArrayList<String> array) {
		this.array = array;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new cell gets its holder attached as a tag, so later recycles skip findViewById and
		// read the ImageView back from getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.userdetail_item, null);
			convertView.setTag(viewHolder);
			viewHolder.user_detai_item_iv = (ImageView) convertView
					.findViewById(R.id.user_detai_item_iv);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The load is started again on every bind, so a recycled cell is pointed at this
		// position's URL rather than the one it showed before.
		getImgFromService(viewHolder.user_detai_item_iv, array.get(position));
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView user_detai_item_iv;
	}

	/**
	 * 从网络上获取图片
	 */
	private void getImgFromService(ImageView iv, String url) {
		ImageUtils.getImageLoad().displayImage(url, iv,
				new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
						.showStubImage(R.drawable.moren).showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.moren).cacheInMemory(true).cacheOnDisc(true).build());
	}
}
