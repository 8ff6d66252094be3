/*
 * Holds one store with its cart lines or search results: identity and display text, a credit
 * average and counts as strings, lists of Cart and GoodsItem, e-card payment settings, and two
 * boolean flags, open and selected. Both lists are stored by reference. setOpen returns the Store
 * so calls can be chained, while the other setters return nothing.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Store with its cart lines and search goods. Cart and GoodsItem must be Serializable, or
 * serializing a Store fails at runtime with NotSerializableException.
 */
public class Store implements Serializable {
	private String storeId;
	private String storeName;
	private String areaInfo;
	private String storeZy;
	private String storeAvatar;
	/**
	 * storeLogo and goodsCount have no setter or getter here and appear only in toString.
	 */
	private String storeLogo;
	/**
	 * storeCreditAverage has a setter but no getter, while numSalesJq can be both set and read.
	 */
	private String storeCreditAverage;
	private String goodsCount;
	private String numSalesJq;
	private ArrayList<Cart> carts;
	/**
	 * searchGoods can be set but has no getter in this class.
	 */
	private ArrayList<GoodsItem> searchGoods;
	private String ecardDeduction;

	/**
	 * hasEcardPay is text, not a boolean, and any value is accepted.
	 */
	private String hasEcardPay;
	private boolean open;
	/**
	 * selected is read through isChecked, not isSelected, so JavaBeans-based tools see a readable
	 * property named checked and a writable one named selected.
	 */
	private boolean selected;

	/**
	 * Returns this so a caller can set open inline. open defaults to false.
	 */
	public Store setOpen(boolean open) {
		this.open = open;
		return this;
	}

	public void setHasEcardPay(String hasEcardPay) {
		this.hasEcardPay = hasEcardPay;
	}

	public void setSearchGoods(ArrayList<GoodsItem> searchGoods) {
		this.searchGoods = searchGoods;
	}

	public boolean isOpen() {
		return open;
	}

	public String getHasEcardPay() {
		return hasEcardPay;
	}

	public void setEcardDeduction(String ecardDeduction) {
		this.ecardDeduction = ecardDeduction;
	}

	public void setCarts(ArrayList<Cart> carts) {
		this.carts = carts;
	}

	public String getEcardDeduction() {
		return ecardDeduction;
	}

	public void setNumSalesJq(String numSalesJq) {
		this.numSalesJq = numSalesJq;
	}

	public ArrayList<Cart> getCarts() {
		return carts;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getNumSalesJq() {
		return numSalesJq;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreZy(String storeZy) {
		this.storeZy = storeZy;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setAreaInfo(String areaInfo) {
		this.areaInfo = areaInfo;
	}

	public String getStoreZy() {
		return storeZy;
	}

	public void setStoreAvatar(String storeAvatar) {
		this.storeAvatar = storeAvatar;
	}

	public String getAreaInfo() {
		return areaInfo;
	}

	public void setStoreCreditAverage(String storeCreditAverage) {
		this.storeCreditAverage = storeCreditAverage;
	}

	public String getStoreAvatar() {
		return storeAvatar;
	}

	/**
	 * carts goes through ArrayList.toString, so each Cart's own toString appears here.
	 * ecardDeduction, hasEcardPay, open and searchGoods are not printed.
	 */
	@Override
	public String toString() {
		return "Store [store_id=" + storeId + ", store_name=" + storeName + ", store_zy=" + storeZy + ", area_info="
				+ areaInfo + ", store_avatar=" + storeAvatar + ", store_logo=" + storeLogo
				+ ", store_credit_average=" + storeCreditAverage + ", goods_count=" + goodsCount + ", num_sales_jq="
				+ numSalesJq + ", carts=" + carts + "]";
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Whether the store is selected, as setSelected left it; false until set.
	 */
	public boolean isChecked() {
		return selected;
	}

}
