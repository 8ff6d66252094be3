/*
 * Works on the cart as a list of Store groups, each holding Cart lines. The toggle methods keep a
 * store's check in step with its lines and report whether every store is checked. calculateTotal
 * adds the checked lines' sums, and changeQuantity steps a line's count and recomputes its sum.
 * Amounts are computed as BigDecimal from their text, so no binary fraction error creeps into
 * cents.
 */
package com.rennofen.mall.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.Cart;
import com.rennofen.mall.model.Store;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Check, total and quantity rules of the cart list. A cart line's stock is its goodsStorage;
 * amounts and counts are text.
 */
public class CartUtil {

	public static void updateCheckIcon(boolean checked, ImageView checkBox) {
		checkBox.setImageResource(checked ? R.drawable.cart_check : R.drawable.cart_uncheck);
	}

	/**
	 * The sum of the checked lines' sums, twice: [0] and [1] carry the same amount, as plain text
	 * ("0" when nothing is checked). Null for a null list.
	 */
	public static String[] calculateTotal(ArrayList<Store> stores) {
		if (stores == null) {
			return null;
		}
		BigDecimal total = BigDecimal.ZERO;
		for (Store store : stores) {
			for (Cart cart : store.getCarts()) {
				if (cart.isChecked()) {
					// getGoodsSum must be numeric text, or new BigDecimal throws
					// NumberFormatException.
					total = total.add(new BigDecimal(cart.getGoodsSum()));
				}
			}
		}
		// Example: checked sums "12.50" and "0.10" add up to 12.60, which becomes "12.6" once the
		// trailing zeros are stripped.
		String text = total.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
		return new String[] { text, text };
	}

	/**
	 * Checks or unchecks every store and line, the opposite of currentAll, and shows it on
	 * checkBox. Returns the new state.
	 */
	public static boolean toggleAllCheck(ArrayList<Store> stores, boolean currentAll, ImageView checkBox) {
		boolean checked = !currentAll;
		for (Store store : stores) {
			// Every store and every line gets the same value, so afterwards all checks agree.
			setStoreChecked(store, checked);
		}
		updateCheckIcon(checked, checkBox);
		return checked;
	}

	/**
	 * Flips one store together with all its lines. Returns whether every store is now checked.
	 */
	public static boolean toggleGroupCheck(ArrayList<Store> stores, int group) {
		Store store = stores.get(group);
		// The store's lines follow it, whichever way it flips.
		setStoreChecked(store, !store.isChecked());
		return isAllChecked(stores);
	}

	/**
	 * Flips one line; its store is checked exactly when all its lines are. Returns whether every
	 * store is now checked.
	 */
	public static boolean toggleItemCheck(ArrayList<Store> stores, int group, int child) {
		Store store = stores.get(group);
		Cart cart = store.getCarts().get(child);
		cart.setChecked(!cart.isChecked());
		// Starts true and ANDs in each line, so a single unchecked line unchecks the store.
		boolean storeChecked = true;
		for (Cart line : store.getCarts()) {
			storeChecked &= line.isChecked();
		}
		store.setSelected(storeChecked);
		return isAllChecked(stores);
	}

	/**
	 * One more or one less of a line, kept within 1 and the line's stock; returns the new quantity.
	 * countView and the line's sum (in the row two levels above countView, as in cart_child_layout)
	 * show it at once. The line's quantity takes it once the click has been handled, since the cart
	 * screens compare the quantity before the click with the limits.
	 */
	public static String changeQuantity(boolean increase, final Cart cart, TextView countView) {
		// Both texts must be whole numbers, or parseInt throws NumberFormatException.
		int quantity = Integer.parseInt(cart.getGoodsNum());
		int storage = Integer.parseInt(cart.getGoodsStorage());
		if (increase) {
			// Example: 3 with a stock of 5 becomes 4; at 5 it stays 5.
			quantity = Math.min(quantity + 1, storage);
		} else {
			// At 1 a decrease leaves the quantity at 1.
			quantity = Math.max(quantity - 1, 1);
		}
		final String text = String.valueOf(quantity);
		// The sum is price times the new quantity, rounded half up to two places. Example: price
		// "12.50" and quantity 4 give "50.00".
		cart.setGoodsSum(new BigDecimal(cart.getGoodsPrice()).multiply(new BigDecimal(quantity))
				.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		// The row is countView's grandparent, and its item_gwc_exl_price view shows the new sum
		// straight away.
		countView.setText(text);
		((TextView) ((View) countView.getParent().getParent()).findViewById(R.id.item_gwc_exl_price))
				.setText("¥" + cart.getGoodsSum());
		countView.post(new Runnable() {
			@Override
			public void run() {
				cart.setGoodsNum(text);
			}
		});
		return text;
	}

	private static void setStoreChecked(Store store, boolean checked) {
		store.setSelected(checked);
		for (Cart cart : store.getCarts()) {
			cart.setChecked(checked);
		}
	}

	/**
	 * Returns true for an empty list.
	 */
	private static boolean isAllChecked(ArrayList<Store> stores) {
		for (Store store : stores) {
			if (!store.isChecked()) {
				return false;
			}
		}
		return true;
	}
}
