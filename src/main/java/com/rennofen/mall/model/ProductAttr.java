/*
 * Describes one product specification as id, name, value, unit and remark strings. specId can only
 * be set here, while the other four have getters for display.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class ProductAttr implements Serializable {

	private String specId;// 规格id
	private String specName;//规格名
	/**
	 * None of these fields is checked, so an empty unit or remark stays empty.
	 */
	private String specValue;//规格值
	private String specUnit;//规格单位
	private String specRemark;//规格情况

	public String getSpecName() {
		return specName;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getSpecValue() {
		return specValue;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getSpecUnit() {
		return specUnit;
	}

	public void setSpecValue(String specValue) {
		this.specValue = specValue;
	}

	public String getSpecRemark() {
		return specRemark;
	}

	public void setSpecUnit(String specUnit) {
		this.specUnit = specUnit;
	}

	public void setSpecRemark(String specRemark) {
		this.specRemark = specRemark;
	}

}
