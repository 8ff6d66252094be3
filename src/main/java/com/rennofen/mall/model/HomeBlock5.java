/*
 * Holds one home-page block of six numbered rectangle slots plus a title, with each slot carrying
 * an image, a type and a data string. Only setters and toString are declared, so the class itself
 * gives the values back only within toString's text. The slots are numbered 1 to 6 with no array
 * behind them, so a seventh slot would need three new fields, three setters and new toString text.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

/** 首页元素5 */
public class HomeBlock5 implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; adding or
	 * renaming a slot field changes it, and serialized copies of the earlier shape then fail to
	 * load.
	 */
	private String title;
	/**
	 * Slot fields come in image, type and data triples for rectangle1 through rectangle6; each
	 * triple is independent, and unset parts stay null.
	 */
	private String rectangle1Image;
	private String rectangle1Type;
	private String rectangle1Data;
	private String rectangle2Image;
	private String rectangle2Type;
	private String rectangle2Data;
	private String rectangle3Image;
	private String rectangle3Type;
	private String rectangle3Data;
	private String rectangle4Image;
	private String rectangle4Type;
	private String rectangle4Data;
	private String rectangle5Image;
	private String rectangle5Type;
	private String rectangle5Data;
	private String rectangle6Image;
	private String rectangle6Type;
	private String rectangle6Data;

	/**
	 * All nineteen fields start null.
	 */
	public HomeBlock5() {
		super();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRectangle1Image(String rectangle1_image) {
		this.rectangle1Image = rectangle1_image;
	}

	public void setRectangle1Type(String rectangle1_type) {
		this.rectangle1Type = rectangle1_type;
	}

	public void setRectangle1Data(String rectangle1_data) {
		this.rectangle1Data = rectangle1_data;
	}

	public void setRectangle2Image(String rectangle2_image) {
		this.rectangle2Image = rectangle2_image;
	}

	public void setRectangle2Type(String rectangle2_type) {
		this.rectangle2Type = rectangle2_type;
	}

	public void setRectangle2Data(String rectangle2_data) {
		this.rectangle2Data = rectangle2_data;
	}

	public void setRectangle3Image(String rectangle3_image) {
		this.rectangle3Image = rectangle3_image;
	}

	public void setRectangle3Type(String rectangle3_type) {
		this.rectangle3Type = rectangle3_type;
	}

	public void setRectangle3Data(String rectangle3_data) {
		this.rectangle3Data = rectangle3_data;
	}

	public void setRectangle4Image(String rectangle4_image) {
		this.rectangle4Image = rectangle4_image;
	}

	public void setRectangle4Type(String rectangle4_type) {
		this.rectangle4Type = rectangle4_type;
	}

	public void setRectangle4Data(String rectangle4_data) {
		this.rectangle4Data = rectangle4_data;
	}

	public void setRectangle5Image(String rectangle5_image) {
		this.rectangle5Image = rectangle5_image;
	}

	public void setRectangle5Type(String rectangle5_type) {
		this.rectangle5Type = rectangle5_type;
	}

	public void setRectangle5Data(String rectangle5_data) {
		this.rectangle5Data = rectangle5_data;
	}

	public void setRectangle6Image(String rectangle6_image) {
		this.rectangle6Image = rectangle6_image;
	}

	public void setRectangle6Type(String rectangle6_type) {
		this.rectangle6Type = rectangle6_type;
	}

	public void setRectangle6Data(String rectangle6_data) {
		this.rectangle6Data = rectangle6_data;
	}

	/**
	 * Builds one line listing all nineteen fields in slot order; with only rectangle3_image set to
	 * c.png it reads Home5 [title=null, rectangle1_image=null, ..., rectangle3_image=c.png, ...,
	 * rectangle6_data=null].
	 */
	@Override
	public String toString() {
		return "Home5 [title=" + title + ", rectangle1_image=" + rectangle1Image + ", rectangle1_type=" + rectangle1Type + ", rectangle1_data=" + rectangle1Data
				+ ", rectangle2_image=" + rectangle2Image + ", rectangle2_type=" + rectangle2Type + ", rectangle2_data=" + rectangle2Data + ", rectangle3_image="
				+ rectangle3Image + ", rectangle3_type=" + rectangle3Type + ", rectangle3_data=" + rectangle3Data + ", rectangle4_image=" + rectangle4Image
				+ ", rectangle4_type=" + rectangle4Type + ", rectangle4_data=" + rectangle4Data + ", rectangle5_image=" + rectangle5Image + ", rectangle5_type="
				+ rectangle5Type + ", rectangle5_data=" + rectangle5Data + ", rectangle6_image=" + rectangle6Image + ", rectangle6_type=" + rectangle6Type
				+ ", rectangle6_data=" + rectangle6Data + "]";
	}

}
