/*
 * Renders GoodsItem entries as goods rows with image, description, current and struck-through
 * market price, latest deal count, a sold-out label, a voucher mark and a combined
 * mark-plus-discount label. getView reads every displayed value from GoodsItem getters first, then
 * picks the mark image and discount text from getGoodsBrand and getGoodsTag. A null, empty or
 * "null" brand leads to the e-card path, while "2", "1" and "0" each choose their own drawable and
 * text. Rates are shown as percentages of the parsed value times 100, rounded half-up to one
 * decimal.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.GoodsItem;
import com.rennofen.mall.util.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.util.List;

public class SingleGoodsAdapter extends BaseAdapter{

	private List<GoodsItem> goods;
	private Context context;
	
	public SingleGoodsAdapter(Context context,List<GoodsItem> goods){
		this.context=context;
		this.goods=goods;
	}
	
	public GoodsItem getGoods(int position){
		return goods.get(position);
	}
	
	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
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
			convertView=LayoutInflater.from(context).inflate(R.layout.single_goods_item, null);
			viewHolder.image=(SimpleDraweeView)convertView.findViewById(R.id.imageView_goodImage);
			viewHolder.info=(TextView)convertView.findViewById(R.id.textView_goodInfo);
			viewHolder.currentPrice=(TextView)convertView.findViewById(R.id.textView_currentPrice);
			viewHolder.marketPrice=(TextView)convertView.findViewById(R.id.textView_marketPrice);
			viewHolder.soldOut=(TextView)convertView.findViewById(R.id.textView_soldOut);
			viewHolder.dealNum=(TextView)convertView.findViewById(R.id.textView_dealNum);
			viewHolder.ecardDiscount=(TextView)convertView.findViewById(R.id.textView_ecardDiscount);
			viewHolder.beautyVoucherMark=(ImageView)convertView.findViewById(R.id.imageView_beautyVoucher);
			viewHolder.ecardMark=(ImageView)convertView.findViewById(R.id.imageView_ecardMark);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		GoodsItem itemData=getGoods(position);
		if (itemData!=null) {
			// Each displayed value comes from the getter on its line, e.g. the image URL from
			// getGoodsPrice and the current price text from getGoodsStock, so changing a getter
			// here changes what that view shows.
			String imgUrl=itemData.getGoodsPrice();
			String goodsInfo=itemData.getGoodsName();
			String currentPriceText=itemData.getGoodsStock();
			String marketPriceText=itemData.getGoodsSales();
			String latestDeal=itemData.getGoodsRate();
			String ecardDiscountRate=itemData.getGoodsDesc();
			int stock=itemData.getGoodsQuantity();
			String beautyVoucher=itemData.getGoodsLabel();
			String ifSupportEcard=itemData.getGoodsTag();
			String isGroupPurchase=itemData.getGoodsBrand();
			LogUtil.logDebug("ifSupportEcard="+ifSupportEcard+",ecardDiscount="+ecardDiscountRate);
			viewHolder.image.setImageURI(imgUrl);
			viewHolder.currentPrice.setText("¥"+currentPriceText);
			viewHolder.marketPrice.setText("¥"+marketPriceText);
			viewHolder.dealNum.setText(context.getResources().getString(R.string.latestDealSum)+latestDeal);
			viewHolder.info.setText(goodsInfo);
			viewHolder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// A stock of exactly 0 shows the sold-out label; any other value, negatives included,
			// hides it.
			if (stock==0) {
				viewHolder.soldOut.setVisibility(View.VISIBLE);
			}else{
				viewHolder.soldOut.setVisibility(View.GONE);
			}
			// Only the exact string "1" shows the voucher mark; a null getGoodsLabel throws here.
			if (beautyVoucher.equals("1")) {
				viewHolder.beautyVoucherMark.setVisibility(View.VISIBLE);
			}else{
				viewHolder.beautyVoucherMark.setVisibility(View.GONE);
			}
			// The literal text "null" is treated the same as a missing or empty brand.
			if (isGroupPurchase==null||isGroupPurchase.equals("")||isGroupPurchase.equals("null")) {
				LogUtil.logDebug("isGroupBuy="+isGroupPurchase);
				// The mark is hidden first and re-shown only when getGoodsTag is "1"; a null tag
				// throws on the equals call.
				viewHolder.ecardMark.setVisibility(View.GONE);
				if (ifSupportEcard.equals("1")) {
					// 支持e卡订单
					LogUtil.logDebug("ifSupportEcard=1");
					viewHolder.ecardMark.setVisibility(View.VISIBLE);
					viewHolder.ecardMark
							.setImageResource(R.drawable.ecard_mark);
					// e卡折扣为0时不显示
					if ("0.00".equals(ecardDiscountRate)) {
						viewHolder.ecardDiscount.setVisibility(View.GONE);
					} else {
						viewHolder.ecardDiscount.setVisibility(View.VISIBLE);
						// The rate must be numeric text or parseDouble throws
						// NumberFormatException. For "0.1234" the value times 100 is about 12.34,
						// rounded half-up to 12.3%; only the exact text "0.00" is hidden, so "0"
						// still reaches here and shows 0.0%.
						double ecardDiscount = Double
								.parseDouble(ecardDiscountRate);
						double eDisc = new BigDecimal(ecardDiscount * 100)
								.setScale(1, BigDecimal.ROUND_HALF_UP)
								.doubleValue();
						viewHolder.ecardDiscount.setText(context
								.getResources().getString(R.string.ecardDeducation)
								+ eDisc + "%");
					}
				} else {
					LogUtil.logDebug("ifSupportEcard=0");
					viewHolder.ecardDiscount.setVisibility(View.GONE);
				}
			}else{
				LogUtil.logDebug("isGroupBuy="+isGroupPurchase);
				// Any non-empty brand shows both the mark and the discount label before the
				// branches below choose their content; a brand matching none of them changes
				// neither image nor text.
				viewHolder.ecardMark.setVisibility(View.VISIBLE);
				viewHolder.ecardDiscount.setVisibility(View.VISIBLE);
				// Brand "2" with tag "1" uses the ebuy mark and the e-card percentage; brand "2"
				// with any other tag falls to the third branch, which shows the same mark and
				// percentage.
				if (isGroupPurchase.equals("2")&&ifSupportEcard.equals("1")) {
					viewHolder.ecardMark.setImageResource(R.drawable.ebuy);
					double ecardDiscount=Double.parseDouble(ecardDiscountRate);
					double eDisc=new BigDecimal(ecardDiscount*100).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
					viewHolder.ecardDiscount.setText(context.getResources().getString(R.string.ecardDeducation)+eDisc+"%");
				}else if (isGroupPurchase.equals("1")) {
					viewHolder.ecardMark.setImageResource(R.drawable.huasuan);
					// A non-null category is shown as the discount verbatim, e.g. "8.5" gives the
					// deducation text followed by :8.5折.
					String discount = itemData.getGoodsCategory();
					// With no category value, the discount is derived from the two prices, e.g. 68
					// / 100 * 10 gives 6.8折. A market price of 0 gives no discount, shown as 10.0折.
					if(discount == null) {
						double price = Double.parseDouble(currentPriceText);
						double marketPrice = Double.parseDouble(marketPriceText);
						double discDesc = marketPrice > 0 ? price / marketPrice : 1;
						// Both price strings must parse as numbers; a ratio of 0.6667 times 10
						// gives 6.667, rounded half-up to 6.7.
						double desc = new BigDecimal(discDesc * 10)
						.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
						viewHolder.ecardDiscount.setText(context.getResources()
							.getString(R.string.deducation)
							+ ":" + desc + "折");
					} else {
						viewHolder.ecardDiscount.setText(context.getResources()
								.getString(R.string.deducation)
								+ ":" + discount + "折");
					}
				}else if (itemData.getGoodsBrand().equals("2")) {
					viewHolder.ecardMark.setImageResource(R.drawable.ebuy);
					double ecardDiscount = Double.parseDouble(ecardDiscountRate);
					double eDisc = new BigDecimal(ecardDiscount * 100).setScale(
							1, BigDecimal.ROUND_HALF_UP).doubleValue();
					viewHolder.ecardDiscount.setText(context.getResources()
							.getString(R.string.ecardDeducation)
							+ eDisc + "%");

				} else if (itemData.getGoodsBrand().equals("0")) {
					// 立刻购
					double ecardDiscount = Double.parseDouble(ecardDiscountRate);
					double eDisc = new BigDecimal(ecardDiscount * 100).setScale(
							1, BigDecimal.ROUND_HALF_UP).doubleValue();
					// Same percentage calculation as the other e-card branches, paired with the
					// buy_now mark.
					viewHolder.ecardMark.setImageResource(R.drawable.buy_now);
					viewHolder.ecardDiscount.setText(context.getResources()
							.getString(R.string.ecardDeducation)
							+ eDisc + "%");
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the nine views looked up once at inflate time and reused for every later bind of the
	 * row.
	 */
	private class ViewHolder{
		private SimpleDraweeView image;
		private TextView info;
		private TextView currentPrice;
		private TextView marketPrice;
		private TextView soldOut;
		private TextView dealNum;
		private TextView ecardDiscount;
		private ImageView beautyVoucherMark;
		private ImageView ecardMark;
	}
	
}
