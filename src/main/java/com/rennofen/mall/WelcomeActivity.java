/*
 * Runs the start screen: it shows a sequence of ad pages, checks for a newer app version,
 * refreshes the logged-in member's data and then moves on to MainPageActivity. Ads come from the
 * "startPage" cache when present, otherwise from a request whose reply is parsed on a background
 * thread. Requests run one after another: ads, then version, then member info, then addresses.
 * Each sets the static requestType before sending, so the shared onResponse knows what it
 * received. Background work and delayed steps post numbered messages to WelcomeHandler, which runs
 * them on the main thread: 5 loads member data, 6 starts the update download, 7 leaves the screen
 * and 8 builds the pager.
 */
package com.rennofen.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.rennofen.mall.adapter.WelcomePagerAdapter;
import com.rennofen.mall.model.AdvItem;
import com.rennofen.mall.model.AdvList;
import com.rennofen.mall.model.Address;
import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.AppState;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.NetworkUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.util.VersionUtil;
import com.rennofen.mall.service.DownloadLatestApkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener,HttpCallback2{

	//handler
	public static WelcomeHandler messageHandler;
    //controls
    private AutoScrollViewPager adPager;
	/**
	 * One dot per ad page, created by initIndicators when the pager is built.
	 */
	private ImageView[] indicators;	
    private TextView skipText;
    private LinearLayout indicatorGroup;
    //request params
	public static int requestType = 0;
	private Map<String, String> requestParams;
		
	private AdParseThread adThread;
    
    private WelcomePagerAdapter pagerAdapter;
    private DataCache dataCache;
    /**
     * Ads shown by the pager; taken from the cache, or filled by parseAdList and then cached under
     * "startPage".
     */
    private AdvList adList;
    
    private ResponseParser jsonParser;
    private String token;
    private VersionUtil versionUtil;
    /**
     * Versions are compared as dotted strings; apkUrl is the download address taken from the
     * version reply.
     */
    private String localVersion,latestVersion,apkUrl;
    

    private void initViews(){
    	adPager = (AutoScrollViewPager) findViewById(R.id.startViewPager);
    	skipText = (TextView) findViewById(R.id.textView_skip);
    	indicatorGroup = (LinearLayout) findViewById(R.id.viewGroup);
    	adPager.setOnPageChangeListener(this);
    	// Hidden at start; a click on it sends message 7 and leaves the screen.
    	skipText.setVisibility(View.GONE);
    	skipText.setOnClickListener(this);
    }

	/**
	 * Creates count dots, marks the first as focused and appends them to indicatorGroup. The 10 by
	 * 10 size set on each dot is replaced by the wrap-content parameters given to addView, which
	 * add 5 px margins on both sides.
	 */
	private void initIndicators(int count) {
		indicators = new ImageView[count];
		for (int i = 0; i < indicators.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			indicators[i] = imageView;
			if (i == 0) {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 5;
			params.rightMargin = 5;
			indicatorGroup.addView(imageView, params);
		}
	}
	
	/**
	 * Runs only with a non-empty stored key; the reply is cached under "amezaddress".
	 */
	private void loadAddressList(){
		token = PrefsUtil.getPref(this, "key");
		if (token != null && !"".equals(token)) {
			requestType = 2;
			requestParams = new HashMap<String, String>();
			requestParams.put("key", token);
			HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_address&op=address_list", requestParams, this);
		}
	}
	
	/**
	 * Marks the dot at position as focused and all others unfocused; a position past the end
	 * leaves all of them unfocused.
	 */
	private void selectIndicator(int position) {
		for (int i = 0; i < indicators.length; i++) {
			if (i == position) {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
	/**
	 * The reply is read by parseVersion.
	 */
	private void requestVersion(String url){
		requestType = 3;
		HttpUtil.httpGet(url, this);
	}
	
	/**
	 * Skipped when no key is stored; a successful reply caches the member as "person" and chains
	 * the address request.
	 */
	private void loadMemberIndex() {
		token = PrefsUtil.getPref(this, "key");
		if (token != null && !"".equals(token)) {
			requestType = 1;
			requestParams = new HashMap<String, String>();
			requestParams.put("key", token);
			HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_index", requestParams, this);
		}
	}
	
	/**
	 * The reply is parsed off the main thread by AdParseThread.
	 */
	private void requestAd(String url){
		requestType = 4;
		HttpUtil.httpGet(url, this);
	}
	
	/*
	 * 注册emoji
	 */
	private void registerEmoji() {
		// Maps each text code to an image markup string in the shared AppState.emojiMap; put
		// overwrites, so a later run adds no duplicates.
		AppState.emojiMap.put(":smile:", "#[face/png/f_static_023.png]#");
		AppState.emojiMap.put(":sad:", "#[face/png/f_static_090.png]#");
		AppState.emojiMap.put(":biggrin:", "#[face/png/f_static_000.png]#");
		AppState.emojiMap.put(":cry:", "#[face/png/f_static_009.png]#");
		AppState.emojiMap.put(":huffy:", "#[face/png/f_static_024.png]#");
		AppState.emojiMap.put(":shocked:", "#[face/png/f_static_033.png]#");
		AppState.emojiMap.put(":tongue:", "#[face/png/f_static_001.png]#");
		AppState.emojiMap.put(":shy:", "#[face/png/f_static_020.png]#");
		AppState.emojiMap.put(":titter:", "#[face/png/f_static_003.png]#");
		AppState.emojiMap.put(":sweat:", "#[face/png/f_static_002.png]#");
		AppState.emojiMap.put(":mad:", "#[face/png/f_static_084.png]#");
		AppState.emojiMap.put(":lol:", "#[face/png/f_static_041.png]#");
		AppState.emojiMap.put(":loveliness:", "#[face/png/f_static_018.png]#");
		AppState.emojiMap.put(":funk:", "#[face/png/f_static_026.png]#");
		AppState.emojiMap.put(":curse:", "#[face/png/f_static_083.png]#");
		AppState.emojiMap.put(":dizzy:", "#[face/png/f_static_049.png]#");
		AppState.emojiMap.put(":shutup:", "#[face/png/f_static_106.png]#");
		AppState.emojiMap.put(":sleepy:", "#[face/png/f_static_035.png]#");
		AppState.emojiMap.put(":hug:", "#[face/png/f_static_045.png]#");
		AppState.emojiMap.put(":victory:", "#[face/png/f_static_055.png]#");
		AppState.emojiMap.put(":sun:", "#[face/png/f_static_075.png]#");
		AppState.emojiMap.put(":moon:", "#[face/png/f_static_068.png]#");
		AppState.emojiMap.put(":kiss:", "#[face/png/f_static_029.png]#");
		AppState.emojiMap.put(":handshake:", "#[face/png/f_static_054.png]#");
	}
	
	/**
	 * Runs on AdParseThread. Each ad needs "image", "data" and "type"; a missing key or a
	 * malformed reply throws, the exception is dropped, and neither adList nor the cache is
	 * updated.
	 */
	private void parseAdList(String response) {
		try {
			JSONObject ob = new JSONObject(response);
			if (ob != null) {
				JSONObject datas = ob.getJSONObject("datas");
				if (datas != null && !("").equals(datas)) {
					JSONArray advArray = datas.getJSONArray("adv_list");
					if (advArray != null) {
						ArrayList<AdvItem> advItems = new ArrayList<AdvItem>();
						AdvItem item;
						JSONObject oo;
						for (int i = 0; i < advArray.length(); i++) {
							oo = advArray.getJSONObject(i);
							item = new AdvItem();
							item.setImage(oo.getString("image"));
							item.setData(oo.getString("data"));
							item.setType(oo.getString("type"));
							advItems.add(item);
						}
						adList.setAdvList(advItems);
						dataCache.put("startPage", adList);
					}
				}
			}
		} catch (Exception e) {
		}
		// Sent whether parsing worked or not, so the handler builds the pager on the main thread
		// from whatever adList then holds.
		messageHandler.sendEmptyMessage(8);
	}
	
	/**
	 * Finishing here removes the start screen from the back stack.
	 */
	private void goToMain() {
		startActivity(new Intent(WelcomeActivity.this, MainPageActivity.class));
		finish();
	}
	
    /**
     * Carries the ad reply to a background thread so JSON parsing stays off the main thread.
     */
    private class AdParseThread extends Thread{

    	private String response;
    	
    	public AdParseThread(String response){
    		this.response = response;
    	}
    	
		@Override
		public void run() {
			super.run();
			parseAdList(response);
			
		}
    	
    }
    
	/**
	 * Compares the server version with the local one, then queues the update download and the
	 * member refresh.
	 */
	private void parseVersion(String response) {
		try {
			JSONObject ob = new JSONObject(response);
			if (ob != null) {
				JSONObject datas = ob.getJSONObject("datas");
				if (datas != null) {
					latestVersion = datas.getString("version");
					apkUrl = datas.getString("url");

					if (latestVersion != null
							&& !latestVersion.equals(localVersion)){
						// Dots are removed and the digits compared as whole numbers: server
						// "1.0.3" gives 103 and local "1.0.2" gives 102, so message 6 starts the
						// download. Equal strings never reach this parse.
						if (Integer.parseInt(latestVersion.replace(".","")) > Integer.parseInt(localVersion.replace(".", ""))){
							messageHandler.sendEmptyMessage(6);
						}
					}
					// The member refresh happens only when a key is stored and only if nothing
					// above threw, since an exception ends the whole method.
					String savedToken = PrefsUtil.getPref(this, "key");
					if (savedToken != null) {
						messageHandler.sendEmptyMessage(5);
					}

				}
			}
		} catch (Exception e) {
		}
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_welcome);
    	initViews();
    	dataCache = DataCache.getInstance(this);
    	jsonParser = new ResponseParser();
    	versionUtil = new VersionUtil();
    	// Created here on the main thread, so its messages run there even when posted from
    	// AdParseThread.
    	messageHandler = new WelcomeHandler();
    	localVersion = versionUtil.getLocalVersion(getApplicationContext());
    	adList = (AdvList) dataCache.get("startPage");
    	// A cached ad list is shown at once and only the version is requested; with no cache and
    	// no network the app goes straight to the main screen.
    	if(adList != null){
    		messageHandler.sendEmptyMessage(8);
    		requestVersion("https://www.shop.example/api/index.php?act=index&op=apk_version");
    	} else {
    		if(!NetworkUtil.isNetworkAvailable(getApplicationContext())){
    			goToMain();
    			// Returning here also skips registerEmoji on that path.
    			return;
    		}
    		adList = new AdvList();
    		requestAd("https://www.shop.example/api/index.php?act=index&op=showad");
    	}
    	registerEmoji();
    }
    

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Reaching the last page, index size - 1, queues message 7 two seconds later; with three
		// ads that is page 2.
		if(position >= adList.getAdvList().size() - 1){
			messageHandler.sendEmptyMessageDelayed(7, 2000);
		}
		selectIndicator(position);
	}

	@Override
	public void onResponse(String response) {
		if (JsonUtil.isCodeOk(response)) {
			if (!JsonUtil.isErrorResponse(response)) {
				switch (requestType) {
				case 1:
					PersonData memberFullInfo = jsonParser.parseMemberInfo(response);
					if (memberFullInfo != null) {
						dataCache.put("person", memberFullInfo);
						loadAddressList();
					}
					break;
				case 2:
					ArrayList<Address> addresses = jsonParser.parseAddressList(response);
					if (addresses != null) {
						dataCache.put("amezaddress", addresses);
					}
					break;
				case 3:
					parseVersion(response);
					break;
				case 4:
					if(adThread == null){
						adThread = new AdParseThread(response);
					}
					adThread.start();
					requestVersion("https://www.shop.example/api/index.php?act=index&op=apk_version");
					break;
				default:
					break;
				}
				// Called after every successful non-error reply, whatever its type.
				HttpUtil.startPushService(this);
			} else {
				// A logged-out reply clears the stored key and the cached member and addresses;
				// other errors show the server's message.
				if (!JsonUtil.isLoggedIn(response)) {
					PrefsUtil.removePref(this, "key");
					dataCache.remove("person");
					dataCache.remove("amezaddress");
				} else {
					ToastUtil.show2(this, jsonParser.parseError(response));
				}
			}
		} else {
			ToastUtil.show2(this, getResources().getString(
					R.string.timeOut));
			// Only a failed ad request leaves the screen; other failures just show the toast.
			if (requestType == 4) {
				goToMain();
			}
		}
		
	}
	
	public class WelcomeHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 5:
				loadMemberIndex();
				break;
			case 6:
				Intent intent = new Intent(WelcomeActivity.this, DownloadLatestApkService.class);
            	intent.putExtra("url", apkUrl);
            	WelcomeActivity.this.startService(intent);
				break;
			case 7:
				adPager.stopAutoScroll();
				goToMain();
				finish();
				break;
			case 8:
				pagerAdapter = new WelcomePagerAdapter(WelcomeActivity.this, adList);
		    	adPager.setAdapter(pagerAdapter);
		    	// Pages change every 2000 ms and stop at the last one because cycling is off, so
		    	// onPageSelected sees the final page.
		    	adPager.startAutoScroll();
		    	adPager.setInterval(2000);
		    	adPager.setCycle(false);
		    	initIndicators(adList.getAdvList().size());
		    	// the pager selects no page at first: the first one counts as selected, so one ad or none also closes
		    	onPageSelected(0);
				break;
			case 9:
				adPager.stopAutoScroll();
				break;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.textView_skip:
			messageHandler.sendEmptyMessage(7);
			break;
		}
	}
}
