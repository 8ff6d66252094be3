/*
 * Describes one service station: name, address, id, image and phone, with distance, star rating,
 * service amount and count, voucher state and two coordinates. The numeric fields are primitives,
 * so an unset one reads as 0 rather than null, and a caller cannot tell it apart from a real zero.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class ServiceStation implements Serializable {
	/**
	 * distance is stored as given, with no unit fixed here.
	 */
	private double distance;
	private String stationName;
	private String stationAddress;
	private String stationId;
	private String stationImg;
	private String stationPhone;
	/**
	 * stars is a double, and no range is checked.
	 */
	private double stars;
	private int serviceAmount;
	/**
	 * Under JavaBeans naming, getXPoint and setXPoint map to a property named XPoint, not xPoint,
	 * because the first two letters are capitals.
	 */
	private double xPoint;
	private double yPoint;
	/**
	 * voucherState is an int here but a String in BeautyVoucher and Voucher, and no values are
	 * converted between them.
	 */
	private int voucherState;
	private int serviceNum;

	public int getServiceNum() {
		return serviceNum;
	}

	public void setXPoint(double xPoint) {
		this.xPoint = xPoint;
	}

	public void setServiceNum(int serviceNum) {
		this.serviceNum = serviceNum;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public int getVoucherState() {
		return voucherState;
	}

	public void setYPoint(double yPoint) {
		this.yPoint = yPoint;
	}

	public void setVoucherState(int voucherState) {
		this.voucherState = voucherState;
	}

	public void setStationAddress(String stationAddress) {
		this.stationAddress = stationAddress;
	}

	public double getXPoint() {
		return xPoint;
	}

	public void setStars(double stars) {
		this.stars = stars;
	}

	public void setServiceAmount(int serviceAmount) {
		this.serviceAmount = serviceAmount;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public double getYPoint() {
		return yPoint;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setStationImg(String stationImg) {
		this.stationImg = stationImg;
	}

	public int getServiceAmount() {
		return serviceAmount;
	}

	public void setStationPhone(String stationPhone) {
		this.stationPhone = stationPhone;
	}

	public double getStars() {
		return stars;
	}

	public double getDistance() {
		return distance;
	}

	public String getStationName() {
		return stationName;
	}

	public String getStationAddress() {
		return stationAddress;
	}

	public String getStationId() {
		return stationId;
	}

	public String getStationImg() {
		return stationImg;
	}

	public String getStationPhone() {
		return stationPhone;
	}

	/**
	 * voucherState and serviceNum are left out of this string.
	 */
	@Override
	public String toString() {
		return "ServiceStation [distance=" + distance + ", stationName=" + stationName + ", stationAddress="
				+ stationAddress + ", stationId=" + stationId + ", stationImg=" + stationImg + ", stationPhone="
				+ stationPhone + ", stars=" + stars + ", serviceAmount=" + serviceAmount + ", xPoint=" + xPoint
				+ ", yPoint=" + yPoint + "]";
	}

}
