/*
 * Turns a list of MsgBean chat messages into rows, choosing one of two layouts by the message's
 * send type. Each row gets the face image and message text. getView inflates a fresh row on every
 * call, and both branches pass the image URL to getImgFromService, which loads it through the
 * shared ImageUtils loader.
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
import com.quavinia.model.bean.MsgBean;
import com.quavinia.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
	// 填充数据的list
	private ArrayList<MsgBean> array;
	// 用来导入布局
	private LayoutInflater mLayoutInflater;

	private Context context;

	public ChatAdapter(Context context, ArrayList<MsgBean> array) {
		this.context = context;
		this.array = array;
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
		// Because convertView is never reused, a recycled row of the other layout can never appear
		// under the wrong message.
		MsgBean bean = array.get(position);
		View v = null;

		// "2", and any send type other than "1" (empty or null included), is the other side's
		// message and uses chat_item1 with the send views.
		if (!"1".equals(bean.getSendtype())) {
			v = mLayoutInflater.inflate(R.layout.chat_item1, null);
			ImageView chat_item_send_iv = (ImageView) v
					.findViewById(R.id.chat_item_send_iv);
			TextView chat_item_send_tv = (TextView) v
					.findViewById(R.id.chat_item_send_tv);

			getImgFromService(chat_item_send_iv, bean.getFaceurl());

			chat_item_send_tv.setText(bean.getMsgcontent());
		}

		// The two tests are exact complements, so exactly one layout is inflated and v is never
		// null when returned. Only "1" picks chat_item2 with the resive views.
		if ("1".equals(bean.getSendtype())) {
			v = mLayoutInflater.inflate(R.layout.chat_item2, null);
			ImageView chat_item_resive_iv = (ImageView) v
					.findViewById(R.id.chat_item_resive_iv);
			TextView chat_item_resive_tv = (TextView) v
					.findViewById(R.id.chat_item_resive_tv);

			getImgFromService(chat_item_resive_iv, bean.getFaceurl());

			chat_item_resive_tv.setText(bean.getMsgcontent());
		}

		return v;

	}

	/**
	 * 从服务器获取图片,并加载到布局中
	 */
	private void getImgFromService(ImageView iv, String url) {

		// Loads url into iv as RGB_565 bitmaps and caches the result both in memory and on disk.
		// The moren drawable is shown while loading, for an empty url and on failure.
		ImageUtils.getImageLoad().displayImage(url, iv,
				new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
						.showStubImage(R.drawable.moren).showImageForEmptyUri(R.drawable.moren)
						.showImageOnFail(R.drawable.moren).cacheInMemory(true).cacheOnDisc(true).build());
	}

}
