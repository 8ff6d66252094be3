/*
 * Builds one home-page block from a HomeBlock1: an optional title over an image whose aspect ratio
 * comes from the subtitle. A click on the image passes the block's type and data to the listener's
 * onHomeItemClick.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.callback.HttpCallback;
import com.rennofen.mall.model.HomeBlock1;
import com.rennofen.mall.util.ImageUtil;
import com.rennofen.mall.util.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 主页板块1
 */

public class Home1View extends LinearLayout implements View.OnClickListener {

    private HomeBlock1 data;
    private HttpCallback listener;

    public Home1View(Context context, HttpCallback listener, HomeBlock1 data) {
        super(context);
        this.listener = listener;
        this.data = data;
        LayoutInflater.from(context).inflate(R.layout.home1_layout, this);
        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.imageView_home1);
        TextView textViewTitle = (TextView) findViewById(R.id.textView_title);
        String title = data.getTitle();
        LogUtil.logDebug("title=" + title);
        // An empty title hides the view and leaves no gap; the title must not be null.
        if (title.isEmpty()) {
            textViewTitle.setVisibility(GONE);
        } else {
            textViewTitle.setVisibility(VISIBLE);
            textViewTitle.setText(title);
        }
        String subStitle = data.getSubtitle();
        // The subtitle holds the image's ratio text, which ImageUtil.parseRatio turns into a
        // number; setAspectRatio then sizes the image from its width.
        float ratio = ImageUtil.parseRatio(subStitle);
        LogUtil.logError("home1   imageScale="+subStitle+",scale="+ratio);
        imageView.setVisibility(VISIBLE);
        imageView.setAspectRatio(ratio);
        imageView.setImageURI(data.getImage());
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onHomeItemClick(data.getType(),data.getData());
    }

}
