/*
 * Lists AbBean offers, one row per bean showing its money in yuan and its show-count text, and
 * starts MyPayActivity when a row's button is tapped. getView inflates a fresh ab_item row on
 * every call, so rows are never recycled. The item id is simply the position.
 */
package com.quavinia.control.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.control.activity.MyPayActivity;
import com.quavinia.model.bean.AbBean;

import java.util.ArrayList;

public class AbAdapter extends BaseAdapter {
	// 填充数据的list
	ArrayList<AbBean> array = null;
	// 用来导入布局
	private LayoutInflater mLayoutInflater;

	Context context;

	public AbAdapter(Context context, ArrayList<AbBean> array) {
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
		// The convertView passed in is ignored and replaced, so every call builds new views. A
		// null root means the row gets no parent layout params at inflate time.
		convertView = mLayoutInflater.inflate(R.layout.ab_item, null);

		final AbBean bean = array.get(position);
		TextView vip_tv1 = (TextView) convertView.findViewById(R.id.vip_tv1);
		TextView vip_tv2 = (TextView) convertView.findViewById(R.id.vip_tv2);
		TextView vip_one = (TextView) convertView.findViewById(R.id.vip_one);

		vip_tv1.setText(bean.getMoney() + "元");
		vip_tv2.setText(bean.getShowcount());
		// The listener captures this row's bean, so each button starts MyPayActivity with its own
		// money and show count (sent as typename), plus type "1", pic "ab" and an empty time.
		vip_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyPayActivity.class);
				intent.putExtra("time", "");
				intent.putExtra("type", "1");
				intent.putExtra("money", bean.getMoney());
				intent.putExtra("pic", "ab");
				intent.putExtra("typename", bean.getShowcount());
				context.startActivity(intent);
			}
		});

		return convertView;

	}

}
