/*
 * Shows an order-confirmation list grouped by store, with the store name as each group header.
 * Each store has one child row per good, plus one extra child after the goods that shows the
 * store's freight and its total with freight added. getChildrenCount adds that extra row, and
 * getChildView tells it apart by comparing the child position with the goods count. Views are
 * inflated anew on every call, since the two child layouts differ. setGroups swaps the whole store
 * list and refreshes the view.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.ConfirmGood;
import com.rennofen.mall.model.ConfirmStore;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ConfirmExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;

    private LayoutInflater inflater;

    private ArrayList<ConfirmStore> groups;


    public ConfirmExpandableAdapter(Context context, ArrayList<ConfirmStore> groups){
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Float.parseFloat throws NumberFormatException on text that is not a number and
     * NullPointerException on null, so store totals and freight must be numeric strings.
     */
    private float toFloat(String s){
        return Float.parseFloat(s);
    }

    /**
     * Replaces the store list and calls notifyDataSetChanged, so the list re-reads the counts and
     * rebuilds the visible rows.
     */
    public void setGroups(ArrayList<ConfirmStore> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getConfirmGoods().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View view;
        // With 2 goods, positions 0 and 1 are goods rows, and position 2, equal to the size, is
        // the summary row.
        if(childPosition!=groups.get(groupPosition).getConfirmGoods().size()) {
            ConfirmGood good = groups.get(groupPosition).getConfirmGoods().get(childPosition);
            view = inflater.inflate(R.layout.item_confirm_exlv_child, null);
            SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.item_gwc_exlv_image);
            TextView nameView = (TextView) view.findViewById(R.id.item_gwc_exl_goodname);
            TextView originPrice = (TextView) view.findViewById(R.id.item_gwc_exl_goodprice);
            TextView countView = (TextView) view.findViewById(R.id.item_gwc_exl_goodcount);
            TextView priceView = (TextView) view.findViewById(R.id.item_gwc_exl_price);
            TextView ecardDiscount = (TextView) view.findViewById(R.id.textView_ecardDiscountMoney);

            icon.setImageURI(good.getGoodsImageUrl());
            nameView.setText(good.getGoodsName());
            String ecardDeducationFlag = good.getEcardFlag();
            // A flag of "1" hides the e-card deduction line; any other value, including null,
            // shows the label followed by "¥" and the deduction amount.
            if(ecardDeducationFlag != null && "1".equals(ecardDeducationFlag)){
                ecardDiscount.setVisibility(View.GONE);
            }else{
                ecardDiscount.setVisibility(View.VISIBLE);
                ecardDiscount.setText(context.getResources().getString(R.string.ecardDeducation) + "¥" + good.getEcardDiscountMoney());
            }
            originPrice.setText(good.getGoodsPrice());
            // The line total gets a "¥" prefix, while the unit price above is shown as given,
            // without one.
            priceView.setText("¥" + good.getGoodsTotal());
            countView.setText(good.getGoodsNum());
        }else{
            ConfirmGood good = groups.get(groupPosition).getConfirmGoods().get(childPosition-1);

            view = View.inflate(context, R.layout.item_confirmexpand_child_lv, null);
            float freight = 0;
            float afterPrice;
            TextView confirm_order_fg_freight = (TextView) view.findViewById(R.id.confirm_order_fg_freight);
            TextView confirm_order_fg_moneys = (TextView) view.findViewById(R.id.confirm_order_fg_moneys);
            // A null getAddressFreight shows "无地址" in the freight field, and the total is the store
            // goods total plus 0.
            if(groups.get(groupPosition).getAddressFreight()==null){
                confirm_order_fg_freight.setText("无地址");
                // Concatenating a float prints Java's float text, so a store total of "100" shows
                // as "¥100.0".
                confirm_order_fg_moneys.setText("¥"+(toFloat(groups.get(groupPosition).getStoreGoodsTotal()) + freight));
            }else{
                confirm_order_fg_freight.setText("¥"+groups.get(groupPosition).getAddressFreight());
                // getAddressFreight is both shown as freight and added to the total. For example, "10"
                // with a store total of "99.5" displays "¥109.5".
                freight = toFloat(groups.get(groupPosition).getAddressFreight());
                afterPrice = toFloat(groups.get(groupPosition).getStoreGoodsTotal()) + freight;
                confirm_order_fg_moneys.setText("¥"+afterPrice);
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One more than the goods count; the last child is always the summary row.
        return groups.get(groupPosition).getConfirmGoods().size()+1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are their positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header is inflated on every call, and any convertView passed in is ignored.
        View view = inflater.inflate(R.layout.item_gwc_exlv_group, null);
        if (view != null) {
            ConfirmStore store = groups.get(groupPosition);
            TextView textView = (TextView) view.findViewById(R.id.store_name);
            textView.setText(store.getStoreName());
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
