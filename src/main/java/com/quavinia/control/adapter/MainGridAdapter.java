/*
 * Shows HomeBean profiles as square grid cells, each a third of the screen width, with a rounded
 * photo, the age followed by a fixed suffix, and the province. The status passed at construction
 * sets the cell count: "home" shows the whole list, and any other value shows at most nine. The
 * screen width is read once in the constructor by casting the context to Activity, so an Activity
 * must be passed.
 */
package com.quavinia.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.control.view.RoundAngleImageView;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MainGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HomeBean> array;
	private LayoutInflater mLayoutInflater;
	private String status;
	private int width;

	public MainGridAdapter(Context context, ArrayList<HomeBean> array,
			String status) {
		this.context = context;
		this.array = array;
		this.status = status;
		mLayoutInflater = LayoutInflater.from(context);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Cell size is derived from this value, so a later rotation or width change is not
		// reflected in this adapter.
		width = dm.widthPixels; // 获取屏幕分辨率宽度
	}

	@Override
	public int getCount() {
		// Worked cases: with 12 beans, "home" gives 12 and any other status gives 9; with 5 beans,
		// both give 5.
		int count = 9;
		if (status.equals("home")) {
			if (array.size() > 9) {
				count = array.size();
			} else {
				count = array.size();
			}
		} else {
			if (array.size() > 9) {
				count = 9;
			} else {
				count = array.size();
			}
		}
		return count;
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
			convertView = mLayoutInflater.inflate(R.layout.main_grid_item,
					null);
			convertView.setTag(viewHolder);
			viewHolder.main_item_iv = (RoundAngleImageView) convertView
					.findViewById(R.id.main_item_iv);
			viewHolder.grid_rel = (RelativeLayout) convertView
					.findViewById(R.id.grid_rel);
			// For example, a 1080-pixel-wide screen gives 360 by 360 cells; the size is set only
			// at inflation because recycled views keep their layout params.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					width / 3, width / 3);
			viewHolder.grid_rel.setLayoutParams(params);
			viewHolder.main_item_tv1 = (TextView) convertView
					.findViewById(R.id.main_item_tv1);
			viewHolder.main_item_tv2 = (TextView) convertView
					.findViewById(R.id.main_item_tv2);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HomeBean bean = array.get(position);
		getImgFromService(viewHolder.main_item_iv, bean.getFaceurl());
		// Full opacity is reset on every bind, so a recycled cell shows its photo fully opaque
		// whatever alpha it last had.
		viewHolder.main_item_iv.setAlpha(255);
		viewHolder.main_item_tv1.setText(bean.getAge() + "\u5c81");
		viewHolder.main_item_tv2.setText(bean.getProvince());
		return convertView;
	}

	static class ViewHolder {
		RoundAngleImageView main_item_iv;
		RelativeLayout grid_rel;
		TextView main_item_tv1;
		TextView main_item_tv2;
	}

	/**
	 * 从网络上获取图片
	 */
	private void getImgFromService(ImageView iv, String url) {
		// Uses the same loader options as the other adapters: RGB_565 bitmaps, the moren drawable
		// as stub, empty-URL and failure image, and memory plus disk caching.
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
