/*
 * Shows provinces and their cities in an expandable list. The list is built only from JSON cached
 * in preferences under "cityJson". ResponseParser turns that JSON into CategoryGroup groups, whose
 * items are the child rows. Tapping a child returns it to the caller as "selectCity" and closes
 * the screen.
 */
package com.rennofen.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.rennofen.mall.adapter.CityListAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.CategoryGroup;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener,HttpCallback2 {
	private ExpandableListView cityListView;
	private ImageView backButton;
	
	private CityListAdapter cityAdapter;
	private ArrayList<CategoryGroup> provinces;
	
	private LoadingDialog loadingDialog;
	private ResponseParser dataParser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		dataParser = new ResponseParser();
		
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		
		initViews();
		String data = PrefsUtil.getPref(this, "cityJson");
		// With no cache or an empty one, the list stays empty, because onCreate makes no request
		// of its own.
		if (data != null && !data.isEmpty()) {
			parseCities(data);
		}
	}

	private void initViews()
	{
		cityListView=(ExpandableListView) findViewById(R.id.listView_cityList);
		backButton=(ImageView) findViewById(R.id.imageView_backUp);
		
		provinces = new ArrayList<CategoryGroup>();
		cityAdapter=new CityListAdapter(this, provinces);
		cityListView.setAdapter(cityAdapter);
		
		backButton.setOnClickListener(this);
		cityListView.setOnChildClickListener(this);
	}
	
	private void parseCities(String json)
	{
		ArrayList<CategoryGroup> data = dataParser.parseAddressCategories(json);
		// A null or empty parse leaves the list unchanged. Otherwise the groups are appended, and
		// since this runs once from onCreate they are not duplicated.
		if (data != null && data.size() > 0) {
			provinces.addAll(data);
			LogUtil.logDebug("parseJson  provinces.size="+provinces.size());
			cityAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResponse(String response) {
		// The loading dialog is dismissed on every response, before the code is checked.
		loadingDialog.dismiss();
		if (JsonUtil.isCodeOk(response)) {
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView adapterView, View view,int groupPosition, int childPosition, long id) {
		Intent intent = new Intent();
		// The child item must be Serializable to go into the intent. If it is not, the cast throws
		// ClassCastException.
		Serializable item = (Serializable) provinces.get(groupPosition).getItems().get(childPosition);
		intent.putExtra("selectCity", item);
		setResult(Activity.RESULT_OK, intent);
		finish();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_backUp:
			finish();
			break;
		}
	}
}
