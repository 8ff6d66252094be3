/*
 * Pairs a style detail text with the id of the good it belongs to. Both are plain strings with
 * getters and setters, and toString prints both.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class StyleDetail implements Serializable {
       private String styleDetailInfo;
       private String goodId ;
	public String getStyleDetailInfo() {
		return styleDetailInfo;
	}
	public void setStyleDetailInfo(String styleDetailInfo) {
		this.styleDetailInfo = styleDetailInfo;
	}
	public String getGoodId() {
		return goodId;
	}
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}
	@Override
	public String toString() {
		return "StyleDetail [styleDetailInfo=" + styleDetailInfo + ", goodId=" + goodId + "]";
	}
       
}
