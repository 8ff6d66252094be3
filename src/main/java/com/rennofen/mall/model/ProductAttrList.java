/*
 * Wraps a list of ProductAttr entries. The setter stores the given list itself, so later changes
 * to that list show through getAttrs.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.List;

public class ProductAttrList implements Serializable {
	private List<ProductAttr> attrs;

	public List<ProductAttr> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<ProductAttr> attrs) {
		this.attrs = attrs;
	}

}
