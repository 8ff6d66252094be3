/*
 * Wraps one ArrayList of NavigationItem that is stored and returned by reference, so getItems
 * returns null until setItems runs, and later edits by the caller show through.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 导航列表 */
public class NavigationList implements Serializable {
	private ArrayList<NavigationItem> items;

	public NavigationList() {
		super();
	}

	public ArrayList<NavigationItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<NavigationItem> items) {
		this.items = items;
	}

}
