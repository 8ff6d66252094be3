package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * The shop and goods a report is about. Only shopName and goodsName have getters. shopId,
 * shopAddress and goodsImage are set but not read back in this class.
 */
public class ShopInfo2 implements Serializable {
   private String shopName;// 店铺名称
   private String shopId ;
   private String shopAddress ;
   private String goodsName ;
   private String goodsImage ;
   private String goodsId;
public String getShopName() {
	return shopName;
}
public void setShopId(String shopId) {
	this.shopId = shopId;
}
public String getGoodsName() {
	return goodsName;
}
public void setShopName(String shopName) {
	this.shopName = shopName;
}
public void setShopAddress(String shopAddress) {
	this.shopAddress = shopAddress;
}
public void setGoodsName(String goodsName) {
	this.goodsName = goodsName;
}
public void setGoodsImage(String goodsImage) {
	this.goodsImage = goodsImage;
}
    
public void setGoodsId(String goodsId) {
	this.goodsId = goodsId;
}

}
