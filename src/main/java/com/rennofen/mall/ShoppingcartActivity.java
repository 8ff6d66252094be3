/*
 * Shopping cart screen: on every resume it posts the member key to the cart list endpoint, parses
 * the reply on a worker thread and shows either the grouped cart or an empty-cart state. All HTTP
 * replies arrive in onResponse, which tells them apart only by the static requestType that each
 * request method sets just before posting. CartExpandableAdapter reports quantity, delete, check
 * and total changes back through CartActionListener; totals drive the combination bar and build
 * the cartDetail string that checkout needs. When a coupon condition applies, a dialog pops up
 * once per activity instance, and goods added from the combination dialog trigger a reload.
 */
package com.rennofen.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennofen.mall.adapter.CartExpandableAdapter;
import com.rennofen.mall.dialog.CartConfirmDialog;
import com.rennofen.mall.dialog.CombinationDialog;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.listener.CartActionListener;
import com.rennofen.mall.listener.DialogActionListener;
import com.rennofen.mall.callback.HttpCallback;
import com.rennofen.mall.model.Cart;
import com.rennofen.mall.model.CombinationGood;
import com.rennofen.mall.model.Store;
import com.rennofen.mall.util.CartUtil;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingcartActivity extends BaseActivity implements View.OnClickListener, HttpCallback,
        CartActionListener {

    /**
     * Indices of the item being deleted, saved by onDeleteGoods so that the delete reply can
     * remove the same row from cartGroups.
     */
    private int deleteGroupIndex, deleteChildIndex;

    /**
     * 购物车头部左侧返回按钮和右侧按钮
     */
    private ImageView leftBackButton, rightButton;

    /** 展示购物车列表 */
    private ExpandableListView cartListView;
    /** 底部总价栏 */
    private TextView totalPriceText;
    /** 去结算按钮 */
    private TextView dealButton;
    /** 去逛店按钮 */
    private TextView goShoppingText;
    /** 空空如也的购物车提示 */
    private TextView emptyCartAttention;
    /** 底部凑单栏余额 */
    private TextView balanceText;
    /** 底部凑单栏凑单按钮 */
    private TextView toCombinateText;

    /** 选择全部按钮 */
    private ImageView checkAllBox;
    /** 底部布局 */
    private RelativeLayout bottomLayout;
    /** 全选布局 */
    private RelativeLayout checkTitleLayout;
    /** 空空如也的购物车图片 */
    private ImageView emptyCartImage;
    /** 凑单提示栏 */
    private RelativeLayout combinationAttentionLayout;

    /** 购物车列表适配器 */
    private CartExpandableAdapter cartAdapter;

    /** 请求类型，用来区分每次Http请求 */
    public static int requestType = 0;

    /**
     * 是否自动弹出凑单对话框
     */
    private boolean autoShowDialog = true;

    /**
     * userKey is read from preferences once in onCreate; cartDetail stays null until
     * onTotalChanged first runs and then holds the checked items in the format built by
     * buildCartDetail.
     */
    private String userKey, cartDetail;

    /**
     * Parsed from the cart list reply; passed to updateBalance as its totalPrice, used as the
     * coupon price in updateBalanceText and given to the combination dialog.
     */
    private double balance;

    /**
     * Day-order price from the cart list reply, used by updateBalanceText as the user voucher
     * amount when the selected total is "0".
     */
    private double voucherValue;

    /** 购物车数据 */
    private ArrayList<Store> cartGroups;

    /**
     * Rebuilt by each request method before posting; addToCart uses its own local map instead.
     */
    private Map<String, String> requestParams;

    private ResponseParser cartParser;

    private CombinationDialog combinationDialog;
    private CartConfirmDialog balanceDialog;
    private LoadingDialog loadingDialog;

    /**
     * Static so the worker thread in parseCartData can post to it; it is created in onCreate on
     * the main thread, so its messages are handled there.
     */
    public static CartHandler handler;

    private int quantity;

    public class CartHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 3 means parsed data is available and what 2 means an empty cart; both paths
            // read the cartGroups field rather than msg.obj. The empty path also closes the
            // balance dialog if it is showing before switching to the empty layout.
            switch (msg.what) {
            case 3: // 购物车有数据
                LogUtil.logDebug("GETDATA_SUCCESSFULLY");
                bottomLayout.setVisibility(View.VISIBLE);
                checkTitleLayout.setVisibility(View.VISIBLE);
                goShoppingText.setVisibility(View.GONE);
                emptyCartImage.setVisibility(View.GONE);
                emptyCartAttention.setVisibility(View.GONE);
                refreshList(cartGroups);
                updateTotalPrice(cartGroups);
                break;
            case 2: // 购物车为空
                if (null != balanceDialog && balanceDialog.isShowing()) {
                    balanceDialog.dismiss();
                }

                goShoppingText.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                checkTitleLayout.setVisibility(View.GONE);
                emptyCartImage.setVisibility(View.VISIBLE);
                emptyCartAttention.setVisibility(View.VISIBLE);
                refreshList(cartGroups);
                // updateTotalPrice does nothing for an empty list, so the previous total text
                // stays on screen.
                updateTotalPrice(cartGroups);
                ToastUtil.show2(ShoppingcartActivity.this, getResources().getString(R.string.noGoodInCart));
                break;
            }
        }
    }

    /**
     * 加载购物车数据
     */
    private void loadCartData() {
        // The loading dialog is dismissed at the top of onResponse for every request type.
        loadingDialog.show();
        requestType = 1;
        requestParams = new HashMap<String, String>();
        requestParams.put("key", PrefsUtil.getPref(ShoppingcartActivity.this, "key"));
        HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_cart&op=cart_list", requestParams, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwc);
        userKey = PrefsUtil.getPref(this, "key");

        cartGroups = new ArrayList<Store>();

        // Created before any request is made so parseCartData's thread always finds a handler to
        // post to.
        handler = new CartHandler();

        loadingDialog = new LoadingDialog(this, R.style.circleDialog);
        loadingDialog.setCanceledOnTouchOutside(false);

        cartParser = new ResponseParser();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the cart after returning from checkout, a shop or
        // goods details.
        loadCartData();
    }

    /**
     * 初始化界面所有View
     */
    private void initViews() {
        cartListView = (ExpandableListView) findViewById(R.id.gwc_listview);
        totalPriceText = (TextView) findViewById(R.id.gwc_price);
        dealButton = (TextView) findViewById(R.id.textView_toDeal);
        goShoppingText = (TextView) findViewById(R.id.gwc_go_no_bt);
        emptyCartAttention = (TextView) findViewById(R.id.textView_emptyCartAttention);

        leftBackButton = (ImageView) findViewById(R.id.gwc_top_left_image);
        rightButton = (ImageView) findViewById(R.id.gwc_top_right_image);
        rightButton.setVisibility(View.INVISIBLE);

        emptyCartImage = (ImageView) findViewById(R.id.imageView_emptyCart);
        checkAllBox = (ImageView) findViewById(R.id.checkBox_allCheck);
        checkAllBox.setImageResource(R.drawable.cart_check);

        bottomLayout = (RelativeLayout) findViewById(R.id.relativeLayout_bottom);
        combinationAttentionLayout = (RelativeLayout) findViewById(R.id.relativeLayout_combinationAttention);
        checkTitleLayout = (RelativeLayout) findViewById(R.id.relativeLayout_checkTitle);

        balanceText = (TextView) findViewById(R.id.textView_balance);
        toCombinateText = (TextView) findViewById(R.id.textView_toCombinate);

        cartAdapter = new CartExpandableAdapter(ShoppingcartActivity.this, cartGroups, this);

        cartListView.setAdapter(cartAdapter);

        goShoppingText.setOnClickListener(this);
        leftBackButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        toCombinateText.setOnClickListener(this);
        dealButton.setOnClickListener(this);
        // The select-all icon uses the adapter's click listener, so the select-all logic lives in
        // CartExpandableAdapter.
        checkAllBox.setOnClickListener(cartAdapter.getClickListener());

        cartListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(ShoppingcartActivity.this, SingleShopActivity.class);
                intent.putExtra("store", cartGroups.get(groupPosition).getStoreId());
                intent.putExtra("storeName", cartGroups.get(groupPosition).getStoreName());
                startActivity(intent);
                return true;
            }
        });
    }

    /**
     * 按照商品个数初始化扩展列表内容
     */
    private void refreshList(ArrayList<Store> stores) {
        // The adapter always receives the cartGroups field, and every group is expanded so all
        // items show without tapping.
        cartAdapter.setStores(cartGroups);
        for (int i = 0; i < cartGroups.size(); i++) {
            cartListView.expandGroup(i);
        }
    }

    /**
     * 删除购物项
     */
    private void deleteProduct(int group, int child) {
        loadingDialog.show();
        requestType = 6;
        requestParams = new HashMap<String, String>();
        requestParams.put("key", PrefsUtil.getPref(ShoppingcartActivity.this, "key"));
        // group and child must be valid indices into cartGroups, or get throws
        // IndexOutOfBoundsException.
        requestParams.put("cart_id", cartGroups.get(group).getCarts().get(child).getCartId());
        HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_cart&op=cart_del", requestParams, this);
    }

    /**
     * 增加或减少商品数量
     */
    private void updateCartQuantity(String goodsId, int quantity) {
        loadingDialog.show();
        requestType = 7;
        requestParams = new HashMap<String, String>();
        requestParams.put("key", PrefsUtil.getPref(ShoppingcartActivity.this, "key"));
        requestParams.put("cart_id", goodsId);
        // Quantity is sent as a decimal string; the reply only matters for error toasts, and the
        // local list is not changed here.
        requestParams.put("quantity", "" + quantity);
        HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_cart&op=cart_edit_quantity",
                requestParams, this);
    }

    /**
     * 凑单列表中的商品加入购物车
     */
    private void addToCart(String key, String goodsId) {
        loadingDialog.show();
        // The key argument comes from userKey cached in onCreate, not a fresh preference read, and
        // one unit is always added.
        requestType = 8;
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("goods_id", goodsId);
        params.put("quantity", "1");

        HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_cart&op=cart_add", params, this);
    }

    @Override
    public void onResponse(String response) {
        loadingDialog.dismiss();
        // requestType holds whatever the most recent request set, so each reply is routed by that
        // value alone.
        switch (requestType) {
        case 1: // 购物车列表
            if (JsonUtil.isCodeOk(response)) {
                if (!JsonUtil.isErrorResponse(response)) {
                    // Balance, coupon sum, threshold and day-order price are all parsed before the
                    // cart list; the int cast truncates the threshold, e.g. 99.9 becomes 99.
                    balance = cartParser.parseBalance(response);
                    double couponSum = cartParser.parseCouponSum(response);
                    double satisfyCondition = cartParser.parseSatisfyCondition(response);
                    voucherValue = cartParser.parseDayOrderPrice(response);
                    Tapplication.spendingThreshold = (int) satisfyCondition;
                    updateBalance(balance, couponSum, satisfyCondition);
                    // An open combination dialog gets the new balance so its amount follows cart
                    // changes.
                    if (null != combinationDialog && combinationDialog.isShowing()) {
                        combinationDialog.updateKeyAndBalance(userKey, balance);
                    }
                    // Parsing runs on a worker thread and reports back through handler.
                    parseCartData(response);
                }
                else {
                    // An error reply saying the user is not logged in drops the stored key without
                    // a toast; other errors show the server's message.
                    if (!JsonUtil.isLoggedIn(response)) {
                        PrefsUtil.removePref(ShoppingcartActivity.this, "key");
                    }
                    else {
                        ToastUtil.show2(ShoppingcartActivity.this, cartParser.parseError(response));
                    }
                }
            }
            else {
                ToastUtil.show2(ShoppingcartActivity.this, getResources().getString(R.string.timeOut));
            }
            break;
        case 6: // 删除购物项
            if (JsonUtil.isCodeOk(response)) {
                ToastUtil.show2(ShoppingcartActivity.this, "删除成功");
                // Only the locally cached row is removed on success; the list is fetched again
                // from the server only once it becomes empty.
                removeCartItem(deleteGroupIndex, deleteChildIndex);
            }
            else {
                ToastUtil.show2(ShoppingcartActivity.this, getString(R.string.timeOut));
            }
            break;
        case 7: // 修改数量
            if (!JsonUtil.isCodeOk(response)) {
                ToastUtil.show2(ShoppingcartActivity.this, getString(R.string.timeOut));
            }
            break;
        case 9:
            if (!JsonUtil.isCodeOk(response)) {
                ToastUtil.show2(ShoppingcartActivity.this, getString(R.string.timeOut));
            }
            break;
        case 8: // 加入购物车
            if (JsonUtil.isCodeOk(response)) {
                if (JsonUtil.isDataSuccess(response)) {
                    // A successful add reloads the whole cart so the new item and the balances
                    // appear.
                    loadCartData();
                    ToastUtil.show2(ShoppingcartActivity.this, getResources().getString(R.string.addToCartSuc));
                }
                else {
                    ToastUtil.show2(ShoppingcartActivity.this, getResources().getString(R.string.addToCartFailure));
                }
            }
            else {
                ToastUtil.show2(ShoppingcartActivity.this, getString(R.string.timeOut));
            }
            break;
        }
    }

    /**
     * 移除一个购物项，更新UI
     */
    private void removeCartItem(int group, int child) {
        // Removing the child before checking the size means a store whose last item is deleted is
        // dropped as a whole; after the last store goes, loadCartData fetches the server's view,
        // which then shows the empty state through handler message 2.
        cartGroups.get(group).getCarts().remove(child);

        if (cartGroups.get(group).getCarts().size() == 0) {
            cartGroups.remove(group);
        }
        cartAdapter.notifyDataSetChanged();
        if (cartGroups.size() == 0) {
            loadCartData();
        }
    }

    /**
     * 计算总价
     */
    private void updateTotalPrice(ArrayList<Store> stores) {
        // Sums goods_sum of every item regardless of check state; e.g. items "12.5" and "30" give
        // "¥42.5". A non-numeric sum throws NumberFormatException.
        if (stores != null && stores.size() > 0) {
            double totalPrice = 0;
            for (Store s : stores) {
                ArrayList<Cart> carts = s.getCarts();
                if (carts != null && carts.size() > 0) {
                    for (Cart c : carts) {
                        totalPrice += Double.parseDouble(c.getGoodsSum());
                    }
                }
            }
            totalPriceText.setText("¥" + totalPrice);
        }
    }

    /**
     * 生成购物车详情
     */
    private String buildCartDetail(ArrayList<Store> stores) {
        // Each checked item adds cartId|goodsNum followed by a comma, e.g. carts 12 (quantity 2)
        // and 15 (quantity 1) give "12|2,15|1,"; with nothing checked the result is empty and
        // checkout is refused in onClick.
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < stores.size(); i++) {
            for (int j = 0; j < stores.get(i).getCarts().size(); j++) {
                Cart cart = stores.get(i).getCarts().get(j);
                if (cart.isChecked()) {
                    buffer.append(cart.getCartId() + "|" + cart.getGoodsNum() + ",");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 解析购物车数据
     */
    private void parseCartData(final String response) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // This call only checks that a "datas" object exists; if it is missing,
                    // JSONException is thrown, nothing is posted and the screen keeps its previous
                    // state.
                    new JSONObject(response).getJSONObject("datas");
                    // cartGroups is replaced from this worker thread before the message is sent,
                    // so the main thread sees the new list when it handles it.
                    cartGroups = cartParser.parseCartList(response);

                    if (cartGroups != null && cartGroups.size() > 0) {
                        handler.obtainMessage(3, cartGroups).sendToTarget();
                    }
                    else {
                        handler.sendEmptyMessage(2);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logError(e.getMessage());
                }
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.gwc_go_no_bt:
            // CLEAR_TOP returns to an existing main page instead of stacking a new one, and this
            // screen is finished.
            startActivity(new Intent(ShoppingcartActivity.this, MainPageActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            break;
        case R.id.gwc_top_left_image:
            finish();
            break;
        case R.id.textView_toCombinate:
            // The label is swapped each time the dialog is toggled, and a new CombinationDialog is
            // built whenever it is opened.
            if (null != combinationDialog && combinationDialog.isShowing()) {
                toCombinateText.setText(getResources().getString(R.string.hide));
                combinationDialog.dismiss();
            }
            else {
                toCombinateText.setText(getResources().getString(R.string.toCombinate));
                showCombinationPopup(userKey, balance);
            }
            break;
        case R.id.textView_toDeal:
            // cartDetail is built from checked items by onTotalChanged; null or empty means
            // nothing has been selected yet.
            if (cartDetail != null && !cartDetail.isEmpty()) {
                Intent dealIntent = new Intent(ShoppingcartActivity.this, ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cartDetail", cartDetail);
                dealIntent.putExtra("bundle", bundle);
                startActivity(dealIntent);
            }
            else {
                ToastUtil.show2(ShoppingcartActivity.this, getResources().getString(R.string.moreThanOneCart));
            }
            break;
        }
    }

    /**
     * 更新凑单栏，条件满足时自动弹出凑单对话框
     */
    private void updateBalance(double totalPrice, double couponSum, double satisfyCondition) {
        LogUtil.logDebug("setBalance  satifyCondition=" + satisfyCondition);
        // These locals shadow the balance field, so the field keeps the value passed in as
        // totalPrice.
        double price = 0, balance = 0;
        price = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // The bar shows only when the reply has a non-zero coupon sum and a condition other than
        // -1. Example: price 120.00 with coupon sum 100 gives "差20.0元"; price 80 gives the
        // satisfied text and hides the combine button.
        if (couponSum != 0 && satisfyCondition != -1) {
            // 假如优惠券不为0
            combinationAttentionLayout.setVisibility(View.VISIBLE);
            if (price > couponSum) {
                balance = price - couponSum;
                balance = new BigDecimal(balance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                toCombinateText.setVisibility(View.VISIBLE);
                balanceText.setText("差" + balance + "元");
            }
            else {
                balance = 0;
                toCombinateText.setVisibility(View.GONE);
                balanceText.setText("已满" + satisfyCondition + "元,购买");
            }
        }
        else {
            combinationAttentionLayout.setVisibility(View.GONE);
            balance = 0;
        }
        // autoShowDialog is cleared by showCombinationDialog, so the pop-up appears at most once
        // per activity instance even though onResume reloads the cart each time.
        if (autoShowDialog && (couponSum != 0 && satisfyCondition != -1)) {
            showCombinationDialog(balance);
        }
    }

    /**
     * 更新凑单文字提示
     */
    private void updateBalanceText(String priceStr, double couponPrice, double userVoucher) {
        double balance, price;
        // priceStr must be a valid decimal or the BigDecimal constructor throws
        // NumberFormatException.
        price = new BigDecimal(priceStr).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Checks run in order: threshold reached, coupon price reached, exact string "0",
        // otherwise the gap to the coupon price. Example: threshold 100, coupon price 80 and
        // "50.5" give "差29.5元"; with a positive threshold and coupon price, "0.00" is not "0" and
        // reaches the last branch.
        if (price >= Tapplication.spendingThreshold) {
            balanceText.setText("已满" + Tapplication.spendingThreshold + "元,购买");
        }
        else if (price >= couponPrice) {
            balanceText.setText("已满" + Tapplication.spendingThreshold + "元,购买");
        }
        else if (priceStr.equals("0")) {
            balance = Tapplication.spendingThreshold - userVoucher;
            balance = new BigDecimal(balance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            balanceText.setText("差" + balance + "元");
        }
        else {
            balance = couponPrice - price;
            balance = new BigDecimal(balance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            balanceText.setText("差" + balance + "元");
        }
    }

    @Override
    public void onAllCheckedChanged(boolean isCheckAll) {
        CartUtil.updateCheckIcon(isCheckAll, checkAllBox);
    }

    private void showCombinationDialog(double balance) {
        LogUtil.logDebug("initDialog  balance=" + balance);
        String content = "";
        // A balance of zero or less offers payment straight away; a positive balance offers to
        // open the combination popup with that amount.
        if (balance <= 0) {
            balanceDialog = new CartConfirmDialog(ShoppingcartActivity.this, R.style.shadowDialog,
                    R.drawable.dialog_shopping_cart, getResources().getString(R.string.shoppingCart), getResources()
                            .getString(R.string.condition1), getResources().getString(R.string.goToPay),
                    new DialogActionListener() {
                        @Override
                        public void onCancel(String cancel) {}

                        @Override
                        public void onConfirm(String sure) {
                            Intent billIntent = new Intent(ShoppingcartActivity.this, ConfirmOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("cartDetail", cartDetail);
                            billIntent.putExtra("bundle", bundle);
                            startActivity(billIntent);
                        }
                    });
        }
        else {
            content = "距离得到服务券还差" + balance + "元哦，赶紧去凑单吧...";
            // Copied to a final local so the anonymous listener can capture it.
            final double balanceValue = balance;
            balanceDialog = new CartConfirmDialog(ShoppingcartActivity.this, R.style.shadowDialog,
                    R.drawable.combination_dialog, getResources().getString(R.string.combinateOrder), content,
                    getResources().getString(R.string.toCombinate), new DialogActionListener() {
                        @Override
                        public void onCancel(String cancel) {}

                        @Override
                        public void onConfirm(String sure) {
                            showCombinationPopup(userKey, balanceValue);
                        }
                    });
        }
        // Touches outside do not close the dialog, so one of its buttons must be used.
        balanceDialog.setCanceledOnTouchOutside(false);
        balanceDialog.show();
        autoShowDialog = false;
    }

    /**
     * 显示凑单栏
     */
    private void showCombinationPopup(String userKey, double balance) {
        combinationDialog = new CombinationDialog(ShoppingcartActivity.this, userKey, balance, this);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Window dialogWindow = combinationDialog.getWindow();
        // The attributes are applied before show, and the width is set afterwards to the full
        // display width so the popup spans the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        combinationDialog.onWindowAttributesChanged(lp);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.NO_GRAVITY);
        combinationDialog.setCanceledOnTouchOutside(true);
        combinationDialog.show();
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onTotalChanged(ArrayList<Store> stores, String allChildrenPrice, String dayOrderPrice) {
        // The adapter-supplied dayOrderPrice replaces the sum shown by updateTotalPrice, is
        // compared against the parsed balance and voucher value, and cartDetail is rebuilt from
        // the checked items.
        totalPriceText.setText(dayOrderPrice);
        updateBalanceText(dayOrderPrice, balance, voucherValue);
        cartDetail = buildCartDetail(stores);
    }

    @Override
    public void onIncreaseQuantity(int groupPosition, int childPosition, String quantityString) {
        // Increase is refused when the stored goods number already equals goods storage; otherwise
        // the request sends quantityString from the adapter, not the local counter. Both numbers
        // must parse as integers.
        quantity = Integer.parseInt(cartGroups.get(groupPosition).getCarts().get(childPosition).getGoodsNum());
        int limitNum = Integer.parseInt(cartGroups.get(groupPosition).getCarts().get(childPosition).getGoodsStorage());
        if (quantity == limitNum) {
            ToastUtil.show2(ShoppingcartActivity.this, getResources().getString(R.string.noStorage));
        }
        else {
            quantity++;
            updateCartQuantity(cartGroups.get(groupPosition).getCarts().get(childPosition).getCartId(),
                    Integer.parseInt(quantityString));
        }
    }

    @Override
    public void onDecreaseQuantity(int groupPosition, int childPosition, String quantityString) {
        // A stored quantity of 1 or less cannot go lower; otherwise the request sends the
        // adapter's quantityString.
        quantity = Integer.parseInt(cartGroups.get(groupPosition).getCarts().get(childPosition).getGoodsNum());
        if (quantity <= 1) {
            ToastUtil.show2(ShoppingcartActivity.this, "数量不能少于1");
        }
        else {
            quantity--;
            updateCartQuantity(cartGroups.get(groupPosition).getCarts().get(childPosition).getCartId(),
                    Integer.parseInt(quantityString));
        }
    }

    @Override
    public void onDeleteGoods(int groupPosition, int childPosition) {
        // Indices are saved before the request because removeCartItem needs them when the reply
        // arrives.
        deleteGroupIndex = groupPosition;
        deleteChildIndex = childPosition;
        LogUtil.logDebug("deleteProduct");
        deleteProduct(groupPosition, childPosition);
    }

    @Override
    public void onAddToCart(CombinationGood good) {
        LogUtil.logDebug("MyHandler   ADD_TO_CART");
        // A null good is ignored, so no request or loading dialog is started.
        if (null != good) {
            addToCart(userKey, good.getGoodId());
        }
    }

    @Override
    public void onGoodsImageClick(String goodId) {
        // Opens goods details for the tapped image, keyed by goods_id.
        Intent detailIntent = new Intent(ShoppingcartActivity.this, GoodInfoActivity.class);
        detailIntent.putExtra("goods_id", goodId);
        startActivity(detailIntent);
    }
}
