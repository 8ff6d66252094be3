/*
 * Runs the order-confirmation screen. It loads a checkout preview for either cart items or a
 * single product, then shows the delivery address, each store's goods and freight, and the points
 * and card-balance deductions. It then places the order and passes the returned pay number to the
 * chosen payment channel. Every HTTP call goes through HttpUtil with this activity as callback,
 * and the static requestType records which request was sent last so onResponse can parse the
 * reply. Loading runs buy step 1, parses in the background, re-prices freight for the address if
 * there is one, then looks up the card balance. Paying runs the confirm click, an optional
 * password check, the pay-way dialog, buy step 2 and a pay-info request whose reply starts Alipay,
 * WeChat, UnionPay or the card payment screen.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.rennofen.mall.adapter.ConfirmExpandableAdapter;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.dialog.PayMethodDialog;
import com.rennofen.mall.dialog.PayPasswordDialog;
import com.rennofen.mall.model.AlipayResult;
import com.rennofen.mall.model.Address;
import com.rennofen.mall.model.ConfirmOrder;
import com.rennofen.mall.model.ConfirmStore;
import com.rennofen.mall.model.PayStepParams;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.listener.PasswordListener;
import com.rennofen.mall.listener.PayWayListener;
import com.rennofen.mall.util.ExpandableListUtil;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, HttpCallback2, PasswordListener {
  /**
   * Static, so it is shared by every instance. Each request method sets it just before posting,
   * and onResponse reads it. Only one value is kept, so a reply is read as the type of whichever
   * request was started last; refreshOrder's balance lookup, for example, replaces
   * TYPE_CHANGE_ADDRESS.
   */
  public static int requestType = 0;
  /**
   * Distinct tags that onResponse's switch matches against requestType.
   */
  private static final int TYPE_CHECK_PASSWORD = 1;
  private static final int TYPE_CART_BUY_STEP1 = 6;
  private static final int TYPE_CHANGE_ADDRESS = 7;
  private static final int TYPE_GETPAYINFO = 8;
  private static final int TYPE_GETWXPAYINFO = 10;
  private static final int TYPE_GET_TN = 11;
  private static final int TYPE_ONECARDPAY = 15;
  private static final int TYPE_BUY_STEP2 = 16;
  private static final int TYPE_GET_ONECARD_MONEY = 17;
  /**
   * Both toggles report to onCheckedChanged, which recomputes the real payment.
   */
  private ToggleButton useScoreToggle, useEcardToggle;
  private RelativeLayout changeAddressLayout; // 更改地址布局
  private RelativeLayout assistPayLayout; // 辅助支付工具布局
  private RelativeLayout specialServiceLayout; // 特批の服务 布局
  private TextView scoreCountText;
  private TextView totalMoneyText;
  private TextView addressNameText;
  private TextView addressDetailText;
  private TextView addressNumText;
  private TextView confirmButton;
  private TextView balanceText;
  private TextView realPayText;
  private TextView specialServiceText;
  private ExpandableListView productListView;
  private ConfirmExpandableAdapter listAdapter;
  private ImageView topLeftImage;
  private LinearLayout payLayout;
  private LinearLayout addressInfoLayout;
  /**
   * Bundle from the launching intent, holding either cartDetail or goods_id and sum.
   */
  private Bundle bundle;
  private ResponseParser responseParser;
  private double totalMoney;

  /**
   * Written on the worker thread in loadOrderAsync. Methods such as getFreightSum and
   * refreshPriceViews dereference it directly, so they depend on the order having loaded.
   */
  private ConfirmOrder orderInfo;
  private LoadingDialog loadingDialog;
  /**
   * Last password typed in the dialog; it is copied into cartParams only after the server accepts
   * it.
   */
  private String password;
  /**
   * Pay number returned by buy step 2 and sent in the pay-info URL.
   */
  private String paySn;
  private Map<String, String> params;
  private PayMethodDialog payWayDialog;
  /**
   * Way picked in the pay-way dialog; requestPayInfo recognises alipay, wxpay, balancepay,
   * unionpay and ocpay. It is cleared when buy step 2 returns pay number 0.
   */
  private String payWay;
  private final String payTypeCode = "01";
  /**
   * Collects the buy step 2 inputs across the flow: ifcart and cart id from onCreate, address id
   * from showAddressInfo, vat hash from refreshOrder, deduction flags from the toggles and pay-way
   * choice, and the password after it is verified.
   */
  private PayStepParams cartParams = new PayStepParams();
  /**
   * scoreMoney and ecardBalance are the largest deductions allowed, computed in refreshPriceViews;
   * scoreDeduction and ecardDeduction hold what the toggles currently apply, 0 when switched off.
   */
  private double scoreMoney;
  private double ecardBalance;
  private double realPayMoney;
  private double scoreDeduction;
  private double ecardDeduction;
  private Thread payThread;
  /**
   * Created while the activity is being constructed on the main thread. The no-argument Handler
   * binds to that thread's looper, so handleMessage can touch views. The worker threads in
   * loadOrderAsync and startAlipay post their results here.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      String result = "";
      switch (msg.what) {
        // Message 100 carries the ConfirmOrder parsed in loadOrderAsync.
        case 100:

          ConfirmOrder info = (ConfirmOrder) msg.obj;
          showOrderInfo(info);

          break;
        // Message 9 carries the raw string returned by PayTask.pay in startAlipay.
        case 9:
          AlipayResult alipayResult = new AlipayResult((String) msg.obj);
          alipayResult.getResult();
          String resultStatus = alipayResult.getResultStatus();

          LogUtil.logDebug("SDK_PAY_RESULT  resultStatus=" + resultStatus);
          // Only the exact status string 9000 opens the pay-over screen. FLAG_ACTIVITY_CLEAR_TOP
          // drops any activities above an existing instance of that screen, and finish closes this
          // one. Any other status clears Tapplication.appChannel and opens the order list instead.
          if (TextUtils.equals(resultStatus, "9000")) {
            Intent intent = new Intent(ConfirmOrderActivity.this, ActivityPayOver.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
          } else {
            result = "";
            ToastUtil.show2(ConfirmOrderActivity.this, result);
            Tapplication.appChannel = null;
            Intent intent2 = new Intent(ConfirmOrderActivity.this, AllOrdersActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
            finish();
          }
          break;
        // Message 18 carries the error text from a buy step 1 reply. With no order to show, the
        // screen closes.
        case 18:
          String error2 = (String) msg.obj;
          ToastUtil.show2(ConfirmOrderActivity.this, error2);
          ConfirmOrderActivity.this.finish();
          break;
      }
    }
  };

  /**
   * Shows the address and records its id for buy step 2. It then asks for freight for the
   * address's area and city using the order's freight hash, so orderInfo must already be loaded.
   * The reply goes to handleChangeAddressResult, which re-renders the order.
   */
  private void showAddressInfo(Address address) {
    LogUtil.logDebug("有没有设置地址" + address.toString());
    addressInfoLayout.setVisibility(View.VISIBLE);
    addressNameText.setText(address.getTrueName());
    addressDetailText.setText(address.getAreaInfo() + address.getAddress());
    addressNumText.setText(address.getMobPhone());
    cartParams.setAddressId(address.getAddressId());
    requestChangeAddress(address.getAreaId(), address.getCityId(), orderInfo.getFreightHash());
  }

  /**
   * With a receiver, rendering waits for the freight reply, because showAddressInfo ends in
   * refreshOrder. Without one, the address block is hidden and the order is rendered at once.
   */
  private void showOrderInfo(ConfirmOrder info) {
    if (info.getReceiver() != null) {
      showAddressInfo(info.getReceiver());
    } else {
      addressInfoLayout.setVisibility(View.GONE);
      refreshOrder(info);
    }
  }

  /**
   * Sends the request only when WeChat is installed and supports the payment API; otherwise it
   * shows a toast and sends nothing.
   */
  private void payByWechat(PayReq req) {
    if (!Tapplication.wxApi.isWXAppInstalled()) {
      ToastUtil.show2(this, "没有安装微信");
    } else if (!Tapplication.wxApi.isWXAppSupportAPI()) {
      ToastUtil.show2(this, "当前版本不支持支付功能");
    } else {
      Tapplication.wxApi.sendReq(req);
      LogUtil.logDebug("UseWxpay req=" + req.openId);
    }
  }

  /**
   * Buy step 1 for a single product. cart_id is goods id and quantity joined by a bar: goods 123
   * with quantity 2 gives "123|2", and the same string is stored for buy step 2. The reply goes to
   * loadOrderAsync through TYPE_CART_BUY_STEP1.
   */
  private void requestCartBuyStep1(String goods_id, int sum) {
    loadingDialog.show();
    requestType = TYPE_CART_BUY_STEP1;
    params = new HashMap<String, String>();
    params.put("key", PrefsUtil.getPref(this, "key"));
    params.put("cart_id", goods_id + "|" + sum);
    cartParams.setCartId(goods_id + "|" + sum);
    HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_buy&op=buy_step1", params,
        ConfirmOrderActivity.this);
  }

  /**
   * 有些请求参数里面只包含key，抽象到这个方法中来
   */
  private void requestWithKey(String url, String key) {
    // Sets requestType to TYPE_GET_ONECARD_MONEY whatever the URL, so onResponse reads the reply
    // as a card balance; refreshOrder is its caller.
    loadingDialog.show();
    requestType = TYPE_GET_ONECARD_MONEY;
    Map<String, String> p = new HashMap<String, String>();
    p.put("key", key);
    HttpUtil.httpPost(url, p, ConfirmOrderActivity.this);
  }

  /**
   * The reply is dispatched as TYPE_CHANGE_ADDRESS to handleChangeAddressResult.
   */
  private void requestChangeAddress(String area_id, String city_id, String freight_hash) {
    loadingDialog.show();
    requestType = TYPE_CHANGE_ADDRESS;
    params = new HashMap<String, String>();
    params.put("key", PrefsUtil.getPref(this, "key"));
    params.put("area_id", String.valueOf(area_id));
    params.put("city_id", String.valueOf(city_id));
    params.put("freight_hash", freight_hash);
    HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_buy&op=change_address", params,
        ConfirmOrderActivity.this);
  }

  /**
   * Keeps the vat hash for buy step 2. It builds the adapter on the first call and swaps its
   * groups on later ones, then renders prices and requests the card balance.
   */
  private void refreshOrder(ConfirmOrder result) {
    cartParams.setVatHash(result.getVatHash());

    if (listAdapter == null) {
      LogUtil.logDebug("" + result.getStores().size());
      listAdapter = new ConfirmExpandableAdapter(ConfirmOrderActivity.this, result.getStores());
      productListView.setAdapter(listAdapter);
    } else {
      listAdapter.setGroups(result.getStores());
    }
    // Every store group is expanded before setListHeight runs, so the height is set on the
    // expanded list.
    for (int i = 0; i < result.getStores().size(); i++) {
      productListView.expandGroup(i);
    }
    ExpandableListUtil.setListHeight(productListView);
    // calculateTotal must run before refreshPriceViews, which reads totalMoney.
    calculateTotal();
    refreshPriceViews();
    LogUtil.logError("freightSum=" + getFreightSum());

    // 请求一卡消费余额；
    requestWithKey("https://www.shop.example/api/index.php?act=member_api&op=see_onecard",
        PrefsUtil.getPref(this, "key"));
  }

  /**
   * Maps the pay way to a request type and a payment name. balancepay shares the wxpay type and
   * payment name, and it also sets the pd_pay flag to 1. The pay number and payment name travel in
   * the URL query, and only the key is in the POST body.
   */
  private void requestPayInfo(String way, String paySn) {
    loadingDialog.show();
    params = new HashMap<String, String>();
    params.put("key", PrefsUtil.getPref(this, "key"));
    String payName = null;
    if (way.equals("alipay")) {
      requestType = TYPE_GETPAYINFO;
      payName = "alipay";
    } else if (way.equals("wxpay") || way.equals("balancepay")) {
      LogUtil.logDebug("getPayInfo way=" + way + "" + paySn);
      if (way.equals("balancepay")) {
        cartParams.setPdPay("1");
      }
      requestType = TYPE_GETWXPAYINFO;
      payName = "wxpay";
    } else if (way.equals("unionpay")) {
      requestType = TYPE_GET_TN;
      payName = "unionpay";
    } else if (way.equals("ocpay")) {
      requestType = TYPE_ONECARDPAY;
      payName = "ocpay";
    }

    HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_payment&op=app_pay&pay_sn=" + paySn
        + "&payment=" + payName, params, ConfirmOrderActivity.this);
  }

  /**
   * Derives the deduction limits and labels from the loaded order and totalMoney.
   */
  private void refreshPriceViews() {
    double payableBalance = orderInfo.getAvailableUseEcMoney();
    double payableScore = orderInfo.getAvailablePoints();
    //获取支付类型
    if (orderInfo.getIsGroupbuy() != null && "1".equals(orderInfo.getIsGroupbuy())) {
      assistPayLayout.setVisibility(View.GONE);
    } else {
      assistPayLayout.setVisibility(View.VISIBLE);
    }

    // Each toggle is clickable only when its payable amount is above 0.
    if (payableBalance <= 0) {
      useEcardToggle.setClickable(false);
    } else {
      useEcardToggle.setClickable(true);
    }
    if (payableScore <= 0) {
      useScoreToggle.setClickable(false);
    } else {
      useScoreToggle.setClickable(true);
    }
    double availableBalance = orderInfo.getAvailableEcMoney();
    LogUtil.logDebug("totalMoney=" + totalMoney);
    // Takes the smaller of payable and available balance: payable 30 and available 20 give 20.
    if (payableBalance >= availableBalance) {
      ecardBalance = availableBalance;
    } else {
      ecardBalance = payableBalance;
    }

    // If payable points cover the whole total, the deduction stops at goods value. A total of 160
    // with 10 freight and 200 points gives 150; with 80 points it gives 80.
    if (payableScore >= totalMoney) {
      scoreMoney = totalMoney - getFreightSum();
    } else {
      scoreMoney = payableScore;
    }
    balanceText.setText("" + ecardBalance);
    scoreCountText.setText("" + scoreMoney);
    // The real payment starts equal to the total until a toggle changes it.
    realPayText.setText("" + totalMoney);
    totalMoneyText.setText("" + totalMoney);

    // 服务
    double tax = orderInfo.getBalance();
    double total = orderInfo.getSatisfyCondition();
    // A satisfyCondition of -1 hides the service row. Otherwise the text uses balance when it is
    // non-zero and satisfyCondition when balance is 0.
    if (total == -1) {
      specialServiceLayout.setVisibility(View.GONE);
    } else {
      specialServiceLayout.setVisibility(View.VISIBLE);
      if (tax == 0) {
        specialServiceText.setText("" + total + "元获得服务券");
      } else {
        specialServiceText.setText("" + tax + "元获得服务券");
      }
    }
  }

  /**
   * Cart checkout: the cart id string goes through unchanged with ifcart set to 1, and the reply
   * is handled like a single-product step 1.
   */
  private void requestCartBuy(String cart_id) {
    loadingDialog.show();
    requestType = TYPE_CART_BUY_STEP1;
    cartParams.setCartId(cart_id);
    LogUtil.logDebug(cart_id);
    params = new HashMap<String, String>();
    params.put("key", PrefsUtil.getPref(this, "key"));
    params.put("cart_id", cart_id);
    params.put("ifcart", "1");
    HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_buy&op=buy_step1", params,
        ConfirmOrderActivity.this);
  }

  // 计算商品总额
  private void calculateTotal() {
    // Adds each store's goods total and its freight when freight is not null. Store A with
    // "100.00" and freight "10" plus store B with "50" and no freight give 160. Both values are
    // strings, so a non-numeric value throws NumberFormatException. The sum is also written back
    // as the order's grand total.
    double total = 0.0;
    for (int i = 0; i < orderInfo.getStores().size(); i++) { // 计算总额
      total += Double.parseDouble(orderInfo.getStores().get(i).getStoreGoodsTotal());
      if (orderInfo.getStores().get(i).getFreight() != null) {
        double freight = Double.parseDouble(orderInfo.getStores().get(i).getFreight());
        LogUtil.logDebug("" + orderInfo.getStores().get(i).getFreight());
        total += freight;
      }
      LogUtil.logDebug("" + total);
    }
    totalMoney = total;
    if (orderInfo != null) {
      orderInfo.setGrandTotal(totalMoney); // 支付总额
    }
  }

  /**
   * The reply is dispatched as TYPE_CHECK_PASSWORD.
   */
  private void checkPayPassword(String p) {
    requestType = TYPE_CHECK_PASSWORD;
    loadingDialog.show();
    params = new HashMap<String, String>();
    params.put("key", PrefsUtil.getPref(this, "key"));
    params.put("password", p);
    HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_buy&op=check_password", params,
        ConfirmOrderActivity.this);
  }

  /**
   * Sums store freight and skips stores whose freight is null; with the example above it returns
   * 10. The result caps the points deduction and sets the lowest real payment.
   */
  private double getFreightSum() {
    double freightSum = 0;
    for (int i = 0; i < orderInfo.getStores().size(); i++) {

      if (orderInfo.getStores().get(i).getFreight() != null) {
        double freight = Double.parseDouble(orderInfo.getStores().get(i).getFreight());
        LogUtil.logDebug("" + orderInfo.getStores().get(i).getFreight());
        freightSum += freight;
      }
      LogUtil.logDebug("" + freightSum);
    }
    return freightSum;
  }

  /**
   * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result returns
   * to the main thread as message 9.
   */
  private void startAlipay(final String payInfo) {

    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(ConfirmOrderActivity.this);
        // 调用支付接口
        String res = alipay.pay(payInfo);
        Message msg = new Message();
        msg.what = 9;
        msg.obj = res;
        handler.sendMessage(msg);
      }
    };
    payThread = new Thread(payRunnable);
    payThread.start();
  }

  private void bindViews() {
    // Each lookup must succeed before the listeners below are attached.
    assistPayLayout = (RelativeLayout) findViewById(R.id.relativeLayout_assistPay);
    addressNameText = (TextView) findViewById(R.id.confirm_order_fg_addre_name);
    addressDetailText = (TextView) findViewById(R.id.confirm_order_fg_addre_addre);
    addressNumText = (TextView) findViewById(R.id.confirm_order_fg_addre_num);
    topLeftImage = (ImageView) findViewById(R.id.confirm_order_fg_top_left_image);
    payLayout = (LinearLayout) findViewById(R.id.confirm_order_paylayout);
    useScoreToggle = (ToggleButton) findViewById(R.id.toggleButton_UseScore);
    useEcardToggle = (ToggleButton) findViewById(R.id.toggleButton_UseEcardBalance);
    scoreCountText = (TextView) findViewById(R.id.confirm_order_jifencount);
    balanceText = (TextView) findViewById(R.id.confirm_order_balance);
    productListView = (ExpandableListView) findViewById(R.id.confirm_order_fg_listview);
    totalMoneyText = (TextView) findViewById(R.id.confirm_order_fg_allmoney);// 商品总额、支付总额
    realPayText = (TextView) findViewById(R.id.textView_realpayMoney);
    confirmButton = (TextView) findViewById(R.id.confirm_order_fg_conf_bt);
    specialServiceText = (TextView) findViewById(R.id.textView_specialService);
    addressInfoLayout = (LinearLayout) findViewById(R.id.linearLayout_addressInfo);
    changeAddressLayout = (RelativeLayout) findViewById(R.id.relativeLayout_changeAddress);
    specialServiceLayout = (RelativeLayout) findViewById(R.id.relativeLayout_specialService);
    useScoreToggle.setOnCheckedChangeListener(ConfirmOrderActivity.this);
    useEcardToggle.setOnCheckedChangeListener(ConfirmOrderActivity.this);
    confirmButton.setOnClickListener(ConfirmOrderActivity.this);
    topLeftImage.setOnClickListener(ConfirmOrderActivity.this);
    changeAddressLayout.setOnClickListener(ConfirmOrderActivity.this);
    // All three pay flags start at "0", the no-deduction state that onClick and requestBuyStep2
    // test for.
    cartParams.setScorePay("0");
    cartParams.setPdPay("0");
    cartParams.setEcPay("0");
  }

  /**
   * datas.content maps store ids to freight strings, and each value is stored as that store's
   * address freight. Given {"5":"12.00"}, the store whose id is "5" gets "12.00". Keys with no
   * matching store are ignored, and a bad value skips only its own key. A parse failure in the
   * outer object leaves the order un-rendered.
   */
  private void handleChangeAddressResult(String json) {
    LogUtil.logError("dochangeaddress  json=" + json);
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(json);

      JSONObject content = jsonObject.getJSONObject("datas").getJSONObject("content");
      ArrayList<ConfirmStore> list = orderInfo.getStores();
      if (list != null && list.size() > 0) {
        for (@SuppressWarnings("rawtypes")
        Iterator it = content.keys(); it.hasNext();) {
          String key = (String) it.next();

          String addressFreight;
          try {
            addressFreight = content.getString(key);

            for (int i = 0; i < list.size(); i++) {
              ConfirmStore store = list.get(i);
              if (key.equals(store.getStoreId())) {
                LogUtil.logDebug("" + key + "" + addressFreight);
                store.setAddressFreight(addressFreight);
                list.set(i, store);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        orderInfo.setStores(list);
      }

      refreshOrder(orderInfo);
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * This activity is the PasswordListener, so input returns through onPasswordEntered or
   * onForgetPassword. The width is set to the display width after show, and the dialog is centred.
   */
  private void showPasswordDialog() {
    PayPasswordDialog dialog = new PayPasswordDialog(ConfirmOrderActivity.this, ConfirmOrderActivity.this);
    dialog.setCanceledOnTouchOutside(true); // 设置是否可以点击之外的地方消失
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
    dialog.show();
    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Window window = dialog.getWindow();
    LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
    p.width = display.getWidth(); // 宽度设置为屏幕
    window.setAttributes(p); // 设置生效

    window.setGravity(Gravity.CENTER);
  }

  /**
   * Parses off the main thread and returns through the handler: an error reply posts message 18,
   * and a parsed order posts message 100. If parsing yields null, no message is sent and the
   * screen stays empty.
   */
  private void loadOrderAsync(final String json) {
    new Thread() {
      @Override
      public void run() {

        if (hasError(json)) {
          String errorMessage = getErrorMessage(json);
          handler.obtainMessage(18, errorMessage).sendToTarget();
        } else {
          orderInfo = responseParser.parseAccountInfo(json);
          if (orderInfo != null) {
            Message msg = handler.obtainMessage(100, orderInfo);
            handler.sendMessage(msg);
          }
        }
      };
    }.start();
  }

  /**
   * Places the order. The password is sent only when at least one of score_pay, pd_pay or ec_pay
   * is "1"; otherwise it is empty. pay_name is always online, and the reply is dispatched as
   * TYPE_BUY_STEP2.
   */
  private void requestBuyStep2() {
    requestType = TYPE_BUY_STEP2;
    loadingDialog.show();
    String key = PrefsUtil.getPref(ConfirmOrderActivity.this, "key");
    params = new HashMap<String, String>();
    params.put("key", key);
    params.put("ifcart", cartParams.getIfcart());
    params.put("cart_id", cartParams.getCartId());
    params.put("address_id", cartParams.getAddressId());
    params.put("", cartParams.getVatHash());
    params.put("offpay_hash", "");
    params.put("offpay_hash_batch", "");
    params.put("pay_name", "online");// 货到付款还是在线支付
    params.put("invoice_id", "");
    params.put("voucher", "");
    params.put("score_pay", cartParams.getScorePay());
    params.put("pd_pay", cartParams.getPdPay());
    params.put("ec_pay", cartParams.getEcPay());
    if (cartParams.getScorePay().equals("0") && cartParams.getPdPay().equals("0") && cartParams.getEcPay().equals("0")) {
      params.put("password", "");
    } else {
      params.put("password", cartParams.getPassword());
    }
    LogUtil.logDebug("score_pay=" + cartParams.getScorePay() + ",pd_pay=" + cartParams.getPdPay() + ",ec_pay="
        + cartParams.getEcPay());
    HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_buy&op=buy_step2", params,
        ConfirmOrderActivity.this);
  }

  /**
   * True only when the body parses and its datas object has an error key; malformed JSON or a
   * missing datas gives false.
   */
  private boolean hasError(String json) {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(json);
      if (jsonObject != null) {
        JSONObject jsonObj = jsonObject.getJSONObject("datas");
        if (jsonObj != null) {
          return jsonObj.has("error");
        }
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * 获取错误信息
   */
  private String getErrorMessage(String json) {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(json);
      if (jsonObject != null) {
        JSONObject jsonObj = jsonObject.getJSONObject("datas");
        if (jsonObj != null) {
          if (jsonObj.has("error")) {
            return jsonObj.getString("error");
          }
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Used when a pay-info reply reports an api_pay_amount of 0. Unlike the handler's success path,
   * it leaves this activity open.
   */
  private void turnToPayOver() {
    LogUtil.logDebug("turnToPayOverActivity");
    Intent intent = new Intent(this, ActivityPayOver.class);
    startActivity(intent);
  }

  /**
   * Falls back to "0", so the caller's parseDouble gets 0 when the field is missing or the body is
   * malformed.
   */
  private String parseOnecardMoney(String json) {
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(json);
      if (jsonObject != null) {
        JSONObject jsonObj = jsonObject.getJSONObject("datas");
        if (jsonObj != null) {
          return jsonObj.getString("onecard_money");
        }
      }
    } catch (Exception e) {
    }
    return "0";
  }

  /**
   * Reads datas.data.api_pay_amount and returns -1 when it cannot be read. onResponse treats -1 as
   * a system error and 0 as nothing to pay.
   */
  private double parseApiPayAmount(String json) {
    JSONObject jsonObject = null;
    double amount = -1;
    LogUtil.logDebug("parseInfo  json=" + json);
    try {
      jsonObject = new JSONObject(json);
      jsonObject = jsonObject.getJSONObject("datas").getJSONObject("data");
      amount = jsonObject.getDouble("api_pay_amount");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return amount;
  }

  /**
   * Returns datas.pay_sn, or null when the field is absent or the JSON fails to parse. When the
   * code is not OK it shows the error text and returns null.
   */
  private String parsePaySn(String json) {
    String paySn = null;
    if (JsonUtil.isCodeOk(json)) {
      JSONObject jsonObject = null;

      try {
        jsonObject = new JSONObject(json);
        JSONObject jsonObj = jsonObject.getJSONObject("datas");
        if (jsonObj.has("pay_sn")) {
          paySn = jsonObj.getString("pay_sn");
        }
        LogUtil.logDebug("" + paySn);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      String errorMsg = getErrorMessage(json);
      ToastUtil.show2(this, errorMsg);
    }
    return paySn;
  }

  /**
   * Success means an OK code and a datas object with no code key inside it, the same test
   * parsePayData uses to pick between error and paydata.
   */
  private boolean isSuccessJson(String json) {
    boolean flag = false;
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(json);
      if (jsonObject != null && JsonUtil.isCodeOk(json)) {
        JSONObject jsonObj = jsonObject.getJSONObject("datas");
        if (jsonObj != null) {
          if (!jsonObj.has("code")) {
            flag = true;
          }
        }
      }
    } catch (Exception e) {
    }
    return flag;
  }

  /**
   * Returns datas.paydata on success, datas.error when datas has a code key, and null when parsing
   * fails.
   */
  private String parsePayData(String json) {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(json);
      if (jsonObject != null && JsonUtil.isCodeOk(json)) {
        JSONObject jsonObj = jsonObject.getJSONObject("datas");
        if (jsonObj != null) {
          if (jsonObj.has("code")) {
            return jsonObj.getString("error");
          } else {
            return jsonObj.getString("paydata");
          }
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Choosing balancepay sets pd_pay to 1 and needs a verified password. If none is stored yet, the
   * password dialog opens, and its success path in onResponse goes straight to buy step 2 because
   * payWay is balancepay. Other ways reset pd_pay to 0 so an earlier balance choice is not sent. A
   * null way leaves the dialog open with a prompt.
   */
  public void showPayWayDialog() {
    payWayDialog = new PayMethodDialog(ConfirmOrderActivity.this, orderInfo, new PayWayListener() {
      @Override
      public void onPayWaySelected(String way) {
        LogUtil.logDebug("" + way + ",paySn=" + paySn);
        if (way != null) {
          payWayDialog.dismiss();
          payWay = way;
          if ("balancepay".equals(payWay)) {
            cartParams.setPdPay("1");// 设置预存款支付为1，即为使用预存款
            if (cartParams.getPassword() == null || cartParams.getPassword().equals("")) {
              showPasswordDialog();
            } else {
              requestBuyStep2();
            }
          } else {
            cartParams.setPdPay("0");
            requestBuyStep2();
          }
        } else {
          ToastUtil.show2(ConfirmOrderActivity.this, ConfirmOrderActivity.this.getResources().getString(
              R.string.selectPayWay));
        }
      }
    });

    payWayDialog.setCanceledOnTouchOutside(true); // 设置是否可以点击之外的地方消失
    payWayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
    payWayDialog.show();
    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Window window = payWayDialog.getWindow();
    LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
    p.width = display.getWidth(); // 宽度设置为屏幕
    window.setAttributes(p); // 设置生效
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.shadowDialog);
  }

  /**
   * The loading dialog is dismissed first, then the reply is parsed by the current requestType. A
   * reply whose code is not OK only shows the time-out text.
   */
  @Override
  public void onResponse(String json) {
    loadingDialog.dismiss();
    if (JsonUtil.isCodeOk(json)) {
      switch (requestType) {
        // Stores the card balance on the order; a failed parse yields 0.
        case TYPE_GET_ONECARD_MONEY:
          String money = parseOnecardMoney(json);
          if (money != null) {
            orderInfo.setCashAmount(Double.parseDouble(money));
          }
          break;
        case TYPE_CART_BUY_STEP1:
          loadOrderAsync(json);

          break;
        case TYPE_CHECK_PASSWORD:
          // The password is kept only after the server accepts it, so later clicks skip the
          // dialog. If balance pay was already chosen, the order is placed at once; otherwise the
          // pay-way dialog follows.
          if (JsonUtil.isDataSuccess(json)) {
            cartParams.setPassword(password);
            if (payWay != null && payWay.equals("balancepay")) {
              requestBuyStep2();
            } else {
              showPayWayDialog();
            }
          } else {
            String error = getResources().getString(R.string.wrongpassword);
            ToastUtil.show2(ConfirmOrderActivity.this, error);
          }
          break;
        case TYPE_CHANGE_ADDRESS:
          handleChangeAddressResult(json);
          break;
        case TYPE_GETWXPAYINFO:
          // Keeps the raw reply in Tapplication.appChannel. An api_pay_amount of 0 skips payment,
          // -1 shows a system error, and anything else sends the WeChat request and closes this
          // screen.
          Tapplication.appChannel = json;
          if (parseApiPayAmount(json) == 0) {
            turnToPayOver();
          } else {
            if (parseApiPayAmount(json) == -1) {
              ToastUtil.show2(this, getResources().getString(R.string.systemError));
            } else {
              PayReq req = responseParser.parseWxPayInfo(json);
              LogUtil.logDebug("TYPE_GETWXPAYINFO req=" + req.openId);
              payByWechat(req);// 微信支付
              finish();
            }
          }
          break;
        case TYPE_GETPAYINFO:// 支付宝支付
          // Same amount checks as WeChat; otherwise the pay string is handed to startAlipay, whose
          // result comes back as message 9.
          Tapplication.appChannel = json;
          if (parseApiPayAmount(json) == 0) {
            turnToPayOver();
          } else {
            if (parseApiPayAmount(json) == -1) {
              ToastUtil.show2(this, getResources().getString(R.string.systemError));
            } else {
              String info = responseParser.parsePayData(json);
              startAlipay(info);// 支付宝支付
            }
          }
          break;
        case TYPE_GET_TN:
          LogUtil.logDebug("TYPE_GET_TN  json=" + json);
          Tapplication.appChannel = json;
          // The transaction number is datas.paydata and is passed to UPPayAssistEx.startPay. When
          // datas holds a code, its error text is shown instead.
          if (parseApiPayAmount(json) == 0) {
            turnToPayOver();
          } else {
            if (isSuccessJson(json)) {
              String tn = parsePayData(json);
              LogUtil.logDebug("TYPE_GET_TN tn=" + tn);
              UPPayAssistEx.startPay(ConfirmOrderActivity.this, null, null, tn, "");
            } else {
              String errorMsg = parsePayData(json);
              ToastUtil.show2(getApplicationContext(), errorMsg);
            }
          }
          break;
        case TYPE_ONECARDPAY:
          // A card-bound flag of "0" asks the user to bind a card. Otherwise PayOrderActivity
          // receives this reply, and its result comes back under request code 1001.
          Tapplication.appChannel = json;
          if (parseApiPayAmount(json) == 0) {
            turnToPayOver();
          } else {
            if (orderInfo.getOnecardBound().equals("0")) {
              ToastUtil.show2(ConfirmOrderActivity.this, getResources().getString(R.string.bindOnecardFirst));
            } else {
              Intent pIntent = new Intent(ConfirmOrderActivity.this, PayOrderActivity.class);
              pIntent.putExtra("onecardJson", json);
              startActivityForResult(pIntent, 1001);
            }
          }
          break;
        case TYPE_BUY_STEP2:
          LogUtil.logDebug("buy_step2  json" + json);
          // A null pay number shows the server error. Pay number "0" clears payWay and reports
          // failure. Any other value is stored and fetches pay info for the chosen way.
          String newPaySn = parsePaySn(json);
          LogUtil.logDebug("buy_step2  paySn" + newPaySn);
          if (newPaySn != null) {
            if (newPaySn.equals("0")) {
              payWay = null;
              String result = getResources().getString(R.string.getPayCodeFailure);
              ToastUtil.show2(ConfirmOrderActivity.this, result);
            } else {
              paySn = newPaySn;
              if (payWay != null) {
                requestPayInfo(payWay, paySn);
              }

            }
          } else {
            String errorMessage = getErrorMessage(json);
            ToastUtil.show2(ConfirmOrderActivity.this, errorMessage);
          }

          break;

      }
    } else {
      String error = getResources().getString(R.string.timeOut);
      ToastUtil.show2(ConfirmOrderActivity.this, error);
    }
  }

  @Override
  public void onForgetPassword() {
    Intent intent = new Intent();
    intent.setClass(this, ChangePasswordActivity.class);
    intent.putExtra("phone", PrefsUtil.getPref(this, "phone"));
    startActivity(intent);
  }

  @Override
  public void onPasswordEntered(String p) {
    // Keeps the entry until the server check in onResponse decides whether to copy it into
    // cartParams.
    password = p;
    checkPayPassword(password);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Intent intent;
    // Request code 100 is the address picker. A returned newAddress is shown and re-prices freight
    // through showAddressInfo.
    if (requestCode == 100) {
      if (resultCode == RESULT_OK) {
        Address newAddress = (Address) data.getSerializableExtra("newAddress");
        if (newAddress != null) {
          showAddressInfo(newAddress);
        }
      }
    } else if (requestCode == 1001) {
      if (resultCode == RESULT_OK) {
        if (data.getBooleanExtra("ifPaySuc", false)) {
          ToastUtil.show2(ConfirmOrderActivity.this, "");
          intent = new Intent(ConfirmOrderActivity.this, ActivityPayOver.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        } else {
          ToastUtil.show2(ConfirmOrderActivity.this, "");
          Tapplication.appChannel = null;
          intent = new Intent(ConfirmOrderActivity.this, AllOrdersActivity.class);
          intent.putExtra("orderState", 10);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        }
      }
    } else if (data != null) {
      // 支付页面返回处理
      String msg = "";
      String str = data.getExtras().getString("pay_result");
      LogUtil.logDebug("onActivityResult  str=" + str);
      if (str.equalsIgnoreCase("success")) {
        if (data.hasExtra("result_data")) {
          String result = data.getExtras().getString("result_data");
          LogUtil.logDebug("onActivityResult  result=" + result);
          try {
            JSONObject resultJson = new JSONObject(result);
            String sign = resultJson.getString("sign");
            String dataOrg = resultJson.getString("data");
          } catch (JSONException e) {
          }
        }
        msg = "";
      } else if (str.equalsIgnoreCase("fail")) {
        msg = "";
      } else if (str.equalsIgnoreCase("cancel")) {
        msg = "";
      }
      ToastUtil.show2(getApplicationContext(), msg);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (buttonView.getId()) {
      case R.id.toggleButton_UseEcardBalance:
        if (isChecked == true) {
          cartParams.setEcPay("1");
          ecardDeduction = ecardBalance;
        } else {
          cartParams.setEcPay("0");
          ecardDeduction = 0;
        }
        realPayMoney = totalMoney - ecardDeduction - scoreDeduction;
        if (realPayMoney <= getFreightSum()) {
          realPayMoney = getFreightSum();
        }
        if (realPayMoney > totalMoney) {
          realPayMoney = totalMoney;
        }
        realPayMoney = new BigDecimal(realPayMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        realPayText.setText("" + realPayMoney);
        break;
      case R.id.toggleButton_UseScore:
        if (isChecked == true) {
          cartParams.setScorePay("1");
          scoreDeduction = scoreMoney;
        } else {
          cartParams.setScorePay("0");
          scoreDeduction = 0;
        }
        realPayMoney = totalMoney - ecardDeduction - scoreDeduction;
        if (realPayMoney <= getFreightSum()) {
          realPayMoney = getFreightSum();
        }
        if (realPayMoney > totalMoney) {
          realPayMoney = totalMoney;
        }
        realPayMoney = new BigDecimal(realPayMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        realPayText.setText("" + realPayMoney);
        break;
    }
  }

  @Override
  public void onClick(View v) {
    Intent intent;

    switch (v.getId()) {
      case R.id.confirm_order_fg_top_left_image:
        finish();
        break;
      case R.id.linearLayout_address:
        intent = new Intent(this, MyAddressActivity.class);
        intent.putExtra("selectAddress", true);
        startActivityForResult(intent, 100);
        break;
      case R.id.relativeLayout_changeAddress:
        intent = new Intent(this, MyAddressActivity.class);
        intent.putExtra("selectAddress", true);
        startActivityForResult(intent, 100);
        break;
      case R.id.confirm_order_fg_conf_bt:
        // A missing key pref means no login, so the login screen opens instead.
        if (PrefsUtil.getPref(this, "key") == null) {
          startActivity(new Intent(this, LoginActivity.class));
        } else {
          // The address id is set only by showAddressInfo, so an order with no chosen address
          // cannot proceed.
          if (cartParams.getAddressId() == null) {
            String result = ConfirmOrderActivity.this.getResources().getString(R.string.selectAddress);
            ToastUtil.show2(ConfirmOrderActivity.this, result);
          } else {
            LogUtil.logDebug("score_pay=" + cartParams.getScorePay() + ",pd_pay=" + cartParams.getPdPay()
                + ",ec_pay=" + cartParams.getEcPay());
            // With no deduction the pay-way dialog opens directly. Any deduction first needs the
            // password, unless one has already been verified.
            if (cartParams.getScorePay().equals("0") && cartParams.getPdPay().equals("0")
                && cartParams.getEcPay().equals("0")) {
              showPayWayDialog();
            } else {
              if (cartParams.getPassword() == null || cartParams.getPassword().equals("")) {
                showPasswordDialog();
              } else {
                showPayWayDialog();
              }
            }
          }
        }

        break;
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_confirm_order);
    responseParser = new ResponseParser();
    loadingDialog = new LoadingDialog(this, R.style.circleDialog);
    loadingDialog.setCanceledOnTouchOutside(false);

    bindViews();

    bundle = getIntent().getBundleExtra("bundle");
    if (bundle != null) {
      if (bundle.getString("cartDetail") != null) {
        String cart_id = bundle.getString("cartDetail");
        cartParams.setIfcart("1");
        requestCartBuy(cart_id);
      } else {
        String goods_id = bundle.getString("goods_id");
        int sum = bundle.getInt("sum");
        cartParams.setIfcart("0");

        requestCartBuyStep1(goods_id, sum);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    loadingDialog.dismiss();
  }

}
