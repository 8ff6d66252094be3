/*
 * Shows the member's orders in an expandable list, filtered by an order-state code that comes from
 * the starting intent or from a row of radio tabs. Each load posts the stored key, the state and
 * the current page, and shows a loading dialog; onResponse dismisses the dialog and passes good
 * responses to handleOrderList. The static requestType, written by loadOrders, tells that handler
 * whether to append a page or replace the list. Scrolling to the last row while more pages remain
 * increments curPage and loads in append mode, while switching tabs or resuming clears the list
 * and reloads in replace mode.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennofen.mall.adapter.OrderExpandableAdapter;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.OrderInfo;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表Activity
 */
public class AllOrdersActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener,
        RadioGroup.OnCheckedChangeListener, HttpCallback2 {

    // 1 = append next page, 2 = replace list
    public static int requestType = 0;
    private RadioGroup tabGroup;
    private RadioButton waitPayRadio, waitSendRadio, unreceiveRadio,
            evaluateRadio, cancelRadio;
    private ImageView backImage, rightImage;
    private ExpandableListView orderListView;
    private List<OrderInfo> orders;
    private OrderExpandableAdapter adapter;
    /**
     * Rebuilt on each child click to carry the state and the order to the detail screen.
     */
    private Bundle args;
    // -2 means not yet taken from the intent
    private int orderState = -2, curPage = 1;
    /**
     * isLastRow is set by onScroll and read by onScrollStateChanged; hasMore is refreshed from
     * every handled response.
     */
    private boolean isLastRow, hasMore;
    /**
     * Replaced with a fresh map on every load, so no parameters carry over between requests.
     */
    private Map<String, String> params;
    private TextView noMoreText, titleText;
    private ResponseParser orderParser;
    private LoadingDialog loadingDialog;

    /**
     * The adapter wraps the same orders list object, so later clear and addAll calls show up once
     * the adapter is notified. The right image is hidden but still gets the click listener, and
     * onClick does nothing for it.
     */
    private void initViews() {
        tabGroup = findViewById(R.id.my_allorder_fg_radioGroup);
        waitPayRadio = findViewById(R.id.my_allorder_fg_wait_pay);
        waitSendRadio = findViewById(R.id.my_allorder_fg_wait_send);
        unreceiveRadio = findViewById(R.id.my_allorder_fg_unreceive);
        evaluateRadio = findViewById(R.id.my_allorder_fg_wait_evaluate);
        cancelRadio = findViewById(R.id.my_allorder_fg_wait_cancel);
        backImage = findViewById(R.id.imageView_back);
        rightImage = findViewById(R.id.my_allorder_fg_top_right_image);
        rightImage.setVisibility(View.INVISIBLE);
        noMoreText = findViewById(R.id.textView_nomoreData);
        titleText = findViewById(R.id.textView_topTitle);
        orders = new ArrayList<OrderInfo>();
        orderListView = findViewById(R.id.my_allorder_fg_listview);
        orderListView.setOnScrollListener(this);
        orderListView.setOnChildClickListener(this);
        adapter = new OrderExpandableAdapter(this, orders);
        orderListView.setAdapter(adapter);

        backImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);

    }


    /**
     * Maps a state to a title and, for 10, 20, 30 and 50, checks the matching tab; -1 only sets
     * the title, and 0 or any other value changes nothing. Checking a tab that was unchecked fires
     * onCheckedChanged, which sets its own title and starts a load.
     */
    private void selectStateTab(int value) {
        switch (value) {
            case -1:
                titleText.setText(getResources().getString(R.string.allOrders));
                break;
            case 10:
                titleText.setText(getResources().getString(R.string.unpayOrders));
                waitPayRadio.setChecked(true);
                break;
            case 20:
                titleText.setText(getResources().getString(R.string.undeliverOrders));
                waitSendRadio.setChecked(true);
                break;
            case 30:
                titleText.setText(getResources().getString(R.string.deliveredOrders));
                unreceiveRadio.setChecked(true);
                break;
            case 50:
                evaluateRadio.setChecked(true);
                titleText.setText(getResources().getString(R.string.unevaluateOrders));
                break;
        }

    }

    /**
     * Same state-to-title mapping, except that 0 gives the cancelled-order title and every other
     * value, -1 included, falls back to the all-orders title.
     */
    private void setTitleForState(int state) {
        if (state == 10) {
            titleText.setText(getResources().getString(R.string.unpayOrders));
        } else if (state == 20) {
            titleText.setText(getResources().getString(R.string.undeliverOrders));
        } else if (state == 30) {
            titleText.setText(getResources().getString(R.string.unreceiveOrders));
        } else if (state == 50) {
            titleText.setText(getResources().getString(R.string.unevaluateOrders));
        } else if (state == 0) {
            titleText.setText(getResources().getString(R.string.cancleOrder));

        } else {
            titleText.setText(getResources().getString(R.string.allOrders));
        }

    }

    /**
     * requestType 1 appends the response to the list and 2 replaces it; the dialog stays up until
     * onResponse dismisses it.
     */
    private void loadOrders(int state, int requestType) {
        LogUtil.logDebug("getOrders");
        loadingDialog.show();
        // The static field is read when any response arrives, so it holds the mode of the most
        // recent call.
        AllOrdersActivity.requestType = requestType;
        params = new HashMap<String, String>();
        params.put("key", PrefsUtil.getPref(this, "key"));
        // The state is sent as a decimal string, for example 10 becomes "10" and -1 becomes "-1".
        params.put("ostate", state + "");
        // curPage ends the query string, so a value of 2 asks the server for the second page.
        HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_order&op=order_list&page=12&curpage=" + curPage, params, this);

    }

    private void handleOrderList(String response) {
        LogUtil.logDebug("REQ_TYPE=" + requestType);
        switch (requestType) {
            case 1: {
                // Stored so that onScrollStateChanged can decide whether another page may be
                // requested.
                hasMore = JsonUtil.hasMore(response);
                ArrayList<OrderInfo> result = orderParser
                        .parseOrderGroups(response);
                // The new page goes after the groups already loaded; earlier pages are kept.
                orders.addAll(result);

                LogUtil.logDebug("TYPE_GETORDER orders.size=" + orders.size());

                if (orders != null) {
                    // The no-more text is shown only when the whole list, not just this page, is
                    // empty.
                    if (orders.size() == 0) {
                        noMoreText.setVisibility(View.VISIBLE);
                    } else {
                        noMoreText.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();

                    if (orders.size() > 0) {
                        // Every group is expanded again, including ones from earlier pages, so
                        // each order's child rows stay visible.
                        for (int i = 0; i < orders.size(); i++) {
                            orderListView.expandGroup(i);
                        }
                    }
                }
                break;
            }
            case 2: {
                hasMore = JsonUtil.hasMore(response);
                ArrayList<OrderInfo> result = orderParser
                        .parseOrderGroups(response);
                // Replace mode drops whatever is in the list before adding the new result.
                orders.clear();
                orders.addAll(result);
                if (orders != null) {

                    if (orders.size() == 0) {
                        noMoreText.setVisibility(View.VISIBLE);
                    } else {
                        noMoreText.setVisibility(View.GONE);
                    }
                    if (adapter == null) {
                        adapter = new OrderExpandableAdapter(this, orders);
                        orderListView.setAdapter(adapter);
                    } else {
                        adapter.setGroups(orders);
                    }
                    if (orders.size() > 0) {
                        // Jumps back to the top so a freshly loaded tab starts at its first order.
                        orderListView.setSelectionAfterHeaderView();
                        for (int i = 0; i < orders.size(); i++) {
                            orderListView.expandGroup(i);
                        }
                    }
                }

            }
        }

    }

    /**
     * The dialog is dismissed before the response is checked, so it closes on success and on every
     * error path.
     */
    @Override
    public void onResponse(String response) {
        loadingDialog.dismiss();
        if (JsonUtil.isCodeOk(response)) {
            if (!JsonUtil.isErrorResponse(response)) {
                LogUtil.logDebug("show");
                handleOrderList(response);

            } else {
                if (!JsonUtil.isLoggedIn(response)) {
                    // When the response says the member is not logged in, the stored key is
                    // removed and no message is shown.
                    PrefsUtil.removePref(this, "key");
                } else {
                    ToastUtil.show(this, orderParser.parseError(response));
                }
            }
        } else {
            // A response whose code is not OK is reported with the timeout message, whatever its
            // cause.
            ToastUtil.show(this, getResources().getString(R.string.timeOut));
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The list is emptied before the request, and the adapter is told at once, so that a layout
        // before the response does not look for the old groups.
        if (orders != null && orders.size() > 0) {
            orders.clear();
            adapter.notifyDataSetChanged();
        }
        // A tab switch always starts again from page one.
        curPage = 1;
        // Each tab sets orderState and loads in replace mode, for example the wait-pay tab sets
        // state 10.
        switch (checkedId) {
            case R.id.my_allorder_fg_wait_pay:
                orderState = 10;
                loadOrders(orderState, 2);
                titleText
                        .setText(getResources().getString(R.string.unpayOrders));
                break;
            case R.id.my_allorder_fg_wait_send:
                orderState = 20;
                loadOrders(orderState, 2);
                titleText
                        .setText(getResources().getString(R.string.undeliverOrders));
                break;
            case R.id.my_allorder_fg_unreceive:
                orderState = 30;
                loadOrders(orderState, 2);
                titleText
                        .setText(getResources().getString(R.string.unreceiveOrders));
                break;
            case R.id.my_allorder_fg_wait_evaluate:
                orderState = 50;
                LogUtil.logDebug("bt4.setChecked(true)");
                loadOrders(orderState, 2);
                titleText
                        .setText(getResources().getString(R.string.unevaluateOrders));
                break;
            case R.id.my_allorder_fg_wait_cancel:
                orderState = 0;
                loadOrders(orderState, 2);
                titleText
                        .setText(getResources().getString(R.string.cancleOrder));
                break;

        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        Intent intent = null;
        args = new Bundle();
        // The group position indexes the orders list directly, because the adapter's groups are
        // that list.
        OrderInfo order = orders.get(groupPosition);
        // The order's status string chooses the detail screen and the state passed to it; status
        // "40" opens the evaluate screen with state 50.
        if (order.getOrderStatus().equals("10")) {
            args.putInt("orderState", 10);
            intent = new Intent(this, UnpayOrderDetailActivity.class);
            waitPayRadio.setChecked(false);
        } else if (order.getOrderStatus().equals("20")) {
            args.putInt("orderState", 20);
            intent = new Intent(this, UndeliverOrderDetailActivity.class);
            waitSendRadio.setChecked(false);
        } else if (order.getOrderStatus().equals("30")) {
            args.putInt("orderState", 30);
            intent = new Intent(this, UnreceivedOrderDetailActivity.class);
            unreceiveRadio.setChecked(false);
        } else if (order.getOrderStatus().equals("40")) {
            LogUtil.logDebug("50");
            args.putInt("orderState", 50);
            intent = new Intent(this, UnevaluateOrderDetailActivity.class);
            evaluateRadio.setChecked(false);
        } else if (order.getOrderStatus().equals("0")) {
            args.putInt("orderState", 0);
            intent = new Intent(this, CancledOrderDetailActivity.class);
            cancelRadio.setChecked(false);
        }
        // The whole order is passed as a serializable extra.
        args.putSerializable("order", order);
        intent.putExtras(args);
        this.startActivity(intent);
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_allorder);

        orderParser = new ResponseParser();
        loadingDialog = new LoadingDialog(AllOrdersActivity.this,
                R.style.circleDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        initViews();

        // The intent is read only while the sentinel -2 remains; without an extra the value stays
        // -2 and onResume turns it into -1.
        if (orderState == -2) {
            orderState = getIntent().getIntExtra("orderState",
                    -2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared on every resume, so coming back from a detail screen reloads it.
        if (orders != null && orders.size() > 0) {
            orders.clear();
            adapter.notifyDataSetChanged();
        }
        // -1 is the state for all orders; selectStateTab gives it a title but checks no tab.
        if (orderState == -2) {
            orderState = -1;
        }
        selectStateTab(orderState);
        setTitleForState(orderState);
        // Resuming reloads in replace mode but keeps the current curPage.
        loadOrders(orderState, 2);

        LogUtil.logDebug("onResume ostate=" + orderState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The last row counts as reached when the visible rows end at the total count, for example
        // first 5 plus 5 visible equals 10 items.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount
                && totalItemCount > 0) {
            isLastRow = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is requested only after scrolling stops, not on every scroll callback.
        if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            LogUtil.logDebug("onScrollStateChanged  isLastRow=" + isLastRow
                    + ",hasmore=" + hasMore);
            if (hasMore) {
                curPage++;
                loadOrders(orderState, 1);
                // The flag is cleared only after a page request; when no more data remains it
                // stays set, so each later stop shows the no-more-data message again.
                isLastRow = false;
            } else {
                ToastUtil.show(this,
                        getResources().getString(R.string.no_more_data));
            }
        }
    }

}
