/*
 * Holds one advertisement entry as plain strings (title, image, type, data and scale),
 * serializable and also usable wherever an AdvInfo is expected.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

/** 首页元素 广告 */
public class AdvItem implements Serializable, com.rennofen.mall.bean.AdvInfo {
	private String title;
	private String image;
	private String type;
	private String data;
	private String scale;

	public AdvItem() {
		super();
	}

	/**
	 * Returns this so it can be chained, e.g. new AdvItem().setTitle(t); the other setters return
	 * void.
	 */
	public AdvItem setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getTitle() {
		return title;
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
	 * Prints only image, type and data, with null shown as null, e.g. AdvList [image=a.png,
	 * type=1, data=null].
	 */
	@Override
	public String toString() {
		return "AdvList [image=" + image + ", type=" + type + ", data=" + data + "]";
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

}
