/*
 * Checkout screen for buying a broadcast course. It shows the course and its price, lets the user
 * apply a six-character promo code and a coupon, and then creates an order and hands payment to
 * Ping++. The course detail arrives either as a PayDetailBean in the intent or as a course id that
 * is fetched from the server. Either way showPayDetail renders it, builds the pay-type dialog,
 * requests the price and loads coupons. promoCode and couponId are shared state that refreshAmount
 * and the order requests send along. Payment runs from the dialog choice through pay, submitOrder,
 * onOrderCreated, payOrder and launchPingpp, and its outcome comes back in onActivityResult.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.broadcast.dialog.PaySelectDialog;
import cn.sylatec.medtime.broadcast.model.BcAmountInfoBean;
import cn.sylatec.medtime.broadcast.model.BdOrderBean;
import cn.sylatec.medtime.broadcast.model.PayDetailBean;
import cn.sylatec.medtime.domain.event.ClosePayPageEvent;
import cn.sylatec.medtime.domain.wrapper.PaySuccessEvent;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.model.BdCouponBean;
import cn.sylatec.medtime.model.CourseDetailBean;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.ErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.PayDialogHelper;
import cn.sylatec.medtime.util.ProgressDialogUtil;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.TimerUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.util.ToastUtils2;

import com.allen.library.CommonTextView;
import com.allen.library.SuperTextView;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * addSubscription, progressDialog and activityInstance are not declared here, so they are
 * inherited from SwipeBackActivity or its ancestors.
 */
public class BdPayDetailActivity extends SwipeBackActivity {

    private EditText etPromoCodes;

    private TextView tvToPay, tvSalesNum, tvPriceTotal, tvAgreeBook, tvVipHint, tvDiscount, tvFinalScore,
            tvPromoCodesHint;

    private LinearLayout llDiscount, llScore;

    private View titleBar;

    private TextView tvTitle;

    private SuperTextView stvSelectCoupon;

    private PayDetailBean payDetail;

    private boolean isGroupBuy;  //是否是拼单课程
    private boolean isJoiningGroupBuy; //是否是参与拼单
    /**
     * Id of the group buy being joined. -1 means a new group buy is being started rather than
     * joined.
     */
    private int userGroupBuyId;

    private String courseId;
    /**
     * Set in applyCoupon: user_coupon_id for group buys, id otherwise. It stays null until a
     * coupon is applied and is passed as-is to the price and order requests.
     */
    private String couponId;
    /**
     * Set only after checkCoupon succeeds, and cleared to null when the input leaves six
     * characters. refreshAmount sends it with the price request.
     */
    private String promoCode;
    /**
     * Filled in onOrderCreated for paid orders and later read by confirmFreeOrder.
     */
    private String orderId;

    /**
     * Set as soon as six characters are typed, before the server answers. This lets the input
     * leaving that length know it must clear the code and re-price.
     */
    private boolean promoCodeValid;

    /**
     * 1 means WeChat and any other value is sent as "alipay". The pay-type dialog overwrites it
     * before pay runs.
     */
    private int payType = 1;

    private PaySelectDialog payDialog;

    private BdCouponBean selectedCoupon;  //选中的优惠券
    private rx.Subscription amountSubscription;  //the latest price request: an earlier answer must not overwrite it

    private CheckBox cbAgree;

    private ImageView ivVideoImg;

    private TextView tvTheme, tvLiveTime, tvAuthor;

    private CommonTextView ctvPrice;

    /**
     * Non-group purchase. -1 is the userGroupBuyId that loadPage reads as "not joining an
     * existing group buy".
     */
    public static Intent createIntent(Context context, CourseDetailBean courseBean) {
        return createGroupBuyIntent(context,courseBean,false,-1);
    }

    /**
     * Wraps the course in a PayDetailBean so the page can render without a network call. No
     * course_id extra is set, so loadPage takes the intent_bean branch.
     */
    public static Intent createGroupBuyIntent(Context context, CourseDetailBean courseBean,
                                              boolean isGroupBuy,int userGroupBuyId) {
        Intent intent = new Intent(context, BdPayDetailActivity.class);
        PayDetailBean payDetailBean = new PayDetailBean(courseBean);
        intent.putExtra("intent_bean", payDetailBean);
        intent.putExtra("is_group_buy",isGroupBuy);
        intent.putExtra("user_group_buy_id",userGroupBuyId);
        return intent;
    }

