package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * Shop summary. Only name and phone have getters. shopId, shopAddress and shopLogo are set but not
 * read back in this class.
 */
public class ShopInfo2 implements Serializable {
   private String shopName;// 店铺名称
   private String shopId ;
   private String shopAddress ;
   private String shopPhone ;
   private String shopLogo ;
   private String goodsId;
public String getShopName() {
	return shopName;
}
public void setShopId(String shopId) {
	this.shopId = shopId;
}
public String getShopPhone() {
	return shopPhone;
}
public void setShopName(String shopName) {
	this.shopName = shopName;
}
public void setShopAddress(String shopAddress) {
	this.shopAddress = shopAddress;
}
public void setShopPhone(String shopPhone) {
	this.shopPhone = shopPhone;
}
public void setShopLogo(String shopLogo) {
	this.shopLogo = shopLogo;
}
    
public void setGoodsId(String goodsId) {
	this.goodsId = goodsId;
}

}
