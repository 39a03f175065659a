/*
 * Adapter that fills a list with ProvinceBean entries, one expand_item row each, showing the
 * province name; getItem returns the bean and the item id is the position.
 */
package com.quavinia.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.model.bean.ProvinceBean;

import java.util.ArrayList;

/**
 * 省份列表，按顺序每行一个省份名称
 */
public class CityListAdapter extends BaseAdapter {
	private ArrayList<ProvinceBean> array;
	private LayoutInflater mLayoutInflater;

	public CityListAdapter(Context context, ArrayList<ProvinceBean> array) {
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
		// A recycled row is reused as is and its text is set again every time, so it never keeps
		// the previous province's name.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.expand_item, null);
		}
		TextView ex_item_tv = (TextView) convertView.findViewById(R.id.ex_item_tv);
		ex_item_tv.setText(array.get(position).getP_name());
		return convertView;
	}
}
