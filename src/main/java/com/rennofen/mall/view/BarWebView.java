/*
 * Combines a WebView with a thin ProgressBar child, which the view's own WebChromeClient moves
 * from onProgressChanged. Settings are held in fields that start from the WebView's current
 * settings. They only reach WebSettings through applySettings, which loadUrl(String) runs before
 * every load, so setters called after a load take effect on the next one. The other load methods
 * are not overridden and do not apply these settings.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带进度条的WebView: a thin horizontal progress bar across the top shows the page's loading
 * progress and hides itself at 100. The settings setters are kept here and handed to WebSettings
 * by applySettings, which every load also runs.
 */
@SuppressWarnings("deprecation")
public class BarWebView extends WebView {

    private ProgressBar progressBar;
    private boolean useWideViewPort;
    private boolean supportZoom;
    private boolean builtInZoomControls;
    private boolean javaScriptEnabled;
    private int cacheMode;

    public BarWebView(Context context) {
        this(context, null);
    }

    public BarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // WebView is an AbsoluteLayout, so these params place the bar at x 0, y 0, full width and
        // 4 pixels tall, over the page.
        addView(progressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4, 0, 0));

        WebSettings settings = getSettings();
        // Starting from the current settings means applySettings with no setter calls writes back
        // the same values.
        useWideViewPort = settings.getUseWideViewPort();
        supportZoom = settings.supportZoom();
        builtInZoomControls = settings.getBuiltInZoomControls();
        javaScriptEnabled = settings.getJavaScriptEnabled();
        cacheMode = settings.getCacheMode();

        // Installing another WebChromeClient later replaces this one, and the bar stops moving.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is removed from the layout; any lower value shows it again.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * @param height the bar's height in pixels
     */
    public void setBarHeight(int height) {
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
    }

    public void setUseWideViewPort(boolean use) {
        this.useWideViewPort = use;
    }

    public void setSupportZoom(boolean support) {
        this.supportZoom = support;
    }

    public void setBuiltInZoomControls(boolean enabled) {
        this.builtInZoomControls = enabled;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        this.javaScriptEnabled = enabled;
    }

    /**
     * @param mode one of the WebSettings.LOAD_ constants
     */
    public void setCacheMode(int mode) {
        this.cacheMode = mode;
    }

    public void applySettings() {
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(useWideViewPort);
        settings.setSupportZoom(supportZoom);
        settings.setBuiltInZoomControls(builtInZoomControls);
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setCacheMode(cacheMode);
    }

    @Override
    public void loadUrl(String url) {
        applySettings();
        // Starts the bar empty and visible before the first progress report arrives.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        super.loadUrl(url);
    }

    public void loadPage(String url) {
        loadUrl(url);
    }
}
