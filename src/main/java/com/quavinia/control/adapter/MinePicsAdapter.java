/*
 * Feeds a Gallery with HomeBean profiles, each cell a square a quarter of Util.getWidth(context)
 * wide, showing photo, age and city. The list is supplied after construction through setData, and
 * until then getCount returns zero so no views are requested.
 */
package com.quavinia.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.utils.ImageUtils;
import com.quavinia.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MinePicsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HomeBean> array;
	private LayoutInflater mLayoutInflater;

	public MinePicsAdapter(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<HomeBean> array) {
		// The list is stored as given with no refresh call, so the caller must notify the adapter
		// before a bound Gallery shows the new data.
		this.array = array;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which keeps a Gallery attached before setData from calling
		// getView.
		return array != null ? array.size(): 0;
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.mine_happy_item,
					null);
			convertView.setTag(viewHolder);
			viewHolder.main_item_iv = (ImageView) convertView
					.findViewById(R.id.main_item_iv);
			viewHolder.main_item_tv1 = (TextView) convertView
					.findViewById(R.id.main_item_tv1);
			viewHolder.main_item_tv2 = (TextView) convertView
					.findViewById(R.id.main_item_tv2);
			viewHolder.mine_rel = (RelativeLayout) convertView
					.findViewById(R.id.mine_rel);
			// Gallery.LayoutParams is used because the cell's parent is a Gallery; for example, a
			// width of 720 gives 180 by 180 cells.
			Gallery.LayoutParams params = new Gallery.LayoutParams(
					Util.getWidth(context) / 4, Util.getWidth(context) / 4);
			viewHolder.mine_rel.setLayoutParams(params);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HomeBean bean = array.get(position);
		getImgFromService(viewHolder.main_item_iv, bean.getFaceurl());
		// Age is shown exactly as stored, with no suffix added.
		viewHolder.main_item_tv1.setText(bean.getAge());
		viewHolder.main_item_tv2.setText(bean.getCity());
		return convertView;
	}

	static class ViewHolder {
		ImageView main_item_iv;
		TextView main_item_tv1;
		TextView main_item_tv2;
		RelativeLayout mine_rel;
	}

	/**
	 * 从网络上获取图片
	 */
	private void getImgFromService(ImageView iv, String url) {
		// RGB_565 bitmaps with the moren drawable for loading, empty URL and failure, cached in
		// memory and on disk.
		ImageUtils.getImageLoad().displayImage(
				url,
				iv,
				new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.moren)
						.showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.moren).cacheInMemory(true)
						.cacheOnDisc(true).build());
	}
}
