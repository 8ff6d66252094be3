/*
 * Holds one goods entry as id, name, image, price and store id, all text, filled and read through
 * plain accessors.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class CombinationGood implements Serializable {
	private String goodId;
	private String goodName;
	private String goodImg;
	/**
	 * goodPrice is text as received; parse it before adding prices together.
	 */
	private String goodPrice;
	private String storeId;
	public String getGoodId() {
		return goodId;
	}
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getGoodImg() {
		return goodImg;
	}
	public void setGoodImg(String goodImg) {
		this.goodImg = goodImg;
	}
	public String getGoodPrice() {
		return goodPrice;
	}
	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	/**
	 * storeId has no getter, so this is the only way to see that value from outside.
	 */
	@Override
	public String toString() {
		return "CombinationGood [goodId=" + goodId + ", goodName=" + goodName
				+ ", goodImg=" + goodImg + ", goodPrice=" + goodPrice
				+ ", storeId=" + storeId + "]";
	}
	
}
