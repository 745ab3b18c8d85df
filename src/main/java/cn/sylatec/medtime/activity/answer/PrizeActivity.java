/*
 * Shows the redeem code won for a quiz date and links to a medicine helper app. onCreate logs the
 * page view, reads the "date" and "pageName" extras, reformats the date to yyyy-MM-dd and calls
 * loadPrize. loadPrize sends a logged-out user to login and closes the screen; otherwise it
 * fetches the prize and, on success, showPrize writes the code and user name into the text view.
 * Tapping the prize area launches the helper app if it is installed, or opens a web page through
 * RouterHelper otherwise.
 */
package cn.sylatec.medtime.activity.answer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.answer.api.AnswerApi;
import cn.sylatec.medtime.util.AppUtil;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.model.PrizeMessage;
import cn.sylatec.sso.v2.util.LoginUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrizeActivity extends BaseActivity {

    private TextView codeView;
    private LinearLayout prizeContainer;

    private String pageName;

    /**
     * The string resource is formatted with three arguments: a line break, then the code and the
     * user name, each wrapped in a coloured font tag. Html.fromHtml turns the result into styled
     * text. A null message leaves the text unchanged.
     */
    void showPrize(PrizeMessage message) {
        if (message != null) {
            String userName = LoginUtil.getUsername(this);
            String code = message.code;
            codeView.setText(Html.fromHtml(getString(R.string.tips_desc_redeem_code,
                    "<br/>",
                    "<font color=\"#6a4c9c\">" + code + "</font>",
                    "<font color=\"#6a4c9c\">" + userName + "</font>"
            )));
        }
    }

    private void loadPrize(String date) {
        // Logged-out users never reach the request; the screen closes behind the login screen.
        if (!MyApplication.getInstance().isLoggedIn()) {
            startLogin();
            finish();
            return;
        }


        Call<PrizeMessage> call = AnswerApi.getService(this).getPrize(date);
        call.enqueue(new Callback<PrizeMessage>() {
            @Override
            public void onResponse(Call<PrizeMessage> call, Response<PrizeMessage> response) {
                // Outcomes: success shows the prize; an expired token shows a toast, starts login
                // and closes; any other server failure shows the server's message if it has one
                // and closes. A non-successful HTTP response does nothing and leaves the screen
                // open.
                if (response.isSuccessful()) {
                    PrizeMessage message = response.body();
                    if (message.success) {
                        showPrize(message);
                    } else {
                        if (message.tokenExpire()) {
                            ToastUtil.showToast(R.string.login_session_expire);
                            startLogin();
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(message.message)) {
                                ToastUtil.showToast(message.message);
                            }
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PrizeMessage> call, Throwable t) {
                // A network failure only shows a toast; the screen stays open without a prize.
                ToastUtil.showToast(R.string.network_error);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The helper app is launched by its package's launch intent when installed; otherwise
            // a web page is opened instead.
            boolean installed = AppUtil.isMedicineHelperInstalled(PrizeActivity.this);
            if (installed) {
                Intent intent = getPackageManager().getLaunchIntentForPackage("cn.sylatec.medicinehelper");
                startActivity(intent);
            } else {
                RouterHelper.openUrl(PrizeActivity.this, "http://app.example/drugs.htm");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_prize);

        EventLogger.logPageView(this, "app_p_question_reward", "app_e_bindwechat_question_reward");

        codeView = (TextView) findViewById(R.id.text_redeem_code);
        prizeContainer = (LinearLayout) findViewById(R.id.view_group_prize);

        String date = getIntent().getStringExtra("date");
        pageName = getIntent().getStringExtra("pageName");

        // The incoming date is parsed as a date-time and reformatted to yyyy-MM-dd before it is
        // sent to getPrize.
        date = DateFormatUtils.formatDateWithPattern(DateFormatUtils.parseDateTime(date), "yyyy-MM-dd");
        loadPrize(date);

        prizeContainer.setOnClickListener(clickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.onPageEnd(this, "app_p_question_reward");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageName from the intent is passed as the source-page parameter of the statistics event.
        StatisticsUtil.logEventWithType(this, "app_p_question_reward", PageNameUtil.getPageParams(pageName));
    }
}
