package com.rennofen.mall.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.rennofen.mall.R;
import com.rennofen.mall.view.BarWebView;

public class GoodsDetailFragment extends Fragment {
	
	private RelativeLayout webviewTop;
	private BarWebView webView;
	private String goodId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_web, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		webviewTop = (RelativeLayout) view.findViewById(R.id.webview_top);
		webviewTop.setVisibility(View.GONE);
		
		webView = (BarWebView) view.findViewById(R.id.web_barWebView1);
		webView.setBarHeight(8);
		webView.setClickable(true);
		
		webView.setUseWideViewPort(true);
		webView.setSupportZoom(true);
		webView.setBuiltInZoomControls(true);
		webView.setJavaScriptEnabled(true);
		webView.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置web不加载缓存
		
		webView.applySettings();
	}
	
	private void loadGoodsBody(String url){
		webView.loadPage(url);
		webView.setWebViewClient(new WebViewClient() {  
			  
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		        System.out.println("跳的URL =" + url);  
		        view.loadUrl(url + (url.contains("?") ? "&" : "?") + "app=true");
		        return true;  
		    }  
		  
		});  
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();//从activity传过来的Bundle
		if (bundle != null) {
			goodId = bundle.getString("goodId");
			if (goodId != null) {
				loadGoodsBody("https://www.mall.example/api/index.php?act=goods" +
						"&op=goods_body&goods_id="+goodId);
			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
