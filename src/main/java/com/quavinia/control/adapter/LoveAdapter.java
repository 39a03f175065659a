/*
 * Binds HomeBean profiles to list rows showing photo, name, location and optional age, height,
 * city and marital fields, and lets the user tap a per-row icon to send a greeting. Greeting state
 * is cached per position in hashMap, where "0" means not yet greeted. A tap on an ungreeted row
 * records the tapped view and position, and commitTalk sends the request through
 * HomeEngine.talkInfo. Its callbacks reach the UI only as START, TALKSUCCESS, TALKNOTDATA or
 * TALKFAIL messages to handler, which opens or closes the loading dialog, shows a toast, or marks
 * the position greeted and rebinds.
 */
package com.quavinia.control.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinia.R;
import com.quavinia.control.view.NewToast;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.ConnectionUtil;
import com.quavinia.utils.ImageUtils;
import com.quavinia.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class LoveAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HomeBean> array;
	private LayoutInflater mLayoutInflater;
	private Dialog mProgressDialog;
	/**
	 * Message codes exchanged between the talkInfo callbacks and handler; each one selects a case
	 * in handleMessage.
	 */
	private final int START = 3;
	private final int TALKSUCCESS = 4;
	private final int TALKNOTDATA = 5;
	private final int TALKFAIL = 6;
	/**
	 * Written by onTaskFinish just before TALKNOTDATA is posted, and read by handler when it shows
	 * the toast.
	 */
	private String result_text;
	private String status = "";
	private HashMap<String, String> map;
	/**
	 * Maps row position to its greeting flag, seeded from the bean and then updated locally after
	 * a successful greeting.
	 */
	private HashMap<Integer, String> hashMap;
	private String uuid;
	/**
	 * Only the most recent tap is kept, so a second tap before the first reply arrives replaces
	 * the view and position that handler will update.
	 */
	private View clickedView;
	private int clickedPosition;

	public LoveAdapter(Context context, ArrayList<HomeBean> array) {
		this.context = context;
		this.array = array;
		mLayoutInflater = LayoutInflater.from(context);
		hashMap = new HashMap<Integer, String>();
		SharedPreferences sp = context.getSharedPreferences("mylove",
				Context.MODE_PRIVATE);
		// Read once at construction with "0" as the default, so later changes to the stored uuid
		// do not reach this adapter.
		uuid = sp.getString("uuid", "0");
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.love_list_item, null);
			convertView.setTag(viewHolder);
			viewHolder.love_item_iv = (ImageView) convertView
					.findViewById(R.id.love_item_iv);
			viewHolder.search_talk_iv = (ImageView) convertView
					.findViewById(R.id.search_talk_iv);
			viewHolder.search_name_tv = (TextView) convertView
					.findViewById(R.id.search_name_tv);
			viewHolder.search_address_tv = (TextView) convertView
					.findViewById(R.id.search_address_tv);
			viewHolder.search_age_tv = (TextView) convertView
					.findViewById(R.id.search_age_tv);
			viewHolder.search_height_tv = (TextView) convertView
					.findViewById(R.id.search_height_tv);
			viewHolder.search_city_tv = (TextView) convertView
					.findViewById(R.id.search_city_tv);
			viewHolder.search_marry_tv = (TextView) convertView
					.findViewById(R.id.search_marry_tv);
			viewHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			viewHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
			viewHolder.ll3 = (LinearLayout) convertView.findViewById(R.id.ll3);
			viewHolder.ll4 = (LinearLayout) convertView.findViewById(R.id.ll4);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HomeBean bean = array.get(position);
		getImgFromService(viewHolder.love_item_iv, bean.getFaceurl());
		viewHolder.search_name_tv.setText(bean.getNickname());
		// Province and city are joined with no separator.
		viewHolder.search_address_tv.setText(bean.getProvince()
				+ bean.getCity());
		// Each optional field sets its container's visibility in both branches, so a recycled row
		// never keeps a value left from another profile.
		if (!TextUtils.isEmpty(bean.getAge())) {
			viewHolder.search_age_tv.setText(bean.getAge() + "\u5c81");
			viewHolder.ll4.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll4.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.getHeight())) {
			viewHolder.search_height_tv.setText(bean.getHeight() + "cm");
			viewHolder.ll1.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll1.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.getCity())) {
			viewHolder.search_city_tv.setText(bean.getCity());
			viewHolder.ll2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll2.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(bean.getMarry())) {
			// The marital value is passed through Util.findMarry rather than shown raw.
			viewHolder.search_marry_tv.setText(Util.findMarry(bean.getMarry()));
			viewHolder.ll3.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll3.setVisibility(View.GONE);
		}
		// The flag is seeded only on the first bind of a position, so a local "1" set after a
		// successful greeting is not overwritten by the bean's older issayhi on a later bind.
		if (!hashMap.containsKey(position)) {
			hashMap.put(position, bean.getIssayhi());
		}
		// Any value other than "0" shows the already-greeted icon.
		if (hashMap.get(position).equals("0")) {
			viewHolder.search_talk_iv.setImageResource(R.drawable.talk);
		} else {
			viewHolder.search_talk_iv.setImageResource(R.drawable.talked);
		}
		// The listener is replaced on every bind, so it captures this bind's position and bean
		// rather than those of the view's earlier row.
		viewHolder.search_talk_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read again at tap time, so a greeting completed after the row was
				// bound is respected.
				if (hashMap.get(position).equals("0")) {
					// The tapped view and position are kept so that handler can swap the icon and
					// record the flag when TALKSUCCESS arrives.
					clickedView = v;
					commitTalk(bean);
					clickedPosition = position;
				} else {
					NewToast.makeText(context, R.drawable.fail,
							"\u60a8\u5df2\u7ecf\u5411\u8be5\u7528\u6237\u6253\u8fc7\u62db\u547c\u4e86",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	/**
	 * ViewHolder
	 */
	static class ViewHolder {
		ImageView love_item_iv, search_talk_iv;
		TextView search_name_tv, search_address_tv, search_age_tv,
				search_height_tv, search_city_tv, search_marry_tv;
		LinearLayout ll1, ll2, ll3, ll4;
	}

	/**
	 * 从网络上获取图片
	 */
	private void getImgFromService(ImageView iv, String url) {
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888; the moren drawable covers
		// loading, empty URL and failure, and results are cached in memory and on disk.
		ImageUtils.getImageLoad().displayImage(
				url,
				iv,
				new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.moren)
						.showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.moren).cacheInMemory(true)
						.cacheOnDisc(true).build());
	}

	/**
	 * A no-argument Handler runs on the Looper of the thread that creates the adapter, so the
	 * dialog, toast and icon changes happen on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START:
				startProgressDialog();
				break;
			case TALKSUCCESS:
				stopProgressDialog();
				// The position is recorded as well as the icon swap, and the rows are bound again,
				// so a tapped view since reused for another profile shows that profile's state.
				hashMap.put(clickedPosition, "1");
				((ImageView) clickedView).setImageResource(R.drawable.talked);
				notifyDataSetChanged();
				break;
			// Raised by onTaskError, so a fixed message is shown instead of server text.
			case TALKFAIL:
				stopProgressDialog();
				NewToast.makeText(context, R.drawable.fail,
						"\u642d\u8baa\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				break;
			// Raised when the server answers with a non-success code, and shows the text prepared
			// in result_text.
			case TALKNOTDATA:
				stopProgressDialog();
				NewToast.makeText(context, R.drawable.fail, result_text,
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void commitTalk(HomeBean bean) {
		// With no connection a toast is shown and no request is made, so no dialog is opened.
		if (!ConnectionUtil.isConnected(context)) {
			NewToast.makeText(context, R.drawable.cone, "\u7f51\u7edc\u5f02\u5e38\uff0c\u7a0d\u540e\u91cd\u8bd5",
					Toast.LENGTH_SHORT).show();
		} else {
			// The request carries the app id, version, the stored uuid and the target profile's
			// id.
			HomeEngine.getInstance().talkInfo(Util.getAppid(context),
					Util.getVersion(context), uuid, bean.getId(),
					new BaseStrategyHandler.ICallBack<HashMap<String, String>>() {
						@Override
						public void onTaskStart() {
							Message msg = new Message();
							msg.what = START;
							handler.sendMessage(msg);
						}

						@Override
						public void onTaskFinish(HashMap<String, String> t) {
							map = t;
							// Only rstcode "1" counts as success; any other code becomes
							// TALKNOTDATA.
							if (map.get("rstcode").equals("1")) {
								Message msg = new Message();
								msg.what = TALKSUCCESS;
								handler.sendMessage(msg);
							} else {
								// An empty rsttext or the literal string "null" is replaced by a
								// fixed fallback; for example, {rstcode "0", rsttext "null"} posts
								// TALKNOTDATA with that fallback rather than the word null.
								if (TextUtils.isEmpty(map.get("rsttext"))
										|| map.get("rsttext").equals("null")) {
									result_text = "\u6253\u62db\u547c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
								} else {
									result_text = map.get("rsttext");
								}
								Message msg = new Message();
								msg.what = TALKNOTDATA;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onTaskError() {
							Message msg = new Message();
							msg.what = TALKFAIL;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * 显示Dialog
	 */
	private void startProgressDialog() {
		// 显示ProgressDialog
		mProgressDialog = Util.createLoadingDialog(context);
		// A new dialog is created on each START, and stopProgressDialog releases the reference so
		// the next START builds another one.
		mProgressDialog.show();
	}

	/**
	 * 关闭ProgressDialog
	 */
	private void stopProgressDialog() {
		// 隐藏进度条view
		if (mProgressDialog != null) {
			// The null check lets a reply arrive without a matching START without failing.
			mProgressDialog.dismiss();
			// Clearing the field makes a second stop call do nothing.
			mProgressDialog = null;
		}
	}
}
