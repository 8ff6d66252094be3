/*
 * Shows the signed-in member's referrals in a paged list and opens a chat with a tapped entry.
 * onCreate builds the dialog and parser, wires the list in initViews, then fetches page one.
 * onResponse appends each page to the list the adapter wraps and updates the total count label.
 * onScroll and onScrollStateChanged share the lastRowVisible flag to drive paging: the first notes
 * that the last row is on screen, and the second, once scrolling settles, advances currentPage and
 * requests again while the server reports more.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennofen.mall.adapter.RecommendAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.ChatUser;
import com.rennofen.mall.model.Referrer;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecommendationsActivity extends BaseActivity implements
View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,HttpCallback2 {
	/**
	 * Set before each request so onResponse knows how to read the reply; being static, it is one
	 * value shared by every instance of this activity.
	 */
	public static int requestType =0;
	private ListView recommendList;
	private ImageView backButton,topRightImage;
	private TextView recommendCount;
	
	private RecommendAdapter adapter;
	
	/**
	 * currentPage is the 1-based page sent as curpage and only grows; totalCount is the server's
	 * overall count, which can exceed the rows loaded so far.
	 */
	private int currentPage =1,totalCount;
	/**
	 * hasMore mirrors the latest reply's more-pages flag; lastRowVisible is set by onScroll and
	 * cleared only when a next page is requested.
	 */
	private boolean hasMore,lastRowVisible;
	
	/**
	 * The same list the adapter is built on, so pages are appended in place and the adapter
	 * notified rather than replaced.
	 */
	private ArrayList<Referrer> recommendations;
	private LoadingDialog loadingDialog;
	private ResponseParser jsonParser;
	
	
	/**
	 * Requests the page in currentPage with the stored login key; the loading dialog stays up
	 * until onResponse dismisses it.
	 */
	private void loadReferrers(){
		requestType=1;
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		HttpUtil.httpPost("https://www.store.example/api/index.php?act=member_api&op=referrer_list&page=12&curpage="+currentPage,params,this);
	}
	private void initViews(){
		recommendCount = (TextView) findViewById(R.id.textView_recommendationNum);
		recommendList = (ListView) findViewById(R.id.person_center_my_recomm);
		backButton = (ImageView) findViewById(R.id.my_recom_fg_top_left_image);
		topRightImage = (ImageView) findViewById(R.id.my_recom_fg_top_right_image);
		topRightImage.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(this);
		topRightImage.setOnClickListener(this);
		recommendList.setOnItemClickListener(this);
		recommendList.setOnScrollListener(this);
		recommendations=new ArrayList<Referrer>();
		adapter=new RecommendAdapter(this, recommendations);
		recommendList.setAdapter(adapter);
	}
	
	@Override
	public void onResponse(String response) {
		// Dismissed first so every branch below, including errors and time-outs, closes the
		// dialog.
		loadingDialog.dismiss();
		if(JsonUtil.isCodeOk(response)){
			if(!JsonUtil.isErrorResponse(response)){
				switch (requestType) {
				case 1:
					hasMore=JsonUtil.hasMore(response);
					totalCount=jsonParser.parseAllCount(response);
					ArrayList<Referrer> referrers=jsonParser.parseReferrals(response);
					// An empty or null page adds nothing, but the adapter is still notified and
					// the count text refreshed.
					if(referrers!=null&&referrers.size()>0)
						recommendations.addAll(referrers);
					
					adapter.notifyDataSetChanged();
					// The label uses the server total, not recommendations.size(), so with 25
					// referrers it reads 25 even while only the first page is loaded.
					recommendCount.setText(totalCount+"人");
					break;


				default:
					break;
				}
			}else{
				// An error reply for a logged-out session drops the stored key without a message;
				// any other error text is toasted.
				if (!JsonUtil.isLoggedIn(response)) {
					PrefsUtil.removePref(this,"key");
				} else {
					ToastUtil.show2(this, jsonParser.parseError(response));
				}
			}
		}
		
		else{
			// Any reply that fails the code check is reported as a time-out.
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_recom_fg_top_left_image:
			finish();
			break;

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_recommend);
		jsonParser=new ResponseParser();
		loadingDialog=new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		initViews();
		loadReferrers();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes recommendations directly, which matches the rows because the adapter is
		// built on that same list.
		ChatUser chater=new ChatUser();
		chater.setChaterId(recommendations.get(position).getMemberId());
		chater.setChaterName(recommendations.get(position).getMemberName());
		// The partner's id is stored under curchat before the chat screen starts.
		PrefsUtil.putPref(this, "curchat", recommendations.get(position).getMemberId());

		Bundle b=new Bundle();
		b.putSerializable("chater", chater);
		
		Intent intent=new Intent(this,ChatActivity.class);
		intent.putExtras(b);
		startActivity(intent);
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// remember that the last row has been reached
		if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount>0){
			// Stays set after scrolling back up; onScrollStateChanged clears it only when it
			// requests a page.
			lastRowVisible=true;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once scrolling stops at the last row
		if(lastRowVisible && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)){
			LogUtil.logDebug("onScrollStateChanged  isLastRow="+lastRowVisible+",hasmore="+hasMore);
			
			// With more pages, the page number moves on before loadReferrers reads it; with none,
			// the flag stays set, so each later stop at the bottom shows the no-more-data toast
			// again.
			if(hasMore){
				currentPage++;
				loadReferrers();
				// Cleared so another idle event before the list grows doesn't fire a further page
				// request.
				lastRowVisible=false;
			}else{
				ToastUtil.show2(this, getResources().getString(R.string.no_more_data));
			}
				
		}
	}
}
