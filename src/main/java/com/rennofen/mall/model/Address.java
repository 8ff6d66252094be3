/*
 * Holds one delivery address of a member as plain strings: ids for area, city and province,
 * contact phones, the recipient name, the zip code and a default flag. Values are stored exactly
 * as set, with no parsing or checks, and toString prints most of them under snake_case labels.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class Address implements Serializable {
	private String areaId;
	private String areaInfo;
	private String address;
	private String cityId;
	private String telPhone;
	private String memberId;
	private String mobPhone;
	/**
	 * dlypId has no setter or getter in this class, so within these methods it only appears in
	 * toString.
	 */
	private String dlypId;
	private String addressId;
	private String trueName;
	/**
	 * isDefault is text, not a boolean, so callers compare the string themselves.
	 */
	private String isDefault;
	private String zipCode;
	private String provId;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(String areaInfo) {
		this.areaInfo = areaInfo;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getMobPhone() {
		return mobPhone;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setMobPhone(String mobPhone) {
		this.mobPhone = mobPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	@Override
	public String toString() {
		// Null fields print as the text null. zipCode and provId are not printed.
		return "Address [address=" + address + ", address_id=" + addressId + ", area_id=" + areaId + ", area_info="
				+ areaInfo + ", city_id=" + cityId + ", dlyp_id=" + dlypId + ", is_default=" + isDefault
				+ ", member_id=" + memberId + ", mob_phone=" + mobPhone + ", tel_phone=" + telPhone + ", true_name="
				+ trueName + "]";
	}

	public void setProvId(String provId) {
		this.provId = provId;
	}

}
