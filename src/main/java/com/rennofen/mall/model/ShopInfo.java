/*
 * Gathers goods, store, promotion, evaluation and spec data into one serializable object. Plain
 * fields are filled one setter at a time, and no method derives one field from another. The list
 * fields hold String, GoodsItem, Promotion, Style and StyleDetail entries, and their setters and
 * getters pass the same ArrayList reference rather than a copy. Prices, counts and times stay
 * strings, while shopScore, ecardDeduction and ecardDiscount are doubles.
 */
package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No constructor is declared, so Java's default one leaves strings and lists null, both doubles
 * 0.0 and favorite false until set.
 */
public class ShopInfo implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; adding or
	 * retyping any field changes it and stops older serialized copies from loading.
	 */
	private String promotionTitle;
	private String shopLogo;
	private String goodsSaleNum;
	/**
	 * endTime and startTime are independent strings, and nothing checks that the start comes
	 * before the end.
	 */
	private String endTime;

	private String startTime;
	/**
	 * shopScore and ecardDeduction are separate fields; setting one never changes the other.
	 */
	private double shopScore;

	private String storeFreePrice;
	private String upperLimit;
	/**
	 * Null until set, not empty, so iterating getGoodsImages or any other list getter before its
	 * setter runs throws NullPointerException.
	 */
	private ArrayList<String> goodsImages;
	private String goodsName;
	private String goodsId;
	private String goodsPrice;
	private String goodsMarketPrice;
	private String goodsUrl;
	private String storeId;
	private String storeName;
	private String shopWebsite;
	private String promotionPrice;
	private String shopNotice;
	private String goodsSpec;
	/**
	 * A double defaulting to 0.0, kept apart from ecardDiscount, which is also a double.
	 */
	private double ecardDeduction;
	private String evaluationCount;
	private ArrayList<Promotion> goodsComments;
	private String goodsJingle;
	private String shopQrcode;
	private String storeQq;
	private String storePhone;
	private String shopHours;
	private String goodsStorage;
	/**
	 * commendGoods holds GoodsItem, specs holds Style and specList holds StyleDetail; each setter
	 * keeps the caller's list itself.
	 */
	private ArrayList<GoodsItem> commendGoods;
	private ArrayList<Style> specs;
	private ArrayList<StyleDetail> specList;
	private boolean favorite;
	private String promotionType;
	private String buyerCount;
	private double ecardDiscount;
	private String isGroupbuy;
	private String evaluationGoodStar;
	private String memberId;
	private String memberName;

	public String getStorePhone() {
		return storePhone;
	}

	public ArrayList<GoodsItem> getCommendGoods() {
		return commendGoods;
	}

	/**
	 * The upperLimit, promotionTitle, startTime and shopLogo setters return this for chaining; all
	 * other setters return void.
	 */
	public ShopInfo setUpperLimit(String upperLimit) {
		this.upperLimit = upperLimit;
		return this;
	}

	public String getUpperLimit() {
		return upperLimit;
	}

	/**
	 * Stores the double as given, with no rounding or range check.
	 */
	public void setShopScore(double shopScore) {
		this.shopScore = shopScore;
	}

	public void setGoodsComments(ArrayList<Promotion> goodsComments) {
		this.goodsComments = goodsComments;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public ShopInfo setPromotionTitle(String promotionTitle) {
		this.promotionTitle = promotionTitle;
		return this;
	}

	public String getPromotionTitle() {
		return promotionTitle;
	}

	public void setEcardDeduction(double ecardDeduction) {
		this.ecardDeduction = ecardDeduction;
	}

	public void setSpecs(ArrayList<Style> specs) {
		this.specs = specs;
	}

	/**
	 * Part of a chain such as
	 * info.setPromotionTitle(t).setStartTime(s).setUpperLimit(u).setShopLogo(l).
	 */
	public ShopInfo setStartTime(String startTime) {
		this.startTime = startTime;
		return this;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setSpecList(ArrayList<StyleDetail> specList) {
		this.specList = specList;
	}

	public ShopInfo setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
		return this;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	/**
	 * Keeps the caller's list of image strings itself, so later adds to that list show through
	 * getGoodsImages.
	 */
	public void setGoodsImages(ArrayList<String> goodsImages) {
		this.goodsImages = goodsImages;
	}

	public String getStoreFreePrice() {
		return storeFreePrice;
	}

	public void setStoreFreePrice(String storeFreePrice) {
		this.storeFreePrice = storeFreePrice;
	}

	public void setCommendGoods(ArrayList<GoodsItem> commendGoods) {
		this.commendGoods = commendGoods;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getGoodsSaleNum() {
		return goodsSaleNum;
	}

	public void setGoodsSaleNum(String goodsSaleNum) {
		this.goodsSaleNum = goodsSaleNum;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}

	public void setEvaluationCount(String evaluationCount) {
		this.evaluationCount = evaluationCount;
	}

	/**
	 * Returns false until setFavorite(true) is called.
	 */
	public boolean isFavorite() {
		return favorite;
	}

	public ArrayList<Promotion> getGoodsComments() {
		return goodsComments;
	}

	public void setGoodsSpec(String goodsSpec) {
		this.goodsSpec = goodsSpec;
	}

	public String getEvaluationCount() {
		return evaluationCount;
	}

	public void setShopNotice(String shopNotice) {
		this.shopNotice = shopNotice;
	}

	/**
	 * Returns 0.0 until setEcardDeduction runs, because double fields default to zero.
	 */
	public double getEcardDeduction() {
		return ecardDeduction;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsSpec() {
		return goodsSpec;
	}

	public void setShopWebsite(String shopWebsite) {
		this.shopWebsite = shopWebsite;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public void setGoodsJingle(String goodsJingle) {
		this.goodsJingle = goodsJingle;
	}

	public String getGoodsStorage() {
		return goodsStorage;
	}

	public void setShopQrcode(String shopQrcode) {
		this.shopQrcode = shopQrcode;
	}

	public ArrayList<String> getGoodsImages() {
		return goodsImages;
	}

	public void setGoodsStorage(String goodsStorage) {
		this.goodsStorage = goodsStorage;
	}

	public ArrayList<Style> getSpecs() {
		return specs;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public ArrayList<StyleDetail> getSpecList() {
		return specList;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsMarketPrice(String goodsMarketPrice) {
		this.goodsMarketPrice = goodsMarketPrice;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}

	public String getGoodsMarketPrice() {
		return goodsMarketPrice;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getGoodsUrl() {
		return goodsUrl;
	}

	public void setStoreQq(String storeQq) {
		this.storeQq = storeQq;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}

	public String getStoreQq() {
		return storeQq;
	}

	public void setShopHours(String shopHours) {
		this.shopHours = shopHours;
	}

	/**
	 * Stored as text, so a count such as 12 needs parsing before any arithmetic.
	 */
	public void setBuyerCount(String buyerCount) {
		this.buyerCount = buyerCount;
	}

	/**
	 * The promotion sales count that setBuyerCount stored.
	 */
	public String getBuyerCount() {
		return buyerCount;
	}

	/**
	 * Kept apart from ecardDeduction: with a deduction of 5.0 and a discount of 0.9 set, each
	 * keeps its own value, and neither is applied to goodsPrice here.
	 */
	public void setEcardDiscount(double ecardDiscount) {
		this.ecardDiscount = ecardDiscount;
	}

	public void setIsGroupbuy(String isGroupbuy) {
		this.isGroupbuy = isGroupbuy;
	}

	public void setEvaluationGoodStar(String evaluationGoodStar) {
		this.evaluationGoodStar = evaluationGoodStar;
	}

	/**
	 * memberId and memberName are set independently, and nothing keeps the pair consistent.
	 */
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
}
