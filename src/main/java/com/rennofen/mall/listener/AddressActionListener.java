/*
 * Both callbacks carry only a list position, not the address object.
 */
package com.rennofen.mall.listener;

/**
 * Actions on the address at a position of the address list.
 */
public interface AddressActionListener {

    void onDelete(int position);

    void onSetDefault(int position);
}
