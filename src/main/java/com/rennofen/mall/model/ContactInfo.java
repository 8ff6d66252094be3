/*
 * Holds a contact's name, phone, id, address and note as text. id and note have no getter, and
 * address has no setter, so on objects filled through these setters it reads null.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class ContactInfo implements Serializable {
	private String name;
	private String phone;
	private String id;
	private String address;
	private String note;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
