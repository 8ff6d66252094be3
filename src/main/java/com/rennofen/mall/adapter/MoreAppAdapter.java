/*
 * Binds ProductAttr entries into rows with an icon, a name and a note, taking the icon URL from
 * getSpecValue, the name from getSpecName and the note from getSpecUnit. A null or empty list
 * gives zero rows, a null getApp and an item id of -1, so a null list is tolerated throughout. Row
 * views are reused through a ViewHolder kept in the view's tag and looked up only on a fresh
 * inflate.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.ProductAttr;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MoreAppAdapter extends BaseAdapter{

	private Context context;
	private List<ProductAttr> apps;
	private LayoutInflater inflater;
	
	public MoreAppAdapter(Context context,List<ProductAttr> apps){
		this.context=context;
		this.apps=apps;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ProductAttr getApp(int position){
		// Guards only against a null or empty list; an out-of-range position on a non-empty list
		// still throws.
		return (apps!=null&&apps.size()>0)?apps.get(position):null;
	}
	
	@Override
	public int getCount() {
		return (apps!=null&&apps.size()>0)?apps.size():0;
	}

	@Override
	public Object getItem(int position) {
		return getApp(position);
	}

	@Override
	public long getItemId(int position) {
		return (apps!=null&&apps.size()>0)?position:-1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.adapter_more_app, null);
			viewHolder.icon=(SimpleDraweeView)convertView.findViewById(R.id.imageView_appIcon);
			viewHolder.name=(TextView)convertView.findViewById(R.id.textView_appName);
			viewHolder.note=(TextView)convertView.findViewById(R.id.textView_appNote);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		ProductAttr appData=getApp(position);
		// Icon, name and note are set together so a recycled row shows only this entry's values.
		if (appData!=null) {
			String name=appData.getSpecName();
			String note=appData.getSpecUnit();
			String iconUrl=appData.getSpecValue();
			viewHolder.icon.setImageURI(iconUrl);
			viewHolder.name.setText(name);
			viewHolder.note.setText(note);
		}
		return convertView;
	}

	private class ViewHolder{
		private SimpleDraweeView icon;
		private TextView name;
		private TextView note;
	}
}
