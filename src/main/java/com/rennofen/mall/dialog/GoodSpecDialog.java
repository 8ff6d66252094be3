/*
 * Lets the user pick up to two specs and a quantity for one product before adding it to the cart.
 * onCreate finds the views and calls bindGoods, which sets the price, stock, purchase limit and
 * image, then calls bindSpecs to fill one or two tag grids and install their click listeners. Each
 * spec tap rebuilds the selected key, finds each StyleDetail whose ids match, and reports its
 * goods id as the new skuId through onSkuChanged. The count buttons and the add button read the
 * shared count, stock, limit and skuId fields and pass the results to the GoodSpecListener.
 */
package com.rennofen.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.adapter.TagAdapter;
import com.rennofen.mall.listener.GoodSpecListener;
import com.rennofen.mall.model.ChildStyle;
import com.rennofen.mall.model.ShopInfo;
import com.rennofen.mall.model.Style;
import com.rennofen.mall.model.StyleDetail;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选规格，数量
 * 
 */
public class GoodSpecDialog extends Dialog implements View.OnClickListener {
	private Context context;

	private GoodSpecListener callback;

	private SimpleDraweeView goodsImage;
	private TextView countText, priceText;
	private Button addToCartButton;
	private LinearLayout spec1Layout, spec2Layout;
	private TextView spec1Name, spec2Name;
	private MyGridView spec1Grid, spec2Grid;

	// 数量、限购数、库存
	private int count, limit,stock;
	private ShopInfo goods;

	/**
	 * Starts as the product's own goods id in bindGoods and is replaced whenever a spec tap
	 * matches a StyleDetail.
	 */
	private String skuId;// 加入购物车时提交的 skuId

	// 当前已选中的规格
	private String selectedSpec1, selectedSpec2;
	/**
	 * Written only by the grid listeners, as either the first spec id alone or "id1|id2"; it stays
	 * null until the first tap on the first grid.
	 */
	private String selectedSpecKey;

	public GoodSpecDialog(Context context, ShopInfo shopInfo, int goodCount, GoodSpecListener callback) {
		super(context);
		this.callback = callback;
		this.context = context;
		this.count = goodCount;
		// 商品信息
		this.goods = shopInfo;
	}

	/**
	 * Returns the first style flagged as selected, or 0 when none is flagged or the list is empty;
	 * for example, flags [false, true, true] give 1.
	 */
	private int findSelectedIndex(ArrayList<ChildStyle> styles) {
		int index = 0;
		for (int i = 0; i < styles.size(); i++) {
			if (styles.get(i).isSelected()) {
				index = i;
				break;
			}
		}
		return index;
	}

	private void bindGoods(ShopInfo goods) {
		skuId = goods.getGoodsId();
		// The storage string is parsed as an int, so a non-numeric value throws
		// NumberFormatException.
		stock=Integer.parseInt(goods.getGoodsStorage());
		countText.setText(count + "");
		
		// With no promotion type the regular price is shown; with any other type the promotion
		// price is shown, except for "-1", which switches back to the regular price. For example,
		// type "2" shows getPromotionPrice.
		String notes=goods.getPromotionType();
		if(notes==null||notes.equals("")){
			priceText.setText(goods.getGoodsPrice());
		}else {
			priceText.setText(goods.getPromotionPrice());
			if("-1".equals(notes)){
				priceText.setText(goods.getGoodsPrice());
			}
		}
		
		// When out of stock, the button is relabelled and greyed but keeps its listener; onClick
		// checks stock again before adding.
		if (stock <= 0) {
			ToastUtil.show2(context, context.getResources().getString(R.string.noStorage));
			this.addToCartButton.setText(context.getResources().getString(R.string.outOfStorage));
			this.addToCartButton.setBackgroundColor(context.getResources().getColor(R.color.grey));
		} else {
			this.addToCartButton.setText(context.getResources().getString(R.string.buyNow));
			// The limit is set only for promotion types "1" and "2"; otherwise it stays 0 on a
			// fresh dialog, which onClick treats as no cap.
			if("1".equals(notes)||"2".equals(notes)){
				limit = Integer.parseInt(goods.getUpperLimit());
				LogUtil.logError("uperLimit=" + limit);
			}
		}

		bindSpecs(goods);
		// Uses the first image, so getGoodsImages must hold at least one entry.
		goodsImage.setImageURI(goods.getGoodsImages().get(0));
	}

