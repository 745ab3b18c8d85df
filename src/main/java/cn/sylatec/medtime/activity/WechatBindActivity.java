/*
 * Screen that asks the user to link a WeChat account. It loads a notice from the server into a
 * title and an HTML body, and its bottom bar offers cancel on the left, which closes the screen,
 * and bind on the right. Binding checks that WeChat is available and the user is logged in, then
 * opens the SSO bind screen with request code 100, whose outcome is handled in onActivityResult.
 * Optional event_id and page_name extras drive click and result logging, while the lifecycle
 * methods report the page to the analytics and Bugtags libraries.
 */
package cn.sylatec.medtime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.AppNoticeBean;
import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.video.widget.BottomButtonView;
import cn.sylatec.sso.v2.activity.SSOWeChatBindActivity;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.sso.v2.util.WeChatUtils;

import com.analytics.agent.PageAgent;
import com.bugtags.library.Bugtags;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信绑定
 */
public class WechatBindActivity extends AppCompatActivity {
    private TextView titleView;
    private TextView bodyView;
    private String eventId;
    private String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_bind);
        BottomButtonView button = (BottomButtonView) findViewById(R.id.bottom);
        button.setOnButtonClickListener(new BottomButtonView.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                bindWechat();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        bodyView = (TextView) findViewById(R.id.body);
        loadNotice();
        // The extras are read after loadNotice starts the request; both are optional, and the
        // click is logged only when both are non-empty.
        eventId = getIntent().getStringExtra("event_id");
        pageName = getIntent().getStringExtra("page_name");
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(pageName)) {
            //log
            EventLogger.logPageClick(this, eventId, pageName);
        }
    }

    /**
     * 去绑定微信
     */
    private void bindWechat() {
        // The checks run in order: without the WeChat app the "not installed" toast shows and
        // login is never checked, a logged-out user gets the "not logged in" toast, and only when
        // both pass does the bind screen open.
        if (WeChatUtils.isWeChatAvailable(this)) {
            if (LoginUtil.isLoggedIn(this)) {
                Intent intent = new Intent(this, SSOWeChatBindActivity.class);
                // Request code 100 must match the check in onActivityResult, which is where
                // success or failure is reported.
                startActivityForResult(intent, 100);
            } else {
                ToastUtils2.showPlainToastMessage(WechatBindActivity.this, "未登录");
            }
        } else {
            ToastUtils2.showPlainToastMessage(WechatBindActivity.this, "未安装微信");
        }
    }

    private void loadNotice() {
        ApiClients.getApiService(this).fetchAppNotice().enqueue(new Callback<CMSBeanMessage<AppNoticeBean>>() {
            @Override
            public void onResponse(Call<CMSBeanMessage<AppNoticeBean>> call, Response<CMSBeanMessage<AppNoticeBean>> response) {
                if (response.isSuccessful()) {
                    CMSBeanMessage<AppNoticeBean> message = response.body();
                    // The title is set only when the server marks the message successful and
                    // includes a bean; the body is converted from HTML to styled text and skipped
                    // when null, leaving the layout's text in place.
                    if (message.success && message.bean != null) {
                        titleView.setText(message.bean.title);
                        if (message.bean.body != null) {
                            bodyView.setText(HtmlUtils.toSpannedHtml(message.bean.body));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBeanMessage<AppNoticeBean>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageAgent.onPause(this);
        // The page end is logged under app_p_bindwechat, the same name onResume sends as an event
        // together with the bindWechat page parameters.
        LogUtils.onPageEnd(this, "app_p_bindwechat");
        Bugtags.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageAgent.onResume(this);
        Bugtags.onResume(this);
        String eventName = "app_p_bindwechat";
        StatisticsUtil.logEventWithType(this, eventName, PageParams.bindWechat(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Bugtags sees every touch before normal dispatch, and the result comes from the default
        // dispatch alone, so touch handling itself is unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // On success the bind result is logged only if an event id came in, then a toast
            // confirms and the screen closes; any other result code, including a cancelled bind
            // screen, keeps this screen open with a retry toast.
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(eventId)) {
                    EventLogger.logBindWechatResult(WechatBindActivity.this, eventId);
                }
                ToastUtils2.showStyledToastMessage(this, "绑定成功");
                finish();
            } else {
                ToastUtils2.showToastMessage(this,"绑定失败，请重试");
            }
        } else {
            // Results for any other request code get the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
