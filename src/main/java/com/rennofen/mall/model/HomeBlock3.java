/*
 * Holds a titled list of AdvItem for a home-page block; the list is kept by reference, and title
 * can be set but has no getter.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 首页元素3 */
public class HomeBlock3 implements Serializable {
	private String title;
	private ArrayList<AdvItem> items;

	public HomeBlock3() {
		super();
	}

	public ArrayList<AdvItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<AdvItem> items) {
		this.items = items;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Home3 [title=" + title + ", items=" + items + "]";
	}

}
