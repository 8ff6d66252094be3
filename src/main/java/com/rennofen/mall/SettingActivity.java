/*
 * Settings screen that shows the size of the DataCache, clears it on request, opens the about
 * screen and switches push notifications. onCreate fetches the cache before initViews and
 * refreshCacheSize, which both depend on it, then restores the push toggle from the
 * "pushNotification" preference. The toggle's listener keeps the push agent and that preference in
 * step, writing "yes" or "no" on every change.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ToastUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private RelativeLayout clearMemoryLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout helpLayout;
    private TextView cacheSizeText;
    private ImageView backButton;
    private ToggleButton pushToggle;

    private DataCache dataCache;

    private void initViews() {
        clearMemoryLayout = (RelativeLayout) findViewById(R.id.relativeLayout_clearMemory);
        aboutLayout = (RelativeLayout) findViewById(R.id.relativeLayout_aboutAmez);
        helpLayout = (RelativeLayout) findViewById(R.id.relativeLayout_helpCenter);
        cacheSizeText = (TextView) findViewById(R.id.textView_acachSize);
        backButton = (ImageView) findViewById(R.id.imageView_backUp);
        pushToggle = (ToggleButton) findViewById(R.id.toggleButton_pushSetting);

        clearMemoryLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pushToggle.setOnCheckedChangeListener(this);
    }

    private void clearCache() {
        dataCache.clear();
        // The label is set directly to zero instead of re-reading the cache size after clearing.
        cacheSizeText.setText("0.0 Kb");
        ToastUtil.show2(SettingActivity.this, getResources().getString(R.string.clearMemorySuccess));
    }

    private void refreshCacheSize() {
        long size = dataCache.getCacheSize().get();
        // size / 1024 is long division, so the byte count is truncated to whole kilobytes before
        // becoming a float; for example 3,500,000 bytes gives 3417.0, which exceeds 1024 and is
        // shown as 3417.0 / 1024, about 3.34 Mb.
        float floatSize = size / 1024;
        if (floatSize > 1024) {
            cacheSizeText.setText(floatSize / 1024 + " Mb");
        }
        else {
            cacheSizeText.setText(floatSize + " Kb");
        }
    }

    /**
     * Every change, whether by the user or by setChecked in onCreate, enables or disables the push
     * agent and stores the matching preference.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Tapplication.pushAgent.enable();
            PrefsUtil.putPref(SettingActivity.this, "pushNotification", "yes");
        }
        else {
            Tapplication.pushAgent.disable();
            PrefsUtil.putPref(SettingActivity.this, "pushNotification", "no");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.relativeLayout_clearMemory:
            clearCache();
            break;
        case R.id.imageView_backUp:
            finish();
            break;
        case R.id.relativeLayout_aboutAmez:
            Intent intent = new Intent(SettingActivity.this, AboutAmezActivity.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);

        dataCache = DataCache.get(SettingActivity.this);
        initViews();
        refreshCacheSize();

        // The listener is already attached, so setChecked(true) here fires onCheckedChanged and
        // enables push again whenever the saved value is anything but "no"; a missing preference
        // leaves push off.
        String pref = PrefsUtil.getPref(this, "pushNotification");
        if (pref != null) {
            if (pref.equals("no")) {
                pushToggle.setChecked(false);
            }
            else {
                pushToggle.setChecked(true);
            }
        }
        else {
            pushToggle.setChecked(false);
        }

    }
}
