/*
 * Shows the details of one order that has been sent but not yet received, and lets the user
 * confirm receipt, contact the store, track the delivery or open the service stations. onCreate
 * binds the views. When the launching intent carries an "order" OrderInfo, it posts a detail
 * request. onResponse parses the reply into an OrderInfo2, and fillOrderViews copies it onto the
 * screen, adding goods rows from the intent's OrderInfo. Both requests share the static
 * requestType and the single onResponse callback, so each request sets the type first and each
 * reply is read as whichever request set it last. A confirmed receipt closes the screen.
 */
package com.rennofen.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.BeautyVoucher;
import com.rennofen.mall.model.ChatUser;
import com.rennofen.mall.model.OrderGoods;
import com.rennofen.mall.model.OrderInfo;
import com.rennofen.mall.model.OrderInfo2;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.DateUtils;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

public class UnreceivedOrderDetailActivity extends BaseActivity implements View.OnClickListener,HttpCallback2{
	/**
	 * Shown or hidden by fillOrderViews from the detail's deliver and receive flags; until the
	 * detail arrives they keep the layout's own visibility.
	 */
	private TextView seeButton, receiveButton;
	private TextView connectButton;
	private TextView storeNameText, freightText, totalMoneyText,
	numberText, createTimeText, payTimeText, sendTimeText, privilegeText, 
	deductionText, zfbText, onecardAmount, ecardAmount, balanceAmount, allMoneyText,weichatAmount;
	private LinearLayout goodsContainer;
	
	private ImageView topLeftImage;
	
	private TextView addressNameText, addressText, addressNumText;
	
	/**
	 * Order passed in the intent; it supplies the id for both requests, the goods list, the goods
	 * amount and the store used by the chat button.
	 */
	private OrderInfo orderInfo;
	/**
	 * Parsed reply of the detail request; null until that reply arrives and parses.
	 */
	private OrderInfo2 orderDetail;
	
	private Bundle extras;
	private LayoutInflater inflater;
	private com.rennofen.mall.model.Address addressInfo;
	/**
	 * Voucher number handed to the service-station screen; stays null when the order has no
	 * voucher or the detail has not loaded.
	 */
	private String beautyVoucher;
	
	/**
	 * Static, so it is shared by every instance of this class; onResponse reads it when a reply
	 * comes in to decide how to handle it.
	 */
	public static int requestType = 0;
	/**
	 * Rebuilt for each request rather than reused, so keys from an earlier request never carry
	 * over.
	 */
	private Map<String, String> requestParams;
	
	private ResponseParser jsonParser;

	private LoadingDialog loadingDialog;
	
