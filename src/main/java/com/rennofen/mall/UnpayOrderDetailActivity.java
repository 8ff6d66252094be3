/*
 * Shows one unpaid order and lets the user pay it again or cancel it. onCreate takes the
 * serialized order from the intent extras and posts a detail request. Every server reply comes
 * back to onResponse, which chooses how to handle it from the static requestType that each post
 * sets just before sending. Paying first fetches a pay_sn, then offers a method in a bottom
 * dialog, then fetches that method's pay data and passes it to the Alipay or WeChat SDK, the
 * UnionPay branch or PayOrderActivity; a returned amount of zero opens the pay-over screen
 * directly. Results come back through the handler for Alipay or through onActivityResult for the
 * address picker, the one-card page and UnionPay.
 */
package com.rennofen.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rennofen.mall.dialog.IntegralGiveDialog;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.dialog.PayMethodDialog;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.listener.PayWayListener;
import com.rennofen.mall.model.Address;
import com.rennofen.mall.model.AlipayResult;
import com.rennofen.mall.model.CancelDialogData;
import com.rennofen.mall.model.OrderGoods;
import com.rennofen.mall.model.OrderInfo;
import com.rennofen.mall.model.OrderInfo2;
import com.rennofen.mall.model.PayOverResult;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HttpCallback2 for every post it makes and as the click listener for the back,
 * cancel, change-address and pay-again views.
 */
public class UnpayOrderDetailActivity extends BaseActivity implements View.OnClickListener, HttpCallback2{

	private LinearLayout payLayout;
	private TextView confirmButton, cancelButtonView, storeNameView, allMoneyView,moneyView,freightView;
	private TextView addressNameView, addressDetailView, addressPhoneView, orderNumberView, downTimeView;
	private ImageView changeAddressView, backButton;
	
	private LoadingDialog loadingDialog;
	private IWXAPI wxApi;
	private IntegralGiveDialog cancelDialog;
	
	private String paySn;
	private PayMethodDialog payWayDialog;

	private LayoutInflater inflater;
	private OrderInfo order;
	private OrderInfo2 orderDetail;
	private LinearLayout goodsContainer;
	
	private Map<String, String> params;
	
	private Address address;
	private String userKey;
	private Bundle extras;
	/**
	 * Request types that onResponse switches on; only their distinctness matters, and all seven
	 * values differ.
	 */
	private static final int TYPE_GET_ORDER_DETAIL=0x1, CANCEL_ORDER=0x4, PAY_AGAIN=0x5, GET_ALIPAY_DATA=0x8,
			GET_WECHAT_PAY_DATA=0x9, GET_TN=0x0a, GET_ONECARD_PAY_DATA=0x0d;
	/**
	 * Static, so it is shared by every instance of this activity. A reply is read according to
	 * whatever value this holds when the reply arrives, so each post must set it before sending.
	 */
	public static int requestType=0;
	
