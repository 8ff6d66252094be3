/*
 * Builds the fourth home-page block: two rectangle images and a square image, each loaded from its
 * URI in the HomeBlock4. One click listener serves all three, and each view id is mapped back to
 * its own type and data for onHomeItemClick.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rennofen.mall.R;
import com.rennofen.mall.callback.HttpCallback;
import com.rennofen.mall.model.HomeBlock4;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 主页板块4
 */


public class Home4View extends LinearLayout implements View.OnClickListener {
    private HomeBlock4 data;
    private HttpCallback listener;

    public Home4View(Context context, HttpCallback listener, HomeBlock4 data) {
        super(context);
        this.listener = listener;
        this.data = data;

        LayoutInflater.from(context).inflate(R.layout.home4_layout, this);
        SimpleDraweeView rectangle1 = (SimpleDraweeView) findViewById(R.id.imageView_rectangle1);
        SimpleDraweeView rectangle2 = (SimpleDraweeView) findViewById(R.id.imageView_rectangle2);
        SimpleDraweeView square = (SimpleDraweeView) findViewById(R.id.imageView_square);

        rectangle1.setImageURI(data.getRectangle1Image());
        rectangle2.setImageURI(data.getRectangle2Image());
        square.setImageURI(data.getSquareImage());

        rectangle1.setOnClickListener(this);
        rectangle2.setOnClickListener(this);
        square.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The view id tells which image was tapped; an id not listed here is ignored.
        switch (v.getId()) {
            case R.id.imageView_rectangle1:
                listener.onHomeItemClick(data.getRectangle1Type(), data.getRectangle1Data());
                break;
            case R.id.imageView_rectangle2:
                listener.onHomeItemClick(data.getRectangle2Type(), data.getRectangle2Data());
                break;
            case R.id.imageView_square:
                listener.onHomeItemClick(data.getSquareType(), data.getSquareData());
                break;
        }
    }
}
