package com.rennofen.mall.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * freight and storeGoodsTotal are text, so totals across stores need parsing. Nothing here sums
 * confirmGoods into storeGoodsTotal.
 */
public class ConfirmStore implements Serializable {
	private String freight;
	private String hasEcardPay;
	private String storeGoodsTotal;
	private String storeMansongRuleList;
	private String storeName;
	private String storeId;
	private ArrayList<ConfirmGood> confirmGoods;
	private String addressFreight;

	public String getAddressFreight() {
		return addressFreight;
	}

	public void setAddressFreight(String addressFreight) {
		this.addressFreight = addressFreight;
	}

	/**
	 * Keeps the caller's list itself, so edits to it after this call show through getConfirmGoods.
	 */
	public void setConfirmGoods(ArrayList<ConfirmGood> confirmGoods) {
		this.confirmGoods = confirmGoods;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreGoodsTotal() {
		return storeGoodsTotal;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setHasEcardPay(String hasEcardPay) {
		this.hasEcardPay = hasEcardPay;
	}

	public ArrayList<ConfirmGood> getConfirmGoods() {
		return confirmGoods;
	}

	public void setStoreGoodsTotal(String storeGoodsTotal) {
		this.storeGoodsTotal = storeGoodsTotal;
	}

	public void setStoreMansongRuleList(String storeMansongRuleList) {
		this.storeMansongRuleList = storeMansongRuleList;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	@Override
	public String toString() {
		// Omits storeId and addressFreight. Each good prints via ConfirmGood.toString, so the output
		// grows with the list.
		return "ConfirmStore [freight=" + freight + ", has_ecard_pay="
				+ hasEcardPay + ", store_goods_total=" + storeGoodsTotal
				+ ", store_mansong_rule_list=" + storeMansongRuleList
				+ ", store_name=" + storeName + ", confirmGoods="
				+ confirmGoods + "]";
	}

	/**
	 * The freight to the chosen address, which the order screen keeps as addressFreight once
	 * change_address has answered; until then the freight buy_step1 gave.
	 */
	public String getFreight() {
		return addressFreight != null ? addressFreight : freight;
	}

}
