/*
 * Lists service stations where the voucher passed as "beautyVoucher" can be used. Pages come from
 * the server, sorted by one of three orders, with an optional area filter. The requestType field
 * tells the shared onResponse which request an answer belongs to: 1 for a station page and 2 for
 * redeeming the voucher at a station. Stations are appended page by page and cleared whenever a
 * new sort, an area pick or a successful redemption restarts from page 1. A location fix
 * overwrites the default coordinates sent with each page request. StationHandler receives a grid
 * position and redeems the voucher at that station.
 */
package com.rennofen.mall;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rennofen.mall.adapter.KeywordAdapter;
import com.rennofen.mall.adapter.ServiceStationAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.Areas;
import com.rennofen.mall.model.ServiceStation;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PermissionHelper;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.PullToRefreshLayout;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStationsActivity extends BaseActivity implements View.OnClickListener, HttpCallback2, PullToRefreshLayout.OnPullListener,TencentLocationListener {
	private ImageView backButton;
	private LinearLayout areaLayout, distanceLayout, starLayout,popularityLayout;
	
	private GridView stationGrid;
	private PullToRefreshLayout refreshLayout;
	private ServiceStationAdapter stationAdapter;
	private ArrayList<ServiceStation> stations;
	private ArrayList<Areas> areas;
	/**
	 * pageNumber is the page sent as curpage. requestType must be set before each request, because
	 * onResponse reads it when the answer arrives.
	 */
	private int pageNumber = 1,requestType;
	/**
	 * Taken from the "hasmore" value of the most recently parsed page, and checked by onLoadMore
	 * before it asks for the next page.
	 */
	private boolean hasMore;
	// 地址
	private double longitude = 114.119708645577250, latitude = 22.54444889794709;
	/**
	 * areaId stays empty until an area is picked, and is sent as an empty areaid.
	 */
	private String beautyVoucher, areaId = "";
	/**
	 * The distance, star and popularity buttons set 1, 2 and 3, and picking an area also sets 1.
	 */
	private int sortType = 2;	// 排序类型
	private ResponseParser dataParser;
	private LoadingDialog loadingDialog;
	/**
	 * Assigned in onCreate, so messages sent through it reach the latest screen.
	 */
	public static StationHandler stationHandler;
	private TencentLocationManager locationManager;
	private PermissionHelper permissionHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_stations);
		dataParser = new ResponseParser();
		permissionHelper = new PermissionHelper(this);
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		stationHandler = new StationHandler();
		// The permission request does not block. Location starts right after it, whatever the
		// answer.
		permissionHelper.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
		initViews();
		startLocation();
		beautyVoucher = getIntent().getStringExtra("beautyVoucher");
		if (beautyVoucher != null) {
			// The first page does not wait for a fix. It is sent with the coordinates held at that
			// moment, which are the defaults unless a fix has already arrived.
			loadStations();
		}
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.imageView_backUp);
		areaLayout = (LinearLayout) findViewById(R.id.linearLayout_area);
		distanceLayout = (LinearLayout) findViewById(R.id.linearLayout_distance);
		starLayout = (LinearLayout) findViewById(R.id.linearLayout_star);
		popularityLayout = (LinearLayout) findViewById(R.id.linearLayout_popularity);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView_station);
		refreshLayout.setOnPullListener(this);
		// Only pulling up is enabled, and it triggers onLoadMore for the next page.
		refreshLayout.setPullDownEnable(false);
		stationGrid = (GridView) refreshLayout.getPullableView();

		stations = new ArrayList<ServiceStation>();
		stationAdapter = new ServiceStationAdapter(this, stations, true);
		stationGrid.setAdapter(stationAdapter);

		backButton.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		starLayout.setOnClickListener(this);
		popularityLayout.setOnClickListener(this);
		
		areas = new ArrayList<Areas>();
	}

	private void parseStations(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// If "hasmore" is missing, getBoolean throws. The catch then skips the rest, leaving
			// the list unchanged.
			hasMore = json.getBoolean("hasmore");
			
			// Areas are taken only from the first response that yields some. Later pages do not
			// replace them.
			if (areas.size() == 0) {
				areas.clear();
				ArrayList<Areas> area = dataParser.parseAreas(data);
				if (area != null && area.size() > 0) {
					areas.addAll(area);
				}
			}
			
			ArrayList<ServiceStation> stationsList = dataParser.parseServiceStations(data);
			if (stationsList.size() > 0) {
				// Each page is appended, so page 2 follows the rows of page 1.
				stations.addAll(stationsList);
			}
			stationAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void useVoucher(String storeId, String sn) {
		// Marks the answer as a redemption so onResponse routes it to case 2.
		requestType = 2;
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dlyp_id", storeId);
		params.put("voucher_sn", sn);
		String url = "https://www.shop.example/api/index.php?act=store_list&op=use_services_voucher";
		HttpUtil.httpPost(url, params, this);
	}

	private void showAreaPopup(final ArrayList<Areas> categories) {
		View popupview = LayoutInflater.from(this).inflate(R.layout.area_popupwindow, null);
		ListView areaListView = (ListView) popupview.findViewById(R.id.listView_areas);

		KeywordAdapter adapter=new KeywordAdapter(this, categories);
		areaListView.setAdapter(adapter);

		// The popup is as wide as the area button and focusable.
		final PopupWindow pw = new PopupWindow(popupview, areaLayout.getWidth(),LayoutParams.WRAP_CONTENT, true);
		pw.setTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Areas area = categories.get(position);
				// Picking an area also switches to sort type 1 and reloads from page 1 with an
				// emptied list.
				areaId = area.getAreaId();
				sortType = 1;
				pageNumber = 1;
				stations.clear();
				loadStations();
				pw.dismiss();
			}
		});
		
		pw.showAsDropDown(areaLayout);
	}

	private void startLocation() {
		locationManager = TencentLocationManager.getInstance(this);
		TencentLocationRequest request = TencentLocationRequest.create().setInterval(5000).setRequestLevel(1);
		int error = locationManager.requestLocationUpdates(request, this);
		// Return codes 1 and 2 stop updates, show a message and check whether location services
		// are on. Any other return leaves the request running.
		switch (error) {
			case 1:
				locationManager.removeUpdates(this);
				ToastUtil.show2(this, "定位失败，设备不支持");
				checkLocationService();
				break;
			case 2:
				locationManager.removeUpdates(this);
				ToastUtil.show2(this, "定位失败");
				checkLocationService();
				break;
		}
	}
	/**
	 * Returns true only when "datas" holds "state" equal to 1. Unparseable JSON, a missing "datas"
	 * or a missing "state" all give false.
	 */
	private boolean isSuccess(String response) {
		boolean success = true;
		try {
			JSONObject json1 = new JSONObject(response);
			if (json1 != null) {
				JSONObject json2 = json1.getJSONObject("datas");
				if (json2.getInt("state") == 1) // 成功
					success = true;
				else
					success = false;
			} else {
				success = false;
			}
		} catch (Exception e) {
			success = false;
		}
		return success;
	}
	/**
	 * Reads "msg" when isSuccess holds and "error" otherwise. If parsing fails, the default text
	 * is returned.
	 */
	private String parseMessage(String response) {
		String message = "解析失败";
		try {
			JSONObject json1 = new JSONObject(response);
			if (json1 != null) {
				JSONObject json2 = json1.getJSONObject("datas");
				if (isSuccess(response))
				{
					message =  json2.getString("msg");
				}else{
					message =  json2.getString("error");
				}
			} else {
				message= "解析失败";
			}
		} catch (Exception e) {
		}
		return message;
	}
	private void loadStations() {
		requestType = 1;
		loadingDialog.show();
		// The query carries the page, the voucher, longitude as xpoint, latitude as ypoint,
		// sortType and areaId. For example, the second page by distance sends curpage=2 and
		// type=1.
		String url = "https://www.shop.example/api/index.php?act=store_list&op=service_list&page=6&curpage="
				+ pageNumber+ "&voucher_sn="+beautyVoucher
				+"&xpoint="+longitude+"&ypoint="+latitude+"&type="+sortType+"&areaid="+areaId;
		HttpUtil.httpGet(url, this);
		LogUtil.logDebug("getServiceStations  url="+url);
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (hasMore) {
			pageNumber++;
			loadStations();
		} else {
			// The pull-up indicator is closed here, because no request is sent that would close it
			// in onResponse.
			refreshLayout.finishLoadMore(0);
			ToastUtil.show2(this, getResources().getString(R.string.no_more_data));
		}
	}
	
	@Override
	public void onResponse(String response) {
		loadingDialog.dismiss();
		// This runs for every answer, including redemptions, so a pull-up in progress is always
		// closed.
		refreshLayout.finishLoadMore(0);
		if (JsonUtil.isCodeOk(response)) {
			switch (requestType) {
				case 1:
					parseStations(response);
					break;
				case 2:
					// The message is read before the success check, so both outcomes can show the
					// server's text.
					String message= parseMessage(response);
					if (isSuccess(response))
						{
						ToastUtil.show2(this,message);
						// After a successful redemption, the list is reloaded from page 1 at the
						// top.
						stations.clear();
						pageNumber = 1;
						stationGrid.smoothScrollToPositionFromTop(0, 0);
						loadStations();
					} else {
						ToastUtil.show2(this,message);
					}
					break;
			}
		} else {
			// A failed pull-up gives its page back, so that the next pull-up asks for it again.
			if (requestType == 1 && pageNumber > 1) {
				pageNumber--;
			}
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_backUp:
				finish();
				break;
			case R.id.linearLayout_area:
				stationGrid.smoothScrollToPositionFromTop(0, 0);
				// The popup opens only once a station page has supplied areas.
				if (areas != null && areas.size() > 0) showAreaPopup(areas);
				break;
			case R.id.linearLayout_distance:
				sortType = 1;
				pageNumber = 1;
				stations.clear();
				stationGrid.smoothScrollToPositionFromTop(0, 0);
				loadStations();
				break;
			case R.id.linearLayout_star:
				sortType = 2;
				pageNumber = 1;
				stations.clear();
				stationGrid.smoothScrollToPositionFromTop(0, 0);
				loadStations();
				break;
			case R.id.linearLayout_popularity:
				sortType = 3;
				pageNumber = 1;
				stations.clear();
				stationGrid.smoothScrollToPositionFromTop(0, 0);
				loadStations();
				break;
		}
	}
	
	public class StationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The station position arrives in what, not obj, and must be within stations.
			int position = msg.what;
			// Without a voucher, messages are ignored.
			if (beautyVoucher != null) {
				ServiceStation s = stations.get(position);
				String storeId = s.getStationId();
				useVoucher(storeId, beautyVoucher);
			}
		}
	}
	
	protected void checkLocationService() {
		// Called only after location fails to start. It adds a hint when location services are
		// off.
		if (!JsonUtil.isLocationEnabled(this)) {
			// 定位服务未开启，提示用户进行开启
			ToastUtil.show2(this, "定位失败，请先开启定位设置");
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		// On an error, the previous coordinates, or the defaults, are kept.
		if (error == TencentLocation.ERROR_OK) {
			latitude= location.getLatitude();
			longitude=location.getLongitude();
		}
		// Updates stop after the first callback of either kind. Only page loads that run
		// afterwards use the new coordinates.
		locationManager.removeUpdates(this);
		LogUtil.logDebug("onLocationChanged  xPoint="+longitude+",yPoint="+latitude);
	}
}
