/*
 * Shows the activity_registe layout and sends all three of its buttons through one click handler.
 * Back closes this screen. The other two buttons open the phone or the e-card registration screen
 * on top of it.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Registration entry opened by the login screen's 注册: the member registers by phone or with an e-card.
 */
public class RegisteActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe);
        findViewById(R.id.imageView_leftBack).setOnClickListener(this);
        findViewById(R.id.registe_phone_bt).setOnClickListener(this);
        findViewById(R.id.registe_ecard_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_leftBack:
                finish();
                break;
            case R.id.registe_phone_bt:
                // This screen is not finished here, so leaving a registration screen with back
                // returns to it.
                startActivity(new Intent(this, PhoneRegisterActivity.class));
                break;
            case R.id.registe_ecard_bt:
                startActivity(new Intent(this, EcardRegisterActivity.class));
                break;
        }
    }
}
