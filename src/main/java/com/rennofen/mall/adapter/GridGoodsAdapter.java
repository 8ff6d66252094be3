/*
 * Binds a list of GoodsItem into grid cells showing image, name, promotion price and an optional
 * struck-through second price, and opens GoodInfoActivity for the tapped item. getView reuses a
 * recycled cell through the ViewHolder stored in its tag and rebinds every field, so no value from
 * the previously shown item survives reuse. Count, item and id come straight from the list, with
 * the position serving as the id.
 */
package com.rennofen.mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.GoodInfoActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.model.GoodsItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class GridGoodsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodsItem> goods;

	public GridGoodsAdapter(Context context, ArrayList<GoodsItem> goods) {
		this.context = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below can capture it and open exactly this item.
		final GoodsItem goodsItem = goods.get(position);
		ViewHolder holder;
		// The holder is created only together with a fresh inflate and stored as the tag; recycled
		// views fetch it back instead of repeating findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_sy_goods_gridview, null);
			holder.image = (SimpleDraweeView) convertView
					.findViewById(R.id.item_sy_good_gv_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_sy_good_gv_textView1);
			holder.price = (TextView) convertView
					.findViewById(R.id.item_sy_good_gv_textView2);
			holder.oldPrice = (TextView) convertView
					.findViewById(R.id.item_sy_good_gv_oldprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Names longer than 24 characters are cut to their first 24, e.g. a 30-character name
		// shows characters 0 to 23; a null name throws here.
		if (goodsItem.getGoodsName().length() > 24) {
			holder.name
					.setText(goodsItem.getGoodsName().substring(0, 24));
		} else {
			holder.name.setText(goodsItem.getGoodsName());
		}
		// Visibility is set in both branches because a recycled cell may carry the previous item's
		// state; a null sales value hides the struck price.
		if (goodsItem.getGoodsSales() == null) {
			holder.oldPrice.setVisibility(View.GONE);
		} else {
			holder.oldPrice.setVisibility(View.VISIBLE);
			holder.oldPrice.setText("¥" + goodsItem.getGoodsSales());
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		holder.price.setText("¥" + goodsItem.getGoodsPromotionPrice());
		holder.image.setImageURI(goodsItem.getGoodsImage());
		// A new listener is set on each bind so a recycled cell opens the goods id of the item it
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, GoodInfoActivity.class);
				in.putExtra("goods_id", goodsItem.getGoodsId());
				context.startActivity(in);
			}
		});
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView image;
		TextView name;
		TextView price;
		TextView oldPrice;
	}
}
