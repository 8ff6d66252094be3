/*
 * Builds the home page's sixth block from a HomeBlock6. It inflates home6_layout into itself, sets
 * the title and five images from the model, and registers itself as the click listener on all
 * five. A tap goes back to the HttpCallback through onHomeItemClick as the tapped image's type and
 * data; this view opens nothing itself.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.callback.HttpCallback;
import com.rennofen.mall.model.HomeBlock6;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 主页板块6
 */


public class Home6View extends LinearLayout implements View.OnClickListener {
    /**
     * Read on every click, so a later change to this model changes what a tap sends but not the
     * images shown.
     */
    private HomeBlock6 data;
    private HttpCallback listener;

    /**
     * One square and four rectangles, each mapped by view id to its own type and data. The view
     * must not be reused for another block, since data is fixed here.
     */
    public Home6View(Context context, HttpCallback listener, HomeBlock6 data) {
        super(context);
        this.listener = listener;
        this.data = data;

        // Attaching the layout to this view first is what lets the findViewById calls below find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.home6_layout, this);
        // An empty title hides the title view, as in Home1View.
        TextView textViewTitle = (TextView) findViewById(R.id.textView_title);
        textViewTitle.setVisibility(data.getTitle().isEmpty() ? GONE : VISIBLE);
        textViewTitle.setText(data.getTitle());
        SimpleDraweeView square = (SimpleDraweeView) findViewById(R.id.imageView_square);
        SimpleDraweeView rectangle1 = (SimpleDraweeView) findViewById(R.id.imageView_rectangle1);
        SimpleDraweeView rectangle2 = (SimpleDraweeView) findViewById(R.id.imageView_rectangle2);
        SimpleDraweeView rectangle3 = (SimpleDraweeView) findViewById(R.id.imageView_rectangle3);
        SimpleDraweeView rectangle4 = (SimpleDraweeView) findViewById(R.id.imageView_rectangle4);

        // SimpleDraweeView loads each image asynchronously, so the view is shown without waiting
        // for them.
        square.setImageURI(data.getSquareImage());
        rectangle1.setImageURI(data.getRectangle1Image());
        rectangle2.setImageURI(data.getRectangle2Image());
        rectangle3.setImageURI(data.getRectangle3Image());
        rectangle4.setImageURI(data.getRectangle4Image());

        // One listener serves all five, so onClick tells them apart by view id.
        square.setOnClickListener(this);
        rectangle1.setOnClickListener(this);
        rectangle2.setOnClickListener(this);
        rectangle3.setOnClickListener(this);
        rectangle4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids outside these five cases are ignored.
        switch (v.getId()) {
            case R.id.imageView_square:
                // The square sends getSquareType with getSquareData, and each rectangle likewise
                // sends its own numbered pair, never another image's.
                listener.onHomeItemClick(data.getSquareType(), data.getSquareData());
                break;
            case R.id.imageView_rectangle1:
                listener.onHomeItemClick(data.getRectangle1Type(), data.getRectangle1Data());
                break;
            case R.id.imageView_rectangle2:
                listener.onHomeItemClick(data.getRectangle2Type(), data.getRectangle2Data());
                break;
            case R.id.imageView_rectangle3:
                listener.onHomeItemClick(data.getRectangle3Type(), data.getRectangle3Data());
                break;
            case R.id.imageView_rectangle4:
                listener.onHomeItemClick(data.getRectangle4Type(), data.getRectangle4Data());
                break;
        }
    }
}
