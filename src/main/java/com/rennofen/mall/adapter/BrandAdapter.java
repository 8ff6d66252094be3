/*
 * Binds store rows for a list view from a list of Store objects: avatar image, name, main
 * business, area and sales text, and an e-card deduction label. getView recycles rows through a
 * holder kept in the view tag. It then reads each field of the store at that position and fills or
 * hides the matching part of the row. The inflater is fetched once in the constructor and reused
 * for every new row.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.Store;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 说明：门店列表adapter
 */

public class BrandAdapter extends BaseAdapter {
	private Context context;
	private List<Store> brands;
	private LayoutInflater inflater;
	
	public BrandAdapter(Context context, List<Store> brands) {
		this.context = context;
		this.brands = brands;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Direct index into the list with no bounds check; getItem and getView both go through it, so
	 * a position outside 0..size-1 throws.
	 */
	public Store getBrand(int position) {
		return brands.get(position);
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return getBrand(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandViewHolder holder = null;
		// Only a row with no view to reuse is inflated and has its eight child views looked up; a
		// recycled row gets them back from its tag.
		if (convertView == null) {
			holder = new BrandViewHolder();
			convertView = inflater.inflate(R.layout.item_dp_brand, null);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_dp_brand_image);
			holder.deducation = (TextView) convertView.findViewById(R.id.textView_ecardDeducation);
			holder.name = (TextView) convertView.findViewById(R.id.item_dp_brand_name);
			holder.mainBusiness = (TextView) convertView.findViewById(R.id.item_dp_brand_zy_list);
			holder.addList = (TextView) convertView.findViewById(R.id.item_dp_brand_add_list);
			holder.dealList = (TextView) convertView.findViewById(R.id.item_dp_brand_deal_list);
			holder.addLayout = (LinearLayout) convertView.findViewById(R.id.item_dp_brand_add);
			holder.dealLayout = (LinearLayout) convertView.findViewById(R.id.item_dp_brand_deal);
			convertView.setTag(holder);
		} else {
			holder = (BrandViewHolder) convertView.getTag();
		}
		Store brand = getBrand(position);
		// When the store is null nothing is written, so the row keeps whatever it showed before.
		if(brand != null) {
			String imageUrl = brand.getStoreAvatar();
			String name = brand.getStoreName();
			String mainBusiness = brand.getStoreZy();
			String addInfo = brand.getAreaInfo();
			String dealInfo = brand.getNumSalesJq();
			String deducationFlag = brand.getHasEcardPay();
			String notice = brand.getEcardDeduction();
			holder.image.setImageURI(imageUrl);
			holder.name.setText(name);
			holder.mainBusiness.setText(mainBusiness);
			// Both branches set visibility because a recycled row may still be hidden from an
			// earlier store; an empty or null area hides the whole area block rather than showing
			// a blank line.
			if(addInfo == null || addInfo.equals("")) {
				holder.addLayout.setVisibility(View.GONE);
			}else {
				holder.addLayout.setVisibility(View.VISIBLE);
				holder.addList.setText(addInfo);
			}
			// Same rule for the sales text: null or empty hides its block, and anything else shows
			// it.
			if(dealInfo == null || "".equals(dealInfo)) {
				holder.dealLayout.setVisibility(View.GONE);
			}else {
				holder.dealLayout.setVisibility(View.VISIBLE);
				holder.dealList.setText(dealInfo);
			}
			// A remark of "0" means no deduction. Any other value reads notice as a rate.
			if("0".equals(deducationFlag)) {
				holder.deducation.setText(context.getResources().getString(R.string.noDeducation));
			} else {
				// Example: "0.15" gives 0.15 * 100 = 15, shown as the deduction label plus "15%".
				// The int cast truncates, so "0.075" shows 7%. A notice that is missing or not a
				// number shows no deduction.
				try {
					float rate = Float.parseFloat(String.valueOf(notice));
					holder.deducation.setText(context.getResources().getString(R.string.deducation) + (int)(rate * 100) + '%');
				} catch (NumberFormatException e) {
					holder.deducation.setText(context.getResources().getString(R.string.noDeducation));
				}
			}
		}
		return convertView;
	}
	
	private class BrandViewHolder {
		private SimpleDraweeView image;
		private TextView deducation;
		private TextView name;
		private TextView mainBusiness;
		private TextView addList;
		private TextView dealList;
		private LinearLayout addLayout;
		private LinearLayout dealLayout;
	}
}
