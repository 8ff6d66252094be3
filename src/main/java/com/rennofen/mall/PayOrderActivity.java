/*
 * Reads an order JSON from the intent, shows its amounts and collects a six-digit payment password
 * in a popup. The password is first checked with the server (requestType 1) and then used to pay
 * (2). A "succ" result triggers the Alipay app-pay request (5), whose reply ends the screen with
 * an "ifPaySuc" extra for the caller. Every reply arrives in onResponse, which dismisses the
 * loading dialog and switches on the static requestType set just before each request. Separately,
 * check runs an Alipay account lookup on a worker thread and reports the result through
 * resultHandler.
 */
package com.rennofen.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.PayPwdEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener,HttpCallback2
{
	private TextView bigSumText,paySumText,confirmButton,originalPayText;
	private ImageView leftImage;
	private LoadingDialog loadingDialog;
	private PopupWindow payPopup;
	private PayPwdEditText pwdEditText;
	private Map<String,String> params;
	/**
	 * Filled by parsePayOrder and the password listener. paySn identifies the order for both the
	 * one-card payment and the app-pay request.
	 */
	private String money,apiPayAmount,paySn,payAmount,password;
	//当前网络请求的类型，用来区分返回的数据
	public static int requestType=0;
	
	//显示金额
	private void showAmounts()
	{
		bigSumText.setText("¥"+payAmount);
		paySumText.setText("¥"+money);
		originalPayText.setText("( ¥"+apiPayAmount+" )");
		// Draws the api_pay_amount value with a strikethrough beside the other two amounts.
		originalPayText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
	}
	
	private void initViews()
	{
		bigSumText=(TextView)findViewById(R.id.payorder_fg_bigsum);
		paySumText=(TextView)findViewById(R.id.payorder_fg_paysum);
		originalPayText=(TextView)findViewById(R.id.textView_orginalPay);
		confirmButton=(TextView)findViewById(R.id.payorder_fg_conf_bt);
		leftImage=(ImageView)findViewById(R.id.payorder_fg_top_left_image);
		confirmButton.setOnClickListener(this);
		leftImage.setOnClickListener(this);
	}
	
	//检查支付密码是否正确
	private void checkPayPassword(String password)
	{
		loadingDialog.show();
		requestType=1;
		params=new HashMap<String,String>();
		// The "key" preference, which OtherRegisterActivity stores after a bind, authenticates
		// both the password check and the payments.
		params.put("key", PrefsUtil.getPref(PayOrderActivity.this,"key"));
		params.put("password", password);
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=onecard&op=check_pd_pwd",params, this);
	}
	
	//使用支付密码进行支付
	private void startPay()
	{
		loadingDialog.show();
		requestType=2;
		params=new HashMap<String,String>();
		params.put("key", PrefsUtil.getPref(PayOrderActivity.this,"key"));
		params.put("pay_sn", paySn);
		// Reuses the password the user just typed. This runs only after the server has accepted
		// that password in case 1.
		params.put("password", password);
		params.put("order_type", "real_order");
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=onecard&op=one_pay", params, this);
	}
	
	//判断是否支付成功
	private boolean isPaySuccess(String json)
	{
		try {
			JSONObject object=new JSONObject(json);
			JSONObject dataObject=object.getJSONObject("datas");
			// Any missing key or parse error falls through to false, so the caller is told the
			// payment failed.
			if(dataObject!=null)
			{
				return dataObject.getBoolean("state");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void showPasswordPopup()
	{
		View popupView=LayoutInflater.from(PayOrderActivity.this).inflate(R.layout.password_popup_window, null);
		payPopup=new PopupWindow(popupView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);	
		payPopup.setTouchable(true);	
		ImageView backButton=(ImageView)popupView.findViewById(R.id.imageView_backUp);
		pwdEditText=(PayPwdEditText)popupView.findViewById(R.id.passEditText_pwd);
		pwdEditText.initStyle(R.drawable.edit_num_bg,6,0.33f,R.color.color999999,R.color.color999999,20);
		pwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener()
		{
			@Override
			public void onTextFinish(String text)
			{
				// Acts only on a full six-character entry and ignores shorter text.
				if(text.length()==6)
				{
					password=text;
					checkPayPassword(password);
				}
			}
		});
		//返回按钮
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				PayOrderActivity.this.payPopup.dismiss();
			}
		});
		// Uses the confirm button only for its window and centres the popup in that window.
		payPopup.showAtLocation(this.confirmButton, Gravity.CENTER, 0, 0);
	}
	
	private void handlePayResult(String json)
	{
		try {
			JSONObject object=new JSONObject(json);
			JSONObject dataObject=object.getJSONObject("datas");
			String mode=dataObject.getString("mode");
			// Any mode other than "succ" or "error" is ignored without feedback.
			if(mode.equals("succ"))//支付成功
			{
				this.requestAppPay();
			}
			else if(mode.equals("error"))//支付失败
			{
				ToastUtil.show2(PayOrderActivity.this, dataObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void requestAppPay()
	{
		requestType=5;
		params=new HashMap<String,String>();
		params.put("key", PrefsUtil.getPref(PayOrderActivity.this,"key"));
		// The session key goes in the POST body, while pay_sn and the payment method go in the
		// query string.
		String url="https://www.shop.example/api/index.php?act=member_payment&op=app_pay&pay_sn="+paySn+"&payment=alipay";
		HttpUtil.httpPost(url, params, this);
	}
	
	private void parsePayOrder(String json)
	{
		try 
		{
			JSONObject object=new JSONObject(json);
			JSONObject dataObject=object.getJSONObject("datas");
			JSONObject orderObject=dataObject.getJSONObject("data");
			apiPayAmount=orderObject.getString("api_pay_amount");
			payAmount=orderObject.getString("pay_amount");
			paySn=orderObject.getString("pay_sn");
			// paydata is optional; without it, money keeps its previous value.
			if(dataObject.has("paydata"))
			{
				JSONObject paydataObject=dataObject.getJSONObject("paydata");
				if(paydataObject!=null)
				{
					money=paydataObject.getString("money");
				}
			}
			showAmounts();
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponse(String json) {
		// Dismissing before the code check means the dialog never stays up after a reply,
		// including a failed one.
		loadingDialog.dismiss();
		if(JsonUtil.isCodeOk(json))
		{
			switch(requestType)
			{
			case 1://检查支付密码
				if(JsonUtil.isDataSuccess(json))
				{
					this.startPay();
				}
				else
				{
					// A rejected password clears the popup's field so the user can type it again.
					pwdEditText.clearText();
					ToastUtil.show2(PayOrderActivity.this, getResources().getString(R.string.wrongpassword));
				}
				break;
			case 2://处理支付结果
				this.handlePayResult(json);
				break;
			case 5://处理支付宝请求服务返回结果
				// Closes the password popup, stores the raw reply in Tapplication.appChannel and
				// always returns RESULT_OK. Success or failure travels only in the ifPaySuc extra.
				payPopup.dismiss();
                Tapplication.appChannel=json;
                Intent backIntent=new Intent();
                if(this.isPaySuccess(json))
                {
                	backIntent.putExtra("ifPaySuc", true);
                }
                else
                {
                	backIntent.putExtra("ifPaySuc", false);
                }
                setResult(Activity.RESULT_OK, backIntent);
                finish();
				break;
			}
		}
		else
		{
			ToastUtil.show2(PayOrderActivity.this, getResources().getString(R.string.timeOut));
		}
	}
	
	
	public Handler resultHandler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 3:
				// The worker thread boxed the boolean into msg.obj, and the toast appends it to
				// the checkResult text.
				boolean result=(Boolean) msg.obj;
				ToastUtil.show2(PayOrderActivity.this, getResources().getString(R.string.checkResult)+result);
				break;
			}
		}
	};
	
	
	private Thread checkThread;
	public void check(View v)
	{
			Runnable runnable=new Runnable()
			{
				@Override
				public void run()
				{
					// Runs on a new thread, and the result is posted back with what=3 so
					// resultHandler can show it.
					PayTask payTask=new PayTask(PayOrderActivity.this);
					boolean isExist =payTask.checkAccountIfExist();
					Message message=new Message();
					message.what=3;
					message.obj=isExist;
					resultHandler.sendMessage(message);
				}
			};
			checkThread=new Thread(runnable);
			checkThread.start();
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.payorder_fg_top_left_image:
			// Leaving by the back icon also reports RESULT_OK, with ifPaySuc false, so callers
			// must read the extra rather than the result code.
			Intent intent=new Intent();
			intent.putExtra("ifPaySuc", false);
			setResult(Activity.RESULT_OK,intent);
			finish();
			break;
		case R.id.payorder_fg_conf_bt:
			this.showPasswordPopup();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_payorder);
		loadingDialog=new LoadingDialog(PayOrderActivity.this,R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		initViews();
		String json=this.getIntent().getStringExtra("onecardJson");
		// Without "onecardJson" nothing is parsed, and the amount views keep their layout text.
		if(json!=null)
		{
			parsePayOrder(json);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
