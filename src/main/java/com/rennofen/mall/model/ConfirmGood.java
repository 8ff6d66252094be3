/*
 * Holds one goods line on an order confirmation: ids, quantity, price, image, freight, stock
 * state, cart and promotion ids, total, weight, specs, e-card money and a group-buy flag.
 * Quantity, price and total are text, while weight and useEcMoney are doubles, so code that mixes
 * them must parse the text first. Only specs, weight, goodsNum, goodsName, goodsPrice,
 * goodsImageUrl, goodsTotal, useEcMoney and isGroupbuy can be read back; the last two are read
 * through getEcardDiscountMoney and getEcardFlag.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class ConfirmGood implements Serializable {
	private String gcId;
	private String goodsNum;
	private String goodsId;
	private String goodsCommonid;
	private String storeId;
	private String goodsName;
	private String goodsPrice;
	private String goodsImageUrl;
	private String transportId;
	private String goodsFreight;
	private String goodsStorage;
	/**
	 * state and premiums are booleans that default to false. premiums and promotionsId have no
	 * setter, so on objects built through setters they stay false and null and print that way.
	 */
	private boolean state;
	private String storageState;
	private String cartId;
	private String blId;
	private String promotionsId;
	private String ifxianshi;
	private boolean premiums;
	/**
	 * Stored as given, not computed from goodsPrice and goodsNum. Setting price "10" and number
	 * "3" leaves goodsTotal null until setGoodsTotal is called.
	 */
	private String goodsTotal;
	/**
	 * weight and useEcMoney default to 0.0 until set.
	 */
	private double weight;
	private String specs;
	private double useEcMoney;
	private String isGroupbuy;

	public String getSpecs() {
		return specs;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public double getWeight() {
		return weight;
	}

	public void setGcId(String gcId) {
		this.gcId = gcId;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsCommonid(String goodsCommonid) {
		this.goodsCommonid = goodsCommonid;
	}

	public String getGoodsImageUrl() {
		return goodsImageUrl;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getGoodsTotal() {
		return goodsTotal;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setGoodsImageUrl(String goodsImageUrl) {
		this.goodsImageUrl = goodsImageUrl;
	}

	public void setTransportId(String transportId) {
		this.transportId = transportId;
	}

	public void setGoodsFreight(String goodsFreight) {
		this.goodsFreight = goodsFreight;
	}

	public void setGoodsStorage(String goodsStorage) {
		this.goodsStorage = goodsStorage;
	}

	public void setStorageState(String storageState) {
		this.storageState = storageState;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public void setBlId(String blId) {
		this.blId = blId;
	}

	public void setIfxianshi(String ifxianshi) {
		this.ifxianshi = ifxianshi;
	}

	public void setGoodsTotal(String goodsTotal) {
		this.goodsTotal = goodsTotal;
	}

	/**
	 * Omits weight, specs, useEcMoney and isGroupbuy, but prints promotionsId and premiums, which
	 * no setter fills.
	 */
	@Override
	public String toString() {
		return "ConfirmGood [gc_id=" + gcId + ", goods_num=" + goodsNum
				+ ", goods_id=" + goodsId + ", goods_commonid=" + goodsCommonid
				+ ", store_id=" + storeId + ", goods_name=" + goodsName
				+ ", goods_price=" + goodsPrice + ", goods_image_url="
				+ goodsImageUrl + ", transport_id=" + transportId
				+ ", goods_freight=" + goodsFreight + ", goods_storage="
				+ goodsStorage + ", state=" + state + ", storage_state="
				+ storageState + ", cart_id=" + cartId + ", bl_id=" + blId
				+ ", promotions_id=" + promotionsId + ", ifxianshi=" + ifxianshi
				+ ", premiums=" + premiums + ", goods_total=" + goodsTotal
				+ "]";
	}

	public void setUseEcMoney(double useEcMoney) {
		this.useEcMoney = useEcMoney;
	}

	/**
	 * The e-card money used on this line, as setUseEcMoney stored it.
	 */
	public double getEcardDiscountMoney() {
		return useEcMoney;
	}

	public void setIsGroupbuy(String isGroupbuy) {
		this.isGroupbuy = isGroupbuy;
	}

	/**
	 * The is_groupbuy value that setIsGroupbuy stored; "1" means no e-card deduction.
	 */
	public String getEcardFlag() {
		return isGroupbuy;
	}

}
