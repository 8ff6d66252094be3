/*
 * Shows a two-button dialog and forwards a tap to a DialogActionListener, passing a value taken
 * from the ContactInfo. The positive button sends the phone to onConfirm, and the negative button
 * sends the address to onCancel. Neither button dismisses the dialog, so closing it is left to the
 * listener.
 */
package com.rennofen.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.rennofen.mall.R;
import com.rennofen.mall.listener.DialogActionListener;
import com.rennofen.mall.model.ContactInfo;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private ContactInfo info;
	private DialogActionListener callback;

	public ConfirmDialog(Context context, int themeResId, ContactInfo info, DialogActionListener callback) {
		super(context, themeResId);
		this.context = context;
		this.info = info;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.positiveButton:
			// Without a ContactInfo, both buttons do nothing at all and the listener is never
			// called.
			if(info != null){
				callback.onConfirm(info.getPhone());
			}
			break;
		case R.id.negativeButton:
			if(info != null){
				callback.onCancel(info.getAddress());
			}
			break;
		 }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_amez);

		Button positiveButton = (Button) findViewById(R.id.positiveButton);
		Button negativeButton = (Button) findViewById(R.id.negativeButton);

		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}
}
