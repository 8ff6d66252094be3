/*
 * Backs a two-level shopping cart list where each group is a Store and its children are the Cart
 * lines from that store's getCarts(). Group and child rows reuse views through holders and share
 * one click listener, which reads each row's position from the clicked control's tag: an Integer
 * index for store checkboxes and a "group,child" string for item controls. Check toggles go
 * through CartUtil, which returns the new all-checked flag; the adapter keeps it, reports it and
 * recomputes totals. Quantity, delete and image clicks go to the CartActionListener with the
 * parsed indices.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.listener.CartActionListener;
import com.rennofen.mall.model.Cart;
import com.rennofen.mall.model.Store;
import com.rennofen.mall.util.CartUtil;
import com.rennofen.mall.util.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CartExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<Store> stores;
	private CartActionListener callback;
	/**
	 * Starts true and is overwritten by the flag each CartUtil toggle returns; after group and
	 * item toggles it is passed on to the listener by dispatchCheckState.
	 */
	private boolean allChecked = true;

	public CartExpandableAdapter(Context context, ArrayList<Store> stores, CartActionListener callback) {
	    this.context = context;
	    this.stores = stores;
	    // stores must be non-null here, since size() is called on it before anything else.
	    LogUtil.logError("stores.size=" + stores.size());
	    this.callback = callback;
    }
	
    /**
     * Recomputes the totals over every store through CartUtil and forwards the first two entries
     * of the returned array to onTotalChanged; nothing is sent if there is no listener or CartUtil
     * returns null.
     */
    private void updateTotal(){
        String[] params = CartUtil.calculateTotal(stores);
        if (callback != null && params != null) {
        	callback.onTotalChanged(stores, params[0], params[1]);
        }
    }

    /**
     * 分发全选按钮的选中状态
     */
    private void dispatchCheckState () {
    	// Without a listener, the flag is only kept in allChecked.
    	if (callback != null) {
    		callback.onAllCheckedChanged(allChecked);
    	}
    }
    
    // Click listener
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 按点击控件的 id 分发;子项控件的标签为 "组索引,子项索引"
			switch(v.getId()) {
			// The all-check button carries no position tag. CartUtil receives the current flag and
			// the button view and returns the new flag, and dispatchCheckState is not called on
			// this path.
			case R.id.checkBox_allCheck :
				// 点击全选按钮
				allChecked = CartUtil.toggleAllCheck(stores, allChecked, (ImageView)(v));
                updateTotal();
				notifyDataSetChanged();
				break;
			// The group checkbox tag is the Integer set in getGroupView, so String.valueOf
			// followed by parseInt turns it back into the index; for example, tag 2 gives gIndex
			// 2.
			case R.id.checkBox_groupCheck :
				// 点击商家的选择框
				int gIndex = Integer.parseInt(String.valueOf(v.getTag()));
				// The returned all-checked flag must be stored before dispatchCheckState reads it.
				allChecked = CartUtil.toggleGroupCheck(stores, gIndex);
				dispatchCheckState();
				updateTotal();
				notifyDataSetChanged();
				break;
			case R.id.checkBox_childCheck :
				// 点击商品的选择框
				LogUtil.logError("单选一个商品");
				String tag = String.valueOf(v.getTag());
				// Item tags written in getChildView look like "1,3", meaning group 1 and child 3.
				// A tag without a comma is ignored, so the click does nothing.
				if (tag.contains(",")) {
					String[] parts = tag.split(",");
					int groupIndex = Integer.parseInt(parts[0]);
					int childIndex = Integer.parseInt(parts[1]);
					allChecked = CartUtil.toggleItemCheck(stores, groupIndex, childIndex);
					dispatchCheckState();
					updateTotal();
					notifyDataSetChanged();
				}
				break;
			// Uses the same "group,child" tag to find the Cart and passes only its goods id to the
			// listener.
			case R.id.item_gwc_exlv_image : 
				String imageTag = String.valueOf(v.getTag());
				if (imageTag.contains(",")) {
					String[] parts = imageTag.split(",");
					int groupIndex = Integer.parseInt(parts[0]);
					int childIndex = Integer.parseInt(parts[1]);
					callback.onGoodsImageClick(stores.get(groupIndex).getCarts().get(childIndex).getGoodsId());
				}
				break;
			case R.id.item_gwc_exl_countadd:
				String addTag = String.valueOf(v.getTag());
				if (addTag.contains(",")) {
	            	String[] parts = addTag.split(",");
	            	int groupIndex = Integer.parseInt(parts[0]);
	            	int childIndex = Integer.parseInt(parts[1]);
	            	// changeQuantity gets the Cart and the count TextView, which is found through
	            	// the button's parent row, and returns the new quantity as a string. No
	            	// notifyDataSetChanged is made here. Totals are refreshed before the listener
	            	// is told.
	            	String quantity = CartUtil.changeQuantity(true, stores.get(groupIndex).getCarts().get(childIndex), 
	            			((TextView)((View)(v.getParent())).findViewById(R.id.item_gwc_exl_goodcount)));
	            	updateTotal();
					callback.onIncreaseQuantity(groupIndex, childIndex, quantity);
	            } 
				break;
			// Same path as the add case, but with false passed to changeQuantity.
			case R.id.item_gwc_exl_countmin:
				String minusTag = String.valueOf(v.getTag());
				if (minusTag.contains(",")) {
	            	String[] parts = minusTag.split(",");
	            	int groupIndex = Integer.parseInt(parts[0]);
	            	int childIndex = Integer.parseInt(parts[1]);
	            	String quantity = CartUtil.changeQuantity(false, stores.get(groupIndex).getCarts().get(childIndex), 
	            			((TextView)((View)(v.getParent())).findViewById(R.id.item_gwc_exl_goodcount)));
	            	updateTotal();
	            	callback.onDecreaseQuantity(groupIndex, childIndex, quantity);
	            } 
				break;
			case R.id.item_gwc_exl_gooddelete:
				LogUtil.logError("删除");
				String delTag = String.valueOf(v.getTag());
				if (delTag.contains(",")) {
	            	String[] parts = delTag.split(",");
	            	int groupIndex = Integer.parseInt(parts[0]);
	            	int childIndex = Integer.parseInt(parts[1]);
	            	// The listener is asked to delete the row before the totals are recomputed, so
	            	// updateTotal reads stores as it stands after onDeleteGoods returns.
	            	callback.onDeleteGoods(groupIndex, childIndex);
	            	updateTotal();
	            }
				break;
			}
			
		}
	};

	/**
	 * Gives code outside the adapter the same listener, for example for the all-check button whose
	 * id it handles.
	 */
	public View.OnClickListener getClickListener () {
		return clickListener;
	}
	
	/**
	 * 更新数据源
	 * @param stores
	 */
	public void setStores(ArrayList<Store> stores) {
		// Replaces the list reference and redraws; later clicks index into the new list.
		this.stores = stores;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return stores.get(groupPosition).getCarts().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is just the position within its group, so the second item of any store has
		// id 1.
		return childPosition;
	}

	/**
	 * Caches the child row's views so findViewById runs only when a row is first inflated.
	 */
	class ChildViewHolder {
		// Interface components
		ImageView checkBox;
		SimpleDraweeView image;
		ImageView deleteButton;
		TextView nameText;
		TextView priceText;
		TextView countText;
		TextView totalText;
		ImageView addButton;
		ImageView minusButton;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
			View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		
		// A recycled row brings its holder back through its own tag. The controls inside it carry
		// position tags instead.
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.cart_child_layout, null);
			
			// Find the interface components via id
			viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox_childCheck);
			viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_gwc_exlv_image);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.item_gwc_exl_gooddelete);
			viewHolder.addButton = (ImageView) convertView.findViewById(R.id.item_gwc_exl_countadd);
			viewHolder.minusButton = (ImageView) convertView.findViewById(R.id.item_gwc_exl_countmin);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_gwc_exl_goodname);
			viewHolder.priceText = (TextView) convertView.findViewById(R.id.item_gwc_exl_goodprice);
			viewHolder.totalText = (TextView) convertView.findViewById(R.id.item_gwc_exl_price);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.item_gwc_exl_goodcount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		Cart cart = stores.get(groupPosition).getCarts().get(childPosition);
		// If the Cart at this position is null, the method returns null instead of a row view.
		if (cart == null) {
			return null;
		}
		// 购物车选择框选中状态(true:选中;false:未选中)
		boolean checked = cart.isChecked();
		
		// Tags are rewritten on every bind because recycled views move between positions. The
		// click listener splits them on the comma.
		viewHolder.checkBox.setTag(groupPosition + "," + childPosition);
		viewHolder.addButton.setTag(groupPosition + "," + childPosition);
		viewHolder.minusButton.setTag(groupPosition + "," + childPosition);
		viewHolder.deleteButton.setTag(groupPosition + "," + childPosition);
		// The check icon follows the Cart's own checked flag.
		CartUtil.updateCheckIcon(checked, viewHolder.checkBox);
		viewHolder.checkBox.setOnClickListener(clickListener);
		viewHolder.image.setOnClickListener(clickListener);
		viewHolder.image.setTag(groupPosition + "," + childPosition);
		viewHolder.image.setImageURI(cart.getGoodsImageUrl());
		viewHolder.nameText.setText(cart.getGoodsName());
		viewHolder.countText.setText(cart.getGoodsNum());
		viewHolder.priceText.setText(cart.getGoodsPrice());
		// The line total is shown with a yuan sign in front.
		viewHolder.totalText.setText("¥" + cart.getGoodsSum());
		viewHolder.addButton.setOnClickListener(clickListener);
		viewHolder.minusButton.setOnClickListener(clickListener);
		viewHolder.deleteButton.setOnClickListener(clickListener);
		// Totals are recomputed and reported each time a child row is bound.
		updateTotal();
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		LogUtil.logError("getChildrenCount=" + stores.get(groupPosition).getCarts().size());
		return stores.get(groupPosition).getCarts().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return stores.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// There is one group per store.
		return stores.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Holds the group row's views and is kept in the row tag for reuse.
	 */
	private class GroupViewHolder {
		private ImageView checkBox;
		private TextView orderTime;
		private TextView storeName;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cart_group_layout, null);
			viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox_groupCheck);
			viewHolder.orderTime = (TextView) convertView.findViewById(R.id.textView_orderTime);
			viewHolder.storeName = (TextView) convertView.findViewById(R.id.store_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		Store item = stores.get(groupPosition);
		if (item != null) {
			// The store checkbox icon follows the Store's own checked flag. Its tag is an Integer
			// index, which the click handler parses back.
			CartUtil.updateCheckIcon(stores.get(groupPosition).isChecked(), viewHolder.checkBox);
			viewHolder.storeName.setText(item.getStoreName());
			viewHolder.checkBox.setTag(Integer.valueOf(groupPosition));
			viewHolder.checkBox.setOnClickListener(clickListener);
		}
		return convertView;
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
