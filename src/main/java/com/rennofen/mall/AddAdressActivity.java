/*
 * Collects a receiver's name, phone, area and detailed address, then posts them as a new address
 * or as an edit of the Address passed in the intent. The city list is fetched into preferences
 * under "cityJson" when absent; at save time the place text is matched by substring against that
 * list to find the city and district ids the server is sent. A map search screen fills the area
 * field, and a city picker sets the city the search starts in. Every request sets the static
 * requestType first, and onResponse routes the single reply callback by that value.
 */
package com.rennofen.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.Address;
import com.rennofen.mall.model.CategoryGroup;
import com.rennofen.mall.model.SizedImage;
import com.rennofen.mall.model.SpecGroup;
import com.rennofen.mall.model.SpecItem;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.util.UrlRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Form for adding or editing a delivery address. The city, district and area are looked up in the
 * cached city list by matching names inside the map-search address text, or the area field's text.
 */
public class AddAdressActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback2 {

	private RelativeLayout currentCityLayout;
	private TextView currentCityView, saveAddressView;
	private EditText receiverNameEdit, receiverPhoneEdit, addressInfoEdit,
			addressDetailEdit;
	private TextView titleView;
	private ImageView backImage;
	private ResponseParser cityParser;
	private Address address;
	private SizedImage selectedMap;
	private LoadingDialog loadingDialog;
	private Map<String, String> params;
	/**
	 * 3 is the city list fetch, 2 an add, 1 an edit; being static, it is shared by every instance
	 * and keeps its last value after the screen closes.
	 */
	public static int requestType = 0;

	/**
	 * Starting city for the map search until the city picker returns another name.
	 */
	private String selectedCity = "深圳";

	private void initViews() {
		receiverNameEdit = (EditText) findViewById(R.id.editText_receiverName);
		receiverPhoneEdit = (EditText) findViewById(R.id.editText_receiverPhone);
		addressInfoEdit = (EditText) findViewById(R.id.editText_addressInfo);
		addressDetailEdit = (EditText) findViewById(R.id.editText_addressDetail);
		titleView = (TextView) findViewById(R.id.textView_title);
		backImage = (ImageView) findViewById(R.id.add_addre_fg_top_left_image);
		saveAddressView = (TextView) findViewById(R.id.textView_saveAddress);
		currentCityView = (TextView) findViewById(R.id.textView_currentCity);
		currentCityLayout = (RelativeLayout) findViewById(R.id.relativeLayout_currentCity);

		currentCityLayout.setOnClickListener(this);
		saveAddressView.setOnClickListener(this);
		backImage.setOnClickListener(this);
		addressInfoEdit.setOnClickListener(this);
	}

	/**
	 * The raw reply is cached by onResponse case 3, so later screens skip this request.
	 */
	private void fetchCityList() {
		LogUtil.logDebug("getAddress");
		loadingDialog.show();
		requestType = 3;
		HttpUtil.httpGet("https://www.shop-api.example/api/index.php?act=media&op=test", this);
	}

