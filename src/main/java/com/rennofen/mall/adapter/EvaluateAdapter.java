/*
 * Drives a list of ordered goods on an evaluation screen, where each row takes a star rating, up
 * to three images and a text comment. Every change is posted to
 * EvaluationDetailActivity.resultHandler. Data messages use what 2 with a map of form keys such as
 * goods[id][score], img[id][n] and goods[id][comment]. Image taps use what 1, with the row
 * position and a slot from 1 to 3. Typed text is kept per position in comments so it survives row
 * recycling, and selectedPosition records the last row touched so its box regains focus when rows
 * are bound again.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;

import com.rennofen.mall.EvaluationDetailActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.callback.StringCallback;
import com.rennofen.mall.model.OrderGoods;
import com.rennofen.mall.util.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EvaluateAdapter extends BaseAdapter{

	private ArrayList<OrderGoods> items;
	private LayoutInflater inflater;

	/**
	 * This prefix is joined to each stored image path for display only; the bare path is what goes
	 * into the img entries.
	 */
	private String imageBaseUrl = "http://www.shop.example/data/upload/shop/refund/";
	/**
	 * As an int field it starts at 0, so before any touch the first row's box is the one that
	 * requests focus.
	 */
	private int selectedPosition;

	/**
	 * Keyed by adapter position, not goods id, so entries match rows only while the list order
	 * stays the same.
	 */
	private Map<Integer, String> comments = new HashMap<Integer, String>();

	public EvaluateAdapter(Context context, ArrayList<OrderGoods> items) {
		super();
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EvaluateHolder holder;
		if (convertView == null) {
			holder = new EvaluateHolder();
			convertView = inflater.inflate(R.layout.item_evaluxq_layout, null);
			holder.goodsIcon = (SimpleDraweeView) convertView.findViewById(R.id.item_eva_goodicon);
			holder.image1 = (SimpleDraweeView) convertView.findViewById(R.id.item_eva_image1);
			holder.image2 = (SimpleDraweeView) convertView.findViewById(R.id.item_eva_image2);
			holder.image3 = (SimpleDraweeView) convertView.findViewById(R.id.item_eva_image3);
			holder.content = (EditText) convertView.findViewById(R.id.item_eva_content);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_eva_RatingBar);
			convertView.setTag(holder);
		}else {
			holder = (EvaluateHolder) convertView.getTag();
			// The watcher added while the view showed another row goes, so that it writes no text
			// under that row's position.
			holder.content.removeTextChangedListener(holder.watcher);
		}

		final OrderGoods item = items.get(position);

		if (item != null) {
			// A fresh listener is set on each bind so that it captures this row's item. Only user
			// changes are posted, not setRating calls made from code.
			holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					if(fromUser){
						int score = ratingBar.getProgress();
						//传递星级给页面，并添加至提交队列
						Map<String, String> paras = new HashMap<>();

						// The RatingBar's progress, not the float rating, is sent as the score, as
						// a decimal string.
						paras.put("goods["+item.getGoodsId()+"][score]", score+"");

						EvaluationDetailActivity.resultHandler.obtainMessage(2, paras).sendToTarget();
					}
				}
			});

			LogUtil.logDebug("image_url="+item.getGoodsImageUrl());
			// getGoodsUnit, getGoodsTag and getGoodsCoupon must not be null, because equals("") is
			// called on them. An empty string means that slot has no image, and its view is cleared,
			// since a recycled view may still show another good's image.
			holder.goodsIcon.setImageURI(item.getGoodsImageUrl());

			//显示图片，并将数据传递给页面，用于上传该图片
			if (!item.getGoodsUnit().equals("")) {
				// Each non-empty slot is posted again every time the row is bound, not only when
				// it changes.
				String imagePath = items.get(position).getGoodsUnit();
				Map<String, String> paras = new HashMap<>();
				paras.put("img["+item.getGoodsId()+"][0]", imagePath);
				EvaluationDetailActivity.resultHandler.obtainMessage(2, paras).sendToTarget();
				holder.image1.setImageURI(imageBaseUrl + imagePath);
			} else {
				// The cast picks the String overload of setImageURI, and the slot then shows no
				// image.
				holder.image1.setImageURI((String) null);
			}
			if (!item.getGoodsTag().equals("")) {
				String imagePath = item.getGoodsTag();
				Map<String, String> paras = new HashMap<>();
				paras.put("img["+item.getGoodsId()+"][1]", imagePath);
				EvaluationDetailActivity.resultHandler.obtainMessage(2, paras).sendToTarget();
				holder.image2.setImageURI(imageBaseUrl + imagePath);
			} else {
				holder.image2.setImageURI((String) null);
			}

			if (!item.getGoodsCoupon().equals("")) {
				String imagePath = item.getGoodsCoupon();
				Map<String, String> paras = new HashMap<>();
				paras.put("img["+item.getGoodsId()+"][2]", imagePath);
				EvaluationDetailActivity.resultHandler.obtainMessage(2, paras).sendToTarget();
				holder.image3.setImageURI(imageBaseUrl + imagePath);
			} else {
				holder.image3.setImageURI((String) null);
			}


			//评价内容添加至页面待上传
			//监听焦点变化，获得焦点时传递已填写内容
			holder.content.setOnFocusChangeListener(new FocusTextListener(holder.content, new StringCallback() {
				@Override
				public void onResult(String data) {
					// Runs when the box gains focus and posts the text it holds as this good's
					// comment.
					Map<String, String> paras = new HashMap<>();
					paras.put("goods["+item.getGoodsId()+"][comment]", data);
					EvaluationDetailActivity.resultHandler.obtainMessage(2, paras).sendToTarget();
				}
			}));

			//恢复该位置已保存的评价内容
			if (comments.get(position) != null) {
				// Text for this position is put back from comments, because the recycled EditText
				// may still hold another row's text; with none saved the box is emptied.
				holder.content.setText(comments.get(position));
				LogUtil.logDebug("加入内容"+comments.get(position));
				// The restored text is also posted, so the screen has it even if no edit follows.
				Map<String, String> paras = new HashMap<>();
				paras.put("goods["+item.getGoodsId()+"][comment]", comments.get(position));
				EvaluationDetailActivity.resultHandler.obtainMessage(2, paras).sendToTarget();
			} else {
				holder.content.setText("");
			}

		}
		holder.content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lifting records the row. Returning false lets the EditText still
				// handle the touch and take focus itself.
				if(event.getAction()==MotionEvent.ACTION_UP){
					selectedPosition = position;
				}
				return false;
			}
		});
		// Keeps focus on the last touched row across rebinds. Every other row drops focus, so a
		// recycled box does not keep focus for the wrong row.
		if (selectedPosition == position) {
			holder.content.requestFocus();
		} else {
			holder.content.clearFocus();
		}
		// The watcher is added only after setText has filled the box, so restoring text does not
		// fire it and rewrite comments. It is stored in the holder so the next rebind of this view
		// can remove it.
		holder.content.addTextChangedListener(holder.watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the full text after each edit, keyed by row position, and hands it on.
				comments.put(position, s.toString());
				Map<String, String> paras = new HashMap<>();
				paras.put("goods["+items.get(position).getGoodsId()+"][comment]", s.toString());
				EvaluationDetailActivity.resultHandler.obtainMessage(2, paras).sendToTarget();
			}
		});
		holder.image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//通知界面添加位置
				EvaluationDetailActivity.resultHandler.obtainMessage(1,position,1).sendToTarget();
			}
		});
		holder.image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This sends the same message as the first image, but with slot 2; arg1 is the row
				// position.
				EvaluationDetailActivity.resultHandler.obtainMessage(1,position,2).sendToTarget();
			}
		});
		holder.image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvaluationDetailActivity.resultHandler.obtainMessage(1,position,3).sendToTarget();
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's views, plus the watcher currently attached to its text box.
	 */
	class EvaluateHolder{
		SimpleDraweeView goodsIcon, image1, image2, image3;
		EditText content;
		RatingBar ratingBar;
		TextWatcher watcher;
	}

	/**
	 * 监听焦点
	 */
	private class FocusTextListener implements View.OnFocusChangeListener{

		private EditText editText;
		private StringCallback callback;

		public FocusTextListener(EditText editText, StringCallback callback) {
			this.editText = editText;
			this.callback = callback;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus reports the text; losing focus does nothing.
			if (hasFocus) {
				if (editText.getText() != null) {
					callback.onResult(editText.getText().toString());
				}
			}
		}
	}
}
