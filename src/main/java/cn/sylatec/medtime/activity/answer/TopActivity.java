/*
 * Shows two leaderboards, each with the top three entries: one ordered by completeNum and one by
 * rightNum. onCreate starts two independent requests through loadRanking. Each RankingCallback
 * carries the orderBy it was made for and binds the returned list to the matching AnswerTopView,
 * so the two replies may arrive in either order. Failed or unsuccessful requests are ignored,
 * leaving that view as the layout defines it.
 */
package cn.sylatec.medtime.activity.answer;

import android.os.Bundle;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.network.ApiClient;
import cn.sylatec.medtime.network.ApiParams;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.model.AnswerRankMessage;
import cn.sylatec.medtime.model.AnswerStatBean;
import cn.sylatec.medtime.widget.AnswerTopView;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopActivity extends BaseActivity {

    AnswerTopView completeNumView;
    AnswerTopView rightNumView;

    /**
     * Always requests page 1 with a limit of 3. The orderBy value both sorts the ranking on the
     * server and selects the target view when the reply arrives.
     */
    private void loadRanking(String orderBy) {
        Map<String, String> headers = ApiParams.getParams();
        headers.put("pge", "1");
        headers.put("limit", "3");
        headers.put("orderBy", orderBy);
        Call<AnswerRankMessage> call = ApiClient.getAnswerApi(this).getRanking(headers);
        call.enqueue(new RankingCallback(this, orderBy));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_top);

        completeNumView = (AnswerTopView) findViewById(R.id.view_top_complete);
        rightNumView = (AnswerTopView) findViewById(R.id.view_top_right);

        loadRanking("completeNum");
        loadRanking("rightNum");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.onPageEnd(this, "app_p_question_ranking");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same page name, with
        // "app_p_question_home" as the source page.
        StatisticsUtil.logEventWithType(this, "app_p_question_ranking", PageNameUtil.getPageParams("app_p_question_home"));
    }

    static class RankingCallback implements Callback<AnswerRankMessage> {
        final TopActivity activity;
        /**
         * Kept because the reply itself is not inspected to tell which ranking it holds; an
         * orderBy other than the two known keys binds to neither view.
         */
        final String orderBy;

        RankingCallback(TopActivity activity, String orderBy) {
            this.activity = activity;
            this.orderBy = orderBy;
        }

        @Override
        public void onResponse(Call<AnswerRankMessage> call, Response<AnswerRankMessage> response) {
            if (response.isSuccessful()) {
                List<AnswerStatBean> list = response.body().list;
                if ("completeNum".equals(orderBy)) {
                    activity.completeNumView.bindStats(orderBy, list);
                } else if ("rightNum".equals(orderBy)) {
                    activity.rightNumView.bindStats(orderBy, list);
                }
            }
        }

        @Override
        public void onFailure(Call<AnswerRankMessage> call, Throwable t) {
        }
    }
}
