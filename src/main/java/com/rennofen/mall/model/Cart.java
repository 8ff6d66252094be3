/*
 * Holds one cart line as text fields (buyer, store, goods id, name, price, count, image, spec,
 * line total, stock, e-card flag) plus a checked flag. Callers fill it through setters and read it
 * through getters. No method derives one field from another, so goodsSum keeps whatever
 * setGoodsSum last stored and does not change when goodsNum or goodsPrice do.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class Cart implements Serializable {
	private String cartId;
	private String buyerId;
	private String storeId;
	private String storeName;
	private String goodsId;
	private String goodsName;
	/**
	 * Price, count, total and stock are Strings, so sums and comparisons need parsing first; as
	 * text "10" sorts before "9".
	 */
	private String goodsPrice;
	private String goodsNum; // 商品数量
	private String goodsImageUrl;
	private String goodsSpec;
	private String goodsSum; // 商品的总价格
	private String goodsStorage;
	private String hasEcardPay;
	/**
	 * Package access, not private, so code in this package can write it directly and bypass
	 * setChecked; false until set.
	 */
	boolean checked;

	/**
	 * Returns this so calls can chain, e.g. list.add(cart.setChecked(true)); the other setters
	 * return void.
	 */
	public Cart setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	public void setGoodsStorage(String goodsStorage) {
		this.goodsStorage = goodsStorage;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getGoodsStorage() {
		return goodsStorage;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setGoodsSpec(String goodsSpec) {
		this.goodsSpec = goodsSpec;
	}

	public String getCartId() {
		return cartId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImageUrl() {
		return goodsImageUrl;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsSum() {
		return goodsSum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public void setGoodsImageUrl(String goodsImageUrl) {
		this.goodsImageUrl = goodsImageUrl;
	}

	public void setGoodsSum(String goodsSum) {
		this.goodsSum = goodsSum;
	}

	/**
	 * Prints ids, name, price, count, image and total only; store, spec, stock, e-card flag and
	 * checked are left out.
	 */
	@Override
	public String toString() {
		return "Cart [cart_id=" + cartId + ", buyer_id=" + buyerId
				+ ", goods_id=" + goodsId + ", goods_name=" + goodsName
				+ ", goods_price=" + goodsPrice + ", goods_num=" + goodsNum
				+ ", goods_image_url=" + goodsImageUrl + ", goods_sum="
				+ goodsSum + "]";
	}

	/**
	 * buyerId, storeName, goodsSpec and hasEcardPay have setters but no getters. buyerId still
	 * shows in toString; the other three cannot be read back through this class.
	 */
	public void setHasEcardPay(String hasEcardPay) {
		this.hasEcardPay = hasEcardPay;
	}

}
