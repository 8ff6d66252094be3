/*
 * Holds a named group with an id and a list of SpecItem entries. setItems keeps the caller's list,
 * and getItems returns that same list, which is null until set.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecGroup implements Serializable {
	private String id;
	private String name;
	private ArrayList<SpecItem> items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItems(ArrayList<SpecItem> items) {
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<SpecItem> getItems() {
		return items;
	}

}