    /**
     * Carries only course_id. The detail is fetched in loadPayDetail, and is_group_buy falls back
     * to false.
     */
    public static Intent createCourseIdIntent(Context context, String courseId) {
        Intent intent = new Intent(context, BdPayDetailActivity.class);
        intent.putExtra("course_id", courseId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_pay_detail);
        // Registered here and unregistered in onDestroy. With greenrobot EventBus, registering
        // also delivers any pending sticky ClosePayPageEvent at once. bindViews must run before
        // loadPage and bindListeners, because both use the views it looks up.
        EventBus.getDefault().register(this);
        //统计
        StatisticsUtil.logEventWithType(this, "app_p_bccontent_payment", PageParams.bccontentPayment(this, ""));
        //取消右滑返回关闭页面
        setSwipeEnabled(false);
        //初始化布局
        bindViews();
        //加载页面
        loadPage();
        //绑定事件监听
        bindListeners();
        //输入优惠券编码
        addSubscription(
                com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(etPromoCodes).subscribe(this::onPromoInputChanged));
    }

    //优惠券编码输入

    private void onPromoInputChanged(com.jakewharton.rxbinding.widget.TextViewTextChangeEvent event) {
        String content = event.text().toString();
        // Exactly six characters triggers server validation. For example, typing a seventh
        // character or deleting one lands in the else branch, which drops an applied code only if
        // one was marked valid.
        if (content.length() == 6) {
            //验证优惠券
            promoCodeValid = true;
            checkPromoCode(content);
        } else {
            //刷新数据
            if (promoCodeValid) {
                // Clearing and re-pricing happen only when the input leaves the six-character
                // state, so typing below six does not request a price on each keystroke.
                promoCode = null;
                refreshAmount();
                tvPromoCodesHint.setText("");
            }
            promoCodeValid = false;
        }
    }