	/**
	 * Returns the id of the first city whose name occurs in the address text. Returns null if the
	 * cached list is empty or unparsable, or nothing matches.
	 */
	private String getCityId(String address) {
		// The cached list is parsed anew on every call; the save path in onClick parses it three
		// times.
		LogUtil.logDebug("getCityIdByName  address=" + address);
		String cityJson = PrefsUtil.getPref(this, "cityJson");
		ArrayList<CategoryGroup> cities = cityParser
				.parseAddressCategories(cityJson);
		if (cities != null && cities.size() > 0) {
			for (CategoryGroup province : cities) {
				ArrayList<SpecGroup> cityItems = province.getItems();
				if (cityItems != null && cityItems.size() > 0) {
					for (SpecGroup city : cityItems) {
						// The first hit in province then city order wins, so list order decides
						// between names that both occur in the text.
						if (address.contains(city.getName())) {
							return city.getId();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same search one level deeper: returns the id of the first district whose name occurs in
	 * the address, or null.
	 */
	private String getDistrictId(String address) {
		String cityJson = PrefsUtil.getPref(this, "cityJson");
		ArrayList<CategoryGroup> cities = cityParser
				.parseAddressCategories(cityJson);

		if (cities != null && cities.size() > 0) {
			for (CategoryGroup province : cities) {
				ArrayList<SpecGroup> cityItems = province.getItems();
				if (cityItems != null && cityItems.size() > 0) {
					for (SpecGroup city : cityItems) {
						ArrayList<SpecItem> districtItems = city.getItems();
						if (districtItems != null && districtItems.size() > 0) {
							for (SpecItem district : districtItems) {
								// Districts are searched across all cities, not only inside the
								// city getCityId found, so the two ids come from separate
								// searches.
								if (address.contains(district.getName())) {
									return district.getId();
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Appends every matching province, city and district name in list order. With
	 * province "P", city "C" and district "D" all found, the result is "PCD"; with no match it is
	 * "".
	 */
	private String getAreaInfo(String address) {
		String cityJson = PrefsUtil.getPref(this, "cityJson");
		ArrayList<CategoryGroup> cities = cityParser
				.parseAddressCategories(cityJson);
		String areaInfo = "";
		if (cities != null && cities.size() > 0) {
			for (CategoryGroup province : cities) {
				// A city or district is added only under a matching province, unlike the id
				// lookups, which skip the province test.
				if (address.contains(province.getName())) {
					areaInfo += province.getName();
					ArrayList<SpecGroup> cityItems = province.getItems();
					if (cityItems != null && cityItems.size() > 0) {
						for (SpecGroup city : cityItems) {
							if (address.contains(city.getName())) {
								areaInfo += city.getName();
								ArrayList<SpecItem> districtItems = city
										.getItems();
								if (districtItems != null
										&& districtItems.size() > 0) {
									for (SpecItem district : districtItems) {
										if (address.contains(district
												.getName())) {
											areaInfo += district.getName();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return areaInfo;
	}

	/**
	 * Posts to address_edit or address_add by the same test as requestType, so the endpoint and
	 * the reply handling agree.
	 */
	private void saveAddress(String areaInfo, String cityId, String districtId) {
		// Set before posting so the reply is handled as an address save, or as an edit (1) when the
		// form shows a stored address, which is then changed in place under its id.
		requestType = address != null ? 1 : 2;
		// A fresh map per save, so no key from an earlier attempt is carried over.
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		if (address != null) {
			// Only an edit sends address_id, taken from the Address passed in.
			params.put("address_id", address.getAddressId());
		}
		params.put("true_name", receiverNameEdit.getText().toString());
		// Both ids are non-null here, since onClick calls this only after checking them.
		params.put("city_id", cityId);
		params.put("area_id", districtId);
		params.put("area_info", addressInfoEdit.getText().toString());
		params.put("address", addressDetailEdit.getText().toString());
		params.put("mob_phone", receiverPhoneEdit.getText().toString());

		HttpUtil.httpPost("https://www.shop-api.example/api/index.php?act=member_address&op="
				+ (address != null ? "address_edit" : "address_add"), params, this);
	}

	/**
	 * Runs only when an Address came in the extras; it also retitles the screen for editing.
	 */
	private void fillForm() {
		receiverNameEdit.setText(address.getTrueName());
		receiverPhoneEdit.setText(address.getMobPhone());
		addressInfoEdit.setText(address.getAreaInfo());
		addressDetailEdit.setText(address.getAddress());
		titleView.setText(getResources().getString(R.string.editAddress));
	}

	/**
	 * An add counts as done only when datas holds address_id; any parse failure or missing key
	 * gives false.
	 */
	private boolean isSuccess(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if (object != null) {
				JSONObject datas = object.getJSONObject("datas");
				if (datas != null) {
					if (datas.has("address_id")) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns null when the reply has no datas object or no error string.
	 */
	private String getError(String response) {
		String error = null;
		try {
			JSONObject object = new JSONObject(response);
			if (object != null) {
				JSONObject datas = object.getJSONObject("datas");
				if (datas != null) {
					error = datas.getString("error");
				}
			}
		} catch (Exception e) {
		}
		return error;
	}

	@Override
	public void onResponse(String response) {
		// Dismissed on every reply, whichever request it answers.
		loadingDialog.dismiss();
		if (JsonUtil.isCodeOk(response)) {
			switch (requestType) {
			case 3:
				// The whole reply is stored as is; the lookups parse it from preferences at save
				// time.
				PrefsUtil.putPref(this, "cityJson", response);
				break;
			case 2:
				// On success the caller receives RESULT_OK and this screen closes; otherwise the
				// server's error text is shown and the form stays open.
				if (isSuccess(response)) {
					ToastUtil.show2(this, getResources().getString(R.string.addAddSuccess));
					Intent resultIntent = new Intent(this, MyAddressActivity.class);
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				} else {
					ToastUtil.show2(this, getError(response));
				}
				break;
			case 1:
				// An edit is judged by JsonUtil.isDataSuccess instead; when it fails nothing is
				// shown and the form stays open.
				if(JsonUtil.isDataSuccess(response)){
					ToastUtil.show2(this, getResources().getString(
							R.string.editAddSuccess));
					Intent editAResultIntent = new Intent(this,
							MyAddressActivity.class);
					setResult(Activity.RESULT_OK, editAResultIntent);
					finish();
				}
				break;
			}
		} else {
			// Any reply whose code is not ok shows the timeout text, whichever request it answers.
			ToastUtil.show2(this,
					getResources().getString(R.string.timeOut));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				// The map search returns a SizedImage whose image text is the chosen place; it is
				// kept so onClick matches against it rather than the field.
				selectedMap = (SizedImage) data
						.getSerializableExtra("mapAddress");
				if (selectedMap != null) {
					addressInfoEdit.setText(selectedMap.getImage());
				}
			}
		} else if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				SpecGroup selectedCityInfo = (SpecGroup) data
						.getSerializableExtra("selectCity");
				if (selectedCityInfo != null) {
					// The picked name is what the next map search receives as its city.
					selectedCity = selectedCityInfo.getName();
					currentCityView.setText(selectedCityInfo.getName()); 
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_addre_fg_top_left_image:
			finish();
			break;
		case R.id.textView_saveAddress:
			// Checks run in this order and stop at the first failure with one toast: name, phone
			// present, phone at least 11 characters, area, phone format via UrlRouter, detail.
			if (TextUtils.isEmpty(receiverNameEdit.getText().toString())) {
				ToastUtil.show2(this, getResources()
						.getString(R.string.null_realname));
			} else if (TextUtils
					.isEmpty(receiverPhoneEdit.getText().toString())) {
				ToastUtil
						.show2(this, getResources().getString(R.string.null_phone));
			} else if (receiverPhoneEdit.getText().toString().length() < 11) {
				ToastUtil.show2(this, getResources()
						.getString(R.string.wrongphone));
			} else if (TextUtils
					.isEmpty(addressInfoEdit.getText().toString())) {
				ToastUtil.show2(this, getResources()
						.getString(R.string.null_address));
			} else if (!UrlRouter.isMobileNumber(receiverPhoneEdit.getText()
					.toString())) {
				ToastUtil.show2(this, getResources()
						.getString(R.string.wrongphone));
			} else if (TextUtils.isEmpty(addressDetailEdit.getText()
					.toString())) {
				ToastUtil.show2(this, getResources()
						.getString(R.string.null_address));
			} else {
				// The lookups use the map-search result, or the area field when no place was searched.
				String place = selectedMap != null ? selectedMap.getImage() : addressInfoEdit.getText().toString();
				String areaInfo = getAreaInfo(place);
				String cityId = getCityId(place);
				String districtId = getDistrictId(place);
				LogUtil.logDebug("cityId=" + cityId + ",districtId="
						+ districtId + ",areaInfo=" + areaInfo);
				// Both ids are required; areaInfo may be empty, when no province name matched, and
				// still pass.
				if (cityId == null || districtId == null) {
					ToastUtil.show2(this, getResources()
							.getString(R.string.wrongAddress));
				} else {
					saveAddress(areaInfo, cityId, districtId);
				}
			}
			break;
		case R.id.relativeLayout_currentCity:
			// Request 200 returns the picked city in the selectCity extra as a SpecGroup.
			startActivityForResult(new Intent(this, SelectCityActivity.class),
					200);
			break;
		case R.id.editText_addressInfo:
			// Tapping the area field opens the map search instead of typing; its result comes back
			// as request 100.
			Intent searchMapIntent = new Intent(this, SearchMapActivity.class);
			searchMapIntent.putExtra("city", selectedCity);
			startActivityForResult(searchMapIntent, 100);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_add_address);
		cityParser = new ResponseParser();

		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		initViews();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			LogUtil.logDebug("bundle != null");
			address = (Address) bundle.get("address");
			if (address != null) {
				fillForm();
			}
		} else {
			titleView.setText(getResources().getString(R.string.addAddress));
		}

		// Fetched only when nothing is cached; an existing cache is used as it is.
		String cityJson = PrefsUtil.getPref(this, "cityJson");
		if (cityJson == null || cityJson.isEmpty())
			fetchCityList();

	}
}
