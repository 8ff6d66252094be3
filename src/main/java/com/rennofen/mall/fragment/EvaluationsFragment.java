/*
 * Shows a product's evaluations in five filter tabs, each with its count, in a grid that loads
 * more on pull-up. onActivityCreated makes the first load when the arguments carry goodId. A tab
 * click resets the page, empties the list and reloads with that tab's type, and a pull-up fetches
 * the next page. Every request goes through loadEvaluations, and every reply comes back to
 * onResponse, which appends the parsed items and refreshes the counts. The static handler takes a
 * position and a picture list from a Message and opens an enlarged image dialog.
 */
package com.rennofen.mall.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.adapter.EvaluationAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.OrderCount;
import com.rennofen.mall.model.Promotion;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.PullToRefreshLayout;
import com.rennofen.mall.view.PullableGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class EvaluationsFragment extends Fragment implements View.OnClickListener,
		HttpCallback2, PullToRefreshLayout.OnPullListener {
	private TextView allCountText;
	private TextView goodCountText;
	private TextView middleCountText;
	private TextView badCountText;
	private TextView pictureCountText;
	private TextView allText;
	private TextView goodText;
	private TextView middleText;
	private TextView badText;
	private TextView pictureText;
	private TextView noEvaluationsText;
	private LinearLayout allLayout;
	private LinearLayout bestLayout;
	private LinearLayout middleLayout;
	private LinearLayout badLayout;
	private LinearLayout pictureLayout;
	/**
	 * Tab layouts in the order all, good, middle, bad, picture; selectTab walks this list to color
	 * the chosen tab and reset the rest.
	 */
	private ArrayList<LinearLayout> layouts;
	private PullToRefreshLayout refreshView;// 下拉刷新
	private PullableGridView gridView;
	private EvaluationAdapter adapter;
	/**
	 * Given to the adapter in initViews; every append or clear is followed by notifyDataSetChanged
	 * so the grid redraws.
	 */
	private ArrayList<Promotion> evaluations;
	private ResponseParser dataParser;// 数据解析
	/**
	 * Page counter sent as curpage. It starts at 1, is reset to 1 on every tab click and is raised
	 * by one before each load-more request, and lowered again when that request fails.
	 */
	private int page = 1;
	/**
	 * Set from each successful reply through JsonUtil.hasMore. While false, a pull-up only ends
	 * the loading state and shows the no-more-data toast; it starts false, so a pull-up before the
	 * first reply requests nothing.
	 */
	private boolean hasMore;
	private LoadingDialog loadingDialog;
	/**
	 * Product id from the goodId argument; without it onActivityCreated makes no first load.
	 */
	private String goodId;
	private int type;// 0:全部，1:好评，2:中评，3:差评，4:晒图
	/**
	 * Public and static, so it can be reached without a reference to this fragment; each onCreate
	 * replaces it with a new handler.
	 */
	public static MessageHandler handler;// 接收消息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, because initViews adds to layouts and every load
		// shows this dialog.
		loadingDialog = new LoadingDialog(getActivity(), R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		dataParser = new ResponseParser();
		handler = new MessageHandler();
		layouts = new ArrayList<LinearLayout>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_evaluations,
				container, false);
		initViews(view);
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		refreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		gridView = (PullableGridView) refreshView.getPullableView();
		refreshView.setOnPullListener(this);
		// Pull-down is turned off, so only pull-up loading through onLoadMore is in use and
		// onRefresh stays empty.
		refreshView.setPullDownEnable(false);

		allCountText = (TextView) view
				.findViewById(R.id.textView_allEvaluationsNum);
		goodCountText = (TextView) view
				.findViewById(R.id.textView_goodEvaluationsNum);
		middleCountText = (TextView) view
				.findViewById(R.id.textView_middleEvaluationsNum);
		badCountText = (TextView) view
				.findViewById(R.id.textView_badEvaluationsNum);
		pictureCountText = (TextView) view
				.findViewById(R.id.textView_pictureEvaluationsNum);

		allText = (TextView) view.findViewById(R.id.textView_allEvaluation);
		goodText = (TextView) view.findViewById(R.id.textView_goodEvaluation);
		middleText = (TextView) view
				.findViewById(R.id.textView_middleEvaluation);
		badText = (TextView) view.findViewById(R.id.textView_badEvaluation);
		pictureText = (TextView) view
				.findViewById(R.id.textView_pictureEvaluation);

		noEvaluationsText = (TextView) view
				.findViewById(R.id.textView_noEvaluations);

		allLayout = (LinearLayout) view
				.findViewById(R.id.linearLayout_allEvaluations);
		bestLayout = (LinearLayout) view
				.findViewById(R.id.linearLayout_bestEvaluations);
		middleLayout = (LinearLayout) view
				.findViewById(R.id.linearLayout_middleEvaluations);
		badLayout = (LinearLayout) view
				.findViewById(R.id.linearLayout_badEvaluations);
		pictureLayout = (LinearLayout) view
				.findViewById(R.id.linearLayout_pictureEvaluations);
		layouts.add(allLayout);
		layouts.add(bestLayout);
		layouts.add(middleLayout);
		layouts.add(badLayout);
		layouts.add(pictureLayout);

		evaluations = new ArrayList<Promotion>();
		adapter = new EvaluationAdapter(getActivity(), evaluations, true);
		gridView.setAdapter(adapter);

		allLayout.setOnClickListener(this);
		bestLayout.setOnClickListener(this);
		middleLayout.setOnClickListener(this);
		badLayout.setOnClickListener(this);
		pictureLayout.setOnClickListener(this);

		// This only colors the all tab and sends no request; the first load waits for goodId in
		// onActivityCreated, and the initial type of 0 matches this tab.
		selectTab(R.id.linearLayout_allEvaluations);// 初始选项卡
	}

	/**
	 * 加载评论
	 */
	private void loadEvaluations() {
		// goodId, type and page are read when the URL is built, so callers set them first. The
		// reply arrives in onResponse, which dismisses this dialog.
		loadingDialog.show();
		String url = "https://www.shop.example/api/index.php?"
				+ "act=goods&op=goods_comments&goods_id=" + goodId + "&page=6"
				+ "&type=" + type + "&curpage=" + page;
		HttpUtil.httpGet(url, this);
	}

	/**
	 * 显示评论统计数据
	 */
	private void showSummary(OrderCount commentStats) {
		// The counts are read from OrderCount getters in this fixed pairing: all = allCount, good
		// = goodCount, middle = normalCount, bad = badCount, picture = picCount. If these getters
		// return numbers, concatenating with "" makes a String; a bare int would select the
		// resource-id overload of setText.
		allCountText.setText("" + commentStats.getAllCount());
		goodCountText.setText("" + commentStats.getGoodCount());
		middleCountText.setText("" + commentStats.getNormalCount());
		badCountText.setText("" + commentStats.getBadCount());
		pictureCountText.setText("" + commentStats.getPicCount());
	}

	/**
	 * 解析评论响应
	 * 
	 * @param response
	 */
	private void parseEvaluations(String response) {
		// Both parses read the same reply, one for the items and one for the counts. New items are
		// appended and never replace old ones, so page 2 follows page 1 in the grid; a null or
		// empty page leaves the list as it is.
		ArrayList<Promotion> evaluationList = dataParser
				.parseEvaluations(response);
		OrderCount commentStats = dataParser.parseCommentStats(response);
		if (evaluationList != null && evaluationList.size() > 0) {
			evaluations.addAll(evaluationList);
		}

		// This is judged on the whole list, not on this page. After a tab click clears the list, a
		// tab whose first page is empty shows the no-evaluations text, while an empty later page
		// keeps what is already shown.
		if (evaluations.size() == 0) {
			noEvaluationsText.setVisibility(View.VISIBLE);
		} else {
			noEvaluationsText.setVisibility(View.GONE);
		}

		LogUtil.logDebug("parseEvaluations  evaluationList.size=" + evaluations.size());
		adapter.notifyDataSetChanged();

		// Counts change only when the reply holds them; otherwise the previous numbers stay on
		// screen.
		if (commentStats != null) {
			showSummary(commentStats);
		}
	}

	/**
	 * 显示大图
	 * 
	 * @param picList
	 */
	private void showBigPicture(int curPos, ArrayList<String> picList) {
		// curPos must be a valid index into picList, or ArrayList.get throws. A new dialog with
		// its own inflated view is built on every call and shows only the picture at curPos.
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_big_picture, null);
		SimpleDraweeView preview = (SimpleDraweeView) view
				.findViewById(R.id.imageView_bigPicture);
		preview.setImageURI(picList.get(curPos));

		// Gravity and animation are set on the window before show, so the first appearance already
		// uses them.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.NO_GRAVITY);
		window.setWindowAnimations(R.style.shadowDialog);

		dialog.setView(view);
		dialog.show();
	}

	/**
	 * 选项卡被点击
	 */
	@Override
	public void onClick(View v) {
		// The reset comes before the switch: page goes back to 1, the grid scrolls to the top, and
		// the list is emptied and redrawn, so the old tab's items vanish before the new reply
		// appends fresh ones.
		page = 1;
		gridView.smoothScrollToPositionFromTop(0, 0);// 回到顶部
		evaluations.clear();
		adapter.notifyDataSetChanged();
		// Each case colors its tab, sets type to the filter code sent in the request, and loads
		// page 1. For example, the bad tab sends type=3 and curpage=1.
		switch (v.getId()) {
		case R.id.linearLayout_allEvaluations:
			selectTab(R.id.linearLayout_allEvaluations);
			type = 0;
			loadEvaluations();
			break;
		case R.id.linearLayout_bestEvaluations:
			selectTab(R.id.linearLayout_bestEvaluations);
			type = 1;
			loadEvaluations();
			break;
		case R.id.linearLayout_middleEvaluations:
			selectTab(R.id.linearLayout_middleEvaluations);
			type = 2;
			loadEvaluations();
			break;
		case R.id.linearLayout_badEvaluations:
			selectTab(R.id.linearLayout_badEvaluations);
			type = 3;
			loadEvaluations();
			break;
		case R.id.linearLayout_pictureEvaluations:
			selectTab(R.id.linearLayout_pictureEvaluations);
			type = 4;
			loadEvaluations();
			break;
		}
	}

	/**
	 * 选择指定选项卡
	 * 
	 * @param layoutId
	 */
	private void selectTab(int layoutId) {
		// Tabs are matched by view id; an id outside the five layouts turns all five tabs black.
		for (LinearLayout layout : layouts) {
			if (layout.getId() == layoutId) {
				setTabRed(layout.getId());
			} else {
				setTabBlack(layout.getId());
			}
		}
	}

	/**
	 * 设置选项卡为选中状态
	 */
	private void setTabRed(int layoutId) {
		LogUtil.logDebug("setRedBackground");
		// Each case colors both the tab label and its count, so the chosen tab stands out in both
		// texts.
		switch (layoutId) {
		case R.id.linearLayout_allEvaluations:
			allText.setTextColor(getResources().getColor(R.color.rosebengal));
			allCountText.setTextColor(getResources().getColor(R.color.rosebengal));
			break;
		case R.id.linearLayout_bestEvaluations:
			goodText.setTextColor(getResources().getColor(R.color.rosebengal));
			goodCountText.setTextColor(getResources().getColor(R.color.rosebengal));
			break;
		case R.id.linearLayout_middleEvaluations:
			middleText.setTextColor(getResources().getColor(R.color.rosebengal));
			middleCountText.setTextColor(getResources().getColor(R.color.rosebengal
					));
			break;
		case R.id.linearLayout_badEvaluations:
			badText.setTextColor(getResources().getColor(R.color.rosebengal));
			badCountText.setTextColor(getResources().getColor(R.color.rosebengal));
			break;
		case R.id.linearLayout_pictureEvaluations:
			pictureText.setTextColor(getResources().getColor(R.color.rosebengal));
			pictureCountText.setTextColor(getResources().getColor(R.color.rosebengal
					));
			break;
		}
	}

	/**
	 * 设置选项卡为未选中状态
	 */
	private void setTabBlack(int layoutId) {
		LogUtil.logDebug("setBlackBackground");
		// Mirrors setTabRed with the unselected color, for the same five ids.
		switch (layoutId) {
		case R.id.linearLayout_allEvaluations:
			allText.setTextColor(getResources().getColor(R.color.black));
			allCountText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.linearLayout_bestEvaluations:
			goodText.setTextColor(getResources().getColor(R.color.black));
			goodCountText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.linearLayout_middleEvaluations:
			middleText.setTextColor(getResources().getColor(R.color.black));
			middleCountText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.linearLayout_badEvaluations:
			badText.setTextColor(getResources().getColor(R.color.black));
			badCountText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.linearLayout_pictureEvaluations:
			pictureText.setTextColor(getResources().getColor(R.color.black));
			pictureCountText.setTextColor(getResources().getColor(R.color.black));
			break;
		}
	}

	/**
	 * 获取到被启动者传来的数据
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are read here, after the views exist, so the first reply can fill the grid. A
		// missing Bundle or goodId means no request is made and the grid stays empty.
		Bundle data = getArguments();
		if (data != null) {
			goodId = data.getString("goodId");
			if (goodId != null) {
				loadEvaluations();
			}
		}
	}

	@Override
	public void onResponse(String response) {
		loadingDialog.dismiss();
		// Loading is ended on every reply, success or failure, whether the request came from the
		// first load, a tab or a pull-up.
		refreshView.finishLoading(0);
		// On failure, a pull-up's page is taken back. A pull-up from page 2 to 3 that fails
		// returns page to 2, and the next pull-up raises it to 3 again. A failed first page stays
		// at 1, and hasMore keeps its last value.
		if (JsonUtil.isCodeOk(response)) {
			hasMore = JsonUtil.hasMore(response);
			parseEvaluations(response);
		} else {
			// 加载更多失败，下次上拉重新加载这一页
			if (page > 1) {
				page = page - 1;
			}
			ToastUtil.show2(getActivity(), getResources().getString(
					R.string.timeOut));
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Page is raised before the request because loadEvaluations reads it, and finishLoading
		// then waits for onResponse. When hasMore is false, the loading state ends here because no
		// reply will come.
		if (hasMore) {
			page = page + 1;
			LogUtil.logDebug("onLoadMore");
			loadEvaluations();
		} else {
			refreshView.finishLoading(0);
			ToastUtil.show2(getActivity(), getResources().getString(
					R.string.no_more_data));
		}
	}

	/**
	 * 子线程到主线程消息传递
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The Message carries the picture index in what and the picture URIs as strings in
			// obj; an absent or empty list opens nothing.
			int curPos = msg.what;
			// The cast is unchecked, so an obj of another type throws ClassCastException here.
			@SuppressWarnings("unchecked")
			ArrayList<String> picList = (ArrayList<String>) msg.obj;
			if (picList != null && picList.size() > 0) {
				showBigPicture(curPos, picList);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

}
