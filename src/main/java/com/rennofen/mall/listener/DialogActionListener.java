/*
 * Both buttons hand a result string back to the caller.
 */
package com.rennofen.mall.listener;

/**
 * The two buttons of a confirm dialog.
 */
public interface DialogActionListener {

    void onConfirm(String result);

    void onCancel(String result);
}
