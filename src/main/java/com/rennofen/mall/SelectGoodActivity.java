/*
 * Lists the goods of an order passed under "order" and opens AskAfterActivity for one of them when
 * a message reaches the static handler. Each good is copied field by field into a new OrderGoods,
 * so the rows are separate objects from the order's own goods. Every copy's selected flag is set
 * from the order's delivery flag. A message with what 0 and an Integer position in obj picks the
 * good to open.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennofen.mall.adapter.GoodSelectAdapter;
import com.rennofen.mall.model.OrderGoods;
import com.rennofen.mall.model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectGoodActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private ListView goodListView;
	private List<OrderGoods> goods;
	private GoodSelectAdapter goodAdapter;
	private boolean delivered;
	private Bundle extras;

	/**
	 * Each onCreate replaces this with a new handler, so senders always reach the most recently
	 * created screen.
	 */
	public static GoodHandler handler;
	
	public class GoodHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// obj must be an Integer, or the cast throws. The position must also be within
					// goods.
					int position = (Integer) msg.obj;
					
					if (goods != null && goods.size() > 0) {
						OrderGoods good = goods.get(position);
						
						Intent intent = new Intent(SelectGoodActivity.this,AskAfterActivity.class);
						// The shared extras field is overwritten with the outgoing bundle,
						// replacing the incoming one read in onCreate.
						extras = new Bundle();
						extras.putSerializable("good", good);
						intent.putExtras(extras);
						startActivity(intent);
					}
					break;
			}
		}

	}


	private OrderInfo order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_select_good);
		handler = new GoodHandler();
		initViews();

		
		// Without extras or an "order", the list stays empty.
		extras = getIntent().getExtras();
		if (extras != null) {
			order = (OrderInfo) extras.getSerializable("order");
			if (order != null) {
				loadOrder(order);
			}
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.wait_evalu_order_item_top_left_image);
		goodListView = (ListView) findViewById(R.id.wait_evalu_order_item_listView1);
		
		goods = new ArrayList<OrderGoods>();
		goodAdapter = new GoodSelectAdapter(this, goods);
		goodListView.setAdapter(goodAdapter);
		
		backButton.setOnClickListener(this);
	}

	private void loadOrder(OrderInfo order) {
		List<OrderGoods> orderGoods = order.getOrderGoods();
		// This is kept before copying because it becomes every copy's selected value.
		delivered = order.isIfDeliver();
		if (orderGoods != null && orderGoods.size() > 0) {
			for (OrderGoods good : orderGoods) {
				OrderGoods og = new OrderGoods();
				og.setBuyerId(good.getBuyerId());
				og.setCommisRate(good.getCommisRate());
				og.setGcId(good.getGcId());
				og.setGoodsId(good.getGoodsId());
				og.setGoodsImageUrl(good.getGoodsImageUrl());
				og.setGoodsName(good.getGoodsName());
				og.setGoodsNum(good.getGoodsNum());
				og.setGoodsPayPrice(good.getGoodsPayPrice());
				og.setGoodsPrice(good.getGoodsPrice());
				og.setGoodsType(good.getGoodsType());
				og.setOrderId(good.getOrderId());
				og.setPromotionsId(good.getPromotionsId());
				og.setRecId(good.getRecId());
				og.setStoreId(good.getStoreId());
				og.setRefund(good.getRefund());
				// All goods get the same value: true for a delivered order and false otherwise.
				og.setSelected(delivered);
				goods.add(og);
			}
		}
		// The adapter is notified even when nothing was added, so an empty order shows an empty
		// list.
		goodAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wait_evalu_order_item_top_left_image:
			finish();
			break;
		}
	}
}
