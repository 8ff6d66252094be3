/*
 * Holds order counts (unpaid, unshipped, shipped), review counts (all, good, normal, bad, with
 * pictures) and good, normal and bad percentages, all as ints that start at 0.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class OrderCount implements Serializable {
	private int unpaid;
	private int unshipped;
	private int shipped;
	/**
	 * Nothing checks that goodCount, normalCount and badCount add up to allCount.
	 */
	private int allCount;
	private int goodCount;
	private int normalCount;
	private int badCount;
	private int picCount;
	/**
	 * Percentages are stored, not derived. With 3 good out of 4, goodPercent reads 75 only if the
	 * caller sets it. The percent fields and the three order counts have setters only.
	 */
	private int goodPercent;
	private int normalPercent;
	private int badPercent;

	public int getAllCount() {
		return allCount;
	}

	public void setUnpaid(int unpaid) {
		this.unpaid = unpaid;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setUnshipped(int unshipped) {
		this.unshipped = unshipped;
	}

	public int getNormalCount() {
		return normalCount;
	}

	public void setShipped(int shipped) {
		this.shipped = shipped;
	}

	public int getBadCount() {
		return badCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public int getPicCount() {
		return picCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public void setNormalCount(int normalCount) {
		this.normalCount = normalCount;
	}

	public void setBadCount(int badCount) {
		this.badCount = badCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	public void setGoodPercent(int goodPercent) {
		this.goodPercent = goodPercent;
	}

	public void setNormalPercent(int normalPercent) {
		this.normalPercent = normalPercent;
	}

	public void setBadPercent(int badPercent) {
		this.badPercent = badPercent;
	}

}
