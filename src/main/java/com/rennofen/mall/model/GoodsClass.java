/*
 * Holds one goods category: id, name, type id and name, parent id, commission rate, sort value,
 * virtual and hide flags, title, keywords, description, an image, text and an icon URL, all as
 * text. Only iconUrl, gcId, gcName, image and text can be read back; the rest are set and seen
 * only through toString.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class GoodsClass implements Serializable {
	private String gcId;
	private String gcName; //类型名称
	private String typeId;
	private String typeName;
	private String gcParentId;
	private String commisRate;
	/**
	 * gcSort and commisRate are text, so sorting by gcSort as a string puts "10" before "9"; parse
	 * to a number for ordering or rate math.
	 */
	private String gcSort;
	private String gcVirtual;
	private String gcTitle;
	private String gcKeywords;
	private String gcDescription;
	private String hide;
	private String image;
	private String text;
	private String iconUrl;

	
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getGcId() {
		return gcId;
	}

	public void setGcId(String gcId) {
		this.gcId = gcId;
	}

	public String getGcName() {
		return gcName;
	}

	public void setGcName(String gcName) {
		this.gcName = gcName;
	}

	public String getImage() {
		return image;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getText() {
		return text;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setGcParentId(String gcParentId) {
		this.gcParentId = gcParentId;
	}

	public void setCommisRate(String commisRate) {
		this.commisRate = commisRate;
	}

	public void setGcSort(String gcSort) {
		this.gcSort = gcSort;
	}

	public void setGcVirtual(String gcVirtual) {
		this.gcVirtual = gcVirtual;
	}

	public void setGcTitle(String gcTitle) {
		this.gcTitle = gcTitle;
	}

	public void setGcKeywords(String gcKeywords) {
		this.gcKeywords = gcKeywords;
	}

	public void setGcDescription(String gcDescription) {
		this.gcDescription = gcDescription;
	}

	public void setHide(String hide) {
		this.hide = hide;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The label reads ClassList, not GoodsClass, and iconUrl is left out.
	 */
	@Override
	public String toString() {
		return "ClassList [gc_id=" + gcId + ", gc_name=" + gcName
				+ ", type_id=" + typeId + ", type_name=" + typeName
				+ ", gc_parent_id=" + gcParentId + ", commis_rate=" + commisRate
				+ ", gc_sort=" + gcSort + ", gc_virtual=" + gcVirtual
				+ ", gc_title=" + gcTitle + ", gc_keywords=" + gcKeywords
				+ ", gc_description=" + gcDescription + ", hide=" + hide
				+ ", image=" + image + ", text=" + text + "]";
	}

}
