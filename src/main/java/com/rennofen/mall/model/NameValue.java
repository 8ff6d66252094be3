/*
 * A key and value string pair with plain accessors. Neither field is checked, so null values pass
 * through unchanged.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class NameValue implements Serializable {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
