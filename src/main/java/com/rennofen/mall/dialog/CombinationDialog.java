/*
 * Shows goods fetched for a member's cart in a grid and lets the user reload them. onCreate builds
 * the backing list and adapter, then fires the first request. Tapping the change text posts again
 * with the current key and balance, and onResponse replaces the list's contents and refreshes the
 * adapter. The CartActionListener is handed to the adapter, so item actions reach the caller
 * directly and not through this dialog.
 */
package com.rennofen.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.adapter.CombinationGoodAdapter;
import com.rennofen.mall.listener.CartActionListener;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.CombinationGood;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

public class CombinationDialog extends Dialog implements View.OnClickListener, HttpCallback2 {

	private Context context;
	private CartActionListener callback;
	private ResponseParser parser;

	private CombinationGoodAdapter adapter;
	/**
	 * Sent with every request; updateKeyAndBalance changes these values for the next load without
	 * rebuilding the dialog.
	 */
	private String memberKey;
	private double balance;
	private ArrayList<CombinationGood> items;

	public CombinationDialog(Context context, String memberKey, double balance, CartActionListener callback) {
		super(context);
		this.context = context;
		this.memberKey = memberKey;
		this.balance = balance;
		this.callback = callback;
		this.parser = new ResponseParser();
	}

	private void loadCombination() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", memberKey);
		// The balance is sent as text through string concatenation, so 12.5 is posted as "12.5".
		params.put("balance", balance + "");
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_cart&op=get_alone", params, this);
	}

	@Override
	public void onResponse(String response) {
		// The grid's items are replaced only when JsonUtil accepts the response and it parses to
		// at least one item; an empty or failed result leaves the previous items showing.
		if (JsonUtil.isCodeOk(response)) {
			ArrayList<CombinationGood> items = parser.parseSimpleGoods(response);
			if ((items != null) && (items.size() > 0)) {
				// Clears and refills the same list instance the adapter was built with, so
				// notifyDataSetChanged shows the new items.
				this.items.clear();
				this.items.addAll(items);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void updateKeyAndBalance(String key, double balance) {
		this.memberKey = key;
		this.balance = balance;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_change:
			loadCombination();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popupwindow_combination_order);

		TextView textView_change = (TextView) findViewById(R.id.textView_change);
		GridView listView = (GridView) findViewById(R.id.listview_combinationGoods);

		// The list and adapter must exist before loadCombination runs, because onResponse writes
		// into both.
		items = new ArrayList<CombinationGood>();
		adapter = new CombinationGoodAdapter(context, items, callback);
		listView.setAdapter(adapter);

		textView_change.setOnClickListener(this);

		// 数据加载
		loadCombination();
	}
}
