package com.rennofen.mall.listener;

import java.util.ArrayList;

import com.rennofen.mall.model.CombinationGood;
import com.rennofen.mall.model.Store;

/**
 * Actions in the shopping cart list and the combination goods list.
 * <p>
 * The adapters call onTotalChanged, onAllCheckedChanged, onGoodsImageClick, onIncreaseQuantity,
 * onDecreaseQuantity, onDeleteGoods and onAddToCart. The two carts spell these differently (the
 * cart tab as onDataChange ..., the cart screen as onCheckedPriceChanged ...). Each default below
 * hands the call to both spellings; an implementer overrides one of them, the other does nothing.
 */
public interface CartActionListener {

    default void onTotalChanged(ArrayList<Store> stores, String balance, String money) {
        onDataChange(stores, balance, money);
        onCheckedPriceChanged(stores, balance, money);
    }

    default void onAllCheckedChanged(boolean allChecked) {
        onAllCheckChanged(allChecked);
        onCheckAllChanged(allChecked);
    }

    default void onGoodsImageClick(String goodsId) {
        openGoodDetail(goodsId);
        onGoodClick(goodsId);
    }

    /** The cart screen overrides this spelling itself. */
    default void onIncreaseQuantity(int groupPosition, int childPosition, String quantity) {
        onQuantityChanged(groupPosition, childPosition, quantity);
    }

    /** The cart screen overrides this spelling itself. */
    default void onDecreaseQuantity(int groupPosition, int childPosition, String quantity) {
        onQuantityReduced(groupPosition, childPosition, quantity);
    }

    default void onDeleteGoods(int groupPosition, int childPosition) {
        onDeleteProduct(groupPosition, childPosition);
        onDeleteCartItem(groupPosition, childPosition);
    }

    default void onAddToCart(CombinationGood good) {
        onCombinationSelected(good);
        onAddCombinationGood(good);
    }

    // The cart tab's spellings.

    default void onDataChange(ArrayList<Store> stores, String balance, String money) {
    }

    default void onAllCheckChanged(boolean allChecked) {
    }

    default void openGoodDetail(String goodsId) {
    }

    default void onQuantityChanged(int groupPosition, int childPosition, String quantity) {
    }

    default void onQuantityReduced(int groupPosition, int childPosition, String quantity) {
    }

    default void onDeleteProduct(int groupPosition, int childPosition) {
    }

    default void onCombinationSelected(CombinationGood good) {
    }

    // The cart screen's spellings.

    default void onCheckedPriceChanged(ArrayList<Store> stores, String balance, String money) {
    }

    default void onCheckAllChanged(boolean allChecked) {
    }

    default void onGoodClick(String goodsId) {
    }

    default void onDeleteCartItem(int groupPosition, int childPosition) {
    }

    default void onAddCombinationGood(CombinationGood good) {
    }
}
