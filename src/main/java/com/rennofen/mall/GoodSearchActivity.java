/*
 * A search screen with two keyword grids: hot keywords are fetched once from the server when the
 * screen is created, and past searches are kept as one comma-separated preference string that is
 * reloaded on every onResume. Tapping either grid copies the keyword into the input box. The
 * search button records a new keyword at the front of that history and opens SingleShopActivity
 * with it, and the category button opens GoodSortActivity. Both grids and all buttons report to
 * this activity, which tells them apart by view id.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.adapter.KeywordAdapter2;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.NetworkUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpCallback2 {

	private TextView searchButton, categoryButton;
	private GridView hotKeywordsGrid, historyGrid;
	private EditText searchInput;
	private ImageView backImage;

	private ResponseParser helper;
	private ArrayList<String> hotKeywords, historyKeywords;
	KeywordAdapter2 keywordAdapter, historyAdapter;

	private boolean keywordSaved;

	/** 加载搜索历史 */
	private void loadHistory() {
		String keywords = PrefsUtil.getPrefValue(this, "historyKeywords");
		// An empty preference leaves the list as it was; otherwise the list is cleared first, so
		// repeated onResume calls do not pile up copies.
		if (!keywords.isEmpty()) {
			if (historyKeywords != null && historyKeywords.size() > 0) {
				historyKeywords.clear();
			}
			String[] array = keywords.split(",");
			// At most the first ten entries are shown, as i runs from 0 to 9; for example "a,b,c"
			// gives a, b, c.
			for (int i = 0; i < array.length && i <= 9; i++) {
				historyKeywords.add(array[i]);
			}
		}
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}

	}

	/** 初始化页面元素 */
	private void initViews() {

		searchButton = (TextView) findViewById(R.id.goods_search_fg_bt);
		categoryButton = (TextView) findViewById(R.id.goods_search_fg_goodsfenlei);
		backImage = (ImageView) findViewById(R.id.goods_search_fg_top_left_image);

		hotKeywordsGrid = (GridView) findViewById(R.id.grdiView_hotKeywords);
		historyGrid = (GridView) findViewById(R.id.grdiView_myHistorySearch);

		searchInput = (EditText) findViewById(R.id.goods_search_fg_searchname);

		backImage.setOnClickListener(this);
		categoryButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		hotKeywords = new ArrayList<String>();
		historyKeywords = new ArrayList<String>();

		keywordAdapter = new KeywordAdapter2(hotKeywords, this);
		historyAdapter = new KeywordAdapter2(historyKeywords, this);

		hotKeywordsGrid.setAdapter(keywordAdapter);
		historyGrid.setAdapter(historyAdapter);

		hotKeywordsGrid.setOnItemClickListener(this);
		historyGrid.setOnItemClickListener(this);
	}

	/** 请求热门搜索关键词 */
	private void requestHotKeywords(String url) {
		HttpUtil.httpGet(url, this);
	}

	/** 解析热门搜索关键词 */
	private void parseHotKeywords(String jsonString) {
		try {
			JSONObject datas = new JSONObject(jsonString).getJSONObject("datas");
			if (datas == null) {
				return;
			}
			String seq = datas.getString("value");
			// Keywords are appended without clearing the list, which relies on this running once
			// per screen; a JSONException leaves the list unchanged.
			if (!seq.isEmpty()) {
				String[] array = seq.split(",");
				for (int i = 0; i < array.length; i++) {
					hotKeywords.add(array[i]);
				}
			}

			keywordAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String result) {
		/* 解析json，获取搜索关键词explain */
		if (JsonUtil.isCodeOk(result)) {
			// A successful code with an error body either toasts what LogUtil.logDebug returns for
			// the response or, when JsonUtil.isLoggedIn is false, removes the stored "key"
			// preference.
			if (!JsonUtil.isErrorResponse(result)) {
				parseHotKeywords(result);
			} else {
				if (JsonUtil.isLoggedIn(result)) {
					ToastUtil.show2(this, LogUtil.logDebug(result));
				} else {
					PrefsUtil.removePref(this, "key");
				}
			}
		} else {
			// Any other code is reported as a timeout.
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_search_fg_top_left_image:
			finish();
			break;
		case R.id.goods_search_fg_bt:
			String keyword = searchInput.getText().toString();
			// An empty input does nothing: no saving and no search.
			if (!keyword.isEmpty()) {
				// 保存历史搜索关键词
				String keywords = PrefsUtil.getPrefValue(this, "historyKeywords");
				// split always yields at least one element ("" gives one empty string), so the
				// loop runs and overwrites keywordSaved from the previous search; it ends true
				// only on an exact match, e.g. history "shoes,bag" with keyword "bag".
				String[] keyArray = keywords.split(",");
				for (String key : keyArray) {
					if (key.equals(keyword)) {
						keywordSaved = true;
						break;
					}
					keywordSaved = false;
				}
				if (!keywordSaved) {
					// A new keyword goes in front: history "shoes,bag" with keyword "hat" gives
					// "hat,shoes,bag", and with an empty history just "hat" is stored. A repeated
					// keyword is not moved.
					keywords = keywords.length() > 0 ? keyword + "," + keywords : keyword;
					PrefsUtil.putPrefCommit(this, "historyKeywords", keywords);
				}

				Intent intent = new Intent(GoodSearchActivity.this, SingleShopActivity.class);
				intent.putExtra("keyword", keyword);
				// The history is committed before leaving, so onResume shows the new keyword when
				// the user comes back.
				startActivity(intent);
			}
			break;
		case R.id.goods_search_fg_goodsfenlei:
			Intent intent = new Intent(this, GoodSortActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_goods_search);
		helper = new ResponseParser();
		initViews();
		// Without a network only a toast is shown and the hot keyword grid stays empty; history
		// still loads in onResume.
		if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			requestHotKeywords("https://www.shop.example/api/index.php?act=index&op=hotsearch");
		} else {
			ToastUtil.show2(getApplicationContext(), getResources().getString(R.string.checkNetwoork));
		}

	}

	/**
	 * AdapterView<?> parent：发生点击动作的AdapterView View view：
	 * 在AdapterView中被点击的视图（它是由adapter提供的一个视图） int position ：
	 * 视图在adapter中的位置 long id：被点击元素的行id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.grdiView_hotKeywords:
			String content = hotKeywords.get(position);
			searchInput.setText(content);
			// The cursor is placed at the end of the copied text.
			searchInput.setSelection(content.length());
			break;
		case R.id.grdiView_myHistorySearch:
			String historyKeyword = historyKeywords.get(position);
			searchInput.setText(historyKeyword);
			searchInput.setSelection(historyKeyword.length());
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadHistory();
	}
}
