package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Amounts are double, so binary rounding applies: 0.1 + 0.2 gives 0.30000000000000004. Totals
 * should be rounded before display or equality checks.
 */
public class ConfirmOrder implements Serializable {
	private Address receiver;
	private ArrayList<ConfirmStore> stores;
	private double freight; // 总运费
	/**
	 * No member computes payAmount or grandTotal from the other amounts. Each holds only what its
	 * setter last stored, and 0.0 before that.
	 */
	private double payAmount; // 实付金额
	private double goodsTotal; // 商品总金额
	private double discount; // 优惠
	private double totalPrice;
	private double couponPrice; // 优惠券金额
	private double pointsAmount; // 积分金额
	private double cashAmount; // 现金金额
	private String invoice;
	private String deliveryTime;
	private String remark;
	private double tax;
	private String orderId;
	private String payMethod;
	private double grandTotal;
	private String ecardState;
	private String idcard;
	private String freightHash;
	private double ecardMoney;

	public double getGrandTotal() {
		return grandTotal;
	}

	/**
	 * Returns this so it can be chained, as can setGoodsTotal and setTax; the other setters return
	 * nothing.
	 */
	public ConfirmOrder setGrandTotal(double grandTotal) {
		this.grandTotal = grandTotal;
		return this;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public void setStores(ArrayList<ConfirmStore> stores) {
		this.stores = stores;
	}

	public void setReceiver(Address receiver) {
		this.receiver = receiver;
	}

	public double getGoodsTotal() {
		return goodsTotal;
	}

	public ConfirmOrder setGoodsTotal(double goodsTotal) {
		this.goodsTotal = goodsTotal;
		return this;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public double getTax() {
		return tax;
	}

	public ConfirmOrder setTax(double tax) {
		this.tax = tax;
		return this;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setCashAmount(double cashAmount) {
		this.cashAmount = cashAmount;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public double getCashAmount() {
		return cashAmount;
	}

	/**
	 * totalPrice, pointsAmount and invoice have setters but no getters in this class.
	 */
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public String getRemark() {
		return remark;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getFreight() {
		return freight;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public double getDiscount() {
		return discount;
	}

	public void setCouponPrice(double couponPrice) {
		this.couponPrice = couponPrice;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPointsAmount(double pointsAmount) {
		this.pointsAmount = pointsAmount;
	}

	public double getCouponPrice() {
		return couponPrice;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public Address getReceiver() {
		return receiver;
	}

	public ArrayList<ConfirmStore> getStores() {
		return stores;
	}

	public void setEcardState(String ecardState) {
		this.ecardState = ecardState;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	/**
	 * The bound one-card number that setIdcard stored; "0" when none is bound.
	 */
	public String getOnecardBound() {
		return idcard;
	}

	public void setFreightHash(String freightHash) {
		this.freightHash = freightHash;
	}

	public String getFreightHash() {
		return freightHash;
	}

	public void setEcardMoney(double ecardMoney) {
		this.ecardMoney = ecardMoney;
	}
}
