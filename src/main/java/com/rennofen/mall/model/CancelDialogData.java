/*
 * Carries the six values a two-button prompt dialog shows. It is Serializable, so a whole instance
 * can be put into an Intent extra or a Bundle.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

/** 提示框内容：图标、三行文字和左右两个按钮的文字 */
public class CancelDialogData implements Serializable {
	/**
	 * All six fields are set only by the constructor, and there are no setters, so a built
	 * instance never changes.
	 */
	private int imageRes;
	private String info;
	private String infoOne;
	private String infoTwo;
	private String leftText;
	private String rightText;

	/**
	 * imageRes is a drawable resource id.
	 */
	public CancelDialogData(int imageRes, String info, String infoOne, String infoTwo, String leftText, String rightText) {
		this.imageRes = imageRes;
		this.info = info;
		this.infoOne = infoOne;
		this.infoTwo = infoTwo;
		this.leftText = leftText;
		this.rightText = rightText;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getInfo() {
		return info;
	}

	public String getInfoOne() {
		return infoOne;
	}

	public String getInfoTwo() {
		return infoTwo;
	}

	public String getLeftText() {
		return leftText;
	}

	public String getRightText() {
		return rightText;
	}
}
