/*
 * Builds a scrollable special-topic page from a server description fetched by the special id in
 * the launching intent. onCreate issues the GET, and onResponse passes accepted JSON to parseJson.
 * parseJson turns each entry of datas.list into a model object through ResponseParser and gives
 * the collected list to renderModules. renderModules clears the content column and, by each
 * module's runtime type, builds one view per module at that module's index. onHomeItemClick maps a
 * link type and value to the screen to open.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.rennofen.mall.adapter.BannerPagerAdapter;
import com.rennofen.mall.adapter.GridGoodsAdapter;
import com.rennofen.mall.adapter.NavigationAdapter;
import com.rennofen.mall.callback.HttpCallback;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.AdvList;
import com.rennofen.mall.model.GoodsGroup;
import com.rennofen.mall.model.HomeBlock1;
import com.rennofen.mall.model.HomeBlock2;
import com.rennofen.mall.model.HomeBlock3;
import com.rennofen.mall.model.HomeBlock4;
import com.rennofen.mall.model.HomeBlock6;
import com.rennofen.mall.model.NavigationItem;
import com.rennofen.mall.model.NavigationList;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.Home1View;
import com.rennofen.mall.view.Home2View;
import com.rennofen.mall.view.Home3View;
import com.rennofen.mall.view.Home4View;
import com.rennofen.mall.view.Home6View;
import com.rennofen.mall.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, HttpCallback, HttpCallback2{

	private ImageView backImage;
	private TextView titleText;
	private LinearLayout contentLayout, indicatorLayout;
	private LayoutInflater inflater;
	private LoadingDialog loadingDialog;
	/**
	 * Dots under the banner, one per ad; built by createIndicators and recoloured by
	 * selectIndicator on each page change.
	 */
	private ImageView[] indicatorImages;
	
	private String specialId, specialTitle, requestUrl;
	/**
	 * Screen size in pixels, read once in onCreate; the width sizes every module and the banner
	 * height.
	 */
	private int screenWidth, screenHeight;
	
	private ArrayList<NavigationItem> navigationItems = new ArrayList<NavigationItem>();
	/**
	 * Parsed modules in server order, holding several unrelated model types, which is why
	 * renderModules dispatches with instanceof.
	 */
	private ArrayList<Object> modules = new ArrayList<Object>();
	private ResponseParser moduleParser;
	
	private void initViews(){
		backImage = (ImageView)findViewById(R.id.special_top_left_image);
		titleText = (TextView)findViewById(R.id.special_top_text);
		contentLayout = (LinearLayout)findViewById(R.id.special_scroll_linearlayout);
		backImage.setOnClickListener(this);
	}
	/**
	 * Adds indicatorSize dots to indicatorLayout, the first shown as focused to match the pager's
	 * first page; indicatorLayout must already point at the current banner's dot row.
	 */
	private void createIndicators(int indicatorSize){
		indicatorImages = new ImageView[indicatorSize];
		for (int i = 0; i < indicatorImages.length; ++i){
			ImageView indicatorImage = new ImageView(this);
			indicatorImage.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			indicatorImages[i] = indicatorImage;
			
			if (i == 0)
				indicatorImages[i].setBackgroundResource(R.drawable.page_indictor_focused_rosered);
			else
				indicatorImages[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			
			// These wrap-content params with 5 px side margins are the ones addView applies to
			// each dot.
			LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
	        vl.leftMargin = 5;  
	        vl.rightMargin = 5;  
			indicatorLayout.addView(indicatorImage,vl);
		}
	}
	
	/**
	 * Inflates a titled goods grid for one GoodsGroup and inserts it into the column at the
	 * module's index.
	 */
	private void addGoodsSection(GoodsGroup goodsGroup, int position){
		LogUtil.logDebug("setGoods pos=" + position);
		View goodsLayout = inflater.inflate(R.layout.sy_goos_layout, null);
		TextView goodsTitle = (TextView)goodsLayout.findViewById(R.id.textView_goodsTitle);
		LogUtil.logDebug("setGoods title=" + goodsGroup.getTitle());
		goodsTitle.setText(goodsGroup.getTitle());
		MyGridView goodsGrid = (MyGridView)goodsLayout.findViewById(R.id.goods_gridView);
		GridGoodsAdapter goodsAdapter = new GridGoodsAdapter(SpecialActivity.this, goodsGroup.getGoods());
		
		goodsGrid.setAdapter(goodsAdapter);
		contentLayout.addView(goodsLayout, position);
	}
	
	/**
	 * The Home1, 2, 3, 4 and 6 builders all follow this pattern: construct the view from its block
	 * with this activity passed in, then insert it at full screen width and wrap-content height at
	 * the given index.
	 */
	private void addHome1Module(HomeBlock1 homeModule1, int position, int widthHeightRatio){
		LogUtil.logDebug("setHome1 pos=" + position);
		Home1View h1View = new Home1View(this, this, homeModule1);
		int height = screenWidth * screenHeight / widthHeightRatio;
		contentLayout.addView(h1View, position, new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	private void addHome2Module(HomeBlock2 homeModule2, int position, int widthHeightRatio){
		LogUtil.logDebug("setHome2 pos=" + position);
		Home2View h2View = new Home2View(this, this, homeModule2);
		int height = screenWidth * screenHeight / widthHeightRatio;
		contentLayout.addView(h2View, position, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	private void addHome3Module(HomeBlock3 homeModule3, int position){
		LogUtil.logDebug("setHome3  pos=" + position);
		Home3View h3View = new Home3View(this, this, homeModule3);
		contentLayout.addView(h3View, position, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	private void addHome4Module(HomeBlock4 homeModule4, int position, int widthHeightRatio){
		LogUtil.logDebug("setHome4 pos=" + position);
		Home4View h4View = new Home4View(this, this, homeModule4);
		int height = screenWidth * screenHeight / widthHeightRatio;
		contentLayout.addView(h4View, position, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	private void addHome6Module(HomeBlock6 homeModule6, int position, int widthHeightRatio){
		LogUtil.logDebug("setHome6 pos=" + position);
		Home6View h6View = new Home6View(this, this, homeModule6);
		int height = screenWidth * screenHeight / widthHeightRatio;
		contentLayout.addView(h6View, position, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Shows navigation entries in a grid whose item clicks go to onItemClick; navigationItems is
	 * replaced with this list's items, so after several navigation modules it holds only the last
	 * one's.
	 */
	private void addHome5Module(NavigationList navigationList, int position){
		LogUtil.logDebug("setHome5  pos=" + position);
		//拿到导航的列表
		navigationItems.clear();
		ArrayList<NavigationItem> navigationItems2 = navigationList.getItems();
		navigationItems.addAll(navigationItems2);
		View navigationLayout = inflater.inflate(R.layout.mainpage_navigations_layout, null);
		MyGridView navigationGrid = (MyGridView)navigationLayout.findViewById(R.id.gridView_navigations);
		NavigationAdapter navigationAdapter = new NavigationAdapter(SpecialActivity.this, navigationItems2);
		navigationGrid.setAdapter(navigationAdapter);
		navigationGrid.setOnItemClickListener(this);
        LogUtil.logDebug("setHome5  navigations.size=" + navigationItems2.size());
		contentLayout.addView(navigationLayout, position, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Builds the auto-cycling banner, which moves to a new page every 5000 ms, together with its
	 * dot row.
	 */
	private void addAdvPager(AdvList advList, int position){
        LogUtil.logDebug("setpagerView  pos=" + position);
        View advListLayout = inflater.inflate(R.layout.sy_adv_list_layout, null);
        AutoScrollViewPager pagerView = (AutoScrollViewPager)advListLayout.findViewById(R.id.adv_list_viewpager1);
		BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(SpecialActivity.this, advList);
		pagerView.setAdapter(bannerAdapter);
		pagerView.setInterval(5000);
		pagerView.setCycle(true);
		
		indicatorLayout  = (LinearLayout)advListLayout.findViewById(R.id.viewGroup);
		// indicatorLayout is switched to this banner's dot row and emptied; dots are created only
		// for two or more ads, so with one ad the row stays empty.
		indicatorLayout.removeAllViews();
		if (advList.getAdvList().size() > 1)
			createIndicators(advList.getAdvList().size());
		pagerView.setOnPageChangeListener(this);
		pagerView.startAutoScroll();//开起自动轮播
		// The banner always goes to index 0, whatever its module index, and keeps a 640:260
		// width-to-height ratio, e.g. a 1080 px wide screen gives 1080 * 260 / 640 = 438 px.
		contentLayout.addView(advListLayout,0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, screenWidth * 260 / 640));
	}
	
	/**
	 * Rebuilds the whole column from moduleLs, so calling it again replaces the earlier views. It
	 * also sends a specialClick analytics event with the special's id and title, and shows the
	 * title.
	 */
	private void renderModules(ArrayList<Object> moduleLs){
		contentLayout.removeAllViews();
		HashMap<String, String> valueMap = new HashMap<>();
		valueMap.put("special_id", specialId);
		valueMap.put("specail_name", specialTitle);
		MobclickAgent.onEvent(this,"specialClick", valueMap);
		titleText.setText(specialTitle);
		int i;
		LogUtil.logDebug("首页 setData= " + moduleLs.size());
		// Each module is inserted at its own list index, which equals the current child count as
		// long as every earlier module added a view.
		for(i = 0; i < moduleLs.size(); i++){
			//首先判断每一个模块
			if(moduleLs.get(i) instanceof HomeBlock1){
				
				addHome1Module((HomeBlock1)moduleLs.get(i), i, 260);
			}
			else if(moduleLs.get(i) instanceof HomeBlock2){
				
				addHome2Module((HomeBlock2)moduleLs.get(i), i, 260);
			}else if(moduleLs.get(i) instanceof HomeBlock3){
				addHome3Module((HomeBlock3)moduleLs.get(i), i);
				
			}else if(moduleLs.get(i) instanceof HomeBlock4){
				addHome4Module((HomeBlock4)moduleLs.get(i), i, 260);
				
			}else if(moduleLs.get(i) instanceof NavigationList){
				LogUtil.logDebug("instanceof NavigationModule");
				addHome5Module((NavigationList)moduleLs.get(i), i);
				
			}else if(moduleLs.get(i) instanceof HomeBlock6){
				
				addHome6Module((HomeBlock6)moduleLs.get(i), i, 320);
			}
			else if(moduleLs.get(i) instanceof GoodsGroup){
				
				addGoodsSection((GoodsGroup)moduleLs.get(i), i);
			} else if(moduleLs.get(i) instanceof AdvList){
				
				addAdvPager((AdvList)moduleLs.get(i), i);
			}
		}
	}
	
	/**
	 * Copies every map entry into the intent as a String extra before starting the given activity;
	 * onHomeItemClick passes a single entry.
	 */
	private void startActivityWithExtras(HashMap<String, String> extras, Class activityClass){
		Intent it = new Intent();
		it.setClass(SpecialActivity.this, activityClass);
		for(String key : extras.keySet()){
    		String value = extras.get(key);
    		it.putExtra(key, value);
    	}
		startActivity(it);
	}
	
	/**
	 * Focuses only the dot at position and resets all the others.
	 */
	private void selectIndicator(int position){
		for(int i = 0; i < indicatorImages.length; i++){
			if (i == position)
                indicatorImages[i].setBackgroundResource(R.drawable.page_indictor_focused_rosered);
            else
            	indicatorImages[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
		}
	}
	
	private void loadData(String url){
		loadingDialog.show();
		// The activity passes itself as HttpCallback2, so the reply arrives in onResponse, which
		// closes this dialog.
		HttpUtil.httpGet(url, this);
	}
	
	/**
	 * Reads datas.title into specialTitle and walks datas.list. The key that extractQuoted returns
	 * for each entry's JSON text picks the ResponseParser method that turns that key's value into
	 * a module.
	 */
	private void parseJson(String response){
		LogUtil.logDebug("parseJson  json=" + response);
		try {

			JSONObject datasO = new JSONObject(response)
					.getJSONObject("datas");
			specialTitle = datasO.getString("title");
			JSONArray blocksA = datasO.getJSONArray("list");
			if (blocksA != null) {
				for (int i = 0; i < blocksA.length(); i++) {
					JSONObject jsObject = blocksA.getJSONObject(i);
					String key = moduleParser.extractQuoted(jsObject.toString());
					LogUtil.logDebug("key的值是："+key);
					// Keys outside this set are skipped without adding a module.
					if ("adv_list".equals(key)) {
						LogUtil.logDebug("加载advlist");
						modules.add(moduleParser.parseHomeSlides(jsObject.getString(key).toString()));
					}else if ("home1".equals(key)) {
						LogUtil.logDebug("加载home1");
						modules.add(moduleParser.parseHomeBanner(jsObject.getString(key).toString()));
					}else if ("home2".equals(key)) {
						LogUtil.logDebug("加载home2");
						modules.add(moduleParser.parseHomeSquare(jsObject.getString(key).toString()));
					}else if ("home3".equals(key)) {
						LogUtil.logDebug("加载home3");
						modules.add(moduleParser.parseHomeCarousel(jsObject.getString(key).toString()));
					}else if ("home4".equals(key)) {
						LogUtil.logDebug("加载home4");
						modules.add(moduleParser.parseHomeRectangles(jsObject.getString(key).toString()));
					}else if ("home5".equals(key)) {
						LogUtil.logDebug("加载ahome5");
						modules.add(moduleParser.parseNavigations(jsObject.getString(key).toString()));
			        }else if ("home6".equals(key)) {
						LogUtil.logDebug("加载home6");
			        	modules.add(moduleParser.parseHomeRectangles4(jsObject.getString(key).toString()));
						
					}else if ("goods".equals(key)) {
						LogUtil.logDebug("加载goods");
			        	modules.add(moduleParser.parseHomeGoodsBlock(jsObject.getString(key).toString()));
						
					}
				}

				// Rendering starts only after the whole list is parsed; any exception, including a
				// missing title or list, is caught below and nothing is rendered.
				renderModules(modules);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 数据加载的时候
	@Override
	public void onResponse(String response) {
		// The dialog is closed first so it does not stay up after a rejected response, which only
		// shows the timeout toast.
		loadingDialog.dismiss();
		if(JsonUtil.isCodeOk(response))
			parseJson(response);
		else
			ToastUtil.show2(SpecialActivity.this, getResources().getString(R.string.timeOut));
	}

	/**
	 * Maps a link type to the screen to open and the extra name that screen reads, with value as
	 * the extra's value. Example: ("type", "12") opens SingleShopActivity with gc_id "12", read
	 * there as a category filter, while "keyword" and "store" keep their own names. ("special",
	 * id) opens another SpecialActivity for that id. Empty and unknown types open nothing.
	 */
	@Override
	public void onHomeItemClick(String link, String value) {
		//首先判断类型
		HashMap<String, String> pairs = new HashMap<String, String>();
		Class activityClass = null;
		if(link.equals("url")){
            activityClass = WebActivity.class;   
		}else if(link.equals("keyword")){
			activityClass = SingleShopActivity.class;
		}else if(link.equals("special")){
			LogUtil.logDebug("专题");
			activityClass = SpecialActivity.class;
		}else if(link.equals("store")){
			activityClass = SingleShopActivity.class;
		}else if(link.equals("type")){
			activityClass = SingleShopActivity.class;
			link = "gc_id";
		}else if(link.equals("")){
			return;
		}else if(link.equals("goods")){
			activityClass = GoodInfoActivity.class;
			link = "goods_id";
		}else{
			return;
		}
		pairs.put(link, value);
		startActivityWithExtras(pairs, activityClass);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.special_top_left_image:
            finish();
			break;
		}
	}
	
	/**
	 * Inflater, parser, dialog and screen size are set up before initViews and the first request,
	 * because rendering uses them; without a special extra no request is made and the page stays
	 * empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		inflater = getLayoutInflater();
		moduleParser = new ResponseParser();
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = this.getWindowManager(); 
		screenWidth = wm.getDefaultDisplay().getWidth(); 
		screenHeight = wm.getDefaultDisplay().getHeight();
		initViews();
		
		Intent it = getIntent();
		if(it != null && it.getStringExtra("special") != null){
			specialId = it.getStringExtra("special");
			requestUrl = "https://www.shop.example/api/index.php?act=index&op=special&special_id=" + specialId;
			LogUtil.logDebug("onCreate  Url=" + requestUrl);
			loadData(requestUrl);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Keeps the dot row in step with the banner page.
	 */
	@Override
	public void onPageSelected(int position) {
		selectIndicator(position);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session and page timing are paired with onResume and keyed by this class's
		// canonical name.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getCanonicalName());
	}
}
