/*
 * Holds one selectable style choice: a name, an id and a selected flag that starts false.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class ChildStyle implements Serializable {
	private String childStyleName;
	private String childStyleId;
	private boolean selected;

	public void setChildStyleName(String childStyleName) {
		this.childStyleName = childStyleName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getChildStyleName() {
		return childStyleName;
	}

	public void setChildStyleId(String childStyleId) {
		this.childStyleId = childStyleId;
	}

	public String getChildStyleId() {
		return childStyleId;
	}

	/**
	 * Leaves selected out, so two entries that differ only in selection print the same.
	 */
	@Override
	public String toString() {
		return "ChildStyle [childStyleName=" + childStyleName
				+ ", childStyleId=" + childStyleId + "]";
	}

}
