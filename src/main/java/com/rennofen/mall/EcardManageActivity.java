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
    private String userKey;
    private int requestType;
    private GoodsDetail ecardInfo;
    private LoadingDialog loadingDialog;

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

    private void showEcardInfo(GoodsDetail goodsDetail) {
        if (goodsDetail.getStoreName() != null && !"".equals(goodsDetail.getStoreName())) {
            ecardNumText.setText(goodsDetail.getStoreName());
            updateBindState(true);
        } else {
            ecardNumText.setText(getResources().getString(R.string.nobindEcard));
            updateBindState(false);
        }
        if (goodsDetail.getOriginalPrice() != null) {
            startDateText.setText(goodsDetail.getOriginalPrice());
        }
        if (goodsDetail.getGoodsSn() != null) {
            endDateText.setText(goodsDetail.getGoodsSn());
        }
        if (goodsDetail.getGoodsDesc() != null) {
            ecardBalanceText.setText("¥" + goodsDetail.getGoodsDesc());
        }
        if (goodsDetail.getPrice() != null) {
            remainingDaysText.setText(goodsDetail.getPrice());
        }
        if (goodsDetail.getGoodsCode() != null && !"".equals(goodsDetail.getGoodsCode())) {
            monthBalanceText.setText("¥" + goodsDetail.getGoodsCode());
        }else {
            monthBalanceText.setText("¥ 0.0");
        }
        if (goodsDetail.getGoodsTitle() != null) {
            statementText.setText(goodsDetail.getGoodsTitle());
        }

        if (goodsDetail.getOriginalPrice() != null && !goodsDetail.getOriginalPrice().equals("")
                && !TextUtils.isEmpty(goodsDetail.getStock()) && !TextUtils.isEmpty(goodsDetail.getGoodsCode())) {
            LogUtil.logDebug("Type_ecard_limit=" + goodsDetail.getStock() + ",Available_ec_amount=" + goodsDetail.getGoodsCode());

            double monthSpend = Double.parseDouble(goodsDetail.getStock()) -
                    Double.parseDouble(goodsDetail.getGoodsCode());

            BigDecimal bigDecimal = new BigDecimal(monthSpend).setScale(2, BigDecimal.ROUND_HALF_UP);

            monthSpendText.setText("¥ " + bigDecimal);
        }else {
            monthSpendText.setText("¥ 0.0");
        }
    }

    private void requestEcardInfo(String url, String key) {
        loadingDialog.show();
        requestType = 1;
        Map<String, String> startMap = new HashMap<String, String>();
        startMap.put("key", key);
        HttpUtil.httpPost(url, startMap, this);
    }

    private void updateBindState(boolean b) {
        if (b) {
            bindLayout.setVisibility(View.GONE);
            bindButtonText.setTag("bind");
        } else {
            bindLayout.setVisibility(View.VISIBLE);
            bindButtonText.setText(getResources().getString(R.string.rightToUse));
            bindButtonText.setTag("unbind");
        }
    }

    private void parseEcardInfo(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root != null) {
                JSONObject datas = root.getJSONObject("datas");
                if (datas != null) {
                    ecardInfo = new GoodsDetail();
                    ecardInfo.setPrice(datas.getString("sale_day"));//本月剩余天数
                    ecardInfo.setGoodsSn(datas.getString("ecard_endday"));//适用结束日期
                    ecardInfo.setGoodsDesc(datas.getString("ecard_money"));//电卡余额
                    ecardInfo.setGoodsTitle(datas.getString("ecard_info"));//电卡说明
                    ecardInfo.setOnSale(datas.getBoolean("isidcard"));//是否绑定身份证

                    if (datas.getString("ecard_usetime") != null) {
                        ecardInfo.setOriginalPrice(datas.getString("ecard_usetime"));//适用开始时间

                        ecardInfo.setBarcode(datas.getString("ecard_email"));//电卡邮箱
                        ecardInfo.setSubtitle(datas.getString("ecard_id"));
                        ecardInfo.setBrand(datas.getString("ecard_idcard"));//电卡身份证号
                        ecardInfo.setShopName(datas.getString("ecard_mobile"));//电卡手机号
                        ecardInfo.setStoreName(datas.getString("ecard_no"));//电卡卡号
                        ecardInfo.setTag(datas.getString("ecard_qq"));//电卡QQ
                        ecardInfo.setUnit(datas.getString("ecard_send"));
                        ecardInfo.setWeight(datas.getString("ecard_sn"));
                        ecardInfo.setColor(datas.getString("ecard_state"));//电卡状态
                        ecardInfo.setSize(datas.getString("ecard_station_id"));//电卡门店ID
                        ecardInfo.setMaterial(datas.getString("ecard_truename"));//电卡真实姓名
                        ecardInfo.setOrigin(datas.getString("ecard_tt_id"));
                        ecardInfo.setShipping(datas.getString("ecard_type"));//电卡类型
                        ecardInfo.setSales(datas.getString("member_id"));//绑定电卡的会员ID
                        ecardInfo.setStock(datas.getString("type_ecard_limit"));//适用最大消费金额
                        ecardInfo.setPromotion(datas.getString("type_ecard_money"));

                        ecardInfo.setGoodsCode(datas.getString("available_ec_amount"));//可用额度
                        ecardInfo.setServiceInfo(datas.getString("type_id"));

                        LogUtil.logError("ecard_no=" + datas.getString("ecard_no")+",available_ec_amount="+ecardInfo.getGoodsCode()+
                                ",type_ecard_limit="+ecardInfo.getStock());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logDebug("Exception e=" + e.toString());
        }
        if (ecardInfo != null) {
            showEcardInfo(ecardInfo);
        }
    }

    @Override
    public void onResponse(String json) {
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
                if (ecardInfo != null && !((String) bindButtonText.getTag()).equals("bind")) {
                    Intent intent = new Intent(this, EcardBindActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("idcard", ecardInfo.isOnSale());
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
        loadingDialog = new LoadingDialog(this, R.style.circleDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        initViews();
        userKey = PrefsUtil.getPref(this, "key");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (userKey != null && !"".equals(userKey)) {
            requestEcardInfo("https://www.shop.example/api/index.php?act=member_index&op=ecard", userKey);
        }
    }
}
