/*
 * Reports the outcome of a finished payment: the pay serial number, a flag and a BeautyVoucher for
 * a granted voucher, and the satisfyCondition and leftAmount figures as doubles. voucher stays
 * null until setVoucher is called, and the doubles read 0.0 until set.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class PayOverResult implements Serializable {
	 private String paySn ;
	 private double satisfyCondition ;
	 /**
	  * ifGetVoucher is a separate flag, and nothing here keeps it consistent with whether voucher
	  * is null.
	  */
	 private boolean ifGetVoucher ;
	 private double leftAmount ;
	 private BeautyVoucher voucher ;
	public String getPaySn() {
		return paySn;
	}
	public void setSatisfyCondition(double satisfyCondition) {
		this.satisfyCondition = satisfyCondition;
	}
	public void setVoucher(BeautyVoucher voucher) {
		this.voucher = voucher;
	}
	public void setPaySn(String paySn) {
		this.paySn = paySn;
	}
	public void setIfGetVoucher(boolean ifGetVoucher) {
		this.ifGetVoucher = ifGetVoucher;
	}
	public BeautyVoucher getVoucher() {
		return voucher;
	}
	public void setLeftAmount(double leftAmount) {
		this.leftAmount = leftAmount;
	}
	public double getSatisfyCondition() {
		return satisfyCondition;
	}
	public boolean isIfGetVoucher() {
		return ifGetVoucher;
	}
	public double getLeftAmount() {
		return leftAmount;
	}
	 
	/**
	 * voucher prints as null when none was granted. paySn is not printed.
	 */
	@Override
	public String toString() {
		return "PayOverResult [voucher=" + voucher + ", satisfyCondition=" + satisfyCondition
				+ ", ifGetVoucher=" + ifGetVoucher + ", leftAmount=" + leftAmount + "]";
	}
	 
}
