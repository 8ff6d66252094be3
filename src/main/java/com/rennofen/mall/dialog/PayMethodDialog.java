/*
 * Lets the user pick a payment way from a radio group and hands the chosen code to a
 * PayWayListener on commit. The constructor used sets the mode. With a ConfirmOrder, the card and
 * balance options show rounded amounts and are made unclickable when empty or short of the grand
 * total. With an OrderInfo2, the balance option is hidden. In both modes the third option is
 * hidden for group buys, and onCheckedChanged keeps payType in step with the checked button for
 * onClick to read.
 */
package com.rennofen.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennofen.mall.R;
import com.rennofen.mall.listener.PayWayListener;
import com.rennofen.mall.model.ConfirmOrder;
import com.rennofen.mall.model.OrderInfo2;

import java.math.BigDecimal;

/**
 * 支付方式
 * 
 */
public class PayMethodDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private OrderInfo2 orderInfo;
	private ConfirmOrder balanceInfo;
	/**
	 * Stays null until a radio button is checked, so committing without a choice passes null to
	 * onPayWaySelected.
	 */
	private String payType = null;

	/**
	 * Order mode: balanceInfo stays null, so onCreate takes the OrderInfo2 branch.
	 */
	public PayMethodDialog(Context context, OrderInfo2 orderInfo, PayWayListener callback) {
		super(context);
		this.context = context;
		this.orderInfo = orderInfo;
		this.callback = callback;
	}

	private Context context;
	private PayWayListener callback;

	public PayMethodDialog(Context context, ConfirmOrder balanceInfo, PayWayListener callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		this.balanceInfo = balanceInfo;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio id to the code string the listener receives; an unrecognised id leaves
		// the previous code in place.
		switch (checkedId) {
		case R.id.pay_popuview_bt1:
			payType = "wxpay";
			break;
		case R.id.pay_popuview_bt2:
			payType = "alipay";
			break;
		case R.id.pay_popuview_bt3:
			payType = "ocpay";
			break;
		case R.id.pay_popuview_bt4:
			payType = "balancepay";
			break;
		case R.id.pay_popuview_bt5:
			payType = "unionpay";
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			dismiss();
			break;
		case R.id.pay_popuview_commit_bt:
			// Committing does not dismiss the dialog; the listener decides whether to close it.
			callback.onPayWaySelected(payType);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_pay_popuview);

		RadioGroup group = (RadioGroup) findViewById(R.id.pay_popuview_radiogroup);
		Button button_back = (Button) findViewById(R.id.button_back);
		Button bt_commit = (Button) findViewById(R.id.pay_popuview_commit_bt);

		if (balanceInfo != null) {
			RadioButton button4 = (RadioButton) findViewById(R.id.pay_popuview_bt4);
			RadioButton button3 = (RadioButton) findViewById(R.id.pay_popuview_bt3);
			button4.setVisibility(View.VISIBLE);

			String payMethod = balanceInfo.getIsGroupbuy();
			    // Both amounts are rounded half up to two places for the label and for the
			    // comparison; for example, 7.5 shows as 7.50.
			    BigDecimal b= new BigDecimal(balanceInfo.getCashAmount());
	        BigDecimal cashAmount = b.setScale(2, BigDecimal.ROUND_HALF_UP);
	        
	        BigDecimal b2= new BigDecimal(balanceInfo.getAvailablePredeposit());
          BigDecimal discount = b2.setScale(2, BigDecimal.ROUND_HALF_UP);
          
              // With an empty card balance, the label shows zero and setClickable(false) is
              // applied to the option.
              if(balanceInfo.getCashAmount() <= 0) { // 余额为零，不可选
                  button3.setClickable(false);
                  button3.setText(context.getResources().getString(R.string.ICPay) + "   余额:0");
                } else {
                  button3.setClickable(true);
                  button3.setText(context.getResources().getString(R.string.ICPay) + "   余额:" + cashAmount);
                  
                  // 余额不足以支付总额
                  if(balanceInfo.getGrandTotal() > cashAmount.doubleValue()) {
                      button3.setClickable(false);
                      button3.setTextColor(context.getColor(R.color.grey));
                  } 
                }
                
                
                if(balanceInfo.getAvailablePredeposit() <= 0) { // 余额为零，不可选
                  button4.setClickable(false);
                  button4.setText(context.getResources().getString(R.string.balacncePay) + "   余额:0");
                } else {
                  button4.setClickable(true);
                  button4.setText(context.getResources().getString(R.string.balacncePay) + "   余额:" + discount);
                  
                  // 余额不足以支付总额
                  if(balanceInfo.getGrandTotal() > discount.doubleValue()) {
                      button4.setClickable(false);
                      button4.setTextColor(context.getResources().getColor(R.color.grey));
                  } 
                }
                
                // A group-buy flag of "1" hides the third option; any other value, including null,
                // shows it.
                if("1".equals(payMethod)) {
                  button3.setVisibility(View.GONE);
                } else {
                  button3.setVisibility(View.VISIBLE);
                }    
		} else if (orderInfo != null) {
			boolean groupBuy = orderInfo.isGroupbuy();
			RadioButton button4 = (RadioButton) findViewById(R.id.pay_popuview_bt4);
			RadioButton button3 = (RadioButton) findViewById(R.id.pay_popuview_bt3);
			// Order mode always hides the balance option, whatever the order holds.
			button4.setVisibility(View.GONE);
			if (groupBuy) {
				button3.setVisibility(View.GONE);
			} else {
				button3.setVisibility(View.VISIBLE);
			}
		}

		button_back.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		group.setOnCheckedChangeListener(this);

	}
}
