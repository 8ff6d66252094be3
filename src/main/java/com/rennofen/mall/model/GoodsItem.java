/*
 * Describes one product, mostly as strings, with goodsQuantity as the only int. Prices, sales,
 * stock and rate are kept as text, so any arithmetic needs parsing by the caller. Three setters
 * (category, label and tag) return this for chaining, and every other setter returns void.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and bytes written by the earlier shape then fail to deserialize.
 */
public class GoodsItem implements Serializable {
	private String goodsSn;
	private String goodsId;
	private String goodsName;
	/**
	 * Stored apart from goodsPrice; nothing here checks that the promotion price is the lower of
	 * the two.
	 */
	private String goodsPromotionPrice;
	private String goodsImage;
	private String goodsPrice;
	private String goodsSales;
	private String goodsStock;
	private String goodsRate;
	private String goodsDesc;
	private String goodsBrand;
	private String goodsCategory;
	/**
	 * Defaults to 0 when never set, while every string field defaults to null.
	 */
	private int goodsQuantity;
	private String goodsLabel;
	private String goodsTag;
	private String storeId;

	public GoodsItem() {
		super();
	}

	/**
	 * Chains with setGoodsLabel and setGoodsTag, e.g.
	 * item.setGoodsCategory(c).setGoodsLabel(l).setGoodsTag(t).
	 */
	public GoodsItem setGoodsCategory(String goodsCategory) {
		this.goodsCategory = goodsCategory;
		return this;
	}

	public String getGoodsCategory() {
		return goodsCategory;
	}

	public void setGoodsQuantity(int goodsQuantity) {
		this.goodsQuantity = goodsQuantity;
	}

	public GoodsItem setGoodsLabel(String goodsLabel) {
		this.goodsLabel = goodsLabel;
		return this;
	}

	public String getGoodsLabel() {
		return goodsLabel;
	}

	public GoodsItem setGoodsTag(String goodsTag) {
		this.goodsTag = goodsTag;
		return this;
	}

	public String getGoodsTag() {
		return goodsTag;
	}

	public String getGoodsBrand() {
		return goodsBrand;
	}

	public void setGoodsBrand(String goodsBrand) {
		this.goodsBrand = goodsBrand;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public int getGoodsQuantity() {
		return goodsQuantity;
	}

	public void setGoodsSn(String goodsSn) {
		this.goodsSn = goodsSn;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsSales() {
		return goodsSales;
	}

	public void setGoodsSales(String goodsSales) {
		this.goodsSales = goodsSales;
	}

	public String getGoodsStock() {
		return goodsStock;
	}

	public void setGoodsStock(String goodsStock) {
		this.goodsStock = goodsStock;
	}

	public String getGoodsRate() {
		return goodsRate;
	}

	public void setGoodsRate(String goodsRate) {
		this.goodsRate = goodsRate;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPromotionPrice() {
		return goodsPromotionPrice;
	}

	public void setGoodsPromotionPrice(String goodsPromotionPrice) {
		this.goodsPromotionPrice = goodsPromotionPrice;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	/**
	 * Prints only id, name, promotion price and image under snake_case labels, e.g. Good
	 * [goods_id=7, goods_name=Tea, goods_promotion_price=9.9, goods_image=null].
	 */
	@Override
	public String toString() {
		return "Good [goods_id=" + goodsId + ", goods_name=" + goodsName + ", goods_promotion_price=" + goodsPromotionPrice + ", goods_image="
				+ goodsImage + "]";
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

}
