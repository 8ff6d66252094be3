/*
 * By default onPasswordSubmit only forwards to onPasswordEntered. This gives the dialog one fixed
 * entry point while implementers override the abstract method.
 */
package com.rennofen.mall.listener;

/**
 * The pay password dialog's outcome. The dialog calls onPasswordSubmit and onForgetPassword;
 * implementers override onPasswordEntered and onForgetPassword.
 */
public interface PasswordListener {

    void onPasswordEntered(String password);

    void onForgetPassword();

    default void onPasswordSubmit(String password) {
        onPasswordEntered(password);
    }
}
