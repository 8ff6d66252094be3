/*
 * Holds one navigation entry of four strings (title, navigationImage, data and type), where type
 * can be set but has no getter.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

/** 导航 */
public class NavigationItem implements Serializable {
	private String title;
	private String navigationImage;
	private String data;
	private String type;

	public NavigationItem() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNavigationImage() {
		return navigationImage;
	}

	public void setNavigationImage(String navigation_image) {
		this.navigationImage = navigation_image;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Prints all four fields, including type, which no getter returns, e.g. Navigation
	 * [title=Home, navigationImage=null, data=1, type=2].
	 */
	@Override
	public String toString() {
		return "Navigation [title=" + title + ", navigationImage=" + navigationImage + ", data=" + data + ", type=" + type + "]";
	}

}
