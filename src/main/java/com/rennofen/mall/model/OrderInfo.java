/*
 * Describes one order: its ids and store, money amounts, receiver and invoice details, times,
 * status text, boolean flags and the list of OrderGoods lines. Amounts and times are strings and
 * the flags are booleans, each set one at a time, with nothing derived or checked. Getters exist
 * only for the ids, the store, goodsAmount, orderAmount, shippingFee, status, stateDesc,
 * lockState, addTime, the goods list, and the cancelAllowed and ifDeliver flags. toString prints a
 * summary that nests each line's own toString.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable {
	private String addTime;
	/**
	 * Kept by reference: setOrderGoods stores the caller's list and getOrderGoods returns that
	 * same list, so adding a line through either changes this order.
	 */
	private ArrayList<OrderGoods> orderGoods;
	private String orderId;
	private String orderSn;
	private String storeId;
	private String storeName;
	/**
	 * goodsAmount, orderAmount, shippingFee and payPrice are independent strings, and nothing
	 * computes one from another; e.g. 20.00 of goods plus 5.00 shipping is never turned into a
	 * 25.00 order amount here.
	 */
	private String goodsAmount;
	private String orderAmount;
	private String shippingFee;
	private String stateDesc;
	private String orderStatus;
	private String orderNote;
	private String refundStatus;
	private String orderPayTime;
	/**
	 * Every boolean defaults to false, so isCancelAllowed and isIfDeliver both return false on a
	 * fresh order until their setters run.
	 */
	private boolean cancelAllowed;
	private boolean ifCancel;
	private boolean ifPay;
	private boolean ifLock;
	/**
	 * A string stored beside the boolean ifLock; the two are set separately and never compared.
	 */
	private String lockState;
	private boolean ifDeliver;
	private String payPrice;
	private String receiverName;
	private String receiverPhone;
	private String receiverAddress;
	private String invoiceTitle;
	private String remark;
	private String createTime;
	private String orderRemark;
	private String finishedTime;
	private String discountAmount;
	/**
	 * The payment split fields pdAmount, onecardAmount, scoreAmount, ecardAmount, alipayAmount and
	 * wechatAmount are separate strings, and no method sums them or checks them against
	 * orderAmount.
	 */
	private String pdAmount;
	private String onecardAmount;
	private String scoreAmount;
	private String ecardAmount;
	private String alipayAmount;
	private String wechatAmount;
	private boolean ifRefundCancel;
	private boolean ifReceive;
	private String evaluationState;

	public String getLockState() {
		return lockState;
	}

	public void setLockState(String lockState) {
		this.lockState = lockState;
	}

	public OrderInfo() {
		super();
	}

	public void setOrderGoods(ArrayList<OrderGoods> orderGoods) {
		this.orderGoods = orderGoods;
	}

	public void setIfCancel(boolean ifCancel) {
		this.ifCancel = ifCancel;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCancelAllowed(boolean cancelAllowed) {
		this.cancelAllowed = cancelAllowed;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}

	public void setIfPay(boolean ifPay) {
		this.ifPay = ifPay;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}

	public void setIfLock(boolean ifLock) {
		this.ifLock = ifLock;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public void setIfDeliver(boolean ifDeliver) {
		this.ifDeliver = ifDeliver;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public String getGoodsAmount() {
		return goodsAmount;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getShippingFee() {
		return shippingFee;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStateDesc() {
		return stateDesc;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * Boolean getters use the is prefix, e.g. isCancelAllowed for cancelAllowed.
	 */
	public boolean isCancelAllowed() {
		return cancelAllowed;
	}

	public void setOrderPayTime(String orderPayTime) {
		this.orderPayTime = orderPayTime;
	}

	public boolean isIfDeliver() {
		return ifDeliver;
	}

	public ArrayList<OrderGoods> getOrderGoods() {
		return orderGoods;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setGoodsAmount(String goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setShippingFee(String shippingFee) {
		this.shippingFee = shippingFee;
	}

	public void setStateDesc(String stateDesc) {
		this.stateDesc = stateDesc;
	}

	/**
	 * Shows ids, store name, amounts, state text, the ifPay, ifLock and ifDeliver flags and then
	 * the goods list, e.g. Order [order_id=5, ..., if_deliver=false, order_goods=[OrderGood
	 * [...]]]; a null list prints as null.
	 */
	@Override
	public String toString() {
		return "Order [order_id=" + orderId + ", order_sn=" + orderSn + ", store_name=" + storeName + ", goods_amount=" + goodsAmount + ", order_amount="
				+ orderAmount + ", shipping_fee=" + shippingFee + ", state_desc=" + stateDesc + ", payment_name=" + ifPay + ", if_lock=" + ifLock
				+ ", if_deliver=" + ifDeliver + ", order_goods=" + orderGoods + "]";
	}

	/**
	 * The fields set from here down, finishedTime through evaluationState, are left out of
	 * toString.
	 */
	public void setFinishedTime(String finishedTime) {
		this.finishedTime = finishedTime;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setPdAmount(String pdAmount) {
		this.pdAmount = pdAmount;
	}

	public void setOnecardAmount(String onecardAmount) {
		this.onecardAmount = onecardAmount;
	}

	public void setScoreAmount(String scoreAmount) {
		this.scoreAmount = scoreAmount;
	}

	public void setEcardAmount(String ecardAmount) {
		this.ecardAmount = ecardAmount;
	}

	public void setAlipayAmount(String alipayAmount) {
		this.alipayAmount = alipayAmount;
	}

	public void setWechatAmount(String wechatAmount) {
		this.wechatAmount = wechatAmount;
	}

	public void setIfRefundCancel(boolean ifRefundCancel) {
		this.ifRefundCancel = ifRefundCancel;
	}

	public void setIfReceive(boolean ifReceive) {
		this.ifReceive = ifReceive;
	}

	public void setEvaluationState(String evaluationState) {
		this.evaluationState = evaluationState;
	}

}
