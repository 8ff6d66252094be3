package com.rennofen.mall.callback;

/**
 * Receives the reply of an HttpUtil request on the main thread. A failed request arrives as a
 * body that fails JsonUtil.isCodeOk.
 * <p>
 * HttpUtil calls onResponse. Implementers override exactly one of the four spellings: onResponse
 * itself, or one of the other three, which the default onResponse hands the reply to.
 */
public interface HttpCallback2 {

    default void onResponse(String response) {
        handleResult(response);
        handleResponse(response);
        onDataLoaded(response);
    }

    default void handleResult(String response) {
    }

    default void handleResponse(String response) {
    }

    default void onDataLoaded(String response) {
    }
}
