/*
 * Sets up app-wide services at startup: registers the WeChat API, starts Fresco image loading,
 * applies the saved push-notification choice and creates two working folders on external storage.
 * Its static fields hold objects shared across the app.
 */
package com.rennofen.mall;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.rennofen.mall.util.PrefsUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;

public class Tapplication extends Application{

	
	public static IWXAPI wxApi;
	public static int spendingThreshold;
	public static PushAgent pushAgent;
	public static ArrayList<Activity> activityStack = new ArrayList<Activity>();
	public static ArrayList<FragmentActivity> fragmentActivityStack = new ArrayList<FragmentActivity>();
		
	public static String appChannel;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The same id string is passed to createWXAPI and to registerApp.
		wxApi = WXAPIFactory
				.createWXAPI(
						getApplicationContext(),
						"WECHAT_APP_ID_PLACEHOLDER", false);
		wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
		
		Fresco.initialize(getApplicationContext());
		
		//消息推送配置
		pushAgent = PushAgent.getInstance(getApplicationContext());
		String pushStatus = PrefsUtil.getPref(getApplicationContext(), "pushNotification");
		// Push stays on unless the saved pushNotification preference is exactly "no"; a missing
		// preference also enables it.
		if(pushStatus !=null){
			if(pushStatus.equals("no"))
				pushAgent.disable();
			else
				pushAgent.enable();
		}else{
			pushAgent.enable();
		}
		
		
		File amezDic = new File(Environment.getExternalStorageDirectory() + File.separator + "shop");
		// Each folder, with any missing parents, is created only when the path is not already an
		// existing directory.
		if(!(amezDic.exists() && amezDic.isDirectory())){
			amezDic.mkdirs();
		}
		File picDic = new File(Environment.getExternalStorageDirectory() + File.separator + "shopPic");
		if(!(picDic.exists() && picDic.isDirectory())){
			picDic.mkdirs();
		}
		
	}
}
