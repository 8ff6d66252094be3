/*
 * Shows a two-button prompt after an item is added to the cart: one button only closes it, and the
 * other opens ShoppingcartActivity from the stored context and then closes it. The buttons are
 * found and wired in onCreate, so onClick can only fire once the dialog has been shown.
 */
package com.rennofen.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rennofen.mall.R;
import com.rennofen.mall.ShoppingcartActivity;

/**
 * 加入购物车后，界面提示
 * 
 */
public class AddToCartDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Held so that onClick can start the cart activity from the same context the dialog was built
	 * with.
	 */
	private Context context;

	public AddToCartDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_shoppingAhead:
			dismiss();
			break;
		case R.id.button_goToCart:
			Intent intent = new Intent(context, ShoppingcartActivity.class);
			context.startActivity(intent);
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cart_dialog);

		// 控件
		Button button_shoppingAhead = (Button) findViewById(R.id.button_shoppingAhead);
		Button button_goToCart = (Button) findViewById(R.id.button_goToCart);

		// 监听
		button_shoppingAhead.setOnClickListener(this);
		button_goToCart.setOnClickListener(this);
	}
}
