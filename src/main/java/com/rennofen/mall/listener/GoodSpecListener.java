/*
 * A spec choice arrives as a sku id and quantity steps as the new count; adding to the cart passes
 * both.
 */
package com.rennofen.mall.listener;

/**
 * Choices made in the goods spec dialog.
 */
public interface GoodSpecListener {

    void onSkuChanged(String skuId);

    void onCountDecrease(int count);

    void onCountIncrease(int count);

    void onAddToCart(String skuId, int count);
}
