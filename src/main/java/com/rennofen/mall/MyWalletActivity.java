/*
 * Shows the member's wallet figures and sends each row to its own screen. onCreate sets up views
 * and, if a login key is stored, first asks for the one-card balance; that reply (requestType 2)
 * reveals the one-card row and then chains into loadWallet, whose reply (requestType 1) fills the
 * balances, caches the member data and stores it in extras. The extras bundle is shared state
 * handed to the e-card, withdrawal, score-give and one-card screens, so they receive member data
 * only once the member reply has arrived.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.IntegralGiveDialog;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.CancelDialogData;
import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener,HttpCallback2{
	private RelativeLayout storeBalanceLayout,integralLayout,eCardLayout,withdrawLayout,
			integralGiveLayout,aimeiWalletLayout,oneCardLayout,vouchersLayout;
	private IntegralGiveDialog confirmDialog;
	
	private TextView storeBalanceText,integralText,eCardBalanceText,onecardBalanceText,oneCardText,cashIncomeText,scoreIncomeText;
	private ImageView topLeftImage;
	
	/**
	 * onecardBalance and idCard come from the one-card reply and are passed on when the one-card
	 * row is tapped; until then they are null and left out.
	 */
	private String userKey,onecardBalance,idCard;
	
	/**
	 * 2 marks the one-card request and 1 the member info request; static, so shared across
	 * instances.
	 */
	public static int requestType =0;
	
	private LoadingDialog loadingDialog;
	
	private ResponseParser jsonParser;
	/**
	 * One bundle reused for every outgoing intent, so keys added for one screen, such as the
	 * one-card values, also travel to screens opened later.
	 */
	private Bundle extras=new Bundle();
	private DataCache dataCache;
	
	private void initViews() {
		storeBalanceLayout=(RelativeLayout) findViewById(R.id.my_wallet_store_balance);
		integralLayout=(RelativeLayout) findViewById(R.id.my_wallet_integral);
		eCardLayout=(RelativeLayout) findViewById(R.id.my_wallet_e_card_balance);
		withdrawLayout=(RelativeLayout) findViewById(R.id.my_wallet_balance_withdraw);
		integralGiveLayout=(RelativeLayout) findViewById(R.id.my_wallet_integral_give);
		aimeiWalletLayout=(RelativeLayout) findViewById(R.id.my_wallet_aimei_wallet);
		oneCardLayout=(RelativeLayout) findViewById(R.id.relativeLayout_oneCard);
		vouchersLayout=(RelativeLayout) findViewById(R.id.relativeLayout_myVouchers);
		// Hidden until the one-card reply arrives and onResponse shows it.
		oneCardLayout.setVisibility(View.GONE);
		
		storeBalanceText=(TextView) findViewById(R.id.tv_my_wallet_store_balance);
		integralText=(TextView) findViewById(R.id.tv_my_wallet_integral);
		eCardBalanceText=(TextView) findViewById(R.id.tv_my_wallet_e_card_balance);
		oneCardText=(TextView)findViewById(R.id.textView_oneCard);
		onecardBalanceText=(TextView) findViewById(R.id.textView_onecardBalance);
		cashIncomeText=(TextView) findViewById(R.id.textView_totalCashIncome);
		scoreIncomeText=(TextView) findViewById(R.id.textView_totalScoreIncome);
		
		topLeftImage=(ImageView) findViewById(R.id.base_personcenter_top_left_image);
		
		storeBalanceLayout.setOnClickListener(this);
		integralLayout.setOnClickListener(this);
		eCardLayout.setOnClickListener(this);
		withdrawLayout.setOnClickListener(this);
		integralGiveLayout.setOnClickListener(this);
		aimeiWalletLayout.setOnClickListener(this);
		topLeftImage.setOnClickListener(this);
		oneCardLayout.setOnClickListener(this);
		vouchersLayout.setOnClickListener(this);
		
	}

	
	private void showWallet(PersonData data) {
		storeBalanceText.setText("¥ "+data.getPredepoit());
		integralText.setText(data.getPoint());
		eCardBalanceText.setText("¥ "+data.getECardBalance());
		cashIncomeText.setText(data.getTotalCashIncome());
		scoreIncomeText.setText(data.getTotalScoreIncome());
		// The score-give row is shown only when the flag is exactly 1; any other value hides it.
		if(data.getIntegralGiveFlag()==1){
			integralGiveLayout.setVisibility(View.VISIBLE);
		}else{
			integralGiveLayout.setVisibility(View.GONE);
		}
	}
	
	private void showConfirmDialog(CancelDialogData data){
		// The right button only closes the dialog; the left button closes it and also finishes
		// this activity.
		confirmDialog=new IntegralGiveDialog(this, data) {
			
			@Override
			public void onRightClick() {
				confirmDialog.dismiss();
			}
			
			@Override
			public void onLeftClick() {
				confirmDialog.dismiss();
				finish();
			}
		};
		confirmDialog.show();
	}
	/**
	 * Uses the key passed in rather than re-reading preferences; onCreate calls it only after
	 * checking that key is not null.
	 */
	private void loadOnecardBalance(String url,String userKey){
		loadingDialog.show();
		requestType=2;
		Map<String, String> params =new HashMap<String, String>();
		params.put("key", userKey);
		HttpUtil.httpPost(url, params, this);
		
	}
	
	/**
	 * Reads datas.onecard_money as a string and keeps idcard only when the field is present. Any
	 * parse failure, such as a missing datas object or onecard_money field, falls through to the
	 * string "0".
	 */
	private String parseOnecardBalance(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject!=null){
				JSONObject dataJson = jsonObject.getJSONObject("datas");
				if(dataJson!=null){
					//是否绑定onecard
					if(dataJson.has("idcard")){
						idCard=dataJson.getString("idcard");
					}
					String oneCardBalance=dataJson.getString("onecard_money");
					return oneCardBalance;
				}
			}
		} catch (Exception e) {
		}
		return "0";
	}
	
	/**
	 * Its reply is the one that dismisses the loading dialog, which the one-card request left
	 * showing.
	 */
	private void loadWallet(){
		loadingDialog.show();
		requestType=1;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		HttpUtil.httpPost("https://www.store.example/api/index.php?act=member_index",params,this);
	}
	@Override
	public void onResponse(String response) {
		LogUtil.logDebug("getJson  json="+response);
		// Only the code check gates parsing here; the reply is then read according to which
		// request requestType marks.
		if(JsonUtil.isCodeOk(response)){
			switch (requestType) {
			case 1:
				PersonData data=jsonParser.parseMemberInfo(response);
				if(data!=null){
					// Cached under person and put into extras before display, so later taps on the
					// e-card, withdrawal or score-give rows carry this data.
					dataCache.put("person", data);
					if(extras==null){
						extras =new Bundle();
					}
					extras.putSerializable("personData", data);
					
					showWallet(data);
				}
				// Dismissed even when parsing returns null, ending the loading that began with the
				// one-card request.
				loadingDialog.dismiss();
				break;
				
			case 2:
				onecardBalance=parseOnecardBalance(response);
				// toPlainString avoids exponent notation, e.g. a value of 1E+3 prints as 1000, and
				// the fallback "0" prints as 0.
				String moneyStr=new BigDecimal(onecardBalance).toPlainString();
				
				LogUtil.logDebug("GET_ONECARD_BALANCE  onecardBalance="+moneyStr);
				oneCardLayout.setVisibility(View.VISIBLE);
				
				// The test is on the raw string: only an exact "0", also what a failed parse
				// yields, shows the bind prompt, while a reply of "0.00" shows as a balance of ¥
				// 0.00.
				if("0".equals(onecardBalance)){
					oneCardText.setText(getResources().getString(R.string.bindOnecard));
					onecardBalanceText.setText("");
				}else{
					oneCardText.setText(getResources().getString(R.string.oneCardBalance));
					onecardBalanceText.setText("¥ "+(moneyStr));
				}
				// Member info is fetched only after the one-card reply, so the two requests never
				// overlap and requestType is not overwritten while one is pending.
				loadWallet();
				
				break;
			}
		}
		else{
			// A failed code check on either request ends the chain, so member info is not loaded
			// after a failed one-card reply.
			loadingDialog.dismiss();
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_personcenter_top_left_image:
			finish();
			break;
		case R.id.my_wallet_store_balance:
			// The store balance and points rows open the same account screen, without extras.
			Intent storeBalanceToMyAccount=new Intent(this, MyAccountActivity.class);
			startActivity(storeBalanceToMyAccount);
			break;
		case R.id.my_wallet_integral:
			Intent integralToMyAccount=new Intent(this, MyAccountActivity.class);
			startActivity(integralToMyAccount);
			break;
		case R.id.my_wallet_e_card_balance:
			Intent toECardMannage=new Intent(this, EcardManageActivity.class);
			toECardMannage.putExtras(extras);
			startActivity(toECardMannage);
			break;
			
		case R.id.relativeLayout_oneCard:
			Intent toOnecardLayout=new Intent(this,BindOnecardActivity.class);
			
			if(extras==null){
				extras =new Bundle();
			}
			// Only non-null one-card values are added; if the one-card reply has not arrived, the
			// screen opens with whatever member data extras already holds.
			if(onecardBalance!=null){
				extras.putString("onecardBalance", onecardBalance);
			}
			if(idCard!=null){
				extras.putString("onecardId", idCard);
			}
			toOnecardLayout.putExtras(extras);
			
			
			startActivity(toOnecardLayout);
			break;
			
		case R.id.my_wallet_balance_withdraw:
			Intent toWithDrawal=new Intent(this, CashBalanceActivity.class);
			toWithDrawal.putExtras(extras);
			startActivity(toWithDrawal);
			break;
		case R.id.my_wallet_integral_give:
			Intent toScoreGive=new Intent(this, ScoreGiveActivity.class);
			toScoreGive.putExtras(extras);
			startActivity(toScoreGive);
			break;
		case R.id.my_wallet_aimei_wallet:
			showConfirmDialog(new CancelDialogData(R.drawable.hint_icon, getResources().getString(R.string.amyWallet), getResources().getString(R.string.toWaitAyPay), getResources().getString(R.string.waiting),getResources().getString(R.string.backupHome),getResources().getString(R.string.back)));
			break;
			
		case R.id.relativeLayout_myVouchers:
			startActivity(new Intent(this,MyVouchersActivity.class));
			break;

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_wallet);
		jsonParser=new ResponseParser();
		dataCache=DataCache.getInstance(this);
		loadingDialog=new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		initViews();

		// Without a stored key neither request runs, so the balances and the one-card row stay as
		// laid out.
		userKey=PrefsUtil.getPref(this, "key");
		if(userKey!=null){
			// the one card balance is loaded first, the member info follows in onResponse
			loadOnecardBalance("https://www.store.example/api/index.php?act=member_api&op=see_onecard",userKey);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
