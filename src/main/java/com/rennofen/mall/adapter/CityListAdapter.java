/*
 * Feeds a two-level expandable list: each CategoryGroup in the list is a group row showing its
 * name, and the SpecGroup entries from its getItems list are its child rows. Group and child views
 * are each recycled through their own holder in the view tag, and both bind only the name text.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.CategoryGroup;
import com.rennofen.mall.model.SpecGroup;

import java.util.ArrayList;

public class CityListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<CategoryGroup> cities;
	
	public CityListAdapter(Context context, ArrayList<CategoryGroup> cities) {
		this.context = context;
		this.cities = cities;
	}
	
	public CategoryGroup getProvince(int groupPosition) {
		return cities.get(groupPosition);
	}
	
	/**
	 * Looks up the child through its group's item list; both positions must be in range for their
	 * lists, or the list get throws.
	 */
	public SpecGroup getCity(int groupPosition, int childPosition) {
		return cities.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getCity(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so a child id is only unique within its group; hasStableIds
		// returning false tells the list view not to rely on them across data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CityViewHolder holder = null;
		if(convertView == null) {
			holder = new CityViewHolder();
			convertView = View.inflate(context, R.layout.city, null);
			holder.cityName = (TextView) convertView.findViewById(R.id.textView_cityName);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		SpecGroup city = getCity(groupPosition, childPosition);
		if(city != null) {
			holder.cityName.setText(city.getName());
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Read from the group's item list on every call, so the group's getItems must not return
		// null.
		return cities.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getProvince(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return cities.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ProvinceViewHolder holder = null;
		if(convertView == null) {
			holder = new ProvinceViewHolder();
			convertView = View.inflate(context, R.layout.province, null);
			holder.provinceName = (TextView) convertView.findViewById(R.id.textView_provinceName);
			convertView.setTag(holder);
		} else {
			holder = (ProvinceViewHolder) convertView.getTag();
		}
		CategoryGroup province = getProvince(groupPosition);
		if(province != null) {
			holder.provinceName.setText(province.getName());
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected, which lets child click listeners on the list fire.
		return true;
	}

	private class ProvinceViewHolder {
		private TextView provinceName;
	}
	
	private class CityViewHolder {
		private TextView cityName;
	}
}
