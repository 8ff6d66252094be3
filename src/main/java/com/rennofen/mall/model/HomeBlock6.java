/*
 * Holds one home-page block of a square slot and four numbered rectangle slots plus a title, with
 * each slot given by an image, a type and a data string. Unlike HomeBlock5, every field here,
 * title included, has both a getter and a setter, and the pairs are grouped slot by slot. toString
 * reports all sixteen fields in declaration order.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

/** 首页元素6 */
public class HomeBlock6 implements Serializable {
	/**
	 * The only field outside a slot; like the rest, it is null until setTitle runs.
	 */
	private String title;
	/**
	 * Square slot: image, type and data are set independently, so a caller may fill the image and
	 * leave type and data null.
	 */
	private String squareImage;
	private String squareType;
	private String squareData;
	/**
	 * Rectangle slots 1 to 4 follow the same image, type and data pattern; there is no array, so a
	 * slot cannot be reached by index and each has its own named accessors.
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

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; adding or
	 * renaming any of the sixteen fields changes it, and older serialized copies then fail to
	 * deserialize.
	 */
	public HomeBlock6() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSquareImage() {
		return squareImage;
	}

	public void setSquareImage(String square_image) {
		this.squareImage = square_image;
	}

	public String getSquareType() {
		return squareType;
	}

	public void setSquareType(String square_type) {
		this.squareType = square_type;
	}

	public String getSquareData() {
		return squareData;
	}

	public void setSquareData(String square_data) {
		this.squareData = square_data;
	}

	public String getRectangle1Image() {
		return rectangle1Image;
	}

	public void setRectangle1Image(String rectangle1_image) {
		this.rectangle1Image = rectangle1_image;
	}

	public String getRectangle1Type() {
		return rectangle1Type;
	}

	public void setRectangle1Type(String rectangle1_type) {
		this.rectangle1Type = rectangle1_type;
	}

	public String getRectangle1Data() {
		return rectangle1Data;
	}

	public void setRectangle1Data(String rectangle1_data) {
		this.rectangle1Data = rectangle1_data;
	}

	public String getRectangle2Image() {
		return rectangle2Image;
	}

	public void setRectangle2Image(String rectangle2_image) {
		this.rectangle2Image = rectangle2_image;
	}

	public String getRectangle2Type() {
		return rectangle2Type;
	}

	public void setRectangle2Type(String rectangle2_type) {
		this.rectangle2Type = rectangle2_type;
	}

	public String getRectangle2Data() {
		return rectangle2Data;
	}

	public void setRectangle2Data(String rectangle2_data) {
		this.rectangle2Data = rectangle2_data;
	}

	public String getRectangle3Image() {
		return rectangle3Image;
	}

	public void setRectangle3Image(String rectangle3_image) {
		this.rectangle3Image = rectangle3_image;
	}

	public String getRectangle3Type() {
		return rectangle3Type;
	}

	public void setRectangle3Type(String rectangle3_type) {
		this.rectangle3Type = rectangle3_type;
	}

	public String getRectangle3Data() {
		return rectangle3Data;
	}

	public void setRectangle3Data(String rectangle3_data) {
		this.rectangle3Data = rectangle3_data;
	}

	public String getRectangle4Image() {
		return rectangle4Image;
	}

	public void setRectangle4Image(String rectangle4_image) {
		this.rectangle4Image = rectangle4_image;
	}

	public String getRectangle4Type() {
		return rectangle4Type;
	}

	public void setRectangle4Type(String rectangle4_type) {
		this.rectangle4Type = rectangle4_type;
	}

	public String getRectangle4Data() {
		return rectangle4Data;
	}

	public void setRectangle4Data(String rectangle4_data) {
		this.rectangle4Data = rectangle4_data;
	}

	/**
	 * E.g. with only title Deals and rectangle4_type 2 set, it prints Home6 [title=Deals,
	 * square_image=null, ..., rectangle4_type=2, rectangle4_data=null].
	 */
	@Override
	public String toString() {
		return "Home6 [title=" + title + ", square_image=" + squareImage + ", square_type=" + squareType + ", square_data=" + squareData + ", rectangle1_image="
				+ rectangle1Image + ", rectangle1_type=" + rectangle1Type + ", rectangle1_data=" + rectangle1Data + ", rectangle2_image=" + rectangle2Image
				+ ", rectangle2_type=" + rectangle2Type + ", rectangle2_data=" + rectangle2Data + ", rectangle3_image=" + rectangle3Image + ", rectangle3_type="
				+ rectangle3Type + ", rectangle3_data=" + rectangle3Data + ", rectangle4_image=" + rectangle4Image + ", rectangle4_type=" + rectangle4Type
				+ ", rectangle4_data=" + rectangle4Data + "]";
	}

}
