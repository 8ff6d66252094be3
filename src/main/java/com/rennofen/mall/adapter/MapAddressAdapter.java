/*
 * Renders SizedImage entries as two-line rows: the first line comes from getTitle and the second
 * from getImage. getAddress is the one lookup used by both getItem and getView. Rows reuse their
 * child views through a holder stored in the view tag.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.SizedImage;

import java.util.ArrayList;

public class MapAddressAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SizedImage> addresses;
    private class MapAddressHolder {
        private TextView titleView;
        private TextView infoView;
    }
    public MapAddressAdapter(Context context, ArrayList<SizedImage> maps) {
        this.context = context;
        addresses = maps;
    }
    /**
     * Indexes the stored list directly, so a position outside 0 to getCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public SizedImage getAddress(int position) {
        return addresses.get(position);
    }
    @Override
    public int getCount() {
        return addresses.size();
    }
    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapAddressHolder holder;
        // A new row is inflated through LayoutInflater.from and its two text views are cached. A
        // recycled row takes its holder from the tag.
        if (convertView == null) {
            holder = new MapAddressHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_map_address, null);
            holder.titleView = convertView.findViewById(R.id.textView_addressTitle);
            holder.infoView = convertView.findViewById(R.id.textView_addressInfo);
            convertView.setTag(holder);
        } else {
            holder = (MapAddressHolder) convertView.getTag();
        }
        SizedImage address = getAddress(position);
        // A null entry leaves both text views as they were.
        if (address != null) {
            holder.titleView.setText(address.getTitle());
            holder.infoView.setText(address.getImage());
        }
        return convertView;
    }
}
