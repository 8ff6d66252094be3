/*
 * Pairs a title with a list of GoodsItem; setGoods and getGoods pass the same ArrayList reference,
 * so edits made through either change this group.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsGroup implements Serializable {
	private String title;
	private ArrayList<GoodsItem> goods;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGoods(ArrayList<GoodsItem> goods) {
		this.goods = goods;
	}

	public ArrayList<GoodsItem> getGoods() {
		return goods;
	}

	/**
	 * Nests each item's own text, e.g. Goods [title=New, goods=[Good [goods_id=7, ...]]], or
	 * goods=null before setGoods.
	 */
	@Override
	public String toString() {
		return "Goods [title=" + title + ", goods=" + goods + "]";
	}
}
