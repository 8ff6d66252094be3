/*
 * Lists goods categories. onCreate sets up the loading dialog and a list whose adapter shares the
 * goodsClasses list, then requests goods_class. onResponse closes the dialog and parses class_list
 * into GoodsClass objects, which are added to that shared list before the adapter is told to
 * refresh. Tapping a row opens SingleShopActivity with that category's gc_id and name.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennofen.mall.adapter.CategoryAdapter2;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.GoodsClass;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, HttpCallback2 {

	private ListView 					listView;
	private ImageView 					backImage;
	private CategoryAdapter2 			adapter;
	/**
	 * Owned here and shown by the adapter. Changes show up only after notifyDataSetChanged.
	 */
	private ArrayList<GoodsClass> 		goodsClasses;
	private LoadingDialog 				loadingDialog;
	
	private void initViews(){
		goodsClasses = new ArrayList<GoodsClass>();
		listView = (ListView) findViewById(R.id.listView_catalog);
		backImage = (ImageView) findViewById(R.id.imageView_backUp);
		adapter = new CategoryAdapter2(this, goodsClasses);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		backImage.setOnClickListener(this);
	}
	
	private void requestClasses(){
		loadingDialog.show();
		HttpUtil.httpGet("https://www.shop.example/api/index.php?act=goods_class", this);
	}
	
	/**
	 * Every field is read with getString, so one missing key throws. The entries before it stay in
	 * the list, and notifyDataSetChanged is then skipped.
	 */
	private void parseClasses(String response){
		try {
			JSONObject jo = new JSONObject(response);
			JSONArray classList = jo.getJSONObject("datas").getJSONArray("class_list");
			if(classList != null){
				for(int i = 0; i < classList.length(); i++){
					JSONObject classObj = classList.getJSONObject(i);
					GoodsClass gc = new GoodsClass();
					gc.setGcId(classObj.getString("gc_id"));
					gc.setGcName(classObj.getString("gc_name"));
					gc.setTypeId(classObj.getString("type_id"));
					gc.setTypeName(classObj.getString("type_name"));
					gc.setGcParentId(classObj.getString("gc_parent_id"));
					gc.setCommisRate(classObj.getString("commis_rate"));
					gc.setGcSort(classObj.getString("gc_sort"));
					gc.setGcVirtual(classObj.getString("gc_virtual"));
					gc.setGcTitle(classObj.getString("gc_title"));
					gc.setGcKeywords(classObj.getString("gc_keywords"));
					gc.setGcDescription(classObj.getString("gc_description"));
					gc.setHide(classObj.getString("hide"));
					gc.setImage(classObj.getString("image"));
					gc.setText(classObj.getString("text"));
					goodsClasses.add(gc);
				}
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponse(String responseString) {
		// The dialog closes on every reply. A reply whose code is not ok leaves the list empty and
		// shows no message.
		loadingDialog.dismiss();
		if (JsonUtil.isCodeOk(responseString)) {
			parseClasses(responseString);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageView_backUp:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fenlei);
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		initViews();
		requestClasses();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes goodsClasses directly, the same list the adapter displays.
		Intent intent = new Intent(this, SingleShopActivity.class);
		intent.putExtra("gc_id", goodsClasses.get(position).getGcId());
		intent.putExtra("gcName", goodsClasses.get(position).getGcName());
		startActivity(intent);
	}
}
