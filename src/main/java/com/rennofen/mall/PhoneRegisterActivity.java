/*
 * Drives a phone-number sign-up screen: it collects username, password, mobile number and SMS
 * code, checks each with the server as the user types or leaves a field, and posts a registration
 * once every local and server check passes. Each request records a numeric type, and replies pass
 * through replyTo so onResponse knows which check it answers and sets the matching flag. After a
 * code is sent, a background thread counts to 200 seconds while a Handler repaints the get-code
 * button on the main thread. A "phoneRegister" bundle from a third-party login prefills fields and
 * adds identity data to the registration.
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

import cn.sharesdk.framework.ShareSDK;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.util.UrlRouter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, HttpCallback2 {

	private TextView loginButton;
	private TextView getCodeButton;
	private TextView registerButton;
	private ImageView backButton;
	//用户名，密码，手机，验证码输入框
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText phoneInput;
	private EditText codeInput;
	/**
	 * Set only by server replies of types 3, 4 and 5 and false until then, so registration is
	 * refused until each of those checks has answered positively.
	 */
	private boolean usernameAvailable;
	private boolean phoneAvailable;
	private boolean codeVerified;
	protected String userIcon;
	
	private LoadingDialog loadingDialog;
	private ResponseParser messageHelper;
	private Map<String, String> params;
	/**
	 * Updated by the password watcher on every edit; true once the text has at least 6 characters.
	 */
	private boolean passwordValid;

	/**
	 * Filled from the launching bundle; a non-null openId makes register add the third-party
	 * identity fields.
	 */
	private String openId;
	private String clientName;
	private String userName;
	private String mobile;

	/**
	 * Seconds elapsed since the last code was sent, advanced by the worker thread; the button
	 * shows 200 minus this value.
	 */
	private int countdown = 0;
	/**
	 * Shared by the worker thread and the handler: while false the handler ignores both messages,
	 * but the thread reads it only once, when it starts.
	 */
	private boolean countingDown = true;
	/**
	 * Created during field initialization on the main thread, so its messages run there and may
	 * touch views; message 2 shows the remaining seconds and message 1 restores the button.
	 */
	private Handler countdownHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case 1:
				//1表示停止计时,在点击结束之后执行，当进入Activity时countingDown的初始值就是true
				if (countingDown)
				{
					// Restyling happens only if the button is still disabled; clearing
					// countingDown afterwards makes later message 1s no-ops until something sets
					// it true again.
					if (!getCodeButton.isEnabled())
					{
						getCodeButton.setBackgroundColor(getResources().getColor(R.color.rosebengal));
						getCodeButton.setEnabled(true);
						getCodeButton.setText(getResources().getString(R.string.getCode));
					}
					countdown = 0;
					countingDown = false;
				}
				break;
			case 2:
				if (countingDown)
				{
					if (getCodeButton.isEnabled())
					{
						getCodeButton.setBackgroundColor(getResources().getColor(R.color.person_text_small_color));
						getCodeButton.setEnabled(false);
					}
					// For example, after 15 ticks countdown is 15 and the button reads "185".
					getCodeButton.setText(200 - countdown + "");
				}
				break;
			}
		}
		
	};
	/**
	 * Static, so shared by every instance; onResponse switches on it, and replyTo rewrites it just
	 * before each reply is handled.
	 */
	public static int requestType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_register);
		ShareSDK.initSDK(this);

		messageHelper = new ResponseParser();
		loadingDialog = new LoadingDialog(this,R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		initViews();
		Intent intent = getIntent();
		// Absent for a plain registration, in which case openId stays null and no third-party
		// fields are sent.
		Bundle bundle = intent.getBundleExtra("phoneRegister");
		if (null != bundle)
		{
			openId = bundle.getString("openId");
			clientName = bundle.getString("clientName");
			userName = bundle.getString("userName");
			userIcon = bundle.getString("userIcon");
			mobile = bundle.getString("mobile");
			if(userName!=null){
				usernameInput.setText(userName);
				// Moves the cursor to the end of the prefilled name.
				usernameInput.setSelection(userName.length());
			}
			if(mobile!=null){
				phoneInput.setText(mobile);
			}
		}
	}

	private void initViews()
	{
		loginButton = (TextView) findViewById(R.id.e_card_reg_login_bt);
		getCodeButton = (TextView) findViewById(R.id.reg_phoneverify_get_code_bt);
		registerButton = (TextView) findViewById(R.id.reg_phonereg);

		backButton = (ImageView) findViewById(R.id.imageView_leftBack);

		usernameInput = (EditText) findViewById(R.id.reg_phoneuser);
		passwordInput = (EditText) findViewById(R.id.reg_phonepsd);
		phoneInput = (EditText) findViewById(R.id.reg_phonenum);
		codeInput = (EditText) findViewById(R.id.reg_phoneverify_code);


		loginButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		usernameInput.setOnFocusChangeListener(this);
		// Watcher modes 4 and 5 trigger the server checks that use the same request type numbers;
		// mode 6 only updates passwordValid.
		codeInput.addTextChangedListener(new InputWatcher(5));

		phoneInput.addTextChangedListener(new InputWatcher(4));	
		passwordInput.addTextChangedListener(new InputWatcher(6));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imageView_leftBack:
			finish();
			break;
		case R.id.e_card_reg_login_bt:
			Intent toLogin = new Intent(PhoneRegisterActivity.this,LoginActivity.class);
			startActivity(toLogin);
			finish();
			break;
		case R.id.reg_phoneverify_get_code_bt:
			//先检查电话号,只有合法的时候才执行发送请求
			Editable phoneText = phoneInput.getText();
			if (!TextUtils.isEmpty(phoneText))
			{
				// Empty text and a malformed number get different toasts; only a number accepted
				// by UrlRouter.isMobileNumber reaches sendCaptcha.
				if (UrlRouter.isMobileNumber(phoneInput.getText().toString()))
				{
					sendCaptcha(phoneInput.getText().toString());
				} else
				{
					ToastUtil.show2(this,getResources().getString(R.string.wrongphone));
				}
			} else
			{
				ToastUtil.show2(this,getResources().getString(R.string.null_phone));
			}
			break;
		case R.id.reg_phonereg:
			// Checks run in order and only the first failure is shown; field contents are checked
			// before the server-derived flags, so a 5-character password reports
			// wrongfulPwdAttention before the code flag is consulted.
			if (TextUtils.isEmpty(usernameInput.getText().toString()))
			{
				ToastUtil.show2(this,getResources().getString(R.string.null_username));
			}
			else if(usernameInput.getText().toString().length()<3){
				ToastUtil.show2(this,getResources().getString(R.string.moreUsername));
			}
			else if (TextUtils.isEmpty(passwordInput.getText().toString()))
			{
				ToastUtil.show2(this,getResources().getString(R.string.null_password));
			} else if (TextUtils.isEmpty(phoneInput.getText().toString()))
			{
				ToastUtil.show2(this,getResources().getString(R.string.null_phone));
			} else if (TextUtils.isEmpty(codeInput.getText().toString()))
			{
				ToastUtil.show2(this,getResources().getString(R.string.null_code));
			} else if (passwordInput.getText().length()<6)
			{
				ToastUtil.show2(this,getResources().getString(R.string.wrongfulPwdAttention));
			}
			else if (!codeVerified)
			{
				ToastUtil.show2(this,getResources().getString(R.string.wrong_code));
			}else if (!passwordValid)
			{
				ToastUtil.show2(this,getResources().getString(R.string.wrongfulPwdAttention));
			}
			else if (!phoneAvailable)
			{
				ToastUtil.show2(this,getResources().getString(R.string.wrongphone));
			}
			else if (!usernameAvailable){
				ToastUtil.show2(this,getResources().getString(R.string.wrongphone));
			} else
			{
				register(usernameInput.getText().toString(),passwordInput.getText().toString(),phoneInput.getText().toString(),codeInput.getText().toString());
			}
			break;
		}

	}

	private void register(String username,String password,String mobile,String captcha)
	{
		// Registration is the only request that shows the dialog; onResponse dismisses it for
		// every reply.
		loadingDialog.show();
		requestType = 2;
		params = new HashMap<String,String>();
		params.put("mobile",mobile);
		params.put("captcha",captcha);
		params.put("username",username);
		params.put("password",password);
		params.put("password_confirm",password);
		params.put("email","");
		params.put("ref","");
		if(openId!=null){
			// Takes the text after the last slash of the avatar URL and replaces it with "100";
			// for example "a/b/40" becomes "a/b/100". The client name is lowercased before being
			// sent.
			String cutStr = userIcon.substring(userIcon.lastIndexOf("/")+1);
			String returnStr = userIcon.replace(cutStr, "100");
			params.put("headimgurl",returnStr);
			params.put("openid",openId);
			params.put("appname",clientName.toLowerCase());
		}
		params.put("client","android");
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=login&op=register",params,replyTo(2));
	}

	private void startCountdown()
	{
		// Each call starts a new thread that increments countdown once a second and posts message
		// 2, then posts message 1 after reaching 200; if countingDown is false at start, it posts
		// 1 at once. countdown is reset only by the handler's case 1.
		new Thread()
		{

			@Override
			public void run()
			{
				if (countingDown)
				{
					do
					{
						try
						{
							// Incremented before sleeping, so the first repaint, one second in,
							// shows 199.
							countdown++;
							sleep(1000L);
							countdownHandler.sendEmptyMessage(2);

						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					} while (countdown < 200);
				}
				//停止计时，返回状态，交给case 1处理
				countdownHandler.sendEmptyMessage(1);
			}

		}.start();
	}

	private void sendCaptcha(String phone)
	{
		requestType = 1;
		// The number is appended to the query string as typed.
		HttpUtil.httpGet("https://www.shop.example/api/index.php?act=seccode&op=send_captcha&mobile=" + phone,replyTo(1));

	}



	/**
	 * 监听焦点：用户名输入框失去焦点时，为空则提示必填，否则检测用户名是否可用
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		switch (view.getId())
		{
		case R.id.reg_phoneuser:
			// Only losing focus triggers the check, so typing never sends a request.
			if (!hasFocus)
			{
				String username = usernameInput.getText().toString();
				if (username.length() == 0)
				{
					ToastUtil.show2(this,getResources().getString(R.string.null_username));
				} else
					checkUsername(username);
			}
			break;
		}
	}

	private void checkUsername(String username)
	{
		requestType = 3;
		HttpUtil.httpGet("https://www.shop.example/api/index.php?act=login&op=check_member&user_name=" + username,replyTo(3));
	}

	//手机输入框文本符合长度时，检测手机号是否已注册
	private void checkMobileRegistered(String mobile)
	{
		requestType = 4;
		HttpUtil.httpGet("https://www.shop.example/api/index.php?act=login&op=check_mobile&mobile=" + mobile,
				replyTo(4));
	}

	/**
	 * Called when the code field reaches 6 characters, using whatever the phone field holds at
	 * that moment.
	 */
	private void checkCaptcha(String mobile,String captcha){
		requestType = 5;
		HttpUtil.httpGet("https://www.shop.example/api/index.php?act=seccode&op=check_captcha&" +
				"mobile=" + mobile + "&" + "captcha=" + captcha,replyTo(5));
	}

	//回复按发出它的请求处理：请求未返回时又发出别的请求，requestType 已被改写
	private HttpCallback2 replyTo(final int type)
	{
		return new HttpCallback2()
		{
			@Override
			public void onResponse(String responseString)
			{
				// Restores the type of the request this reply belongs to before the shared handler
				// reads requestType.
				requestType = type;
				PhoneRegisterActivity.this.onResponse(responseString);
			}
		};
	}

	@Override
	public void onResponse(String responseString)
	{
		loadingDialog.dismiss();
		String errorMsg = "";

		switch (requestType)
		{
		case 1:
			// A send-code reply must pass both JsonUtil checks; otherwise it is dropped without
			// any toast.
			if(JsonUtil.isCodeOk(responseString)&&!JsonUtil.isErrorResponse(responseString)){
				handleSendCodeResponse(responseString);
			}
			break;
		case 2:
			// Success needs both an ok code and datas.state equal to 1; an ok code with another
			// state shows the server's error text, and a failing code shows nothing.
			if(JsonUtil.isCodeOk(responseString)){
				if(isStateOk(responseString)){
					ToastUtil.show2(this,getResources().getString(R.string.regSuccess));
					handleRegisterResponse(responseString);
				}else{
					errorMsg = getErrorMessage(responseString);
					ToastUtil.show2(this, errorMsg);
				}
			}
			break;
		case 3:
			// Cases 3 to 5 read the top-level boolean "getdata"; a missing key or unparsable reply
			// counts as false, clearing the flag and showing the toast.
			if (!isSuccess(responseString))
			{
				ToastUtil.show2(this,getResources().getString(R.string.repeatedNickname));
				usernameAvailable = false;
			}else{
				usernameAvailable = true;
			}
			break;
		case 4:
			//返回的data（布尔类型）为true，说明可用
			if (!isSuccess(responseString))
			{
				ToastUtil.show2(this,getResources().getString(R.string.registed_phone));
				phoneAvailable = false;
			}else{
				phoneAvailable = true;
			}
			break;
		case 5:
			if (!isSuccess(responseString))
			{
				ToastUtil.show2(this,getResources().getString(R.string.wrong_code));
				codeVerified = false;
			}else{
				codeVerified = true;
			}
			break;
		}
	}
	//解析最外层的getdata布尔值
	private boolean isSuccess(String response){
		// Stays false when parsing or the getBoolean lookup throws.
		boolean result = false;
		try
		{
			JSONObject json = new JSONObject(response);
			result = json.getBoolean("getdata");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	private void handleSendCodeResponse(String response){
		try{
			JSONObject jsonObject = new JSONObject(response)
			.getJSONObject("datas");
			// "status" may be a boolean or an int: true or 1 starts the countdown, false or 0
			// shows the server message, and any other int does nothing.
			if(jsonObject.get("status") instanceof Boolean){
				if(jsonObject.getBoolean("status")){
					// Must be set before the thread starts, because the thread checks it only
					// once, at its start.
					countingDown = true;
					startCountdown();
					ToastUtil.show2(this,messageHelper.parseMsg(response));
				}else{
					ToastUtil.show2(this,messageHelper.parseMsg(response));					
				}
			}else if(jsonObject.getInt("status") == 1){
				countingDown = true;
				startCountdown();
				ToastUtil.show2(this,getResources().getString(R.string.getCodeSuccess));
			}else if(jsonObject.getInt("status") == 0){
				ToastUtil.show2(this,messageHelper.parseMsg(response));
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	private void handleRegisterResponse(String response){
		try{
			JSONObject jsonObject = new JSONObject(response).getJSONObject("datas");
			// getString throws when either key is missing, which jumps to the catch and skips both
			// the saving and the navigation, leaving this screen open.
			if(jsonObject.getString("username") != null && jsonObject.getString("key") != null){
				PrefsUtil.putPref(PhoneRegisterActivity.this,"username",jsonObject.getString("username"));
				PrefsUtil.putPref(PhoneRegisterActivity.this,"key",jsonObject.getString("key"));
				LogUtil.logDebug("username="+jsonObject.getString("username"));}
			Intent toMain = new Intent(this,MainPageActivity.class);
			// Opens the main page on tab index 4 and closes this screen.
			toMain.putExtra("currentTab",4);
			startActivity(toMain);
			finish();
		}catch(JSONException e){
			e.printStackTrace();
		}
	}


	@Override
	protected void onStop()
	{
		// The worker thread keeps counting while the screen is hidden; only the handler's repaints
		// stop, and a message 1 arriving now is dropped too.
		super.onStop();
		//界面不可见时停止更新倒计时
		countingDown = false;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		//界面重新可见时继续更新倒计时；倒计时已在不可见时结束的，复位获取验证码按钮
		countingDown = true;
		// A count of 200 or more means the thread finished while the screen was hidden and its
		// message 1 was dropped, so the button is restored here.
		if (countdown >= 200)
		{
			countdownHandler.sendEmptyMessage(1);
		}
	}
	private boolean isStateOk(String response){
		// True only when datas.state is the integer 1; a parse failure or missing key makes it
		// false.
		boolean result = true;
		JSONObject object;
		try {
			object = new JSONObject(response);
			if(object!=null){
				JSONObject info = object.getJSONObject("datas");
				if(info!=null){
					if (info.getInt("state") ==  1) {
						result = true;
					} else {
						result = false;
					}
				}else{
					result = false;
				}
			}else{
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	private String getErrorMessage(String response){
		// Returns datas.error only when the state is not 1; every other path, including
		// exceptions, yields an empty string, so the toast can be blank.
		String message = "";
		JSONObject object;
		try {
			object = new JSONObject(response);
			if(object!=null){
				JSONObject info = object.getJSONObject("datas");
				if(info!=null){
					if (isStateOk(response)) {
						message = "";
					} else {
						message = info.getString("error");
					}
				}else{
					message = "";
				}
			}else{
				message = "";
				}
		} catch (Exception e) {
			message = "";
		}
		return message;
	}
	/**
	 * 输入框监听，mode区分手机号(4)、验证码(5)和密码(6)输入框
	 * 
	 */
	private class InputWatcher implements TextWatcher{
		private int mode;
		public InputWatcher(int mode){
			this.mode = mode;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch(mode){
			case 4:
				// The check fires only when the length is exactly 11, so each edit that lands on
				// 11 sends a new request, while longer input leaves phoneAvailable at its last
				// value.
				if(s.length()==11){
					if (UrlRouter.isMobileNumber(phoneInput.getText().toString()))
					{
						checkMobileRegistered(phoneInput.getText().toString());
					} else
					{
						ToastUtil.show2(PhoneRegisterActivity.this,getResources().getString(R.string.wrongphone));
					}
				}
				break;
			case 5:
				// Fires only at exactly 6 characters, again each time an edit returns the length
				// to 6.
				if(s.length() == 6){
					checkCaptcha(phoneInput.getText().toString(),s.toString());
				}
				break;
			case 6:
				// More than 5 means at least 6, matching the length rule that onClick enforces
				// before registering.
				if(s.length()>5){
					passwordValid = true;
				}else{
					passwordValid = false;
				}
			}
		}
		
	}
}
