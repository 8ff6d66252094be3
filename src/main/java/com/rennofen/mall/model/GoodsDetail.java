/*
 * Carries e-card details for goods: card number, id, serial, owner name and contact fields, state,
 * type, end day, use time, money, available amount, limits and a bound flag. Every field except
 * idcardBound is text, set one at a time from outside. No method checks or converts a value, or
 * relates one field to another. There is no toString, so logging an instance prints only the class
 * name and hash code.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * Most fields are write-only from outside. Only ecardInfo, availableEcAmount, ecardEndDay,
 * ecardMoney, ecardNo, ecardUseTime, saleDay, typeEcardLimit and idcardBound can be read back.
 */
public class GoodsDetail implements Serializable {

	private String ecardIdcard;
	private String ecardNo;
	/**
	 * availableEcAmount and ecardMoney are kept separately, with no cap or link between them. For
	 * example, ecardMoney "50" and availableEcAmount "80" are both stored as given.
	 */
	private String availableEcAmount;
	/**
	 * Both ecardNo and ecardMobile are kept; only ecardNo has a getter.
	 */
	private String ecardMobile;
	private String ecardEmail;
	private String ecardId;
	/**
	 * Kept as the text given, with no date parsing, so comparing it with the current day needs a
	 * parse in whatever format the caller receives.
	 */
	private String ecardEndDay;
	private String ecardQq;
	private String ecardSend;
	private String ecardSn;
	private String ecardState;
	private String ecardStationId;
	private String ecardTruename;
	private String ecardTtId;
	private String ecardType;
	private String ecardUseTime;
	private String memberId;
	/**
	 * saleDay, ecardUseTime, typeEcardLimit and memberId are text, so comparing them as strings
	 * ranks "9" above "10". Parse them before comparing or computing.
	 */
	private String saleDay;
	private String typeEcardLimit;
	private String ecardMoney;
	private String typeEcardMoney;
	private String typeId;
	/**
	 * Free text stored as given and not built from other fields, so changing ecardMoney leaves it
	 * unchanged.
	 */
	private String ecardInfo;
	/**
	 * Defaults to false until setIdcardBound is called.
	 */
	private boolean idcardBound;

	public void setEcardInfo(String ecardInfo) {
		this.ecardInfo = ecardInfo;
	}

	/**
	 * Plain setter; nothing derives the flag from ecardIdcard, so calling setEcardIdcard alone
	 * leaves isIdcardBound false.
	 */
	public void setIdcardBound(boolean idcardBound) {
		this.idcardBound = idcardBound;
	}

	public boolean isIdcardBound() {
		return idcardBound;
	}

	public String getEcardInfo() {
		return ecardInfo;
	}

	public void setAvailableEcAmount(String availableEcAmount) {
		this.availableEcAmount = availableEcAmount;
	}

	public String getAvailableEcAmount() {
		return availableEcAmount;
	}

	public void setEcardEmail(String ecardEmail) {
		this.ecardEmail = ecardEmail;
	}

	public String getEcardEndDay() {
		return ecardEndDay;
	}

	public void setEcardEndDay(String ecardEndDay) {
		this.ecardEndDay = ecardEndDay;
	}

	public String getEcardMoney() {
		return ecardMoney;
	}

	public void setEcardId(String ecardId) {
		this.ecardId = ecardId;
	}

	public String getEcardNo() {
		return ecardNo;
	}

	public void setEcardIdcard(String ecardIdcard) {
		this.ecardIdcard = ecardIdcard;
	}

	public String getEcardUseTime() {
		return ecardUseTime;
	}

	public void setEcardMobile(String ecardMobile) {
		this.ecardMobile = ecardMobile;
	}

	public String getSaleDay() {
		return saleDay;
	}

	public void setEcardMoney(String ecardMoney) {
		this.ecardMoney = ecardMoney;
	}

	public String getTypeEcardLimit() {
		return typeEcardLimit;
	}

	public void setEcardNo(String ecardNo) {
		this.ecardNo = ecardNo;
	}

	public void setEcardQq(String ecardQq) {
		this.ecardQq = ecardQq;
	}

	public void setEcardSend(String ecardSend) {
		this.ecardSend = ecardSend;
	}

	public void setEcardSn(String ecardSn) {
		this.ecardSn = ecardSn;
	}

	public void setEcardState(String ecardState) {
		this.ecardState = ecardState;
	}

	public void setEcardStationId(String ecardStationId) {
		this.ecardStationId = ecardStationId;
	}

	public void setEcardTruename(String ecardTruename) {
		this.ecardTruename = ecardTruename;
	}

	public void setEcardTtId(String ecardTtId) {
		this.ecardTtId = ecardTtId;
	}

	public void setEcardType(String ecardType) {
		this.ecardType = ecardType;
	}

	public void setEcardUseTime(String ecardUseTime) {
		this.ecardUseTime = ecardUseTime;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setSaleDay(String saleDay) {
		this.saleDay = saleDay;
	}

	public void setTypeEcardLimit(String typeEcardLimit) {
		this.typeEcardLimit = typeEcardLimit;
	}

	public void setTypeEcardMoney(String typeEcardMoney) {
		this.typeEcardMoney = typeEcardMoney;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

}
