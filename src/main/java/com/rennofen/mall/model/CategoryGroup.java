/*
 * Groups SpecGroup items under a code and a display name. code has a setter but no getter, so
 * readers use only name and items, and the items list is stored by reference.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryGroup implements Serializable {
	private String code;
	private String name;
	private ArrayList<SpecGroup> items;

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setItems(ArrayList<SpecGroup> items) {
		this.items = items;
	}

	public ArrayList<SpecGroup> getItems() {
		return items;
	}

	public void setName(String name) {
		this.name = name;
	}
}
