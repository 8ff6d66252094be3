package com.rennofen.mall.callback;

/**
 * An HttpCallback2 that the home block views also tell about clicked links (type and data of the
 * block). The views call onHomeItemClick; implementers override onLinkClick or onRouteClick.
 */
public interface HttpCallback extends HttpCallback2 {

    default void onHomeItemClick(String type, String data) {
        onLinkClick(type, data);
        onRouteClick(type, data);
    }

    default void onLinkClick(String type, String data) {
    }

    default void onRouteClick(String type, String data) {
    }
}