	private ResponseParser dataParser;
	private Thread payThread;
	/**
	 * Passed unchanged in the UnionPay branch of onResponse and never reassigned in this class.
	 */
	private String unionpayMode="";
	/**
	 * Built during field initialisation on the thread that creates the activity, the main thread,
	 * so handleMessage runs there and may start activities and show toasts.
	 */
	private Handler handler=new Handler(){
		@Override
    	public void handleMessage(Message msg) {
			switch(msg.what){
			case 11:
				// The raw string returned by PayTask.pay is parsed here, and the status is read
				// from the parsed result.
				AlipayResult result=new AlipayResult((String) msg.obj);
				result.parse();
				String resultStatus = result.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                	Intent toPayOver=new Intent(UnpayOrderDetailActivity.this, ActivityPayOver.class);
            		startActivity(toPayOver);
                } else if (TextUtils.equals(resultStatus, "8000")){
                	ToastUtil.show2(UnpayOrderDetailActivity.this, "支付结果确认中");
                } else {
                    // 其他值判断为支付失败
                	ToastUtil.show2(UnpayOrderDetailActivity.this, "");
                }
				break;
			}
    	};
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wait_pay_order);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingDialog=new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		dataParser=new ResponseParser();
		// The WeChat API object comes from the application's shared static; sendWxPayRequest calls
		// methods on it directly.
		wxApi=Tapplication.wxApi;

		// Read once for the pay-again request, while the other requests read the "key" preference
		// again each time they post.
		userKey=PrefsUtil.getPref(this, "key");
		initViews();
		extras=getIntent().getExtras();
		// Without extras, no request is sent and order stays unset.
		if(extras!=null){
			order=(OrderInfo) extras.getSerializable("order");
			loadOrderDetail();
		}
	}
	
	/**
	 * Needs order to be set already; the reply is handled in the TYPE_GET_ORDER_DETAIL branch of
	 * onResponse.
	 */
	private void loadOrderDetail(){
		requestType=TYPE_GET_ORDER_DETAIL;
		params=new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		params.put("order_id", order.getOrderId());
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_order&op=order_detail", params, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the spinner when another activity or payment screen covers this one, so it is not
		// left showing behind it.
		loadingDialog.dismiss();
	}
	
	/**
	 * Opens the pay-over screen without using the parsed result; callers only check that it is
	 * non-null.
	 */
	private void openPayOver(PayOverResult result) {
		Intent toPayOver=new Intent(this, ActivityPayOver.class);
		startActivity(toPayOver);
	}
	
	/**
	 * Fills the address views with an address returned from MyAddressActivity. Unlike
	 * showOrderInfo, it puts the area info in front of the street address.
	 */
	private void showAddress(Address newAddress){
		LogUtil.logDebug("有没有设置地址"+newAddress.toString());
		addressNameView.setText(newAddress.getTrueName());//设置地址名字
		addressDetailView.setText(newAddress.getAreaInfo()+newAddress.getAddress());//设置地址详细信息
		addressPhoneView.setText(newAddress.getMobPhone());//设置地址电话号码
	}
	
	/**
	 * Passes orderDetail to the dialog, so it assumes the detail reply has already arrived. The
	 * listener closes the dialog and starts payment only when a way was chosen; a null way keeps
	 * the dialog open and shows a prompt.
	 */
	private void showPayWayDialog() {
		payWayDialog = new PayMethodDialog(this,orderDetail, new PayWayListener() {
			@Override
			public void onPayWaySelected(String way) {
				LogUtil.logDebug(""+way+",paySn="+paySn);
				if(way != null){
					payWayDialog.dismiss();
					startPay(way,paySn);
				}else{
					ToastUtil.show2(UnpayOrderDetailActivity.this, getResources().getString(R.string.selectPayWay));
				}
			}
		});
		payWayDialog.setCanceledOnTouchOutside(true);
		payWayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除对话框顶部栏
		payWayDialog.show();
		// After show(), the dialog window is stretched to the display width and pinned to the
		// bottom with the shadowDialog animation.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Window dialogWindow = payWayDialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = display.getWidth();
		dialogWindow.setAttributes(p);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.shadowDialog);
	}
	
	/**
	 * Mixes two sources: the store, freight, goods amount and goods rows come from the order
	 * passed in the intent, while the address, order number, time and total come from the server
	 * detail.
	 */
	private void showOrderInfo(){
		if(order.isCancelAllowed()){
			cancelButtonView.setVisibility(View.VISIBLE);
		}else{
			cancelButtonView.setVisibility(View.GONE);
		}
		LogUtil.logDebug(order.toString()+orderDetail.toString());
		storeNameView.setText(order.getStoreName());
		freightView.setText(""+order.getShippingFee());
		moneyView.setText(""+order.getGoodsAmount());
		address=orderDetail.getAddress();
		addressNameView.setText(address.getTrueName());//设置地址名字
		addressDetailView.setText(address.getAddress());//设置地址详细信息
		addressPhoneView.setText(address.getMobPhone());//设置地址电话号码
		
		orderNumberView.setText(orderDetail.getOrderSn());
		downTimeView.setText(orderDetail.getAddTime());
		allMoneyView.setText(""+orderDetail.getOrderAmount());
		
		addGoodsViews();
	}
	
	/**
	 * PayTask.pay blocks until the user finishes in Alipay, so it runs on a new thread. The result
	 * goes back to the main thread as message 11, the only case the handler handles.
	 */
	private void payByAlipay(final String payInfo){
    	Runnable payRunnable = new Runnable() {  
            
        	@Override  
        	public void run() {  
	            // 构造PayTask 对象
	            PayTask alipay = new PayTask(UnpayOrderDetailActivity.this);
	            // 调用支付接口，获取支付结果
	            String result = alipay.pay(payInfo);
	            Message msg = new Message();
                msg.what = 11;
	            msg.obj=result;
	            handler.sendMessage(msg);
        	}
        };

        payThread = new Thread(payRunnable);
        payThread.start();
    }
	
	/**
	 * Reads the top-level pay_sn. Any parse error or missing key gives null, which the PAY_AGAIN
	 * branch reports as a system error.
	 */
	private String parsePaySn(String jsonStr){
		try{
			JSONObject object=new JSONObject(jsonStr);
			if(object!=null){
				return object.getString("pay_sn");
			}
		}catch (Exception e) {}
		return null;
	}
	
	/**
	 * Inflates one row per OrderGoods and appends it to goodsContainer. The container is not
	 * cleared here, so each call adds another full set of rows.
	 */
	private void addGoodsViews(){
		for(int i=0;i<order.getOrderGoods().size();i++){
			View contentView=inflater.inflate(R.layout.item_myordergood_layout, null);
			SimpleDraweeView goodImage;
			TextView goodTitle, moneyView, goodNumber, stateInfo;
			
			goodImage=(SimpleDraweeView)contentView.findViewById(R.id.confirm_order_fg_img);//商品图片
			goodTitle=(TextView)contentView.findViewById(R.id.confirm_order_fg_goodname);//商品名称
			goodNumber=(TextView)contentView.findViewById(R.id.confirm_order_fg_count);//商品数量
			stateInfo=(TextView)contentView.findViewById(R.id.confirm_order_fg_stateinfo);//订单状态
			moneyView=(TextView)contentView.findViewById(R.id.confirm_order_fg_money);
			
			OrderGoods good=order.getOrderGoods().get(i);
			goodImage.setImageURI(good.getGoodsImageUrl());
			goodTitle.setText(good.getGoodsName());
			goodNumber.setText(good.getGoodsNum());
			// Every row shows the same order-level state description.
			stateInfo.setText(order.getStateDesc());
			moneyView.setText(""+good.getGoodsPrice());
			goodsContainer.addView(contentView);
		}
		// The pay area becomes visible only after the goods rows exist, which means after the
		// detail reply.
		payLayout.setVisibility(View.VISIBLE);
	}
	
	private void initViews(){
		storeNameView=(TextView)findViewById(R.id.wait_pay_order_fg_store_name);
		addressNameView=(TextView)findViewById(R.id.wait_pay_order_fg_addre_name);
		addressDetailView=(TextView)findViewById(R.id.wait_pay_order_fg_addre_addre);
		addressPhoneView=(TextView)findViewById(R.id.wait_pay_order_fg_addre_num);

		freightView=(TextView)findViewById(R.id.wait_pay_order_fg_freight);//运费
		moneyView=(TextView)findViewById(R.id.wait_pay_order_fg_moneys);//商品总价
		orderNumberView=(TextView)findViewById(R.id.wait_pay_order_fg_number);//订单号
		downTimeView=(TextView)findViewById(R.id.wait_pay_order_fg_downtiem);//下单时间
		allMoneyView=(TextView)findViewById(R.id.wait_pay_order_fg_allmoney);//总金额
		confirmButton=(TextView)findViewById(R.id.wait_pay_order_fg_conf_bt);//重新支付
		cancelButtonView=(TextView)findViewById(R.id.wait_pay_order_fg_top_right_bt);//取消订单
		goodsContainer=(LinearLayout)findViewById(R.id.wait_pay_order_fg_goods);
		payLayout=(LinearLayout)findViewById(R.id.wait_pay_order_fg_paylinlayout);
		
		backButton=(ImageView)findViewById(R.id.wait_pay_order_fg_top_left_image);
		changeAddressView=(ImageView)findViewById(R.id.wait_pay_order_fg_change);
		
		confirmButton.setOnClickListener(this);
		changeAddressView.setOnClickListener(this);
		cancelButtonView.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onResponse(String json) {
		LogUtil.logDebug("getJson  json="+json);
		loadingDialog.dismiss();
		if(JsonUtil.isCodeOk(json)){
			switch(requestType){
			case TYPE_GET_ORDER_DETAIL:
				orderDetail=dataParser.parseOrderDetail(json, 10);
				showOrderInfo();
				break;
			case CANCEL_ORDER:
				// Only a successful data flag closes the dialog and the screen; otherwise the
				// cancel dialog stays open and nothing else happens.
				if(JsonUtil.isDataSuccess(json)){
					ToastUtil.show2(this, getResources().getString(R.string.cancle));
					cancelDialog.dismiss();
					finish();
				}
				break;
			case PAY_AGAIN:
				paySn=parsePaySn(json);
				if(paySn!=null){
					showPayWayDialog();
				}else{
					ToastUtil.show2(this, getResources().getString(R.string.systemError));
				}
				break;
			case GET_ALIPAY_DATA:
				LogUtil.logDebug("TYPE_GETALIPAYINFO");
				// Stores the raw pay reply in the application-wide static before any checks. The
				// one-card failure path in onActivityResult sets it back to null.
				Tapplication.appChannel=json;
				// An amount of 0 means nothing is left to pay, so the pay-over screen opens; -1 is
				// parsePayAmount's failure value. For example, datas.data.api_pay_amount of 12.5
				// passes both checks, and the pay data goes to Alipay.
				double aliPaySum=parsePayAmount(json);
				if(aliPaySum==0){
					PayOverResult aliResult= dataParser.parsePayResult(json);
					if(aliResult!=null){
						openPayOver(aliResult);
					}
					return;
				}else if(aliPaySum==-1){
					ToastUtil.show2(this, getResources().getString(R.string.systemError));
					return;
				}
				String aliPayInfo=dataParser.parsePayData(json);
				payByAlipay(aliPayInfo);
				break;
			case GET_WECHAT_PAY_DATA:
				Tapplication.appChannel=json;
				double wxPaySum=parsePayAmount(json);
				if(wxPaySum==0){
					PayOverResult wxResult= dataParser.parsePayResult(json);
					if(wxResult!=null){
						openPayOver(wxResult);
					}
					return;
				}else if(wxPaySum==-1){
					ToastUtil.show2(this, getResources().getString(R.string.systemError));
					return;
				}
				PayReq wxPayInfo=dataParser.parseWxPayInfo(json);
				sendWxPayRequest(wxPayInfo);
				break;
			case GET_TN:
				Tapplication.appChannel=json;
				LogUtil.logDebug("TYPE_GET_TN");
				// Here -1 is not checked separately. A failed amount parse goes on to isJsonOk,
				// which chooses between using the tn and showing the server's error text.
				if(parsePayAmount(json)==0){
					PayOverResult result=dataParser.parsePayResult(json);
					if(result!=null){
						openPayOver(result);
					}
					return;
				}
				if(isJsonOk(json)){
					String tn=getPayData(json);
					LogUtil.logDebug("TYPE_GET_TN tn="+tn);
					com.unionpay.a_2.a(this, null, null, tn, unionpayMode);
				}else{
					String errorMsg=getPayData(json);
					ToastUtil.show2(getApplicationContext(), errorMsg);
				}
				break;
			case GET_ONECARD_PAY_DATA:
				Tapplication.appChannel=json;
				LogUtil.logDebug("GET_ONECARD_PAY_DATA");
				// The one-card binding check runs before the amount check, so an unbound card
				// stops here even when the amount is zero.
				if(orderDetail.getIdcard().equals("0")){
					ToastUtil.show2(getApplicationContext(), getResources().getString(R.string.bindOnecardFirst));
					return;
				}
				if(parsePayAmount(json)==0){
					PayOverResult result=dataParser.parsePayResult(json);
					if(result!=null){
						openPayOver(result);
					}
					return;
				}
				// The raw reply goes to PayOrderActivity, and its outcome returns to
				// onActivityResult with request code 102.
				Intent toPayOrder=new Intent(getApplicationContext(), PayOrderActivity.class);
				toPayOrder.putExtra("onecardJson", json);
				startActivityForResult(toPayOrder, 102);
				break;
			default:
				break;
			}
		}else{
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}
	
	/**
	 * Returns true only when the reply passes JsonUtil.isCodeOk and its "datas" object has no
	 * "code" key. For example, datas {"paydata":"x"} gives true, and datas with "code" and "error"
	 * keys gives false. A missing or non-object "datas" throws, and that is caught as false.
	 */
	private boolean isJsonOk(String json){
		try{
			JSONObject orginal=new JSONObject(json);
			if(orginal==null){
				return false;
			}
			if(JsonUtil.isCodeOk(json)){
				JSONObject datas=orginal.getJSONObject("datas");
				if(datas==null){
					return false;
				}else{
					return !datas.has("code");
				}
			}
			return false;
		}catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Follows the same test as isJsonOk: it returns datas.error when datas has a "code" key and
	 * datas.paydata otherwise, and null on any parse failure or missing key.
	 */
	private String getPayData(String json){
		try{
			JSONObject orginal=new JSONObject(json);
			if(orginal==null||!JsonUtil.isCodeOk(json)){
				return null;
			}
			JSONObject datas=orginal.getJSONObject("datas");
			if(datas==null){
				return null;
			}else{
				if(datas.has("code")){// 出错时返回错误信息
					return datas.getString("error");
				}else{
					return datas.getString("paydata");
				}
			}
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Shows a toast and skips sending when WeChat is not installed or does not support the payment
	 * API; sendReq is reached only when both checks pass.
	 */
	private void sendWxPayRequest(PayReq wxPayInfo){
		if(!wxApi.isWXAppInstalled()){
			ToastUtil.show2(this, "没有安装微信");
		}else if(!wxApi.isWXAppSupportAPI()){
			ToastUtil.show2(this, "当前版本不支持支付功能");
		}else{
			wxApi.sendReq(wxPayInfo);
		}
	}
	
	/**
	 * Shows the spinner, which onResponse hides, and then posts the app_pay request for the chosen
	 * way with pay_sn in the query string. Only the four strings alipay, wxpay, unionpay and ocpay
	 * send a request; any other value posts nothing.
	 */
	private void startPay(String way,String sn){
		loadingDialog.show();
		LogUtil.logDebug("way="+way+""+sn);
		if(way.equals("alipay")){
			requestType=GET_ALIPAY_DATA;
			params=new HashMap<String, String>();
			params.put("key", PrefsUtil.getPref(this, "key"));
			HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_payment&op=app_pay&pay_sn="+sn+"&payment=alipay", params, this);
		}else if(way.equals("wxpay")){
			requestType=GET_WECHAT_PAY_DATA;
			params=new HashMap<String, String>();
			params.put("key", PrefsUtil.getPref(this, "key"));
			HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_payment&op=app_pay&pay_sn="+sn+"&payment=wxpay", params, this);
		}else if(way.equals("unionpay")){
			requestType=GET_TN;
			params=new HashMap<String, String>();
			params.put("key", PrefsUtil.getPref(this, "key"));
			HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_payment&op=app_pay&payment=unionpay&pay_sn="+sn, params, this);
		}else if(way.equals("ocpay")){
			requestType=GET_ONECARD_PAY_DATA;
			params=new HashMap<String, String>();
			params.put("key", PrefsUtil.getPref(this, "key"));
			HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_payment&op=app_pay&pay_sn="+sn+"&payment=ocpay", params, this);
		}
	}
	
	/**
	 * Follows datas.data.api_pay_amount. It returns -1 when any step throws JSONException, and
	 * callers compare against 0 and -1.
	 */
	private double parsePayAmount(String payResult){
		double paysum=-1;
		try{
			JSONObject orginal=new JSONObject(payResult);
			paysum=orginal.getJSONObject("datas").getJSONObject("data").getDouble("api_pay_amount");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.logDebug("parsePayAmount  paysum="+paysum);
		return paysum;
	}
	
	/**
	 * Uses its own local map instead of the shared params field. The reply is handled in the
	 * PAY_AGAIN branch.
	 */
	private void postPayAgain(String url,String orderID,String userKey){
		loadingDialog.show();
		requestType=PAY_AGAIN;
		
		Map<String, String> localParam=new HashMap<String, String>();
		localParam.put("order_id", orderID);
		localParam.put("key", userKey);
		HttpUtil.httpPost(url, localParam, this);
	}

	/**
	 * The reply is handled in the CANCEL_ORDER branch, which needs cancelDialog to still be set so
	 * that it can dismiss it.
	 */
	private void cancelOrder(String orderID) {
		loadingDialog.show();
		requestType=CANCEL_ORDER;
		params=new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		params.put("order_id", orderID);
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_order&op=order_cancel", params, this);
	}
	
	/**
	 * The right button asks the server to cancel the order and the left one only closes the
	 * dialog. The instance is kept in cancelDialog so that onResponse can dismiss it after
	 * success.
	 */
	private void showCancelDialog(){
		CancelDialogData data=new CancelDialogData(R.drawable.cancel_icon,
				getResources().getString(R.string.cancleOrder), 
				getResources().getString(R.string.canclingOrder),
				getResources().getString(R.string.sureTo),
				getResources().getString(R.string.cancle),
				getResources().getString(R.string.confirm));
		
		cancelDialog=new IntegralGiveDialog(this, data) {
			@Override
			public void onRightClick() {
				cancelOrder(order.getOrderId());
			}
			@Override
			public void onLeftClick() {
				cancelDialog.dismiss();
			}
		};
		cancelDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.wait_pay_order_fg_top_left_image:
			finish();
			break;
		case R.id.wait_pay_order_fg_top_right_bt:
			showCancelDialog();
			break;
		case R.id.wait_pay_order_fg_change:
			Intent tochangeAddress=new Intent(this, MyAddressActivity.class);
			tochangeAddress.putExtra("selectAddress", true);
			// Request code 100 with selectAddress true asks MyAddressActivity to return a chosen
			// address, which onActivityResult shows.
			startActivityForResult(tochangeAddress, 100);
			break;
		case R.id.wait_pay_order_fg_conf_bt:
			// Posts pay_again with the key read in onCreate; the pay_sn in the reply leads to the
			// method dialog.
			postPayAgain("https://www.shop.example/api/index.php?act=member_payment&op=pay_again", order.getOrderId(), userKey);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This class only shows the chosen address; none of its requests sends it to the server.
		if(requestCode==100){
			if(resultCode==RESULT_OK){
				Address address=(Address) data.getSerializableExtra("newAddress");
				if(address!=null){
					showAddress(address);
				}
			}
		}else if(requestCode==102){
			// Outcome of PayOrderActivity. Success opens the pay-over screen with CLEAR_TOP and
			// closes this one. Failure clears the stored pay reply and opens AllOrdersActivity
			// with orderState 10, the same value parseOrderDetail receives.
			if(resultCode==RESULT_OK){
				boolean payOk=data.getBooleanExtra("ifPaySuc", false);
				if(payOk){
					ToastUtil.show2(this, "");
					Intent toPayOver=new Intent(this, ActivityPayOver.class);
	        		toPayOver.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		startActivity(toPayOver);
	        		finish();
				}else{
					ToastUtil.show2(this, "");
					Tapplication.appChannel=null;
					//跳转到未支付
					Intent toUnpayOrder=new Intent(this, AllOrdersActivity.class);
					toUnpayOrder.putExtra("orderState", 10);
					toUnpayOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(toUnpayOrder);
					finish();
				}
			}
		}else if(data!=null){
	    	//处理银联回调
	    	String str=data.getExtras().getString("pay_result");  
	        LogUtil.logDebug("onActivityResult  str="+str);
	    	// A result with any request code other than 100 and 102 and with non-null data is read
	    	// as the UnionPay result. pay_result is compared ignoring case, and only "success"
	    	// opens the pay-over screen. Every branch then shows the toast and closes this
	    	// activity.
	    	if(str.equalsIgnoreCase("success")){  
	        	if(data.hasExtra("result_data")){  
	               String result = data.getExtras().getString("result_data");  
	               LogUtil.logDebug("onActivityResult  result="+result);
	               try{
	            	   JSONObject resultJson = new JSONObject(result);
	            	   resultJson.getString("sign");  
	            	   resultJson.getString("data");      
	               }catch(JSONException e){
	            	   
	               }
	        	}  
	        	str = "";  
	            Intent toPayOver=new Intent(this, ActivityPayOver.class);
        		startActivity(toPayOver);
	         }else if(str.equalsIgnoreCase("fail")){  
	            // 交易失败  
	        	str = "";  
	         }else if(str.equalsIgnoreCase("cancel")){  
	            // 交易取消  
	        	str = "";  
	         }else{
	            // 其它情况  
	        	str = "";  
	         }
	    	ToastUtil.show2(this, str);
	    	finish();
	    }
	}
}
