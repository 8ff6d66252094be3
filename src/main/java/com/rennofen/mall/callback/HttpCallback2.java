/*
 * Single-method interface that a lambda can implement; HttpUtil calls it once per request.
 */
package com.rennofen.mall.callback;

/**
 * Receives the reply of an HttpUtil request on the main thread. A failed request arrives as a
 * body that fails JsonUtil.isCodeOk.
 */
public interface HttpCallback2 {

    void onResponse(String response);
}
