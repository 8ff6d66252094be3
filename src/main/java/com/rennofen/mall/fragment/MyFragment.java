/*
 * Shows the logged-in member's profile page. On each resume with a stored "key" pref, it posts
 * that key to the member endpoint; the reply is parsed, cached under "person" and in prefs, and
 * rendered, and rendering then starts an address-list request whose result is cached under
 * "amezaddress". Every click first checks the stored key: without one it opens the login screen,
 * otherwise it opens the screen for the tapped view, some of which receive the loaded PersonData.
 * All three requests share one onResponse, which tells them apart by the static requestType that
 * replyTo rewrites before dispatch.
 */
package com.rennofen.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennofen.mall.AllOrdersActivity;
import com.rennofen.mall.EcardManageActivity;
import com.rennofen.mall.EditPersonInfo;
import com.rennofen.mall.LoginActivity;
import com.rennofen.mall.MainPageActivity;
import com.rennofen.mall.MoreAppsActivity;
import com.rennofen.mall.MyAccountActivity;
import com.rennofen.mall.MyAddressActivity;
import com.rennofen.mall.MyCollectionsActivity;
import com.rennofen.mall.MyFeedbackActivity;
import com.rennofen.mall.MyMsgActivity;
import com.rennofen.mall.MyPretyVouchersActivity;
import com.rennofen.mall.MyQrcodeActivity;
import com.rennofen.mall.MyRecommendationsActivity;
import com.rennofen.mall.MySalingActivity;
import com.rennofen.mall.MyWalletActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.SettingActivity;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.Address;
import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.util.BroadcastHelper;
import com.rennofen.mall.util.DataCache;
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
 * 个人中心界面的fragment
 */
