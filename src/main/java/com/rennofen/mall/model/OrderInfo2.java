package com.rennofen.mall.model;

import java.io.Serializable;

/**
 * Order snapshot carrying buyer, payment, delivery and after-sale state. Amounts are kept as
 * strings, so any arithmetic needs parsing by the caller. Booleans that are never set read as
 * false.
 */
public class OrderInfo2 implements Serializable {
	private String idcard;
	private boolean groupbuy;
	private String orderSn;
	private String payAmount;
	private String paySn;
	private String storeQq;
	/**
	 * BeautyVoucher and Address are Serializable themselves, so an order can be serialized
	 * together with its nested objects.
	 */
	private BeautyVoucher beautyVoucher;
	private Address address;
	private String orderStatus;
	private String goodsId;
	private boolean insured;// 保险
	private boolean invoiceRequired;// 发票
	private boolean refundable;
	private boolean exchangeable;// 换货
	private boolean returnable;// 退货
	private boolean settled;// 结算
	private String giftMessage;// 礼品/补充留言
	private String buyerMessage;// 买家留言
	private String trackingInfo;// 物流跟踪信息
	/**
	 * refundStatus is a free string kept apart from the refundable flag. Nothing here keeps the
	 * two consistent.
	 */
	private String refundStatus;// 退款状态
	private String invoiceTitle;// 发票抬头
	private String expressCompany;
	private String expressNo;
	private String pickupCode;
	/**
	 * discount and couponAmount are strings like payAmount. None is validated here, so empty or
	 * non-numeric text passes through unchanged.
	 */
	private String discount;
	private String couponAmount;// 优惠券抵扣金额
	private String shopId;
	private String receiverName;
	private String remark;
	/**
	 * deliveryType is a plain string, and no allowed values are enforced here.
	 */
	private String deliveryType;
	private String rcbAmount;
	private String shippingCode;
	private boolean ifCancel;
	private boolean ifLock;

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public void setBeautyVoucher(BeautyVoucher beautyVoucher) {
		this.beautyVoucher = beautyVoucher;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setInvoiceRequired(boolean invoiceRequired) {
		this.invoiceRequired = invoiceRequired;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setRefundable(boolean refundable) {
		this.refundable = refundable;
	}

	public boolean isInvoiceRequired() {
		return invoiceRequired;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGiftMessage(String giftMessage) {
		this.giftMessage = giftMessage;
	}

	public void setSettled(boolean settled) {
		this.settled = settled;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public void setExchangeable(boolean exchangeable) {
		this.exchangeable = exchangeable;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setReturnable(boolean returnable) {
		this.returnable = returnable;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public void setInsured(boolean insured) {
		this.insured = insured;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public void setGroupbuy(boolean groupbuy) {
		this.groupbuy = groupbuy;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getDiscount() {
		return discount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPickupCode() {
		return pickupCode;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}

	public String getShopId() {
		return shopId;
	}

	public void setPickupCode(String pickupCode) {
		this.pickupCode = pickupCode;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public boolean isSettled() {
		return settled;
	}

	public void setBuyerMessage(String buyerMessage) {
		this.buyerMessage = buyerMessage;
	}

	public boolean isReturnable() {
		return returnable;
	}

	public BeautyVoucher getBeautyVoucher() {
		return beautyVoucher;
	}

	public void setTrackingInfo(String trackingInfo) {
		this.trackingInfo = trackingInfo;
	}

	public String getBuyerMessage() {
		return buyerMessage;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public Address getAddress() {
		return address;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getTrackingInfo() {
		return trackingInfo;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setPaySn(String paySn) {
		this.paySn = paySn;
	}

	public boolean isGroupbuy() {
		return groupbuy;
	}

	public void setStoreQq(String storeQq) {
		this.storeQq = storeQq;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getPayAmount() {
		return payAmount;
	}

	/**
	 * Only the first six fields are printed, under snake_case labels and the OrderXq tag. Status,
	 * address and delivery fields never appear in this output.
	 */
	@Override
	public String toString() {
		return "OrderXq [idcard=" + idcard + ", is_groupbuy=" + groupbuy + ", order_sn=" + orderSn + ", pay_amount="
				+ payAmount + ", pay_sn=" + paySn + ", store_qq=" + storeQq + "]";
	}

	public void setRcbAmount(String rcbAmount) {
		this.rcbAmount = rcbAmount;
	}

	public void setShippingCode(String shippingCode) {
		this.shippingCode = shippingCode;
	}

	public void setIfCancel(boolean ifCancel) {
		this.ifCancel = ifCancel;
	}

	public void setIfLock(boolean ifLock) {
		this.ifLock = ifLock;
	}

}
