package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * Most fields are write-only from outside. Only goodsTitle, goodsCode, goodsSn, goodsDesc,
 * storeName, originalPrice, price, stock and onSale can be read back.
 */
public class GoodsDetail implements Serializable {

	private String brand;
	private String storeName;
	private String goodsCode;
	/**
	 * Both storeName and shopName are kept; only storeName has a getter.
	 */
	private String shopName;
	private String barcode;
	private String subtitle;
	private String goodsSn;
	private String tag;
	private String unit;
	/**
	 * Text here, while ConfirmGood holds weight as a double, so values moving between them need
	 * parsing.
	 */
	private String weight;
	private String color;
	private String size;
	private String material;
	private String origin;
	private String shipping;
	private String originalPrice;
	private String sales;
	/**
	 * price, originalPrice, stock and sales are text, so comparing them as strings ranks "9" above
	 * "10". Parse them before comparing or computing.
	 */
	private String price;
	private String stock;
	private String goodsDesc;
	private String promotion;
	private String serviceInfo;
	private String goodsTitle;
	/**
	 * Defaults to false until setOnSale is called.
	 */
	private boolean onSale;

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public void setOnSale(boolean onSale) {
		this.onSale = onSale;
	}

	public boolean isOnSale() {
		return onSale;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getGoodsSn() {
		return goodsSn;
	}

	public void setGoodsSn(String goodsSn) {
		this.goodsSn = goodsSn;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getPrice() {
		return price;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public String getStock() {
		return stock;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setShipping(String shipping) {
		this.shipping = shipping;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public void setServiceInfo(String serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

}
