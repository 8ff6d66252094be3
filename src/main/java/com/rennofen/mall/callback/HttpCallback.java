/*
 * onHomeItemClick has an empty default, so implementers override it only when they handle block
 * clicks.
 */
package com.rennofen.mall.callback;

/**
 * An HttpCallback2 that the home block views also tell about clicked links (type and data of the
 * block).
 */
public interface HttpCallback extends HttpCallback2 {

    default void onHomeItemClick(String type, String data) {
    }
}
