/*
 * Lets a user sign up for a paid open class: it shows the course summary and price, can apply an
 * exchange code, and pays through Alipay. Course data arrives as Intent extras from startFromNews
 * or startFromVideo. The code button stores exchangeCode and asks the server for the matching
 * coupon to update the shown price. The buy button creates an order carrying that code and hands
 * the returned payment info to AlipayPayTask. A completed or still-processing payment posts a
 * sticky UpdatePayStatusEvent tagged with callbackCode and closes the screen.
 */
package cn.sylatec.medtime.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.pay.alipay.AlipayPayCallback;
import cn.sylatec.pay.alipay.AlipayPayTask;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.WebViewActivity;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.network.PaymentParamsBuilder;
import cn.sylatec.medtime.network.api.OpenClassApi;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.medtime.util.NetworkErrorHelper;
import cn.sylatec.medtime.util.TextFormatUtils;
import cn.sylatec.medtime.model.CMSBeanMessage;
import cn.sylatec.medtime.model.NewsDetailBean;
import cn.sylatec.medtime.model.OpenClassCouponBean;
import cn.sylatec.medtime.model.OpenClassPayInfoBean;
import cn.sylatec.medtime.model.UpdatePayStatusEvent;
import cn.sylatec.medtime.model.VideoDetailBean;
import cn.sylatec.medtime.video.widget.OpenClassOrderView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 公开课报名界面：支付宝版
 */
public class OpenClassAlipayActivity extends BaseActivity {
    private int courseId;
    private int payType;
    /**
     * Copied into every UpdatePayStatusEvent this screen posts. startFromVideo puts no
     * callbackCode extra, so for those launches Bundle.getInt yields 0.
     */
    private int callbackCode;

    private String title;
    private String imageUrl;
    /**
     * The price as text. It is shown through the openclass_price string and is the base from which
     * a coupon discount is subtracted.
     */
    private String charge;

    private OpenClassOrderView orderView;
    private TextView priceView;
    private TextView discountView;
    private RelativeLayout codeLayout;
    private EditText codeInput;
    private Button buyButton;
    private CheckBox agreeBox;
    /**
     * Set only by the code button and cleared when the server rejects a code. pay() sends whatever
     * value it holds, so editing the input without pressing the code button again does not change
     * the code used for the order.
     */
    private String exchangeCode;
    private OpenClassApi api;

    public static void startFromNews(Context context, NewsDetailBean detailBean, int code) {
        Intent intent = new Intent(context, OpenClassAlipayActivity.class);
        intent.putExtra("id", detailBean.id);
        intent.putExtra("title", detailBean.title);
        intent.putExtra("image", detailBean.titleImg);
        intent.putExtra("charge", detailBean.openclass.charge);
        intent.putExtra("callbackCode", code);
        intent.putExtra("type", "1");
        context.startActivity(intent);
    }

    public static void startFromVideo(Context context, VideoDetailBean detailBean, int type) {
        Intent intent = new Intent(context, OpenClassAlipayActivity.class);
        intent.putExtra("id", detailBean.id);
        intent.putExtra("title", detailBean.title);
        intent.putExtra("image", detailBean.titlePic);
        intent.putExtra("charge", detailBean.discountCharge);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openclass_alipay);

        api = ((MyApplication) getApplication()).getServices().getOpenClassApi();

        Bundle extras = getIntent().getExtras();
        courseId = extras.getInt("id");
        title = extras.getString("title");
        imageUrl = extras.getString("image");
        charge = extras.getString("charge");
        callbackCode = extras.getInt("callbackCode");
        payType = extras.getInt("type");

        orderView = (OpenClassOrderView) findViewById(R.id.order_news_view);

        priceView = (TextView) findViewById(R.id.code_price_1);
        // Starts with the undiscounted charge; a successful coupon lookup overwrites it with the
        // reduced price.
        priceView.setText(getString(R.string.openclass_price, charge));
        discountView = (TextView) findViewById(R.id.code_price_2);

        codeInput = (EditText) findViewById(R.id.code);
        codeLayout = (RelativeLayout) findViewById(R.id.code_layout);
        final CheckBox showCodeLayoutCheckBox = (CheckBox) findViewById(R.id.show_code_layout);
        // The code entry row is visible only while this box is checked. Unchecking hides the row
        // but leaves exchangeCode as it was.
        showCodeLayoutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                codeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        orderView.bindView(imageUrl, title, charge);

        View codeButton = findViewById(R.id.code_btn);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and shows the prompt
                // instead of sending a request.
                exchangeCode = codeInput.getText().toString().trim();

