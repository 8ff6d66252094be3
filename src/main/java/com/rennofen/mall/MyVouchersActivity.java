/*
 * Lists the member's vouchers filtered by state, chosen with a three-way radio tab. onCreate finds
 * the views, attaches listeners and loads state 1; each tab change calls loadVouchers with 1, 2 or
 * 3, which records that state in requestType and posts it with the login key. onResponse replaces
 * the voucher list with the parsed reply, and refreshList rebuilds a plain text adapter from it,
 * showing the empty label when nothing came back.
 */
package com.rennofen.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.Voucher;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyVouchersActivity extends BaseActivity implements View.OnClickListener,HttpCallback2{
	private RadioGroup tabGroup;
	private ListView voucherList;
	private ImageView topLeftImage,topRightImage;
	
	/**
	 * Holds the voucher state of the latest request, 1 to 3, which onResponse switches on; being
	 * static it is shared across instances.
	 */
	public static int requestType =0; 
	/**
	 * Replaced wholesale by each reply rather than appended, so only the current tab's vouchers
	 * are kept.
	 */
	private ArrayList<Voucher> vouchers=new ArrayList<Voucher>();
	private boolean hasMore;
	
	private Map<String,String> params;
	
	private void bindListeners(){
		topLeftImage.setOnClickListener(this);
		topRightImage.setOnClickListener(this);
		// Every tab change fetches from the server again; results per tab are not kept.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				//未使用
				case R.id.my_voucher_fg_unused:
					loadVouchers(1);
					break;
				//已使用
				case R.id.my_voucher_fg_used:
					loadVouchers(2);
					break;
				//已过期
				case R.id.my_voucher_fg_overdue:
					loadVouchers(3);
					break;
					
				}
			}
		});
		
	}
	/**
	 * state goes both into requestType and into the voucher_state form field as text, e.g. 2 is
	 * sent as "2".
	 */
	private void loadVouchers(int state){
		requestType=state;
		
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		params.put("voucher_state", state+"");
		
		HttpUtil.httpPost("https://www.store.example/api/index.php?act=member_voucher&op=voucher_list", params, this);
		
	}
	private void initViews() {
		tabGroup=(RadioGroup) findViewById(R.id.my_voucher_fg_radioGroup);
		emptyText = (TextView) findViewById(R.id.my_voucher_fg_no);
		voucherList = (ListView) findViewById(R.id.my_voucher_fg_listView);
		topLeftImage = (ImageView) findViewById(R.id.my_voucher_fg_top_left_image);
		topRightImage = (ImageView) findViewById(R.id.my_voucher_fg_top_right_image);
		topRightImage.setVisibility(View.INVISIBLE);
	}
	
	private TextView emptyText;
	private ResponseParser jsonParser;
	
	
	private void refreshList(){
		// Each voucher becomes a two-line row: title and price, then the start and end dates
		// joined by a tilde.
		ArrayList<String> rows = new ArrayList<String>();
		for (Voucher voucher : vouchers) {
			rows.add(voucher.getVoucherTitle() + "  ¥" + voucher.getVoucherPrice() + "\n" + voucher.getVoucherStartDate() + " ~ " + voucher.getVoucherEndDate());
		}
		// A new adapter is set on every refresh, so the rows always match vouchers exactly.
		voucherList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		// An empty but non-null list shows the empty label without the toast that a null parse
		// result triggers.
		emptyText.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
	}
	@Override
	public void onResponse(String response) {
		if(JsonUtil.isCodeOk(response)){
			if(!JsonUtil.isErrorResponse(response)){
				// The three cases run identical steps; a requestType outside 1 to 3 leaves the
				// screen unchanged.
				switch (requestType) {
				//未使用
				case 1:
					hasMore=JsonUtil.hasMore(response);
					vouchers=jsonParser.parseVoucherList(response);
					// A null result shows the empty label and a no-voucher toast instead of
					// rebuilding the list.
					if(vouchers!=null){
						refreshList();
					}else{
						emptyText.setVisibility(View.VISIBLE);
						ToastUtil.show2(this, getResources().getString(R.string.noVoucher));
					}
					break;
				//已使用
				case 2:
					hasMore=JsonUtil.hasMore(response);
					vouchers=jsonParser.parseVoucherList(response);
					if(vouchers!=null){
						refreshList();
					}else{
						emptyText.setVisibility(View.VISIBLE);
						ToastUtil.show2(this, getResources().getString(R.string.noVoucher));
					}
					break;
				//已过期
				case 3:
					hasMore=JsonUtil.hasMore(response);
					vouchers=jsonParser.parseVoucherList(response);
					if(vouchers!=null){
						refreshList();
					}else{
						emptyText.setVisibility(View.VISIBLE);
						ToastUtil.show2(this, getResources().getString(R.string.noVoucher));
					}
					break;
					
				}
			}else{
				// An error reply for a logged-out session drops the stored key silently; any other
				// error text is toasted.
				if (!JsonUtil.isLoggedIn(response)) {
					PrefsUtil.removePref(this,"key");
				} else {
					ToastUtil.show2(this, jsonParser.parseError(response));
				}
			}
		}
		else{
			// Any reply failing the code check is reported as a time-out.
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_voucher_fg_top_left_image:
			finish();
			break;

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_voucher);
		jsonParser=new ResponseParser();
		initViews();
		bindListeners();
		loadVouchers(1);
	}
}
