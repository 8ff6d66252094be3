/*
 * An activity that only runs BaseActivity's onCreate and sets no layout of its own.
 */
package com.rennofen.mall;

import android.os.Bundle;

public class LeaveMsgActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
