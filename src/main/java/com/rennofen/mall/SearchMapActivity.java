/*
 * Lets the user choose an address from a map. A city passed as the "city" extra is geocoded, the
 * map is centred on it with a marker, and the list is filled with places around it. Typing in the
 * box replaces the list with keyword results for that city. Every search answer comes back through
 * onSuccess, which tells geocode results from place results by their type and turns each place
 * into a SizedImage row. Tapping a row returns that SizedImage to the caller as "mapAddress". The
 * location callback can also centre the map and fill the list from the device's own position.
 */
package com.rennofen.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennofen.mall.adapter.MapAddressAdapter;
import com.rennofen.mall.model.SizedImage;
import com.rennofen.mall.util.LocationSearcher;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.ToastUtil;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentPoi;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;

public class SearchMapActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, HttpResponseListener,TencentLocationListener {
	private ImageView backButton, clearButton;
	private EditText addressInput;
	private ListView poiListView;

	private MapAddressAdapter poiAdapter;
	/**
	 * The adapter holds this same list, so every update clears and refills it in place and never
	 * assigns a new list.
	 */
	private ArrayList<SizedImage> poiItems;

	private MapView mapView;
	private TencentMap tencentMap;
	private TencentLocationManager locationManager;
	private LocationSearcher placeSearcher;

