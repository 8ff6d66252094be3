/*
 * Single-method interface; the chosen way arrives as a plain text code.
 */
package com.rennofen.mall.listener;

/**
 * The pay way chosen in the pay method dialog: "wxpay", "alipay", "ocpay", "balancepay" or
 * "unionpay".
 */
public interface PayWayListener {

    void onPayWaySelected(String way);
}
