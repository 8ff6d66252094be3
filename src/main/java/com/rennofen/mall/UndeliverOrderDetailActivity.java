/*
 * Shows the details of a paid order that has not shipped yet. The data comes from the OrderInfo
 * passed in the starting Intent under "order", plus a detail record fetched from the server.
 * onCreate binds the views, reads that extra, greys out the refund button when the lock state is
 * "1", and calls requestOrderDetail, which posts the saved "key" preference and the order id with
 * this activity as the callback. onResponse parses the reply into orderDetail and calls fillData,
 * which fills the texts, shows or hides the payment rows and then appends one row per goods item.
 * The static requestType decides how onResponse treats a reply, and onClick opens the
 * service-station, refund and chat screens from the loaded data.
 */
package com.rennofen.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the click listener and the HTTP callback, so button taps and the server reply are
 * handled by this one instance and share its fields.
 */
public class UndeliverOrderDetailActivity extends BaseActivity implements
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
	private TextView downTimeText;
	private TextView payTimeText;
	private Button contactCsButton;
	private ImageView backImage;
	private Button refundButton;
	private LinearLayout goodsLayout;
	// 特权滴豆
	private RelativeLayout privilegeLayout;
	private TextView privilegeText;
	// 抵扣滴豆
	private RelativeLayout deductionLayout;
	private TextView deductionText;
	// 支付宝
	private RelativeLayout zfbLayout;
	private TextView zfbText;
	// 微信
	private RelativeLayout weChatLayout;
	private TextView weChatText;
	// 一卡通
	private RelativeLayout oneCardLayout;
	private TextView oneCardText;
	// e卡
	private RelativeLayout eCardLayout;
	private TextView eCardText;
	// 余额
	private RelativeLayout balanceLayout;
	private TextView balanceText;

	private LayoutInflater inflater;
	/**
	 * Holds the Bundle from the starting Intent and is reused by onClick for outgoing extras;
	 * onClick creates a new Bundle only when the activity was started without extras.
	 */
	private Bundle extras;

	/**
	 * Supplies the order id, the goods list, the goods amount and the store id and name; it stays
	 * null when the "order" extra is missing, and then no request is sent.
	 */
	private OrderInfo order;
	/**
	 * Stays null until a type-1 reply parses successfully; fillData reads it, and the refund click
	 * forwards whatever it holds at that moment.
	 */
	private OrderInfo2 orderDetail;
	// 服务券布局
	private LinearLayout voucherLayout;
	private TextView serviceNameText;
	private TextView voucherSnText;
	// 理疗服务券sn
	private String voucherSn;
	/**
	 * Copied from order.getLockState() in onCreate; only the exact value "1" changes the refund
	 * button.
	 */
	private String orderState;
	/**
	 * Tapping this row opens ServiceStationsActivity with voucherSn, which fillData sets only when
	 * the detail contains a voucher.
	 */
	private RelativeLayout pointLayout;

	private Map<String, String> params;
	private ResponseParser orderParser;

	/**
	 * Static, so all instances of this class share the value; requestOrderDetail sets it to 1, and
	 * onResponse also handles 2 and 3, which toast and close the screen after a data success.
	 */
	public static int requestType = 0;
	/**
	 * Shown while a request is pending and dismissed at the start of onResponse, whatever the
	 * outcome.
	 */
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wait_send_order);
		orderParser = new ResponseParser();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingDialog = new LoadingDialog(UndeliverOrderDetailActivity.this, R.style.circleDialog);
		// Touching outside the dialog does not close it, so it stays up until onResponse dismisses
		// it.
		loadingDialog.setCanceledOnTouchOutside(false);
		// Runs before the lock-state check below, because that check restyles refundButton and
		// needs it already bound.
		initViews();
		extras = this.getIntent().getExtras();
		if (extras != null) {
			order = (OrderInfo) extras.getSerializable("order");
			if (order != null) {
				orderState = order.getLockState();
				// A value of "1" from order.getLockState() turns the refund button into a disabled
				// grey "refunding" label.
				if (orderState != null && orderState.equals("1")) {
					refundButton.setText(getResources().getString(
							R.string.refunding));
					refundButton.setEnabled(false);
					refundButton.setBackgroundColor(getResources().getColor(
							R.color.grey));
				}
				// Reached only when order is non-null, because requestOrderDetail reads
				// order.getOrderId().
				requestOrderDetail();
			}
		}
	}

	/**
	 * Looks up every view in fragment_wait_send_order; only the back image, point row, refund
	 * button and contact button are given click handling.
	 */
	private void initViews() {
		allMoneyText = (TextView) findViewById(R.id.wait_send_order_fg_allmoney);
		// 特权滴豆
		privilegeText = (TextView) findViewById(R.id.wait_send_order_fg_privilege);
		// 抵扣滴豆
		deductionText = (TextView) findViewById(R.id.wait_send_order_fg_deduction);
		// 支付宝
		zfbText = (TextView) findViewById(R.id.wait_send_order_fg_zfb);
		// 微信
		weChatText = (TextView) findViewById(R.id.wait_send_order_fg_weichat);
		// 一卡通
		oneCardText = (TextView) findViewById(R.id.wait_send_order_fg_onecart);
		// e卡
		eCardText = (TextView) findViewById(R.id.wait_send_order_fg_ecard);
		//余额
		balanceText=(TextView) findViewById(R.id.wait_send_order_fg_balance);
		freightText = (TextView) findViewById(R.id.wait_send_order_fg_freight);
		goodsMoneyText = (TextView) findViewById(R.id.wait_send_order_fg_moneys);
		storeNameText = (TextView) findViewById(R.id.wait_send_order_fg_store_name);

		addressNameText = (TextView) findViewById(R.id.wait_send_order_fg_addre_name);
		addressDetailText = (TextView) findViewById(R.id.wait_send_order_fg_addre_addre);
		addressPhoneText = (TextView) findViewById(R.id.wait_send_order_fg_addre_num);

		orderNumberText = (TextView) findViewById(R.id.wait_send_order_fg_number);
		downTimeText = (TextView) findViewById(R.id.wait_send_order_fg_downtiem);
		payTimeText = (TextView) findViewById(R.id.wait_send_order_fg_paytime);

		contactCsButton = (Button) findViewById(R.id.button_contactCs);
		refundButton = (Button) findViewById(R.id.button_beforeRefund);

		goodsLayout = (LinearLayout) findViewById(R.id.wait_send_order_fg_goods);

		backImage = (ImageView) findViewById(R.id.wait_send_order_fg_top_left_image);

		privilegeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_privilege);
		deductionLayout = (RelativeLayout) findViewById(R.id.relativeLayout_deduction);
		zfbLayout = (RelativeLayout) findViewById(R.id.relativeLayout_zfb);
		weChatLayout = (RelativeLayout) findViewById(R.id.relativeLayout_weichat);
		oneCardLayout = (RelativeLayout) findViewById(R.id.relativeLayout_onecard);
		eCardLayout = (RelativeLayout) findViewById(R.id.relativeLayout_ecard);
		balanceLayout=(RelativeLayout) findViewById(R.id.relativeLayout_balance);

		pointLayout = (RelativeLayout) findViewById(R.id.relativeLayout_point);
		voucherLayout = (LinearLayout) findViewById(R.id.linearLayout_beautyVoucher);
		serviceNameText = (TextView) findViewById(R.id.textView_serviceName);
		voucherSnText = (TextView) findViewById(R.id.textView_voucherSn);

		contactCsButton.setOnClickListener(this);
		refundButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		pointLayout.setOnClickListener(this);
	}

	/**
	 * Shows the dialog, marks the pending request as type 1, and posts the key and order_id; the
	 * result comes back through onResponse.
	 */
	private void requestOrderDetail() {
		loadingDialog.show();
		requestType = 1;
		params = new HashMap<String, String>();
		// Sends the session key from preferences; onResponse removes that preference when the
		// server reports the user as not logged in.
		params.put("key", PrefsUtil.getPref(this, "key"));
		params.put("order_id", order.getOrderId());
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_order&op=order_detail", params, this);
	}

	/**
	 * Dismisses the dialog, then checks in three steps: a failed code shows the time-out toast; an
	 * error body either clears the key (logged out) or toasts the parsed error; otherwise
	 * requestType chooses the handling.
	 */
	@Override
	public void onResponse(String response) {
		loadingDialog.dismiss();
		if (JsonUtil.isCodeOk(response)) {
			if (!JsonUtil.isErrorResponse(response)) {
				switch (requestType) {
				case 1:
					// Passes the raw reply and 20 to the parser; a null result leaves the screen
					// unfilled and shows no message.
					orderDetail = orderParser.parseOrderDetail(
							response,
							20);
					if (orderDetail != null) {
						fillData();
					}
					break;
				case 2:
					if (JsonUtil.isDataSuccess(response)) {
						ToastUtil.show2(this,
								getResources()
										.getString(R.string.takeDeliverySuccess));
						finish();
					}
					break;
				case 3:
					if (JsonUtil.isDataSuccess(response)) {
						ToastUtil.show2(this, getResources().getString(R.string.cancle));
						finish();
					}
					break;
				}
			} else {
				// A logged-out error only removes the stored key and shows no toast.
				if (!JsonUtil.isLoggedIn(response)) {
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
	 * Requires orderDetail to be non-null, order to be set, and the detail's address to be
	 * non-null, because its getters are called directly.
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
		downTimeText.setText(orderDetail.getAddTime());
		// The payment time goes through DateUtils.formatTime, while the add time above is shown
		// exactly as returned.
		payTimeText.setText( com.rennofen.mall.util.DateUtils.formatTime(orderDetail
				.getPaymentTime()));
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
		// Goods rows are added last; goodsLayout is not cleared first, so each call appends
		// another full set.
		addGoodsViews();
	}

	/**
	 * Inflates one item layout for each entry in the Intent's order goods list, not in the fetched
	 * detail, and fills in the image URI, name, count and paid price.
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
			goodsImage.setImageURI(orderGoods.getGoodsImageUrl());
			goodsName.setText(orderGoods.getGoodsName());
			goodsCount.setText(orderGoods.getGoodsNum());
			// Every row shows the same order-level state description, not a per-item state.
			goodsState.setText(order.getStateDesc());
			goodsMoney.setText("￥" + orderGoods.getGoodsPayPrice());
			goodsLayout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_point:
			Intent intent = new Intent(UndeliverOrderDetailActivity.this,
					ServiceStationsActivity.class);
			// voucherSn is null if the detail has not loaded or contained no voucher.
			intent.putExtra("beautyVoucher", voucherSn);
			startActivity(intent);
			break;
		case R.id.wait_send_order_fg_top_left_image:
			finish();
			break;
		case R.id.button_beforeRefund:
			if (extras == null) {
				extras = new Bundle();
			}
			// Writing orderDetail under "order" replaces the incoming OrderInfo, so
			// AskAfterActivity receives the OrderInfo2 detail along with any other incoming
			// extras.
			extras.putSerializable("order", orderDetail);
			Intent intent3 = new Intent(UndeliverOrderDetailActivity.this,
					AskAfterActivity.class);
			intent3.putExtras(extras);
			startActivity(intent3);
			break;
		case R.id.button_contactCs:
			// 联系商家
			ChatUser user = new ChatUser();
			user.setChaterId(order.getStoreId());
			user.setChaterName(order.getStoreName());
			// The store id is also saved as the "curchat" preference before ChatActivity starts.
			PrefsUtil.putPref(UndeliverOrderDetailActivity.this,
					"curchat", order.getStoreId());
			if (extras == null) {
				extras = new Bundle();
			}
			// The same extras Bundle is reused, so the chat intent also carries whatever "order"
			// entry it holds.
			extras.putSerializable("chater", user);
			Intent intent2 = new Intent(UndeliverOrderDetailActivity.this,
					ChatActivity.class);
			intent2.putExtras(extras);
			startActivity(intent2);
			break;
		}
	}

}
