/*
 * Lists Areas entries as single text rows, showing each entry's getAreaName value in the
 * R.color.heise colour. A LayoutInflater is obtained once in the constructor and row views are
 * reused through a ViewHolder kept in their tag. getKeyword is the typed accessor that both
 * getItem and getView go through, so all lookups index the same list.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.Areas;

import java.util.ArrayList;

public class KeywordAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<Areas> keywords;
	
	@SuppressWarnings("static-access")
	public KeywordAdapter(Context context,ArrayList<Areas> keywords){
		this.keywords=keywords;
		// LAYOUT_INFLATER_SERVICE is a static constant reached through the context instance, which
		// is what the static-access suppression covers.
		inflater=(LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	public Areas getKeyword(int position){
		return keywords.get(position);
	}
	
	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		return getKeyword(position);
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
			convertView=inflater.inflate(R.layout.keyword_adapter, null);
			viewHolder.keywordText=(TextView)convertView.findViewById(R.id.textView_keyword);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		Areas keywordData=getKeyword(position);
		// A null entry skips binding entirely; the keywords list itself must be non-null because
		// getCount calls size on it.
		if (keywordData!=null) {
			String keyword=keywordData.getAreaName();
			viewHolder.keywordText.setText(keyword);
			viewHolder.keywordText.setTextColor(viewHolder.keywordText.getResources().getColor(R.color.heise));
		}
		return convertView;
	}

	private class ViewHolder{
		private TextView keywordText;
	}
}
