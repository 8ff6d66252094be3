package com.rennofen.mall.callback;

/**
 * The address list's actions, under the name its screen implements.
 */
public interface AddressActionListener extends com.rennofen.mall.listener.AddressActionListener {
}
