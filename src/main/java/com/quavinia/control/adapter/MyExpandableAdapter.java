/*
 * Builds a two-level list with provinces as groups and cities as children. Each child operation
 * goes from a ProvinceBean to its p_id and then to the city list stored under that id in cHashMap,
 * so every province in array needs an entry there. Groups and children inflate different layouts
 * but share one holder type that holds the single ex_item_tv text view.
 */
package com.quavinia.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.model.bean.CityBean;
import com.quavinia.model.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;

public class MyExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<ProvinceBean> array;
	private HashMap<String, ArrayList<CityBean>> cHashMap;
	private LayoutInflater mLayoutInflater;
	public MyExpandableAdapter(Context context,ArrayList<ProvinceBean> array,HashMap<String, ArrayList<CityBean>> cHashMap){
		this.context = context;
		this.array = array;
		this.cHashMap = cHashMap;
		mLayoutInflater = LayoutInflater.from(context);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ProvinceBean pBean = array.get(groupPosition);
		String p_id = pBean.getP_id();
		ArrayList<CityBean> cArray = cHashMap.get(p_id);
		// The same province, p_id and map lookup is repeated in getChildView and getChildrenCount,
		// so all three agree on a province's cities.
		return cArray.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the index within its group, so for example the first city of every
		// province has id 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.expand_item1, null);
			convertView.setTag(viewHolder);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.ex_item_tv);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProvinceBean pBean = array.get(groupPosition);
		String p_id = pBean.getP_id();
		ArrayList<CityBean> cArray = cHashMap.get(p_id);
		CityBean bean = cArray.get(childPosition);
		viewHolder.tv1.setText(bean.getC_name());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ProvinceBean pBean = array.get(groupPosition);
		String p_id = pBean.getP_id();
		ArrayList<CityBean> cArray = cHashMap.get(p_id);
		// Used to bound childPosition in the other child methods; an empty list gives a group with
		// no children.
		return cArray.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return array.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return array.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.expand_item, null);
			convertView.setTag(viewHolder);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.ex_item_tv);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProvinceBean bean = array.get(groupPosition);
		viewHolder.tv1.setText(bean.getP_name());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they match the rows only while array and the city lists keep
		// their order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	static class ViewHolder{
		TextView tv1;
	}
}