	/**
	 * This is null when the caller passed no "city". It is then handed to searchPoi unchanged on
	 * every keystroke.
	 */
	private String cityName;
	/**
	 * Only onLocationChanged writes these, after narrowing the doubles to float.
	 */
	private float latitude, longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_map);
		initViews();

		// The activity is passed both as context and as the response listener, so geocode and
		// search answers arrive in onSuccess and onFailure.
		placeSearcher = new LocationSearcher(this,this);
		locationManager = TencentLocationManager.getInstance(this);
		locationManager.setCoordinateType(1);

		cityName = getIntent().getStringExtra("city");
		if (cityName != null) { // 城市不为空，直接搜索城市的位置和周边地点
			placeSearcher.geocode(cityName);
		}
	}

	private void initViews() {
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.getController().setZoom(15);
		clearButton = (ImageView) findViewById(R.id.img_clean_text);
		backButton = (ImageView) findViewById(R.id.imageView_backUp);
		addressInput = (EditText) findViewById(R.id.edt_choose_address);
		addressInput.clearFocus();
		
		poiListView = (ListView) findViewById(R.id.poi_list);
		poiItems = new ArrayList<SizedImage>();
		poiAdapter = new MapAddressAdapter(this, poiItems);
		poiListView.setAdapter(poiAdapter);

		// Every edit triggers a keyword search, including the empty text that the clear button
		// sets.
		addressInput.addTextChangedListener(this);

		clearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		poiListView.setOnItemClickListener(this);
	}

	/**
	 * Centres and zooms the map on the point and adds a draggable marker titled with the address,
	 * opening its info window. It then asks for nearby places with an empty keyword, and that
	 * answer replaces the list in onSuccess.
	 */
	private void showLocation(float lat, float lng, String  address) {
		tencentMap = mapView.getMap();
		tencentMap.setSatelliteEnabled(false);
		tencentMap.setCenter(new LatLng(lat, lng));
		tencentMap.setZoom(20);
		tencentMap.addMarker(new MarkerOptions()
				.position(new LatLng(lat, lng))
				.anchor(0.5f, 0.2f)
				.title(address)
				.icon(BitmapDescriptorFactory.defaultMarker())
				.draggable(true)).showInfoWindow();
		placeSearcher.searchNearby(lat, lng, "", 1000);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyWord = s.toString();
		LogUtil.logDebug("afterTextChanged  cityName=" + cityName);
		placeSearcher.searchPoi(cityName, keyWord);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_backUp:
			finish();
			break;
		case R.id.img_clean_text:
			// Setting the text fires afterTextChanged, so clearing also runs a search with an
			// empty keyword.
			addressInput.setText("");
			break;
		}
	}

	@Override
	public void onSuccess(int statusCode, BaseObject object) {
		LogUtil.logDebug("地图onSuccess：" + object.message);
		// Both kinds of answer share this callback. They are told apart only by their runtime
		// type, and any other type is ignored.
		if (object instanceof SearchResultObject) {
			SearchResultObject searchResult= (SearchResultObject) object;

			ArrayList<SizedImage> newData = new ArrayList<SizedImage>();
			// Each place maps onto SizedImage fields: title to title, address to image, the
			// location's text to type, latitude to width and longitude to height. For example, a
			// place at 22.5, 114.1 gets width 22.5 and height 114.1.
			for (SearchResultObject.SearchResultData data : searchResult.data) {
				SizedImage si = new SizedImage();
				si.setTitle(data.title);
				si.setImage(data.address);
				si.setType(data.location.toString());
				si.setWidth(data.location.lat);
				si.setHeight(data.location.lng);
				newData.add(si);
			}
			// A new result replaces the old rows and does not append to them.
			poiItems.clear();
			poiItems.addAll(newData);
			poiAdapter.notifyDataSetChanged();
		} else if (object instanceof Address2GeoResultObject) {
			Address2GeoResultObject geoResult=(Address2GeoResultObject)object;
			// With no result, nothing is shown and the list stays as it was.
			if (geoResult.result != null) {
				LogUtil.logDebug("location:"+ geoResult.result.location.toString());
				// showLocation already starts a nearby search with an empty keyword, and the next
				// line starts another one keyed by the city name. Each answer replaces the list,
				// so the last to arrive is the one shown.
				showLocation(geoResult.result.location.lat,geoResult.result.location.lng, cityName);
				placeSearcher.searchNearby(geoResult.result.location.lat,geoResult.result.location.lng,cityName,1000);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, String errorResponse,
			Throwable throwable) {
		// Failures are only logged, and the list keeps its current rows.
		LogUtil.logDebug("地图onFailure：" + errorResponse);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes poiItems directly. This is valid because the adapter displays
		// exactly this list.
		SizedImage address = poiItems.get(position);
		intent.putExtra("mapAddress", address);
		
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The MapView gets each lifecycle call after the activity's own, so the map follows the
		// activity's state.
		mapView.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mapView.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		// Only status 2 produces a message, and all other statuses are ignored.
		if (status ==2){
			ToastUtil.show2(this,"定位权限被禁用!");
		}
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		if (error == TencentLocation.ERROR_OK){
			ArrayList<TencentPoi> tencentPois = (ArrayList<TencentPoi>) location.getPoiList();
			latitude = (float)location.getLatitude();
			longitude= (float) location.getLongitude();
			LogUtil.logDebug("onLocationChanged  address="+location.getStreet()+
					",lat="+latitude+",lng="+longitude);
			String address = location.getProvince()+location.getCity()+
					location.getDistrict()+location.getTown()+location.getVillage()+location.getStreet();
			showLocation(latitude, longitude, address);
			// Updates stop after the first good fix, so the map and list are set from one position
			// only.
			locationManager.removeUpdates(this);
			ArrayList<SizedImage> newData = new ArrayList<SizedImage>();
			for (TencentPoi poi : tencentPois) {
				SizedImage si = new SizedImage();
				si.setTitle(poi.getName());
				si.setImage(poi.getAddress());
				// Unlike search results, type is not set here. Rows from this path carry only
				// title, address and coordinates.
				si.setWidth((float)poi.getLatitude());
				si.setHeight((float) poi.getLongitude());
				newData.add(si);
			}
			poiItems.clear();
			poiItems.addAll(newData);
			poiAdapter.notifyDataSetChanged();
		}else{
			ToastUtil.show2(this,reason);
			// Updates also stop on an error, so a failed fix is not retried.
			locationManager.removeUpdates(this);
		}
	}
}
