package com.rennofen.mall.callback;

/**
 * Receives the reply of HttpUtil.request and HttpUtil.requestWithParams.
 */
public interface ResponseListener extends HttpCallback2 {

    @Override
    void onResponse(String response);
}
