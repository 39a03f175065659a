/*
 * Binds a list of SquareLoveBean pairings to rows of the square_love1 layout. Each row shows a
 * title and a description, plus a logo, nickname and hometown for each of the two people. getView
 * inflates a row only when no recycled view is offered, caching its eight child views in a
 * ViewHolder tag, then fills every field from the bean at that position. Logos go through the
 * shared image loader with a placeholder and caching in memory and on disk.
 */
package com.quavinia.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.model.bean.SquareLoveBean;
import com.quavinia.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SquareLoveAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * The caller's list is kept by reference, and getCount and getView read it on each call, so
	 * the caller must call notifyDataSetChanged after changing it.
	 */
	private ArrayList<SquareLoveBean> array;
	private Context context;
	
	public SquareLoveAdapter(Context context,ArrayList<SquareLoveBean> array) {
		this.context = context;
		this.array = array;
		mLayoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int index) {
		return array.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so an id is tied to the slot, not to the bean.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.square_love1, null);
			// The holder is attached as the tag here and filled just below, so later recycled
			// calls can skip findViewById.
			convertView.setTag(viewHolder);
			viewHolder.love_iv1 = (ImageView) convertView.findViewById(R.id.love_iv1);
			viewHolder.love_iv2 = (ImageView) convertView.findViewById(R.id.love_iv2);
			viewHolder.love_tv1 = (TextView) convertView.findViewById(R.id.love_tv1);
			viewHolder.love_tv2 = (TextView) convertView.findViewById(R.id.love_tv2);
			viewHolder.love_tv3 = (TextView) convertView.findViewById(R.id.love_tv3);
			viewHolder.love_tv4 = (TextView) convertView.findViewById(R.id.love_tv4);
			viewHolder.love_tv5 = (TextView) convertView.findViewById(R.id.love_tv5);
			viewHolder.love_tv6 = (TextView) convertView.findViewById(R.id.love_tv6);		
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every view is set on each bind, so no text or logo from a recycled row's earlier bean
		// stays in place.
		SquareLoveBean bean = array.get(index);
        // iv1 takes the boy's logo and iv2 the girl's, and tv3/tv4 and tv5/tv6 follow the same
        // order for nickname and hometown.
        getImgFromService(viewHolder.love_iv1,bean.getBoylogourl());
        getImgFromService(viewHolder.love_iv2,bean.getGirllogourl());
		viewHolder.love_tv1.setText(bean.getTitle());
		viewHolder.love_tv2.setText(bean.getDesc());
		viewHolder.love_tv3.setText(bean.getBoynickname());
		viewHolder.love_tv4.setText(bean.getBoyhometown());
		viewHolder.love_tv5.setText(bean.getGirlnickname());
		viewHolder.love_tv6.setText(bean.getGirlhometown());
		
		return convertView;
	}
	private void getImgFromService(ImageView iv, String imgUrl){
		// A fresh options object is built on each call, using two-byte RGB_565 pixels and the
		// moren placeholder for loading, empty URLs and failures.
		ImageUtils.getImageLoad().displayImage(imgUrl, iv,
				new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren).showImageOnFail(R.drawable.moren).cacheInMemory(true)
				.cacheOnDisc(true).build());
	}
	static class ViewHolder {
		 ImageView love_iv1;
		 ImageView love_iv2;
		 TextView love_tv1;
		 TextView love_tv2;
		 TextView love_tv3;
		 TextView love_tv4;
		 TextView love_tv5;
		 TextView love_tv6;
	}
}
