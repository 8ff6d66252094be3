/*
 * Builds the second home-page block: a square image and two rectangle images, each loaded from its
 * URI in the HomeBlock2. One click listener serves all three, and each view id is mapped back to
 * its own type and data for the listener's onHomeItemClick.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rennofen.mall.R;
import com.rennofen.mall.callback.HttpCallback;
import com.rennofen.mall.model.HomeBlock2;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 主页板块2
 */

public class Home2View extends LinearLayout implements View.OnClickListener {
    private HomeBlock2 data;
    private HttpCallback listener;

    public Home2View(Context context, HttpCallback listener, HomeBlock2 data) {
        super(context);
        this.listener=listener;
        this.data=data;
        LayoutInflater.from(context).inflate(R.layout.home2_layout, this);
        SimpleDraweeView square=(SimpleDraweeView) findViewById(R.id.imageView_home2Left);
        SimpleDraweeView rectangle1=(SimpleDraweeView) findViewById(R.id.imageView_home2Right1);
        SimpleDraweeView rectangle2=(SimpleDraweeView) findViewById(R.id.imageView_home2Right2);
        square.setImageURI(data.getSquareImage());
        rectangle1.setImageURI(data.getRectangle1Image());
        rectangle2.setImageURI(data.getRectangle2Image());
        square.setOnClickListener(this);
        rectangle1.setOnClickListener(this);
        rectangle2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view id tells which image was tapped; an id not listed here is ignored.
        switch (v.getId()) {
            case R.id.imageView_home2Left:
                listener.onHomeItemClick(data.getSquareType(),data.getSquareData());
                break;
            case R.id.imageView_home2Right1:
                listener.onHomeItemClick(data.getRectangle1Type(),data.getRectangle1Data());
                break;
            case R.id.imageView_home2Right2:
                listener.onHomeItemClick(data.getRectangle2Type(),data.getRectangle2Data());
                break;
        }
    }
}
