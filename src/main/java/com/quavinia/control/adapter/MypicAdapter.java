/*
 * Shows a grid of square thumbnails, each a quarter of the width passed in. Status "1" shows the
 * drawable resources in temp; any other status shows the image URLs in array followed by one
 * add-picture cell. Each constructor fills only one of temp and array, so status must match the
 * constructor that was used.
 */
package com.quavinia.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavinia.R;
import com.quavinia.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MypicAdapter extends BaseAdapter {
	private Context context;
	private int[] temp;
	private ArrayList<String> array;
	private LayoutInflater mLayoutInflater;
	private String status;
	private int width;


	public MypicAdapter(Context context, int[] temp,String status,int width) {
		this.context = context;
		this.temp = temp;
		this.status = status;
		this.width = width;
		mLayoutInflater = LayoutInflater.from(context);
	}
	public MypicAdapter(Context context, ArrayList<String> array,String status,int width) {
		this.context = context;
		this.array = array;
		this.status = status;
		this.width = width;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, three URLs give four cells, and the add-picture cell is at position 3.
		return status.equals("1") ? temp.length : array.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The trailing add-picture cell has no item.
		if (!status.equals("1") && position == array.size()) {
			return null;
		}
		// In resource mode the item is the drawable id boxed as an Integer; otherwise it is the
		// URL string.
		return status.equals("1") ? Integer.valueOf(temp[position]) : array.get(position);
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
			convertView = mLayoutInflater.inflate(R.layout.mypic_item, null);
			convertView.setTag(viewHolder);
			viewHolder.main_item_iv = (ImageView) convertView
					.findViewById(R.id.mypic_item_iv);
			// Applied only at inflation; a width of 720 gives 180 by 180 thumbnails.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 4,width / 4);
			viewHolder.main_item_iv.setLayoutParams(params);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(status.equals("1")){
			viewHolder.main_item_iv.setImageResource(temp[position]);
		}else{
			// The trailing cell sets a fixed resource, which replaces any photo left in a recycled
			// view.
			if(position == array.size()){
				viewHolder.main_item_iv.setImageResource(R.drawable.add_pic);
			}else{
				getImgFromService(viewHolder.main_item_iv,array.get(position));
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView main_item_iv;
	}

	/**
	 * 从网络上获取图片
	 */
	private void getImgFromService(ImageView iv,String url){
		// RGB_565 bitmaps with the moren drawable for loading, empty URL and failure, cached in
		// memory and on disk.
		ImageUtils.getImageLoad().displayImage(
				url,
				iv,
				new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.moren)
				.showImageForEmptyUri(
						R.drawable.moren)
				.showImageOnFail(R.drawable.moren)
				.cacheInMemory(true).cacheOnDisc(true)
				.build());
	}
}
