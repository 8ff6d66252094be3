/*
 * Shows the member's shopping cart as an expandable list grouped by store, and sends every cart
 * edit through one HTTP callback. Each operation (fetch, delete, change quantity, add from the
 * combination dialog) shows the loading dialog, stores a numeric code in the static requestType
 * and posts with this fragment as callback. onResponse dismisses the loader and branches on that
 * code, so the value set by the latest request decides how the next reply is read. The cart-list
 * reply is parsed on a worker thread, and CartHandler brings the result back to the main thread to
 * switch between the empty and filled layouts, rebind the adapter and redo the total. The adapter
 * reports checks, totals and quantity taps back through CartActionListener.
 */
package com.rennofen.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennofen.mall.ConfirmOrderActivity;
import com.rennofen.mall.GoodInfoActivity;
import com.rennofen.mall.MainPageActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.SingleShopActivity;
import com.rennofen.mall.Tapplication;
import com.rennofen.mall.adapter.CartExpandableAdapter;
import com.rennofen.mall.dialog.CartConfirmDialog;
import com.rennofen.mall.dialog.CombinationDialog;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.listener.CartActionListener;
import com.rennofen.mall.listener.DialogActionListener;
import com.rennofen.mall.callback.HttpCallback2;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 购物车
public class CartFragment extends BaseFragment implements View.OnClickListener,
		HttpCallback2, CartActionListener {
	/**
	 * Message codes sent from parseCartData's worker thread to CartHandler; NO_ANYTHING means the
	 * parsed list was null or empty.
	 */
	private final static int NO_ANYTHING = 2;
	private final static int GETDATA_SUCCESS = 3;

	/**
	 * Checked rows as "cartId|goodsNum," pairs, rebuilt on every onTotalChanged and handed to
	 * ConfirmOrderActivity; null or empty blocks the checkout button.
	 */
	private String cartDetail;

	private ImageView allCheckImage;

	private TextView priceView;
	private ExpandableListView listView;
	private CartExpandableAdapter adapter;
	private TextView toDealView;
	private TextView goShoppingView;
	private TextView emptyCartAttention;
	private RelativeLayout bottomLayout;
	private RelativeLayout combinationAttention;
	private TextView balanceText;
	private TextView toCombinateText;
	private ImageView topLeftImage;
	private ImageView topRightImage;
	private ImageView emptyCartImage;
	private CartHandler handler;

	/**
	 * Both are filled from the cart-list reply: fullAmount from the day order price, balance from
	 * the parsed balance, which is also passed to the combination dialog.
	 */
	private double fullAmount;
	private double balance;
	/**
	 * Count read from the tapped cart row just before a quantity request.
	 */
	private int quantity;
	private RelativeLayout checkTitleLayout;
	
	private CartConfirmDialog confirmDialog;
	private LoadingDialog loadingDialog;
	private CombinationDialog combinationWindow;
	private ResponseParser dataParser;

	private ArrayList<Store> shopList;

	/**
	 * Request body for fetch, delete and quantity calls, replaced by a new map on each call.
	 */
	private Map<String, String> params;
	/**
	 * Kept so onResponse case 6 removes the same row only after the server confirms the delete.
	 */
	private int deleteGroupPos;// 删除时的组索引
	private int deleteChildPos;// 删除时的子索引
	/**
	 * Reply selector for onResponse: 1 fetch, 6 delete, 7 quantity, 8 add; being static, it is
	 * shared by every instance of this fragment.
	 */
	public static int requestType = 0;

	/**
	 * Cleared by showPayDialog, so later fetches on this instance only update the threshold text
	 * and open no dialog.
	 */
	private boolean showDialogOnLoad = true;

	/**
	 * Created in onCreate on the main thread, so it runs there and may touch views on behalf of
	 * the parse thread.
	 */
	public class CartHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Empty cart: close any pay dialog, hide the checkout bar and check header, show the
			// go-shopping link and empty image, and still rebind so old rows disappear.
			case NO_ANYTHING:
				if(confirmDialog != null && confirmDialog.isShowing()){
					confirmDialog.dismiss();
				}
				goShoppingView.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				checkTitleLayout.setVisibility(View.GONE);

				emptyCartImage.setVisibility(View.VISIBLE);
				emptyCartAttention.setVisibility(View.VISIBLE);

				refreshList(shopList);
				updateTotalPrice(shopList);
				
				ToastUtil.show2(getActivity(),getResources().getString(R.string.noGoodInCart));
				break;
			// Filled cart: the reverse of the empty layout, then rebind and recompute the summed
			// total.
			case GETDATA_SUCCESS:
				LogUtil.logDebug("GETDATA_SUCCESSFULLY");
				checkTitleLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				goShoppingView.setVisibility(View.GONE);
				emptyCartImage.setVisibility(View.GONE);
				emptyCartAttention.setVisibility(View.GONE);

				refreshList(shopList);
				updateTotalPrice(shopList);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the view, so the adapter built in initViews and later handler messages
		// always have a list to read.
		shopList = new ArrayList<Store>();
		handler = new CartHandler();
		
		// Outside taps can't close it; onResponse is what dismisses it.
		loadingDialog = new LoadingDialog(getActivity(), R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		
		dataParser = new ResponseParser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_gwc, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so returning from checkout or a product page shows the
		// server's current cart.
		fetchCart();
	}

	private void fetchCart(){
		loadingDialog.show();
		requestType = 1;
		params = new HashMap<String, String>();
		// The stored session key authenticates every cart request.
		params.put("key", PrefsUtil.getPref(getActivity(), "key"));
		HttpUtil.httpPost("https://www.mall.example/api/index.php?act=member_cart&op=cart_list",
				params, this);
	}
	
	/**
	 * A balance of 0 or less means the threshold is met, so the dialog offers checkout with the
	 * current cartDetail; otherwise it states the missing amount and its confirm opens the
	 * combination dialog for that amount.
	 */
	private void showPayDialog(double balance){//需要交的差额
		LogUtil.logDebug("initDialog  balance="+balance);
		if (balance <= 0) {
			confirmDialog = new CartConfirmDialog(getActivity(),
					R.style.shadowDialog,R.drawable.dialog_shopping_cart,
					getResources().getString(R.string.shoppingCart),getResources().getString(R.string.condition1),
					getResources().getString(R.string.goToPay), new DialogActionListener() {
						@Override
						public void onConfirm(String result) {
							Intent intent = new Intent(getActivity(),
									ConfirmOrderActivity.class);
							Bundle bundle = new Bundle();
							// Same "cartDetail" key the checkout button in onClick uses.
							bundle.putSerializable("cartDetail", cartDetail);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						}
						@Override
						public void onCancel(String result) {
						}
					});
		}else {
			String condition = "距离得到服务券还差"+balance+"元哦，赶紧去凑单吧...";
			confirmDialog = new CartConfirmDialog(getActivity(),
					R.style.shadowDialog,R.drawable.combination_dialog,
					getResources().getString(
							R.string.combinateOrder),condition, 
					getResources().getString(R.string.toCombinate),
					new DialogActionListener() {
				@Override
				public void onConfirm(String result) {
					showCombinationWindow(PrefsUtil.getPref(getActivity(), "key"), balance);
				}
				@Override
				public void onCancel(String result) {
				}
			});
		}
		// The user must pick an action or cancel; outside taps don't close it.
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
		showDialogOnLoad = false;
	}
	
	/**
	 * Called as setBalance(balance, couponSum, satisfyCondition), so here fullAmount is the coupon
	 * sum and orderPrice the satisfy condition; a zero coupon sum or a -1 condition hides the
	 * threshold line. Example: balance 120.456 rounds to 120.46; with fullAmount 100 the
	 * difference is 20.46, "差20.46元" shows and the combine link appears.
	 */
	private void setBalance(double balance,double fullAmount,double orderPrice){

		LogUtil.logDebug("setBalance  balance="+balance);
		//先设置当前值，无弹窗
		
		BigDecimal bigDecimal = new BigDecimal(balance);
		// BigDecimal(double) takes the exact binary value, then HALF_UP keeps two decimals.
		balance = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		//差值
		double difference = 0.0;
		
		if (fullAmount != 0 && orderPrice != -1)
		{
			combinationAttention.setVisibility(View.VISIBLE);
			if (balance > fullAmount) {
				BigDecimal priceBigDecimal = new BigDecimal(balance - fullAmount);
				difference = priceBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		  		toCombinateText.setVisibility(View.VISIBLE);
		  		balanceText.setText("差"+difference+"元");
			} else {
				// Balance not above fullAmount: nothing left to make up, the link hides, and a
				// following showPayDialog(0) takes the go-to-pay branch.
				difference = 0.0;
		  		toCombinateText.setVisibility(View.GONE);
		  		balanceText.setText("已满"+orderPrice + "元,购买");
			}
		}else {
			combinationAttention.setVisibility(View.GONE);
		}
		   
		//再设置弹窗
		if(showDialogOnLoad && fullAmount != 0 && orderPrice != -1){
			// Only the first load of this instance with an active threshold opens the dialog.
			LogUtil.logDebug("setBalance  balance="+balance+",payBalance="+difference);
			//进行弹窗
			showPayDialog(difference);
		}
	}
	
	/**
	 * Binds views, hides the top-left image and keeps the top-right one invisible but laid out.
	 * The all-check image uses the adapter's click listener, so select-all is handled in the
	 * adapter and reported back through onAllCheckedChanged.
	 */
	private void initViews(View view) {
		listView = (ExpandableListView) view.findViewById(R.id.gwc_listview);
		priceView = (TextView) view.findViewById(R.id.gwc_price);
		toDealView = (TextView) view.findViewById(R.id.textView_toDeal);
		goShoppingView = (TextView) view.findViewById(R.id.gwc_go_no_bt);
		emptyCartAttention = (TextView) view.findViewById(R.id.textView_emptyCartAttention);
		
		topLeftImage = (ImageView) view.findViewById(R.id.gwc_top_left_image);
		topLeftImage.setVisibility(View.GONE);
		topRightImage = (ImageView) view.findViewById(R.id.gwc_top_right_image);
		topRightImage.setVisibility(View.INVISIBLE);
		emptyCartImage = (ImageView) view.findViewById(R.id.imageView_emptyCart);
		allCheckImage = (ImageView) view.findViewById(R.id.checkBox_allCheck);
		allCheckImage.setImageResource(R.drawable.cart_check);

		bottomLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_bottom);
		combinationAttention = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_combinationAttention);
		checkTitleLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_checkTitle);
		balanceText = (TextView) view.findViewById(R.id.textView_balance);
		toCombinateText = (TextView) view.findViewById(R.id.textView_toCombinate);

		// The adapter starts on the same list object as shopList.
		adapter = new CartExpandableAdapter(getActivity(),shopList, this);
		listView.setAdapter(adapter);

		goShoppingView.setOnClickListener(this);
		topLeftImage.setOnClickListener(this);
		topRightImage.setOnClickListener(this);
		toCombinateText.setOnClickListener(this);

		toDealView.setOnClickListener(this);
		allCheckImage.setOnClickListener(adapter.getClickListener());
		//点击店铺进入店铺页
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Tapping a store header opens that store; returning true consumes the click, so
				// groups never collapse from a tap.
				Intent intent = new Intent(getActivity(),SingleShopActivity.class);
				intent.putExtra("store", shopList.get(groupPosition).getStoreId());
				intent.putExtra("storeName", shopList.get(groupPosition).getStoreName());
    			getActivity().startActivity(intent);
				return true;
			}
			
		});

	}

	/**
	 * A new dialog is built on each call with the key and amount. The width is set after show(),
	 * stretching the shown dialog to the full display width.
	 */
	private void showCombinationWindow(String key ,double balance){
		combinationWindow = new CombinationDialog(getActivity(),key,balance, this);
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
		Window window = combinationWindow.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
        combinationWindow.onWindowAttributesChanged(layoutParams);
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.NO_GRAVITY);
		combinationWindow.setCanceledOnTouchOutside(true); 
		combinationWindow.show();
		layoutParams.width = display.getWidth();
		window.setAttributes(layoutParams);
	}


	/**
	 * Called as setCouponInfo(money, this.balance, fullAmount): balance is the selected-money
	 * string, fullAmount the server balance, orderPrice the day order price. Example: threshold
	 * 200, money "150", fullAmount 180 gives 180 - 150 = "差30.0元"; money "0" instead shows 200
	 * minus orderPrice.
	 */
	private void setCouponInfo(String balance,double fullAmount,double orderPrice){
		LogUtil.logError("setCouponInfo  balance="+fullAmount);
		// A non-numeric money string makes this constructor throw NumberFormatException.
		BigDecimal bigDecimal = new BigDecimal(balance);
		double roundedMoney = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		if (roundedMoney >= Tapplication.spendingThreshold) {
			balanceText.setText("已满"+Tapplication.spendingThreshold+"元,购买");
		}else {
			if (roundedMoney >= fullAmount) {
				balanceText.setText("已满"+Tapplication.spendingThreshold+"元,购买");
			}else {
				if(balance.equals("0")){
					double price = new BigDecimal(Tapplication.spendingThreshold - orderPrice)
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					balanceText.setText("差"+price+"元");
				}else{
					BigDecimal balanceBigDecimal = new BigDecimal(fullAmount - roundedMoney);
					double difference = balanceBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					balanceText.setText("差"+difference+"元");
				}
			}
		}
	}

	/**
	 * 改变商品数量
	 * @param cart_id
	 * @param quantity
	 */
	private void updateQuantity(String cart_id,int quantity){
		// Sends the new absolute quantity for one cart row; case 7 in onResponse only reacts to
		// failure.
		loadingDialog.show();
		requestType = 7;
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(getActivity(), "key"));
		params.put("cart_id", cart_id);
		params.put("quantity", ""+quantity);
		HttpUtil.httpPost("https://www.mall.example/api/index.php?act=member_cart&op=cart_edit_quantity",
				params, this);
	}

	/**
	 * Always adds one unit and uses a local map, leaving the params field alone; a successful
	 * reply (case 8) refetches the cart.
	 */
	private void addToCart(String key,String goodId){
		loadingDialog.show();
		requestType = 8;
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("goods_id", goodId);
		params.put("quantity", "1");
		HttpUtil.httpPost("https://www.mall.example/api/index.php?act=member_cart&op=cart_add", params, this);
	}

	private void refreshList(ArrayList<Store> stores) {
		// Rebinds with the shopList field, then expands every group, since group taps are consumed
		// and can't expand them.
		adapter.setStores(shopList);
		//展开列表
		for (int i = 0; i < shopList.size(); i++) {
			listView.expandGroup(i);
		}
	}

	private void deleteItem(int groupPosition,int childPosition){
		// The row stays on screen until onResponse case 6 confirms and calls removeItemLocally.
		loadingDialog.show();
		requestType = 6;
		params = new HashMap<String, String>();
    	params.put("key", PrefsUtil.getPref(getActivity(), "key"));
    	params.put("cart_id", shopList.get(groupPosition).getCarts().get(childPosition).getCartId());
    	HttpUtil.httpPost("https://www.mall.example/api/index.php?act=member_cart&op=cart_del",params, this);
	}

	// 更新商品总价
	private void updateTotalPrice(ArrayList<Store> stores) {
		// Sums goodsSum of every row, checked or not; a null or empty list leaves the price text
		// as it was, and a non-numeric goodsSum throws NumberFormatException.
		if (stores != null && stores.size() > 0) {
			double price = 0;
			for (Store store : stores) {
				ArrayList<Cart> carts = store.getCarts();
				if (carts != null && carts.size() > 0) {
					for (Cart cart : carts) {
						price += Double
								.parseDouble(cart.getGoodsSum());
					}
				}
			}
			// Plain double concatenation: rows of 12.5 and 3.0 show "¥15.5".
			priceView.setText("¥" + price);
		}
	}

	/**
	 * Example: checked rows 11 with 2 units and 15 with 1 give "11|2,15|1,", trailing comma kept;
	 * unchecked rows are skipped and none checked gives "".
	 */
	private String buildCartDetail(ArrayList<Store> stores) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < stores.size(); i++) {
			for (int j = 0; j < stores.get(i).getCarts().size(); j++) {
				Cart cart = stores.get(i).getCarts().get(j);
				if(cart.isChecked()){
					stringBuffer.append(cart.getCartId()+"|"+cart.getGoodsNum()+",");	
				}
			}
		}
		return stringBuffer.toString();
	}

	private void removeItemLocally(int groupPosition, int childPosition){		
		// Removes the row, then its store if now empty so no empty group is drawn; the adapter
		// shares this list, so notifyDataSetChanged is enough.
		shopList.get(groupPosition).getCarts().remove(childPosition);
		if(shopList.get(groupPosition).getCarts().size() == 0){
			shopList.remove(groupPosition);
		}
		adapter.notifyDataSetChanged();
		//如果全部删除了,重新获取信息
		if (shopList.size() == 0) {
			// With the last row gone, a refetch lets the server reply drive the empty layout.
			fetchCart();
		}
	}

	private void parseCartData(final String json){
		// JSON parsing runs off the main thread; results reach the views only through handler
		// messages.
		new Thread(){
			public void run(){
				try {
					JSONObject object = new JSONObject(json);
					// 缺少 datas 字段时抛出异常
					object.getJSONObject("datas");
					// Replaces the field with the parser's list; the handler then rebinds from the
					// field.
					shopList = dataParser.parseCartList(json);
					if(shopList != null && shopList.size()>0 ){//有数据
						handler.obtainMessage(GETDATA_SUCCESS,shopList).sendToTarget();
					} else {//没数据
						handler.sendEmptyMessage(NO_ANYTHING);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.logError(e.getMessage());
				}
			}
		}.start();
	}


		
	/**************************************************************************/
	/*****************************接口区域***************************************/
	/**************************************************************************/

	/**
	 * 删除商品
	 */
	@Override
	public void onDeleteGoods(int groupPosition, int childPosition) {
		// Positions saved for removeItemLocally once the server confirms.
		deleteGroupPos = groupPosition;
		deleteChildPos = childPosition;
		deleteItem(groupPosition, childPosition);
		LogUtil.logDebug("deleteProduct");
	}

	/**
	 * 改变商品数量
	 */
	@Override
	public void onIncreaseQuantity(int groupPosition, int childPosition, String quantity) {
		// Reads the row's current count and stock; at the stock limit only a toast shows,
		// otherwise the adapter's quantity string is sent.
		this.quantity = Integer.parseInt(shopList.get(groupPosition).getCarts().get(childPosition).getGoodsNum());
		
		int storage = Integer.parseInt(shopList.get(groupPosition).getCarts().get(childPosition).getGoodsStorage());
		//如果达到了上限，抬头提示
		if (this.quantity == storage) {
			ToastUtil.show2(getActivity(), getResources().getString(R.string.noStorage));
		}else {
			updateQuantity(shopList.get(groupPosition).getCarts().get(childPosition).getCartId(), Integer.parseInt(quantity));
		}
	}

	/**
	 * 减少商品数量
	 */
	@Override
	public void onDecreaseQuantity(int groupPosition, int childPosition, String quantity) {
		this.quantity = Integer.parseInt(shopList.get(groupPosition).getCarts().get(childPosition).getGoodsNum());
		// A count of 1 or less gives a toast and no request, so this path never asks for fewer
		// than one unit.
		if (this.quantity <= 1) {
			ToastUtil.show2(getActivity(), "数量不能少于1");
		}else {
			//前提是数量大于1
			this.quantity--;
			updateQuantity(shopList.get(groupPosition).getCarts().get(childPosition).getCartId(), Integer.parseInt(quantity));
		}
	}

	/**
	 * 全选状态改变时更新全选图标
	 */
	@Override
	public void onAllCheckedChanged(boolean checked) {
		// Only the all-check icon changes here; row states are kept by the adapter.
		CartUtil.updateCheckIcon(checked, allCheckImage);
	}

	@Override
	public void onAddToCart(CombinationGood good) {
		// A null good is ignored and no request is sent.
		if(good != null){
			addToCart(PrefsUtil.getPref(getActivity(), "key"), good.getGoodId());
		}
	}

	@Override
	public void onTotalChanged(ArrayList<Store> stores, String balance,String money) {
		//底部总价
		cartDetail = buildCartDetail(stores);
		setCouponInfo(money,this.balance,fullAmount);
		LogUtil.logError("onTotalChanged  cartDetail=" + cartDetail+"selectMoney="+money);
		priceView.setText(money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_toCombinate:
			// Toggles the combination dialog: dismiss it if shown, else open a new one with the
			// current balance.
			if (combinationWindow != null && combinationWindow.isShowing()) {
				toCombinateText.setText(getResources().getString(R.string.hide));
				combinationWindow.dismiss();
			} else {
				toCombinateText.setText(getResources().getString(R.string.toCombinate));
				showCombinationWindow(PrefsUtil.getPref(getActivity(), "key"), balance);
			}
			break;
		case R.id.textView_toDeal:
			// Checkout needs at least one checked row.
			if (cartDetail != null && !cartDetail.isEmpty()) {
				Intent intent = new Intent(getActivity(),ConfirmOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cartDetail", cartDetail);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			} else {
				ToastUtil.show2(getActivity(), getResources().getString(R.string.moreThanOneCart));
			}
			break;
		case R.id.gwc_go_no_bt:
			// Switches the main tab host to its first tab.
			MainPageActivity.tabHost.setCurrentTab(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(String json) {
		// Dismissed before branching, for every reply.
		loadingDialog.dismiss();
		switch (requestType) {
		case 1://获取购物车
			if (JsonUtil.isCodeOk(json)) {
				// The cast to int truncates satisfyCondition (199.9 becomes 199); that becomes the
				// app-wide threshold read by setCouponInfo.
				balance = dataParser.parseBalance(json);
				LogUtil.logDebug("TYPE_GETDATA  balance="+balance);		
				double couponSum = dataParser.parseCouponSum(json);
				double satisfyCondition = dataParser.parseSatisfyCondition(json);
				fullAmount = dataParser.parseDayOrderPrice(json);
				Tapplication.spendingThreshold = (int) satisfyCondition;//设置当日购买满字段
				// Runs on the main thread before the list parse finishes.
				setBalance(balance,couponSum,satisfyCondition);
				//如果正在显示，更新数据
				if (combinationWindow != null && combinationWindow.isShowing()) {
					// An open combination dialog gets the new balance.
					combinationWindow.updateKeyAndBalance(PrefsUtil.getPref(getActivity(), "key"), balance);
				}
				parseCartData(json);
			} else {
				ToastUtil.show2(getActivity(), getResources().getString(R.string.timeOut));
			}
			break;
		case 6://删除
			if (JsonUtil.isCodeOk(json)) {
				ToastUtil.show2(getActivity(), "删除成功");
				// Removal uses the positions saved in onDeleteGoods.
				removeItemLocally(deleteGroupPos, deleteChildPos);
			}else {
				ToastUtil.show2(getActivity(), getString(R.string.timeOut));
			}
			break;
		case 7:
			// Success needs no action here; only failure shows a toast.
			if (JsonUtil.isCodeOk(json)) {
				
			}else {
				ToastUtil.show2(getActivity(), getString(R.string.timeOut));
			}
			break;
		case 8://加入购物车
			if (JsonUtil.isCodeOk(json)) {
				// Code OK alone isn't enough; the data flag must also report success before the
				// cart is refetched.
				if (JsonUtil.isDataSuccess(json)) {
					fetchCart();
					ToastUtil.show2(getActivity(), getResources().getString(R.string.addToCartSuc));
				}else {
					ToastUtil.show2(getActivity(), getResources().getString(R.string.addToCartFailure));
				}
			}else {
				ToastUtil.show2(getActivity(), getString(R.string.timeOut));
			}
			break;
		case 9:
			// Success needs no action here; only failure shows a toast.
			if (JsonUtil.isCodeOk(json)) {
			}else {
				ToastUtil.show2(getActivity(), getString(R.string.timeOut));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onGoodsImageClick(String goodId) {
		// Opens the product page for the tapped image's goods_id.
		Intent intent = new Intent(getActivity(), GoodInfoActivity.class);
		intent.putExtra("goods_id", goodId);
		getActivity().startActivity(intent);
	}

}
