/*
 * Binds account detail rows for a list view: each InlistItem in the list passed to the constructor
 * becomes one row showing its info, state, money and time. A row is inflated only when the list
 * view hands over no view to reuse. Its four text views are then looked up once and kept in a
 * holder stored as the view's tag, so later binds just read the tag and overwrite all four texts.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.InlistItem;

import java.util.ArrayList;

/**
 * 说明：账户明细adapter
 */

public class AccountListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<InlistItem> items;

	public AccountListAdapter(Context context, ArrayList<InlistItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder = null;
		InlistItem item = items.get(position);
		if (convertView == null) {
			holder = new AccountViewHolder();
			convertView = View.inflate(context, R.layout.item_my_accounts_lv, null);
			holder.explain = (TextView) convertView.findViewById(R.id.item_my_acc_lv_explain);
			holder.state = (TextView) convertView.findViewById(R.id.item_my_acc_lv_state);
			holder.date = (TextView) convertView.findViewById(R.id.item_my_acc_lv_date);
			holder.price = (TextView) convertView.findViewById(R.id.item_my_acc_lv_price);
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}
		holder.explain.setText(item.getInfo());
		holder.state.setText(item.getState());
		holder.price.setText(item.getMoney());
		holder.date.setText(item.getTime());
		return convertView;
	}

	class AccountViewHolder {
		TextView explain;
		TextView state;
		TextView date;
		TextView price;
	}
}
