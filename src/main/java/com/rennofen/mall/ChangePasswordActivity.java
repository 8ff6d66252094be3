/*
 * Drives a screen that resets either the login password or, when the launching Intent carries a
 * "phone" extra, the payment password. Typing an 11-character phone number triggers a registration
 * check, and a 6-character code triggers a captcha check. The password field records whether it
 * has at least 6 characters, and each of these results is kept in a boolean flag. Every HTTP call
 * shares one callback, onResponse, which reads each reply according to the static requestType set
 * just before the latest request. Submit posts the new password only when all flags hold, and a
 * background thread drives a 200-second countdown on the get-code button through countdownHandler.
 */
package com.rennofen.mall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.rennofen.mall.callback.HttpCallback2;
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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, HttpCallback2 {
	
	/**
	 * Gates countdownHandler, which ignores messages while this is false. It is set true when a
	 * code is sent, and false when the countdown ends or the activity is destroyed.
	 */
	private boolean isActive = true;
	/**
	 * Tag for the latest request (1 send captcha, 4 phone check, 5 captcha check, 6 password
	 * submit) that onResponse switches on. Being static, it is shared by every instance of this
	 * activity.
	 */
	public static int requestType = 0;
	private boolean isPasswordValid;
	private boolean isCodeVerified;
	private boolean isPhoneRegistered;
	private ResponseParser parser;
	private ImageView backButton;
	/**
	 * Seconds elapsed in the current countdown. The button shows 200 minus this, and it returns to
	 * 0 when message 1 is handled.
	 */
	private int countdown = 0;
	private TextView getCodeButton;
	private EditText codeInput;
	private EditText passwordInput;
	private EditText phoneInput;
	private Map<String, String> params;
	/**
	 * Set in onCreate from the "phone" extra. It also picks the submit endpoint and how the submit
	 * reply is judged.
	 */
	private String mode = "1";//"1"-修改登录密码，"2"-修改支付密码
	private String phone;
	private Button submitButton;
	
	//*******************************检测手机号是否已经注册********************************************
	private void checkPhoneRegistered(String phoneNum){
		requestType = 4;
		// The reply is handled by case 4 of onResponse.
		String url = "https://www.shop.example/api/index.php?act=login&op=check_mobile&take=1&mobile="+phoneNum;
		HttpUtil.httpGet(url, this);
	}
	
	/**
	 * Each pass sleeps one second, increments countdown and then posts message 2, so after 3 ticks
	 * the button shows 197. Once countdown reaches 200 the loop ends and message 1 restores the
	 * button. All view changes happen in countdownHandler, not on this thread.
	 */
	private void startCountdown(){
		new Thread(){
			
			public void run() {
				do {
					try {
						countdown++;
						Thread.sleep(1000);
						countdownHandler.sendEmptyMessage(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (countdown<200);
				
				countdownHandler.sendEmptyMessage(1);
			}
			
		}.start();
	}
	
	//*************************************发送验证码**********************************************
	private void sendCaptcha(String mobile){
		requestType = 1;
		String url="https://www.shop.example/api/index.php?act=seccode&op=send_captcha&take=1&mobile="+mobile;
		HttpUtil.httpGet(url, this);
	}
	
	/**
	 * Reads the top-level boolean "getdata". Unparsable text or a missing key gives false, so the
	 * phone counts as unregistered.
	 */
	private boolean hasData(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject != null) {
				return jsonObject.getBoolean("getdata");
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * True only when the reply parses and its "datas" object has a "key" entry. A missing "datas"
	 * throws and yields false.
	 */
	private boolean isSuccessResponse(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject != null) {
				JSONObject datas = jsonObject.getJSONObject("datas");
				if (datas != null) {
					boolean containsKey = datas.has("key");
					if (containsKey){
						return true;
					} else{
						return false;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * Returns datas.error when datas has no "key". It returns an empty string on any parse failure
	 * or when the key is present.
	 */
	private String getErrorMessage(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject != null) {
				JSONObject datas = jsonObject.getJSONObject("datas");
				if (datas != null) {
					boolean containsKey = datas.has("key");
					if (!containsKey){
						return datas.getString("error");
					}
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}
	
	/**
	 * Stores username and key in prefs, then toasts success and closes the screen. If either field
	 * is missing, the exception is swallowed and the screen stays open with no message.
	 */
	private void saveLoginInfo(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject != null) {
				JSONObject datas = jsonObject.getJSONObject("datas");
				if (datas != null) {
					final String username = datas.getString("username");
					final String key = datas.getString("key");
					PrefsUtil.putPref(ChangePasswordActivity.this, "username", username);
					PrefsUtil.putPref(ChangePasswordActivity.this, "key", key);
					ToastUtil.show2(this, getResources().getString(R.string.editPasswordSuc));
					finish();
				}
			}
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * True only when datas.state is exactly 1. A missing datas or a non-integer state gives false.
	 */
	private boolean isStateSuccess(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject != null) {
				JSONObject datas = jsonObject.getJSONObject("datas");
				if (datas != null) {
					int state = datas.getInt("state");
					if (state==1){
						return true;
					} else{
						return false;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * The tags given to InputWatcher must match the cases in afterTextChanged. onCreate depends on
	 * these fields being bound before it configures the inputs.
	 */
	private void initViews() {
		getCodeButton = (TextView) findViewById(R.id.change_psd_get_code_bt);
		submitButton = (Button) findViewById(R.id.change_psd_changed_bt);
		backButton = (ImageView) findViewById(R.id.change_psd_fg_top_left_image);
		phoneInput = (EditText) findViewById(R.id.change_psd_phonenum);
		codeInput = (EditText) findViewById(R.id.change_psd_code);
		passwordInput = (EditText) findViewById(R.id.change_psd_psd);
		
	    submitButton.setOnClickListener(this);
	    getCodeButton.setOnClickListener(this);
	    backButton.setOnClickListener(this);
	    
	    phoneInput.addTextChangedListener(new InputWatcher(4));
	    codeInput.addTextChangedListener(new InputWatcher(5));
	    passwordInput.addTextChangedListener(new InputWatcher(7));
	}
	
	//******************************************校验验证码*********************************************
	private void checkCaptcha(String mobile, String code){
		requestType = 5;
		params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// Mobile and captcha travel in the query string, while the posted map carries only the
		// mobile. The reply is handled by case 5 of onResponse.
		String url = "https://www.shop.example/api/index.php?act=seccode&op=check_captcha";
		url += "&mobile="+mobile+"&captcha="+code;
		HttpUtil.httpPost(url, params, this);
	}
	
	/**
	 * The url comes from onClick according to mode, and the reply is handled by case 6 of
	 * onResponse.
	 */
	private void submitPassword(String url, String mobile, String captcha, String password, String client){
		requestType = 6;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("mobile", mobile);
		parameters.put("captcha", captcha);
		parameters.put("password", password);
		parameters.put("client", client);
		HttpUtil.httpPost(url, parameters, this);
	}

	/**
	 * Same reading as hasData, but only JSONException is caught.
	 */
	private boolean isCaptchaValid(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			return jsonObject.getBoolean("getdata");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * When datas.status is true, the code is marked verified and the countdown starts. isActive is
	 * set after the thread starts, but before its first message is processed, because the thread
	 * sleeps a second first.
	 */
	private void handleCaptchaResponse(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject datas = jsonObject.getJSONObject("datas");
			if (datas.getBoolean("status")) {
				isCodeVerified = true;
				startCountdown();
				isActive = true;
				ToastUtil.show2(ChangePasswordActivity.this, datas.getString("msg"));
				return;
			}
			isCodeVerified = false;
			ToastUtil.show2(ChangePasswordActivity.this, parser.parseError(response));
		} catch (JSONException e) {
			e.printStackTrace();
			isCodeVerified = false;
		}
	}
	
	@Override
	public void onResponse(String response) {
		switch (requestType) {
		case 1://send CAPTCHA
			// handleCaptchaResponse runs only for replies that JsonUtil.isCodeOk accepts. Any
			// other reply just clears the flag.
			if (JsonUtil.isCodeOk(response)) {
				handleCaptchaResponse(response);
			} else{
				isCodeVerified = false;
			}
			break;

		case 4:
			if (hasData(response)) {
				isPhoneRegistered = true;
			} else{
				isPhoneRegistered = false;
				ToastUtil.show2(this, getResources().getString(R.string.wrongphone));
			}
			break;
			
		case 5:
			boolean success = isCaptchaValid(response);
			if (success) {
				isCodeVerified = true;
			} else{
				isCodeVerified = false;
				ToastUtil.show2(this, getResources().getString(R.string.wrong_code));
			}
			break;
			
		case 6:
			// A reply rejected by isCodeOk shows no message. In mode "1", success means a returned
			// key; in mode "2", it means state equals 1.
			if (JsonUtil.isCodeOk(response)) {
				if (mode.equals("1")) {
					boolean isSuccess = isSuccessResponse(response);
					if (isSuccess) {
						saveLoginInfo(response);
					} else{
						ToastUtil.show2(this, getErrorMessage(response));
					}
				} else if (mode.equals("2")) {
					boolean isSuccess = isStateSuccess(response);
					if (isSuccess) {
						ToastUtil.show2(this, getResources().getString(R.string.editPasswordSuc));
						finish();
					} else{
						ToastUtil.show2(this, getResources().getString(R.string.editPasswordFailure));
					}
				}
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_psd_changed_bt:
			// Checks run in order and stop at the first failure, so the user sees one message at a
			// time. The last three rely on flags set by earlier replies.
			if (TextUtils.isEmpty(phoneInput.getText())) {
				ToastUtil.show2(this, getResources().getString(R.string.null_phone));
				break;
			}
			if (TextUtils.isEmpty(codeInput.getText())) {
				ToastUtil.show2(this, getResources().getString(R.string.null_code));
				break;
			}
			if (TextUtils.isEmpty(passwordInput.getText())) {
				ToastUtil.show2(this, getResources().getString(R.string.null_password));
				break;
			}
			// Passwords under 6 characters are rejected here directly, as well as through
			// isPasswordValid.
			if (passwordInput.getText().length()<6) {
				ToastUtil.show2(this, getResources().getString(R.string.wrongfulPwdAttention));
				break;
			}
			if (!isCodeVerified) {
				ToastUtil.show2(this, getResources().getString(R.string.wrong_code));
				break;
			}
			if (!isPasswordValid) {
				ToastUtil.show2(this, getResources().getString(R.string.wrongfulPwdAttention));
				break;
			}
			if (!isPhoneRegistered) {
				ToastUtil.show2(this, getResources().getString(R.string.wrongphone));
				break;
			}
			// onCreate only ever sets mode to "1" or "2", so url is always assigned before the
			// post.
			String url = null;
			if (mode.equals("1")) {
				url = "https://www.shop.example/api/index.php?act=seccode&op=set_password";
			} else if (mode.equals("2")) {
				url = "https://www.shop.example/api/index.php?act=seccode&op=set_paypassword";
			}
			submitPassword(url, phoneInput.getText().toString(), codeInput.getText().toString(), passwordInput.getText().toString(), "android");
			break;
			
		case R.id.change_psd_fg_top_left_image://*********点击返回箭头***************
			finish();
			break;
			
		case R.id.change_psd_get_code_bt:
			LogUtil.logDebug("change_psd_get_code_bt  isRegisteredPhone="+isPhoneRegistered);
			// Sending a code needs exactly 11 characters, a registration flag from the earlier
			// check, and UrlRouter.isMobileNumber, tested in that order.
			if (phoneInput.getText().toString().length()!=11) {
				ToastUtil.show2(ChangePasswordActivity.this, getResources().getString(R.string.null_phone));
				break;
			}
			if (!isPhoneRegistered) {
				ToastUtil.show2(ChangePasswordActivity.this, getResources().getString(R.string.wrongphone));
				break;
			}
			if (!UrlRouter.isMobileNumber(phoneInput.getText().toString())) {
				ToastUtil.show2(ChangePasswordActivity.this, getResources().getString(R.string.wrongphone));
				break;
			}
			sendCaptcha(phoneInput.getText().toString());
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		
		ShareSDK.initSDK(this);
		
		parser = new ResponseParser();
		initViews();
		// A present "phone" extra switches to payment mode. The phone field is locked and the
		// password becomes numeric with at most 6 digits, which together with the 6-character
		// minimum means exactly 6 digits.
		phone = getIntent().getStringExtra("phone");
		if (phone==null) {
			mode = "1";
		} else{
			mode = "2";
			phoneInput.setText(phone);
			phoneInput.setEnabled(false);
			passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filter = {new InputFilter.LengthFilter(6)};
			passwordInput.setFilters(filter);
		}
	}
	
	/**
	 * Message 2 disables the button and shows the seconds left, so countdown 150 displays "50".
	 * Message 1 re-enables it, resets countdown and clears isActive so later messages are dropped.
	 */
	private Handler countdownHandler=new Handler()
	  {

		public void handleMessage(Message msg)
	    {
	      switch (msg.what)
	      {
	      case 1:
	    	  if (!isActive) {
				break;
			}        	  
	        if (!getCodeButton.isEnabled())
	        {
	        	getCodeButton.setBackgroundColor(getColor(R.color.rosebengal));
	        	getCodeButton.setEnabled(true);
	        	getCodeButton.setText(ChangePasswordActivity.this.getResources().getString(R.string.getCode));
			}
	        
	        countdown = 0;
	        isActive = false;
	        break;
	      case 2:
	    	  if (!isActive) {
				break;
			}
	    	  if (getCodeButton.isEnabled())
		        {
		          getCodeButton.setBackgroundColor(getColor(R.color.person_text_small_color));
		          getCodeButton.setEnabled(false);
		        }
	    	  getCodeButton.setText(String.valueOf(200 - countdown));
	    	  
	    	  break;
	    	  
	      }
	    }
	  };
	  
	  @Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the handler from touching views after destruction. The countdown thread keeps
		// looping until it reaches 200.
		isActive = false;
	}
	  
	  // fieldType selects the watched field: 4 = phone, 5 = code, 7 = password
	  private class InputWatcher implements TextWatcher{
		  private int fieldType;
		  
		  public InputWatcher(int fieldType){
			  this.fieldType = fieldType;
		  }

		@Override
		public void afterTextChanged(Editable s) {
			switch (fieldType) {
			case 4:
				if (s.length()==11) {
					checkPhoneRegistered(s.toString());
				}
				break;

			case 5:
				if (s.length()==6) {
					checkCaptcha(phoneInput.getText().toString(), codeInput.getText().toString());
				}
				break;
				
			case 7:
				// Both modes use the same rule: length above 5, meaning at least 6 characters.
				if ("1".equals(mode)) {
					if (s.length()>5) {
						isPasswordValid = true;
					} else{
						isPasswordValid = false;
					}
				} else if ("2".equals(mode)) {
					if (s.length()>5) {
						isPasswordValid = true;
					} else{
						isPasswordValid = false;
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
}
