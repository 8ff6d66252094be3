/*
 * Holds one shipment's carrier name and code, a shipping code, and two text lists, deliverTime and
 * deliverInfo, each filled and read through plain accessors.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Express implements Serializable {
	private String expressCode;
	private String expressName;
	private String shippingCode;
	/**
	 * Nothing here ties the two lists together or checks their sizes. Code that pairs
	 * deliverTime.get(i) with deliverInfo.get(i) must first check that both lists have index i.
	 */
	private ArrayList<String> deliverTime;
	private ArrayList<String> deliverInfo;

	public String getExpressName() {
		return expressName;
	}

	/**
	 * Keeps the caller's list, not a copy; getDeliverTime returns the same list, as setDeliverInfo
	 * and getDeliverInfo do for theirs.
	 */
	public void setDeliverTime(ArrayList<String> deliverTime) {
		this.deliverTime = deliverTime;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public String getExpressCode() {
		return expressCode;
	}

	public void setDeliverInfo(ArrayList<String> deliverInfo) {
		this.deliverInfo = deliverInfo;
	}

	public void setExpressCode(String expressCode) {
		this.expressCode = expressCode;
	}

	public String getShippingCode() {
		return shippingCode;
	}

	public void setShippingCode(String shippingCode) {
		this.shippingCode = shippingCode;
	}

	public ArrayList<String> getDeliverTime() {
		return deliverTime;
	}

	public ArrayList<String> getDeliverInfo() {
		return deliverInfo;
	}

	/**
	 * Lists print through ArrayList.toString as [a, b]; a null list prints as null.
	 */
	@Override
	public String toString() {
		return "Express [express_name=" + expressName + ", express_code="
				+ expressCode + ", shipping_code=" + shippingCode
				+ ", deliver_time=" + deliverTime + ", deliver_info="
				+ deliverInfo + "]";
	}

}
