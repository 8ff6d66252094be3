/*
 * Opens the page whose address arrives in the intent's "url" extra in a BarWebView with
 * JavaScript, zoom and no cache. Every link the page follows is reloaded in the same view with an
 * app=true query flag. The back image closes the screen.
 */
package com.rennofen.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.rennofen.mall.view.BarWebView;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {
	
	private BarWebView webView;
	private String url;
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Intent  intent=   getIntent();
		// When the extra is missing, url stays null and that null is passed to loadUrl.
		if (intent.getStringExtra("url") !=null) {
			url=intent.getStringExtra("url");
		}
		
		initWebView();
	}
	
		
	
	
	private void initWebView(){
		
		webView=(BarWebView) findViewById(R.id.web_barWebView1);
		backButton=(ImageView) findViewById(R.id.webview_top_left_image);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
				
			}
		});
		
		webView.setBarHeight(8); //set webview'bar 's height
		webView.setClickable(true);
		webView.setUseWideViewPort(true);
		webView.setSupportZoom(true);
		webView.setBuiltInZoomControls(true);
		webView.setJavaScriptEnabled(true);//设置使用够执行JS脚本
		// Each load fetches from the network instead of reusing cached copies.
		webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(url);
		// The client is set after the first loadUrl, so it applies to later navigations; returning
		// true tells the WebView the load was handled here. For example, "/item?id=3" becomes
		// "/item?id=3&app=true".
		webView.setWebViewClient(new WebViewClient(){  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url)  
            {  
            	
            	System.out.println("跳的URL ="+url);
                // app=true is added once, after the URL's own query if it has one
                view.loadUrl(url.contains("app=true") ? url : url + (url.contains("?") ? "&" : "?") + "app=true");  
                return true;  
            }  
        });  
		
	}
	

}
