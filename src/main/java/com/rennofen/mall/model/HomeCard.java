/*
 * Holds a card of three strings (title, image and data), each null until set; with no toString
 * declared, printing it gives Object's class name, an @ and a hex hash code.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class HomeCard implements Serializable {
	private String title;
	private String image;
	private String data;

	public HomeCard() {
		super();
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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
