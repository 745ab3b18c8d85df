package cn.sylatec.medtime.activity.answer;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.network.ApiClient;
import cn.sylatec.medtime.network.ApiParams;
import cn.sylatec.medtime.util.AppUtils;
import cn.sylatec.medtime.util.DateUtils;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.model.PrizeMessage;
import cn.sylatec.sso.v2.util.LoginUtil;

import retrofit2.Call;

/**
 * Shows the redeem code for a given date. The screen closes when the user is not logged in or the
 * server declines.
 */
public class PrizeActivity extends BaseActivity {

    private TextView codeView;
    private LinearLayout prizeContainer;

    private String pageName;

    /**
     * The string resource takes a line break, the code and the user name as its three arguments,
     * the last two wrapped in colored font tags. Html.fromHtml turns the result into styled text.
     * A null message leaves the view unchanged.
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

    /**
     * When the user is not logged in, the screen starts login and closes, and no request is sent.
     */
    private void loadPrize(String date) {
        if (!MyApplication.getInstance().isLoggedIn()) {
            startLogin();
            finish();
            return;
        }


        Call<PrizeMessage> call = ApiClient.getAnswerApi(this).getPrize(date, ApiParams.getParams());
        call.enqueue(new PrizeActivity$1(this));
    }

    /**
     * Set before onCreate runs; at this point it only holds a reference to this activity.
     */
    private View.OnClickListener clickListener = new PrizeActivity$2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_prize);

        AppUtils.trackEvent(this, "app_e_bindwechat_question_reward", "app_p_question_reward");

        codeView = (TextView) findViewById(R.id.text_redeem_code);
        prizeContainer = (LinearLayout) findViewById(R.id.view_group_prize);

        String date = getIntent().getStringExtra("date");
        // Passed to the statistics start call as the referring page.
        pageName = getIntent().getStringExtra("pageName");

        // The date extra is parsed and reformatted as year-month-day with dashes before it is
        // sent.
        date = DateUtils.format(DateUtils.parse(date), "yyyy-MM-dd");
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
        // Uses the same page name as onPageEnd in onPause.
        StatisticsUtil.logEventWithType(this, "app_p_question_reward", PageNameUtil.getPageParams(pageName));
    }
}