    //检查优惠券
    @SuppressLint("SetTextI18n")
    private void checkPromoCode(String promoCode) {
        // Network errors are silent. Server errors show their message under the input and leave
        // promoCode untouched, so the price is computed without the code.
        addSubscription(BroadcastApiProvider.getService(this)
                .checkCoupon(promoCode, payDetail.id)
                .compose(RxTransformers.unwrapResponse(this, new ErrorCallback() {
                    @Override
                    public void onServerError(int code, String msg) {
                        tvPromoCodesHint.setText(msg);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {

                    }
                }))
                .subscribe((Map result) -> applyPromoDiscount(promoCode, result)));
    }

    private void applyPromoDiscount(String promoCode, Map result) {
        if (result == null) {
            return;
        }
        // The value is cast to Float and shown with a minus sign; for example, 5.0 gives "- ¥5.0".
        Float discountAmount = (Float) result.get("discount_amount");
        tvPromoCodesHint.setText("- ¥" + discountAmount);
        // Stored only after the server accepts the code, so the following refreshAmount includes
        // it in the price.
        this.promoCode = promoCode;
        refreshAmount();
    }

    /**
     * Sticky, so a close request posted before this page registered still closes it. Removing the
     * sticky event stops later pay pages from closing on the same event.
     */
    @Subscribe(sticky = true)
    public void onEvent(ClosePayPageEvent event) {
        if (event != null) {
            finish();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.onPageEnd(this, "app_p_bccontent_payment");
        EventBus.getDefault().unregister(this);
    }

    //页面布局
    private void bindViews() {
        tvTheme = (TextView) findViewById(R.id.tv_theme);
        tvLiveTime = (TextView) findViewById(R.id.tv_live_time);
        tvAuthor = (TextView) findViewById(R.id.tv_author);
        ctvPrice = (CommonTextView) findViewById(R.id.ctv_price);
        tvSalesNum = (TextView) findViewById(R.id.tv_sales_num);
        ivVideoImg = (ImageView) findViewById(R.id.iv_video_img);
        etPromoCodes = (EditText) findViewById(R.id.et_promo_codes);
        tvToPay = (TextView) findViewById(R.id.tv_to_pay);
        stvSelectCoupon = (SuperTextView) findViewById(R.id.stv_select_coupon);
        tvPromoCodesHint = (TextView) findViewById(R.id.tv_promo_codes_hint);
        tvFinalScore = (TextView) findViewById(R.id.tv_final_score);
        llScore = (LinearLayout) findViewById(R.id.ll_score);
        llDiscount = (LinearLayout) findViewById(R.id.ll_discount);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvPriceTotal = (TextView) findViewById(R.id.tv_price_total);
        tvVipHint = (TextView) findViewById(R.id.tv_vip_hint);
        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        tvAgreeBook = (TextView) findViewById(R.id.tv_agree_book);
        titleBar = findViewById(R.id.rl_title_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    //页面加载
    private void loadPage() {
        Intent intent = getIntent();
        // course_id takes precedence: when it is present the detail is fetched and intent_bean is
        // ignored.
        courseId = intent.getStringExtra("course_id");
        isGroupBuy = intent.getBooleanExtra("is_group_buy",false);
        userGroupBuyId = intent.getIntExtra("user_group_buy_id",-1);
        // -1 is also the default when the extra is missing, which means starting a group buy
        // rather than joining one.
        isJoiningGroupBuy = userGroupBuyId != -1;
        if (!TextUtils.isEmpty(courseId)) {
            //按课程id加载支付信息
            loadPayDetail();
        } else {
            payDetail = (PayDetailBean) getIntent().getSerializableExtra("intent_bean");
            showPayDetail();
        }
    }

    //刷新布局
    private void showPayDetail() {
        // Null when the fetch returned nothing or the intent carried no bean. Then nothing is
        // rendered, payDialog stays unset and no price or coupon requests are made.
        if (payDetail == null) {
            return;
        }
        // Group buys use their own title bar and the group_buy_discount price; plain purchases
        // hide the title bar and use item_discount_price. Either figure is only shown until
        // refreshAmount answers with final_amount.
        if (isGroupBuy) {
            titleBar.setVisibility(View.VISIBLE);
            getSupportActionBar().hide();
            tvTitle.setText(isJoiningGroupBuy?"参与拼单":"发起拼单");
            findViewById(R.id.tv_help).setOnClickListener(this::onHelpClick);
            if (!isJoiningGroupBuy) {
                // The group-buy prompt is shown only to the user starting the group buy.
                findViewById(R.id.tv_group_buy_prompt).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
            ctvPrice.setRightTextString(String.valueOf(payDetail.group_buy_discount));
            tvToPay.setText("支付 ¥" + payDetail.group_buy_discount.toString());
            tvPriceTotal.setText("¥" + payDetail.group_buy_discount.toString());
        } else {
            //无标题栏
            titleBar.setVisibility(View.GONE);
            tvToPay.setText("支付 ¥" + payDetail.item_discount_price.toString());
            tvPriceTotal.setText("¥" + payDetail.item_discount_price.toString());
            ctvPrice.setRightTextString(String.valueOf(payDetail.item_discount_price));
        }
        //图片
        ImageLoader.loadHttpsPlaceholderImage(this, payDetail.thumb, ivVideoImg);
        //主题和作者
        tvTheme.setText(payDetail.theme);
        tvAuthor.setText(payDetail.anchor_name);
        //直播时间
        tvLiveTime.setText(DateFormatUtils.formatTimestamp(payDetail.start_at));
        //点击查看会员权益
        tvVipHint.setVisibility(payDetail.showMember() ? View.VISIBLE : View.GONE);
        //选择弹窗
        payDialog = new PaySelectDialog(this, new PaySelectDialog.PaySelectListener() {
            @Override
            public void onPayTypeSelected(int pay_type) {
                // The dialog's choice becomes payType before pay reads it.
                payType = pay_type;
                pay();
            }
        });
        //刷新价格
        refreshAmount();
        //加载优惠券
        loadCoupons();
    }

    //点击帮助图标
    private void onHelpClick(View v){
        String helpUrl = BroadcastService.getBaseUrl()+"broadcast/groupbuy/agreement";
        RouterHelper.openUrlWithTitleOptions(activityInstance,helpUrl,"拼单须知",true);
    }

    //点击返回图标
    private void onBackClick(View v){
        onBackPressed();
    }

    //按课程id加载支付信息
    private void loadPayDetail() {
        // Failures go to DefaultErrorCallback. On success the page renders through
        // onPayDetailLoaded.
        addSubscription(BroadcastApiProvider.getService(this)
                .getPayDetail(courseId)
                .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback()))
                .subscribe(this::onPayDetailLoaded));
    }

    private void onPayDetailLoaded(PayDetailBean detailBean) {
        this.payDetail = detailBean;
        showPayDetail();
    }

    //事件监听
    private void bindListeners() {
        //点击优惠券事件
        stvSelectCoupon.setOnClickListener(this::onCouponClick);
        //同意服务条款事件
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The pay button is enabled, and coloured accordingly, only while the agreement
                // box is checked.
                tvToPay.setEnabled(isChecked);
                tvToPay.setBackgroundColor(ActivityCompat.getColor(BdPayDetailActivity.this, isChecked ?
                        R.color.color_7c6cd9 : R.color.color_cacaca));
            }
        });
        //点击《服务条款》
        tvAgreeBook.setOnClickListener(this::onAgreementClick);
        //点击查看会员特权
        tvVipHint.setOnClickListener(this::onVipClick);
        //点击支付
        tvToPay.setOnClickListener(this::onPayClick);
    }

