package com.rennofen.mall.listener;

/**
 * The same reply callback as callback.HttpCallback2, under the name some screens implement.
 */
public interface HttpCallback2 extends com.rennofen.mall.callback.HttpCallback2 {
}
