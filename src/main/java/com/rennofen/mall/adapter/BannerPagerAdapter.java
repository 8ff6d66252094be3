/*
 * Supplies a ViewPager with one image page per entry of the AdvList's list, loading each entry's
 * image URL into a SimpleDraweeView. instantiateItem inflates a page, adds it to the container and
 * returns that page view itself as the key, so isViewFromObject is an identity check and
 * destroyItem removes that same view. Tapping an image passes the entry's type and data to
 * UrlRouter.openLinkTarget, and only when that returns true is GoodInfoActivity started with the
 * data as goods_id.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rennofen.mall.GoodInfoActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.model.AdvList;
import com.rennofen.mall.util.UrlRouter;
import com.facebook.drawee.view.SimpleDraweeView;

public class BannerPagerAdapter extends PagerAdapter {

	private Context context;
	private AdvList banners;

	public BannerPagerAdapter(Context context, AdvList banners) {
		this.context = context;
		this.banners = banners;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 pages; the banners object itself must be
		// non-null because it is dereferenced first.
		if (banners.getAdvList()!=null&&banners.getAdvList().size() > 0) {
			return banners.getAdvList().size();
		}
		return 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.item_sy_advlist_viewpager,
				null);
		SimpleDraweeView image = (SimpleDraweeView) view
				.findViewById(R.id.item_sy_advlist_pager_imageView1);
		image.setImageURI(banners
				.getAdvList().get(
						position).getImage());
		container.addView(view);
		// Captured as finals so the anonymous listener can use them; each page's listener keeps
		// its own entry's type and data.
		final String type = banners.getAdvList().get(position).getType();
		final String data = banners.getAdvList().get(position).getData();
		image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (UrlRouter.openLinkTarget(type, data, context)) {
					Intent intent=new Intent(context,GoodInfoActivity.class);
					intent.putExtra("goods_id", data);
					context.startActivity(intent);
				}
			}
			
		});
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
