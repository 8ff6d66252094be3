/*
 * Lists ChildStyle entries as selectable tags, one row per entry showing getChildStyleName, with
 * the row whose position equals selectedIndex given the spec_checked background and the rest
 * spec_unchecked. selectedIndex starts at 0, so the first tag appears selected before any choice
 * is made. setSelectedIndex only stores the index; the list has to be redrawn, for example through
 * notifyDataSetChanged, before the backgrounds change.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.ChildStyle;

import java.util.List;

public class TagAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<ChildStyle> tags;
	private int selectedIndex=0;
	private Context context;
	
	public TagAdapter(Context context,List<ChildStyle> tags){
		this.tags=tags;
		this.context=context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSelectedIndex(int index){
		this.selectedIndex=index;
	}
	
	public ChildStyle getTagItem(int position){
		return tags.get(position);
	}
	
	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return getTagItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.adapter_tag, null);
			viewHolder.tagText=(TextView)convertView.findViewById(R.id.textView_tag);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Both backgrounds are set explicitly so a recycled row drops an earlier checked state; an
		// index outside the list leaves every row unchecked.
		if (selectedIndex==position) {
			viewHolder.tagText.setBackgroundResource(R.drawable.spec_checked);
		}else{
			viewHolder.tagText.setBackgroundResource(R.drawable.spec_unchecked);
		}
		ChildStyle tagData=getTagItem(position);
		viewHolder.tagText.setText(tagData.getChildStyleName());
		return convertView;
	}
	
	
	
	private class ViewHolder{
		private TextView tagText;
	}

}
