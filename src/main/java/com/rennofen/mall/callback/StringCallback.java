/*
 * Has a single method, so a lambda can implement it.
 */
package com.rennofen.mall.callback;

/**
 * Hands over a piece of text.
 */
public interface StringCallback {

    void onResult(String text);
}
