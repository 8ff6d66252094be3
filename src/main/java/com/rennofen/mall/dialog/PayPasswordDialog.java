/*
 * Collects a six-digit payment password in a PayPwdEditText and hands it to the PasswordListener
 * once it is complete. The back icon dismisses the dialog, and the forget text calls
 * onForgetPassword. onCreate focuses and styles the input and registers this dialog as its finish
 * listener.
 */
package com.rennofen.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.listener.PasswordListener;
import com.rennofen.mall.view.PayPwdEditText;

public class PayPasswordDialog extends Dialog implements View.OnClickListener, PayPwdEditText.OnTextFinishListener {

	private PasswordListener callback;

	public PayPasswordDialog(Context context, PasswordListener passwordListener) {
		super(context, R.style.shadowDialog);
		this.callback = passwordListener;
	}

	@Override
	public void onPasswordFinish(String text) {
		// 输满 6 位才提交
		if (text.length() == 6) {
			callback.onPasswordSubmit(text);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageView_backUp:
			dismiss();
			break;
		case R.id.textView_forgetPassword:
			callback.onForgetPassword();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_popup_window);

		// 控件
		ImageView imageView_backUp = (ImageView) findViewById(R.id.imageView_backUp);
		TextView textView_forgetPassword = (TextView) findViewById(R.id.textView_forgetPassword);

		PayPwdEditText passEditText_pwd = (PayPwdEditText) findViewById(R.id.passEditText_pwd);
		passEditText_pwd.requestFocus();
		// The 6 here sets six cells, matching the length checked in onPasswordFinish, so changing
		// one requires changing the other.
		passEditText_pwd.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.color999999, R.color.color999999,20);

		// 监听
		imageView_backUp.setOnClickListener(this);
		textView_forgetPassword.setOnClickListener(this);
		passEditText_pwd.setOnTextFinishListener(this);
	}

}
