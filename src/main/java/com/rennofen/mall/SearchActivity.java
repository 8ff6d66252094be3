/*
 * Shows the search layout; no behaviour beyond setting the content view.
 */
package com.rennofen.mall;

import android.os.Bundle;

public class SearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
	}
}
