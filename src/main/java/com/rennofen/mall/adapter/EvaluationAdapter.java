/*
 * Binds review rows for a list view from a list of Promotion objects: reviewer avatar and name,
 * text, star score, goods name, a formatted add time, and up to three review pictures. getView
 * recycles rows through a holder in the view tag, then rebinds every field for the item at that
 * position. Tapping a picture builds a message that carries the picture's index and the item's
 * full image list. The message goes to EvaluationsFragment.handler, but only when the adapter was
 * built with clickable set.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.fragment.EvaluationsFragment;
import com.rennofen.mall.model.Promotion;
import com.rennofen.mall.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 评价列表适配器
 */
public class EvaluationAdapter extends BaseAdapter {
	private ArrayList<Promotion> evaluations;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction; when false, picture listeners are still attached but their onClick
	 * does nothing.
	 */
	private boolean clickable;
	
	public EvaluationAdapter(Context context, ArrayList<Promotion> evaluations, boolean clickable) {
		this.evaluations = evaluations;
		this.clickable = clickable;
		inflater = LayoutInflater.from(context);
	}
	
	public Promotion getEvaluation(int position) {
		return evaluations.get(position); 
	}

	@Override
	public int getCount() {
		return evaluations.size();
	}

	@Override
	public Object getItem(int position) {
		return getEvaluation(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EvaluationViewHolder holder = null;
		if(convertView == null) {
			holder = new EvaluationViewHolder();
			convertView = inflater.inflate(R.layout.adapter_evaluation, null);
			holder.evaluatorImage = (SimpleDraweeView) convertView.findViewById(R.id.circleImageView_evaluatorImage);
			holder.evaluatorName = (TextView) convertView.findViewById(R.id.textView_evaluatorName);
			holder.content = (TextView) convertView.findViewById(R.id.textView_evaluationContent);
			holder.goodName = (TextView) convertView.findViewById(R.id.textView_goodName);
			holder.buyTime = (TextView) convertView.findViewById(R.id.textView_buyTime);
			holder.firstImage = (SimpleDraweeView) convertView.findViewById(R.id.imageView_first);
			holder.secondImage = (SimpleDraweeView) convertView.findViewById(R.id.imageView_second);
			holder.thirdImage = (SimpleDraweeView) convertView.findViewById(R.id.imageView_third);
			holder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_evaluationPictures);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar_evaluationStar);
			convertView.setTag(holder);
		} else {
			holder = (EvaluationViewHolder) convertView.getTag();
		}
		Promotion evaluation = getEvaluation(position);
		if(evaluation != null) {
			// The first three URLs fill the first, second and third image slots in order; a slot
			// left without one is cleared. Each slot's listener carries its index into the same list.
			ArrayList<String> images = evaluation.getImages();
			if(images != null && images.size() > 0) {
				holder.imagesLayout.setVisibility(View.VISIBLE);
				// The second and third slots are blanked and lose their listeners before filling,
				// so a recycled row that showed three pictures keeps none of them when this item
				// has fewer. The first slot needs no reset, since at least one URL is always set
				// into it here.
				holder.secondImage.setImageURI((String) null);
				holder.secondImage.setOnClickListener(null);
				holder.thirdImage.setImageURI((String) null);
				holder.thirdImage.setOnClickListener(null);
				// Example: two URLs fill the first and second slots with listeners for indexes 0
				// and 1, and the third stays blank with no listener.
				if(images.size() == 1) {
					holder.firstImage.setOnClickListener(new ImageClickListener(0, images));
					holder.firstImage.setImageURI(evaluation.getImages().get(0));
				} else if (images.size() == 2) {
					holder.firstImage.setOnClickListener(new ImageClickListener(0, images));
					holder.secondImage.setOnClickListener(new ImageClickListener(1, images));
					holder.firstImage.setImageURI(evaluation.getImages().get(0));
					holder.secondImage.setImageURI(evaluation.getImages().get(1));
				} else if(images.size() >= 3){
					holder.firstImage.setOnClickListener(new ImageClickListener(0, images));
					holder.secondImage.setOnClickListener(new ImageClickListener(1, images));
					holder.thirdImage.setOnClickListener(new ImageClickListener(2, images));
					holder.firstImage.setImageURI(evaluation.getImages().get(0));
					holder.secondImage.setImageURI(evaluation.getImages().get(1));
					holder.thirdImage.setImageURI(evaluation.getImages().get(2));
				}
			} else {
				// With no pictures the block is hidden, and its slots keep whatever a recycled row
				// last held.
				holder.imagesLayout.setVisibility(View.GONE);
			}
			holder.evaluatorImage.setImageURI(evaluation.getMemberAvatar());
			holder.evaluatorName.setText(evaluation.getMemberName());
			holder.content.setText(evaluation.getContent());
			holder.ratingBar.setRating((float) evaluation.getScore());
			holder.goodName.setText(evaluation.getGoodsName());
			String buyTime = DateUtils.formatTime(evaluation.getAddTime());
			holder.buyTime.setText(buyTime);
		}
		return convertView;
	}
	
	/**
	 * 图片点击事件
	 */
	private class ImageClickListener implements View.OnClickListener{
		private int index;
		private ArrayList<String> images;
		
		public ImageClickListener(int index, ArrayList<String> images) {
			this.index = index;
			this.images = images;
		}
		@Override
		public void onClick(View v) {
			if(clickable) {
				// The message's what field is the tapped index and its obj is the image list; the
				// handler is read through a static field, so it must be set before any tap.
				EvaluationsFragment.handler.obtainMessage(index, images).sendToTarget();
			}
		}
		
	}
	
	private class EvaluationViewHolder {
		private SimpleDraweeView evaluatorImage;
		private TextView evaluatorName;
		private TextView content;
		private TextView goodName;
		private TextView buyTime;
		private SimpleDraweeView firstImage;
		private SimpleDraweeView secondImage;
		private SimpleDraweeView thirdImage;
		private LinearLayout imagesLayout;
		private RatingBar ratingBar;
	}
}
