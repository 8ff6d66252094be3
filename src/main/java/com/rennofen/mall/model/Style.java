/*
 * Names a style by id and text, and holds its list of ChildStyle entries as the given list object.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Style implements Serializable {
	private String styleName;
	private  int styleId ;
	private ArrayList<ChildStyle> styles;

	public String getStyleName() {
		return styleName;
	}

	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void setStyles(ArrayList<ChildStyle> styles) {
		this.styles = styles;
	}

	public int getStyleId() {
		return styleId;
	}

	public ArrayList<ChildStyle> getStyles() {
		return styles;
	}

	@Override
	public String toString() {
		// styles is not printed, so the output stays one short line however many children there
		// are.
		return "Style [styleName=" + styleName + ", styleId=" + styleId 
				 + "]";
	}


}
