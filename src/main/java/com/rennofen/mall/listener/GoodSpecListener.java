package com.rennofen.mall.listener;

/**
 * Choices made in the goods spec dialog. The dialog calls onSkuChanged, onCountDecrease,
 * onCountIncrease and onAddToCart; implementers override onGoodChanged, onQuantityUpdated,
 * onQuantityChanged and onSubmit.
 */
public interface GoodSpecListener {

    void onGoodChanged(String goodId);

    void onQuantityUpdated(int quantity);

    void onQuantityChanged(int quantity);

    void onSubmit(String goodId, int quantity);

    default void onSkuChanged(String skuId) {
        onGoodChanged(skuId);
    }

    default void onCountDecrease(int count) {
        onQuantityUpdated(count);
    }

    default void onCountIncrease(int count) {
        onQuantityChanged(count);
    }

    default void onAddToCart(String skuId, int count) {
        onSubmit(skuId, count);
    }
}
