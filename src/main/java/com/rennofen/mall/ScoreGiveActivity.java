/*
 * Transfers points from the user to another member found by mobile number. Once the number field
 * reaches 11 characters the number is checked, and on success the member's name is requested.
 * Submit validates the fields against maxPoints, which comes from the PersonData extra, and
 * requires a member name before showing a confirm dialog whose confirm button posts the transfer.
 * All replies arrive at onResponse, which switches on requestState, set just before each request
 * goes out.
 */
package com.rennofen.mall;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.callback.HttpCallback;
import com.rennofen.mall.dialog.IntegralGiveDialog;
import com.rennofen.mall.model.CancelDialogData;
import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分赠送界面
 */
public class ScoreGiveActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
												HttpCallback {
	private Bundle extras;
	/**
	 * Source of maxPoints; when absent, maxPoints stays 0 and any positive amount is rejected.
	 */
	private PersonData personData;
	private TextView maxView, submitView;
	private EditText phoneInput, countInput, passwordInput;
	private ImageView topLeftImage,topRightImage;
	private IntegralGiveDialog confirmDialog;
	private CancelDialogData dialogData;
	/**
	 * memberName is null until a name lookup succeeds and is reset to null when a number check
	 * fails; submit refuses to continue while it is null.
	 */
	private String key, memberName;
	private int maxPoints;
	// 0-请求手机号确认 1-发送积分 2-请求收取人名字
	private int requestState = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_scoregive);
		extras = getIntent().getExtras();
		key = PrefsUtil.getPref(this, "key");
		initViews();

		if (extras != null) {
			personData = (PersonData) extras.getSerializable("personData");
			if (personData != null)
				showMaxScore();
		}
	}

	private void initViews() {
		maxView = (TextView) findViewById(R.id.scoregive_fg_max);
		phoneInput = (EditText) findViewById(R.id.scoregive_fg_num);
		countInput = (EditText) findViewById(R.id.scoregive_fg_count);
		passwordInput = (EditText) findViewById(R.id.scoregive_fg_psd);
		submitView = (TextView) findViewById(R.id.scoregive_fg_submit);
		topLeftImage = (ImageView) findViewById(R.id.scoregive_fg_top_left_image);
		topRightImage = (ImageView) findViewById(R.id.scoregive_fg_top_right_image);
		
		phoneInput.addTextChangedListener(this);
		submitView.setOnClickListener(this);
		topLeftImage.setOnClickListener(this);
		topRightImage.setOnClickListener(this);
	}

	/**
	 * State 2 routes the reply to parseMemberName.
	 */
	private void requestMemberName(String url, String key, String mobile) {
		requestState = 2;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("key", key);
		
		HttpUtil.httpPost(url, params, this);
	}
	
	// 赠送积分
	private void sendScore(String url, String mobile, String points,
							String password, String key) {
		// State 1 routes the reply to parseErrorMessage and closes the dialog.
		requestState = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("point", points);
		params.put("password", password);
		params.put("key", key);

		HttpUtil.httpPost(url, params, this);
	}

	// 显示最多赠送积分数
	private void showMaxScore() {
		String maxScore = personData.getPoint();
		// The point string must be a decimal integer; anything else makes parseInt throw.
		maxPoints = Integer.parseInt(maxScore);
		maxView.setText(getResources().getString(R.string.scoreAttention)
						+ maxPoints);
	}

	// 检查手机号
	private void checkMobile(String mobile) {
		requestState = 0;
		// The mobile number is sent as a query parameter and the reply is matched as state 0.
		String url = "https://www.mall.example/api/index.php?act=login&op=check_mobile2&mobile=" + mobile;
		HttpUtil.httpGet(url, this);
	}

	private void showConfirmDialog() {
		// The message is the typed amount followed by the attention text; the receiver's name is
		// shown alongside it.
		dialogData = new CancelDialogData(R.drawable.cancel_icon,
				getResources().getString(R.string.sendScore),
				countInput.getText().toString()+ getResources().getString(R.string.sendScoreAttention),
				memberName,
				getResources().getString(R.string.cancle),
				getResources().getString(R.string.confirmToPresent));
		confirmDialog = new IntegralGiveDialog(this, dialogData) {
			@Override
			public void onConfirm() { // 确定按钮回调
				// Field values are read at confirm time, so edits made while the dialog is open
				// are sent.
				ScoreGiveActivity.this.confirmDialog.dismiss();
				// 发送积分
				sendScore("https://www.mall.example/api/index.php?act=member_api&op=point_out",
						phoneInput.getText().toString(),
						countInput.getText().toString(),
						passwordInput.getText().toString(), 
						ScoreGiveActivity.this.key);
			}

			@Override
			public void onCancel() { // 取消回调
				ScoreGiveActivity.this.confirmDialog.dismiss();
			}
		};
		if(!confirmDialog.isShowing())
			confirmDialog.show();
	}
	
	// 解析检查手机号返回数据
	private boolean parseCheckMobile(String jsonData) {
		// Reads the top-level boolean "getdata"; malformed JSON or a missing key returns false.
		boolean exists = false;
		try {
			JSONObject jo = new JSONObject(jsonData);   
			exists = jo.getBoolean("getdata");   
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return exists;
	}
	
	// 解析收取人姓名
	private String parseMemberName(String jsonData) {		
		String name = null;
		try {
			JSONObject jo = new JSONObject(jsonData);
			if (jo != null) {
				jo = jo.getJSONObject("datas");
				if (jo != null) {
					name = jo.getString("member_name");
				}
			}
		} catch (Exception e) {
		}
		return name;
	}
	
	/**
	 * True only when the datas object has a msg key.
	 */
	private boolean hasSuccessMsg(String jsonData) {
		// 看是否赠送成功
		boolean hasMsg = false;
		try {
			JSONObject jo = new JSONObject(jsonData);
			if (jo != null) {
				jo = jo.getJSONObject("datas");
				if (jo != null) {
					hasMsg = jo.has("msg");
				}
			}
		} catch (Exception e) {
		}
		return hasMsg;
	}
	
	// 解析提示信息
	private String parseErrorMessage(String jsonData) {
		// Returns datas.msg when present, else datas.error, else null. Example:
		// {"datas":{"error":"x"}} gives "x".
		String error = null;
		try {
			JSONObject jo = new JSONObject(jsonData);
			if (jo != null) {
				jo = jo.getJSONObject("datas");
				if (hasSuccessMsg(jsonData)) {
					if (jo != null) {
						if (jo.has("msg")) {
							error = jo.getString("msg");
						}
					}
				} else {
					if (jo != null) {
						if (jo.has("error")) {
							error = jo.getString("error");
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return error;
	}

	@Override
	public void afterTextChanged(Editable result) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	// 检查手机号
	@Override
	public void onTextChanged(CharSequence mobile, int start, int before,
			int count) {
		// Fires each time an edit leaves exactly 11 characters, so reaching 11 again sends another
		// check.
		if (mobile.length() == 11) {
			checkMobile(phoneInput.getText().toString());
		}
	}

	@Override
	public void onResponse(String response) {
		// The reply is matched against the state set by the most recent request.
		switch (requestState) {
		case 0: // 检查手机号返回
			boolean success = parseCheckMobile(response);
			if (success) {			
				String url = "https://www.mall.example/api/index.php?act=member_api&op=see_username";
				requestMemberName(url, key, phoneInput.getText().toString());
			} else {
				ToastUtil.show2(this,getResources().getString(R.string.wrongPhone));
				memberName = null;
			}
			break;
		case 1: // 赠送积分回调
			String msg = parseErrorMessage(response);
			if (msg != null) {
				ToastUtil.show2(this, msg);
			}
			// The dialog is closed whether or not a message was found.
			confirmDialog.dismiss();
			break;
		case 2: // 请求收取人姓名回调
			memberName = parseMemberName(response);
			if (memberName == null) {
				ToastUtil.show2(this, getResources().getString(R.string.wrongPhone));
			}
			break;
		default:
			// An unexpected state is reset to -1.
			requestState = -1;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scoregive_fg_top_left_image:
			finish();
			break;
		case R.id.scoregive_fg_submit:
			String phoneNum = phoneInput.getText().toString();
			// Checked in order: number shorter than 11, empty amount, empty password, amount above
			// maxPoints, unknown member. Example: with maxPoints 100, an amount of 150 shows
			// noMoreScores.
			if (phoneNum.length() < 11) {
				ToastUtil.show2(this,getResources().getString(R.string.wrongphone));
				return;
			}
			if (countInput.getText().toString().length() == 0) {
				ToastUtil.show2(this, getResources().getString(R.string.inputSendScores));
				return;
			}
			if (passwordInput.getText().toString().length() == 0) {
				ToastUtil.show2(this, getResources().getString(R.string.inputPassword));
				return;
			}
			int giveScore = Integer.parseInt(countInput.getText().toString());
			if (giveScore > maxPoints) {
				ToastUtil.show2(this,getResources().getString(R.string.noMoreScores));
				return;
			}
			// 检查手机号是否存在并拿到需要收取人的名字
			if (memberName == null) {
				ToastUtil.show2(this, getResources().getString(R.string.wrongPhone));
				return;
			} else {
				showConfirmDialog();
			}
			break;
		default:
			break;	
		}
	}
}
