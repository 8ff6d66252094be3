/*
 * Shows one product's detail page: it fetches the detail by id and fills the banner, prices,
 * promotion, stock, comments and recommendations from the parsed ShopInfo. It also lets a
 * logged-in user favourite, share, pick a spec, add to the cart or buy. Every network call goes
 * through HttpUtil with this fragment as the callback. Each request method first sets requestType
 * and shows the loading dialog, and onResponse dismisses the dialog and branches on requestType.
 * bindGoodDetail sets goodDetail, goodId, storeId, inStock and canBuyNow, which the click handlers
 * and the spec dialog read later, so most actions do nothing until a detail has loaded. Switching
 * to another SKU or to a recommended item reloads the same views in place and also updates goodId
 * on the hosting GoodInfoActivity.
 */
package com.rennofen.mall.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.rennofen.mall.ConfirmOrderActivity;
import com.rennofen.mall.GoodInfoActivity;
import com.rennofen.mall.LoginActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.ShoppingcartActivity;
import com.rennofen.mall.SingleShopActivity;
import com.rennofen.mall.adapter.BannerPagerAdapter2;
import com.rennofen.mall.adapter.EvaluationAdapter;
import com.rennofen.mall.adapter.GoodsGridAdapter;
import com.rennofen.mall.dialog.AddToCartDialog;
import com.rennofen.mall.dialog.GoodSpecDialog;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.dialog.ServiceContactDialog;
import com.rennofen.mall.listener.GoodSpecListener;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.GoodsItem;
import com.rennofen.mall.model.Promotion;
import com.rennofen.mall.model.ShopInfo;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.CountdownView;
import com.rennofen.mall.view.MyGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for banner page changes, view clicks, recommendation item clicks and
 * HTTP replies, so all of those events arrive at the methods below.
 */
public class GoodDetailFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener, HttpCallback2 {

    /**
     * Created in onCreate, shown just before each request and dismissed at the start of
     * onResponse, so it must exist before loadGoodDetail first runs.
     */
    private LoadingDialog loadingDialog;
    /**
     * Each request method sets this just before sending, and onResponse reads it when a reply
     * arrives, so every reply is handled as whichever request was started last. It is static, so
     * all instances share one value.
     */
    public static int requestType = 0;// 0,无意义；1,获取商品详情；2,添加收藏；3,取消收藏；4,添加进购物车
    /**
     * Created in onCreate and used only by parseGoodDetail.
     */
    private ResponseParser goodDetailParser;// 商品详情解析器

    /**
     * Holds one dot per banner image and is rebuilt by initIndicators on every bind;
     * selectIndicator walks this array by page position.
     */
    private ImageView[] indicatorViews;// 指示器小圆点
    private LinearLayout bottomTabLayout;// 底部标签布局
    private LinearLayout afterServiceLayout;// 商品售后服务布局
    private LinearLayout shareLayout;// 分享布局
    private LinearLayout goToShopLayout;
    private LinearLayout goToCartLayout;
    private LinearLayout addToCartLayout;
    private LinearLayout evaluationLayout;// 评论布局
    private LinearLayout promotionLayout;// 限时优惠布局

    private CheckBox collectionCheckBox;// 商品收藏复选框
    private TextView goodCountText;// 商品数量
    private TextView specText;// 商品规格
    private ImageView chooseSpecImage;// 选择商品规格
    private AutoScrollViewPager bannerPager;// 商品banner
    private BannerPagerAdapter2 bannerAdapter;// banner图适配器
    private GoodSpecDialog specDialog;// 商品规格选择对话框
    private TextView goodNameText;// 商品名称
    private TextView nowPriceText;// 商品现价
    private TextView marketPriceText;// 商品市场价
    private TextView storageText;// 商品库存
    private TextView ecardDiscountText;// 商品E卡折现数
    private TextView freeFreightText;// 商品包邮
    private String goodId;// 商品编号
    private String storeId;// 店铺编号
    private MyGridView evaluationGrid;// 评价显示
    private EvaluationAdapter evaluationAdapter;// 评价适配器
    private MyGridView recommendGrid;// 推荐
    private GoodsGridAdapter recommendAdapter;// 推荐商品适配适配
    private TextView evaluationNumText;// 评论数量
    private TextView checkAllEvaluationsText;// 查看所有评论
    private TextView checkMoreGoodsText;// 查看更多商品
    private TextView checkGoodDetailText;// 查看商品详情
    private ArrayList<Promotion> evaluations;// 评论列表
    private ArrayList<GoodsItem> recommendGoods;// 推荐商品
    private ArrayList<String> bannerUrls;// 商品图片列表
    /**
     * Stays null until a successful detail reply, and becomes null again when a reply is an error
     * response; most click cases check it before acting.
     */
    private ShopInfo goodDetail;// 商品详情
    private TextView buyOrCartText;// 立即购买或加入购物车

