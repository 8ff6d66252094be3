/*
 * Carries one service voucher: its ids, the order and voucher serial numbers, the service it
 * covers, its state, an overdue date and a use time. Every field is a String, so dates and values
 * arrive as text, and no format or range is checked.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class BeautyVoucher implements Serializable {

	/**
	 * voucherId, ownerId, orderSn and serviceValue can be set but have no getter here, so other
	 * code sees them only through toString.
	 */
	private String voucherId;
	private String ownerId;
	private String orderSn;
	private String voucherSn;
	private String serviceId;
	private String serviceName;
	private String serviceValue;
	/**
	 * voucherState and overdueDate are text, so callers must parse them before comparing states or
	 * dates; a null means the setter was never called.
	 */
	private String voucherState;
	private String overdueDate;
	private String useTime ;
	
	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	public String getVoucherSn() {
		return voucherSn;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setVoucherSn(String voucherSn) {
		this.voucherSn = voucherSn;
	}

	public String getVoucherState() {
		return voucherState;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getOverdueDate() {
		return overdueDate;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServiceValue(String serviceValue) {
		this.serviceValue = serviceValue;
	}

	public void setVoucherState(String voucherState) {
		this.voucherState = voucherState;
	}

	public void setOverdueDate(String overdueDate) {
		this.overdueDate = overdueDate;
	}

	/**
	 * useTime is the only field this output leaves out.
	 */
	@Override
	public String toString() {
		return "BeautyVoucher [voucherId=" + voucherId + ", ownerId=" + ownerId + ", orderSn=" + orderSn
				+ ", voucherSn=" + voucherSn + ", serviceId=" + serviceId + ", serviceName=" + serviceName
				+ ", serviceValue=" + serviceValue + ", voucherState=" + voucherState + ", overdueDate=" + overdueDate
				+ "]";
	}

}
