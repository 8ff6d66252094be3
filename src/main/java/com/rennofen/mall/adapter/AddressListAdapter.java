/*
 * Binds a list of Address records to list rows. Each row shows the receiver's name and phone, the
 * area text joined to the street address, a default-address radio button and a delete icon.
 * getView inflates a row only once, keeps its child views in a holder stored as the view tag, and
 * refills every field on each call so that recycled rows show current data. Clicks are not handled
 * here: both controls pass the row position to the AddressActionListener given at construction.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.listener.AddressActionListener;
import com.rennofen.mall.model.Address;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as is, so its size and order when the list is drawn decide what
     * getCount and getView return.
     */
    private ArrayList<Address> addresses;
    private Context context;
    private AddressActionListener listener;
    private class AddressListHolder {
        private ImageView deleteButton;
        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;
        private RadioButton defaultRadio;
    }
    public AddressListAdapter(Context context, ArrayList<Address> addresses, AddressActionListener listener) {
        this.addresses = addresses;
        this.context = context;
        this.listener = listener;
    }
    public Address getAddress(int position) {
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
        AddressListHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // children are looked up once. Otherwise the holder saved in the tag is reused and
        // findViewById is skipped.
        if (convertView == null) {
            holder = new AddressListHolder();
            convertView = View.inflate(context, R.layout.item_my_addre_lv, null);
            holder.defaultRadio = convertView.findViewById(R.id.radioButton_defaultAddress);
            holder.deleteButton = convertView.findViewById(R.id.imageView_delete);
            holder.nameView = convertView.findViewById(R.id.textView_receiverName);
            holder.addressView = convertView.findViewById(R.id.textView_address);
            holder.phoneView = convertView.findViewById(R.id.textView_receiverPhone);
            convertView.setTag(holder);
        } else {
            holder = (AddressListHolder) convertView.getTag();
        }
        Address address = getAddress(position);
        holder.nameView.setText(address.getTrueName());
        holder.addressView.setText(address.getAreaInfo() + address.getAddress());
        holder.phoneView.setText(address.getMobPhone());
        // Only the exact string "0" unchecks the radio button. Any other value, including null,
        // checks it, because equals is called on the literal.
        if ("0".equals(address.getIsDefault())) {
            holder.defaultRadio.setChecked(false);
        } else {
            holder.defaultRadio.setChecked(true);
        }
        // Listeners are set again on every bind, so a recycled row reports the position it now
        // shows and not the one it was first built for.
        holder.defaultRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSetDefault(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(position);
            }
        });
        return convertView;
    }
}