	private RelativeLayout privilegeLayout;
	private RelativeLayout deductionLayout;
	private RelativeLayout zfbLayout;
	private RelativeLayout weichatLayout;
	private RelativeLayout onecardLayout;
	private RelativeLayout ecardLayout;
	private RelativeLayout balanceLayout;
	private RelativeLayout pointLayout;
	private LinearLayout voucherLayout;
	private TextView serviceNameText;
	private TextView voucherSnText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views can only be looked up after setContentView, so bindViews runs after it.
		setContentView(R.layout.fragment_send_order);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		// Keeps the dialog up while a request is in flight; onResponse is the only place that
		// dismisses it.
		loadingDialog.setCanceledOnTouchOutside(false);
		bindViews();
		extras = this.getIntent().getExtras();
		jsonParser = new ResponseParser();
		// Without extras no request is sent and the views keep what the layout gives them.
		if(null != extras) {
			orderInfo = (OrderInfo) extras.getSerializable("order");
			loadOrderDetail();
		}
	}
	
	private void loadOrderDetail() {
		// Shown before the post; onResponse dismisses it on every reply, success or not.
		loadingDialog.show();
		// Must be set before the post so onResponse parses the reply as an order detail.
		requestType = 1;
		requestParams = new HashMap<String, String>();
		// The stored login key identifies the member to the server.
		requestParams.put("key", PrefsUtil.getPref(this, "key"));
		requestParams.put("order_id", orderInfo.getOrderId());
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_order&op=order_detail", requestParams, this);
	}
	
	private void fillOrderViews() {
		// Flags come from the detail reply, not from the intent's order, so the buttons follow the
		// server's state.
		if(orderDetail.isIfReceive()) {
			receiveButton.setVisibility(View.VISIBLE);
		} else {
			receiveButton.setVisibility(View.GONE);
		}
		if(orderDetail.isIfDeliver()) {
			seeButton.setVisibility(View.VISIBLE);
		} else {
			seeButton.setVisibility(View.GONE);
		}
		storeNameText.setText(orderDetail.getStoreName());
		freightText.setText("¥" + orderDetail.getShippingFee());
		// The goods total comes from the intent's order, while freight and the paid total come
		// from the detail.
		totalMoneyText.setText("¥" + orderInfo.getGoodsAmount());
		addressInfo = orderDetail.getAddress();
		addressNameText.setText(addressInfo.getTrueName());
		addressText.setText(addressInfo.getAddress());
		addressNumText.setText(addressInfo.getMobPhone());
		numberText.setText(orderDetail.getOrderSn());
		createTimeText.setText(orderDetail.getAddTime());
		payTimeText.setText(DateUtils.formatDate(orderDetail.getPaymentTime()));
		sendTimeText.setText(orderDetail.getShippingTime());
		LogUtil.logDebug("createOrderTiem="+orderDetail.getAddTime()+",payTime="+orderDetail.getPaymentTime()+",sendTime="+orderDetail.getShippingTime());
		// Amounts are the server's strings with a yen sign prefixed and no other formatting, e.g.
		// "35.00" shows as "¥35.00".
		allMoneyText.setText("¥" + orderDetail.getOrderAmount());
		// With a voucher, its number is kept for the service-station click and the voucher section
		// is shown; without one the section is hidden and beautyVoucher keeps its previous value.
		BeautyVoucher voucher = orderDetail.getBeautyVoucher();
		if(voucher != null){
			beautyVoucher = voucher.getVoucherSn();
			voucherLayout.setVisibility(View.VISIBLE);
			serviceNameText.setText(voucher.getServiceName());
			voucherSnText.setText(voucher.getVoucherSn());
		}else {
			voucherLayout.setVisibility(View.GONE);
		}
		
		/* 支付方式 */
		/* 优惠 */
		if(Float.parseFloat(orderDetail.getDiscountAmount())==0){
			privilegeLayout.setVisibility(View.GONE);
		}else {
			privilegeLayout.setVisibility(View.VISIBLE);
			privilegeText.setText("¥"+orderDetail.getDiscountAmount());
		}
		
		/* 运费抵扣（包邮） */
		if(Float.parseFloat(orderDetail.getScoreAmount())==0){
			deductionLayout.setVisibility(View.GONE);
		}else {
			deductionLayout.setVisibility(View.VISIBLE);
			deductionText.setText("¥"+orderDetail.getScoreAmount());
		}
		
		/* 支付宝钱包 */
		if(Float.parseFloat(orderDetail.getAlipayAmount())==0){
			zfbLayout.setVisibility(View.GONE);
		}else {
			zfbLayout.setVisibility(View.VISIBLE);
			zfbText.setText("¥"+orderDetail.getAlipayAmount());
		}
		
		/* 一点付款 */
		if(Float.parseFloat(orderDetail.getOnecardAmount())==0){
			onecardLayout.setVisibility(View.GONE);
		}else {
			onecardLayout.setVisibility(View.VISIBLE);
			onecardAmount.setText("¥"+orderDetail.getOnecardAmount());
		}
		
		/* 一E卡 */
		if(Float.parseFloat(orderDetail.getEcardAmount())==0){
			ecardLayout.setVisibility(View.GONE);
		}else {
			ecardLayout.setVisibility(View.VISIBLE);
			ecardAmount.setText("¥"+orderDetail.getEcardAmount());
		}
		
		/* 余额 */
		if(Float.parseFloat(orderDetail.getPdAmount())==0){
			balanceLayout.setVisibility(View.GONE);
		}else {
			balanceLayout.setVisibility(View.VISIBLE);
			balanceAmount.setText("¥"+orderDetail.getPdAmount());
		}
		
		// WeChat amount row, under the same zero rule as the rows above.
		if(Float.parseFloat(orderDetail.getWechatAmount())==0){
			weichatLayout.setVisibility(View.GONE);
		}else {
			weichatLayout.setVisibility(View.VISIBLE);
			weichatAmount.setText("¥"+orderDetail.getWechatAmount());
		}
		// Goods rows are added last, after every header and payment field is set.
		addGoodsViews();
	}
	
	/**
	 * Confirms receipt of the given order; a successful reply shows a toast and closes the screen.
	 */
	private void receiveOrder(String id) {
		loadingDialog.show();
		// Switches the shared type so the reply is read as a receipt confirmation rather than a
		// detail.
		requestType = 2;
		requestParams = new HashMap<String, String>();
		requestParams.put("key", PrefsUtil.getPref(this, "key"));
		requestParams.put("order_id", id);
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_order&op=order_receive", requestParams, this);
	}
	
	/**
	 * Inflates one row per goods item of the intent's order and appends it to goodsContainer; the
	 * container is not cleared here, so each call adds a full set of rows.
	 */
	private void addGoodsViews() {
		View view;
		SimpleDraweeView draweeView;
		TextView nameText, countText, stateText, moneyText;
		OrderGoods orderGoods;
		for(int i = 0; i < orderInfo.getOrderGoods().size(); i++) {
			// Inflated with no parent, so the row takes the container's layout parameters when it
			// is added below.
			view = inflater.inflate(R.layout.item_myordergood_layout, null);
			draweeView = (SimpleDraweeView) view.findViewById(R.id.confirm_order_fg_img);
			nameText = (TextView) view.findViewById(R.id.confirm_order_fg_goodname);
			countText = (TextView) view.findViewById(R.id.confirm_order_fg_count);
			stateText = (TextView) view.findViewById(R.id.confirm_order_fg_stateinfo);
			moneyText = (TextView) view.findViewById(R.id.confirm_order_fg_money);
			orderGoods = orderInfo.getOrderGoods().get(i);
			draweeView.setImageURI(orderGoods.getGoodsImageUrl());
			nameText.setText(orderGoods.getGoodsName());
			countText.setText(orderGoods.getGoodsNum());
			// Every row shows the same order-level state text rather than a per-item one.
			stateText.setText(orderInfo.getStateDesc());
			moneyText.setText("￥"+orderGoods.getGoodsPayPrice());
			goodsContainer.addView(view);
		}
	}
	
	/**
	 * Looks up every view by id and routes clicks of the five interactive views to onClick.
	 */
	private void bindViews() {
		allMoneyText = (TextView) findViewById(R.id.send_order_fg_allmoney);
		privilegeText = (TextView) findViewById(R.id.send_order_fg_privilege);
		deductionText = (TextView) findViewById(R.id.send_order_fg_deduction);
		zfbText = (TextView) findViewById(R.id.send_order_fg_zfb);
		weichatAmount = (TextView) findViewById(R.id.send_order_fg_weichat);
		onecardAmount = (TextView) findViewById(R.id.send_order_fg_onecart);
		ecardAmount = (TextView) findViewById(R.id.send_order_fg_ecard);
		balanceAmount = (TextView) findViewById(R.id.send_order_fg_balance);
		
		storeNameText = (TextView) findViewById(R.id.send_order_store_name);
		addressNameText = (TextView) findViewById(R.id.send_order_fg_addre_name);
		addressText = (TextView) findViewById(R.id.send_order_fg_addre_addre);
		addressNumText = (TextView) findViewById(R.id.send_order_fg_addre_num);
		freightText = (TextView) findViewById(R.id.send_order_fg_freight);
		totalMoneyText = (TextView) findViewById(R.id.send_order_fg_moneys);
		numberText = (TextView) findViewById(R.id.send_order_fg_number);
		createTimeText = (TextView) findViewById(R.id.send_order_fg_createtiem);
		payTimeText = (TextView) findViewById(R.id.send_order_fg_paytime);
		sendTimeText = (TextView) findViewById(R.id.send_order_fg_sendtime);
		receiveButton = (TextView) findViewById(R.id.send_order_fg_pingjia_bt);
		connectButton = (TextView) findViewById(R.id.send_order_fg_connect_bt);
		seeButton = (TextView) findViewById(R.id.send_order_fg_see);
		topLeftImage = (ImageView) findViewById(R.id.send_order_fg_top_left_image);
		goodsContainer = (LinearLayout) findViewById(R.id.send_order_fg_goods);
		
		privilegeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_privilege);
		deductionLayout = (RelativeLayout) findViewById(R.id.relativeLayout_deduction);
		zfbLayout = (RelativeLayout) findViewById(R.id.relativeLayout_zfb);
		weichatLayout = (RelativeLayout) findViewById(R.id.relativeLayout_weichat);
		onecardLayout = (RelativeLayout) findViewById(R.id.relativeLayout_onecard);
		ecardLayout = (RelativeLayout) findViewById(R.id.relativeLayout_ecard);
		balanceLayout = (RelativeLayout) findViewById(R.id.relativeLayout_balance);
		pointLayout = (RelativeLayout) findViewById(R.id.relativeLayout_point);
		
		voucherLayout = (LinearLayout) findViewById(R.id.linearLayout_beautyVoucher);
		serviceNameText = (TextView) findViewById(R.id.textView_serviceName);
		voucherSnText = (TextView) findViewById(R.id.textView_voucherSn);
		
		// All five listeners point at this activity; onClick tells them apart by view id.
		receiveButton.setOnClickListener(this);
		connectButton.setOnClickListener(this);
		seeButton.setOnClickListener(this);
		topLeftImage.setOnClickListener(this);
		pointLayout.setOnClickListener(this);
	}

	@Override
	public void onResponse(String response) {
		// Dismissed before any check so the dialog also closes on failures.
		loadingDialog.dismiss();
		// There are three outcomes. A bad code shows the time-out toast. An error reply either
		// clears the stored key, when the user is no longer logged in, or toasts the server's
		// message. Any other reply is handled by request type.
		if(JsonUtil.isCodeOk(response)) {
			if(!JsonUtil.isErrorResponse(response)) {
				switch (requestType) {
				case 1:
					// Parsed with a fixed argument of 30; the views are filled only when parsing
					// yields an order.
					orderDetail = jsonParser.parseOrderDetail(response, 30);
					if(orderDetail != null) {
						fillOrderViews();
					}
					break;
				case 2:
					// The screen closes only when the data part reports success; otherwise it
					// stays open with no message.
					if(JsonUtil.isDataSuccess(response)) {
						ToastUtil.show2(this, getResources().getString(R.string.takeDeliverySuccess));
						this.finish();
					}
					break;
				default:
					break;
				}
			} else {
				if(!JsonUtil.isLoggedIn(response)) {
					// Only the stored key is removed; the screen stays open and shows no message.
					PrefsUtil.removePref(this, "key");
				} else {
					ToastUtil.show2(this, jsonParser.parseError(response));
				}
			}
		} else {
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//顶部返回按钮
		case R.id.send_order_fg_top_left_image:
			this.finish();
			break;
		//服务站
		case R.id.relativeLayout_point:
			Intent pointIntent = new Intent(this, ServiceStationsActivity.class);
			// May be null when no voucher was loaded.
			pointIntent.putExtra("beautyVoucher", beautyVoucher);
			startActivity(pointIntent);
			break;
		// 确认收货
		case R.id.send_order_fg_pingjia_bt:
			// Uses the intent's order id, the same one the detail request sent.
			receiveOrder(orderInfo.getOrderId());
			break;
		//联系卖家
		case R.id.send_order_fg_connect_bt:
			ChatUser chatUser = new ChatUser();
			chatUser.setChaterId(orderInfo.getStoreId());
			chatUser.setChaterName(orderInfo.getStoreName());
			// Records the store id as the current chat partner in preferences before the chat
			// screen opens.
			PrefsUtil.putPref(this, "curchat", orderInfo.getStoreId());
			Bundle chatBundle = new Bundle();
			chatBundle.putSerializable("chater", chatUser);
			Intent chatIntent = new Intent(this, ChatActivity.class);
			chatIntent.putExtras(chatBundle);
			startActivity(chatIntent);
			break;
		case R.id.send_order_fg_see:
			Bundle bundle = new Bundle();
			// Only the order id is passed to the tracking screen.
			bundle.putString("order_id", orderInfo.getOrderId());
			Intent intent = new Intent(this, ExpressInfoActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
}
