/*
 * Holds the detail of one order: identifiers, times, the store name, a nested Address and
 * BeautyVoucher, several amount strings, and boolean flags. Amounts and times are kept as strings
 * exactly as set, so callers must parse them before doing arithmetic or comparing dates. The
 * nested objects are stored by reference, so changes made later to the Address that was passed in
 * also show through getAddress. Several fields can only be written here, and toString prints only
 * six fields.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class OrderInfo2 implements Serializable {
	private String idcard;
	/**
	 * groupbuy is read through isGroupbuy and printed as is_groupbuy.
	 */
	private boolean groupbuy;
	private String orderSn;
	private String orderAmount;
	private String paySn;
	/**
	 * storeQq and paySn are set and printed by toString, but neither has a getter here.
	 */
	private String storeQq;
	/**
	 * beautyVoucher is null until setBeautyVoucher runs, and getBeautyVoucher then returns null.
	 */
	private BeautyVoucher beautyVoucher;
	/**
	 * address is null until setAddress runs.
	 */
	private Address address;
	private String orderId;
	private String finishedTime;
	/**
	 * Booleans default to false until set. In this block only evaluationAllowed, ifReceive and
	 * ifDeliver can be read back; insured, ifRefundCancel and exchangeable are write-only here.
	 */
	private boolean insured;// 保险
	private boolean evaluationAllowed;
	private boolean ifRefundCancel;
	private boolean exchangeable;// 换货
	private boolean ifReceive;
	private boolean ifDeliver;
	private String giftMessage;// 礼品/补充留言
	private String shippingTime;
	private String addTime;
	private String storeName;
	/**
	 * These amount strings are independent fields. Nothing here sums them or checks them against
	 * orderAmount.
	 */
	private String alipayAmount;
	private String wechatAmount;
	private String onecardAmount;
	private String shippingFee;
	/**
	 * ecardAmount and couponAmount are strings like orderAmount. None is validated here, so empty or
	 * non-numeric text passes through unchanged.
	 */
	private String ecardAmount;
	/**
	 * couponAmount has a setter but no getter in this class.
	 */
	private String couponAmount;// 优惠券抵扣金额
	private String paymentTime;
	private String pdAmount;
	private String scoreAmount;
	/**
	 * discountAmount is a plain string, and no allowed values are enforced here.
	 */
	private String discountAmount;
	/**
	 * rcbAmount, shippingCode, ifCancel and ifLock can only be written in this class, and toString
	 * leaves them out.
	 */
	private String rcbAmount;
	private String shippingCode;
	private boolean ifCancel;
	private boolean ifLock;

	public String getOrderId() {
		return orderId;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public void setBeautyVoucher(BeautyVoucher beautyVoucher) {
		this.beautyVoucher = beautyVoucher;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setEvaluationAllowed(boolean evaluationAllowed) {
		this.evaluationAllowed = evaluationAllowed;
	}

	public void setFinishedTime(String finishedTime) {
		this.finishedTime = finishedTime;
	}

	public void setIfRefundCancel(boolean ifRefundCancel) {
		this.ifRefundCancel = ifRefundCancel;
	}

	public boolean isEvaluationAllowed() {
		return evaluationAllowed;
	}

	public String getFinishedTime() {
		return finishedTime;
	}

	/**
	 * giftMessage is write-only in this class: no getter reads it and toString omits it.
	 */
	public void setGiftMessage(String giftMessage) {
		this.giftMessage = giftMessage;
	}

	public void setIfDeliver(boolean ifDeliver) {
		this.ifDeliver = ifDeliver;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setExchangeable(boolean exchangeable) {
		this.exchangeable = exchangeable;
	}

	public String getScoreAmount() {
		return scoreAmount;
	}

	public void setScoreAmount(String scoreAmount) {
		this.scoreAmount = scoreAmount;
	}

	public void setIfReceive(boolean ifReceive) {
		this.ifReceive = ifReceive;
	}

	public String getAlipayAmount() {
		return alipayAmount;
	}

	public void setAlipayAmount(String alipayAmount) {
		this.alipayAmount = alipayAmount;
	}

	public void setInsured(boolean insured) {
		this.insured = insured;
	}

	public String getWechatAmount() {
		return wechatAmount;
	}

	public void setWechatAmount(String wechatAmount) {
		this.wechatAmount = wechatAmount;
	}

	public void setGroupbuy(boolean groupbuy) {
		this.groupbuy = groupbuy;
	}

	public String getOnecardAmount() {
		return onecardAmount;
	}

	public void setOnecardAmount(String onecardAmount) {
		this.onecardAmount = onecardAmount;
	}

	public String getPdAmount() {
		return pdAmount;
	}

	public void setPdAmount(String pdAmount) {
		this.pdAmount = pdAmount;
	}

	public String getEcardAmount() {
		return ecardAmount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setEcardAmount(String ecardAmount) {
		this.ecardAmount = ecardAmount;
	}

	public String getShippingFee() {
		return shippingFee;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public void setShippingFee(String shippingFee) {
		this.shippingFee = shippingFee;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	public boolean isIfDeliver() {
		return ifDeliver;
	}

	public void setShippingTime(String shippingTime) {
		this.shippingTime = shippingTime;
	}

	public boolean isIfReceive() {
		return ifReceive;
	}

	public BeautyVoucher getBeautyVoucher() {
		return beautyVoucher;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getShippingTime() {
		return shippingTime;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public Address getAddress() {
		return address;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setPaySn(String paySn) {
		this.paySn = paySn;
	}

	public boolean isGroupbuy() {
		return groupbuy;
	}

	public void setStoreQq(String storeQq) {
		this.storeQq = storeQq;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	@Override
	public String toString() {
		// The label OrderXq differs from the class name, and pay_amount shows orderAmount. Only
		// idcard, groupbuy, orderSn, orderAmount, paySn and storeQq are printed, and idcard
		// appears in full.
		return "OrderXq [idcard=" + idcard + ", is_groupbuy=" + groupbuy + ", order_sn=" + orderSn + ", pay_amount="
				+ orderAmount + ", pay_sn=" + paySn + ", store_qq=" + storeQq + "]";
	}

	public void setRcbAmount(String rcbAmount) {
		this.rcbAmount = rcbAmount;
	}

	public void setShippingCode(String shippingCode) {
		this.shippingCode = shippingCode;
	}

	public void setIfCancel(boolean ifCancel) {
		this.ifCancel = ifCancel;
	}

	public void setIfLock(boolean ifLock) {
		this.ifLock = ifLock;
	}

}
