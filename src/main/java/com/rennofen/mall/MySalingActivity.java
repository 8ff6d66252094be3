/*
 * Screen for the member's sales: on create it wires the header buttons and, only when a login key
 * is stored, posts that key to the store API. onResponse reacts only to failures: a logged-out
 * error drops the stored key, any other error is toasted, and a reply failing the code check shows
 * the time-out message, while a successful reply changes nothing on screen.
 */
package com.rennofen.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.OrderInfo;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySalingActivity extends BaseActivity implements View.OnClickListener,HttpCallback2 {
	private ImageView topLeftImage,topRightImage;
	
	private Map<String,String> params;
	
	private List<OrderInfo> saleList;
	
	public static int requestType =0;
	
	private void loadSales(){
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		HttpUtil.httpPost("https://www.store.example/api/index.php?", params, this);
	}
	private void initViews(){
		topLeftImage=(ImageView) findViewById(R.id.my_sale_fg_top_left_image);
		topRightImage=(ImageView) findViewById(R.id.my_sale_fg_top_right_image);
		// The right header image is hidden but still gets the listener; onClick handles only the
		// left image, which closes the screen.
		topRightImage.setVisibility(View.INVISIBLE);
		topLeftImage.setOnClickListener(this);
		topRightImage.setOnClickListener(this);
		saleList=new ArrayList<OrderInfo>();
	}
	
	private ResponseParser jsonParser;

	@Override
	public void onResponse(String response) {
		if(JsonUtil.isCodeOk(response)){
			if(JsonUtil.isErrorResponse(response)){
				if (!JsonUtil.isLoggedIn(response)) {
					PrefsUtil.removePref(this,"key");
				} else {
					ToastUtil.show2(this, jsonParser.parseError(response));
				}
			}
		}
		
		else{
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_sale_fg_top_left_image:
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_sale);
		jsonParser=new ResponseParser();
		initViews();
		
		// Without a stored key no request is sent and the screen stays as laid out.
		if(PrefsUtil.getPref(this, "key")!=null){
			loadSales();
		}
		
	}
}
