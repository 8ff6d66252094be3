package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Promotion implements Serializable {
	private String couponCode;
	/**
	 * Times are text, so comparing startTime and endTime as strings is only correct when both
	 * share one fixed-width format.
	 */
	private String startTime;
	private String endTime;
	private String title;
	private double discount;
	private String rule;
	private String description;
	private ArrayList<String> goodsIds;
	private String gevalId;

	public String getDescription() {
		return description;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Keeps the caller's list itself; getGoodsIds returns that same list.
	 */
	public void setGoodsIds(ArrayList<String> goodsIds) {
		this.goodsIds = goodsIds;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * couponCode can be set but has no getter here.
	 */
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getRule() {
		return rule;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public ArrayList<String> getGoodsIds() {
		return goodsIds;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public double getDiscount() {
		return discount;
	}

	public void setGevalId(String gevalId) {
		this.gevalId = gevalId;
	}
}
