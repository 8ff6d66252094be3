/*
 * Supplies banner pages from a list of image URL strings. instantiateItem inflates a fresh page
 * for each position, loads the URL into its drawee view, adds the page to the container and
 * returns the page itself as the key. isViewFromObject matches that key by identity, and
 * destroyItem removes it again, so no page is reused.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rennofen.mall.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class BannerPagerAdapter2 extends PagerAdapter {

    private Context context;
    private ArrayList<String> banners;

    public BannerPagerAdapter2(Context context, ArrayList<String> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return banners!=null?banners.size():0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_sy_advlist_viewpager, null);
        SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.item_sy_advlist_pager_imageView1);
        icon.setImageURI(banners.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
