/*
 * Holds one store voucher as text: id, code, title, description, start and end dates, price,
 * limit, state and its display text, linked order and store ids, store name and domain, and a
 * custom image. All sixteen fields can be set, but only title, start date, end date and price can
 * be read back, so other code sees the rest only through toString.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class Voucher implements Serializable {

	private String voucherId;
	private String voucherCode;
	private String voucherTitle;
	private String voucherDesc;
	/**
	 * Dates are text in whatever form the setter received, and nothing here checks that the start
	 * comes before the end.
	 */
	private String voucherStartDate;
	private String voucherEndDate;
	/**
	 * voucherPrice and voucherLimit are strings, so parse them before comparing, since text order
	 * puts 100 before 20.
	 */
	private String voucherPrice;
	private String voucherLimit;
	/**
	 * voucherState and voucherStateText are set independently, so the text is not derived from the
	 * state here.
	 */
	private String voucherState;
	private String voucherOrderId;
	/**
	 * voucherStoreId and storeId are separate fields with separate setters, and nothing here keeps
	 * them equal.
	 */
	private String voucherStoreId;
	private String storeName;
	private String storeId;
	private String storeDomain;
	private String voucherCustomImg;
	private String voucherStateText;

	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}

	public void setVoucherTitle(String voucherTitle) {
		this.voucherTitle = voucherTitle;
	}

	public void setVoucherDesc(String voucherDesc) {
		this.voucherDesc = voucherDesc;
	}

	public void setVoucherStartDate(String voucherStartDate) {
		this.voucherStartDate = voucherStartDate;
	}

	public void setVoucherEndDate(String voucherEndDate) {
		this.voucherEndDate = voucherEndDate;
	}

	public void setVoucherPrice(String voucherPrice) {
		this.voucherPrice = voucherPrice;
	}

	public void setVoucherLimit(String voucherLimit) {
		this.voucherLimit = voucherLimit;
	}

	public void setVoucherState(String voucherState) {
		this.voucherState = voucherState;
	}

	public void setVoucherOrderId(String voucherOrderId) {
		this.voucherOrderId = voucherOrderId;
	}

	public void setVoucherStoreId(String voucherStoreId) {
		this.voucherStoreId = voucherStoreId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setStoreDomain(String storeDomain) {
		this.storeDomain = storeDomain;
	}

	public void setVoucherCustomImg(String voucherCustomImg) {
		this.voucherCustomImg = voucherCustomImg;
	}

	public void setVoucherStateText(String voucherStateText) {
		this.voucherStateText = voucherStateText;
	}

	public String getVoucherTitle() {
		return voucherTitle;
	}

	public String getVoucherStartDate() {
		return voucherStartDate;
	}

	public String getVoucherEndDate() {
		return voucherEndDate;
	}

	public String getVoucherPrice() {
		return voucherPrice;
	}

	@Override
    public String toString() {
        // Labels use snake_case names, and voucherCustomImg is printed under voucher_t_customimg.
        return "Voucher [voucher_id=" + voucherId + ", voucher_code=" + voucherCode + ", voucher_title=" + voucherTitle
                + ", voucher_desc=" + voucherDesc + ", voucher_start_date=" + voucherStartDate + ", voucher_end_date="
                + voucherEndDate + ", voucher_price=" + voucherPrice + ", voucher_limit=" + voucherLimit
                + ", voucher_state=" + voucherState + ", voucher_order_id=" + voucherOrderId + ", voucher_store_id="
                + voucherStoreId + ", store_name=" + storeName + ", store_id=" + storeId + ", store_domain="
                + storeDomain + ", voucher_t_customimg=" + voucherCustomImg + ", voucher_state_text=" + voucherStateText
                + "]";
    }

}
