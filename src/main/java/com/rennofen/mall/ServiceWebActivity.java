/*
 * Shows a service page in an in-app web view, chosen from the launching intent: a BeautyVoucher
 * extra builds the page address from its service id and voucher sn, otherwise a plain "url" extra
 * is loaded as given. onCreate reads the extras, decides whether the point-station text is shown,
 * then hands the address to setWebView. Clicking that text opens ServiceStationsActivity with the
 * voucher sn when a voucher was passed, or closes the screen when none was.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.model.BeautyVoucher;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.view.BarWebView;

public class ServiceWebActivity extends BaseActivity implements View.OnClickListener {

    private BarWebView webView;
    private TextView pointStationText;
    private ImageView backButton;
    private String url;

    private BeautyVoucher voucher;

    private void initViews() {
        webView = (BarWebView) findViewById(R.id.webView_service);
        pointStationText = (TextView) findViewById(R.id.textView_pointStation);
        backButton = (ImageView) findViewById(R.id.imageView_backUp);

        webView.setBarHeight(8);
        webView.setClickable(true);
        webView.setUseWideViewPort(true);
        webView.setSupportZoom(true);
        webView.setBuiltInZoomControls(true);
        webView.setJavaScriptEnabled(true);
        // Pages are always fetched from the network rather than from the web view cache.
        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);

        backButton.setOnClickListener(this);
        pointStationText.setOnClickListener(this);
    }

    private void setWebView(String url) {
        LogUtil.logDebug("setWebView  url=" + url);
        webView.loadPage(url);

        // Returning true after loading the url in the same view keeps every followed link inside
        // this screen instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.imageView_backUp:
            finish();
            break;
        case R.id.textView_pointStation:
            // voucher is set once in onCreate, so this branch is fixed for the activity's
            // lifetime; without a voucher the text acts as a second close button.
            if (voucher != null) {
                Intent intent = new Intent(this, ServiceStationsActivity.class);
                intent.putExtra("beautyVoucher", voucher.getVoucherSn());
                startActivity(intent);
            }
            else {
                finish();
            }

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_web);

        initViews();

        voucher = (BeautyVoucher) getIntent().getSerializableExtra("beautyVoucher");
        url = getIntent().getStringExtra("url");
        if (voucher != null) {
            // The state string must be numeric or parseInt throws NumberFormatException. In state
            // 3 the text is hidden and url keeps whatever the intent carried, which may be null.
            if (Integer.parseInt(voucher.getVoucherState()) == 3) {
                pointStationText.setVisibility(View.GONE);
            }
            else {
                pointStationText.setVisibility(View.VISIBLE);
                url = "http://www.service.example/m/tmpl/knowdetails.html?app=true&service_id=" + voucher.getServiceId()
                        + "&voucher_sn=" + voucher.getVoucherSn();
            }
        }
        else if (url != null) {
            // Without a voucher the text is relabelled with the goAhead string; if url is null
            // too, its visibility is left as the layout declares.
            pointStationText.setVisibility(View.VISIBLE);
            pointStationText.setText(getResources().getString(R.string.goAhead));
        }

        setWebView(url);
    }
}
