/*
 * Holds one home-page block of five strings (title, subtitle, image, type and data), with a
 * chainable subtitle setter and void setters for the rest.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

/** 首页元素1 */
public class HomeBlock1 implements Serializable {
	private String title;
	private String image;
	private String subtitle;
	private String type;
	private String data;

	public HomeBlock1() {
		super();
	}

	/**
	 * Returns this, so it can follow construction directly, e.g. new HomeBlock1().setSubtitle(s).
	 */
	public HomeBlock1 setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Leaves subtitle out of the printed text.
	 */
	@Override
	public String toString() {
		return "Home1 [title=" + title + ", image=" + image + ", type=" + type + ", data=" + data + "]";
	}

}
