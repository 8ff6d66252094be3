/*
 * Wraps a list of AdvItem entries in one serializable object. The setter stores the given list
 * itself, and the getter returns that same list.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvList implements Serializable {
	private ArrayList<AdvItem> advList;

	public ArrayList<AdvItem> getAdvList() {
		return advList;
	}

	public void setAdvList(ArrayList<AdvItem> advList) {
		this.advList = advList;
	}

	@Override
	public String toString() {
		return "AdvList [advlist=" + advList + "]";
	}
}
