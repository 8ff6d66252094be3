/*
 * Shows a paged, sortable grid of goods for one filter (keyword, store, category, activity,
 * coupons or e-card) taken from the launching intent and fetched over HTTP. onCreate picks the
 * filter and builds the first request URL. loadData shows the loading dialog and issues the GET,
 * and onResponse closes it and hands accepted JSON to parseGoods, which fills the list behind the
 * grid. The sort check boxes (through reloadGoods) and pull-up paging (through onLoadMore) both
 * build on the fields queryType, sortKey, sortOrder, page and requestUrl. onCreate must therefore
 * set those fields before either path runs.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennofen.mall.adapter.SingleGoodsAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.GoodsItem;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleShopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, HttpCallback2, PullToRefreshLayout.OnPullListener{

	// views
	private ImageView backUpImage, backHomeImage;
	private TextView noMoreDataText, titleText;
	private CheckBox newCheckBox, priceCheckBox, saleCheckBox, popularityCheckBox;
	private PullToRefreshLayout refreshLayout;
	private GridView goodsGridView;
	private LoadingDialog loadingDialog;
	// data
	private List<GoodsItem> goodsList;
	private SingleGoodsAdapter goodsAdapter;
	/**
	 * URL of page 1 for the current filter and sort; onLoadMore derives each later page from it,
	 * so it must be set before the first pull-up.
	 */
	private String requestUrl = null;
	private String baseUrl = "https://www.shop.example/api/index.php?&op=goods_list&page=12&";
	/**
	 * "load" makes parseGoods replace the list; "update" makes it append the next page.
	 */
	private String loadType = "load";
	/**
	 * Page number sent as curpage; set to 1 on every reload and raised by one per load-more.
	 */
	private int page = 1;
	/**
	 * Sort key and order sent as key and order; these defaults hold until a sort box is toggled,
	 * after which onCheckedChanged sets both.
	 */
	private String sortKey = "4";
	private String sortOrder = "1";
	private String keyword, categoryId, storeId,activityId;
	/**
	 * Filter chosen by onCreate; reloadGoods rebuilds the URL from it, and while it is null the
	 * previous requestUrl is reused unchanged.
	 */
	private String queryType = null;
	/**
	 * Copied from the last response's hasmore flag; onLoadMore only requests another page while it
	 * is true.
	 */
	private boolean hasMore = false;
	
	/**
	 * Binds views and listeners; must run before any request, since parseGoods and onResponse use
	 * goodsList, goodsAdapter, noMoreDataText and refreshLayout.
	 */
	private void initViews(){
		backUpImage = (ImageView)findViewById(R.id.imageView_backUp);
		backHomeImage = (ImageView)findViewById(R.id.imageView_backHome);
		backHomeImage.setVisibility(View.INVISIBLE);
		noMoreDataText = (TextView)findViewById(R.id.textView_noMoreData);
		titleText = (TextView)findViewById(R.id.textView_title);
		newCheckBox = (CheckBox)findViewById(R.id.checkBox_new);
		priceCheckBox = (CheckBox)findViewById(R.id.checkBox_price);
		saleCheckBox = (CheckBox)findViewById(R.id.checkBox_sale);
		popularityCheckBox = (CheckBox)findViewById(R.id.checkBox_popularity);
		newCheckBox.setOnCheckedChangeListener(this);
		priceCheckBox.setOnCheckedChangeListener(this);
		saleCheckBox.setOnCheckedChangeListener(this);
		popularityCheckBox.setOnCheckedChangeListener(this);
		
		refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		refreshLayout.setOnPullListener(this);
		// Only pull-up paging is used: pull-down is turned off and its header hidden, and
		// onRefresh just ends any pull.
		refreshLayout.setPullDownEnable(false);
		refreshLayout.hideHeader();
		refreshLayout.clearAnimation();
		
		// The grid is the layout's pullable child, so pulling it up past its end reaches
		// onLoadMore.
		goodsGridView = (GridView)(refreshLayout.getPullableView());
		goodsList = new ArrayList<GoodsItem>();
		goodsAdapter = new SingleGoodsAdapter(SingleShopActivity.this, goodsList);
		goodsGridView.setAdapter(goodsAdapter);
		
		
		backUpImage.setOnClickListener(this);
		backHomeImage.setOnClickListener(this);
		goodsGridView.setOnItemClickListener(this);
	}
	
	/**
	 * Restarts the current filter from page 1 with the current sort, e.g. queryType "gc_id",
	 * categoryId "5", sortKey "3", sortOrder "2" gives baseUrl +
	 * "act=goods&gc_id=5&key=3&order=2&curpage=1".
	 */
	private void reloadGoods(){
		LogUtil.logDebug("onCheckedChanged  currentKey=" + sortKey+",currentSort="+sortOrder);
		page = 1;
		if(queryType!=null){
			if (queryType.equals("keyword")) {
				
				requestUrl = baseUrl + "act=goods&keyword=" + keyword + "&key=" + sortKey + "&order=" + sortOrder + "&curpage="+ page;
			}else if(queryType.equals("store_id")){
				requestUrl = baseUrl + "act=store&store_id=" + storeId + "&key=" + sortKey + "&order=" + sortOrder + "&curpage="+ page;
			
			}else if(queryType.equals("gc_id")){
				requestUrl = baseUrl + "act=goods&gc_id=" + categoryId + "&key=" + sortKey + "&order=" + sortOrder + "&curpage="+ page;
			}else if(queryType.equals("activity_id")){
				requestUrl = baseUrl + "act=goods&gc_id=" + categoryId + "&key=" + sortKey + "&order=" + sortOrder + "&activity_id=" + activityId + "&curpage="+ page;
			}else if(queryType.equals("coupons")){
				requestUrl = baseUrl + "act=goods&gc_id=" + categoryId + "&key=" + sortKey + "&order=" + sortOrder + "&coupons=1&curpage="+ page;
			}else if(queryType.equals("ecard")){
				requestUrl = baseUrl + "act=goods&gc_id=" + categoryId + "&key=" + sortKey + "&order=" + sortOrder + "&ecard=1&curpage="+ page;
			}
		}
		
		// Resetting to "load" makes parseGoods clear the old results instead of appending; the
		// grid then scrolls back to its top.
		loadType = "load";
		loadData(requestUrl);
		goodsGridView.smoothScrollToPosition(0);
	}
	
	private void loadData(String url){
		LogUtil.logDebug("getData  url=" + url);
		// The dialog is dismissed in onResponse, which handles every response.
		loadingDialog.show();
		// The activity passes itself as the HttpCallback2 whose onResponse handles the reply.
		HttpUtil.httpGet(url, this);
	}
	
	/**
	 * Turns one page of the response into GoodsItem objects: clears goodsList first on a fresh
	 * load and keeps it when appending, reads hasmore and datas.goods_list, then refreshes the
	 * grid and shows the no-data text when the list ends up empty.
	 */
	private void parseGoods(String json){
		if(loadType.equals("load"))
			goodsList.clear();
		
		try {
			JSONObject jsObject = new JSONObject(json);
			// A missing or non-boolean hasmore throws before hasMore is assigned, so it keeps its
			// value from the previous page.
			hasMore = jsObject.getBoolean("hasmore");
			JSONObject datasO = jsObject.getJSONObject("datas");
			if (datasO != null && datasO.has("goods_list")) {
				JSONArray goodsJa = datasO.getJSONArray("goods_list");
				if (goodsJa != null && goodsJa.length() > 0) {
					for (int i = 0; i < goodsJa.length(); i++) {
						JSONObject jaObject = goodsJa.getJSONObject(i);

						if (jaObject != null) {
							GoodsItem item = new GoodsItem();
							// Each required field throws JSONException when absent; the catch then
							// stops the loop, but items added before the failing one stay in
							// goodsList.
							item.setGoodsId(jaObject.getString("goods_id"));
							item.setGoodsPrice(jaObject.getString("goods_image_url"));
							item.setGoodsSales(jaObject.getString("goods_marketprice"));
							item.setGoodsName(jaObject.getString("goods_name"));
							item.setGoodsStock(jaObject.getString("goods_price"));
							item.setGoodsRate(jaObject.getString("goods_salenum"));
							item.setGoodsQuantity(jaObject.getInt("goods_storage"));
							item.setGoodsLabel(jaObject.getString("has_coupons_send"));

							item.setGoodsTag(jaObject.getString("has_ecardpay"));
							// Optional fields are read only when present; a missing
							// ecard_deduction becomes "0", while a missing is_groupbuy or
							// groupbuy_rebate leaves that field unset.
							if (jaObject.has("is_groupbuy"))
								item.setGoodsBrand(jaObject.getString("is_groupbuy"));
							
							
							if(jaObject.has("ecard_deduction")){
								item.setGoodsDesc(jaObject.getString("ecard_deduction"));
								
							}else{
								item.setGoodsDesc("0");
							}
							if(jaObject.has("groupbuy_rebate")){
								item.setGoodsCategory(jaObject.getString("groupbuy_rebate"));
							}
							goodsList.add(item);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(SingleShopActivity.this, getResources().getString(R.string.systemError), Toast.LENGTH_SHORT).show();
		}
		// Runs after both success and failure, so the no-data text and the grid always follow
		// goodsList.
		if(goodsList.size() > 0)
			noMoreDataText.setVisibility(View.GONE);
		else
			noMoreDataText.setVisibility(View.VISIBLE);
		goodsAdapter.notifyDataSetChanged();
	}
	
	// start 下拉加载更多监听器    
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down is disabled, so this only closes the pull state at once.
		pullToRefreshLayout.finishPull(0);
	}

	@Override
	public void onResponse(String response) {
		// Dialog and pull state are closed before the code check, so a rejected response leaves
		// neither showing.
		loadingDialog.dismiss();
		refreshLayout.finishPull(0);
		// Accepted responses replace or extend the list according to loadType; anything else only
		// shows the timeout toast and leaves the list as it was.
		if(JsonUtil.isCodeOk(response))
			parseGoods(response);
		else
			Toast.makeText(SingleShopActivity.this, getResources().getString(R.string.timeOut), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Example: with requestUrl ending "&curpage=1", page 1 and hasMore true, page becomes 2
		// and the request ends "&curpage=2"; onResponse then appends because loadType is "update".
		if(hasMore){
			page++;
			loadType = "update";
			LogUtil.logDebug("onLoadMore");
			// the url ends with "curpage=", so only the trailing page number is swapped
			loadData(requestUrl.substring(0, requestUrl.lastIndexOf("=") + 1) + page);
		}else{
			// No request is made here, so the pull must be finished directly rather than in
			// onResponse.
			ToastUtil.show2(this, getResources().getString(R.string.no_more_data));
			refreshLayout.finishPull(0);
		}
	}
	//end 下拉加载更多
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Order comes from the toggled box's new state: checked sends "1", unchecked sends "2".
		if(isChecked){
			sortOrder = "1";
		}else{
			sortOrder = "2";
		}
		
		// Each box sets its own key (sale 1, popularity 2, price 3, new 4) and reloads from page
		// 1, so the box toggled last decides the sort; e.g. unchecking price gives key 3 with
		// order 2.
		switch(buttonView.getId()){
			case R.id.checkBox_price:
				sortKey = "3";
				reloadGoods();
				break;
			case R.id.checkBox_sale:
				sortKey = "1";
				reloadGoods();
				break;
			case R.id.checkBox_popularity:
				sortKey = "2";
				reloadGoods();
				break;
			case R.id.checkBox_new:
				sortKey = "4";
				reloadGoods();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons just close this screen; the home one is hidden in initViews.
		switch(v.getId()){
			case R.id.imageView_backUp:
				finish();
				break;
			case R.id.imageView_backHome:
				finish();
				break;
			default:
				break;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_shop);
		// The dialog is created before initViews and before the first loadData, which shows it.
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		initViews();
		
		Intent it = getIntent();
		if(it != null){
			
			// Extras are tested in this order and the first non-null one picks the filter. The
			// title comes from a companion name extra, or for coupons and ecard from that extra's
			// own value.
			if(it.getStringExtra("keyword")!=null){
				
				queryType = "keyword";
				keyword = it.getStringExtra("keyword");
				LogUtil.logDebug(keyword+keyword);
				requestUrl = baseUrl + "act=goods&keyword=" +keyword + "&key=" + sortKey + "&order=" + sortOrder + "&curpage="+ page;
			}else if(it.getStringExtra("store")!=null){
				queryType = "store_id";
				storeId =it.getStringExtra("store");
				String  storeName = it.getStringExtra("storeName");
				titleText.setText(storeName);
				LogUtil.logDebug("有没有执行"+it.getStringExtra("store"));
				if(storeId!=null){
					LogUtil.logDebug("storeId != null");
					requestUrl = baseUrl + "act=store&store_id=" + storeId + "&key=" + sortKey + "&order=" + sortOrder + "&curpage="+ page;
				}
			}else if(it.getStringExtra("gc_id") != null){
				queryType = "gc_id";
				String gcName = it.getStringExtra("gcName");
				titleText.setText(gcName);
				categoryId = it.getStringExtra("gc_id");
				requestUrl = baseUrl + "act=goods&gc_id=" + categoryId + "&key=" + sortKey + "&order=" + sortOrder + "&curpage="+ page;
			}else if(it.getStringExtra("activity_id")!=null){
				queryType = "activity_id";
				// Activity, coupons and ecard requests fix the category id at "0"; reloadGoods
				// reads it back from categoryId when the sort changes.
				categoryId = "0";
				activityId = it.getStringExtra("activity_id");
				String activityName = it.getStringExtra("activityName");
				titleText.setText(activityName);
				requestUrl = baseUrl + "act=goods&gc_id=" + categoryId + "&key=" + sortKey + "&order=" + sortOrder + "&activity_id="+activityId+"&curpage="+ page;
			}else if(it.getStringExtra("coupons")!=null){
				queryType = "coupons";
				String couponsName = it.getStringExtra("coupons");
				titleText.setText(couponsName);
				categoryId = "0";
				requestUrl = baseUrl + "act=goods&gc_id=" + categoryId + "&key=" + sortKey + "&order=" + sortOrder + "&coupons=1&curpage="+ page;
			}else if(it.getStringExtra("ecard")!=null){
				queryType = "ecard";
				String ecardName = it.getStringExtra("ecard");
				titleText.setText(ecardName);
				categoryId = "0";
				requestUrl = baseUrl + "act=goods&gc_id=" + categoryId + "&key=" + sortKey + "&order=" + sortOrder + "&ecard=1&curpage="+ page;
			}else{
				// With no filter extra the base URL is loaded as it is, as without an intent.
				requestUrl = baseUrl;
			}
			// Every filter branch above must leave requestUrl ending with "&curpage=", which onLoadMore
			// relies on.
			loadData(requestUrl);
		}else{
			
			// Without an intent the unfiltered base URL is both stored and loaded, and queryType
			// stays null, so sort changes reuse this URL.
			requestUrl = baseUrl;
			loadData(baseUrl);
		}
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(this, GoodInfoActivity.class);
		// position indexes goodsList; the goods id is the only extra GoodInfoActivity receives.
		it.putExtra("goods_id", goodsList.get(position).getGoodsId());
		startActivity(it);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session and page timing are paired with onResume and keyed by this class's
		// canonical name.
		com.umeng.analytics.MobclickAgent.onPause(this);
		com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getCanonicalName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		com.umeng.analytics.MobclickAgent.onPageStart(getClass().getCanonicalName());
	}
}
