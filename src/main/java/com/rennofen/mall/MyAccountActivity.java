/*
 * Shows the signed-in member's account records in a list that a radio group filters by category.
 * onCreate builds the views and, when a "key" preference is stored, posts it to the rebate list
 * endpoint. onResponse parses the reply into a map of record lists keyed by category and fills
 * displayList from the "all" entry. onCheckedChanged later copies whichever keyed list matches the
 * checked button into that same displayList. The static requestType must be set before each post
 * so onResponse knows which parsing branch to take.
 */
package com.rennofen.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennofen.mall.adapter.AccountListAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.InlistItem;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, HttpCallback2 {
	private ImageView leftImage, rightImage;
	private RadioGroup filterGroup;
	private ListView listView;
	private LoadingDialog loadingDialog;
	private Map<String, String> params;
	/**
	 * Static, so every instance of this activity shares it; loadRecords sets it to 1 so the reply
	 * is handled by case 1 of onResponse.
	 */
	public static int requestType = 0;
	private ResponseParser parser;
	/**
	 * Record lists keyed "all", "outlist", "inlist" and "integral". It stays null until the first
	 * successful list reply, and onCheckedChanged tests for that null.
	 */
	private HashMap<String, ArrayList<InlistItem>> recordsByType;
	private AccountListAdapter adapter;
	/**
	 * The adapter is built on this list, so each filter clears and refills it in place and then
	 * calls notifyDataSetChanged instead of creating a new adapter.
	 */
	private ArrayList<InlistItem> displayList;
	private TextView emptyView;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image closes the screen; the hidden right image falls to the default branch and
		// does nothing.
		case R.id.my_accounts_fg_top_left_image:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_accounts);
		// Touches outside do not close the dialog, so it stays up until onResponse dismisses it.
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		parser = new ResponseParser();
		// Must run before loadRecords, because the reply handler uses the displayList, adapter and
		// emptyView created here.
		initViews();
		// Records are requested only when a key is stored; otherwise the list stays empty.
		if (PrefsUtil.getPref(this, "key") != null) {
			loadRecords();
		}
	}

	private void loadRecords() {
		loadingDialog.show();
		requestType = 1;
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_api&op=rebate_list", params, this);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.my_accounts_fg_listView);
		emptyView = (TextView)findViewById(R.id.my_accounts_fg_nomsg);
		leftImage = (ImageView) findViewById(R.id.my_accounts_fg_top_left_image);
		rightImage = (ImageView) findViewById(R.id.my_accounts_fg_top_right_image);
		filterGroup = (RadioGroup) findViewById(R.id.my_accounts_fg_radiogroup);
		rightImage.setVisibility(View.INVISIBLE);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		filterGroup.setOnCheckedChangeListener(this);
		displayList = new ArrayList<InlistItem>();
		adapter = new AccountListAdapter(this, displayList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResponse(String response) {
		// Dismissed first, so the dialog closes on every outcome, including errors and timeouts.
		loadingDialog.dismiss();
		// A reply whose code is not OK shows the timeout message. An error reply either drops the
		// stored key when it reports the member as not logged in, or shows the parsed error text.
		if (JsonUtil.isCodeOk(response)) {
			if (!JsonUtil.isErrorResponse(response)) {
				switch (requestType) {
				case 1:
					recordsByType = parser.parseOutlistMap(response);
					LogUtil.logDebug(recordsByType.toString());
					if (recordsByType != null && recordsByType.size() > 0) {
							if (recordsByType != null) {
								displayList.clear();
								// After a load, the "all" list is always the one shown, whichever
								// filter button is checked.
								ArrayList<InlistItem> all = recordsByType.get("all");
								if (all != null && all.size()>0) {
									emptyView.setVisibility(View.GONE);
									for (InlistItem item : all) {
										displayList.add(item);
									}
									adapter.notifyDataSetChanged();
								}else{
									emptyView.setVisibility(View.VISIBLE);
								}
							}
					}
					break;

				default:
					break;
				}
			} else {
				// A logged-out reply removes the stored key instead of showing a message.
				if (!JsonUtil.isLoggedIn(response)) {
					PrefsUtil.removePref(this, "key");
				} else {
					ToastUtil.show2(this, parser.parseError(response));
				}
			}
		} else {
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The empty message is shown up front and hidden only when the chosen list has items. It
		// therefore stays visible when nothing has loaded yet or when the category is empty.
		emptyView.setVisibility(View.VISIBLE);
		// nothing loaded yet
		if (recordsByType == null) {
			return;
		}
		// Each button maps to one key: pay to "outlist", income to "inlist", integral to
		// "integral". For example, checking income when "inlist" holds 3 items leaves displayList
		// with those 3 items and hides the empty view.
		switch (checkedId) {
		case R.id.my_accounts_fg_all:
			ArrayList<InlistItem> all = recordsByType.get("all");
			displayList.clear();
			if (all != null && all.size() > 0) {
				for (InlistItem item : all) {
					displayList.add(item);
				}
				emptyView.setVisibility(View.GONE);
			} 
			// Notified even when the chosen list is empty, so the cleared rows disappear.
			adapter.notifyDataSetChanged();
			break;
		case R.id.my_accounts_fg_pay:
			ArrayList<InlistItem> out = recordsByType.get("outlist");
			displayList.clear();
			if (out != null && out.size() > 0) {
				for (InlistItem item : out) {
					displayList.add(item);
				}
				emptyView.setVisibility(View.GONE);
			} 
			adapter.notifyDataSetChanged();
			break;
		case R.id.my_accounts_fg_income:
			ArrayList<InlistItem> in = recordsByType.get("inlist");
			displayList.clear();
			if (in != null && in.size() > 0) {
				for (InlistItem item : in) {
					displayList.add(item);
				}
				emptyView.setVisibility(View.GONE);
				} 
			adapter.notifyDataSetChanged();
			break;
		case R.id.my_accounts_fg_integral:
			ArrayList<InlistItem> integral = recordsByType.get("integral");
			displayList.clear();
			if (integral != null && integral.size() > 0) {
				for (InlistItem item : integral) {
					displayList.add(item);
				}
				emptyView.setVisibility(View.GONE);
				}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Each new filter starts at the first row; this is not reached when nothing has loaded.
		listView.smoothScrollToPosition(0);

	}

}
