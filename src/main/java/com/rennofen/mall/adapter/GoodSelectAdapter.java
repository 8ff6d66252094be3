/*
 * Binds order goods rows for a list view: picture, name, quantity, price and an evaluate button.
 * getView recycles rows through a holder in the view tag, attaches a fresh click listener for the
 * current position, then fills the fields from the OrderGoods at that position. Pressing the
 * button sends a message with what 0 and the row position as obj to SelectGoodActivity.handler.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.SelectGoodActivity;
import com.rennofen.mall.model.OrderGoods;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GoodSelectAdapter extends BaseAdapter {
	private Context context;
	private List<OrderGoods> goods;

	public GoodSelectAdapter(Context context, List<OrderGoods> goods) {
		this.context = context;
		this.goods = goods;
	}

	public OrderGoods getGood(int position) {
		return goods.get(position);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getGood(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodViewHolder holder = null;
		if (convertView == null) {
			holder = new GoodViewHolder();
			convertView = View.inflate(context, R.layout.select_good, null);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_wait_evalu_lv_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_wait_evalu_lv_goodname);
			holder.count = (TextView) convertView.findViewById(R.id.item_wait_evalu_lv_count);
			holder.stateInfo = (TextView) convertView.findViewById(R.id.item_wait_evalu_lv_stateinfo);
			holder.evaluateButton = (TextView) convertView.findViewById(R.id.item_wait_evalu_lv_pingjia);
			convertView.setTag(holder);
		} else {
			holder = (GoodViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind, because a recycled row may now stand at a different
		// position than when it was created.
		holder.evaluateButton.setOnClickListener(new EvaluateClickListener(position));
		OrderGoods good = getGood(position);
		if (good != null) {
			String imageUrl = good.getGoodsImageUrl();
			String goodName = good.getGoodsName();
			String count = good.getGoodsNum();
			String price = good.getGoodsPrice();
			String evaluateState = good.getRefund();
			holder.image.setImageURI(imageUrl);
			holder.name.setText(goodName);
			holder.count.setText(count);
			// The price string is shown unchanged after a yuan sign; for example "12.50" becomes
			// "¥12.50".
			holder.stateInfo.setText("¥" + price);
			// A refund value of "0" hides the button; null or any other value shows it, and the
			// else branch undoes a hide left by a recycled row.
			if(evaluateState != null && evaluateState.equals("0")){
				holder.evaluateButton.setVisibility(View.GONE);
			}else {
				holder.evaluateButton.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class EvaluateClickListener implements View.OnClickListener {
		private int position;

		public EvaluateClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			SelectGoodActivity.handler.obtainMessage(0, position).sendToTarget();
		}
	}

	class GoodViewHolder {
		SimpleDraweeView image;
		TextView name;
		TextView count;
		TextView stateInfo;
		TextView evaluateButton;
	}
}
