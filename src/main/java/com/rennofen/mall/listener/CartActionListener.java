/*
 * Callbacks from the cart rows to the screen. They report check changes and new totals, with
 * amounts as text. Quantity steps and deletions are addressed by group and child position. Image
 * taps send the goods id, and a combination good is added as a whole object.
 */
package com.rennofen.mall.listener;

import java.util.ArrayList;

import com.rennofen.mall.model.CombinationGood;
import com.rennofen.mall.model.Store;

/**
 * Actions in the shopping cart list and the combination goods list.
 */
public interface CartActionListener {

    void onTotalChanged(ArrayList<Store> stores, String balance, String money);

    void onAllCheckedChanged(boolean allChecked);

    void onGoodsImageClick(String goodsId);

    void onIncreaseQuantity(int groupPosition, int childPosition, String quantity);

    void onDecreaseQuantity(int groupPosition, int childPosition, String quantity);

    void onDeleteGoods(int groupPosition, int childPosition);

    void onAddToCart(CombinationGood good);
}
