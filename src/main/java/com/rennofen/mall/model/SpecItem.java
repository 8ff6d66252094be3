package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * A single name and value pair, both kept as text.
 */
public class SpecItem implements Serializable {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
