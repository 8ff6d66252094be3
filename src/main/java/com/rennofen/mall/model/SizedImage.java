/*
 * Holds an image string with a title and type plus float width and height, which stay 0.0 until
 * setWidth and setHeight run; a ratio such as 300 / 150 = 2.0 is left to the caller, and with an
 * unset height, float division gives Infinity or NaN.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class SizedImage implements Serializable {
	private String title;
	private String image;
	private String type;
	private float width;
	private float height;

	public SizedImage() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setType(String type) {
		this.type = type;
	}

}
