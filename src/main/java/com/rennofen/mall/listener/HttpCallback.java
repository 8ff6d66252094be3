package com.rennofen.mall.listener;

/**
 * The same reply and link callback as callback.HttpCallback, under the name some screens
 * implement.
 */
public interface HttpCallback extends com.rennofen.mall.callback.HttpCallback {
}
