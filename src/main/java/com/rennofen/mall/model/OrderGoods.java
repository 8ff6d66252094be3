/*
 * Describes one line of an order: buyerId, orderId, storeId, goodsId, gcId, promotionsId and
 * recId, plus prices, quantity and image, all kept as strings. Alongside these sit a boolean
 * selected flag and strings for refund, unit, tag and coupon. Every field has a plain getter and
 * setter, and no method checks or converts values, so quantity and prices must be parsed by
 * whoever totals an order.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class OrderGoods implements Serializable {
	private String buyerId;
	private String commisRate;
	private String gcId;
	private String goodsId;
	private String goodsImageUrl;
	private String goodsName;
	/**
	 * goodsNum, goodsPayPrice and goodsPrice are text, so a line total such as 2 x 9.50 = 19.00
	 * needs parsing first, and nothing here ties goodsPayPrice to goodsPrice.
	 */
	private String goodsNum;
	private String goodsPayPrice;
	private String goodsPrice;
	private String goodsType;
	private String orderId;
	private String promotionsId;
	private String recId;
	private String storeId;
	private String refund;
	/**
	 * The only non-string field; it is false by default, so a new line starts unselected until
	 * setSelected(true).
	 */
	private boolean selected;
	private String goodsUnit;
	private String goodsTag;
	private String goodsCoupon;

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; changing the
	 * field set changes it and makes previously serialized lines unreadable.
	 */
	public OrderGoods() {
		super();
	}

	/**
	 * refund, selected, goodsUnit, goodsTag and goodsCoupon are not part of toString.
	 */
	public void setRefund(String refund) {
		this.refund = refund;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getRefund() {
		return refund;
	}

	public void setGoodsUnit(String goodsUnit) {
		this.goodsUnit = goodsUnit;
	}

	public String getGoodsUnit() {
		return goodsUnit;
	}

	public void setGoodsTag(String goodsTag) {
		this.goodsTag = goodsTag;
	}

	public String getGoodsTag() {
		return goodsTag;
	}

	public void setGoodsCoupon(String goodsCoupon) {
		this.goodsCoupon = goodsCoupon;
	}

	public String getGoodsCoupon() {
		return goodsCoupon;
	}

	public void setBuyerId(String buyer_id) {
		this.buyerId = buyer_id;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setCommisRate(String commis_rate) {
		this.commisRate = commis_rate;
	}

	public String getCommisRate() {
		return commisRate;
	}

	public void setGcId(String gc_id) {
		this.gcId = gc_id;
	}

	public String getGcId() {
		return gcId;
	}

	public void setGoodsId(String goods_id) {
		this.goodsId = goods_id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsImageUrl(String goods_image_url) {
		this.goodsImageUrl = goods_image_url;
	}

	public String getGoodsImageUrl() {
		return goodsImageUrl;
	}

	public void setGoodsName(String goods_name) {
		this.goodsName = goods_name;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsNum(String goods_num) {
		this.goodsNum = goods_num;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsPayPrice(String goods_pay_price) {
		this.goodsPayPrice = goods_pay_price;
	}

	public String getGoodsPayPrice() {
		return goodsPayPrice;
	}

	public void setGoodsPrice(String goods_price) {
		this.goodsPrice = goods_price;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsType(String goods_type) {
		this.goodsType = goods_type;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setOrderId(String order_id) {
		this.orderId = order_id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setPromotionsId(String promotions_id) {
		this.promotionsId = promotions_id;
	}

	public String getPromotionsId() {
		return promotionsId;
	}

	public void setRecId(String rec_id) {
		this.recId = rec_id;
	}

	public String getRecId() {
		return recId;
	}

	public void setStoreId(String store_id) {
		this.storeId = store_id;
	}

	public String getStoreId() {
		return storeId;
	}

	/**
	 * Prints the fourteen order fields with snake_case labels, e.g. OrderGood [buyer_id=3, ...,
	 * goods_num=2, ..., store_id=null] when the store id was never set.
	 */
	@Override
	public String toString() {
		return "OrderGood [buyer_id=" + buyerId + ", commis_rate=" + commisRate + ", gc_id=" + gcId + ", goods_id=" + goodsId + ", goods_image_url="
				+ goodsImageUrl + ", goods_name=" + goodsName + ", goods_num=" + goodsNum + ", goods_pay_price=" + goodsPayPrice + ", goods_price=" + goodsPrice
				+ ", goods_type=" + goodsType + ", order_id=" + orderId + ", promotions_id=" + promotionsId + ", rec_id=" + recId + ", store_id=" + storeId + "]";
	}

}