                if (!TextUtils.isEmpty(exchangeCode)) {
                    loadCoupon(courseId);
                } else {
                    NetworkErrorHelper.showToast(OpenClassAlipayActivity.this, "请输入兑换码");
                }
            }
        });

        buyButton = (Button) findViewById(R.id.buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay(courseId);
            }
        });

        agreeBox = (CheckBox) findViewById(R.id.radioBtn);
        // From its first change onward, the buy button's enabled state follows this agreement box;
        // its starting state comes from the layout.
        agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                buyButton.setEnabled(checked);
            }
        });

        TextView serviceTerms = (TextView) findViewById(R.id.service);
        serviceTerms.setText(TextFormatUtils.formatText(getString(R.string.openclass_service)));
        serviceTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.launch(OpenClassAlipayActivity.this,
                        "http://www.appmaker.example/pages/serviceterms.html");

            }
        });
    }

    /**
     * 加载兑换码
     */
    private void loadCoupon(final int id) {
        // A coupon lookup needs a login. Without one, startLogin() runs and no request is made.
        if (!LoginUtil.isLoggedIn(this)) {
            startLogin();
            return;
        }

        // Sends both the typed code and the course id. The discount in the reply is used only for
        // display; the order later carries the code itself.
        api.getCoupon(exchangeCode, id)
                .enqueue(new Callback<CMSBeanMessage<OpenClassCouponBean>>() {
                    @Override
                    public void onResponse(Call<CMSBeanMessage<OpenClassCouponBean>> call, Response<CMSBeanMessage<OpenClassCouponBean>> response) {
                        if (response.isSuccessful()) {
                            CMSBeanMessage<OpenClassCouponBean> msg = response.body();
                            if (msg.success) {
                                OpenClassCouponBean couponBean = msg.bean;

                                // BigDecimal keeps the decimal digits exact, and the result's
                                // scale is the larger of the two inputs. Example: charge "99.00"
                                // minus discount 20 gives "79.00".
                                String price = new BigDecimal(charge).subtract(new BigDecimal(couponBean.discount)).toString();
                                priceView.setText(getString(R.string.openclass_price, price));

                                discountView.setVisibility(View.VISIBLE);
                                discountView.setText(getString(R.string.openclass_price_discount, couponBean.discount));
                            } else {
                                // A rejected code is forgotten, and the input is cleared, so a
                                // later order is created without any code.
                                exchangeCode = null;
                                codeInput.setText("");
                                NetworkErrorHelper.showToast(OpenClassAlipayActivity.this, msg.message);
                            }
                        }
                    }

                    // Transport failures are not handled here, so the shown price and the stored
                    // code stay as they were.
                    @Override
                    public void onFailure(Call<CMSBeanMessage<OpenClassCouponBean>> call, Throwable t) {

                    }
                });
    }

    /**
     * 提交订单
     *
     * @param id 课程 id
     */
    private void pay(final int id) {
        if (!LoginUtil.isLoggedIn(this)) {
            startLogin();
            return;
        }

        EventLogger.onEvent(this, "app_e_openclass_buy", id);


        // The login name, auth token and course id go through PaymentParamsBuilder.build, and its
        // result is sent to createOrder together with payType and exchangeCode.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", LoginUtil.getUsername(this));
        params.put("token", LoginUtil.getAuthToken(OpenClassAlipayActivity.this));
        params.put("id", String.valueOf(id));
        api.createOrder(PaymentParamsBuilder.build(this, params), payType, exchangeCode)
                .enqueue(new Callback<CMSBeanMessage<OpenClassPayInfoBean>>() {
                    @Override
                    public void onResponse(Call<CMSBeanMessage<OpenClassPayInfoBean>> call, Response<CMSBeanMessage<OpenClassPayInfoBean>> response) {
                        if (response.isSuccessful()) {
                            CMSBeanMessage<OpenClassPayInfoBean> msg = response.body();
                            if (msg.success) {
                                OpenClassPayInfoBean payInfoBean = msg.bean;
                                // AlipayPayTask runs with the payment info from the order reply
                                // and reports the outcome through one of the three callbacks
                                // below.
                                new AlipayPayTask(OpenClassAlipayActivity.this, payInfoBean.aliPayInfo)
                                        .execute(new AlipayPayCallback() {
                                            @Override
                                            public void onSuccess() {
                                                // Posted as sticky, so an EventBus subscriber that
                                                // registers after this screen closes still receives
                                                // the latest event.
                                                EventBus.getDefault().postSticky(new UpdatePayStatusEvent(callbackCode));
                                                finish();
                                                EventLogger.onEvent(OpenClassAlipayActivity.this, "app_e_openclassbuy_success", id);
                                            }

                                            @Override
                                            public void onFailure(String state) {
                                                // On failure the screen stays open so the user can
                                                // try again, and the state text from Alipay is added
                                                // to the toast.
                                                NetworkErrorHelper.showToast(OpenClassAlipayActivity.this, "支付失败:" + state);
                                                EventLogger.onEvent(OpenClassAlipayActivity.this, "app_e_openclassbuy_cancel", id);
                                            }

                                            @Override
                                            public void onProcessing() {
                                                // A payment that is still processing is handled
                                                // exactly like a success: the same sticky event, the
                                                // same finish() and the same success log.
                                                EventBus.getDefault().postSticky(new UpdatePayStatusEvent(callbackCode));
                                                finish();
                                                EventLogger.onEvent(OpenClassAlipayActivity.this, "app_e_openclassbuy_success", id);
                                            }
                                        });
                            } else {
                                NetworkErrorHelper.showToast(OpenClassAlipayActivity.this, msg.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CMSBeanMessage<OpenClassPayInfoBean>> call, Throwable t) {

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs the end of the page on each pause; onResume logs the page under the same name each
        // time the screen returns.
        LogUtils.onPageEnd(this, "app_p_openclass_buy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.logEventWithType(this, "app_p_openclass_buy", PageParams.openClassBuy(this));
    }

}
