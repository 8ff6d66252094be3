/*
 * Lists the member's service vouchers in a grid, with one tab per voucher state, loading pages by
 * HTTP POST. Changing tab resets the page to 1, empties the list and requests that state's first
 * page. Scrolling past the end asks for the next page only when the last response reported more.
 * Each response is appended to vouchers by bindVouchers, which also toggles a no-data text.
 * Tapping a voucher in state 1 or 2 opens a web page for it, while the static voucherHandler opens
 * a station list for a voucher posted to it.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.rennofen.mall.adapter.VoucherAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.BeautyVoucher;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.PullToRefreshLayout;
import com.rennofen.mall.view.PullToRefreshLayout.OnPullListener;
import com.rennofen.mall.view.PullableGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的美丽代金券
 */
public class MyPretyVouchersActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnCheckedChangeListener, HttpCallback2, OnPullListener {
	
	/**
	 * voucher Handler
	 */
	public static VoucherHandler voucherHandler;
	
	/**
	 * back button
	 */
	private ImageView backButton;
	
	/**
	 * voucher adapter
	 */
	private VoucherAdapter voucherAdapter;
	
	/**
	 * tab group
	 */
	private RadioGroup tabGroup;
	
	/**
	 * no data show text
	 */
	private TextView noDataText;
	
	/**
	 * beauty vouchers list
	 */
	private ArrayList<BeautyVoucher> vouchers;
	
	/**
	 * current page number
	 */
	private int pageNum = 1;
	
	/**
	 * voucher state,0-unused,2-using,3-used,4-overdue
	 */
	private int voucherState = 0;
	
	private String userKey;
	private ResponseParser jsonParser;
	private PullableGridView gridView;
	private PullToRefreshLayout refreshLayout;
	private LoadingDialog loadingDialog;
	/**
	 * This is set from the last successful response and gates onLoadMore.
	 */
	private boolean hasMore;
	
	
	/**initialize and find views*/
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.imageView_backUp);
		noDataText = (TextView) findViewById(R.id.textView_noData);
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup_voucherTitle);
		// The tab is checked before the listener is attached, so the initial selection triggers no
		// request; onCreate makes the first request itself.
		tabGroup.check(R.id.radioButton_unuseVouchers);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		gridView = (PullableGridView) refreshLayout.getPullableView();
		refreshLayout.setOnPullListener(this);
		// Pull-down is disabled, leaving only load-more; that is why onRefresh is empty.
		refreshLayout.setPullDownEnable(false);
		vouchers = new ArrayList<BeautyVoucher>();
		voucherAdapter = new VoucherAdapter(this, vouchers);
		gridView.setAdapter(voucherAdapter);
		backButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}
	
	/**request vouchers*/
	private void requestVouchers(){
		// The dialog is shown for every request and dismissed in onResponse.
		loadingDialog.show();
		LogUtil.logDebug("getVouchers  state="+voucherState);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", userKey);
		// The key and state go as form fields, and the page number goes in curpage. For example,
		// the second page of used vouchers sends state "3" with curpage=2.
		map.put("state", voucherState+"");
		String url = "https://www.shop.example/api/index.php?act=member_voucher&op=services_voucher&page=6&curpage="+pageNum;
		HttpUtil.httpPost(url, map, this);
	}
	
	/**bind data to views*/
	private void bindVouchers(String jsonData){
		ArrayList<BeautyVoucher> loaded = jsonParser.parseVouchers(jsonData);
		// A null or empty parse adds nothing, but the grid is still notified. The no-data text
		// appears only when the whole list is empty, so an empty later page keeps the earlier
		// rows.
		if (loaded != null && loaded.size() >0) {
			vouchers.addAll(loaded);
		}
		if (vouchers.size()>0) {
			noDataText.setVisibility(View.GONE);
		}else {
			noDataText.setVisibility(View.VISIBLE);
		}
		voucherAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_prety_vouchers);
		// The field is static, so each new instance replaces the handler left by the previous one.
		voucherHandler = new VoucherHandler();
		jsonParser = new ResponseParser();
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		userKey = PrefsUtil.getPref(this,"key");
		initViews();
		requestVouchers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_backUp:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onResponse(String json) {
		// The dialog and the load footer are closed on every response, including failures, so
		// neither keeps spinning.
		loadingDialog.dismiss();
		refreshLayout.finishLoading(0);
		if (JsonUtil.isCodeOk(json)) {
			// hasMore changes only on success. A failure shows the timeout toast and keeps the old
			// list and hasMore.
			hasMore = JsonUtil.hasMore(json);
			bindVouchers(json);
		}else {
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BeautyVoucher beautyVoucher = vouchers.get(position);
		if (beautyVoucher != null) {
			// parseInt throws on a non-numeric state. Only states 1 and 2 open the web page; any
			// other tap does nothing.
			int voucherStatue = Integer.parseInt(beautyVoucher.getVoucherState());
			if (voucherStatue == 1 || voucherStatue == 2) {
				Intent intent = new Intent(this, ServiceWebActivity.class);
				intent.putExtra("beautyVoucher", beautyVoucher);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// pageNum advances only when more data was reported; otherwise the footer is closed and a
		// no-more-data toast is shown.
		if (hasMore) {
			pageNum++;
			LogUtil.logDebug("onLoadMore");
			requestVouchers();
		}else {
			refreshLayout.finishLoading(0);
			ToastUtil.show2(this, getResources().getString(R.string.no_more_data));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LogUtil.logDebug("onCheckedChanged");
		// The page and the list are reset before the request, so the new tab starts from page 1
		// with none of the old tab's vouchers appended.
		pageNum = 1;
		gridView.smoothScrollToPositionFromTop(0, 0);
		vouchers.clear();
		// Tabs map to states as follows: unused 0, using 2, used 3, overdue 4. No tab requests
		// state 1.
		switch (checkedId) {
		case R.id.radioButton_unuseVouchers:
			voucherState = 0;
			requestVouchers();
			break;
		case R.id.radioButton_usingVouchers:
			voucherState = 2;
			requestVouchers();
			break;
		case R.id.radioButton_usedVouchers:
			voucherState = 3;
			requestVouchers();
			break;
		case R.id.radioButton_overdueVouchers:
			voucherState = 4;
			requestVouchers();
			break;
		default:
			break;
		}
	}
	public class VoucherHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 carries a BeautyVoucher; its serial number is passed to
			// ServiceStationsActivity under "beautyVoucher". A null object is ignored.
			case 1:
				BeautyVoucher obj = (BeautyVoucher) msg.obj;
				if (obj != null) {
					Intent intent = new Intent(MyPretyVouchersActivity.this, ServiceStationsActivity.class);
					intent.putExtra("beautyVoucher", obj.getVoucherSn());
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	}
}
