package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * A single id and name pair, both kept as text.
 */
public class SpecItem implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
