/*
 * Holds one favourited goods entry: name, image, price, favourite id and time, remark, goods id
 * and store id, all as text. remark and storeId can be set but not read back through this class.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class CollectGoods implements Serializable {
	private String goodsName;
	private String goodsImageUrl;
	/**
	 * goodsPrice is text; parse it before any sum or comparison.
	 */
	private String goodsPrice;
	private String favId;
	private String remark;
	private String favTime; // 收藏时间
	private String goodsId;
	private String storeId;

	public String getFavTime() {
		return favTime;
	}

	public void setFavTime(String favTime) {
		this.favTime = favTime;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGoodsImageUrl() {
		return goodsImageUrl;
	}

	public void setGoodsName(String goods_name) {
		this.goodsName = goods_name;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsImageUrl(String goodsImageUrl) {
		this.goodsImageUrl = goodsImageUrl;
	}

	public String getFavId() {
		return favId;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setFavId(String favId) {
		this.favId = favId;
	}

	/**
	 * Prints only name, image, price and favourite id; favTime, remark, goodsId and storeId are
	 * left out.
	 */
	@Override
	public String toString() {
		return "Collect [goods_name=" + goodsName + ", goods_image_url="
				+ goodsImageUrl + ", goods_price=" + goodsPrice + ", fav_id="
				+ favId + "]";
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
}
