package com.rennofen.mall;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.Address;
import com.rennofen.mall.model.OrderGoods;
import com.rennofen.mall.model.OrderInfo;
import com.rennofen.mall.model.OrderInfo2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

public class CancledOrderDetailActivity extends BaseActivity implements
		View.OnClickListener,HttpCallback2 {

	public  static int currentRequest = 0;
	private ResponseParser re;
	private Bundle intent;
	private OrderInfo order;
	private OrderInfo2 orderDetail;
	private ImageView 	backImage;
	private ImageView 	changeAddressImage;
	private TextView 	deleteText;
	private TextView 	repayText;
	private TextView 	addressPhoneText;
	private TextView 	addressText;
	private TextView 	addressNameText;
	private TextView 	storeNameText;
	private LinearLayout goodsLayout;
	private TextView 	totalText;
	private TextView 	goodsMoneyText;
	private TextView 	freightText;
	private TextView 	orderNumText;
	
	private Address 	address;
	private LayoutInflater inflater;
	private Map<String, String> requestParams;
	
	private void loadOrderDetail(){
		currentRequest = 1;
		requestParams = new HashMap<String, String>();
		String key = PrefsUtil.getPref(this,"key");
		requestParams.put("key", key);
		requestParams.put("order_id", order.getOrderId());
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_order&op=order_detail", requestParams, this);
	}
	
	private void fillOrderInfo(){
		storeNameText.setText(order.getStoreName());
		orderNumText.setText(order.getOrderSn());
		freightText.setText("\u00a5" + order.getShippingFee());
		goodsMoneyText.setText("\u00a5" + order.getOrderAmount());
		address = orderDetail.getAddress();
		addressNameText.setText(address.getTrueName());
		addressText.setText(address.getAddress());
		addressPhoneText.setText(address.getMobPhone());
		totalText.setText("\u00a5" + order.getOrderAmount());
		addGoodsViews();
		
	}
	
	private void addGoodsViews(){
		
		for(int i = 0; i < order.getOrderGoods().size(); i++){
			View view = inflater.inflate(R.layout.item_myordergood_layout, null);
			SimpleDraweeView ivs = (SimpleDraweeView) view.findViewById(R.id.confirm_order_fg_img);
			TextView good_name = (TextView) view.findViewById(R.id.confirm_order_fg_goodname);
			TextView good_number = (TextView) view.findViewById(R.id.confirm_order_fg_count);
			TextView state_info = (TextView) view.findViewById(R.id.confirm_order_fg_stateinfo);
			TextView priceText = (TextView) view.findViewById(R.id.confirm_order_fg_money);
			
			OrderGoods og = order.getOrderGoods().get(i);
			
			ivs.setImageURI(og.getGoodsImageUrl());
			good_name.setText(og.getGoodsName());
			good_number.setText(og.getGoodsNum());
			state_info.setText(order.getStateDesc());
			priceText.setText("\u00a5" + og.getGoodsPayPrice());
			goodsLayout.addView(view);
		}
	}

	private void bindViews() {
		storeNameText = (TextView) findViewById(R.id.cancel_order_store_name);
		orderNumText = (TextView) findViewById(R.id.textView_orderNum);
		addressNameText = (TextView) findViewById(R.id.cancel_order_fg_addre_name);
		addressText = (TextView) findViewById(R.id.cancel_order_fg_addre_addre);
		addressPhoneText = (TextView) findViewById(R.id.cancel_order_fg_addre_num);
		freightText = (TextView) findViewById(R.id.cancel_order_fg_freight);
		goodsMoneyText = (TextView) findViewById(R.id.cancel_order_fg_moneys);
		totalText = (TextView) findViewById(R.id.cancel_order_fg_allmoney);
		repayText = (TextView) findViewById(R.id.cancel_order_fg_reppay);
		deleteText = (TextView) findViewById(R.id.cancel_order_fg_delete);
		changeAddressImage = (ImageView) findViewById(R.id.cancel_order_fg_changeAddre);
		backImage = (ImageView) findViewById(R.id.cancel_order_fg_top_left_image);
		goodsLayout = (LinearLayout) findViewById(R.id.cancel_order_fg_goods);
		
		repayText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}
	
	@Override
	public void onResponse(String responseString) {
		if (JsonUtil.isCodeOk(responseString)) {
			if (!JsonUtil.isErrorResponse(responseString)) {
				switch (currentRequest) {
				case 1:
					orderDetail = re.parseOrderDetail(responseString, 0);
					fillOrderInfo();
					break;
				}
			} else {
				if (!JsonUtil.isLoggedIn(responseString)) {
					PrefsUtil.removePref(this,"key");
				} else {
					ToastUtil
							.show2(this, re.parseError(responseString));
				}
			}
		}else{
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_order_fg_top_left_image:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_cancel_order);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		re = new ResponseParser();
		bindViews();
		intent = getIntent().getExtras();
		if (intent != null) {
			order = (OrderInfo) intent.getSerializable("order");
			loadOrderDetail();
		}
	}

}
