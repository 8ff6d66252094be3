/*
 * Hosts the app's five bottom tabs in a FragmentTabHost, building tab i from the i-th entry of
 * three parallel arrays of titles, icons and fragment classes. onTabChanged records the chosen
 * index and, for the cart and personal tabs, opens LoginActivity with request 101 when no "key"
 * preference is stored. onActivityResult then keeps that tab after a successful login or returns
 * to tab 0. It also opens a goods page for scanned shop links and exits the app on a double back
 * press.
 */
package com.rennofen.mall;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rennofen.mall.fragment.CartFragment;
import com.rennofen.mall.fragment.MainPageFragment;
import com.rennofen.mall.fragment.MyFragment;
import com.rennofen.mall.fragment.PromotionFragment;
import com.rennofen.mall.fragment.StoreFragment;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PermissionHelper;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ToastUtil;

public class MainPageActivity extends BaseFragmentActivity implements
        TabHost.OnTabChangeListener {

    /**
     * Titles also serve as tab ids through newTabSpec, and the three arrays must keep the same
     * length and order because they are read by the same index.
     */
    private String[] tabTitles = {"\u9996\u9875", "\u6d3b\u52a8", "\u5546\u94fa", "\u8d2d\u7269\u8f66", "\u6211\u7684"};
    private int[] tabIcons = {R.drawable.bottom_homepage_selector,
            R.drawable.bottom_bt_fl_selector, R.drawable.bottom_bt_dp_selector,
            R.drawable.bottom_bt_gwc_selector, R.drawable.bottom_bt_my_selector};
    @SuppressWarnings("rawtypes")
    private Class[] tabFragments = {MainPageFragment.class,
            PromotionFragment.class, StoreFragment.class,
            CartFragment.class, MyFragment.class};

    /**
     * Index of the last chosen tab, restored after the login screen returns.
     */
    private int currentTab;
    /**
     * Starts at 0, so the first back press is always far more than two seconds after it and shows
     * the hint.
     */
    private long lastBackPressTime;
    public static boolean stationTabChosen;
    public static PermissionHelper permissionHelper;

    /**
     * Static, so it refers to the host of the most recently created instance.
     */
    public static FragmentTabHost tabHost;

    private View createTabView(int position) {
        View view = View.inflate(this, R.layout.tabcontent, null);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.imageView_icon);
        TextView textView = (TextView) view.findViewById(R.id.textView_title);
        imageView.setImageDrawable(getResources().getDrawable(tabIcons[position]));
        textView.setText(tabTitles[position]);
        return view;
    }

    private void initTabs() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Setup must come before any addTab; tab fragments are placed in R.id.maincontent.
        tabHost.setup(this, getSupportFragmentManager(), R.id.maincontent);
        for (int i = 0; i < tabTitles.length; i++) {
            TabHost.TabSpec tabspec = tabHost.newTabSpec(tabTitles[i]).setIndicator(
                    createTabView(i));
            tabHost.addTab(tabspec, tabFragments[i], null);
        }
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.logDebug(requestCode + "," + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used by onTabChanged when it opens the login screen.
        if (requestCode == 101) { // returned from login
            if (resultCode == RESULT_OK) {
                tabHost.setCurrentTab(currentTab);
            } else {
                // Cancelling the login falls back to the home tab, so a tab that needs a login is
                // never left showing.
                currentTab = 0;
                tabHost.setCurrentTab(currentTab);
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK && data != null) { // returned from scan
            String value = data.getStringExtra("codedContent");
            Bitmap bitmap = data.getParcelableExtra("codedBitmap");

            LogUtil.logDebug("REQUEST_CODE_SCAN  content=" + value);

            // goods id is the value after the last '='
            if (value != null && value.startsWith("http://www.mall.example")) {
                // Everything after the last '=' is taken; for example, "...&goods_id=42" gives
                // "42". With no '=', lastIndexOf returns -1 and the whole string is used.
                String goodId = value.substring(value.lastIndexOf("=") + 1, value.length());
                Intent intent = new Intent(MainPageActivity.this, GoodInfoActivity.class);
                intent.putExtra("goods_id", goodId);
                startActivity(intent);

                LogUtil.logDebug("REQUEST_CODE_SCAN  goodId=" + goodId);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainpage_activity);

        // Both permissions are requested each time the activity is created.
        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionHelper.requestPermission(Manifest.permission.CAMERA);

        initTabs();

        // The optional "currentTab" extra chooses the starting tab and defaults to the home tab.
        currentTab = getIntent().getIntExtra("currentTab", 0);
        tabHost.setCurrentTab(currentTab);
    }

    // Press back twice within two seconds to exit
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtil.show2(MainPageActivity.this, getResources()
                        .getString(R.string.exitAttention));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // Consuming the key stops the default back handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tab id is the title text, so each match relies on these string resources having the
        // same text as the tabTitles entries.
        if (tabId.equals(getResources().getString(R.string.homePage))) {
            currentTab = 0;
        } else if (tabId.equals(getResources().getString(R.string.promotion))) {
            currentTab = 1;
        } else if (tabId.equals(getResources().getString(R.string.shop))) {
            currentTab = 2;
        } else if (tabId.equals(getResources().getString(R.string.shoppingCart))) {
            currentTab = 3;
            // not logged in: open login
            String key = PrefsUtil.getPref(getApplicationContext(), "key");
            if (key == null || key.equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 101);
            }
        } else if (tabId.equals(getResources().getString(R.string.aboutMe))) {
            currentTab = 4;
            // not logged in: open login
            String key = PrefsUtil.getPref(getApplicationContext(), "key");
            if (key == null || key.equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 101);
            }
        }
    }
}
