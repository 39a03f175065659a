/*
 * Renders HomeBean users as message-list rows with photo, nickname, place, optional age, height,
 * city and marital status, the time since the last activity and an unread badge. getView recycles
 * rows through a ViewHolder and sets each optional part to VISIBLE or GONE on every call, so a
 * reused row never keeps another user's fields. getTime turns the last-time stamp into a relative
 * "ago" text, and getImgFromService loads the photo through the shared ImageUtils loader.
 */
package com.quavinia.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.utils.ImageUtils;
import com.quavinia.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class InfoAdapter extends BaseAdapter {
	// 填充数据的list
	private ArrayList<HomeBean> array;
	// 用来导入布局
	private LayoutInflater mLayoutInflater;

	private Context context;

	/**
	 * Maps each list position to the unread-total string last bound there by getView; the entry is
	 * overwritten whenever that position is drawn again.
	 */
	private HashMap<Integer, String> hashMap;

	public InfoAdapter(Context context, ArrayList<HomeBean> array) {
		this.context = context;
		this.array = array;

		hashMap = new HashMap<Integer, String>();
		this.mLayoutInflater = LayoutInflater.from(context);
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

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mLayoutInflater.inflate(R.layout.info_list_item, null);
			convertView.setTag(viewHolder);

			viewHolder.info_item_iv = (ImageView) convertView.findViewById(R.id.info_item_iv);
			viewHolder.info_time_tv = (TextView) convertView.findViewById(R.id.info_time_tv);
			viewHolder.info_name_tv = (TextView) convertView.findViewById(R.id.info_name_tv);
			viewHolder.info_address_tv = (TextView) convertView.findViewById(R.id.info_address_tv);
			viewHolder.info_age_tv = (TextView) convertView.findViewById(R.id.info_age_tv);
			viewHolder.info_height_tv = (TextView) convertView.findViewById(R.id.info_height_tv);
			viewHolder.info_city_tv = (TextView) convertView.findViewById(R.id.info_city_tv);
			viewHolder.info_marry_tv = (TextView) convertView.findViewById(R.id.info_marry_tv);
			viewHolder.info_unread_tv = (TextView) convertView.findViewById(R.id.info_unread_tv);

			viewHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			viewHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
			viewHolder.ll3 = (LinearLayout) convertView.findViewById(R.id.ll3);
			viewHolder.ll4 = (LinearLayout) convertView.findViewById(R.id.ll4);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HomeBean bean = array.get(position);

		getImgFromService(viewHolder.info_item_iv, bean.getFaceurl());
		viewHolder.info_name_tv.setText(bean.getNickname());
		// Plain concatenation, so a null province or city appears as the text null.
		viewHolder.info_address_tv.setText(bean.getProvince() + " " + bean.getCity());

		// Each optional field hides its whole LinearLayout when its value is null or empty. Note
		// that ll2 wraps age and ll1 wraps height.
		if (!TextUtils.isEmpty(bean.getAge())) {
			viewHolder.info_age_tv.setText(bean.getAge() + "岁");
			viewHolder.ll2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll2.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bean.getHeight())) {
			viewHolder.info_height_tv.setText(bean.getHeight() + "cm");
			viewHolder.ll1.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll1.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bean.getCity())) {
			viewHolder.info_city_tv.setText(bean.getCity());
			viewHolder.ll3.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll3.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bean.getMarry())) {
			viewHolder.info_marry_tv.setText(Util.findMarry(bean.getMarry()));
			viewHolder.ll4.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll4.setVisibility(View.GONE);
		}

		viewHolder.info_time_tv.setText(getTime(bean.getLasttime()));

		hashMap.put(position, bean.getUnreadtotal());

		// The badge shows only for a real count; empty, null, the literal "null" and "0" all hide
		// it. isEmpty is tested first, so the equals calls never run on null.
		if (!TextUtils.isEmpty(bean.getUnreadtotal()) && !bean.getUnreadtotal().equals("null") && !bean.getUnreadtotal().equals("0")) {
			viewHolder.info_unread_tv.setVisibility(View.VISIBLE);
			viewHolder.info_unread_tv.setText(bean.getUnreadtotal());
		} else {
			viewHolder.info_unread_tv.setVisibility(View.GONE);
		}

		return convertView;

	}

	/**
	 * 时间的计算
	 */
	private String getTime(String lastTime) {
		// result stays 0 if parsing fails, so an unparseable time shows as "0秒前" rather than
		// empty.
		long result = 0;
		String result_res = null;
		// Null, empty or the literal "null" give an empty string instead of a time.
		if (!TextUtils.isEmpty(lastTime) && !lastTime.equals("null")) {
			// The pattern is read in the device's default time zone, and parse reads from the
			// start of the text without requiring all of it to match.
			SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = sDate.parse(lastTime);
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				result = curDate.getTime() - date.getTime();
				result = result / 1000;
				// Taking the absolute value makes a future time read the same as one equally far
				// in the past.
				result = Math.abs(result);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Each step truncates: 45 s gives "45秒前", 5000 s gives 5000/3600 = 1, "1小时前", and
			// 200000 s gives 200000/86400 = 2, "2天前".
			if (result < 60) {
				result_res = result + "秒前";
			} else if (result >= 60 && result < 60 * 60) {
				result = result / 60;
				result_res = result + "分钟前";
			} else if (result >= 60 * 60 && result < 60 * 60 * 24) {
				result = result / 3600;
				result_res = result + "小时前";
			} else if (result >= 60 * 60 * 24) {
				result = result / (60 * 60 * 24);
				result_res = result + "天前";
			}
		} else {
			result_res = "";
		}
		return result_res;
	}

	static class ViewHolder {
		ImageView info_item_iv;// 头像
		TextView info_time_tv;// 时间
		TextView info_name_tv;// 昵称
		TextView info_address_tv;// 地址
		TextView info_age_tv;
		TextView info_height_tv;
		TextView info_city_tv;
		TextView info_marry_tv;
		TextView info_unread_tv;// 未读条数
		/**
		 * ll1 to ll4 wrap height, age, city and marital status in that order; getView toggles each
		 * one.
		 */
		LinearLayout ll1;
		LinearLayout ll2;
		LinearLayout ll3;
		LinearLayout ll4;

	}

	/**
	 * 从服务器获取图片,并加载到布局中
	 */
	private void getImgFromService(ImageView iv, String url) {

		// Uses the same loader options as the other adapters: RGB_565, the moren drawable as stub,
		// empty and failure image, and memory and disk caching.
		ImageUtils.getImageLoad().displayImage(url, iv,
				new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
						.showStubImage(R.drawable.moren).showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.moren).cacheInMemory(true).cacheOnDisc(true).build());
	}

}
