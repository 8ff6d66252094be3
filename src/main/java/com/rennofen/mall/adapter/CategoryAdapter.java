/*
 * Shows the GoodsClass categories, each row with an icon loaded from its URL and the category
 * name. A row is inflated only when no recycled view is supplied, and its two views are cached in
 * a holder stored in the row tag. Positions double as item ids.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.GoodsClass;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	/** 布局加载控制器 */
	private LayoutInflater inflater;
	/** 上下文 */
	private Context context;
	/** 品类列表数据源 */
	private List<GoodsClass> items;
	
	public CategoryAdapter(Context context, List<GoodsClass> items) {
		this.context = context;
		this.items = items;
		// The inflater is fetched once from the context's system service and reused for every row.
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 获取指定品类的数据
	 * @param position 品类项索引
	 * @return GoodsClass 品类项对象
	 */
	public GoodsClass getCategory(int position){
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		// A recycled row returns its cached holder, so findViewById runs only on first inflation.
		if (convertView == null) {
			holder = new CategoryViewHolder();
			convertView = inflater.inflate(R.layout.adapter_catagery, null);
			holder.image = (SimpleDraweeView) convertView
					.findViewById(R.id.imageView_catageryImg);
			holder.text = (TextView) convertView
					.findViewById(R.id.textView_catageryText);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		GoodsClass item = getCategory(position);
		// A null entry leaves a recycled row showing whatever it displayed last.
		if (item != null) {
			String imgUrl = item.getIconUrl();
			String categoryName = item.getGcName();
			holder.image.setImageURI(imgUrl);
			holder.text.setText(categoryName);
		}
		return convertView;
	}

	private class CategoryViewHolder {
		private SimpleDraweeView image;
		private TextView text;
	}

}