public class MyFragment extends BaseFragment implements
		android.view.View.OnClickListener, HttpCallback2 {

	/**
	 * Static, so every instance shares it. The values are 1 for the profile, 2 for logout and 3
	 * for the address list. It is set when a request is sent and set again by replyTo when that
	 * request's reply arrives, and onResponse reads it to pick a branch.
	 */
	public static int requestType = 0;

	/**
	 * Kept across onCreateView calls, so a recreated fragment view reuses the same inflated tree
	 * instead of inflating a new one.
	 */
	private View rootView; // 缓存Fragment view
	private LinearLayout leftBarLayout; // 左边侧边栏
	private LinearLayout rightBarLayout; // 右边侧边栏

	private TextView topRightButton; // 右上角我的e卡按钮

	private RelativeLayout collectItem; // 我的收藏
	private RelativeLayout addressItem; // 收货地址
	private RelativeLayout voucherItem; // 我的劵
	private RelativeLayout recommendItem; // 我收到的推荐
	private RelativeLayout accountItem; // 账户提现
	private RelativeLayout qrItem; // 我的二维码
	private RelativeLayout saleItem; // 我出售的
	private RelativeLayout msgItem; // 消息中心
	private RelativeLayout feedbackItem; // 意见反馈
	private RelativeLayout moreAppsItem; // 更多应用
	private RelativeLayout settingsItem; // 设置
	private RelativeLayout walletItem; // 我的钱包

	private Button exitLoginButton;

	private LinearLayout allOrdersButton;
	private LinearLayout unpayOrdersButton;
	private LinearLayout undeliveredOrdersButton;
	private LinearLayout deliveredOrdersButton;
	private LinearLayout unevaluatedOrdersButton;

	private SimpleDraweeView personPicView;
	private TextView personNameView;
	private TextView balanceView;
	private TextView jifenView;
	private TextView personSignView;
	private ImageView ecardMarkView; // E卡标记

	private TextView deliveredNumView;
	private TextView undeliverNumView;
	private TextView unpayNumView;
	private TextView allNumView;
	private TextView unevaluateNumView;

	private Context context;
	private DataCache cacheManager;
	private ResponseParser jsonParser; // JSON解析器
	/**
	 * Stays null until the first profile reply parses successfully. The avatar and QR handlers
	 * check for null; the other handlers pass the value on as it is.
	 */
	private PersonData personData;

	/**
	 * A fresh map is built for every request rather than cleared, so the fragment never mutates a
	 * map it has already handed to HttpUtil.
	 */
	private Map<String, String> requestParams; // 请求参数
	private Bundle bundle;
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity context is captured once and used for prefs, the cache, toasts and the
		// dialog for as long as the fragment lives.
		context = getActivity();
		cacheManager = DataCache.getInstance(context);
		jsonParser = new ResponseParser();
		// Shown only by loadPersonInfo but dismissed on every reply. Touching outside it cannot
		// cancel it, so the user waits for the profile reply.
		loadingDialog = new LoadingDialog(context, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 防止多次创建View。
		if (rootView == null) {
			// attachToRoot is false because the fragment framework attaches the returned view
			// itself.
			rootView = inflater.inflate(R.layout.fragment_my, container, false);
		}
		// Runs even when rootView is reused, so the fields and listeners are bound again each time
		// the view is requested.
		initViews(rootView);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 登录状态下加载个人信息数据
		if (PrefsUtil.getPref(context, "key") != null) {
			// Runs on every resume, so coming back from any opened screen fetches the profile
			// again. A null key skips the fetch and leaves the last display as it was.
			loadPersonInfo();
		}
	}

	/**
	 * 从服务器加载个人信息
	 */
	private void loadPersonInfo() {
		loadingDialog.show();
		// Set before posting; replyTo(1) restores it when the reply comes, even if a logout or
		// address request has overwritten it in the meantime.
		requestType = 1;
		requestParams = new HashMap<String, String>();
		requestParams.put("key", PrefsUtil.getPref(context, "key"));
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_index", requestParams, replyTo(1));
	}

	/**
	 * UI组件初始化
	 *
	 * @param rootView
	 */
	private void initViews(View rootView) {
		leftBarLayout = (LinearLayout) rootView
				.findViewById(R.id.person_center_bar_left);
		rightBarLayout = (LinearLayout) rootView
				.findViewById(R.id.person_center_bar_rigth);
		topRightButton = (TextView) rootView.findViewById(R.id.my_fg_top_right_bt); // 右上角E卡管理按钮
		collectItem = (RelativeLayout) rootView.findViewById(R.id.my_collect_item); // 我的收藏
		addressItem = (RelativeLayout) rootView.findViewById(R.id.my_addre_item); // 收货地址
		voucherItem = (RelativeLayout) rootView.findViewById(R.id.my_voucher_item); // 我的劵
		recommendItem = (RelativeLayout) rootView.findViewById(R.id.my_recom_item); // 我收到的推荐
		accountItem = (RelativeLayout) rootView.findViewById(R.id.my_account_item); // 账户提现
		qrItem = (RelativeLayout) rootView.findViewById(R.id.my_qr_item); // 我的二维码
		saleItem = (RelativeLayout) rootView.findViewById(R.id.my_sale_item); // 我出售的
		msgItem = (RelativeLayout) rootView.findViewById(R.id.my_msg_item); // 消息中心
		feedbackItem = (RelativeLayout) rootView
				.findViewById(R.id.my_feedback_item); // 意见反馈
		moreAppsItem = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout_moreApps); // 更多应用
		settingsItem = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout_settings); // 设置
		walletItem = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout_myWallet); // 我的钱包
		exitLoginButton = (Button) rootView.findViewById(R.id.my_exit_login_bt);
		allOrdersButton = (LinearLayout) rootView.findViewById(R.id.top_item_bt1);
		unpayOrdersButton = (LinearLayout) rootView.findViewById(R.id.top_item_bt2);
		undeliveredOrdersButton = (LinearLayout) rootView.findViewById(R.id.top_item_bt3);
		deliveredOrdersButton = (LinearLayout) rootView.findViewById(R.id.top_item_bt4);
		unevaluatedOrdersButton = (LinearLayout) rootView.findViewById(R.id.top_item_bt5);
		personPicView = (SimpleDraweeView) rootView.findViewById(R.id.my_fg_person_pic);
		personNameView = (TextView) rootView.findViewById(R.id.my_fg_person_name);
		balanceView = (TextView) rootView.findViewById(R.id.person_balance); // 余额
		jifenView = (TextView) rootView.findViewById(R.id.person_jifen); // 积分
		personSignView = (TextView) rootView
				.findViewById(R.id.my_fg_person_sign);
		ecardMarkView = (ImageView) rootView.findViewById(R.id.textView_ecradMark);
		deliveredNumView = (TextView) rootView.findViewById(R.id.textView_deliveredNum);// 待收货
		undeliverNumView = (TextView) rootView.findViewById(R.id.textView_undeliverNum); // 待发货
		unpayNumView = (TextView) rootView.findViewById(R.id.textView_unpayNum); // 待付款
		allNumView = (TextView) rootView.findViewById(R.id.textView_allNum); // 全部订单
		unevaluateNumView = (TextView) rootView.findViewById(R.id.textView_unevaluateNum); // 待评价

		// Every tappable view routes into the single onClick below, which tells them apart by view
		// id.
		leftBarLayout.setOnClickListener(this);
		rightBarLayout.setOnClickListener(this);
		topRightButton.setOnClickListener(this);
		collectItem.setOnClickListener(this);
		addressItem.setOnClickListener(this);
		voucherItem.setOnClickListener(this);
		recommendItem.setOnClickListener(this);
		accountItem.setOnClickListener(this);
		qrItem.setOnClickListener(this);
		saleItem.setOnClickListener(this);
		msgItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		exitLoginButton.setOnClickListener(this);
		allOrdersButton.setOnClickListener(this);
		unpayOrdersButton.setOnClickListener(this);
		undeliveredOrdersButton.setOnClickListener(this);
		deliveredOrdersButton.setOnClickListener(this);
		unevaluatedOrdersButton.setOnClickListener(this);
		personPicView.setOnClickListener(this);
		moreAppsItem.setOnClickListener(this);
		settingsItem.setOnClickListener(this);
		walletItem.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The login gate covers every view, including the exit button. The login screen is started
		// without a request code, so onActivityResult never runs for this path.
		if(PrefsUtil.getPref(context, "key")==null){//没有登录
			Intent loginIntent=new Intent(context, LoginActivity.class);
			startActivity(loginIntent);
		}
		else {//处于登录状态

			switch (v.getId()) {
				case R.id.my_fg_top_right_bt: // 我的E卡
					Intent ecardIntent = new Intent(getActivity(), EcardManageActivity.class);
					bundle = new Bundle();
					bundle.putSerializable("personData", personData);

					startActivity(ecardIntent);
					break;
				case R.id.my_fg_person_pic: // 个人信息修改
					// The profile reply has not arrived or did not parse, so there is nothing to
					// edit; the user gets the timeout toast and no screen opens.
					if (personData == null) { // 个人信息未加载成功
						ToastUtil.show2(context, context.getResources().getString(R.string.timeOut));
						break;
					}
					Intent editPersonIntent = new Intent(getActivity(),EditPersonInfo.class);
					editPersonIntent.putExtra("personalData", personData);
					// 102 is the only request code that onActivityResult treats as a profile edit;
					// with RESULT_OK it reloads the profile.
					startActivityForResult(editPersonIntent, 102);
					break;
				case R.id.person_center_bar_left: // 余额
					bundle = new Bundle();
					bundle.putSerializable("personData", personData);
					Intent intent=new Intent(getActivity(),MyWalletActivity.class);
					// The extra can be null when the profile has not loaded yet, because this case
					// has no null check.
					intent.putExtra("personData",personData);
					startActivity(intent);
					break;
				case R.id.person_center_bar_rigth: // 积分

					bundle = new Bundle();
					bundle.putSerializable("personData", personData);
					Intent jifenIntent = new Intent(getActivity(),MyWalletActivity.class);
					jifenIntent.putExtra("personData",personData);
					startActivity(jifenIntent);
					break;
				case R.id.top_item_bt1: // 全部订单
					Intent allOrdersIntent = new Intent(getActivity(), AllOrdersActivity.class);
					// orderState chooses the filter AllOrdersActivity opens with. Across these
					// cases the values are -1 for all orders and 10, 20, 30 and 50 for the states
					// named in the case labels.
					allOrdersIntent.putExtra("orderState", -1);
					startActivity(allOrdersIntent);
					break;
				case R.id.top_item_bt2: // 待付款
					Intent unpayOrdersIntent = new Intent(getActivity(), AllOrdersActivity.class);
					unpayOrdersIntent.putExtra("orderState", 10);
					startActivity(unpayOrdersIntent);
					break;
				case R.id.top_item_bt3: // 待发货
					Intent undeliveredOrdersIntent = new Intent(getActivity(), AllOrdersActivity.class);
					undeliveredOrdersIntent.putExtra("orderState", 20);
					startActivity(undeliveredOrdersIntent);
					break;
				case R.id.top_item_bt4: // 待收货
					Intent deliveredOrdersIntent = new Intent(getActivity(), AllOrdersActivity.class);
					deliveredOrdersIntent.putExtra("orderState", 30);
					startActivity(deliveredOrdersIntent);
					break;
				case R.id.top_item_bt5: // 待评价
					Intent unevaluatedOrdersIntent = new Intent(getActivity(), AllOrdersActivity.class);
					unevaluatedOrdersIntent.putExtra("orderState", 50);
					startActivity(unevaluatedOrdersIntent);
					break;
				case R.id.relativeLayout_myWallet: // 我的钱包
					bundle = new Bundle();
					bundle.putSerializable("personData", personData);
					Intent walletIntent = new Intent(getActivity(), MyWalletActivity.class);
					walletIntent.putExtra("personData",personData);
					startActivity(walletIntent);
					break;
				case R.id.my_collect_item: // 我的收藏
					startActivity(new Intent(getActivity(), MyCollectionsActivity.class));
					break;
				case R.id.my_addre_item: // 收货地址
					startActivity(new Intent(getActivity(), MyAddressActivity.class));
					break;
				case R.id.my_voucher_item: // 我的卡劵
					startActivity(new Intent(getActivity(), MyPretyVouchersActivity.class));
					break;
				case R.id.my_recom_item: // 我收到的推荐
					startActivity(new Intent(getActivity(),
							MyRecommendationsActivity.class));
					break;
				case R.id.my_account_item: // 账户提现
					startActivity(new Intent(getActivity(), MyAccountActivity.class));
					break;
				case R.id.my_qr_item: // 我的二维码
					if (personData == null) { // 个人信息未加载成功
						ToastUtil.show2(context, context.getResources().getString(R.string.timeOut));
						break;
					}
					bundle = new Bundle();
					bundle.putSerializable("personData", personData);
					LogUtil.logDebug(personData.toString());

					Intent qrIntent = new Intent(getActivity(), MyQrcodeActivity.class);//个人二维码
					// Among the cases that fill bundle, only this one attaches it to its intent,
					// so the QR screen reads personData from the extras bundle.
					qrIntent.putExtras(bundle);
					startActivity(qrIntent);
					break;
				case R.id.my_sale_item: // 我出售的
					startActivity(new Intent(getActivity(), MySalingActivity.class));
					break;
				case R.id.my_msg_item: // 消息中心
					startActivity(new Intent(getActivity(), MyMsgActivity.class));
					break;
				case R.id.my_feedback_item: // 意见反馈
					startActivity(new Intent(getActivity(), MyFeedbackActivity.class));
					break;
				case R.id.relativeLayout_moreApps: // 更多应用
					startActivity(new Intent(getActivity(), MoreAppsActivity.class));
					break;
				case R.id.relativeLayout_settings: // 设置
					startActivity(new Intent(getActivity(), SettingActivity.class));
					break;
				case R.id.my_exit_login_bt: // 退出登录
					// Username and key both come from prefs; savePersonData stores the username
					// after each successful profile load.
					logout(PrefsUtil.getPref(context,"username"),PrefsUtil.getPref(context,"key"));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 显示个人信息
	 */
	private void showPersonData() {
		// Expects personData to be non-null; the only caller is onResponse, which runs this after
		// its null check.
		LogUtil.logError("personData.getAvator()="+personData.getAvator());
		// Appending "?tn=" plus the current milliseconds makes the URI different on every render,
		// so the image view fetches the avatar again instead of showing the copy it has already
		// loaded.
		personPicView.setImageURI(personData.getAvator()+ "?tn=" + System.currentTimeMillis());
		personNameView.setText(personData.getUsername());
		balanceView.setText(personData.getPredepoit());
		jifenView.setText(personData.getPoint());

		// The signature line is filled from the address field of the profile.
		personSignView.setText(personData.getAddress());
		if (personData.getEcardState() == 1) { // 如果是e卡会员，显示标记
			ecardMarkView.setVisibility(View.VISIBLE);
		} else {
			ecardMarkView.setVisibility(View.GONE);
		}
		// Counts arrive as strings, and only the exact text "0" hides a badge. INVISIBLE is used
		// rather than GONE, so the badge keeps its space and the order row does not move. For
		// example, "3" makes the badge visible with text 3.
		if (personData.getAllOrderNum().equals("0")) {
			allNumView.setVisibility(View.INVISIBLE); // 全部订单
		} else {
			allNumView.setVisibility(View.VISIBLE); // 全部订单
			allNumView.setText(personData.getAllOrderNum()); // 全部订单
		}
		if (personData.getUnpayNum().equals("0")) {
			unpayNumView.setVisibility(View.INVISIBLE); // 未付款
		} else {
			unpayNumView.setVisibility(View.VISIBLE); // 未付款
			unpayNumView.setText(personData.getUnpayNum()); // 未付款
		}
		if (personData.getUndeliverNum().equals("0")) {
			undeliverNumView.setVisibility(View.INVISIBLE); // 未发货（代发货）
		} else {
			undeliverNumView.setVisibility(View.VISIBLE); // 未发货（代发货）
			undeliverNumView.setText(personData.getUndeliverNum()); // 未发货（代发货）
		}
		if (personData.getDeliveredNum().equals("0")) {
			deliveredNumView.setVisibility(View.INVISIBLE); // 待收货（已发货）
		} else {
			deliveredNumView.setVisibility(View.VISIBLE); // 待收货（已发货）
			deliveredNumView.setText(personData.getDeliveredNum()); // 待收货（已发货）
		}
		if (personData.getUnevaluateNum().equals("0")) {
			unevaluateNumView.setVisibility(View.INVISIBLE); // 待评价
		} else {
			unevaluateNumView.setVisibility(View.VISIBLE); // 待评价
			unevaluateNumView.setText(personData.getUnevaluateNum()); // 待评价
		}
		/**
		 * 加载地址列表并保存在缓存中
		 * */
		loadAddressList();
	}
	/**
	 * 保存用户信息到缓存数据库中
	 * @param	personData				用户信息
	 */
	private void savePersonData(final PersonData personData) {
		// The same object that is being displayed is cached under "person"; turnToLogin and
		// onActivityResult remove it again.
		cacheManager.put("person",personData);
		PrefsUtil.putPref(context,"username",personData.getUsername());/*个人中心的用户昵称缓存*/
		PrefsUtil.putPref(context,"headImage",personData.getAvator());/*个人中心的用户头像缓存*/
		PrefsUtil.putPref(context,"phone",personData.getMobile());
		// The broadcast carries no extras and is sent from a new thread rather than the thread
		// that handles the reply.
		new Thread(){
			@Override
			public void run() {
				BroadcastHelper.send(MyFragment.this.context, "COM_SEND_ACTION", null);
			};
		}.start();

	}

	/**
	 * 退出登录
	 *
	 * @param username
	 * @param key
	 */
	private void logout(String username, String key) {
		// No loading dialog is shown for logout, although onResponse still dismisses the dialog
		// when the reply comes.
		requestType = 2;
		requestParams = new HashMap<String, String>();
		requestParams.put("username", username);
		requestParams.put("key", key);
		/**
		 * client 作为参数传入服务器
		 * */
		requestParams.put("client", "android");
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=logout", requestParams, replyTo(2));
	}

	/**
	 * 跳转至登录界面
	 */
	private void turnToLogin() {
		// Clears the key, the push-notification pref and the cached person, but keeps the
		// username, headImage and phone prefs. Request code 100 is not 102, so the result coming
		// back from login switches the main tabs to home.
		PrefsUtil.removePref(context, "key");
		PrefsUtil.removePref(context,"pushNotification");
		cacheManager.remove("person");
		startActivityForResult(new Intent(context, LoginActivity.class), 100);
		LogUtil.logDebug("MyFragment  turnToLogin");
	}

	/**
	 * 回复按发出它的请求处理：请求未返回时又发出别的请求，requestType 已被改写
	 */
	private HttpCallback2 replyTo(final int type) {
		// Each request gets its own wrapper. The wrapper writes its type into the static field
		// just before delegating, and onResponse reads it at once, so each reply takes its own
		// branch. For example, if the profile (1) is posted and then logout (2) is posted before
		// the profile reply comes, that reply sets requestType back to 1 and is parsed as member
		// info.
		return new HttpCallback2() {
			@Override
			public void onResponse(String response) {
				requestType = type;
				MyFragment.this.onResponse(response);
			}
		};
	}

	@Override
	public void onResponse(String response) {
		// Dismissed on every reply, whichever request it answers, including when the dialog was
		// not shown.
		loadingDialog.dismiss();
		// Three outcomes. A bad code gives the timeout toast. A good code with an error body
		// either drops the key silently when the session is not logged in, or toasts the parsed
		// error. Anything else goes to the branch for requestType.
		if (JsonUtil.isCodeOk(response)) {
			if (!JsonUtil.isErrorResponse(response)) {
				switch (requestType) {
				case 1: // 获取个人信息
					// If parsing returns null, personData becomes null and nothing is cached or
					// rendered.
					personData = jsonParser.parseMemberInfo(response);
					if(personData!=null){
						savePersonData(personData);
						showPersonData();
					}

					break;
				case 2: // 退出登录
					ToastUtil.show2(context, context.getResources().getString(R.string.exitSuccess));
					// The key is removed here and again in turnToLogin; both removals happen
					// before the login screen starts.
					PrefsUtil.removePref(context, "key");
					HttpUtil.stopPushService(context);
					turnToLogin();
					break;
					/**
					 * 保存地址列表在缓存中
					 * */
					case 3:
						// Only a non-null list replaces the cached one, so a failed parse leaves
						// any earlier list in the cache.
						ArrayList<Address> addressList = jsonParser.parseAddressList(response);
						if(addressList!=null){
							cacheManager.put("amezaddress",addressList);
						}
						break;
				default:
					break;
				}
			} else {
				if (!JsonUtil.isLoggedIn(response)) {
					// With the key gone, the next onResume skips loading and the next click opens
					// login.
					PrefsUtil.removePref(context, "key");
				} else {
					ToastUtil.show2(context, jsonParser.parseError(response));
				}
			}

		} else {
			ToastUtil.show2(context, context.getResources().getString(R.string.timeOut));
		}
	}

	/* 处理activity返回的数据 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request codes matter here: 102 means a profile edit, and every other code, including
		// login's 100, falls through to the home-tab switch whatever the resultCode.
		if (requestCode == 102) {
			if (resultCode == Activity.RESULT_OK) {
				/* 更新个人中心界面 */
				cacheManager.remove("person");
				loadPersonInfo();
			}
		} else {
			// Switches the main activity's static tabHost to its first tab.
			MainPageActivity.tabHost.setCurrentTab(0);// 切换到首页
		}
	}

	/**
	 * 获取地址列表
	 * */
	private void loadAddressList() {
		// Called after each successful profile render, with no loading dialog; replyTo(3) routes
		// the reply to the branch that caches the list.
		requestType=3;//地址列表请求
		requestParams = new HashMap<>();
		requestParams.put("key",PrefsUtil.getPref(context,"key"));
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_address&op=address_list",requestParams,replyTo(3));
	}
}
