/*
 * Pages welcome images from an AdvList into a ViewPager with one page per entry: each page view is
 * added to the container, returned as its own key, compared by identity and removed on destroy. A
 * tap on any image sends message 9 to WelcomeActivity.messageHandler, drops any still-queued
 * message 7 and starts MainPageActivity.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.rennofen.mall.MainPageActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.WelcomeActivity;
import com.rennofen.mall.model.AdvList;
import com.facebook.drawee.view.SimpleDraweeView;

public class WelcomePagerAdapter extends PagerAdapter {

	private Context context;
	private AdvList banners;

	public WelcomePagerAdapter(Context context, AdvList banners) {
		this.context = context;
		this.banners = banners;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null or empty list gives no pages; banners itself must be non-null.
		if (banners.getAdvList()!=null&&banners.getAdvList().size() > 0) {
			return banners.getAdvList().size();
		}
		return 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.welcome_pager_adapter, null);
		SimpleDraweeView image = (SimpleDraweeView) view
				.findViewById(R.id.imageView_welcomeimage);
		image.setImageURI(banners
				.getAdvList().get(
						position).getImage());
		container.addView(view);
		image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Message 9 is queued before message 7 is removed; removeMessages affects only
				// messages still waiting in the queue, not one already being handled.
				WelcomeActivity.messageHandler.sendEmptyMessage(9);
				WelcomeActivity.messageHandler.removeMessages(7);
				context.startActivity(new Intent(context,MainPageActivity.class));
			}
			
		});
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
