/*
 * Binds promotion rows for a list view from a list of ProfileData objects, each showing a banner
 * image, title, description and state text. getView recycles rows through a holder in the view tag
 * and fills it from the item at that position. A null or empty list is treated as no items instead
 * of failing.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.ProfileData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {
	private ArrayList<ProfileData> promotions;
	private Context context;
	
	public PromotionAdapter(Context context, ArrayList<ProfileData> promotions) {
		this.context = context;
		this.promotions = promotions;
	}
	
	public ProfileData getPromotion(int position) {
		// Returns null for a null or empty list; with items, the position still has to be in range
		// or the list get throws.
		if(promotions != null && promotions.size() > 0) {
			return promotions.get(position);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		// Counting zero for a null list is what keeps getView from being called when no data has
		// been set.
		if(promotions != null && promotions.size() > 0) {
			return promotions.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getPromotion(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 as the id when there are no items, otherwise the position itself.
		if(promotions != null && promotions.size() > 0) {
			return position;
		} else {
			return -1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PromotionViewHolder holder = null;
		if(convertView == null) {
			holder = new PromotionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_promotion, null);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.imageView_promotion);
			holder.title = (TextView) convertView.findViewById(R.id.textView_promotionTitle);
			holder.description = (TextView) convertView.findViewById(R.id.textView_promotionDescription);
			holder.state = (TextView) convertView.findViewById(R.id.textView_promotionState);
			convertView.setTag(holder);
		} else {
			holder = (PromotionViewHolder) convertView.getTag();
		}
		ProfileData promotion = getPromotion(position);
		// A null item writes nothing, leaving the row as it was last bound.
		if(promotion != null) {
			String title = promotion.getActivityTitle();
			String imageUrl = promotion.getBanner();
			String description = promotion.getDescription();
			String state = promotion.getActivityState();
			holder.image.setImageURI(imageUrl);
			holder.title.setText(title);
			holder.description.setText(description);
			holder.state.setText(state);
		}
		return convertView;
	}
	
	
	private class PromotionViewHolder {
		private SimpleDraweeView image;
		private TextView title;
		private TextView description;
		private TextView state;
	}
}
