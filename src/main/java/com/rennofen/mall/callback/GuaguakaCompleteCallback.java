/*
 * Has a single no-argument method, so a lambda can implement it.
 */
package com.rennofen.mall.callback;

/**
 * Told when the scratch card has been scratched open.
 */
public interface GuaguakaCompleteCallback {

    void onComplete();
}
