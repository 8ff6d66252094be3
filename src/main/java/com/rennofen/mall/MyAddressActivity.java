/*
 * Lists the member's delivery addresses and lets them be added, edited, deleted or set as default.
 * When the screen is started with the "selectAddress" extra set to true, tapping an address
 * returns it to the caller instead. Every request posts the stored "key" preference and first sets
 * the static requestType, which tells onResponse how to handle the reply: 1 reloads the list, 2
 * removes the row at pendingPosition after a delete, and 4 reloads after a default change. The
 * adapter receives this activity as its AddressActionListener, so its onDelete and onSetDefault
 * calls start the matching requests.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennofen.mall.adapter.AddressListAdapter;
import com.rennofen.mall.listener.AddressActionListener;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.Address;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：收货地址管理 
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AddressActionListener, HttpCallback2 {
	private ImageView leftImage;
	private TextView addButton;
	private ListView listView;
	private AddressListAdapter adapter;
	private LoadingDialog loadingDialog;
	private Map<String, String> params;
	/**
	 * The adapter's backing list. It is changed in place with clear, addAll and remove, so the
	 * adapter shows the new rows once it is notified.
	 */
	private ArrayList<Address> addresses;
	/**
	 * Static and shared by all instances. It holds 1, 2 or 4 and routes the next reply in
	 * onResponse.
	 */
	public static int requestType = 0;
	private ResponseParser parser;
	/**
	 * Read once in onCreate from the launching Intent and false when the extra is absent. It
	 * decides whether a row tap returns the address or opens it for editing.
	 */
	private boolean selectMode;
	/**
	 * Read by case 2 of onResponse to find the row to remove once the server confirms the delete.
	 */
	private int pendingPosition;// 当前正在执行删除的位置
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_address_fg_top_left_image:
			finish();
			break;
		case R.id.textView_addAddress: {
			Intent intent = new Intent(MyAddressActivity.this,
					AddAdressActivity.class);
			// Request code 100 opens the add screen. Refreshing the list after returning comes
			// from onResume rather than from the result.
			startActivityForResult(intent, 100);
		}
			break;
		default:
			break;
		}

	}

	/**
	 * onCreate does not call this; the first load and every later reload come from onResume and
	 * from case 4 of onResponse.
	 */
	private void loadAddresses() {
		loadingDialog.show();
		requestType = 1;
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_address&op=address_list", params, this);
	}

	private void editAddress(Address address) {
		Intent intent = new Intent(MyAddressActivity.this,
				AddAdressActivity.class);
		Bundle bundle = new Bundle();
		// Opens the same screen used for adding, passing the chosen Address as a Serializable
		// extra under "address".
		bundle.putSerializable("address", address);
		intent.putExtras(bundle);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_address);
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		parser = new ResponseParser();
		addresses = new ArrayList<Address>();
		selectMode = getIntent().getBooleanExtra("selectAddress", false);
		LogUtil.logDebug("MyAddressActivity  selectAddress="+selectMode);
		initViews();
	}

	private void initViews() {
		leftImage = (ImageView) findViewById(R.id.my_address_fg_top_left_image);
		addButton = (TextView) findViewById(R.id.textView_addAddress);
		listView = (ListView) findViewById(R.id.listView_address);
		// The activity is passed to the adapter as the AddressActionListener that receives
		// onDelete and onSetDefault.
		adapter = new AddressListAdapter(this, addresses, this);
		listView.setAdapter(adapter);
		addButton.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.logDebug("onItemClick  selectAddress="+selectMode);
		// In select mode the tapped Address is returned under "newAddress" with RESULT_OK and the
		// screen closes; otherwise the tap opens it for editing.
		if (selectMode) {
			Intent intent = new Intent();
			intent.putExtra("newAddress", addresses.get(position));
			setResult(RESULT_OK, intent);
			finish();
		} else {
			editAddress(addresses.get(position));
		}

	}

	@Override
	public void onResponse(String response) {
		// Dismissed on every reply, although only loadAddresses shows the dialog.
		loadingDialog.dismiss();
		if (JsonUtil.isCodeOk(response)) {
			switch (requestType) {
			case 1:
				ArrayList<Address> loaded = parser.parseAddressList(response);
				// A null or empty parse result leaves the current rows as they are.
				if (loaded != null && loaded.size() > 0) {
					addresses.clear();
					addresses.addAll(loaded);
					adapter.notifyDataSetChanged();

				}
				break;
			case 2:
				if (JsonUtil.isDataSuccess(response)) {
					// Removes by the position saved in deleteAddress, so it relies on the list not
					// changing between the request and the reply.
					addresses.remove(pendingPosition);
					adapter.notifyDataSetChanged();
					ToastUtil.show2(this, getResources().getString(R.string.deleteSuccess));
				}
				break;
			case 4:
				// When the default change is not confirmed, a system error message is shown.
				// Either way the list is then reloaded, so the default flag on screen comes from
				// the server.
				if (!isSuccessResponse(response)) {
					ToastUtil.show2(this, getResources().getString(R.string.systemError));
				}
				loadAddresses();
				break;

			default:
				break;
			}

		} else {
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}

	/**
	 * No loading dialog is shown for deletes; only the position and requestType are recorded
	 * before posting.
	 */
	public void deleteAddress(String addressId, int position) {
		requestType = 2;
		pendingPosition =position;
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		params.put("address_id", addressId);
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_address&op=address_del", params,
				this);
	}

	@Override
	public void onDelete(int position) {
		// The address id is looked up from the row position, and that same position is kept for
		// removing the row later.
		deleteAddress(addresses.get(position).getAddressId(), position);

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first start and again on every return, for example from the add
		// or edit screen.
		loadAddresses();
	}

	private void setDefaultAddress(String addressId) {
		requestType = 4;
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		params.put("address_id", addressId);
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_address&op=set_default", params, this);
	}
	
	// the request succeeded when the "datas" field is "1"
	private boolean isSuccessResponse(String response) {
		// Returns true only when the reply parses as JSON and its "datas" value reads as "1". A
		// parse failure or a missing "datas" field is caught and yields false.
		try {
			JSONObject json = new JSONObject(response);
			if (json != null && "1".equals(json.getString("datas"))) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onSetDefault(int position) {

		// No request is sent when the address is already marked "1" as default.
		if (!"1".equals(addresses.get(position).getIsDefault())) {
			setDefaultAddress(addresses.get(position).getAddressId());
		}
	}

}
