/*
 * Shows delivery tracking for one order. onCreate takes order_id from the intent extras, and
 * queryExpress posts it with the stored login key. onResponse parses the reply into an Express,
 * which fills three text views and a trace list. An error reply from a logged-out session removes
 * the stored key; other errors show the parsed message, and a bad code shows a time-out toast.
 */
package com.rennofen.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennofen.mall.adapter.LogisticsAdapter;
import com.rennofen.mall.model.Express;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ExpressInfoActivity extends BaseActivity implements View.OnClickListener, HttpCallback2 {
	private ImageView backButton;
	private ListView expressListView;
	private LogisticsAdapter traceAdapter;
	private Map<String, String> requestParams;
	private ResponseParser jsonParser;
	private Bundle extras;
	private String orderId;
	private Express expressInfo;
	private TextView stateView, waybillNumView, nameView;
	/**
	 * Set to 1 before the query; onResponse handles only that value.
	 */
	public static int queryType = 0;

	private void queryExpress() {
		queryType = 1;
		requestParams = new HashMap<>();
		requestParams.put("key", PrefsUtil.getPref(this, "key"));
		requestParams.put("order_id", orderId);
		String url = "https://www.shop.example/api/index.php?act=member_order&op=search_deliver";
		HttpUtil.httpPost(url, requestParams, this);
	}

	private void showExpressInfo() {
		stateView.setText(expressInfo.getExpressCode());
		waybillNumView.setText(expressInfo.getShippingCode());
		nameView.setText(expressInfo.getExpressName());
		// A new adapter is built on every successful reply, which replaces the previous trace
		// list.
		traceAdapter = new LogisticsAdapter(this, expressInfo);
		expressListView.setAdapter(traceAdapter);
	}
	
	/** Bind the views */
	private void bindViews() {
		expressListView = (ListView) findViewById(R.id.wl_xq_fg_listview);
		stateView = (TextView) findViewById(R.id.send_state);
		waybillNumView = (TextView) findViewById(R.id.waybill_num);
		nameView = (TextView) findViewById(R.id.msg_name);
		backButton = (ImageView) findViewById(R.id.wl_xq_fg_top_left_image);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onResponse(String json) {
		if (JsonUtil.isCodeOk(json)) {
			if (!JsonUtil.isErrorResponse(json)) {
				switch (queryType) {
					case 1:
						expressInfo = jsonParser.parseExpress(json);
						if (expressInfo != null) {
							showExpressInfo();
						}
						break;
					default:
						break;
				}
			} else {
				// A logged-out reply clears the stored key and shows no message.
				if (!JsonUtil.isLoggedIn(json)) {
					PrefsUtil.removePref(this, "key");
				} else {
					ToastUtil.show2(this, jsonParser.parseError(json));
				}
			}
		} else {
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wl_xq_fg_top_left_image:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wuliuxq);
		jsonParser = new ResponseParser();
		bindViews();
		extras = getIntent().getExtras();
		// Without extras no query is sent, and the screen stays empty.
		if (extras != null) {
			orderId = extras.getString("order_id");
			queryExpress();
		}
	}


}
