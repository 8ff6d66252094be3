/*
 * Builds the mall home screen as a vertical stack of modules inside contentLayout. When the
 * activity is created, the fragment uses the module list cached by DataCache if there is one.
 * Otherwise it shows a loading dialog and fetches the home JSON; onResponse then parses each entry
 * of "datas" into a model object, caches the list and the message-box contact, and addModules
 * turns each model into a view according to its class. Module views, the navigation grid and the
 * header buttons call back into this fragment, which opens other activities or switches tabs of
 * MainPageActivity. The fields modules, navigationList and indicatorViews are filled by the
 * builders and later read by the click and page handlers.
 */
package com.rennofen.mall.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.rennofen.mall.CatalogActivity;
import com.rennofen.mall.GoodInfoActivity;
import com.rennofen.mall.GoodSearchActivity;
import com.rennofen.mall.GoodSortActivity;
import com.rennofen.mall.MainPageActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.ServiceWebActivity;
import com.rennofen.mall.SingleShopActivity;
import com.rennofen.mall.SpecialActivity;
import com.rennofen.mall.Tapplication;
import com.rennofen.mall.WebActivity;
import com.rennofen.mall.adapter.BannerPagerAdapter;
import com.rennofen.mall.adapter.GridGoodsAdapter;
import com.rennofen.mall.adapter.NavigationAdapter;
import com.rennofen.mall.dialog.ConfirmDialog;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.listener.DialogActionListener;
import com.rennofen.mall.callback.HttpCallback;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.AdvList;
import com.rennofen.mall.model.ContactInfo;
import com.rennofen.mall.model.GoodsGroup;
import com.rennofen.mall.model.HomeBlock1;
import com.rennofen.mall.model.HomeBlock2;
import com.rennofen.mall.model.HomeBlock3;
import com.rennofen.mall.model.HomeBlock4;
import com.rennofen.mall.model.HomeBlock6;
import com.rennofen.mall.model.NavigationItem;
import com.rennofen.mall.model.NavigationList;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.NetworkUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.Home1View;
import com.rennofen.mall.view.Home2View;
import com.rennofen.mall.view.Home3View;
import com.rennofen.mall.view.Home4View;
import com.rennofen.mall.view.Home6View;
import com.rennofen.mall.view.MyGridView;
import com.rennofen.mall.zxing.android.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class MainPageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, HttpCallback, HttpCallback2 {
	/**
	 * Holds one dot per banner slide. It is created by createIndicators only when a banner has two
	 * or more slides, and it is recolored by selectIndicator.
	 */
	private ImageView indicatorViews[];
	private LinearLayout indicatorLayout;
	private EditText searchEdit;
	private DataCache dataCache;
	private int screenWidth;
	/**
	 * Mirrors the items given to the navigation grid's adapter, so onItemClick can index it with
	 * the clicked position.
	 */
	private ArrayList<NavigationItem> navigationList;
	private LinearLayout contentLayout;
	private LoadingDialog loadingDialog;
	private RadioButton scanButton, topLeftButton;
	/**
	 * Cleared at the end of the first onActivityCreated, so the cached service dialog is shown at
	 * most once per fragment instance.
	 */
	private boolean firstLoad = true;
	private ConfirmDialog serviceDialog;
	private ResponseParser dataParser;
	/**
	 * Model objects in screen order. Each is one of the HomeBlock types, NavigationList,
	 * GoodsGroup or AdvList; addModules ignores anything else. The list is replaced from the cache
	 * or appended to by parseHomeData.
	 */
	private ArrayList<Object> modules;
	private LayoutInflater inflater;
	private ContactInfo dialogEntity;

	/**
	 * Computes the full height a grid needs to show every row without scrolling: rows times the
	 * height of the first item, plus the spacing between rows. For example, 7 items in 2 columns
	 * gives ceil(3.5) = 4 rows; with 200 px items and 10 px spacing the result is 4*200 + 3*10 =
	 * 830.
	 */
	private int getGridHeight(GridView gridView) {
		int totalHeight = 0;
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return totalHeight;
		}
		// Both values are converted to double so the division keeps its fraction and a partly
		// filled last row still counts as a row.
		int rows = (int) Math.ceil(Double.valueOf(listAdapter.getCount())
				/ Double.valueOf(gridView.getNumColumns()));
		// 获取第一个item并测量
		View listItem = listAdapter.getView(0, null, gridView);
		// A measure spec of 0 means UNSPECIFIED mode with size 0, so the item reports its natural
		// height.
		listItem.measure(0, 0);
		// 获取item的高度和
		totalHeight = rows * listItem.getMeasuredHeight() + (rows - 1)
				* gridView.getVerticalSpacing();
		return totalHeight;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display.getWidth is deprecated, hence the class-level SuppressWarnings. The width in
		// pixels is reused as the width of most module views.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		dataParser = new ResponseParser();
		loadingDialog = new LoadingDialog(getActivity(), R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		dataCache = DataCache.getInstance(getActivity());
		inflater = getActivity().getLayoutInflater();

		navigationList = new ArrayList<NavigationItem>();
		modules = new ArrayList<Object>();
		// Only warns the user. The home data is still requested later from onActivityCreated.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.show2(getActivity(), getActivity().getResources().getString(
					R.string.checkNetwoork));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_page, container,
				false);
		LogUtil.logError("onCreateView");
		bindViews(view);

		return view;
	}

	/**
	 * Shows the blocking loading dialog; onResponse dismisses it whether or not the response code
	 * is OK.
	 */
	private void loadHomeData() {
		loadingDialog.show();
		String url = "https://www.shop.example/api/index.php?act=index";
		HttpUtil.httpGet(url, this);
	}

	/**
	 * The first dot gets the focused drawable to match page 0. The LinearLayout params passed to
	 * addView replace the 10x10 params set on the view, and the left and right margins of 5 px are
	 * in pixels, not dp.
	 */
	private void createIndicators(int size) {
		indicatorViews = new ImageView[size];
		for (int i = 0; i < indicatorViews.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);
			imageView.setLayoutParams(params);
			indicatorViews[i] = imageView;
			if (i == 0) {
				indicatorViews[i]
						.setBackgroundResource(R.drawable.page_indictor_focused_rosered);
			} else {
				indicatorViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(
					new android.view.ViewGroup.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			marginParams.leftMargin = 5;
			marginParams.rightMargin = 5;
			indicatorLayout.addView(imageView, marginParams);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.logError("onActivityCreated");
		// 获取位置权限
		MainPageActivity.permissionHelper
				.checkPermission(Manifest.permission_group.LOCATION);

		// On a later call, for example when the view is recreated, the dialog is not shown again,
		// but the modules are still rebuilt into the new contentLayout.
		if (firstLoad) {
			dialogEntity = (ContactInfo) dataCache.readObject("dialogEntity");
			if (null != dialogEntity) {
				showServiceDialog(dialogEntity);
			} else {
				LogUtil.logDebug("onActivityCreated " + " null != dialogEntity ");
			}

		}

		@SuppressWarnings("unchecked")
		ArrayList<Object> homeModules = (ArrayList<Object>) dataCache
				.readObject("amezsydata");
		// Clearing first stops a recreated view from getting the modules twice, since
		// parseHomeData appends to this same list.
		modules.clear();
		// An empty cached list is treated like a missing one and triggers a network load.
		if (null != homeModules && homeModules.size() > 0) {
			LogUtil.logDebug("从文件获取");
			modules.addAll(homeModules);
			addModules(modules);
		} else {
			loadHomeData();
		}
		firstLoad = false;
	}

	/**
	 * Must run from onCreateView before any add*Module call, because each builder inserts into
	 * contentLayout.
	 */
	private void bindViews(View view) {
		topLeftButton = (RadioButton) view.findViewById(
				R.id.syfg_top_left_image);

		scanButton = (RadioButton) view.findViewById(
				R.id.radioButton_scanQrcode);
		searchEdit = (EditText) view.findViewById(R.id.editText_search);
		searchEdit.clearFocus();
		contentLayout = (LinearLayout) view.findViewById(
				R.id.linearlayout_mainPage);

		topLeftButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		topLeftButton.setOnClickListener(this);
		searchEdit.setOnClickListener(this);

	}

	/**
	 * The grid is given an explicit height from getGridHeight so all goods rows show inside the
	 * page layout.
	 */
	private void addGoodsModule(GoodsGroup goodsGroup, int position) {
		LogUtil.logDebug("setGoods pos=" + position);
		View contentView = inflater
				.inflate(R.layout.sy_goos_layout, null);
		TextView goodsTitle = (TextView) contentView
				.findViewById(R.id.textView_goodsTitle);
		goodsTitle.setText(goodsGroup.getTitle());
		MyGridView gridView = (MyGridView) contentView
				.findViewById(R.id.goods_gridView);
		gridView.setAdapter(new GridGoodsAdapter(getActivity(),
				goodsGroup.getGoods()));
		contentLayout.addView(contentView, position, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getGridHeight(gridView)));

	}

	private void addHome1Module(HomeBlock1 block, int position,
			int singleLayoutWidth, int totalWidth) {
		LogUtil.logDebug("setHome1 pos=" + position);
		Home1View home1v = new Home1View(getActivity(), this, block);
		// Width is the screen width and height wraps the view. The view receives this fragment so
		// its clicks reach onHomeItemClick.
		contentLayout.addView(home1v, position, new LinearLayout.LayoutParams(screenWidth,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void addHome2Module(HomeBlock2 block, int position,
			int singleLayoutWidth, int totalWidth) {
		LogUtil.logDebug("setHome2 pos=" + position);
		Home2View home2v = new Home2View(getActivity(), this, block);
		contentLayout.addView(home2v, position, new ViewGroup.LayoutParams(
				screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void addHome3Module(HomeBlock3 block, int position) {
		LogUtil.logDebug("setHome3  pos=" + position);
		Home3View home3v = new Home3View(getActivity(), this, block);
		// Added without layout params, so contentLayout's default params apply.
		contentLayout.addView(home3v, position);
	}

	private void addHome4Module(HomeBlock4 block, int position,
			int singleLayoutWidth, int totalWidth) {
		LogUtil.logDebug("setHome4 pos=" + position);
		Home4View home4v = new Home4View(getActivity(), this, block);
		contentLayout.addView(home4v, position, new ViewGroup.LayoutParams(
				screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void addHome6Module(HomeBlock6 block, int position,
			int singleLayoutWidth, int totalWidth) {
		LogUtil.logDebug("setHome6 pos=" + position);
		Home6View home6v = new Home6View(getActivity(), this, block);
		contentLayout.addView(home6v, position, new ViewGroup.LayoutParams(
				screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void addHome5Module(NavigationList home5, int position,
			int singleLayoutWidth, int totalWidth) {
		LogUtil.logDebug("setHome5  pos=" + position);
		// Cleared before refilling so that onItemClick indexes only this module's items, in the
		// same order as the adapter sees them.
		navigationList.clear();
		ArrayList<NavigationItem> navigations = home5.getItems();
		for (int i = 0; i < navigations.size(); i++) {
			LogUtil.logDebug("navigationName="
					+ navigations.get(i).getTitle() + ",position=" + i);
			navigationList.add(i, navigations.get(i));
		}
		View contentView = inflater.inflate(R.layout.mainpage_navigations_layout,
				null);
		MyGridView navigationGridView = (MyGridView) contentView
				.findViewById(R.id.gridView_navigations);
		navigationGridView.setAdapter(new NavigationAdapter(getActivity(),
				navigations));
		navigationGridView.setOnItemClickListener(this);
		LogUtil.logDebug("setHome5  navigations.size=" + navigations.size());
		contentLayout.addView(contentView, position, new ViewGroup.LayoutParams(screenWidth,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The banner is always inserted at index 0 of contentLayout; position is only logged.
	 */
	private void addAdvPager(AdvList advs, int position) {
		LogUtil.logDebug("setpagerView  pos=" + position);
		View contentView = inflater
				.inflate(R.layout.sy_adv_list_layout, null);
		AutoScrollViewPager bannerViewPager = (AutoScrollViewPager) contentView
				.findViewById(R.id.adv_list_viewpager1);
		BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(
				getActivity(), advs);
		bannerViewPager.setAdapter(bannerAdapter);
		// Slides advance every 5000 ms. With cycle set, the pager wraps from the last slide back
		// to the first.
		bannerViewPager.setInterval(5000);
		bannerViewPager.setCycle(true);
		// The field points to the indicator group of the most recently built banner, and it is
		// emptied before new dots are added.
		indicatorLayout = (LinearLayout) contentView.findViewById(R.id.viewGroup);
		indicatorLayout.removeAllViews();
		// A single slide gets no dots and leaves indicatorViews unset.
		if (advs.getAdvList().size() > 1) {
			createIndicators(advs.getAdvList().size());
		}
		// Page changes call onPageSelected, which moves the focused dot.
		bannerViewPager.setOnPageChangeListener(this);
		bannerViewPager.startAutoScroll();
		contentLayout.addView(contentView, 0);
	}

	private void showServiceDialog(ContactInfo contactInfo) {
		// The contact name carries the day's spending threshold. A name that is not an integer
		// string leaves the threshold as it was, and the dialog is still shown.
		try {
			Tapplication.spendingThreshold = Integer.parseInt(contactInfo.getName());
		} catch (NumberFormatException e) {
			// Kept as it was.
		}
		serviceDialog = new ConfirmDialog(getActivity(), R.style.shadowDialog,
				contactInfo, new DialogActionListener() {

					@Override
					public void onConfirm(String url) {
						// Opens the url handed back by the dialog in ServiceWebActivity and then
						// closes the dialog.
						Intent intent = new Intent(getActivity(),
								ServiceWebActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
						serviceDialog.dismiss();

					}

					@Override
					public void onCancel(String url) {
						serviceDialog.dismiss();

					}
				});
		serviceDialog.setCanceledOnTouchOutside(false);
		serviceDialog.show();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Window dialogWindow = serviceDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		// Sets the dialog window's height to the full display height in pixels. The attributes are
		// applied after show(), once the window is shown.
		lp.height = display.getHeight();
		dialogWindow.setAttributes(lp);
		serviceDialog.onWindowAttributesChanged(lp);
	}

	private void addModules(ArrayList<Object> modules) {
		LogUtil.logDebug("首页 setData= " + modules.size());
		// Each model's list index is used as its insertion index in contentLayout, so views keep
		// the list order. An AdvList is the exception and always goes to the top.
		for (int i = 0; i < modules.size(); i++) {
			if (modules.get(i) instanceof HomeBlock1) {
				addHome1Module((HomeBlock1) modules.get(i), i, 260, 640);
			} else if (modules.get(i) instanceof HomeBlock2) {
				addHome2Module((HomeBlock2) modules.get(i), i, 260, 640);
			} else if (modules.get(i) instanceof HomeBlock3) {
				addHome3Module((HomeBlock3) modules.get(i), i);
			} else if (modules.get(i) instanceof HomeBlock4) {
				addHome4Module((HomeBlock4) modules.get(i), i, 260, 640);
			} else if (modules.get(i) instanceof NavigationList) {
				LogUtil.logDebug("instanceof NavigationModule");
				addHome5Module((NavigationList) modules.get(i), i, 320, 640);
			} else if (modules.get(i) instanceof HomeBlock6) {
				addHome6Module((HomeBlock6) modules.get(i), i, 320, 640);
			} else if (modules.get(i) instanceof GoodsGroup) {
				addGoodsModule((GoodsGroup) modules.get(i), i);
			} else if (modules.get(i) instanceof AdvList) {
				addAdvPager((AdvList) modules.get(i), i);
			}
		}
	}

	/**
	 * Copies every map entry into the intent as a string extra before starting the target
	 * activity.
	 */
	private void openTarget(HashMap<String, String> map, Class<?> clz) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), clz);
		for (String key : map.keySet()) {
			intent.putExtra(key, map.get(key));
		}
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Expects position to be a valid index into indicatorViews; every other dot is reset to
	 * unfocused.
	 */
	private void selectIndicator(int position) {
		for (int i = 0; i < indicatorViews.length; i++) {
			if (i == position) {

				indicatorViews[i]
						.setBackgroundResource(R.drawable.page_indictor_focused_rosered);
			} else {
				indicatorViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectIndicator(position);
	}

	/**
	 * Maps a route type to a target screen and an extra name. "type" is sent as "gc_id" and
	 * "goods" as "goods_id". The other listed types are used as the extra name unchanged. An empty
	 * or unlisted type opens nothing.
	 */
	@Override
	public void onHomeItemClick(String dataType, String dataString) {
		HashMap<String, String> extra = new HashMap<String, String>();
		Class<?> clz = null;
		// Type names are compared exactly and are case sensitive.
		if (dataType.equals("url")) {
			clz = WebActivity.class;
		} else if (dataType.equals("keyword")) {
			clz = SingleShopActivity.class;
		} else if (dataType.equals("special")) {
			LogUtil.logDebug("专题");
			clz = SpecialActivity.class;
		} else if (dataType.equals("store")) {
			clz = SingleShopActivity.class;
		} else if (dataType.equals("type")) {
			dataType = "gc_id";
			clz = SingleShopActivity.class;
		} else if (dataType.equals("")) {
			return;
		} else if (dataType.equals("goods")) {
			dataType = "goods_id";
			clz = GoodInfoActivity.class;
		} else {
			return;
		}

		// For example, a type of "goods" with data "42" opens GoodInfoActivity with the extra
		// goods_id=42, and a type of "url" passes the extra "url" to WebActivity.
		extra.put(dataType, dataString);
		openTarget(extra, clz);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.radioButton_scanQrcode:
			// If the camera permission check returns false, nothing opens.
			if (MainPageActivity.permissionHelper
					.checkPermission(Manifest.permission.CAMERA)) {
				intent = new Intent(getActivity(), CaptureActivity.class);
				// The request is started from the activity with request code 0, so the scan result
				// reaches the activity's onActivityResult, not this fragment's.
				getActivity().startActivityForResult(intent, 0);
				
			}
			break;
		case R.id.syfg_top_left_image:
			intent = new Intent(getActivity(), GoodSortActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.editText_search:
			intent = new Intent(getActivity(), GoodSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item's data field selects the action. A value that matches none of the branches does
		// nothing.
		String url = navigationList.get(position).getData();
		Intent intent;
		if ("0".equals(url)) {
			intent = new Intent(getActivity(), SingleShopActivity.class);
			// A gc_id of "0" together with a display name asks the shop list for all goods.
			intent.putExtra("gc_id", "0");
			intent.putExtra("gcName", "全部商品");
			getActivity().startActivity(intent);
		} else if ("type".equals(url)) {
			intent = new Intent(getActivity(), CatalogActivity.class);
			getActivity().startActivity(intent);
		} else if ("store".equals(url)) {
			// "store" and "service" both switch to tab 2. The stationTabChosen flag is what tells them
			// apart.
			MainPageActivity.stationTabChosen = false;
			MainPageActivity.tabHost.setCurrentTab(2);
		} else if ("service".equals(url)) {
			MainPageActivity.stationTabChosen = true;
			MainPageActivity.tabHost.setCurrentTab(2);
		} else if ("ecard".equals(url)) {
			intent = new Intent(getActivity(), SingleShopActivity.class);
			// The activity ids "-1" here and "-2" in the next branch are passed as strings along
			// with the title shown by the list.
			intent.putExtra("activity_id", "-1");
			intent.putExtra("activityName", "E卡购");
			getActivity().startActivity(intent);
		} else if ("bargain".equals(url)) {
			intent = new Intent(getActivity(), SingleShopActivity.class);
			intent.putExtra("activity_id", "-2");
			intent.putExtra("activityName", "聚划算");

			getActivity().startActivity(intent);
		} else if ("add_value".equals(url)) {
			intent = new Intent(getActivity(), SingleShopActivity.class);
			intent.putExtra("coupons", "增值服务");
			getActivity().startActivity(intent);
		} else if ("member".equals(url)) {
			// Tab 4 of the host's tab bar is shown without starting an activity.
			MainPageActivity.tabHost.setCurrentTab(4);
		}

	}

	private void parseHomeData(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONArray moduleArray = json
					.optJSONArray("datas");
			// A response without a "datas" array builds nothing, saves nothing to the cache and
			// shows no dialog.
			if (null != moduleArray) {
				int moduleCount = moduleArray.length();
				for (int i = 0; i < moduleCount; i++) {
					JSONObject module = moduleArray.getJSONObject(i);
					// The module's name is read from its JSON text and then used as the key to
					// fetch its payload. Names that match no branch are skipped without adding
					// anything.
					String moduleName = dataParser.extractQuoted(module
							.toString());
					if ("adv_list".equals(moduleName)) {
						modules.add(dataParser
								.parseHomeSlides(module.get(moduleName).toString()));
					} else if ("home1".equals(moduleName)) {
						modules.add(dataParser
								.parseHomeBanner(module.get(moduleName).toString()));
					} else if ("home2".equals(moduleName)) {
						modules.add(dataParser
								.parseHomeSquare(module.get(moduleName).toString()));
					} else if ("home3".equals(moduleName)) {
						modules.add(dataParser
								.parseHomeCarousel(module.get(moduleName).toString()));
					} else if ("home4".equals(moduleName)) {
						modules.add(dataParser
								.parseHomeRectangles(module.get(moduleName).toString()));
					} else if ("home5".equals(moduleName)) {
						LogUtil.logDebug("加载ahome5");
						modules.add(dataParser
								.parseNavigations(module.get(moduleName).toString()));
					} else if ("home6".equals(moduleName)) {
						modules.add(dataParser
								.parseHomeRectangles4(module.get(moduleName).toString()));
					} else if ("goods".equals(moduleName)) {
						modules.add(dataParser
								.parseHomeGoodsBlock(module.get(moduleName).toString()));
					}
				}
				// The contact info is parsed from the whole response, not from a module entry.
				dialogEntity = dataParser.parseMsgBox(response);

				dataCache.saveObject("amezsydata", modules);
				// A null contact is saved too, which overwrites any earlier cached one, so the
				// next start shows no dialog.
				dataCache.saveObject("dialogEntity", dialogEntity);

				// 读取数据并添加到contentLayout中
				addModules(modules);
				if (null != dialogEntity)
					showServiceDialog(dialogEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If parsing fails part way, the modules already appended stay in the list, but
			// nothing is cached or added to the screen.
			LogUtil.logError("错误信息,解析异常" + e.getMessage());
		}

	}

	@Override
	public void onResponse(String response) {
		loadingDialog.dismiss();
		// A response whose code check fails only shows a timeout toast and leaves the page empty.
		if (JsonUtil.isCodeOk(response)) {
			parseHomeData(response);
		} else {
			ToastUtil.show2(getActivity(), getActivity().getResources().getString(
					R.string.timeOut));
		}
	}

}
