/*
 * A Dialog whose whole content is one ProgressBar built in code, so it needs no layout file. The
 * theme id given to the constructor decides how its window looks.
 */
package com.rennofen.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * 加载中提示框：a spinning ProgressBar shown while a request runs. The look comes from the theme
 * passed in.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(getContext()));
	}

}
