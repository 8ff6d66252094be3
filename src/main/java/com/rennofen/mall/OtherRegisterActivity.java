/*
 * Binds a phone number to an account that came from another sign-in method. Typing 11 digits asks
 * the server to check the number: depending on the returned flag, either the code and register
 * buttons are enabled or the user is sent to PhoneRegisterActivity with the incoming bundle.
 * Typing a 6-character code checks it with the server, and the result gates the register button.
 * That button posts the bind request and, on success, saves the session and opens the main page.
 * Each request records its kind in requestType, and replyTo restores that kind before the shared
 * onResponse dispatches the reply.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.util.UrlRouter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherRegisterActivity extends BaseActivity implements View.OnClickListener,HttpCallback2{
	private TextView getCodeButton,registerButton;
	private EditText phoneEditText,codeEditText;
	private ImageView leftBackImage;
	private LoadingDialog loadingDialog;
	/**
	 * Seconds elapsed in the current countdown. The worker thread raises it to 200 and the handler
	 * shows 200 minus it, so the button reads 199 down to 0.
	 */
	private int countdown=0;
	/**
	 * Cleared in onDestroy. The worker thread reads it once before looping, and the finish message
	 * resets the button only while it is still true.
	 */
	private boolean countingDown=true;
	//当前请求的类型，用来区分后台返回的数据
	public static int requestType=0;
	/**
	 * Sign-in data passed in under "regData". It may be null, and then openPhoneRegister does
	 * nothing.
	 */
	private Bundle regBundle;
	private Map<String,String> params;
	private String openId,clientName,userName,userIcon,phone;
	/**
	 * Set by each code-check reply and read by onClick, which refuses to bind until it is true.
	 */
	private boolean codeVerified;
	
	private void initViews()
	{
		getCodeButton=(TextView)findViewById(R.id.verify_get_code_bt);
		registerButton=(TextView)findViewById(R.id.verify_registe_bt);
		phoneEditText=(EditText)findViewById(R.id.verify_phonenum);
		codeEditText=(EditText)findViewById(R.id.verify_code);
		leftBackImage=(ImageView)findViewById(R.id.imageView_leftBack);
		
		registerButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		leftBackImage.setOnClickListener(this);
		// Type 5 watches the code field and type 4 the phone field, and afterTextChanged switches
		// on this value.
		codeEditText.addTextChangedListener(new InputWatcher(5));
		phoneEditText.addTextChangedListener(new InputWatcher(4));
	}
	
	private class InputWatcher implements TextWatcher
	{
		private int type;
		
		public InputWatcher(int type)
		{
			this.type=type;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			switch(type)
			{
			case  4://手机号
				// Exactly 11 characters triggers the server check. Any other length disables and
				// greys both buttons, so deleting a digit locks registration again. An
				// 11-character value that fails isMobileNumber only shows a toast and leaves the
				// buttons as they were.
				if(s.length()==11)
				{
					if(UrlRouter.isMobileNumber(phoneEditText.getText().toString()))
					{
					  checkPhoneRegistered(phoneEditText.getText().toString());
					}
					else
					{
						ToastUtil.show2(OtherRegisterActivity.this, getResources().getString(R.string.wrongphone));
					}
				}
				else
				{
					getCodeButton.setClickable(false);
					registerButton.setClickable(false);
					getCodeButton.setBackgroundColor(getResources().getColor(R.color.person_text_small_color));
					registerButton.setBackgroundColor(getResources().getColor(R.color.person_text_small_color));
				}
				break;
			case 5:
				// Runs a server check whenever the field holds exactly six characters, paired with
				// whatever phone number is typed at that moment.
				if(s.toString().length()==6)
				{
					checkCaptcha(phoneEditText.getText().toString(), codeEditText.getText().toString());
				}
				break;
			}
			
		}
		
	}
	//检查验证码是否正确
	private void checkCaptcha(String mobile,String captcha)
	{
		requestType=5;
		String url="https://www.shop.example/api/index.php?act=seccode&op=check_captcha&mobile="+mobile+"&captcha="+captcha;
		// Routing through replyTo(5) makes the reply be handled as a code check even if another
		// request has changed requestType in the meantime.
		HttpUtil.httpGet(url, replyTo(5));
	}
	//倒数计时线程
	private void startCountdown()
	{
		new Thread()
		{
			public void run()
			{
				// The flag is read once at start, and the loop does not recheck it; once entered
				// it runs until countdown reaches 200, about 200 seconds.
				if(OtherRegisterActivity.this.countingDown)
				{
					do
					{
						try {
							countdown++;
							sleep(1000);
							// Each tick posts message 2 to the handler, because views may only be
							// changed on the main thread.
							countdownHandler.sendEmptyMessage(2);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}while(countdown<200);
				}
				// Message 1 is sent even when the loop was skipped, so the button label is
				// restored either way.
				countdownHandler.sendEmptyMessage(1);
			}
		}.start();
	}
	//更新倒数
	private Handler countdownHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			// Restores the button colour and label and zeroes countdown so the next countdown
			// starts from 200 again. This is skipped once the activity has been destroyed.
			case 1: 
				      if(OtherRegisterActivity.this.countingDown)
				      {
				           getCodeButton.setBackgroundColor(getResources().getColor(R.color.login_huang));
				           getCodeButton.setText(getResources().getString(R.string.getCode));
				           countdown=0;
				      }
				break;
			case 2:
				getCodeButton.setBackgroundColor(getResources().getColor(R.color.person_text_small_color));
				// For example, after 15 ticks countdown is 15 and the button shows 185.
				getCodeButton.setText(200-countdown+"");
				break;
			}
		}
		
	};

	//发送验证码
	private void sendCaptcha(String phone)
	{
		requestType=1;
		String url="https://www.shop.example/api/index.php?act=seccode&op=send_captcha&take=1&mobile="+phone;
		HttpUtil.httpGet(url, replyTo(1));
	}
	//检查手机号码
	private void checkPhoneRegistered(String mobile)
	{
		requestType=4;
		// The number is kept before the request so openPhoneRegister can pass the checked number
		// on.
		this.phone=mobile;
		String url="https://www.shop.example/api/index.php?act=login&op=check_mobile2&mobile="+mobile;
		loadingDialog.show();
		HttpUtil.httpGet(url, replyTo(4));
	}
	//根据返回数据得到一个布尔值
	private boolean parseGetDataFlag(String json)
	{
		boolean dataFlag;
		try {
			JSONObject object=new JSONObject(json);
			// A malformed body, a missing "getdata" key or a value getBoolean cannot read all
			// throw JSONException and yield false, so any unexpected reply counts as a negative
			// flag.
			dataFlag=object.getBoolean("getdata");
		} catch (JSONException e) {
			e.printStackTrace();
			dataFlag=false;
		}
		return dataFlag;
	}
	
	private void openPhoneRegister()
	{
		if(regBundle!=null)
		{
			// Adds the checked number to the incoming sign-in bundle, so the next screen receives
			// both under "phoneRegister".
			regBundle.putString("mobile", phone);
			Intent intent=new Intent(OtherRegisterActivity.this,PhoneRegisterActivity.class);
			intent.putExtra("phoneRegister", regBundle);
			startActivity(intent);
		}
	}
	
	//用其他登录方式的信息绑定手机号注册
	private void bindRegister(String mobile,String captcha)
	{
		requestType=2;
		params=new HashMap<String,String>();
		params.put("mobile", mobile);//手机号
		params.put("captcha", captcha);//验证码
		params.put("userName", this.userName.trim());
		params.put("headimgurl", this.userIcon);
		// The client name is sent lower-cased and the user name trimmed. All four sign-in values
		// were read from regBundle in onCreate.
		params.put("appname", clientName.toLowerCase());
		params.put("openid", this.openId);
		params.put("client", "android");
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=ajax&op=bandregister",params, replyTo(2));
	}
	
	//回复按发出它的请求处理：请求未返回时又发出别的请求，requestType 已被改写
	private HttpCallback2 replyTo(final int type)
	{
		// Example: the phone check (4) is still pending when the code check sets requestType to 5.
		// When the phone reply arrives, this wrapper puts requestType back to 4, so the reply is
		// parsed as a phone check.
		return new HttpCallback2()
		{
			@Override
			public void onResponse(String json)
			{
				requestType=type;
				OtherRegisterActivity.this.onResponse(json);
			}
		};
	}
	
	//请求后台返回数据
	@Override
	public void onResponse(String json) {
	
		switch(requestType)
		{
		case 4:
			// A true flag enables and colours both buttons, and a false flag hands off to
			// PhoneRegisterActivity. The loading dialog shown by checkPhoneRegistered is dismissed
			// in both cases.
			if(this.parseGetDataFlag(json))
			{
				getCodeButton.setClickable(true);
				registerButton.setClickable(true);
				getCodeButton.setBackgroundColor(getResources().getColor(R.color.login_huang));
				registerButton.setBackgroundColor(getResources().getColor(R.color.login_huang));
			}
			else
			{
				this.openPhoneRegister();
			}
			loadingDialog.dismiss();
			break;
		case 1:
			onCaptchaSent(json);
			break;
		case 5:
			// This branch is the only place codeVerified changes, and onClick checks it before
			// binding.
			if(!parseGetDataFlag(json))
			{
				codeVerified=false;
				ToastUtil.show2(OtherRegisterActivity.this, getResources().getString(R.string.wrong_code));
			}
			else
			{
				codeVerified=true;
			}
			
			break;
		case 2:
			// A bad response code is shown as a timeout, and an error reply shows the server's
			// parsed message. Only the remaining case counts as success.
			if(!JsonUtil.isCodeOk(json))
			{
				ToastUtil.show2(OtherRegisterActivity.this, getResources().getString(R.string.timeOut));
			}
			else if(JsonUtil.isErrorResponse(json))
			{
				ToastUtil.show2(OtherRegisterActivity.this, new ResponseParser().parseError(json));
			}
			else
			{
				ToastUtil.show2(OtherRegisterActivity.this, getResources().getString(R.string.bindSuccess));
				this.onBindSuccess(json);
			}
			break;
			
		}
	}
	
	//处理绑定注册成功
	private void onBindSuccess(String json)
	{
		try {
			JSONObject object=new JSONObject(json);
			JSONObject sessionData=object.getJSONObject("datas");
			// A reply lacking "datas", "username" or "key" makes getJSONObject or getString throw.
			// The catch block then runs, nothing is saved and the activity stays open.
			if(sessionData.getString("username")!=null && sessionData.getString("key")!=null)
			{
				PrefsUtil.putPref(OtherRegisterActivity.this, "username", sessionData.getString("username"));
				PrefsUtil.putPref(OtherRegisterActivity.this, "key", sessionData.getString("key"));
			}
			Intent intent=new Intent(this,MainPageActivity.class);
			// Opens the main page on tab 4 and finishes this screen, so Back does not return to
			// it.
			intent.putExtra("currentTab", 4);
			this.startActivity(intent);
			this.finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//处理发送验证码的结果
	private void onCaptchaSent(String json)
	{
		try 
		{
			JSONObject object=new JSONObject(json);
			JSONObject dataObject=object.getJSONObject("datas");
			// The countdown starts only when the server reports status true. In both cases the
			// server's msg is shown as a toast.
			if(dataObject.getBoolean("status"))
			{
				startCountdown();
				countingDown=true;
				ToastUtil.show2(OtherRegisterActivity.this, dataObject.getString("msg"));
			}
			else
			{
				ToastUtil.show2(OtherRegisterActivity.this, dataObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//处理点击事件
	@Override
	public void onClick(View view) {

		switch(view.getId())
		{
		case R.id.imageView_leftBack:
			this.finish();
			break;
		case R.id.verify_get_code_bt://获取验证码
			// Only emptiness is checked here, not the 11-digit format.
			if(TextUtils.isEmpty(phoneEditText.getText()))
			{
				ToastUtil.show2(OtherRegisterActivity.this, getResources().getString(R.string.null_phone));
			}
			else
			{
				sendCaptcha(phoneEditText.getText().toString());
			}
			break;
		case R.id.verify_registe_bt://确定完成注册
			// The checks run in order: phone length, then code length, then the server verdict in
			// codeVerified. The bind request is sent only when all three pass.
			if(phoneEditText.getText().length()<11)
			{
				ToastUtil.show2(OtherRegisterActivity.this, getResources().getString(R.string.inputPhone));
			}
			else if(codeEditText.getText().length()<6)
			{
				ToastUtil.show2(OtherRegisterActivity.this, getResources().getString(R.string.inputCode));
			}
			else if(codeVerified==false)
			{
				ToastUtil.show2(OtherRegisterActivity.this, getResources().getString(R.string.wrong_code));
			}
			else
			{
				this.bindRegister(phoneEditText.getText().toString(), codeEditText.getText().toString());
			}
			break;
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_register);
		loadingDialog=new LoadingDialog(OtherRegisterActivity.this,R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		initViews();
		regBundle=this.getIntent().getBundleExtra("regData");
		if(regBundle!=null)
		{
			// These sign-in values are the ones bindRegister later sends.
			this.openId=regBundle.getString("openId");
			this.clientName=regBundle.getString("clientName");
			this.userName=regBundle.getString("userName");
			this.userIcon=regBundle.getString("userIcon");
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the finish message from resetting the button after the activity is gone. The
		// worker thread itself keeps sleeping until its loop ends.
		countingDown=false;
	}

}
