/*
 * A holiday topic list screen. onCreate shows the topics cached under "topicData" if there are
 * any, and requests them from the server only when that cache entry is absent. A successful
 * response is parsed on a TopicLoader thread into HomeCard items. These are cached as an ItemList
 * and posted to the Handler with what 0, to be appended and shown; a parse failure posts what 1
 * for an error toast. Tapping a topic opens SpecialActivity with the topic's special_id.
 */
package com.rennofen.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.rennofen.mall.adapter.HolidayTopicAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.HomeCard;
import com.rennofen.mall.model.ItemList;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidayTopicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpCallback2 {

	private ImageView backImage;
	private ListView listView;
	private HolidayTopicAdapter adapter;
	private List<HomeCard> topics;
	private DataCache cache;

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.imageView_leftBack);
		listView = (ListView) findViewById(R.id.listView_topics);
		topics = new ArrayList<HomeCard>();
		adapter = new HolidayTopicAdapter(this, topics);
		listView.setAdapter(adapter);
		backImage.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void requestTopics(String url) {
		HttpUtil.httpGet(url, this);
	}

	private void parseTopics(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			if (json != null) {
				JSONArray array = json.getJSONArray("datas");
				if (array != null) {
					// An empty datas array sends no message, writes no cache and shows no error.
					if (array.length() > 0) {
						// Filled here on the parsing thread; the shown list takes these on the main
						// thread.
						List<HomeCard> loaded = new ArrayList<HomeCard>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject topicJson = array.getJSONObject(i);
							if (topicJson != null) {
								HomeCard card = new HomeCard();
								// Title holds special_id, which onItemClick relies on; data holds
								// special_desc, which the adapter shows as the topic name.
								card.setTitle(topicJson.getString("special_id"));
								card.setImage(topicJson.getString("special_image"));
								card.setData(topicJson.getString("special_desc"));
								loaded.add(card);
							}
						}
						ItemList itemList = new ItemList();
						itemList.setItems(loaded);
						// The cache is written on the parsing thread before the message is posted.
						cache.put("topicData", itemList);
						handler.obtainMessage(0, loaded).sendToTarget();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing key, discards the cards parsed so far and only shows
			// the error toast.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onResponse(String result) {
		// Other codes are ignored without a message.
		if (JsonUtil.isCodeOk(result)) {
			if (loadThread == null) {
				loadThread = new TopicLoader(result);
			}
			loadThread.start(); // 解析json
		}
	}

	private TopicLoader loadThread;

	/** 专题解析线程 */
	private class TopicLoader extends Thread {
		private String response;

		public TopicLoader(String response) {
			this.response = response;
		};

		@Override
		public void run() {
			super.run();
			parseTopics(response);
		}
	}

	/**
	 * Created on the main thread, so the list is filled and refreshed, and toasts are shown, there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Appends to whatever the list already holds.
				topics.addAll((List<HomeCard>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				Toast.makeText(HolidayTopicActivity.this, getResources().getString(R.string.systemError), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_leftBack:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holiday_topic);
		cache = DataCache.getInstance(this);
		initViews();

		// While a cache entry exists no request is made, so the list is not refreshed from the
		// server; a cached ItemList with no items shows nothing and requests nothing.
		ItemList itemList = (ItemList) cache.get("topicData");
		if (itemList != null) {
			List<HomeCard> items = itemList.getItems();
			if (items != null && items.size() > 0) {
				for (HomeCard topic : items) {
					topics.add(topic);
				}
				adapter.notifyDataSetChanged();
			}
		} else {
			requestTopics("https://www.shop.example/api/index.php?act=goods&op=web_special");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (topics != null && topics.size() > 0) {
			// position indexes topics, the same list the adapter shows.
			HomeCard topic = topics.get(position);
			if (topic != null) {
				Intent intent = new Intent(this, SpecialActivity.class);
				intent.putExtra("special", topic.getTitle());
				startActivity(intent);
			}
		}
	}

}
