/*
 * Gathers what an order confirmation works with: the receiver Address, the ConfirmStore list,
 * point, pre-deposit and e-card amounts, cash amount, balance, grand total, invoice and delivery
 * text, and VAT and freight hash strings. Amounts are doubles and carry binary rounding; for
 * example, 0.1 + 0.2 gives 0.30000000000000004. Round money values before showing or comparing
 * them.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfirmOrder implements Serializable {
	/**
	 * Stored as the given reference; getReceiver returns it unchanged, and it is null until
	 * setReceiver is called.
	 */
	private Address receiver;
	/**
	 * Keeps the caller's list itself, so edits through it or through getStores show in both; null
	 * until setStores is called.
	 */
	private ArrayList<ConfirmStore> stores;
	private double availablePoints;
	/**
	 * No member computes availableUseEcMoney or grandTotal from the other amounts. Each holds only
	 * what its setter last stored, and 0.0 before that.
	 */
	private double availableUseEcMoney;
	private double satisfyCondition;
	private double availablePredeposit;
	private double totalPrice;
	private double availableEcMoney;
	private double memberPoints;
	private double cashAmount; // 现金金额
	private String invoice;
	private String deliveryTime;
	private String vatHash;
	private double balance;
	private String orderId;
	private String isGroupbuy;
	private double grandTotal;
	/**
	 * ecardState and ecardMoney have setters but no getters in this class.
	 */
	private String ecardState;
	private String idcard;
	private String freightHash;
	private double ecardMoney;

	public double getGrandTotal() {
		return grandTotal;
	}

	/**
	 * Returns this so it can be chained, as can setSatisfyCondition and setBalance; the other
	 * setters return nothing.
	 */
	public ConfirmOrder setGrandTotal(double grandTotal) {
		this.grandTotal = grandTotal;
		return this;
	}

	public void setIsGroupbuy(String isGroupbuy) {
		this.isGroupbuy = isGroupbuy;
	}

	public void setStores(ArrayList<ConfirmStore> stores) {
		this.stores = stores;
	}

	public void setReceiver(Address receiver) {
		this.receiver = receiver;
	}

	public double getSatisfyCondition() {
		return satisfyCondition;
	}

	public ConfirmOrder setSatisfyCondition(double satisfyCondition) {
		this.satisfyCondition = satisfyCondition;
		return this;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public double getBalance() {
		return balance;
	}

	public ConfirmOrder setBalance(double balance) {
		this.balance = balance;
		return this;
	}

	public void setVatHash(String vatHash) {
		this.vatHash = vatHash;
	}

	/**
	 * Read under its own name here, while ConfirmGood exposes its isGroupbuy field through
	 * getEcardFlag.
	 */
	public String getIsGroupbuy() {
		return isGroupbuy;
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
	 * totalPrice, memberPoints and invoice have setters but no getters in this class.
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

	public void setAvailablePoints(double availablePoints) {
		this.availablePoints = availablePoints;
	}

	public String getVatHash() {
		return vatHash;
	}

	public void setAvailablePredeposit(double availablePredeposit) {
		this.availablePredeposit = availablePredeposit;
	}

	public double getAvailablePoints() {
		return availablePoints;
	}

	public void setAvailableUseEcMoney(double availableUseEcMoney) {
		this.availableUseEcMoney = availableUseEcMoney;
	}

	public double getAvailablePredeposit() {
		return availablePredeposit;
	}

	public void setAvailableEcMoney(double availableEcMoney) {
		this.availableEcMoney = availableEcMoney;
	}

	public double getAvailableUseEcMoney() {
		return availableUseEcMoney;
	}

	public void setMemberPoints(double memberPoints) {
		this.memberPoints = memberPoints;
	}

	public double getAvailableEcMoney() {
		return availableEcMoney;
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

	/**
	 * idcard has no getIdcard; getOnecardBound is its only reader.
	 */
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	/**
	 * The bound one-card number that setIdcard stored; "0" when none is bound.
	 */
	public String getOnecardBound() {
		return idcard;
	}

	/**
	 * Freight and VAT hashes are kept as opaque text; nothing here parses or checks them.
	 */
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
