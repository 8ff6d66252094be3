/*
 * Shows the member's e-card details and whether a card is bound, fetching them each time the
 * screen resumes. onResume posts the login key saved in preferences, and onResponse sends a
 * successful reply to parseEcardInfo. parseEcardInfo builds a GoodsDetail and hands it to
 * showEcardInfo, which fills the views and calls updateBindState. updateBindState stores a "bind"
 * or "unbind" tag, and onClick reads that tag with ecardInfo to decide whether tapping the bind
 * row opens EcardBindActivity.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.GoodsDetail;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EcardManageActivity extends BaseActivity implements View.OnClickListener, HttpCallback2 {
    private LinearLayout bindLayout;
    private TextView ecardNumText, startDateText, endDateText, ecardBalanceText, monthSpendText, bindButtonText,
            remainingDaysText, monthBalanceText, statementText;
    private ImageView topLeftImage;
    /**
     * Login key read once in onCreate from the "key" preference that registration also writes;
     * requests are sent only when it is non-empty.
     */
    private String userKey;
    /**
     * Set before each request and read in onResponse to pick the parser; 1, the card info request,
     * is the only value used.
     */
    private int requestType;
    /**
     * Last parsed card record. It stays from an earlier response if a later parse fails before the
     * new object is assigned, and onClick needs it non-null before opening the bind screen.
     */
    private GoodsDetail ecardInfo;
    private LoadingDialog loadingDialog;

    /**
     * Must run after setContentView, because it looks the views up in that layout; only the bind
     * row and the back image get click handling, both routed to onClick.
     */
    private void initViews() {
        bindLayout = (LinearLayout) findViewById(R.id.linearLayout_bindEcard);
        ecardNumText = (TextView) findViewById(R.id.textView_ecardNum);
        ecardBalanceText = (TextView) findViewById(R.id.textView_ecardBalance);
        startDateText = (TextView) findViewById(R.id.textView_startDate);
        endDateText = (TextView) findViewById(R.id.textView_endDate);
        topLeftImage = (ImageView) findViewById(R.id.dianpu_fg_top_left_image);
        monthSpendText = (TextView) findViewById(R.id.textView_thisMonthSpendt);
        remainingDaysText = (TextView) findViewById(R.id.textView_reminingDays);
        monthBalanceText = (TextView) findViewById(R.id.textView_thisMonthBalance);
        statementText = (TextView) findViewById(R.id.textView_ecardStatment);
        bindButtonText = (TextView) findViewById(R.id.textView_bindOrUnbind);
        bindLayout.setOnClickListener(this);
        topLeftImage.setOnClickListener(this);
    }

    /**
     * A non-empty card number alone decides the bound state. Other fields that are null leave
     * their view as the layout or an earlier response set it; only this month's balance and spend
     * always get a value.
     */
    private void showEcardInfo(GoodsDetail goodsDetail) {
        if (goodsDetail.getEcardNo() != null && !"".equals(goodsDetail.getEcardNo())) {
            ecardNumText.setText(goodsDetail.getEcardNo());
            updateBindState(true);
        } else {
            ecardNumText.setText(getResources().getString(R.string.nobindEcard));
            updateBindState(false);
        }
        if (goodsDetail.getEcardUseTime() != null) {
            startDateText.setText(goodsDetail.getEcardUseTime());
        }
        if (goodsDetail.getEcardEndDay() != null) {
            endDateText.setText(goodsDetail.getEcardEndDay());
        }
        if (goodsDetail.getEcardMoney() != null) {
            ecardBalanceText.setText("¥" + goodsDetail.getEcardMoney());
        }
        if (goodsDetail.getSaleDay() != null) {
            remainingDaysText.setText(goodsDetail.getSaleDay());
        }
        // A missing or empty available amount shows a zero balance instead of keeping the old
        // text.
        if (goodsDetail.getAvailableEcAmount() != null && !"".equals(goodsDetail.getAvailableEcAmount())) {
            monthBalanceText.setText("¥" + goodsDetail.getAvailableEcAmount());
        }else {
            monthBalanceText.setText("¥ 0.0");
        }
        if (goodsDetail.getEcardInfo() != null) {
            statementText.setText(goodsDetail.getEcardInfo());
        }

        // Spend is computed only when the start time, the limit and the available amount are all
        // present; otherwise zero is shown.
        if (goodsDetail.getEcardUseTime() != null && !goodsDetail.getEcardUseTime().equals("")
                && !TextUtils.isEmpty(goodsDetail.getTypeEcardLimit()) && !TextUtils.isEmpty(goodsDetail.getAvailableEcAmount())) {
            LogUtil.logDebug("Type_ecard_limit=" + goodsDetail.getTypeEcardLimit() + ",Available_ec_amount=" + goodsDetail.getAvailableEcAmount());

            // Spend is the card limit minus what is still available, for example limit "300" and
            // available "120.5" give 179.5.
            double monthSpend = Double.parseDouble(goodsDetail.getTypeEcardLimit()) -
                    Double.parseDouble(goodsDetail.getAvailableEcAmount());

            // Rounds half-up to two places, so 179.5 is shown as "¥ 179.50".
            BigDecimal bigDecimal = new BigDecimal(monthSpend).setScale(2, BigDecimal.ROUND_HALF_UP);

            monthSpendText.setText("¥ " + bigDecimal);
        }else {
            monthSpendText.setText("¥ 0.0");
        }
    }

    /**
     * The loading dialog shown here is closed in onResponse whether or not the reply is OK.
     */
    private void requestEcardInfo(String url, String key) {
        loadingDialog.show();
        // Set before the post so onResponse knows to parse the reply as card info.
        requestType = 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        HttpUtil.httpPost(url, params, this);
    }

    /**
     * The tag is the only bound flag onClick reads. In the bound case the button text is left
     * unchanged and the bind row is hidden.
     */
    private void updateBindState(boolean isBound) {
        if (isBound) {
            bindLayout.setVisibility(View.GONE);
            bindButtonText.setTag("bind");
        } else {
            bindLayout.setVisibility(View.VISIBLE);
            bindButtonText.setText(getResources().getString(R.string.rightToUse));
            bindButtonText.setTag("unbind");
        }
    }

    /**
     * org.json getString and getBoolean throw when a key is missing, so one absent field skips
     * every later setter. Because ecardInfo is assigned before the setters run, a partly filled
     * record is still shown.
     */
    private void parseEcardInfo(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root != null) {
                JSONObject datas = root.getJSONObject("datas");
                if (datas != null) {
                    ecardInfo = new GoodsDetail();
                    ecardInfo.setSaleDay(datas.getString("sale_day"));//本月剩余天数
                    ecardInfo.setEcardEndDay(datas.getString("ecard_endday"));//适用结束日期
                    ecardInfo.setEcardMoney(datas.getString("ecard_money"));//电卡余额
                    ecardInfo.setEcardInfo(datas.getString("ecard_info"));//电卡说明
                    ecardInfo.setIdcardBound(datas.getBoolean("isidcard"));//是否绑定身份证

                    // The card number, limit and available amount are set only here, so a reply
                    // without a start time shows as unbound with zero spend.
                    if (datas.getString("ecard_usetime") != null) {
                        ecardInfo.setEcardUseTime(datas.getString("ecard_usetime"));//适用开始时间

                        ecardInfo.setEcardEmail(datas.getString("ecard_email"));//电卡邮箱
                        ecardInfo.setEcardId(datas.getString("ecard_id"));
                        ecardInfo.setEcardIdcard(datas.getString("ecard_idcard"));//电卡身份证号
                        ecardInfo.setEcardMobile(datas.getString("ecard_mobile"));//电卡手机号
                        ecardInfo.setEcardNo(datas.getString("ecard_no"));//电卡卡号
                        ecardInfo.setEcardQq(datas.getString("ecard_qq"));//电卡QQ
                        ecardInfo.setEcardSend(datas.getString("ecard_send"));
                        ecardInfo.setEcardSn(datas.getString("ecard_sn"));
                        ecardInfo.setEcardState(datas.getString("ecard_state"));//电卡状态
                        ecardInfo.setEcardStationId(datas.getString("ecard_station_id"));//电卡门店ID
                        ecardInfo.setEcardTruename(datas.getString("ecard_truename"));//电卡真实姓名
                        ecardInfo.setEcardTtId(datas.getString("ecard_tt_id"));
                        ecardInfo.setEcardType(datas.getString("ecard_type"));//电卡类型
                        ecardInfo.setMemberId(datas.getString("member_id"));//绑定电卡的会员ID
                        ecardInfo.setTypeEcardLimit(datas.getString("type_ecard_limit"));//适用最大消费金额
                        ecardInfo.setTypeEcardMoney(datas.getString("type_ecard_money"));

                        ecardInfo.setAvailableEcAmount(datas.getString("available_ec_amount"));//可用额度
                        ecardInfo.setTypeId(datas.getString("type_id"));

                        LogUtil.logError("ecard_no=" + datas.getString("ecard_no")+",available_ec_amount="+ecardInfo.getAvailableEcAmount()+
                                ",type_ecard_limit="+ecardInfo.getTypeEcardLimit());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logDebug("Exception e=" + e.toString());
        }
        // Runs after a caught exception too, which is how a partly filled record reaches the
        // views.
        if (ecardInfo != null) {
            showEcardInfo(ecardInfo);
        }
    }

    @Override
    public void onResponse(String json) {
        // Dismissed first so the dialog closes even when the reply code is not OK.
        loadingDialog.dismiss();
        if (JsonUtil.isCodeOk(json)) {
            LogUtil.logDebug("getJson json=" + json);
            switch (requestType) {
                case 1:
                    parseEcardInfo(json);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dianpu_fg_top_left_image:
                finish();
                break;
            case R.id.linearLayout_bindEcard:
                // The ecardInfo check runs first, so the tag is read only after a reply has been
                // shown and updateBindState has set it.
                if (ecardInfo != null && !((String) bindButtonText.getTag()).equals("bind")) {
                    Intent intent = new Intent(this, EcardBindActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes whether an ID card is already bound, taken from the "isidcard" field
                    // of the last reply.
                    bundle.putBoolean("idcard", ecardInfo.isIdcardBound());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_ecard_manage);
        // Created here so it exists before onResume can call show on it.
        loadingDialog = new LoadingDialog(this, R.style.circleDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        initViews();
        // Read only once; a key saved while this activity exists is not seen until it is created
        // again.
        userKey = PrefsUtil.getPref(this, "key");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from EcardBindActivity fetches fresh card data.
        if (userKey != null && !"".equals(userKey)) {
            requestEcardInfo("https://www.shop.example/api/index.php?act=member_index&op=ecard", userKey);
        }
    }
}
