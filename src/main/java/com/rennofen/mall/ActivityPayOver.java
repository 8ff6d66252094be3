package com.rennofen.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennofen.mall.callback.GuaguakaCompleteCallback;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.BeautyVoucher;
import com.rennofen.mall.model.PayOverResult;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.ImageUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.view.ScratchCardView;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Shows the payment result handed over in Tapplication.appChannel. If a voucher was issued, a
 * scratch card hides it; scratching reveals the buttons and sends the SMS request.
 */
public class ActivityPayOver extends BaseActivity implements
		View.OnClickListener, GuaguakaCompleteCallback, HttpCallback2 {
	private Button leftButton, rightButton;
	private TextView conditionAmountView, attention1View, attention2View;
	private ImageView backImage;
	private ScratchCardView guaguaView;
	private LinearLayout guaguaContainer;
	private ResponseParser orderParser;
	private boolean paid;// 是否有美容券
	private String paySn;
	private String beautyVoucher;
	
     private LoadingDialog loadingDialog;

	private void initGuaguaView(BeautyVoucher beautyVoucher) {
		String voucherSn = beautyVoucher.getVoucherSn();
		String serviceName = beautyVoucher.getServiceName();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.guagua_view, null);
		TextView serviceNameText = (TextView) view
				.findViewById(R.id.textView_serviceName);
		TextView voucherSnText = (TextView) view
				.findViewById(R.id.textView_voucherSn);
		serviceNameText.setText(serviceName);
		voucherSnText.setText(voucherSn);

		// The inflated voucher layout is never added to the screen; only its bitmap goes to
		// ScratchCardView.
		Bitmap bitmap = ImageUtil.viewToBitmap(view);
		guaguaView = new ScratchCardView(this, bitmap);
		guaguaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The view has not been laid out yet, so both sizes log as 0 here.
		LogUtil.logDebug("initGuaguaView  width=" + guaguaView.getWidth()
				+ ",height=" + guaguaView.getHeight());

		// Scratching the card calls onComplete.
		guaguaView.setGuaguakaCompleteCallback(this);
		guaguaContainer.addView(guaguaView);
	}

	private void sendSms(String key, String paySn) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("pay_sn", paySn);
		HttpUtil.httpPost("https://www.shop-api.example/api/index.php?act=member_payment&op=send_sms", params, this);
	}

	private void initViews() {
		conditionAmountView = (TextView) findViewById(R.id.textView_conditionAmount);
		attention1View = (TextView) findViewById(R.id.textView_attention1);
		attention2View = (TextView) findViewById(R.id.textView_attention2);
		leftButton = (Button) findViewById(R.id.button_left);
		rightButton = (Button) findViewById(R.id.button_right);
		backImage = (ImageView) findViewById(R.id.imageView_backUp);
		guaguaContainer = (LinearLayout) findViewById(R.id.linearLayout_guaguaka);

		backImage.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	private void showPayResult(PayOverResult orderInfo) {
		paid = orderInfo.isIfGetVoucher();
		// The pay serial later sent with the SMS request is taken from the result's message field.
		paySn = orderInfo.getPaySn();
		if (paid) {
			guaguaContainer.setVisibility(View.VISIBLE);
			initGuaguaView(orderInfo.getVoucher());
			// Kept so the left button can pass the voucher number to ServiceStationsActivity.
			beautyVoucher = orderInfo.getVoucher().getVoucherSn();
		} else {
			guaguaContainer.setVisibility(View.GONE);
		}
		showPayState(orderInfo);
	}

	private void showPayState(PayOverResult orderInfo) {
		attention1View.setVisibility(View.VISIBLE);
		attention2View.setVisibility(View.VISIBLE);

		double satisfyCondition = orderInfo.getSatisfyCondition();
		// With a voucher the buttons are not made visible here; onComplete reveals them after
		// scratching.
		if (orderInfo.isIfGetVoucher()) {
			attention1View.setText(getResources().getString(
					R.string.payOverAttention1));
			attention2View.setText(getResources().getString(
					R.string.payOverAttention2));
			leftButton.setText(getResources().getString(R.string.pointStation));
			rightButton
					.setText(getResources().getString(R.string.orderDetail));
		} else {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			// A condition of -1 hides both notes.
			if (satisfyCondition == -1) {
				attention1View.setVisibility(View.GONE);
				attention2View.setVisibility(View.GONE);
			} else {
				double leftAmount = orderInfo.getLeftAmount();

				// BigDecimal(double) keeps the exact binary value, so 2.675 becomes 2.67499… and
				// rounds to 2.67. The result is a double again, so 5 prints as "5.0", not "5.00".
				BigDecimal b = new BigDecimal(leftAmount);
				double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();

				attention1View.setText(getResources().getString(
						R.string.payOverAttention3));
				String suggestion = "只差" + f1 + "元今天就可以获得服务券，赶紧再去逛逛吧……";
				attention2View.setText(suggestion);
			}

			leftButton.setText(getResources().getString(R.string.goAhead));
			rightButton.setText(getResources().getString(R.string.orderDetail));
		}
	}

	private void loadOrder(String response) {
		// If the code is not OK or parsing yields null, the screen keeps its layout defaults.
		if (JsonUtil.isCodeOk(response)) {
			PayOverResult orderInfo = orderParser.parsePayResult(response);
			if (orderInfo != null) {
				showPayResult(orderInfo);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_over);
		
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
	    loadingDialog.setCanceledOnTouchOutside(false);
		
		orderParser = new ResponseParser();

		initViews();
		
		// Read after initViews, because showing the result fills the views found there.
		if (Tapplication.appChannel != null) {
			 loadOrder(Tapplication.appChannel);
		}else{
			LogUtil.logDebug("null==Tapplication.json");
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared once this screen is left, so a later instance does not show this payment's result
		// again; a screen made anew (turned) still shows it.
		if (isFinishing()) {
			Tapplication.appChannel = null;
		}
	}

	/**
	 * The reply to the SMS request is ignored.
	 */
	@Override
	public void onResponse(String response) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_backUp:
			finish();
			break;
		case R.id.button_left:
			if (paid) {
				Intent intent = new Intent(this, ServiceStationsActivity.class);
				intent.putExtra("beautyVoucher", beautyVoucher);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MainPageActivity.class);
				// CLEAR_TOP closes the activities above an existing MainPageActivity in the task,
				// and this one finishes too.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("orderState", 10);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.button_right:
			Intent intent = new Intent(this, AllOrdersActivity.class);
			intent.putExtra("orderState", 20);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onComplete() {
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		// The SMS request is sent every time onComplete fires.
		sendSms(PrefsUtil.getPref(this, "key"), paySn);
	}
}
