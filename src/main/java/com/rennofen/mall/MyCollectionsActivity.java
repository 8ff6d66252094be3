/*
 * Shows the member's favorite goods in a grid, loading them page by page and allowing deletion.
 * Each favorites request posts the stored "key" with the current page number, and each reply is
 * appended to items, so pages accumulate; the reply's has-more flag decides whether another page
 * may be requested. Scrolling to the end marks the last row in onScroll, and once the grid settles
 * onScrollStateChanged asks for the next page. A delete arrives as message 2 on the static
 * handler, carrying the favorite id in obj and the position in arg2. The static requestType routes
 * each reply: 1 for a page, 2 for a delete.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.adapter.CollectionAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.CollectGoods;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCollectionsActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		HttpCallback2 {
	private GridView grid;
	private CollectionAdapter adapter;
	private ArrayList<CollectGoods> items;
	private LoadingDialog loadingDialog;
	private ResponseParser parser;
	private ImageView leftImage,rightImage;
	private TextView emptyView;
	private Map<String, String> params;
	/**
	 * Public and static, so messages can be posted to it without a reference to the activity. Each
	 * onCreate replaces it, so it always targets the most recently created instance.
	 */
	public static MyCollectionsActivity.CollectionHandler handler;
	public static int requestType = 0;
	private int pendingPosition;// 当前正在执行的position
	/**
	 * Current page number, starting at 1, sent as curpage. It is incremented just before each
	 * further page request.
	 */
	private int page = 1;
	/**
	 * Set by onScroll once the last item is visible and cleared only after a new page has been
	 * requested.
	 */
	private boolean isLastRow;
	/**
	 * Taken from the latest page reply. It is false until the first reply arrives, so no extra
	 * page is requested before data exists.
	 */
	private boolean hasMore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_collect);
		parser = new ResponseParser();
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		handler = new CollectionHandler();
		items  = new ArrayList<CollectGoods>();
		initViews();
		if (!PrefsUtil.getPref(this, "key").equals("")) {
			loadCollections();
		}

	}

	private void loadCollections() {
		requestType = 1;
		loadingDialog.show();
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		// The page=12 query value is the same on every request; only curpage changes.
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_favorites&op=favorites_list&page=12&curpage="+page,
				params, this);
	}

	private void initViews() {
		leftImage = (ImageView) findViewById(R.id.my_collect_fg_top_left_image);
		rightImage = (ImageView) findViewById(R.id.my_collect_fg_top_right_image);
		emptyView = (TextView)findViewById(R.id.my_collect_fg_nomsg);
		grid = (GridView) findViewById(R.id.my_collect_fg_goods_gridView);
		rightImage.setVisibility(View.INVISIBLE);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		grid.setOnItemClickListener(this);
		grid.setOnScrollListener(this);
		adapter = new CollectionAdapter(this, items);
		grid.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_collect_fg_top_left_image:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onResponse(String response) {
		loadingDialog.dismiss();
		if (JsonUtil.isCodeOk(response)) {
			if (!JsonUtil.isErrorResponse(response)) {
				switch (requestType) {
				case 1:
					// Refreshed from each page reply, so paging stops once the server reports no
					// more pages.
					hasMore = JsonUtil.hasMore(response);
					ArrayList<CollectGoods> loaded = parser.parseFavorites(response);
					// Appended rather than replaced, so pages accumulate. For example, a first
					// page of 10 items followed by a second page of 4 gives a grid of 14.
					items.addAll(loaded);
					if (items != null && items.size() > 0) {
						emptyView.setVisibility(View.GONE);
					}else{
						emptyView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					break;
				case 2:
					if (JsonUtil.isDataSuccess(response)) {
						items.remove(pendingPosition);
						// The adapter is refreshed through updateCollections, and the empty view
						// is then set from the remaining count.
						adapter.updateCollections(items);
						ToastUtil.show2(this, getResources().getString(R.string.deleteSuccess));
						if (items.size()>0) {
							emptyView.setVisibility(View.GONE);
						}else{
							emptyView.setVisibility(View.VISIBLE);
						}
					}
					break;

				default:
					break;
				}
			} else {
				if (!JsonUtil.isLoggedIn(response)) {
					PrefsUtil.removePref(this, "key");
				} else {
					ToastUtil.show2(this, parser.parseError(response));
				}
			}
		}else{
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}

	}
	public class CollectionHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 2 is handled: obj carries the favorite id as a String and arg2 the grid
			// position.
			switch (msg.what) {
			case 2:
				String favId = (String) msg.obj;
				int position = msg.arg2;
				deleteFavorite(favId, position);
				break;

			default:
				break;
			}
		}
	}

	public void deleteFavorite(String favId, int position) {
		// Saved so that case 2 of onResponse removes the matching item once the delete is
		// confirmed.
		pendingPosition = position;
		requestType = 2;
		loadingDialog.show();
		params = new HashMap<String, String>();
		params.put("fav_id", favId);
		params.put("key", PrefsUtil.getPref(this, "key"));
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_favorites&op=favorites_del",
				params, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		openGoodsDetail(items.get(position).getGoodsId());
	}

	public void openGoodsDetail(String goodsId) {
		Intent intent = new Intent(this, GoodInfoActivity.class);
		intent.putExtra("goods_id", goodsId);
		startActivity(intent);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible item 10 with 4 visible and 14 in total reaches the end. The
		// totalItemCount > 0 test keeps an empty grid from counting as the last row.
		if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount>0){
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging waits until scrolling stops rather than acting inside onScroll, so one settled
		// scroll requests at most one page.
		if(isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			LogUtil.logDebug("onScrollStateChanged  isLastRow="+isLastRow +",hasmore="+hasMore);
			if(hasMore){
				page++;
				loadCollections();
				// Cleared only when a page is requested. With no more data it stays true, so each
				// later idle stop shows the no-more-data message again.
				isLastRow = false;
			}else{
				ToastUtil.show2(this, getResources().getString(R.string.no_more_data));
			}
		}
		
	}

	
}
