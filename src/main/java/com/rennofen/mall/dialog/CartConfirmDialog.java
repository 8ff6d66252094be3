/*
 * Shows a configurable confirm box for cart actions. The constructor stores an icon resource, a
 * title, body text and a label for the confirm text, and onCreate pushes them into the layout. The
 * cancel button only dismisses, while the confirm text dismisses and then notifies the
 * DialogActionListener.
 */
package com.rennofen.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.listener.DialogActionListener;

/**
 * 购物车操作提示框
 * 
 */
public class CartConfirmDialog extends Dialog implements View.OnClickListener {
	/**
	 * Receives onConfirm(null) when the confirm text is tapped; onClick calls it without a null
	 * check, so it must be set.
	 */
	private DialogActionListener callback;

	private int imageRes;
	private String title;
	private String content;
	private String buttonText;

	public CartConfirmDialog(Context context, int theme, int imageRes, String title, String content, String buttonText,
			DialogActionListener callback) {
		super(context, theme);
		this.imageRes = imageRes;
		this.content = content;
		this.buttonText = buttonText;
		this.callback = callback;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancle:
			dismiss();
			break;
		// The dialog is dismissed before the callback runs, so a listener that opens another
		// dialog or screen does so after this one is gone.
		case R.id.textView_goToPay:
			dismiss();
			callback.onConfirm(null);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_shoping_cart);

		Button button_cancle = (Button) findViewById(R.id.button_cancle);
		TextView textView_goToPay = (TextView) findViewById(R.id.textView_goToPay);
		TextView textView_content = (TextView) findViewById(R.id.textView_content);
		TextView textView_cartTitle = (TextView) findViewById(R.id.textView_cartTitle);
		ImageView icon = (ImageView) findViewById(R.id.imageView_dialog);

		// The stored values are read only here, so they take effect the first time the dialog is
		// created.
		icon.setImageResource(imageRes);

		textView_cartTitle.setText(title);
		textView_content.setText(content);
		textView_goToPay.setText(buttonText);

		button_cancle.setOnClickListener(this);
		textView_goToPay.setOnClickListener(this);
	}

}
