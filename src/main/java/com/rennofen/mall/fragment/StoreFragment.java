/*
 * Lists stores or service stations on two tabs, each a grid that loads paged HTTP results on
 * pull-up. Both loads share one page counter and set listType, and onResponse, parseList and
 * onLoadMore use listType to pick the store or station list. Station requests also carry
 * coordinates from a single location update, a sort type from the filter bar, and an area chosen
 * in a popup whose entries come from the first station reply that holds areas. The last chosen tab
 * is kept in MainPageActivity.stationTabChosen and restored in onActivityCreated, which makes the
 * first load.
 */
package com.rennofen.mall.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennofen.mall.MainPageActivity;
import com.rennofen.mall.MyPretyVouchersActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.SingleShopActivity;
import com.rennofen.mall.adapter.BrandAdapter;
import com.rennofen.mall.adapter.KeywordAdapter;
import com.rennofen.mall.adapter.ServiceStationAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.Areas;
import com.rennofen.mall.model.ServiceStation;
import com.rennofen.mall.model.Store;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.PullToRefreshLayout;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, HttpCallback2, PullToRefreshLayout.OnPullListener,
		TencentLocationListener {
	/**
	 * Shown only on the station tab; a click opens MyPretyVouchersActivity.
	 */
	private TextView pointServiceText;
	/**
	 * Holds the area, distance, star and popularity options and is visible only on the station
	 * tab.
	 */
	private LinearLayout filterLayout;
	private LinearLayout areaLayout;
	private LinearLayout distanceLayout;
	private LinearLayout starLayout;
	private LinearLayout popularityLayout;
	private RadioGroup tabGroup;
	private RadioButton storeButton;
	private RadioButton stationButton;
	private PullToRefreshLayout storeRefresh;// 下拉刷新
	private PullToRefreshLayout stationRefresh;// 下拉刷新
	private GridView storeGrid;
	private GridView stationGrid;
	private BrandAdapter storeAdapter;
	private ServiceStationAdapter stationAdapter;
	private ResponseParser dataParser;// 数据解析
	private ArrayList<Store> stores;
	private ArrayList<ServiceStation> stations;
	private ArrayList<Areas> areas;
	/**
	 * The activity captured in onCreate, used for the dialog, adapters, toasts and the location
	 * manager.
	 */
	private Context context;
	private TencentLocationManager locationManager;
	private LoadingDialog loadingDialog;
	/**
	 * Taken from the hasmore field of the last parsed reply, whichever list it served. It is false
	 * until then, so a pull-up before any reply loads nothing.
	 */
	private boolean hasMore;
	/**
	 * One counter for both lists: tab switches and filter changes set it to 1, a pull-up raises it
	 * before the request, and a failed reply above page 1 lowers it.
	 */
	private int page = 1;
	/**
	 * These coordinates are used until the first location update arrives, and after it when it
	 * reports an error.
	 */
	private double longitude = 114.11970864557725;
	private double latitude = 22.54444889794709;
	/**
	 * Set by each load call, so a reply goes to the list of the most recent request. It is -1
	 * until the first load, which matches no case in parseList or onLoadMore.
	 */
	private int listType = -1;// 1:商家 2:服务网点
	/**
	 * Sent as areaid with every station request. It is empty until an area is picked and is kept
	 * when the sort changes afterward.
	 */
	private String areaId = "";// 服务网点的区域id
	/**
	 * Sent as type; the distance, star and popularity clicks set 1, 2 and 3, and an area pick sets
	 * 1.
	 */
	private int sortType = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		dataParser = new ResponseParser();
		loadingDialog = new LoadingDialog(context, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		areas = new ArrayList<Areas>();
		// Location starts here, before any view exists. A station request sent before the first
		// update arrives uses the default coordinates.
		startLocate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dianpu, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		pointServiceText = (TextView) view.findViewById(R.id.textView_pointService);
		filterLayout = (LinearLayout) view.findViewById(R.id.linearLayout_filter);
		areaLayout = (LinearLayout) view.findViewById(R.id.linearLayout_area);
		distanceLayout = (LinearLayout) view.findViewById(R.id.linearLayout_distance);
		starLayout = (LinearLayout) view.findViewById(R.id.linearLayout_star);
		popularityLayout = (LinearLayout) view
				.findViewById(R.id.linearLayout_popularity);
		// The filter bar starts hidden; onActivityCreated or a tab change shows it for stations.
		filterLayout.setVisibility(View.GONE);

		storeRefresh = (PullToRefreshLayout) view.findViewById(R.id.refreshView_store);
		storeRefresh.setOnPullListener(this);
		storeRefresh.setPullDownEnable(false);
		stationRefresh = (PullToRefreshLayout) view.findViewById(R.id.refreshView_station);
		stationRefresh.setOnPullListener(this);
		// Pull-down is off on both grids, so only onLoadMore is driven by them and onRefresh stays
		// empty.
		stationRefresh.setPullDownEnable(false);
		tabGroup = (RadioGroup) view.findViewById(R.id.radioGroup_storeAndStation);
		storeButton = (RadioButton) view.findViewById(R.id.radioButton_store);
		stationButton = (RadioButton) view.findViewById(R.id.radioButton_station);

		storeGrid = (GridView) storeRefresh.getPullableView();
		stationGrid = (GridView) stationRefresh.getPullableView();
		// Only the store grid gets an item listener, and the 1 selects its store branch.
		storeGrid.setOnItemClickListener(new StoreItemClickListener(1));// 商家

		stores = new ArrayList<Store>();
		storeAdapter = new BrandAdapter(context, stores);
		storeGrid.setAdapter(storeAdapter);

		stations = new ArrayList<ServiceStation>();
		stationAdapter = new ServiceStationAdapter(context, stations, false);
		stationGrid.setAdapter(stationAdapter);

		// The group listener is attached after both lists and adapters exist, because a checked
		// change clears a list and loads at once.
		tabGroup.setOnCheckedChangeListener(this);

		pointServiceText.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		starLayout.setOnClickListener(this);
		popularityLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds a new dropdown under the area filter, as wide as it, listing areaList through
	 * KeywordAdapter; a click position indexes straight into areaList.
	 */
	private void showAreaPopup(final ArrayList<Areas> areaList) {
		View popupMenu = LayoutInflater.from(getActivity()).inflate(
				R.layout.area_popupwindow, null);
		ListView listView = (ListView) popupMenu.findViewById(R.id.listView_areas);
		KeywordAdapter adapter = new KeywordAdapter(getActivity(), areaList);
		listView.setAdapter(adapter);

		final PopupWindow popupWindow = new PopupWindow(popupMenu,
				areaLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// A background drawable is set along with outside-touchable so a touch outside can dismiss
		// the popup; on older platform versions PopupWindow ignores outside touches without a
		// background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Areas area = areaList.get(position);
				// The page, the sort type and the station list are reset only now, so this request
				// starts a fresh listing for the chosen area.
				areaId = area.getAreaId();
				sortType = 1;
				page = 1;
				stations.clear();
				loadStations();

				popupWindow.dismiss();
			}
		});

		popupWindow.showAsDropDown(areaLayout);
	}

	private void startLocate() {
		locationManager = TencentLocationManager.getInstance(context);
		TencentLocationRequest request = TencentLocationRequest.create()// 创建定位请求
				.setInterval(5000)// 设置定位周期
				.setRequestLevel(1);// 设置定位级别
		// Error 0 keeps the registration. Errors 1 and 2 remove it, show a toast and check the
		// location setting, and any other code is only logged.
		int error = locationManager.requestLocationUpdates(request, this);
		LogUtil.logDebug("startLocate  error=" + error);
		switch (error) {
		case 0:
			break;
		case 1:
			locationManager.removeUpdates(this);
			ToastUtil.show2(context, "定位失败，设备不支持");
			checkLocationPermission();
			break;
		case 2:
			locationManager.removeUpdates(this);
			ToastUtil.show2(context, "定位失败");
			checkLocationPermission();
			break;
		}
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		// A report with an error leaves the coordinates as they are.
		if (error == TencentLocation.ERROR_OK) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
		// Only the first report is used; the coordinates are then frozen for all later station
		// requests.
		locationManager.removeUpdates(this);

		LogUtil.logDebug("onLocationChanged  xPoint=" + longitude + ",yPoint="
				+ latitude);
		locationManager.removeUpdates(this);
	}

	@Override
	public void onStatusUpdate(String provider, int status, String reason) {

	}

	/**
	 * 查看服务网点
	 */
	private void loadStations() {
		// listType is set to 2 before sending so parseList treats the reply as stations. Page,
		// coordinates, sortType and areaId are read when the URL is built, so callers set them
		// first; voucher_sn is sent empty.
		loadingDialog.show();
		listType = 2;
		String url = "https://www.shop.example/api/index.php?act=store_list&op=service_list&page=6" +
				"&curpage=" + page + "&xpoint=" + longitude + "&ypoint=" + latitude + "&type=" + sortType +
				"&areaid=" + areaId + "&voucher_sn=";
		HttpUtil.httpGet(url, this);
		LogUtil.logDebug("getServiceStations  url=" + url);
	}

	/**
	 * 加载商家
	 */
	private void loadStores() {
		// Store requests send only the page, with no location, sort or area, and set listType to 1
		// for the reply.
		loadingDialog.show();
		listType = 1;
		String url = "https://www.shop.example/api/index.php?" +
				"act=store_list&page=6&curpage=" + page;
		HttpUtil.httpGet(url, this);
	}

	/**
	 * 解析响应
	 */
	private void parseList(String response) {
		try {
			// hasmore is read with getBoolean, so a missing or non-boolean value throws
			// JSONException, caught below, and neither list changes for that reply.
			hasMore = new JSONObject(response).getBoolean("hasmore");
			switch (listType) {
			case 1:
				// Only the refresh view of the list that was loaded is finished here; on failure
				// onResponse finishes both.
				storeRefresh.finishLoading(0);
				ArrayList<Store> storeList = dataParser.parseStores(response);
				if (storeList.size() > 0) {
					stores.addAll(storeList);
				}
				storeAdapter.notifyDataSetChanged();
				break;
			case 2:
				stationRefresh.finishLoading(0);
				// Areas are taken only while the list is empty. The first station reply that holds
				// areas fills it, and later replies, filtered or not, leave it unchanged.
				if (areas.size() == 0) {
					areas.clear();
					ArrayList<Areas> areaList = dataParser.parseAreas(response);
					if (areaList != null && areaList.size() > 0) {
						areas.addAll(areaList);
					}
				}
				// Stations are appended to the ones already shown, so a pull-up to page 2 adds
				// below page 1; filter and tab changes clear the list before loading.
				ArrayList<ServiceStation> stationList = dataParser.parseServiceStations(response);
				if (stationList.size() > 0) {
					stations.addAll(stationList);
				}
				stationAdapter.notifyDataSetChanged();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选项卡被点击
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LogUtil.logDebug("onCheckedChanged");
		switch (checkedId) {
		case R.id.radioButton_store: {
			// MainPageActivity.stationTabChosen records the last chosen tab, and onActivityCreated reads
			// it to restore that tab.
			MainPageActivity.stationTabChosen = false;
			updateTabs(R.id.radioButton_store);
			// Each branch shows its own grid, shows or hides the station-only controls, and
			// restarts its list at page 1. Only the chosen list is cleared; the other keeps its
			// items.
			listType = 1;
			storeRefresh.setVisibility(View.VISIBLE);
			stationRefresh.setVisibility(View.GONE);
			pointServiceText.setVisibility(View.GONE);
			filterLayout.setVisibility(View.GONE);

			page = 1;
			stores.clear();
			loadStores();
		}
			break;
		case R.id.radioButton_station: {
			MainPageActivity.stationTabChosen = true;
			updateTabs(R.id.radioButton_station);
			listType = 2;
			storeRefresh.setVisibility(View.GONE);
			stationRefresh.setVisibility(View.VISIBLE);
			pointServiceText.setVisibility(View.VISIBLE);
			filterLayout.setVisibility(View.VISIBLE);

			page = 1;
			stations.clear();
			loadStations();
		}
			break;
		}
	}

	/**
	 * 设置标签页状态
	 * 
	 * @param checkedId
	 */
	private void updateTabs(int checkedId) {
		// Restyles both buttons for the given id. The chosen one gets its selected drawable and
		// baise text, the other its plain drawable and heise text. No checked state is set here.
		switch (checkedId) {
		case R.id.radioButton_store:
			storeButton.setBackground(getActivity(). getResources()
					.getDrawable(R.drawable.store_selected));
			stationButton.setBackground(getActivity(). getResources()
					.getDrawable(R.drawable.store_rigth_bt));
			storeButton.setTextColor(getResources().getColor(R.color.baise));
			stationButton.setTextColor(getResources().getColor(R.color.heise));
			break;
		case R.id.radioButton_station:
			storeButton.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.store_left_bt));
			stationButton.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.station_selected));
			stationButton.setTextColor(getResources().getColor(R.color.baise));
			storeButton.setTextColor(getResources().getColor(R.color.heise));
			break;
		}
	}

	/**
	 * 页面按钮被点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_pointService:
		{
			Intent intent = new Intent(getActivity(), MyPretyVouchersActivity.class);
			getActivity().startActivity(intent);
		}
			break;
		case R.id.linearLayout_area:
			// Unlike the other filters, this one sends no request. It waits for an area to be
			// picked in the popup, and the popup opens only once a station response has supplied
			// areas. Closing the popup without a pick leaves the list as it was.
			stationGrid.smoothScrollToPositionFromTop(0, 0);
			if (areas != null && areas.size() > 0) {
				showAreaPopup(areas);
			}
			break;
		case R.id.linearLayout_distance:
			// Each sort option keeps areaId, starts over at page 1 with an empty list, and scrolls
			// to the top before loading. For example, popularity sends type=3 and curpage=1 with
			// the current areaid.
			sortType = 1;
			page = 1;
			stations.clear();
			stationGrid.smoothScrollToPositionFromTop(0, 0);
			loadStations();
			break;
		case R.id.linearLayout_star:
			sortType = 2;
			page = 1;
			stations.clear();
			stationGrid.smoothScrollToPositionFromTop(0, 0);
			loadStations();
			break;
		case R.id.linearLayout_popularity:
			sortType = 3;
			page = 1;
			stations.clear();
			stationGrid.smoothScrollToPositionFromTop(0, 0);
			loadStations();
			break;
		}
	}
	
	/**
	 * 引导用户启动定位权限
	 */
	protected void checkLocationPermission() {
		// Reached when location registration fails. With the location service on it does nothing;
		// otherwise it shows a toast and asks the activity for the two listed permissions under a
		// fixed request code.
		if (JsonUtil.isLocationEnabled(getActivity())) {
			//已开启定位服务
		} else {
			ToastUtil.show2(context, "定位失败，请先开启定位设置");
			getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.ACCESS_COARSE_LOCATION},123);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Page is raised before the call because both loaders read it. For example, after page 1
		// of stations, a pull-up sends curpage=2 with the same sort and area.
		if (hasMore) {
			page = page + 1;
			switch (listType) {
			case 1:
				loadStores();
				break;
			case 2:
				loadStations();
				break;
			}
		} else {
			// With no more pages, the loading state of the current list ends here because no
			// request is sent.
			ToastUtil.show2(getActivity(), getResources().getString(
					R.string.no_more_data));
			switch (listType) {
			case 1:
				storeRefresh.finishLoading(0);
				break;
			case 2:
				stationRefresh.finishLoading(0);
				break;
			}
		}
	}

	@Override
	public void onResponse(String response) {
		// On success the pull-up state is finished in parseList. On failure it is finished here,
		// and a pull-up's page is taken back so that the next pull-up asks for it again.
		loadingDialog.dismiss();
		if (JsonUtil.isCodeOk(response)) {
			parseList(response);
		} else {
			storeRefresh.finishLoading(0);
			stationRefresh.finishLoading(0);
			if (page > 1) {
				page = page - 1;
			}
			ToastUtil.show2(context, context.getResources().getString(
					R.string.timeOut));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//请求定位权限
		MainPageActivity.permissionHelper.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
		LogUtil.logDebug("shopFlag=" + MainPageActivity.stationTabChosen);
		// The tab is restored by hand: updateTabs only restyles and no RadioButton is checked
		// here, so each branch repeats the matching onCheckedChanged steps and loads directly.
		if (MainPageActivity.stationTabChosen) {
			updateTabs(R.id.radioButton_station);
			listType = 2;
			storeRefresh.setVisibility(View.GONE);
			stationRefresh.setVisibility(View.VISIBLE);
			pointServiceText.setVisibility(View.VISIBLE);
			filterLayout.setVisibility(View.VISIBLE);

			page = 1;
			stations.clear();
			loadStations();
		} else {
			updateTabs(R.id.radioButton_store);
			listType = 1;
			storeRefresh.setVisibility(View.VISIBLE);
			stationRefresh.setVisibility(View.GONE);
			pointServiceText.setVisibility(View.GONE);
			filterLayout.setVisibility(View.GONE);

			page = 1;
			stores.clear();
			loadStores();
		}
	}

	/**
	 * 进入商家详情
	 */
	private class StoreItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Chooses the branch in onItemClick; only 1 acts, and any other value ignores clicks.
		 */
		private int type;// 1:商家2:服务网点

		public StoreItemClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			switch (type) {
			case 1:
				// position indexes stores, the list given to storeAdapter. The store's id and name
				// go to SingleShopActivity as the store and storeName extras, and also into a
				// storeClick analytics event.
				if (stores != null && stores.size() > 0) {
					Store store = stores.get(position);
					Intent intent = new Intent(context, SingleShopActivity.class);
					intent.putExtra("store", store.getStoreId());
					intent.putExtra("storeName", store.getStoreName());
					startActivity(intent);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("store_id", store.getStoreId());
					map.put("store_name", store.getStoreName());
					MobclickAgent.onEvent(context, "storeClick", map);
				}
				break;
			default:
				break;
			}

		}
	}
}