    //点击优惠券
    private void onCouponClick(View view) {
        // Request code 102 is matched in onActivityResult, which applies the coupon returned under
        // "start_result".
        startActivityForResult(BdCouponActivity.createIntent(this, payDetail.id, isGroupBuy), 102);
        EventLogger.logBcPayment(this, "app_e_click_content_payment_couponchoose",
                String.valueOf(payDetail.id), "couponchoose", payDetail.theme);
    }

    //点击《服务条款》
    private void onAgreementClick(View view) {
        RouterHelper.openUrl(this, payDetail.agreement_url);
    }

    //点击查看会员特权
    private void onVipClick(View view) {
        RouterHelper.openUrl(this, payDetail.vip_url);
    }

    //点击立即支付
    private void onPayClick(View v) {
        // Only group buys log this click. Plain purchases log their pay event later in pay, after
        // a type is chosen.
        if (isGroupBuy) {
            HashMap<String, String> params = new HashMap<>();
            params.put("p_course_id", payDetail.id + "");
            EventLogger.logPageEventWithExtRemark(activityInstance, "app_p_bc_course", "app_e_bc_pay", payDetail.id + "", "bc_course", payDetail.theme, params, "点击支付");
        }
        // Payment starts only once the user picks a type in this dialog.
        payDialog.show();
    }

