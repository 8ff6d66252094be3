/*
 * Shows an Express record's delivery steps as list rows, pairing the position-th entry of
 * getDeliverInfo with the same index of getDeliverTime. The row count comes from the info list
 * alone, so a non-null time list must be at least as long as it. The last row gets the
 * logistics_ok icon and every earlier row logistics_on.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.Express;

public class LogisticsAdapter extends BaseAdapter {

	private Context context;
	private Express logistics;

	class ViewHolder {
		ImageView icon;
		TextView stateInfo;
		TextView timeInfo;
	}

	public LogisticsAdapter(Context context,Express logistics) {
		this.context=context;
		this.logistics=logistics;
	}
	@Override
	public int getCount() {
		// A null info list yields no rows, and getItem returns null in that case.
		return logistics.getDeliverInfo() != null ? logistics.getDeliverInfo()
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return logistics.getDeliverInfo() != null ? logistics.getDeliverInfo()
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_logisticxq_lv, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_logis_lv_icon);
			holder.stateInfo = (TextView) convertView
					.findViewById(R.id.item_logis_lv_stateinfo);
			holder.timeInfo = (TextView) convertView
					.findViewById(R.id.item_logis_lv_timeinfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (logistics.getDeliverInfo() != null) {
			holder.stateInfo.setText(logistics.getDeliverInfo().get(position));
			// Since position lies within the list, size is at least 1 here; with 3 entries,
			// position 2 is last and gets logistics_ok while 0 and 1 get logistics_on.
			if (logistics.getDeliverInfo().size() > 0) {
				if (position == logistics.getDeliverInfo().size() - 1) {
					holder.icon.setImageResource(R.drawable.logistics_ok);
				} else {
					holder.icon.setImageResource(R.drawable.logistics_on);
				}
			}
		}
		// Time text is indexed by the same position as the info text; a time list shorter than the
		// info list throws IndexOutOfBoundsException.
		if (logistics.getDeliverTime()!= null) {
			holder.timeInfo.setText(logistics.getDeliverTime().get(position));
		}
		return convertView;
	}
	
}
