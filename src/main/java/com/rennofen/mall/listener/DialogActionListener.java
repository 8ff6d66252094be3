package com.rennofen.mall.listener;

/**
 * The two buttons of a confirm dialog. The dialogs call onPositive and onNegative; implementers
 * override onConfirm and onCancel.
 */
public interface DialogActionListener {

    void onConfirm(String result);

    void onCancel(String result);

    default void onPositive(String result) {
        onConfirm(result);
    }

    default void onNegative(String result) {
        onCancel(result);
    }
}
