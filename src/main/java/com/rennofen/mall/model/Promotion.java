/*
 * Holds a member's name and avatar, a goods name, a double score, content, an add time, an image
 * list, a coupon code and a gevalId. couponCode and gevalId can be set but not read back.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Promotion implements Serializable {
	private String couponCode;
	private String memberName;
	private String memberAvatar;
	private String goodsName;
	/**
	 * Defaults to 0.0; no range is enforced, so any value set is returned as is.
	 */
	private double score;
	private String content;
	/**
	 * Text as given, not parsed; ordering by it as strings works only for one fixed-width format.
	 */
	private String addTime;
	private ArrayList<String> images;
	private String gevalId;

	public String getAddTime() {
		return addTime;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * Keeps the caller's list itself; getImages returns that same list.
	 */
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getMemberAvatar() {
		return memberAvatar;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getContent() {
		return content;
	}

	public void setMemberAvatar(String memberAvatar) {
		this.memberAvatar = memberAvatar;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getScore() {
		return score;
	}

	public void setGevalId(String gevalId) {
		this.gevalId = gevalId;
	}
}