    //确认支付
    private void pay() {
        if (!isGroupBuy) {
            EventLogger.logBcPayment(this, "app_e_click_content_payment_pay",
                    String.valueOf(payDetail.id), "pay", payDetail.theme);
        }
        if (payType == 1) {
            // The WeChat API handle is used here only to check that the app is installed and new
            // enough.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            if (!wxApi.isWXAppInstalled()) {
                ToastUtils2.showPlainToastMessage(BdPayDetailActivity.this, "未检测到微信，请先安装微信");
                return;
            }
            // If the supported API level reported by WeChat is below this fixed threshold, an
            // update toast is shown and no order is made.
            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
            if (!isPaySupported) {
                ToastUtils2.showPlainToast(BdPayDetailActivity.this,
                        R.string.book_detail_buy_update_weixin);
            } else {
                submitOrder();
            }
        } else {
            // Any non-WeChat type skips the WeChat checks.
            submitOrder();
        }
    }

    //创建订单请求
    private void submitOrder() {
        if (payDetail == null) {
            return;
        }
        // The progress dialog stays up through order creation and the charge request. Each error
        // path and launchPingpp dismiss it.
        progressDialog = PayDialogHelper.showPayDialog(BdPayDetailActivity.this, progressDialog, payType);
        Observable<BaseResponse<BdOrderBean>> requestObservable;
        // The promo code sent with the order is the trimmed text of the input field, read at
        // submit time.
        final String promoCodeVal = etPromoCodes.getText().toString().trim();
        if (isGroupBuy) {
            // When userGroupBuyId is set, the existing group buy is joined; otherwise a new one is
            // created. Both send "wechat" for payType 1, else "alipay", plus couponId, which may
            // be null.
            requestObservable = isJoiningGroupBuy?
                    BroadcastApiProvider.getService(this)
                    .joinGroupBuy(payDetail.id,userGroupBuyId,(payType == 1 ? "wechat" : "alipay"), promoCodeVal, couponId):
                    BroadcastApiProvider.getService(this).createGroupBuy(payDetail.id,
                    payType == 1 ? "wechat" : "alipay", promoCodeVal, couponId);
        } else {
            // Plain purchases create an ordinary pay order with the same channel, promo and coupon
            // arguments.
            requestObservable = BroadcastApiProvider.getService(this)
                    .createPayOrder(payDetail.id, payType == 1 ? "wechat" : "alipay", promoCodeVal, couponId);
        }
        addSubscription(requestObservable
                .compose(RxTransformers.unwrapResponse(this, new ErrorCallback() {
                    @Override
                    public void onServerError(int code, String msg) {
                        ToastUtils2.showToastMessage(BdPayDetailActivity.this, msg);
                        PayDialogHelper.dismissDialogSafely(BdPayDetailActivity.this, progressDialog);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        Logger.logMessage(throwable.getMessage());
                        PayDialogHelper.dismissDialogSafely(BdPayDetailActivity.this, progressDialog);
                    }
                }))
                .subscribe(this::onOrderCreated));
    }

    private void onOrderCreated(BdOrderBean order) {
        if (order != null) {
            // Free orders skip payment and go straight to confirmation. Other orders are charged
            // with the returned order_id, which is also kept in orderId for the later
            // confirmation.
            if (order.is_free) {
                confirmFreeOrder();
                PayDialogHelper.dismissDialogSafely(BdPayDetailActivity.this,progressDialog);
            } else {
                orderId = order.order_id;
                payOrder(order.order_id);
            }
        }
    }

    private void payOrder(String orderId) {
        // PayDialogHelper.requestPayOrder fetches a charge for this order and payType and passes
        // its string result to launchPingpp.
        addSubscription(PayDialogHelper.requestPayOrder(this, orderId, payType,
                new ErrorCallback() {
                    @Override
                    public void onServerError(int code, String msg) {
                        PayDialogHelper.dismissDialogSafely(BdPayDetailActivity.this, progressDialog);
                        ToastUtils2.showToastMessage(BdPayDetailActivity.this, msg);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        PayDialogHelper.dismissDialogSafely(BdPayDetailActivity.this,
                                progressDialog);
                    }
                }, this::launchPingpp));
    }

    private void launchPingpp(String pingParams) {
        PayDialogHelper.dismissDialogSafely(BdPayDetailActivity.this,
                progressDialog);
        // A null charge string only closes the progress dialog.
        if (pingParams == null) {
            return;
        }
        // Ping++ reports the outcome back through onActivityResult with
        // Pingpp.REQUEST_CODE_PAYMENT.
        Pingpp.createPayment(BdPayDetailActivity.this, pingParams);
    }

    //处理0元订单
    private void confirmFreeOrder() {
        // Any outcome closes the page as paid. Errors always show the local success toast, while a
        // successful response that carries its own toast suppresses it.
        addSubscription(BroadcastApiProvider.getService(this)
                .getOrderPoints(orderId)
                .compose(RxTransformers.withErrorHandling(this, new ErrorCallback() {
                    @Override
                    public void onServerError(int code, String msg) {
                        finishWithResult(true);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        finishWithResult(true);
                    }
                }))
                .subscribe(this::onOrderConfirmed));
    }

    private void onOrderConfirmed(BaseResponse response) {
        finishWithResult(response.toast == null);
    }

    //返回支付结果并关闭页面
    private void finishWithResult(boolean showToast) {
        // showToast is false when the server already supplied its own message.
        if (showToast) {
            ToastUtils2.showStyledToastMessage(this, "支付成功");
        }
        //发送事件
        EventBus.getDefault().post(new PaySuccessEvent());
        // Besides the PaySuccessEvent broadcast, RESULT_OK with is_pay=true tells the activity
        // that started this page that the purchase went through.
        Intent intent = new Intent();
        intent.putExtra("is_pay", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    //加载优惠券
    private void loadCoupons() {
        if (payDetail == null) {
            return;
        }
        Observable<BaseResponse<List<BdCouponBean>>> requestObservable;
        // Group buys list the user's own coupons, whose user_coupon_id is later sent; plain
        // purchases list course coupons, sent by id.
        if (isGroupBuy) {
            requestObservable = BroadcastApiProvider.getService(this).getUserCoupons(payDetail.id);
        }else {
            requestObservable = BroadcastApiProvider.getService(this).getCoupons(payDetail.id);
        }
        addSubscription(requestObservable
                .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback()))
                .subscribe(this::selectBestCoupon));
    }

    private void selectBestCoupon(List<BdCouponBean> list) {
        if (list == null) {
            return;
        }
        // An empty list shows a "none available" label and leaves couponId unset.
        if (list.size() <= 0) {
            stvSelectCoupon.setRightString("暂无优惠券可用");
            return;
        }
        // Keeps the first coupon with the largest discount_amount. The strict > means ties keep
        // the earlier one; for example, amounts 5, 8, 8 pick the second coupon.
        BdCouponBean bestCoupon = list.get(0);
        for (BdCouponBean coupon : list) {
            if (coupon.discount_amount.compareTo(bestCoupon.discount_amount) > 0) {
                bestCoupon = coupon;
            }
        }
        applyCoupon(bestCoupon);
    }

    private void applyCoupon(BdCouponBean coupon) {
        // Used both for the automatically picked best coupon and for one chosen in
        // BdCouponActivity. Either way it replaces the previous choice and re-prices.
        stvSelectCoupon.setRightString("- ¥" + coupon.discount_amount.floatValue());
        stvSelectCoupon.setRightTextColor(ActivityCompat.getColor(this, R.color.color_ff4848));
        selectedCoupon = coupon;
        couponId = isGroupBuy ? selectedCoupon.user_coupon_id : selectedCoupon.id;
        refreshAmount();
    }

    //判断是否使用优惠码和优惠券
    @SuppressLint("SetTextI18n")
    private void refreshAmount() {
        Observable<BaseResponse<BcAmountInfoBean>> requestObservable;
        if (isGroupBuy) {
            // Group buys price through getAmountInfoV2 with an extra fixed argument of 4; plain
            // purchases use getAmountInfo.
            requestObservable = BroadcastApiProvider.getService(this)
                    .getAmountInfoV2(payDetail.id, promoCode, couponId, 4);
        }else {
            requestObservable = BroadcastApiProvider.getService(this)
                    .getAmountInfo(payDetail.id, promoCode, couponId);
        }
        if (amountSubscription != null) {
            // For example, if a coupon is applied while a promo-code re-price is still in flight,
            // that older request is dropped here, so its answer never reaches showAmount.
            amountSubscription.unsubscribe();
        }
        addSubscription(amountSubscription = requestObservable
                .compose(RxTransformers.unwrapResponse(this, new ErrorCallback() {
                    @Override
                    public void onServerError(int code, String msg) {
                        // A failed price request hides only the points row and leaves the last
                        // shown price in place.
                        llScore.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        llScore.setVisibility(View.GONE);

                    }
                }))
                .subscribe(this::showAmount));
    }

    //刷新价格
    private void showAmount(BcAmountInfoBean amountInfoBean) {
        // final_amount arrives as a string and is shown unchanged.
        tvToPay.setText("支付 ¥".concat(amountInfoBean.final_amount));
        tvPriceTotal.setText("¥".concat(amountInfoBean.final_amount));
        // The discount and points rows appear only for positive values; zero hides them.
        if (amountInfoBean.app_discount > 0) {
            llDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText("- ¥" + amountInfoBean.app_discount);
        } else {
            llDiscount.setVisibility(View.GONE);
        }
        if (amountInfoBean.final_points > 0) {
            llScore.setVisibility(View.VISIBLE);
            tvFinalScore.setText("获得" + amountInfoBean.final_points + "积分");
        } else {
            llScore.setVisibility(View.GONE);
        }
    }

    //点击返回按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void superBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The second action runs superBackPressed, which performs the real back navigation; the
        // first is given no action.
        DialogUtil.showTipDialog(BdPayDetailActivity.this, "提示", "确定要放弃付款吗？", "继续支付", "取消付款", null, this::superBackPressed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned coupon replaces the current one. Cancelling, with no data or no coupon, keeps
        // the current choice.
        if (requestCode == 102 && data != null) {
            BdCouponBean coupon = (BdCouponBean) data.getSerializableExtra("start_result");
            if (coupon != null) {
                applyCoupon(coupon);
            }
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            // pay_result is compared against "success", "fail" and "invalid"; any other value is
            // only logged.
            String result = data.getExtras().getString("pay_result");
            if ("success".equals(result)) {
                //显示加载弹窗
                if (progressDialog == null) {
                    progressDialog = ProgressDialogUtil.showLoadingDialog(this);
                }
                progressDialog.setMessage("获取订单状态中...");
                progressDialog.show();
                // When the timer ticks (given 1000 ms), confirmFreeOrder confirms using the
                // orderId kept in onOrderCreated, and that in turn finishes the page.
                TimerUtil.startTimer(1000, new TimerUtil.OnTickListener() {
                    @Override
                    public void onTick(long num) {
                        confirmFreeOrder();
                        progressDialog.cancel();
                    }
                });
            } else if ("fail".equals(result)) {
                ToastUtil.showToast("支付失败");
            } else if ("invalid".equals(result) && payType == 1) {
                // "invalid" is reported as missing WeChat only when WeChat was chosen; otherwise
                // it falls through to logging.
                ToastUtil.showToast("未检测到微信，请先安装微信");
            } else {
                Logger.logMessage(data.getExtras().getString("error_msg") + " extra : " + data.getExtras()
                        .getString("extra_msg"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
