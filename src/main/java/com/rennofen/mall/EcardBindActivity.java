/*
 * Binds an e-card to the account from a form with name, card number, password and, when needed, an
 * identity number. While the user types, the card number is checked on the server once it reaches
 * 10 characters, and the identity number once it reaches 18. Pressing bind checks that the card
 * number and password are long enough and then posts all fields. All three requests share
 * onResponse, which dispatches on requestType (1 card check, 2 bind, 3 identity check). The
 * identity field is hidden when the intent's "idcard" flag is true.
 */
package com.rennofen.mall;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EcardBindActivity extends BaseActivity implements View.OnClickListener, HttpCallback2{
	private ImageView backButton;
	private Button bindButton;
	private EditText trueNameInput,ecardNumInput,ecardPwdInput,identityInput;
	/**
	 * Set by whichever request was sent last; onResponse reads it to decide how to parse the
	 * reply.
	 */
	private int requestType;
	private String userKey;
	private FrameLayout identityLayout;
	private boolean identityValid;
	private boolean hasIdCard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_ecard_binding);
		userKey=PrefsUtil.getPref(EcardBindActivity.this, "key");
		initViews();
		Bundle extras=this.getIntent().getExtras();
		if(null!=extras){
			hasIdCard=extras.getBoolean("idcard");
			LogUtil.logDebug("EcradBinding  idcard="+hasIdCard);
			// The identity field stays visible when the extras are missing, because the layout
			// default is kept.
			if(hasIdCard){
				identityLayout.setVisibility(View.GONE);
			}else{
				identityLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	private void initViews(){
		backButton=(ImageView) findViewById(R.id.imageView_back);
		trueNameInput=(EditText) findViewById(R.id.editText_trueName);
		identityInput=(EditText) findViewById(R.id.editText_identity);
		ecardNumInput=(EditText) findViewById(R.id.editText_ecardNum);
		ecardPwdInput=(EditText) findViewById(R.id.editText_ecardPwd);
		bindButton=(Button) findViewById(R.id.button_bindEcard);
		identityLayout=(FrameLayout) findViewById(R.id.frameLayout_identity);
		backButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		ecardNumInput.addTextChangedListener(new InputWatcher("ecard"));
		identityInput.addTextChangedListener(new InputWatcher("identity"));
	}
	@Override
	public void onClick(View v) {
		String trueName,ecardNum,ecardPwd,identity;
		switch(v.getId()){
		case R.id.imageView_back:
			finish();
			break;
		case R.id.button_bindEcard:
			trueName=trueNameInput.getText().toString();
			ecardNum=ecardNumInput.getText().toString();
			ecardPwd=ecardPwdInput.getText().toString();
			identity=identityInput.getText().toString();
			// Card number and password each need at least 10 characters. Name and identity are not
			// checked, and empty values are posted as they are.
			if(ecardNum.length()<10){
				ToastUtil.show2(EcardBindActivity.this,this.getResources().getString(R.string.inputEcardNum));
				break;
			}
			if(ecardPwd.length()<10){
				ToastUtil.show2(EcardBindActivity.this,this.getResources().getString(R.string.inputEcardPassword));
				break;
			}
			// identity is read even when its field is hidden, so it carries whatever text the
			// field holds.
			bindEcard("https://www.shop.example/api/index.php?act=member_api&op=bind_ecard", userKey,trueName, ecardNum, ecardPwd,identity);
			break;
		}

	}

	private void bindEcard(String urlLink,String key,String trueName,String ecardNum,String ecardPwd,String identity){
		requestType=2;
		Map<String ,String>params=new HashMap<String ,String>();
		params.put("key", key);
		params.put("truename", trueName);
		params.put("ecardid", ecardNum);
		params.put("ecardpass", ecardPwd);
		params.put("idcard", identity);
		HttpUtil.httpPost(urlLink, params, this);

	}
	private void checkEcard(String urlLink,String ecardNum){
		requestType=1;
		HttpUtil.httpGet(urlLink+ecardNum, this);
	}

	/**
	 * Returns false on unparsable JSON or when "getdata" is missing.
	 */
	private boolean isDataOk(String res){
		boolean dataOk=false;
		try{
			JSONObject object=new JSONObject(res);	
			if(null!=object)
				dataOk=object.getBoolean("getdata");
		}catch(Exception e){
			
		}
		return dataOk;
	}
	/**
	 * Returns "getmsg" only when "getdata" is not true, and null otherwise or on any failure.
	 */
	private String getErrorMsg(String res){
		String errorMsg=null;
		try{
			JSONObject object=new JSONObject(res);	
			if(null!=object&&!isDataOk(res))
				errorMsg=object.getString("getmsg");
		}catch(Exception e){
			
		}
		return errorMsg;
	}
	
	private boolean isSuccess(String res){
		boolean success=false;
		try{
			JSONObject object=new JSONObject(res);	
			if(null!=object){
				// Success requires "datas" to read exactly "1"; a parse failure or a missing key
				// gives false.
				String status=object.getString("datas");
				if(null!=status&&status.equals("1"))
					success=true;
			}
		}catch(Exception e){
			
		}
		return success;		
	}
	private String getDatasError(String res){
		String errorMsg=null;
		try{
			JSONObject object=new JSONObject(res);	
			if(null!=object){
				// Reads "datas.error" and returns null when "datas" is not an object or has no
				// "error".
				JSONObject datas=object.getJSONObject("datas");
				if(null!=datas){
					errorMsg=datas.getString("error");					
				}
				
			}
		}catch(Exception e){
			
		}
		return errorMsg;			
	}
	private void checkIdCard(String idCard){
		requestType=3;
		HttpUtil.httpGet("https://www.shop.example/api/index.php?act=login&op=check_idcard&idcard="+idCard,this);
	}
	@Override
	public void onResponse(String res) {
		// Any reply without an OK code shows the system-error toast, whatever request it answers.
		if(JsonUtil.isCodeOk(res)){
			switch(requestType){
			case 1:				
				if(!isDataOk(res)){
					String errorMsg=getErrorMsg(res);
					if(null!=errorMsg)
						ToastUtil.show2(EcardBindActivity.this,errorMsg);
				}
				break;
			case 2 :
				if(isSuccess(res)){
					ToastUtil.show2(EcardBindActivity.this,this.getResources().getString(R.string.bindEcardSuccess));
					// The screen closes only after a bind succeeds; on failure the form stays for
					// another try.
					finish();
				}					
				else{
					String errorMsg=getDatasError(res);
					if(null!=errorMsg)
						ToastUtil.show2(EcardBindActivity.this,errorMsg);
				}					
				break;
			case 3 :
				// The toast is shown only for an invalid identity number; a valid one is silent.
				identityValid=parseGetData(res);
				if(!identityValid){
					ToastUtil.show2(EcardBindActivity.this,this.getResources().getString(R.string.wrong_identity));
				}
				break;

			}
		}else{
			ToastUtil.show2(EcardBindActivity.this,this.getResources().getString(R.string.systemError));
		}

	}

	/**
	 * Like isDataOk, but it logs the parse failure.
	 */
	private boolean parseGetData(String res){
		boolean isGetDataOk=false;
		try {
			JSONObject object=new JSONObject(res);
			isGetDataOk=object.getBoolean("getdata");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isGetDataOk;
	}

	private class InputWatcher implements TextWatcher{
		private String fieldType;
		public InputWatcher(String type){
			fieldType=type;
		}
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Checks fire only when the length becomes exactly 10 or 18. Typing an 11th digit
			// sends nothing, and deleting back to 10 sends the check again.
			if(fieldType.equals("ecard")){
				if(s.length()==10){
					// userKey and the "&&ecardid=" suffix go into the base URL here, and
					// checkEcard appends the number.
					checkEcard("https://www.shop.example/api/index.php?act=member_api&op=ecard_check&key="+userKey+"&&ecardid=", s.toString());
				}				
			}else if(fieldType.equals("identity")){
				if(s.length()==18){
					checkIdCard(identityInput.getText().toString());
				}
			}

		}

	}
}
