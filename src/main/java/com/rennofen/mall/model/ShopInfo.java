package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No constructor is declared, so Java's default one leaves strings and lists null, both doubles
 * 0.0 and shopOpen false until set.
 */
public class ShopInfo implements Serializable {
	private String shopName;
	private String shopLogo;
	private String shopAddress;
	private String shopPhone;

	private String shopCategory;
	/**
	 * shopScore and shopRating are separate fields; setting one never changes the other.
	 */
	private double shopScore;

	private String shopStatus;
	private String shopTitle;
	private ArrayList<String> shopTags;
	private String shopBanner;
	private String shopDesc;
	private String shopCreateTime;
	private String shopLicense;
	private String shopRegion;
	private String shopCity;
	private String shopEmail;
	private String shopWebsite;
	private String shopIntro;
	private String shopNotice;
	private String shopKeyword;
	private double shopRating;
	private String shopDetail;
	/**
	 * List setters keep the caller's list itself, and getters return that same list. A change made
	 * through either reference shows up in this object.
	 */
	private ArrayList<Promotion> shopActivities;
	private String shopSlogan;
	private String shopQrcode;
	private String shopVideo;
	private String shopContact;
	private String shopHours;
	private String shopPhotos;
	private ArrayList<GoodsItem> shopGoods;
	private ArrayList<Style> shopCoupons;
	private ArrayList<StyleDetail> shopServices;
	private boolean shopOpen;
	private String shopNotes;
	private String buyerCount;
	private double ecardDiscount;
	private String isGroupbuy;
	private String evaluationGoodStar;
	private String memberId;
	private String memberName;

	public String getShopContact() {
		return shopContact;
	}

	public ArrayList<GoodsItem> getShopGoods() {
		return shopGoods;
	}

	/**
	 * The title, name, category and logo setters return this for chaining; all other setters
	 * return void.
	 */
	public ShopInfo setShopTitle(String shopTitle) {
		this.shopTitle = shopTitle;
		return this;
	}

	public String getShopTitle() {
		return shopTitle;
	}

	public void setShopScore(double shopScore) {
		this.shopScore = shopScore;
	}

	public void setShopActivities(ArrayList<Promotion> shopActivities) {
		this.shopActivities = shopActivities;
	}

	public void setShopOpen(boolean shopOpen) {
		this.shopOpen = shopOpen;
	}

	public ShopInfo setShopName(String shopName) {
		this.shopName = shopName;
		return this;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopRating(double shopRating) {
		this.shopRating = shopRating;
	}

	public void setShopCoupons(ArrayList<Style> shopCoupons) {
		this.shopCoupons = shopCoupons;
	}

	public ShopInfo setShopCategory(String shopCategory) {
		this.shopCategory = shopCategory;
		return this;
	}

	public String getShopCategory() {
		return shopCategory;
	}

	public void setShopServices(ArrayList<StyleDetail> shopServices) {
		this.shopServices = shopServices;
	}

	public ShopInfo setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
		return this;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopTags(ArrayList<String> shopTags) {
		this.shopTags = shopTags;
	}

	public String getShopStatus() {
		return shopStatus;
	}

	public void setShopStatus(String shopStatus) {
		this.shopStatus = shopStatus;
	}

	public void setShopGoods(ArrayList<GoodsItem> shopGoods) {
		this.shopGoods = shopGoods;
	}

	public String getShopEmail() {
		return shopEmail;
	}

	public void setShopEmail(String shopEmail) {
		this.shopEmail = shopEmail;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getShopNotes() {
		return shopNotes;
	}

	public void setShopNotes(String shopNotes) {
		this.shopNotes = shopNotes;
	}

	public void setShopDetail(String shopDetail) {
		this.shopDetail = shopDetail;
	}

	/**
	 * Returns false until setShopOpen(true) is called.
	 */
	public boolean getShopOpen() {
		return shopOpen;
	}

	public ArrayList<Promotion> getShopActivities() {
		return shopActivities;
	}

	public void setShopKeyword(String shopKeyword) {
		this.shopKeyword = shopKeyword;
	}

	public String getShopDetail() {
		return shopDetail;
	}

	public void setShopNotice(String shopNotice) {
		this.shopNotice = shopNotice;
	}

	public double getShopRating() {
		return shopRating;
	}

	public void setShopDesc(String shopDesc) {
		this.shopDesc = shopDesc;
	}

	public String getShopKeyword() {
		return shopKeyword;
	}

	public void setShopWebsite(String shopWebsite) {
		this.shopWebsite = shopWebsite;
	}

	public String getShopDesc() {
		return shopDesc;
	}

	public void setShopIntro(String shopIntro) {
		this.shopIntro = shopIntro;
	}

	public String getShopIntro() {
		return shopIntro;
	}

	public void setShopSlogan(String shopSlogan) {
		this.shopSlogan = shopSlogan;
	}

	public String getShopPhotos() {
		return shopPhotos;
	}

	public void setShopQrcode(String shopQrcode) {
		this.shopQrcode = shopQrcode;
	}

	public ArrayList<String> getShopTags() {
		return shopTags;
	}

	public void setShopPhotos(String shopPhotos) {
		this.shopPhotos = shopPhotos;
	}

	public ArrayList<Style> getShopCoupons() {
		return shopCoupons;
	}

	public void setShopBanner(String shopBanner) {
		this.shopBanner = shopBanner;
	}

	public ArrayList<StyleDetail> getShopServices() {
		return shopServices;
	}

	public void setShopCreateTime(String shopCreateTime) {
		this.shopCreateTime = shopCreateTime;
	}

	public String getShopBanner() {
		return shopBanner;
	}

	public void setShopLicense(String shopLicense) {
		this.shopLicense = shopLicense;
	}

	public String getShopCreateTime() {
		return shopCreateTime;
	}

	public void setShopRegion(String shopRegion) {
		this.shopRegion = shopRegion;
	}

	public String getShopLicense() {
		return shopLicense;
	}

	public void setShopCity(String shopCity) {
		this.shopCity = shopCity;
	}

	public String getShopRegion() {
		return shopRegion;
	}

	public void setShopVideo(String shopVideo) {
		this.shopVideo = shopVideo;
	}

	public String getShopCity() {
		return shopCity;
	}

	public void setShopContact(String shopContact) {
		this.shopContact = shopContact;
	}

	public String getShopVideo() {
		return shopVideo;
	}

	public void setShopHours(String shopHours) {
		this.shopHours = shopHours;
	}

	public void setBuyerCount(String buyerCount) {
		this.buyerCount = buyerCount;
	}

	/**
	 * The promotion sales count that setBuyerCount stored.
	 */
	public String getShopImage() {
		return buyerCount;
	}

	public void setEcardDiscount(double ecardDiscount) {
		this.ecardDiscount = ecardDiscount;
	}

	public void setIsGroupbuy(String isGroupbuy) {
		this.isGroupbuy = isGroupbuy;
	}

	public void setEvaluationGoodStar(String evaluationGoodStar) {
		this.evaluationGoodStar = evaluationGoodStar;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
}
