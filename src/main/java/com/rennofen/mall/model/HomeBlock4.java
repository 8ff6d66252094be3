/*
 * Holds one home-page block with two rectangle slots followed by a square slot, plus a title, with
 * each slot given by an image, a type and a data string. The fields match HomeBlock2's but are
 * declared, and printed by toString, with the rectangles before the square. Every slot field has a
 * getter and a setter, while title can only be set.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

/** 首页元素4 */
public class HomeBlock4 implements Serializable {
	private String title;
	/**
	 * Each slot stores its image, type and data separately; any part never set stays null.
	 */
	private String rectangle1Image;
	private String rectangle1Type;
	private String rectangle1Data;
	private String rectangle2Image;
	private String rectangle2Type;
	private String rectangle2Data;
	private String squareImage;
	private String squareType;
	private String squareData;

	/**
	 * All ten fields start null.
	 */
	public HomeBlock4() {
		super();
	}

	public String getRectangle1Image() {
		return rectangle1Image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRectangle1Type() {
		return rectangle1Type;
	}

	public void setRectangle1Image(String rectangle1_image) {
		this.rectangle1Image = rectangle1_image;
	}

	public String getRectangle1Data() {
		return rectangle1Data;
	}

	public void setRectangle1Type(String rectangle1_type) {
		this.rectangle1Type = rectangle1_type;
	}

	public String getRectangle2Image() {
		return rectangle2Image;
	}

	public void setRectangle1Data(String rectangle1_data) {
		this.rectangle1Data = rectangle1_data;
	}

	public String getRectangle2Type() {
		return rectangle2Type;
	}

	public void setRectangle2Image(String rectangle2_image) {
		this.rectangle2Image = rectangle2_image;
	}

	public String getRectangle2Data() {
		return rectangle2Data;
	}

	public void setRectangle2Type(String rectangle2_type) {
		this.rectangle2Type = rectangle2_type;
	}

	public String getSquareImage() {
		return squareImage;
	}

	public void setRectangle2Data(String rectangle2_data) {
		this.rectangle2Data = rectangle2_data;
	}

	public String getSquareType() {
		return squareType;
	}

	public void setSquareImage(String square_image) {
		this.squareImage = square_image;
	}

	public String getSquareData() {
		return squareData;
	}

	public void setSquareType(String square_type) {
		this.squareType = square_type;
	}

	public void setSquareData(String square_data) {
		this.squareData = square_data;
	}

	/**
	 * Prints fields in declaration order, e.g. Home4 [title=T, rectangle1_image=r1.png, ...,
	 * square_data=null] when the square's data was never set.
	 */
	@Override
	public String toString() {
		return "Home4 [title=" + title + ", rectangle1_image=" + rectangle1Image + ", rectangle1_type=" + rectangle1Type + ", rectangle1_data=" + rectangle1Data
				+ ", rectangle2_image=" + rectangle2Image + ", rectangle2_type=" + rectangle2Type + ", rectangle2_data=" + rectangle2Data + ", square_image="
				+ squareImage + ", square_type=" + squareType + ", square_data=" + squareData + "]";
	}

}
