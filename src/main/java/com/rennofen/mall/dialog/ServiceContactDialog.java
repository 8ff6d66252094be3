/*
 * Offers two ways to contact a store: tapping one row opens a chat URI built from the store's
 * qqNumber, and tapping the other places a call to its phone. Both numbers are copied from the
 * ShopInfo at construction, and both intents are started from the stored context.
 */
package com.rennofen.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.rennofen.mall.R;
import com.rennofen.mall.model.ShopInfo;
import com.rennofen.mall.util.LogUtil;

/**
 * 售后联系：QQ 咨询或拨打电话
 *
 */
public class ServiceContactDialog extends Dialog implements View.OnClickListener {
	private Context context;

	private String qqNumber;
	private String phoneNumber;

	public ServiceContactDialog(Context context, ShopInfo shopInfo) {
		super(context, R.style.shadowDialog);
		this.context = context;
		// Both values are read once here, so later changes to the ShopInfo do not reach this
		// dialog.
		qqNumber = shopInfo.getStoreQq();
		phoneNumber=shopInfo.getStorePhone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_qq:
			LogUtil.logDebug("radioButton_chat  qq=" + qqNumber);
			// If no installed app handles this URI scheme, startActivity throws
			// ActivityNotFoundException.
			Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber));
			context.startActivity(qqIntent);
			break;

		case R.id.linearLayout_phone:
			LogUtil.logDebug("radioButton_chat  phone=" + phoneNumber);
			// ACTION_CALL dials immediately and requires the CALL_PHONE permission; without it,
			// startActivity throws SecurityException.
			Intent telIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
			context.startActivity(telIntent);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal is requested before setContentView, because the window ignores feature
		// requests after its content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.afterservice_popupwindow);

		// 控件
		LinearLayout linearLayout_qq = (LinearLayout) findViewById(R.id.linearLayout_qq);
		LinearLayout linearLayout_phone = (LinearLayout) findViewById(R.id.linearLayout_phone);

		// 监听
		linearLayout_qq.setOnClickListener(this);
		linearLayout_phone.setOnClickListener(this);
	}
}
