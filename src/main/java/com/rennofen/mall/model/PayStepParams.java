/*
 * Collects the request values for one payment step: a key, the cart flag and cart id, the address
 * id, a payment name, the pd, ec and score payment values, a password and a VAT hash. All are
 * strings passed through unchanged, with no checks on format or presence.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class PayStepParams implements Serializable {
	/**
	 * key and payName have neither setter nor getter in this class, yet toString prints them, as
	 * null until they are assigned.
	 */
	private String key;
	/**
	 * ifcart is text, not a boolean. The caller decides which values mean a cart checkout.
	 */
	private String ifcart;
	private String cartId;
	private String addressId;
	private String payName;
	private String pdPay;
	private String ecPay;
	private String scorePay;
	private String password;
	private String vatHash;

	public String getVatHash() {
		return vatHash;
	}

	public void setVatHash(String vatHash) {
		this.vatHash = vatHash;
	}

	public String getEcPay() {
		return ecPay;
	}

	public void setEcPay(String ecPay) {
		this.ecPay = ecPay;
	}

	public String getScorePay() {
		return scorePay;
	}

	public void setScorePay(String scorePay) {
		this.scorePay = scorePay;
	}

	public String getIfcart() {
		return ifcart;
	}

	public void setIfcart(String ifcart) {
		this.ifcart = ifcart;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getPdPay() {
		return pdPay;
	}

	public void setPdPay(String pdPay) {
		this.pdPay = pdPay;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Labels use snake_case names, and vatHash is not printed.
	 */
	@Override
	public String toString() {
		return "PayStepParams [key=" + key + ", ifcart=" + ifcart + ", cart_id=" + cartId + ", address_id=" + addressId
				+ ", pay_name=" + payName + ", pd_pay=" + pdPay + ", ec_pay=" + ecPay + ", score_pay=" + scorePay
				+ ", password=" + password + "]";
	}

}
