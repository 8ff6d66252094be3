/*
 * Holds a list of HomeCard entries, stored and returned as the same list object.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.List;

public class ItemList implements Serializable {
	private List<HomeCard> items;

	public List<HomeCard> getItems() {
		return items;
	}

	public void setItems(List<HomeCard> items) {
		this.items = items;
	}

}
