/*
 * Lists CombinationGood items, each with an image, a name, a price and a cart button. The price is
 * shown as "¥ " followed by the price string in the rosebengal color. Rows reuse views through a
 * holder kept in the row tag. Clicking a row's cart button sends the good bound to that row to
 * onAddToCart on the CartActionListener given to the constructor.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.listener.CartActionListener;
import com.rennofen.mall.model.CombinationGood;
import com.rennofen.mall.util.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CombinationGoodAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CombinationGood> goods;
    private CartActionListener callback;
    
	private class CombinationViewHolder {
		private TextView nameText;
		private TextView priceText;
		private ImageView cartButton;
		private SimpleDraweeView image;
	}
	
	public CombinationGoodAdapter(Context context, ArrayList<CombinationGood> goods, CartActionListener callback) {
		this.context = context;
		this.goods = goods;
		this.callback = callback;
	}
	
	public CombinationGood getCombinationGood(int position) {
		return goods.get(position);
	}
	
	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getCombinationGood(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CombinationViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CombinationViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_combination_good, null);
			viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.imageView_goodImg);
			viewHolder.cartButton = (ImageView) convertView.findViewById(R.id.imageView_cart);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_goodName);
			viewHolder.priceText = (TextView) convertView.findViewById(R.id.textView_unitPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CombinationViewHolder) convertView.getTag();
		}
		
		CombinationGood good = getCombinationGood(position);
		
		// A new listener is attached on every bind, so a recycled button carries the good for its
		// current position. It is attached even when the good is null.
		viewHolder.cartButton.setOnClickListener(new AddToCartListener(good));
		
		if (good != null) {
			String imgUrl = good.getGoodImg();
			String goodName = good.getGoodName();
			String price = good.getGoodPrice();
			viewHolder.image.setImageURI(imgUrl);
			viewHolder.nameText.setText(goodName);
			viewHolder.priceText.setText("¥ " + price);
			viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.rosebengal));
		}
		
		return convertView;
	}
	
	/**
	 * Captures the good at bind time, so a click needs no position lookup through view tags.
	 */
	private class AddToCartListener implements View.OnClickListener {

		private CombinationGood good;
		
		public AddToCartListener(CombinationGood good) {
			this.good = good;
		}
		
		@Override
		public void onClick(View v) {
			LogUtil.logDebug("CombinationGoodClickListener   ADD_TO_CART");
			// callback is used without a null check, so the adapter expects a non-null listener
			// whenever a cart button can be clicked.
			callback.onAddToCart(good);
		}
		
	}

}
