package com.rennofen.mall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindOnecardActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback2 {

	private int requestType = 0;
	
	private ResponseParser re;
	private Button getCodeButton;
	private Button bindButton;
	private ImageView backImage;
	
	private EditText onecardAccountEdit;
	private EditText bindCodeEdit;
	private EditText codeEdit;
	private TextView titleText;
	
	private String onecardBalance;
	private LinearLayout cod;
	
	private PersonData personData;
	private String phoneNum;
	private String onecardId;
	
	private int countdown = 0;
	private boolean unTimeOut = true;
	
	private void bindViews() {
		backImage = (ImageView) findViewById(R.id.imageView_back);
		getCodeButton = (Button) findViewById(R.id.button_getCode);
		bindButton = (Button) findViewById(R.id.button_bindOnecard);
		onecardAccountEdit = (EditText) findViewById(R.id.editText_onecardAccount);
		bindCodeEdit = (EditText) findViewById(R.id.editText_onecardBindCode);
		codeEdit = (EditText) findViewById(R.id.editText_code);
		titleText = (TextView) findViewById(R.id.textView_bindOnecardTitle);
		cod = (LinearLayout) findViewById(R.id.linearLayout_onecardCode);
		
		backImage.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	private void checkCaptcha(String api, String mobile, String captcha) {
		requestType = 3;
		HttpUtil.httpGet(api + "&mobile=" + mobile + "&captcha=" + captcha, this);
	}
	
	private void unbindOnecard(String api, String key, String ocardno, String telcode) {
		requestType = 4;
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("ocardno", ocardno);
		params.put("telcode", telcode);
		HttpUtil.httpPost(api, params, this);
	}
	
	private void bindOnecard(String api, String key, String ocardno, String ocardPass, String telcode) {
		requestType = 2;
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("ocardno", ocardno);
		params.put("ocard_pass", ocardPass);
		params.put("telcode", telcode);
		HttpUtil.httpPost(api, params, this);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(unTimeOut){
					if (!getCodeButton.isEnabled()) {
						getCodeButton.setEnabled(true);
						getCodeButton.setText(getResources().getString(R.string.getCode));
					}
					countdown = 00;
				}
				break;

			case 2:
				if(unTimeOut){
					if (getCodeButton.isEnabled()) {
						getCodeButton.setEnabled(false);
					}
					getCodeButton.setText(200-countdown + "");
				}
				break;
			}
		};
	};

	private void startCountdown() {
		new Thread() {
			public void run() {
				// unTimeOut is checked once; the countdown then runs to the end
				if (unTimeOut) {
					do {
						try {
							countdown++;
							sleep(1000);
							handler.sendEmptyMessage(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (countdown < 200);
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	private void sendCaptcha(String mobile) {
		requestType = 1;
		String api = "https://www.shop.example/api/index.php?act=seccode"
				+ "&op=send_captcha" + "&take=1" + "&mobile=" + mobile;
		HttpUtil.httpGet(api, this);
	}

	private void submitBind() {
		String onecardAccount = onecardAccountEdit.getText().toString();
		String onecardBindCode = bindCodeEdit.getText().toString();
		String code = codeEdit.getText().toString();

		if ("".equals(onecardAccount)) {
		
			ToastUtil.show2(this,
					getResources().getString(R.string.inputOnecardNum));
			return;
		}
		if ("".equals(onecardBindCode)) {
			ToastUtil.show2(this,
					getResources().getString(R.string.inputBindcode));
			return;
		}
		if ("".equals(code)) {
			ToastUtil.show2(this,
					getResources().getString(R.string.inputCode));
			return;
		}
		
		String bindApi =  "https://www.shop.example/api/index.php?act=member_api&op=bind_onecard";
		bindOnecard(bindApi, key, onecardAccount, onecardBindCode, code);
	}

	private void startBindResponse(String response) {
		try {
			JSONObject o = new JSONObject(response);
			JSONObject datas = o.getJSONObject("datas");
			if (datas.getBoolean("status")) {
				startCountdown();
				unTimeOut = true;
				ToastUtil.show2(this, re.parseMsg(response));
			} else {
				ToastUtil.show2(this, re.parseMsg(response));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void submitUnbind() {
		String onecardAccount = onecardAccountEdit.getText().toString();
		String code = codeEdit.getText().toString();

		if ("".equals(code)) {
			ToastUtil.show2(this,
					getResources().getString(R.string.inputCode));
			return;
		}
		
		String unbindApi =  "https://www.shop.example/api/index.php?act=member_api&op=unbind_onecard";
		unbindOnecard(unbindApi, key, onecardAccount, code);
	}
	
	// Returns datas.status of the response; false when it cannot be read.
	private boolean isNotOk(String response){
		try {
			JSONObject jo = new JSONObject(response);
			if(jo != null){
				JSONObject datas = jo.getJSONObject("datas");
				if(datas != null){
					return datas.getBoolean("status");
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	private String getResult(String response){
		try {
			JSONObject jo = new JSONObject(response);
			if(jo != null){
				JSONObject datas = jo.getJSONObject("datas");
				if(datas != null){
					return datas.getString("msg");
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	public void onResponse(String responseString) {
		if (JsonUtil.isCodeOk(responseString)) {
			switch (requestType) {
			case 1:
				startBindResponse(responseString);
				break;

			case 2:
				String bindResult = getResult(responseString);
				Toast.makeText(this, bindResult, 0).show();
				if(isNotOk(responseString)){
					finish();
				}
				break;

				
			case 4:
				LogUtil.logDebug("UNBIND_ONECARD  json="+responseString);
				String unbind = getResult(responseString);
				LogUtil.logDebug("result="+unbind);
				Toast.makeText(this, unbind, 0).show();
				if(isNotOk(responseString)){
					finish();
				}
				break;
				
			case 3:
				if (JsonUtil.hasGetData(responseString)) {
					String buttonTag = (String) bindButton.getTag();
					LogUtil.logDebug("button_bindOnecard tag="+buttonTag);
					if(buttonTag.equals("bind")){
						submitBind();
					}else{
						submitUnbind();
					}
				} else {
					ToastUtil.show2(this,getResources().getString(R.string.wrong_code));
				}
				break;

			default:
				requestType = 0;
				break;
			}
		} else {
			ToastUtil.show2(this, getResources().getString(R.string.systemError));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_getCode:
			LogUtil.logDebug("button_getCode  phoneNum="+phoneNum);
			if (phoneNum != null) {
				sendCaptcha(phoneNum);
			} else {
				ToastUtil.show2(this,
						getResources().getString(R.string.bindPhone));
			}
			break;

		case R.id.imageView_back:
			finish();
			break;

		case R.id.button_bindOnecard:
			String code = codeEdit.getText().toString();

			if ("".equals(code)) {
				ToastUtil.show2(this,
						getResources().getString(R.string.inputCode));
				return;
			}

			String api = "https://www.shop.example/api/index.php?act=seccode&op=check_captcha";
			checkCaptcha(api, phoneNum, code);
			break;
		}
	}
	
	private String key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bind_onecrad);
		re = new ResponseParser();
		bindViews();
		
		Bundle intent = getIntent().getExtras();

		if (intent != null) {
			personData = (PersonData) intent.get("personData");
			if (personData != null) {
				phoneNum = personData.getMobile();
			}
			onecardBalance = intent.getString("onecardBalance");
			LogUtil.logDebug("onActivityCreated  onecardBalance="+onecardBalance);
			if (onecardBalance != null) {
				if (onecardBalance.equals("0")) {
					bindButton.setTag("bind");
					titleText.setText(getResources().getString(
							R.string.bindOnecard));
				} else {
					titleText.setText(getResources().getString(
							R.string.unbindOnecard));
					onecardId = intent.getString("onecardId");
					onecardAccountEdit.setText(onecardId);
					onecardAccountEdit.setEnabled(false);
					cod.setVisibility(View.GONE);
					bindButton.setText(getResources().getString(
							R.string.unbindOnecard));
					bindButton.setTag("unbind");
				}
			}
		}
		key=PrefsUtil.getPref(this, "key");
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		unTimeOut = false;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		unTimeOut = false;
		handler.removeMessages(2);
		handler.removeMessages(1);
	}

	@Override
	public void onResume(){
		super.onResume();
		unTimeOut = true;
		// a countdown that ended while the screen was away gives the button back now
		if (countdown >= 200) {
			handler.sendEmptyMessage(1);
		}
	}
}