    private CountdownView countdownView;// 活动倒计时
    private TextView promotionTimeText;// 倒计时开始或结束
    private TextView soldNumText;// 商品销量
    private TextView promotionTitleText;// 限时优惠标题
    private TextView promotionPriceText;// 限时优惠价格

    private ServiceContactDialog afterSaleDialog;// 售后服务dialog
    /**
     * Starts false, so the buy/cart button only shows the no-stock toast until a detail with stock
     * has been bound.
     */
    private boolean inStock;// 是否有货
    /**
     * True sends the user straight to ConfirmOrderActivity; false posts the item to the cart.
     * bindGoodDetail sets it from the promotion type.
     */
    private boolean canBuyNow;// 是否能直接购买
    /**
     * Starts at 1, is handed to the spec dialog and updated by its callbacks, and is sent by both
     * the buy and cart paths. It is not reset when another SKU loads.
     */
    private int quantity = 1;// 购买数量
    private TextView newPriceText;

    // 显示商品规格
    private void showSpecDialog() {
        // The dialog receives the current quantity, so its counter starts at the number the page's
        // count text already shows.
        specDialog = new GoodSpecDialog(getActivity(), goodDetail, quantity, new GoodSpecListener() {

            @Override
            public void onCountDecrease(int quantity) {
                // Both count callbacks store the dialog's value here, so the bottom-bar buy/cart
                // path later sends the same number.
                GoodDetailFragment.this.quantity = quantity;
                goodCountText.setText(GoodDetailFragment.this.quantity + "件");
            }

            @Override
            public void onCountIncrease(int quantity) {
                GoodDetailFragment.this.quantity = quantity;
                goodCountText.setText(GoodDetailFragment.this.quantity + "件");

            }

            @Override
            public void onAddToCart(String goodId, int quantity) {
                // Makes the same choice as the linearLayout_addToCart case in onClick, but uses
                // the id and quantity the dialog reports; inStock and canBuyNow still come from
                // the last bound detail.
                if (inStock) {
                    if (canBuyNow) {
                        // The product id and count travel as goods_id and sum inside a Bundle
                        // stored under the extra key bundle, the same shape the bottom-bar buy
                        // path uses.
                        Bundle bundle = new Bundle();
                        bundle.putString("goods_id", goodId);
                        bundle.putInt("sum", quantity);
                        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                        intent.putExtra("bundle", bundle);
                        getActivity().startActivity(intent);
                    } else {
                        addToCart(goodId, quantity);
                    }
                } else {
                    ToastUtil.show2(getActivity(), getResources().getString(R.string.noStorage));
                }
            }

            @Override
            public void onSkuChanged(String otherGoodId) {
                ((GoodInfoActivity) getActivity()).goodId = otherGoodId;// 更新商品详情Activity商品编号
                loadGoodDetail(otherGoodId);
            }
        });

        specDialog.setCanceledOnTouchOutside(true);
        specDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // show() runs before the window attributes are changed. Afterwards the dialog is widened
        // to the full pixel width of the default display and anchored to the bottom.
        specDialog.show();
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Window dialogWindow = specDialog.getWindow();
        WindowManager.LayoutParams layout = dialogWindow.getAttributes();
        layout.width = display.getWidth();
        dialogWindow.setAttributes(layout);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.shadowDialog);// 添加动画
    }

    // 初始化指示器底部指示器
    private void initIndicators(int count) {
        // For a count of 3, this builds three dots and only index 0 gets the focused drawable,
        // which matches the pager starting on its first page.
        indicatorViews = new ImageView[count];
        // 将点点加入到ViewGroup中
        for (int i = 0; i < indicatorViews.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            indicatorViews[i] = imageView;
            if (i == 0)// 选中默认第一个
            {
                indicatorViews[i].setBackgroundResource(R.drawable.page_indictor_focused_rosered);
            } else {
                indicatorViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A 5 px margin on each side puts 10 px between neighbouring dots.
            params.leftMargin = 5;
            params.rightMargin = 5;
            // The caller must clear indicatorGroup first; bindGoodDetail does so, and without
            // that, dots from earlier binds would pile up.
            indicatorGroup.addView(imageView, params);
        }
    }

    /**
     * Assigned in initViews; initIndicators and bindGoodDetail add to it and clear it.
     */
    private LinearLayout indicatorGroup;// 指示器容器

    /**
     * Called from onCreateView; it must run before any reply is bound, because bindGoodDetail
     * writes to every view found here. It also builds the three adapters over empty lists, which
     * later binds refill in place.
     */
    private void initViews(View view) {
        specText = (TextView) view.findViewById(R.id.textView_spec);
        goodCountText = (TextView) view.findViewById(R.id.textView_goodCount);
        chooseSpecImage = (ImageView) view.findViewById(R.id.imageView_chooseGoodSpec);
        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);
        indicatorGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        nowPriceText = (TextView) view.findViewById(R.id.textView_nowPrice);
        marketPriceText = (TextView) view.findViewById(R.id.textView_marketPrice);
        goodNameText = (TextView) view.findViewById(R.id.textView_goodName);
        storageText = (TextView) view.findViewById(R.id.textView_storage);
        ecardDiscountText = (TextView) view.findViewById(R.id.textView_ecardDiscount);
        buyOrCartText = (TextView) view.findViewById(R.id.textView_buyOrCart);
        promotionTimeText = (TextView) view.findViewById(R.id.textView_timeInfo);

        shareLayout = (LinearLayout) view.findViewById(R.id.linearLayout_share);
        bottomTabLayout = (LinearLayout) view.findViewById(R.id.linearLayout_bottomTab);
        afterServiceLayout = (LinearLayout) view.findViewById(R.id.linearLayout_afterservice);
        goToShopLayout = (LinearLayout) view.findViewById(R.id.linearLayout_goToShop);
        goToCartLayout = (LinearLayout) view.findViewById(R.id.linearLayout_goToCart);
        addToCartLayout = (LinearLayout) view.findViewById(R.id.linearLayout_addToCart);
        evaluationLayout = (LinearLayout) view.findViewById(R.id.linearLayout_evaluationDisplay);
        evaluationGrid = (MyGridView) view.findViewById(R.id.myGridView_evaluations);
        evaluationNumText = (TextView) view.findViewById(R.id.textView_evaluationNum);
        checkAllEvaluationsText = (TextView) view.findViewById(R.id.textView_checkAllEvaluations);
        collectionCheckBox = (CheckBox) view.findViewById(R.id.checkBox_collection);
        checkMoreGoodsText = (TextView) view.findViewById(R.id.textView_checkMoreGoods);
        recommendGrid = (MyGridView) view.findViewById(R.id.myGrdiView_recommondations);
        checkGoodDetailText = (TextView) view.findViewById(R.id.textView_checkGoodDetail);
        promotionLayout = (LinearLayout) view.findViewById(R.id.linearLayout_promotion);
        countdownView = (CountdownView) view.findViewById(R.id.countdownView);
        soldNumText = (TextView) view.findViewById(R.id.textView_soldNum);
        promotionTitleText = (TextView) view.findViewById(R.id.promotionTitle);
        promotionPriceText = (TextView) view.findViewById(R.id.promotion_price);
        freeFreightText = (TextView) view.findViewById(R.id.textView_freeFreight);
        newPriceText = (TextView) view.findViewById(R.id.textView_newPrice);
        // 给各个控件注册事件
        bottomTabLayout.setOnClickListener(this);
        afterServiceLayout.setOnClickListener(this);
        goToShopLayout.setOnClickListener(this);
        goToCartLayout.setOnClickListener(this);
        addToCartLayout.setOnClickListener(this);
        chooseSpecImage.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        collectionCheckBox.setOnClickListener(this);
        checkGoodDetailText.setOnClickListener(this);
        checkAllEvaluationsText.setOnClickListener(this);
        checkMoreGoodsText.setOnClickListener(this);
        bannerPager.setOnPageChangeListener(this);

        // The evaluations and recommendGoods lists are shared with their adapters, so
        // bindGoodDetail clears and refills the same list objects and then notifies. The banner
        // adapter, by contrast, is rebuilt on every bind.
        bannerUrls = new ArrayList<String>();
        bannerAdapter = new BannerPagerAdapter2(getActivity(), bannerUrls);
        bannerPager.setAdapter(bannerAdapter);

        evaluations = new ArrayList<Promotion>();
        evaluationAdapter = new EvaluationAdapter(getActivity(), evaluations, false);
        evaluationGrid.setAdapter(evaluationAdapter);

        recommendGoods = new ArrayList<GoodsItem>();
        recommendAdapter = new GoodsGridAdapter(getActivity(), recommendGoods);
        recommendGrid.setAdapter(recommendAdapter);
        recommendGrid.setOnItemClickListener(this);
    }

    // 显示售后
    private void showAfterSaleDialog(ShopInfo info) {
        // The dialog is placed relative to the bottom tab bar. For a tab bar 1080 px wide and 144
        // px high, x becomes -540 and y becomes -144, with bottom gravity.
        afterSaleDialog = new ServiceContactDialog(getActivity(), info);
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Window window = afterSaleDialog.getWindow();
        android.view.WindowManager.LayoutParams layout = window.getAttributes();
        layout.x = -bottomTabLayout.getWidth() / 2;
        layout.y = -bottomTabLayout.getHeight();
        window.setAttributes(layout);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.shadowDialog);// 添加动画
        afterSaleDialog.setCanceledOnTouchOutside(true);
        afterSaleDialog.show();
        // After show(), the width is set to the display width and the height to the tab bar's
        // height, and the attributes are applied a second time.
        layout.width = display.getWidth();
        layout.height = bottomTabLayout.getHeight();
        window.setAttributes(layout);
    }

    // 添加进购物车
    private void addToCart(String goodId, int quantity) {
        // The reply is handled by case 4 of onResponse, which closes an open spec dialog and shows
        // the added-to-cart dialog.
        loadingDialog.show();
        requestType = 4;
        HashMap<String, String> params = new HashMap<String, String>();
        // Both callers run only after onClick has found a non-empty login key, so the saved
        // session key is sent with the request.
        params.put("key", PrefsUtil.getPref(getActivity(), "key"));
        params.put("goods_id", goodId);
        // The quantity is sent as a decimal string, for example 2 becomes "2".
        params.put("quantity", quantity + "");
        HttpUtil.httpPost("https://www.mall.example/api/index.php?act=member_cart&op=cart_add", params, this);
    }

    // 分享
    private void share(String shareGoodName, String goodDetailUrl, String imgUrl) {
        // 标题超过40个字时截断
        if (shareGoodName.length() > 40) {
            // A 45-character name keeps its first 38 characters, while a name of exactly 40 is
            // left whole.
            shareGoodName = shareGoodName.substring(0, 38);
        }
        // The share SDK is initialized on every call, before the share panel is built.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(shareGoodName);
        // 标题的网络链接
        oks.setTitleUrl(goodDetailUrl);
        // 分享文本
        oks.setText(shareGoodName);
        // The caller passes the first banner image as the share picture.
        oks.setImageUrl(imgUrl);
        // 分享链接
        oks.setUrl(goodDetailUrl);
        // 对这条分享的评论
        oks.setComment("");
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl("http://www.mall.example");
        // 启动分享GUI
        oks.show(getActivity());

    }

    // 显示加入购物车对话框
    private void showAddCartDialog() {
        // Shown only after a successful cart add, full display width and centred.
        AddToCartDialog addCartDialog = new AddToCartDialog(getActivity());
        addCartDialog.setCanceledOnTouchOutside(true);
        addCartDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addCartDialog.show();
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Window dialogWindow = addCartDialog.getWindow();
        WindowManager.LayoutParams layout = dialogWindow.getAttributes();
        layout.width = display.getWidth();
        dialogWindow.setAttributes(layout);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.shadowDialog);
    }

    // 选中第几个指示小圆点
    private void selectIndicator(int position) {
        // position comes from onPageSelected. The array length equals the banner count from the
        // last bind that had images.
        for (int i = 0; i < indicatorViews.length; i++) {
            if (i == position) {
                indicatorViews[i].setBackgroundResource(R.drawable.page_indictor_focused_rosered);
            } else {
                indicatorViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    // 绑定商品详情数据
    private void bindGoodDetail(ShopInfo detail) {
        // A null detail leaves every view and state field unchanged.
        if (detail != null) {
            if (detail.isFavorite()) {
                collectionCheckBox.setChecked(true);
            } else {
                collectionCheckBox.setChecked(false);
            }

            // goodId and storeId are overwritten from the detail, so later actions use the loaded
            // SKU rather than the fragment argument.
            goodId = detail.getGoodsId();
            storeId = detail.getStoreId();
            String goodSpec = detail.getGoodsSpec();
            String evaluationNum = detail.getEvaluationCount();
            String promotionType = detail.getPromotionType();// 活动类型 0,没有活动;-1,秒杀;1,限时抢购;2,团购
            LogUtil.logDebug("setData  evaluationNum=" + evaluationNum);
            bannerPager.requestFocus();// 获取焦点
            
            // banner图片
            bannerUrls.clear();
            ArrayList<String> imgUrls = detail.getGoodsImages();
            // Images are copied into the list the banner adapter reads; with a null or empty list
            // the banner ends up empty.
            if (imgUrls != null && imgUrls.size() > 0) {
                for (String url : imgUrls) {
                    bannerUrls.add(url);
                }
            }
            // A fresh adapter is set on each bind, and setting an adapter returns the pager to its
            // first page, which matches the first dot being focused.
            bannerAdapter = new BannerPagerAdapter2(getActivity(), bannerUrls);
            bannerPager.setAdapter(bannerAdapter);
            bannerAdapter.notifyDataSetChanged();
            
            // 评论显示
            evaluations.clear();
            ArrayList<Promotion> lists = detail.getGoodsComments();
            // The comment section is shown only when the detail carries comments. The count text
            // uses the server's evaluation count, for example "12" shows as "(12)".
            if (lists != null && lists.size() > 0) {
                LogUtil.logDebug("setData  evaluationList.size=" + lists.size());
                evaluationLayout.setVisibility(View.VISIBLE);
                evaluationNumText.setText("(" + evaluationNum + ")");
                for (Promotion item : lists) {
                    evaluations.add(item);
                }
            } else {
                evaluationLayout.setVisibility(View.GONE);
            }
            evaluationAdapter.notifyDataSetChanged();
            
            // 添加指示小圆点
            indicatorGroup.removeAllViews();
            // With no images, the group stays empty after being cleared above.
            if (bannerUrls != null && bannerUrls.size() > 0) {
                initIndicators(bannerUrls.size());
            }
            
            // E卡折扣数据设置
            double rating = detail.getEcardDeduction();// 获取折现信息
            // A deduction of zero or less shows the not-supported text, and the promotion branch
            // below can still replace it.
            if (rating <= 0) {
                ecardDiscountText.setText("不支持E卡抵扣");
            } else {
                // The deduction is rounded half-up to two places, for example 3.456 becomes 3.46.
                BigDecimal big = new BigDecimal(rating);
                double discount = big.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // For type "1", the promotion price divided by the goods price, times ten, gives
                // the discount. For example, "85.00" over "100.00" gives 0.85, then 8.5, shown as
                // "8.5折优惠". Later in this method type "1" replaces this text with the cash-only
                // message.
                if (promotionType != null && "1".equals(promotionType)) {
                    // Double.parseDouble throws NumberFormatException when either price string is
                    // not numeric.
                    double nowPrice = Double.parseDouble(detail.getGoodsPrice());
                    double discountRate = Double.parseDouble(detail.getPromotionPrice()) / nowPrice;
                    double saleDiscount = new BigDecimal(discountRate * 10).setScale(2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();
                    ecardDiscountText.setText(saleDiscount + "折优惠");
                } else {
                    ecardDiscountText.setText("E卡可抵扣:" + discount + "元");
                }
            }

            // 规格显示
            if (goodSpec != null) {
                specText.setText(goodSpec);
                goodCountText.setText(quantity + "件");
            } else {
                specText.setText("");
                goodCountText.setText(quantity + "件");
            }

            // 包邮信息
            if (detail.getStoreFreePrice() != null) {
                LogUtil.logError("FreeFreightInfo=" + detail.getStoreFreePrice());
                if (detail.getStoreFreePrice().equals("0.00")) {
                    freeFreightText.setVisibility(View.GONE);
                } else {
                    double freeFreight = Double.parseDouble(detail.getStoreFreePrice());
                    freeFreightText.setVisibility(View.VISIBLE);
                    freeFreightText.setText("满" + ((int) freeFreight) + "元包邮");
                }
            }

            // These regular prices are set first; every promotion type except "-1" overwrites them
            // below.
            nowPriceText.setText("¥ " + detail.getGoodsPrice());// 现价
            marketPriceText.setText("¥ " + detail.getGoodsMarketPrice());// 原价

            LogUtil.logError("promotionType=" + promotionType);
            // The cases work like this. "-1" means cart only, with a countdown to the start time.
            // "0" means buy now with promotion prices and the promotion layout hidden. Any other
            // non-empty type means buy now with promotion prices and a countdown to the end time.
            // Null or empty hides the layout and means cart only.
            if (promotionType != null && !promotionType.equals("")) {
                LogUtil.logError("null != promotionType");
                promotionLayout.setVisibility(View.VISIBLE);
                promotionPriceText.setText("¥ " + detail.getPromotionPrice());// 限时优惠价格
                promotionTitleText.setText(detail.getPromotionTitle() + "活动价格：");
                if (promotionType.equals("1")) {// 限时抢购
                    ecardDiscountText.setText("仅支持现金支付");
                } else if (promotionType.equals("2")) {// 团购
                } else if (promotionType.equals("0")) {// 没优惠
                }
                // canBuyNow becomes true for every non-empty type, and is then turned back to
                // false just below for "-1".
                canBuyNow = true;// 能直接购买
                buyOrCartText.setText(getResources().getString(R.string.buyNow));

                
                if (promotionType.equals("-1")) {// 秒杀
                    canBuyNow = false;// 不能直接购买
                    buyOrCartText.setText(getResources().getString(R.string.bringToCart));
                }
                
                String endTime = detail.getEndTime();// 结束时间戳
                String startTime = detail.getStartTime();// 开始时间戳
                LogUtil.logError("startTime=" + startTime + ",endTime=" + endTime);
                
                if (promotionType.equals("-1")) {// 秒杀，显示开始时间
                    promotionTimeText.setText(getResources().getString(R.string.promotionStrat));
                    // Times arrive in seconds and are turned into milliseconds left. For example,
                    // a start 600 s after now gives 600000 ms. Long.parseLong throws on a null or
                    // non-numeric time.
                    long millisecond = Long.parseLong(startTime) * 1000 - System.currentTimeMillis();
                    countdownView.startCountdown(millisecond);
                } else {
                    // For these types, the promotion price becomes the current price and the
                    // regular price becomes the struck-through original.
                    nowPriceText.setText("¥ " + detail.getPromotionPrice());
                    marketPriceText.setText("¥ " + detail.getGoodsPrice());
                    // Type "0" still gets buy now and the promotion prices, but no countdown,
                    // because its layout is hidden.
                    if (promotionType.equals("0")) {
                        promotionLayout.setVisibility(View.GONE);
                    } else {
                        promotionTimeText.setText(getResources().getString(R.string.promotionEnd));
                        long millisecond = Long.parseLong(endTime) * 1000 - System.currentTimeMillis();
                        countdownView.startCountdown(millisecond);
                    }
                }

            } else {
                promotionLayout.setVisibility(View.GONE);// 限时优惠
                canBuyNow = false;
                buyOrCartText.setText(getResources().getString(R.string.bringToCart));
            }

            LogUtil.logError("nowPrice=" + detail.getGoodsPrice());
            // setFlags replaces all of the paint's flags with strike-through alone, on every bind.
            marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            String soldNumStr = detail.getGoodsSaleNum();// 商品销量
            String saleNumStr = detail.getBuyerCount();// 活动销量
            LogUtil.logError("soldNum=" + soldNumStr + ",promotionSoldNum=" + saleNumStr);
            // The page shows the larger of the overall and the promotion sold counts, for example
            // "120" and "150" show 150. Both must parse as int whenever the buyer count is
            // non-empty.
            if (saleNumStr != null && !saleNumStr.equals("")) {
                int soldNum = 0;
                soldNum = Integer.parseInt(soldNumStr) >= Integer.parseInt(saleNumStr) ? Integer.parseInt(soldNumStr)
                        : Integer.parseInt(saleNumStr);
                soldNumText.setText("" + soldNum);
            } else {
                soldNumText.setText(soldNumStr);
            }

            // 商品名称
            goodNameText.setText(detail.getGoodsName());

            // 库存，不足则不能下单
            if (detail.getGoodsStorage().equals("0")) {
                inStock = false;
                storageText.setText(getResources().getString(R.string.outOfStorage));
                ToastUtil.show2(getActivity(), getResources().getString(R.string.noStorage));
                buyOrCartText.setText(getResources().getString(R.string.outOfStorage));
                addToCartLayout.setBackgroundColor(getResources().getColor(R.color.grey));
            } else {
                // Any other value is shown with the unit appended, for example "35" shows as
                // "35件".
                storageText.setText(detail.getGoodsStorage() + "件");
                inStock = true;
            }
            
            // 猜你喜欢
            ArrayList<GoodsItem> recommendList = detail.getCommendGoods();
            // The shared list is refilled in place, then the adapter is notified, as with the
            // comments above.
            recommendGoods.clear();
            if (recommendList != null && recommendList.size() > 0) {
                for (GoodsItem item : recommendList) {
                    recommendGoods.add(item);
                }
            }
            recommendAdapter.notifyDataSetChanged();

            // 商品点击数
            HashMap<String, String> map = new HashMap<String, String>();
            // The analytics event is sent on every bind, including SKU switches and recommendation
            // taps.
            map.put("good_id", goodId);
            map.put("good_name", detail.getGoodsName());
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "goodClick", map);
        }

    }

    // 从收藏夹中移除商品
    private void cancelCollection(String goodId) {
        loadingDialog.show();
        // The reply counts as success in case 3 of onResponse only when checkResult finds datas
        // equal to "2".
        requestType = 3;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", PrefsUtil.getPref(getActivity(), "key"));
        params.put("goods_id", goodId);
        HttpUtil.httpPost("https://www.mall.example/api/index.php?act=member_favorites&op=favorites_add", params, this);
    }

    // 添加到收藏夹
    private void addCollection(String goodId) {
        loadingDialog.show();
        // The reply counts as success in case 2 of onResponse only when checkResult finds datas
        // equal to "1".
        requestType = 2;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodId);
        params.put("key", PrefsUtil.getPref(getActivity(), "key"));
        HttpUtil.httpPost("https://www.mall.example/api/index.php?act=member_favorites&op=favorites_add", params, this);
    }

    // 解析商品详情
    private void parseGoodDetail(String content) {
        // 商品不存在或已下架时没有详情
        goodDetail = JsonUtil.isErrorResponse(content) ? null : goodDetailParser.parseGoodsDetail(content);
        if (goodDetail != null) {
            bindGoodDetail(goodDetail);
        }
    }

    // http回调
    @Override
    public void onResponse(String content) {
        // Dismissing first closes the dialog even when the reply is not OK or requestType matches
        // no case.
        loadingDialog.dismiss();
        // Replies that fail this check are dropped silently, whatever the request type.
        if (JsonUtil.isCodeOk(content)) {
            switch (requestType) {
            case 1:// 获取商品详情
                parseGoodDetail(content);
                break;
            case 2:// 添加收藏
                // The box is checked and the toast shown only on the expected datas value. onClick
                // only starts this request when goodDetail is set, which the analytics map below
                // relies on.
                if (checkResult(content, "1")) {
                    collectionCheckBox.setChecked(true);
                    // 添加收藏
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("good_id", goodId);
                    map.put("good_name", goodDetail.getGoodsName());
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "addCollection", map);// 添加收藏

                    ToastUtil.show2(getActivity(), getResources().getString(R.string.collectSuccess));
                }
                break;
            case 3:// 取消收藏
                if (checkResult(content, "2")) {
                    collectionCheckBox.setChecked(false);
                    // 取消收藏
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("good_id", goodId);
                    map.put("good_name", goodDetail.getGoodsName());
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "cancleCollection", map);

                    ToastUtil.show2(getActivity(), getResources().getString(R.string.cancleCollect));
                }
                break;

            case 4:// 添加进购物车
                // If the add came from the spec dialog, that dialog is closed before the
                // confirmation dialog opens.
                if (JsonUtil.isDataSuccess(content)) {
                    if (specDialog != null && specDialog.isShowing()) {
                        specDialog.dismiss();
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("good_id", goodId);
                    map.put("good_name", goodDetail.getGoodsName());
                    // This is the quantity field's value at reply time, not necessarily the one
                    // that was sent.
                    map.put("quantity", quantity + "");
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "addCart", map);// 添加进购物车

                    showAddCartDialog();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Returns true only when the reply's datas value equals result exactly. A JSONException from
     * unparsable content or a missing datas key is printed and gives false.
     */
    public boolean checkResult(String content, String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(content);
            String datas = jsonObject.getString("datas");
            if (result.equals(datas)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加载商品详情
     */
    public void loadGoodDetail(String goodId) {
        // requestType is set before the GET, so case 1 of onResponse parses the reply into a
        // detail. The id and login key are appended to the query string.
        requestType = 1;
        loadingDialog.show();
        HttpUtil.httpGet("https://www.mall.example/api/index.php?act=goods&op=goods_detail&goods_id=" + goodId + "&key=" +
                PrefsUtil.getPref(getActivity(), "key"), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The product id comes from the fragment argument under the key goodId; a null or empty id
        // leaves the page unfilled.
        Bundle bundle = getArguments();
        if (bundle != null) {
            goodId = bundle.getString("goodId");
            if (goodId != null && !goodId.isEmpty()) {
                loadGoodDetail(goodId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the call on. The login screen started from onClick is launched through the
        // activity, so its result goes to the activity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Every click, even the one that opens the cart, first needs a non-empty login key.
        // Without it, LoginActivity is started with request code 100 and the tapped action is not
        // carried out.
        if (PrefsUtil.getPref(getActivity(), "key") == null || PrefsUtil.getPref(getActivity(), "key").equals("")) {
            // 如果未登录则直接跳转到登录界面进行登录
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivityForResult(intent, 100);
        } else {
            // 已经登录
            switch (v.getId()) {
            case R.id.linearLayout_afterservice:// 售后服务
                if (goodDetail != null)
                    showAfterSaleDialog(goodDetail);
                break;

            case R.id.checkBox_collection:// 收藏

                // A CheckBox toggles itself before its click listener runs, so isChecked is the
                // state the user asked for: checked means add, unchecked means remove. With no
                // detail loaded, toggle() puts the box back as it was.
                if (goodDetail == null) {// 商品详情未加载，收藏状态不变
                    collectionCheckBox.toggle();
                } else if (collectionCheckBox.isChecked()) {
                    addCollection(goodDetail.getGoodsId());

                } else {
                    cancelCollection(goodDetail.getGoodsId());
                }

                break;

            case R.id.linearLayout_share:// 分享
                if (goodDetail != null)
                    share(goodDetail.getGoodsName(), goodDetail.getGoodsUrl(), goodDetail.getGoodsImages().get(0));
                break;

            case R.id.imageView_chooseGoodSpec:// 选择商品规格
                if (goodDetail != null)
                    showSpecDialog();
                break;

            case R.id.textView_checkAllEvaluations:// 查看所有评论
                ((GoodInfoActivity) getActivity()).goodId = goodId;
                ((GoodInfoActivity) getActivity()).goodEvaluationsRadio.setChecked(true);
                break;

            case R.id.textView_checkMoreGoods:// 查看更多商品
                if (goodDetail == null)
                    break;
                Intent intent = new Intent(getActivity(), SingleShopActivity.class);
                // storeId comes from the last bound detail, and the store name is read from
                // goodDetail.
                intent.putExtra("store", storeId);// 传递店铺id
                intent.putExtra("storeName", goodDetail.getStoreName());// 传递店铺名
                getActivity().startActivity(intent);
                break;

            case R.id.textView_checkGoodDetail:// 查看商品详情
                ((GoodInfoActivity) getActivity()).goodId = goodId;
                ((GoodInfoActivity) getActivity()).goodDetailRadio.setChecked(true);
                break;

            case R.id.linearLayout_goToShop: {// 进入店铺
                if (goodDetail == null)
                    break;
                Intent shopIntent = new Intent(getActivity(), SingleShopActivity.class);
                shopIntent.putExtra("store", storeId);// 传递店铺id
                shopIntent.putExtra("storeName", goodDetail.getStoreName());// 传递店铺名
                getActivity().startActivity(shopIntent);
            }
                break;

            case R.id.linearLayout_goToCart:// 进入购物车
                Intent cartIntent = new Intent(getActivity(), ShoppingcartActivity.class);
                getActivity().startActivity(cartIntent);
                break;

            case R.id.linearLayout_addToCart:// 加入购物车或立即购买
                // Makes the same buy-or-cart choice as the spec dialog's onAddToCart, using the
                // fragment's goodId and quantity.
                if (inStock) {
                    if (canBuyNow) {
                        Bundle bundle = new Bundle();
                        bundle.putString("goods_id", goodId);
                        bundle.putInt("sum", quantity);
                        Intent buyIntent = new Intent(getActivity(), ConfirmOrderActivity.class);
                        buyIntent.putExtra("bundle", bundle);
                        getActivity().startActivity(buyIntent);
                    } else {
                        addToCart(goodId, quantity);
                    }
                } else {
                    ToastUtil.show2(getActivity(), getResources().getString(R.string.noStorage));
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onActivityCreated starts the first load that shows it; taps outside
        // do not dismiss it.
        loadingDialog = new LoadingDialog(getActivity(), R.style.circleDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        goodDetailParser = new ResponseParser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached here; the fragment manager adds it to the container.
        View rootView = inflater.inflate(R.layout.fragment_gooddetail, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes recommendGoods, the list behind the grid. The fragment's and the
        // activity's goodId are both replaced, and the detail is reloaded into this same page.
        if (recommendGoods != null && recommendGoods.size() > 0) {
            String goodId = recommendGoods.get(position).getGoodsId();
            this.goodId = goodId;
            ((GoodInfoActivity) getActivity()).goodId = goodId;
            loadGoodDetail(this.goodId);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the dot whose index matches the banner page now shown.
        selectIndicator(position);
    }

}
