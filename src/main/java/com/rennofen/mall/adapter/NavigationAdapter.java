/*
 * Shows navigation entries as rows, each with a picture and a title, taken from a list of
 * NavigationItem passed in at construction. getNavigation is the one indexed lookup behind getItem
 * and getView. Each row keeps its child views in a holder stored as its tag, so recycling skips
 * repeated findViewById calls.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.NavigationItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class NavigationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NavigationItem> navigations;

    private class NavigationHolder {
        private SimpleDraweeView pictureView;
        private TextView titleView;
    }

    public NavigationAdapter(Context context, ArrayList<NavigationItem> navigations) {
        this.context = context;
        // Kept by reference, with no null check; getCount reads its size directly.
        this.navigations = navigations;
    }

    public NavigationItem getNavigation(int position) {
        return navigations.get(position);
    }

    @Override
    public int getCount() {
        return navigations.size();
    }

    @Override
    public Object getItem(int position) {
        return getNavigation(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationHolder holder;
        // On first use a row inflates navigation_adapter and caches its image and title views.
        // Later uses read the cached holder from the tag.
        if (convertView == null) {
            holder = new NavigationHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.navigation_adapter, null);
            holder.pictureView = convertView.findViewById(R.id.imageView_navigation);
            holder.titleView = convertView.findViewById(R.id.textView_naviagtionTitle);
            convertView.setTag(holder);
        } else {
            holder = (NavigationHolder) convertView.getTag();
        }
        NavigationItem navigation = getNavigation(position);
        // A null entry skips binding, leaving whatever a recycled row already showed.
        if (navigation != null) {
            String url = navigation.getNavigationImage();
            String title = navigation.getTitle();
            // setImageURI on a SimpleDraweeView hands loading to Fresco, which fetches the image
            // in the background and fills the view when it arrives.
            holder.pictureView.setImageURI(url);
            holder.titleView.setText(title);
        }
        return convertView;
    }

}