	private void bindSpecs(final ShopInfo goods) {
		final ArrayList<StyleDetail> styleDetails = goods.getSpecList();
		final ArrayList<Style> styles = goods.getSpecs();

		// Both rows are hidden and both choices cleared first, so goods without specs show no spec
		// rows.
		this.spec1Layout.setVisibility(View.GONE);
		this.spec2Layout.setVisibility(View.GONE);
		selectedSpec1 = null;
		selectedSpec2 = null;

		if (styles != null && styles.size() > 0) {
			spec1Layout.setVisibility(View.VISIBLE);

			this.spec1Name.setText(styles.get(0).getStyleName() + ":");
			selectedSpec1 = goods.getSpecs().get(0).getStyles().get(0).getChildStyleId();

			// Preselects the tag flagged in the data, so the grid highlight and selectedSpec1
			// start on the same entry.
			int index = findSelectedIndex(goods.getSpecs().get(0).getStyles());
			final TagAdapter spec1Adapter = new TagAdapter(context, styles.get(0).getStyles());
			selectedSpec1 = goods.getSpecs().get(0).getStyles().get(index).getChildStyleId();
			this.spec1Grid.setAdapter(spec1Adapter);
			spec1Adapter.setSelectedIndex(index);
			spec1Adapter.notifyDataSetChanged();

			// 规格1的监听（第一个）
			spec1Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					spec1Adapter.setSelectedIndex(position);
					spec1Adapter.notifyDataSetChanged();

					selectedSpec1 = goods.getSpecs().get(0).getStyles().get(position).getChildStyleId();

					// 设置规格key
					if (selectedSpec2 == null) {
						selectedSpecKey = selectedSpec1;
					} else {
						selectedSpecKey = selectedSpec1 + "|" + selectedSpec2;
					}

					// 设置当前应该显示的sku
					if (selectedSpec2 == null) {
						// 第二个规格为空
						for (StyleDetail detail : styleDetails) {
							if (detail.getStyleDetailInfo().equals(selectedSpecKey)) {
								skuId = detail.getGoodId();
								callback.onSkuChanged(skuId);
							}
						}
					} else {
						// onSkuChanged fires for each matching detail, and the last match is the
						// skuId that is kept.
						for (StyleDetail detail : styleDetails) {
							// Matching is by whole ids in either order, so an id "1" does not match
							// "12|34"; only the detail holding both ids calls onSkuChanged.
							if (Arrays.asList(detail.getStyleDetailInfo().split("\\|")).containsAll(Arrays.asList(selectedSpec1, selectedSpec2))) {
								skuId = detail.getGoodId();
								callback.onSkuChanged(skuId);
							}
						}
					}
				}
			});
			// 规格2
			if (styles.size() == 2) {
				this.spec2Layout.setVisibility(View.VISIBLE);
				spec2Name.setText(styles.get(1).getStyleName() + ":");
				this.selectedSpec2 = goods.getSpecs().get(1).getStyles().get(0).getChildStyleId();

				int index2 = findSelectedIndex(goods.getSpecs().get(1).getStyles());
				this.selectedSpec2 = goods.getSpecs().get(1).getStyles().get(index2).getChildStyleId();
				final TagAdapter spec2Adapter = new TagAdapter(context, styles.get(1).getStyles());
				this.spec2Grid.setAdapter(spec2Adapter);
				spec2Adapter.setSelectedIndex(index2);
				spec2Adapter.notifyDataSetChanged();

				// 规格的监听2
				this.spec2Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						spec2Adapter.setSelectedIndex(position);
						spec2Adapter.notifyDataSetChanged();

						selectedSpec2 = goods.getSpecs().get(1).getStyles().get(position).getChildStyleId();
						// This key always has two parts, because selectedSpec1 was set when the
						// first row was bound.
						selectedSpecKey = selectedSpec1 + "|" + selectedSpec2;

						for (StyleDetail detail : styleDetails) {
							if (Arrays.asList(detail.getStyleDetailInfo().split("\\|")).containsAll(Arrays.asList(selectedSpec1, selectedSpec2))) {
								skuId = detail.getGoodId();
								callback.onSkuChanged(skuId);
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_minCount:
			// The count never drops below 1; at 1, the display and the callback are still
			// refreshed with 1.
			if (count == 1) {
				count = 1;
				
			} else {
				count--;
			}
			countText.setText(count + "");
			callback.onCountDecrease(count);
			break;
		case R.id.imageView_addCount:
			// Checks run in order: no stock, then the purchase limit, then the stock ceiling. For
			// example, with limit 3 and count 3, only the limit toast appears and the callback is
			// skipped; with limit 0, stock 5 and count 5, the count stays 5 but onCountIncrease
			// still fires.
			if (stock <= 0) {
				ToastUtil.show2(context, context.getResources().getString(R.string.noStorage));
				break;
			}
			if (limit != 0 && count >= limit) {
				ToastUtil.show2(context, context.getResources().getString(R.string.limitGood));
				break;
			}
			if (count == stock) {
				count = stock;
				ToastUtil.show2(context, context.getResources().getString(R.string.noMoreStorage));
				
			} else {
				count++;
			}
			countText.setText(count + "");
			callback.onCountIncrease(count);
			break;
		case R.id.button_addToCart:
			// Adding is refused only when there is no stock; the skuId sent is whatever bindGoods
			// or the last matching spec tap set.
			if (stock <= 0) {
				ToastUtil.show2(context, context.getResources().getString(R.string.noStorage));
			} else {
				callback.onAddToCart(skuId, count);
			}

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.good_spec_popupwindow);

		// 控件
		goodsImage = (SimpleDraweeView) findViewById(R.id.imageView_goodImage);
		countText = (TextView) findViewById(R.id.textView_count);
		ImageView imageView_minCount = (ImageView) findViewById(R.id.imageView_minCount);
		ImageView imageView_addCount = (ImageView) findViewById(R.id.imageView_addCount);
		addToCartButton = (Button) findViewById(R.id.button_addToCart);
		spec1Layout = (LinearLayout) findViewById(R.id.linearLayout_spec1);
		spec2Layout = (LinearLayout) findViewById(R.id.linearLayout_spec2);
		spec1Name = (TextView) findViewById(R.id.textView_styleName1);
		spec2Name = (TextView) findViewById(R.id.textView_styleName2);

		priceText = (TextView) findViewById(R.id.textView_goodPrice);
		spec1Grid = (MyGridView) findViewById(R.id.gridView_style1);
		spec2Grid = (MyGridView) findViewById(R.id.gridView_style2);

		// Must run after every view is found, because bindGoods writes to the count, price,
		// button, image and spec views.
		bindGoods(goods);

		// 监听
		imageView_minCount.setOnClickListener(this);
		imageView_addCount.setOnClickListener(this);
		addToCartButton.setOnClickListener(this);
	}
}
