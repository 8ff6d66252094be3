/*
 * A category list screen. When the network check fails, the list starts from the cached
 * "catageryList"; in every case onCreate then requests the category list from the server. A
 * successful response is parsed on a CategoryLoader thread into a separate list. A Handler message
 * with what 0 then appends that list to the shown list on the main thread. Tapping a category
 * opens SingleShopActivity with its gc_id and gc_name.
 */
package com.rennofen.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennofen.mall.adapter.CategoryAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.GoodsClass;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.NetworkUtil;
import com.rennofen.mall.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodSortActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpCallback2 {
	private ImageView backImage;
	private ListView listView;
	private ArrayList<GoodsClass> categories;
	private CategoryAdapter adapter;
	private DataCache cache;
	private int screenHeight;

	private void initViews() {
		// The same DataCache instance feeds the offline start here and receives fresh data in
		// parseCategories.
		cache = DataCache.getInstance(this);
		backImage = (ImageView) findViewById(R.id.good_sort_left_image);
		listView = (ListView) findViewById(R.id.listView_catagery);
		if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			// 未连接网络
			// 使用缓存数据
			categories = (ArrayList<GoodsClass>) cache.get("catageryList");
		}
		// With the network up, or with no cached entry, the screen starts empty; categories is
		// never null after this.
		if (categories == null) {
			categories = new ArrayList<GoodsClass>();
		}

		adapter = new CategoryAdapter(getApplicationContext(), categories);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		backImage.setOnClickListener(this);
	}

	/** 加载分类条目 */
	private void requestCategories(String url) {
		HttpUtil.httpGet(url, this);
	}

	/** 解析分类信息 */
	private void parseCategories(String jsonString) {
		// Parsed into a list of its own; the adapter's list changes only on the main thread.
		ArrayList<GoodsClass> parsed = new ArrayList<GoodsClass>();
		try {
			JSONObject datas = new JSONObject(jsonString).getJSONObject("datas");
			JSONArray array = datas.getJSONArray("class_list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					GoodsClass category = new GoodsClass();
					// Every key is read with getString, so a missing key throws and ends the loop.
					// If the third entry lacks "text", parsed keeps two categories, the cache is
					// left as it was, and those two are still sent below.
					category.setGcId(json.getString("gc_id"));
					category.setGcName(json.getString("gc_name"));
					category.setTypeId(json.getString("type_id"));
					category.setTypeName(json.getString("type_name"));
					category.setGcParentId(json.getString("gc_parent_id"));
					category.setCommisRate(json.getString("commis_rate"));
					category.setGcSort(json.getString("gc_sort"));
					category.setGcVirtual(json.getString("gc_virtual"));
					category.setGcTitle(json.getString("gc_title"));
					category.setGcKeywords(json.getString("gc_keywords"));
					category.setGcDescription(json.getString("gc_description"));
					category.setHide(json.getString("hide"));
					category.setImage(json.getString("image"));
					category.setIconUrl(json.getString("gc_img"));
					category.setText(json.getString("text"));
					parsed.add(category);
				}
				// The parsed list is cached, so the offline fallback next time holds exactly
				// what is shown.
				cache.put("catageryList", parsed);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even after a parse failure, possibly with an empty list, so the handler can report
		// that nothing was found.
		handler.obtainMessage(0, parsed).sendToTarget();
	}

	@Override
	public void onResponse(String result) {
		// Any other code is dropped without a message; each successful response starts its own
		// thread.
		if (JsonUtil.isCodeOk(result)) {
			// Parsing runs on a worker thread. The list is filled and the adapter refreshed through
			// the Handler, which was created with the activity on the main thread.
			loadThread = new CategoryLoader(result);
			loadThread.start();
		}
	}

	private CategoryLoader loadThread;

	/** 分类信息解析线程 */
	private class CategoryLoader extends Thread {

		private String response;

		public CategoryLoader(String response) {
			this.response = response;
		}

		@Override
		public void run() {
			super.run();
			parseCategories(response);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good_sort_left_image:
			finish();
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (categories != null) {
					// Appends rather than replaces, so anything already loaded from the cache
					// stays ahead of the new entries; the toast appears only when the shown list
					// is still empty after the append.
					categories.addAll((ArrayList<GoodsClass>) msg.obj);
					if (categories.size() == 0) {
						ToastUtil.show2(getApplicationContext(),
								getApplicationContext().getResources().getString(R.string.no_more_data));
					} else {
						adapter.notifyDataSetChanged(); // 刷新界面

					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_sort);
		WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = manager.getDefaultDisplay().getHeight();
		initViews();

		// Runs whether or not the network check in initViews passed.
		requestCategories("https://www.shop.example/api/index.php?act=goods_class");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (categories != null && categories.size() > 0) {
			// position indexes categories directly, the same list the adapter shows.
			GoodsClass category = categories.get(position);
			if (category != null) {
				Intent intent = new Intent(this, SingleShopActivity.class);
				intent.putExtra("gc_id", category.getGcId());
				intent.putExtra("gcName", category.getGcName());
				startActivity(intent);
			}
		}
	}
}
