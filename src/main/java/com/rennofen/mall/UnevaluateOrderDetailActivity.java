/*
 * Shows a finished order's details from the OrderInfo passed in the Intent under "order", plus a
 * detail record fetched from the server, and offers entries for evaluation, chat with the store
 * and after-sales service. onCreate binds the views and, when the Intent has extras, calls
 * requestOrderDetail, which posts the saved key and the order id with this activity as the
 * callback. onResponse parses a successful type-1 reply into orderDetail and runs fillData.
 * fillData fills the texts and times, shows or hides the payment rows, decides whether the
 * evaluate and after-service entries appear, and appends one row per goods item. onClick forwards
 * order, voucherSn or a ChatUser to the next screens.
 */
package com.rennofen.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.Address;
import com.rennofen.mall.model.BeautyVoucher;
import com.rennofen.mall.model.ChatUser;
import com.rennofen.mall.model.OrderGoods;
import com.rennofen.mall.model.OrderInfo;
import com.rennofen.mall.model.OrderInfo2;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the click listener and the HTTP callback, so the taps and the server reply share
 * this instance's fields.
 */
public class UnevaluateOrderDetailActivity extends BaseActivity implements
		OnClickListener, HttpCallback2 {

	private Address address;

	private TextView storeNameText;
	private TextView addressNameText;
	private TextView addressDetailText;
	private TextView addressPhoneText;

	private TextView freightText;
	private TextView goodsMoneyText;
	private TextView allMoneyText;
	private TextView orderNumberText;
	private TextView createTimeText;
	private TextView payTimeText;
	private TextView sendTimeText;
	private TextView putTimeText;
	// 商品评价
	private TextView goToEvaluateText;
	// 联系客服
	private TextView contactCustomText;
	// 售后服务
	private TextView afterServiceText;

	private ImageView backImage;
	private LinearLayout goodsLayout;

	private LayoutInflater inflater;
	/**
	 * Starts as the incoming Intent extras; the evaluate and after-service taps replace it with a
	 * new Bundle, and the contact tap reuses whatever it holds.
	 */
	private Bundle extras;

	// 特权滴豆
	private RelativeLayout privilegeLayout;
	private TextView privilegeText;
	// 支付宝
	private RelativeLayout zfbLayout;
	private TextView zfbText;
	// 一卡通
	private RelativeLayout oneCardLayout;
	private TextView oneCardText;
	// 抵扣滴豆
	private RelativeLayout deductionLayout;
	private TextView deductionText;
	// e卡
	private RelativeLayout eCardLayout;
	private TextView eCardText;
	//余额
	private RelativeLayout balanceLayout;
	private TextView balanceText;
	// 微信
	private RelativeLayout weChatLayout;
	private TextView weChatText;
	/**
	 * Tapping this row opens ServiceStationsActivity with voucherSn, which fillData sets only when
	 * the detail contains a voucher.
	 */
	private RelativeLayout pointLayout;
	// 服务券布局
	private LinearLayout voucherLayout;
	private TextView serviceNameText;
	private TextView voucherSnText;
	// 理疗服务券sn
	private String voucherSn;

	/**
	 * Supplies the order id, the goods list, the goods amount and the store id and name for the
	 * whole screen, including the onward intents.
	 */
	private OrderInfo order;
	/**
	 * Stays null until a type-1 reply parses successfully; only fillData reads it.
	 */
	private OrderInfo2 orderDetail;

	private Map<String, String> params;
	private ResponseParser orderParser;

	/**
	 * Static, so all instances of this class share it; requestOrderDetail sets 1, and onResponse
	 * handles only that value, ignoring a successful reply of any other type.
	 */
	public static int requestType = 0;
	/**
	 * Touching outside does not close it; onResponse dismisses it first thing, on every path.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wait_evalu_order);
		orderParser = new ResponseParser();
		loadingDialog = new LoadingDialog(
				UnevaluateOrderDetailActivity.this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views must be bound before requestOrderDetail, because its reply fills them.
		initViews();
		extras = this.getIntent().getExtras();
		if (extras != null) {
			order = (OrderInfo) extras.getSerializable("order");
			// Runs whenever extras exist; requestOrderDetail reads order.getOrderId(), so the
			// "order" extra must be present too.
			requestOrderDetail();
		}
	}

	/**
	 * Looks up every view in fragment_wait_evalu_order and gives click handling to exactly the
	 * five views that onClick switches on.
	 */
	private void initViews() {

		allMoneyText = (TextView) findViewById(R.id.wait_evalu_order_fg_allmoney);
		// 特权滴豆
		privilegeText = (TextView) findViewById(R.id.wait_evalu_order_fg_privilege);
		// 支付宝
		zfbText = (TextView) findViewById(R.id.wait_evalu_order_fg_zfb);
		// 一卡通
		oneCardText = (TextView) findViewById(R.id.wait_evalu_order_fg_onecart);
		// 抵扣滴豆
		deductionText = (TextView) findViewById(R.id.wait_evalu_order_fg_deduction);
		// e卡
		eCardText = (TextView) findViewById(R.id.wait_evalu_order_fg_ecard);
		// 余额
		balanceText=(TextView) findViewById(R.id.wait_evalu_order_fg_balance);
		// 微信
		weChatText = (TextView) findViewById(R.id.wait_evalu_order_fg_weichat);

		storeNameText = (TextView) findViewById(R.id.wait_evalu_order_fg_store_name);

		addressNameText = (TextView) findViewById(R.id.wait_evalu_order_fg_addre_name);
		addressDetailText = (TextView) findViewById(R.id.wait_evalu_order_fg_addre_addre);
		addressPhoneText = (TextView) findViewById(R.id.wait_evalu_order_fg_addre_num);

		freightText = (TextView) findViewById(R.id.wait_evalu_order_fg_freight);
		goodsMoneyText = (TextView) findViewById(R.id.wait_evalu_order_fg_moneys);

		orderNumberText = (TextView) findViewById(R.id.wait_evalu_order_fg_number);
		createTimeText = (TextView) findViewById(R.id.wait_evalu_order_fg_createtiem);
		payTimeText = (TextView) findViewById(R.id.wait_evalu_order_fg_paytime);
		sendTimeText = (TextView) findViewById(R.id.wait_evalu_order_fg_sendtime);
		putTimeText = (TextView) findViewById(R.id.wait_evalu_order_fg_puttime);

		goToEvaluateText = (TextView) findViewById(R.id.textView_goToEvaluate);
		contactCustomText = (TextView) findViewById(R.id.textView_contactCustom);
		afterServiceText = (TextView) findViewById(R.id.textView_afterService);

		goodsLayout = (LinearLayout) findViewById(R.id.wait_evalu_order_fg_goods);

		backImage = (ImageView) findViewById(R.id.wait_evalu_order_fg_top_left_image);

		privilegeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_privilege);
		deductionLayout = (RelativeLayout) findViewById(R.id.relativeLayout_deduction);
		pointLayout = (RelativeLayout) findViewById(R.id.relativeLayout_point);
		zfbLayout = (RelativeLayout) findViewById(R.id.relativeLayout_zfb);
		weChatLayout = (RelativeLayout) findViewById(R.id.relativeLayout_weichat);
		oneCardLayout = (RelativeLayout) findViewById(R.id.relativeLayout_onecard);
		eCardLayout = (RelativeLayout) findViewById(R.id.relativeLayout_ecard);
		balanceLayout=(RelativeLayout) findViewById(R.id.relativeLayout_balance);

		voucherLayout = (LinearLayout) findViewById(R.id.linearLayout_beautyVoucher);
		serviceNameText = (TextView) findViewById(R.id.textView_serviceName);
		voucherSnText = (TextView) findViewById(R.id.textView_voucherSn);

		goToEvaluateText.setOnClickListener(this);
		contactCustomText.setOnClickListener(this);
		afterServiceText.setOnClickListener(this);
		backImage.setOnClickListener(this);
		pointLayout.setOnClickListener(this);
	}

	/**
	 * Shows the dialog, marks the request as type 1 and posts the key and order_id; the reply
	 * returns through onResponse.
	 */
	private void requestOrderDetail() {
		loadingDialog.show();
		requestType = 1;
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		params.put("order_id", order.getOrderId());
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_order&op=order_detail", params, this);
	}

	/**
	 * Dismisses the dialog, then checks in three steps: a failed code shows the time-out toast; an
	 * error body either clears the key (logged out) or toasts the parsed error; otherwise a type-1
	 * reply is parsed.
	 */
	@Override
	public void onResponse(String response) {
		loadingDialog.dismiss();
		if (JsonUtil.isCodeOk(response)) {
			if (!JsonUtil.isErrorResponse(response)) {
				switch (requestType) {
				case 1:
					// Passes the raw reply and 40 to the parser; a null result leaves the screen
					// unfilled and shows no message.
					orderDetail = orderParser.parseOrderDetail(
							response,
							40);
					if (orderDetail != null) {
						fillData();
					}
					break;
				}
			} else {
				if (!JsonUtil.isLoggedIn(response)) {
					// A logged-out error only removes the stored key, with no toast.
					PrefsUtil.removePref(this, "key");
				} else {
					ToastUtil.show2(this,
							orderParser.parseError(response));
				}
			}
		} else {
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}

	}

	/**
	 * Returns true at the first item whose getRefund() is "1", and false for an empty list.
	 * equals is called on each value, so getRefund() must not return null.
	 */
	private boolean hasRefundingGoods(ArrayList<OrderGoods> list) {
		for (OrderGoods orderGoods : list) {
			if (orderGoods.getRefund().equals("1")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires orderDetail to be non-null, order to be set, and the detail's address to be
	 * non-null, because its getters are called directly; every amount must also parse as a float.
	 */
	private void fillData() {
		storeNameText.setText(orderDetail.getStoreName());

		freightText.setText("￥" + orderDetail.getShippingFee());
		// The goods amount comes from the Intent's order, while the freight and the total come
		// from the fetched detail.
		goodsMoneyText.setText("￥" + order.getGoodsAmount());

		address = orderDetail.getAddress();
		addressNameText.setText(address.getTrueName());
		addressDetailText.setText(address.getAddress());
		addressPhoneText.setText(address.getMobPhone());

		orderNumberText.setText(orderDetail.getOrderSn());
		createTimeText.setText(orderDetail.getAddTime());
		// Logs the raw payment and finish times before they are formatted below.
		LogUtil.logDebug("payTime=" + orderDetail.getPaymentTime()
				+ ",finishTime=" + orderDetail.getFinishedTime());

		// getPaymentTime() and getFinishedTime() go through DateUtils.formatTime; getAddTime() and
		// getShippingTime() are shown as returned.
		payTimeText.setText( com.rennofen.mall.util.DateUtils.formatTime(orderDetail
				.getPaymentTime()));
		putTimeText.setText( com.rennofen.mall.util.DateUtils.formatTime(orderDetail
				.getFinishedTime()));
		sendTimeText.setText(orderDetail.getShippingTime());

		allMoneyText.setText("￥" + orderDetail.getOrderAmount());
		// 添加理疗券信息
		BeautyVoucher beautyVoucher = orderDetail.getBeautyVoucher();
		if (beautyVoucher != null) {
			// Saved so that a later tap on the point row can pass this voucher number to
			// ServiceStationsActivity.
			voucherSn = beautyVoucher.getVoucherSn();
			voucherLayout.setVisibility(View.VISIBLE);
			serviceNameText.setText(beautyVoucher.getServiceName());
			voucherSnText.setText(beautyVoucher.getVoucherSn());
		} else {
			voucherLayout.setVisibility(View.GONE);
		}
		// 特权滴豆
		if (Float.parseFloat(orderDetail.getDiscountAmount()) == 0) {
			// Every payment row below follows the same rule: an amount that parses to zero, such
			// as "0.00", hides the row, and any other value shows it with a ￥ prefix;
			// Float.parseFloat throws on null or non-numeric text.
			privilegeLayout.setVisibility(View.GONE);
		} else {
			privilegeLayout.setVisibility(View.VISIBLE);
			privilegeText.setText("￥" + orderDetail.getDiscountAmount());
		}
		// 抵扣滴豆
		if (Float.parseFloat(orderDetail.getScoreAmount()) == 0) {
			deductionLayout.setVisibility(View.GONE);
		} else {
			deductionLayout.setVisibility(View.VISIBLE);
			deductionText.setText("￥" + orderDetail.getScoreAmount());
		}
		// 支付宝
		if (Float.parseFloat(orderDetail.getAlipayAmount()) == 0) {
			zfbLayout.setVisibility(View.GONE);
		} else {
			zfbLayout.setVisibility(View.VISIBLE);
			zfbText.setText("￥" + orderDetail.getAlipayAmount());
		}
		// 一卡通
		if (Float.parseFloat(orderDetail.getOnecardAmount()) == 0) {
			oneCardLayout.setVisibility(View.GONE);
		} else {
			oneCardLayout.setVisibility(View.VISIBLE);
			oneCardText.setText("￥" + orderDetail.getOnecardAmount());
		}
		// e卡
		if (Float.parseFloat(orderDetail.getEcardAmount()) == 0) {
			eCardLayout.setVisibility(View.GONE);
		} else {
			eCardLayout.setVisibility(View.VISIBLE);
			eCardText.setText("￥" + orderDetail.getEcardAmount());
		}
		// 余额
		if(Float.parseFloat(orderDetail.getPdAmount()) == 0){
			balanceLayout.setVisibility(View.GONE);
		}else{
			balanceLayout.setVisibility(View.VISIBLE);
			balanceText.setText("￥" + orderDetail.getPdAmount());
		}		
		// 微信
		if (Float.parseFloat(orderDetail.getWechatAmount()) == 0) {
			weChatLayout.setVisibility(View.GONE);
		} else {
			weChatLayout.setVisibility(View.VISIBLE);
			weChatText.setText("￥" + orderDetail.getWechatAmount());
		}

		// The after-service entry appears only when at least one goods item in the Intent's order
		// has refund "1"; an empty goods list hides it.
		if (hasRefundingGoods(order.getOrderGoods())) {
			afterServiceText.setVisibility(View.VISIBLE);
		} else {
			afterServiceText.setVisibility(View.GONE);
		}

		// The evaluate entry is shown only when orderDetail.isEvaluationAllowed() is true.
		if (orderDetail.isEvaluationAllowed()) {
			goToEvaluateText.setVisibility(View.VISIBLE);
		} else {
			goToEvaluateText.setVisibility(View.GONE);
		}
		// Goods rows are added last; goodsLayout is not cleared first, so each call appends
		// another full set.
		addGoodsViews();
	}

	/**
	 * Inflates one item layout per entry in the Intent's order goods list and fills in the image
	 * URI, name, count, paid price and the shared order-level state text.
	 */
	private void addGoodsViews() {
		for (int i = 0; i < order.getOrderGoods().size(); i++) {
			View view = inflater.inflate(R.layout.item_myordergood_layout,
					null);
			SimpleDraweeView goodsImage = (SimpleDraweeView) view
					.findViewById(R.id.confirm_order_fg_img);
			TextView goodsName = (TextView) view
					.findViewById(R.id.confirm_order_fg_goodname);
			TextView goodsCount = (TextView) view
					.findViewById(R.id.confirm_order_fg_count);
			TextView goodsState = (TextView) view
					.findViewById(R.id.confirm_order_fg_stateinfo);
			TextView goodsMoney = (TextView) view
					.findViewById(R.id.confirm_order_fg_money);
			OrderGoods orderGoods = order.getOrderGoods().get(i);
			// At the first null entry the method logs and returns: rows already added stay on
			// screen, and the entries after it get no row.
			if (orderGoods == null) {
				LogUtil.logDebug("null==orderGood");
				return;
			}
			goodsImage.setImageURI(orderGoods.getGoodsImageUrl());
			goodsName.setText(orderGoods.getGoodsName());
			goodsCount.setText(orderGoods.getGoodsNum());
			goodsState.setText(order.getStateDesc());
			goodsMoney.setText("￥" + orderGoods.getGoodsPayPrice());
			goodsLayout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_point:
			Intent intent = new Intent(UnevaluateOrderDetailActivity.this,
					ServiceStationsActivity.class);
			intent.putExtra("beautyVoucher", voucherSn);
			startActivity(intent);
			break;
		case R.id.wait_evalu_order_fg_top_left_image:
			finish();
			break;

		case R.id.textView_goToEvaluate:
			// 商品评价
			extras = new Bundle();
			extras.putSerializable("order", order);
			Intent intent2 = new Intent(UnevaluateOrderDetailActivity.this,
					EvaluationDetailActivity.class);
			intent2.putExtras(extras);
			startActivity(intent2);
			break;
		case R.id.textView_contactCustom:
			// 联系客服
			ChatUser user = new ChatUser();
			user.setChaterId(order.getStoreId());
			user.setChaterName(order.getStoreName());
			// The store id is also saved as the "curchat" preference before ChatActivity starts.
			PrefsUtil.putPref(UnevaluateOrderDetailActivity.this,
					"curchat", order.getStoreId());
			// extras may already hold the incoming extras or an "order" entry from an earlier
			// evaluate or after-service tap, and the chat intent carries those as well.
			if (extras == null) {
				extras = new Bundle();
			}
			extras.putSerializable("chater", user);
			Intent intent3 = new Intent(UnevaluateOrderDetailActivity.this,
					ChatActivity.class);
			intent3.putExtras(extras);
			startActivity(intent3);
			break;
		case R.id.textView_afterService:
			// 售后服务
			extras = new Bundle();
			extras.putSerializable("order", order);
			Intent intent4 = new Intent(UnevaluateOrderDetailActivity.this,
					SelectGoodActivity.class);
			intent4.putExtras(extras);
			startActivity(intent4);
			break;
		}
	}

}
