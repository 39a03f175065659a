/*
 * Backs a list of payment options: each PayTypeBean in the supplied list becomes one row from the
 * pay_item layout. Each row shows the bean's name, a logo fetched by URL through the shared image
 * loader, and a description and badge chosen by the bean's id. Rows are recycled through a
 * ViewHolder stored as the view tag, so getView looks up child views only when it inflates a new
 * row.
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
import com.quavinia.model.bean.PayTypeBean;
import com.quavinia.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PayAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * The caller's list is kept by reference, so changes the caller makes to it appear once
	 * notifyDataSetChanged runs, since getCount and getItem read it on each call.
	 */
	private ArrayList<PayTypeBean> array;
	private Context context;
	
	public PayAdapter(Context context,ArrayList<PayTypeBean> array) {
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
		// The position doubles as the id, so an id follows the slot rather than the bean when the
		// list changes.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.pay_item, null);
			// Tagging before the fields are filled works because the tag is the same holder object
			// that receives the views just after.
			convertView.setTag(viewHolder);
			viewHolder.pay_item_iv = (ImageView) convertView.findViewById(R.id.pay_item_iv);
			viewHolder.pay_item_tv = (TextView) convertView.findViewById(R.id.pay_item_tv);
			viewHolder.pay_item_tj_tv = (TextView) convertView.findViewById(R.id.pay_item_tj_tv);
			viewHolder.pay_item_dec_tv = (TextView) convertView.findViewById(R.id.pay_item_dec_tv);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PayTypeBean bean = array.get(index);
		viewHolder.pay_item_tv.setText(bean.getPayName());
		// getId must not return null, because equals is called on it. Ids 1, 2, 3 and 5 each set a
		// fixed description, and only id 1 makes the tj badge visible.
		if(bean.getId().equals("1")){
			viewHolder.pay_item_tj_tv.setVisibility(View.VISIBLE);
			viewHolder.pay_item_dec_tv.setText("支持各种储蓄卡，信用卡");
		}else if(bean.getId().equals("2")){
			viewHolder.pay_item_tj_tv.setVisibility(View.GONE);
			viewHolder.pay_item_dec_tv.setText("移动 联通 电信 游戏点卡 等");
		}else if(bean.getId().equals("3")){
			viewHolder.pay_item_tj_tv.setVisibility(View.GONE);
			viewHolder.pay_item_dec_tv.setText("推荐有支付宝账号用户使用");
		}else if(bean.getId().equals("5")){
			viewHolder.pay_item_tj_tv.setVisibility(View.GONE);
			viewHolder.pay_item_dec_tv.setText("无需登录，有卡就能付");
		}
        // The logo request runs on every bind, including recycled rows, so a reused ImageView is
        // pointed at this bean's logo URL.
        getImgFromService(viewHolder.pay_item_iv, bean.getLogoUrl());
		return convertView;
	}
	private void getImgFromService(ImageView iv, String imgUrl){
		// RGB_565 uses two bytes per pixel instead of ARGB_8888's four. The moren drawable shows
		// while loading, for an empty URL and on failure, and results are cached in memory and on
		// disk.
		ImageUtils.getImageLoad().displayImage(imgUrl, iv,
				new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren).showImageOnFail(R.drawable.moren).cacheInMemory(true)
				.cacheOnDisc(true).build());
	}
	static class ViewHolder {
		ImageView pay_item_iv;
		TextView pay_item_tv;
		TextView pay_item_tj_tv;
		TextView pay_item_dec_tv;
	}
}
