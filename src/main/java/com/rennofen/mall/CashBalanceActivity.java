package com.rennofen.mall;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CashBalanceActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemSelectedListener, HttpCallback2 {

	private Spinner bankSpinner;
	private TextView availableText;
	private EditText bankCardEdit;
	private EditText cardholderEdit;
	private EditText cashAmountEdit;
	private EditText cashFeeEdit;
	private EditText cashPasswordEdit;
	private Button confirmButton;
	private ImageView backImage;

	private String[] bankNames;
	private String availableBalance;
	private String key;
	private String selectedBank;

	private void bindViews() {
		availableText = (TextView) findViewById(R.id.textView_avaliableCashAmount);
		bankCardEdit = (EditText) findViewById(R.id.editText_bankCardNum);
		cardholderEdit = (EditText) findViewById(R.id.editText_cardholder);
		cashAmountEdit = (EditText) findViewById(R.id.editText_cashAmount);
		cashFeeEdit = (EditText) findViewById(R.id.editText_cashFee);
		cashPasswordEdit = (EditText) findViewById(R.id.editText_cashPassword);
		confirmButton = (Button) findViewById(R.id.button_confirmCash);
		bankSpinner = (Spinner) findViewById(R.id.spinner_banks);
		backImage = (ImageView) findViewById(R.id.imageView_backUp);

		confirmButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		bankSpinner.setOnItemSelectedListener(this);
		cashAmountEdit.addTextChangedListener(this);
	}

	private void submitCash(String key, String bank, String bankNum,
			String userName, String pdc_amount, String password) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("pdc_bank_name", bank);
		map.put("pdc_bank_no", bankNum);
		map.put("pdc_bank_user", userName);
		map.put("password", password);
		map.put("pdc_amount", pdc_amount);
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_index&op=pd_cash_add", map, this);
	}

	private boolean isSuccess(String response) {
		try {
			JSONObject content = new JSONObject(response);
			JSONObject datas = content.getJSONObject("datas");
			return datas.getBoolean("state");
		} catch (Exception e) {
			return false;
		}
	}

	private String getErrorMessage(String response) {
		try {
			JSONObject content = new JSONObject(response);
			JSONObject datas = content.getJSONObject("datas");
			return datas.getString("message");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onResponse(String response) {
		if (JsonUtil.isCodeOk(response)) {
			if (isSuccess(response)) {
				ToastUtil.show2(this, getResources().getString(R.string.cashSuccessfully));
				finish();
			} else {
				ToastUtil.show2(this, getErrorMessage(response));
			}
		} else {
			ToastUtil.show2(this, getResources()
					.getString(R.string.systemError));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s.toString()) && availableBalance != null) {
			double predepoit = Double.parseDouble(availableBalance);
			double pdc_amount = Double.parseDouble(s.toString());
			if (pdc_amount <= predepoit) {
				// 3% withdrawal fee
				double exchangePoundage = pdc_amount * 3 / 100;
				cashFeeEdit.setText(exchangePoundage + "");
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_backUp:
			finish();
			break;

		case R.id.button_confirmCash:
			String bankCardNum = bankCardEdit.getText().toString();
			String cardholder = cardholderEdit.getText().toString();
			String cashAmount = cashAmountEdit.getText().toString();
			String cashPassword = cashPasswordEdit.getText().toString();

			String noCheckText = bankNames[0];
			if (selectedBank == null || selectedBank.equals(noCheckText)
					|| TextUtils.isEmpty(bankCardNum)
					|| TextUtils.isEmpty(cardholder)
					|| TextUtils.isEmpty(cashAmount)
					|| TextUtils.isEmpty(cashPassword)) {
				ToastUtil.show2(this,
						getResources().getString(R.string.checkContent));
				return;
			}
			if (availableBalance != null && Double.parseDouble(cashAmount) > Double
					.parseDouble(availableBalance)) {
				ToastUtil.show2(this, getResources().getString(
						R.string.cashErrorAttention));
				return;
			}
			if (Long.parseLong(cashAmount) < 100) {
				ToastUtil.show2(this, getResources().getString(
						R.string.minCashAmountAttention));
				return;
			}

			submitCash(key, selectedBank, bankCardNum, cardholder, cashAmount,
					cashPassword);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_balance);
		bindViews();
		key = PrefsUtil.getPref(this, "key");
		bankNames = getResources().getStringArray(R.array.banks);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			PersonData data = (PersonData) b.getSerializable("personData");
			if (data != null) {
				availableBalance = data.getPredepoit();
				if (availableBalance != null) {
					availableText.setText(availableBalance + "元");
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		selectedBank = bankNames[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
