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
import cn.sylatec.medtime.widget.AnswerTopView;

import java.util.Map;

import retrofit2.Call;

/**
 * Shows the top three users ranked by completion count and by correct count, with one request per
 * ranking.
 */
public class TopActivity extends BaseActivity {

    AnswerTopView completeNumView;
    AnswerTopView rightNumView;

    /**
     * Asks for the first page with a limit of 3. orderBy also tells the callback which view to
     * fill.
     */
    private void loadRanking(String orderBy) {
        Map<String, String> headers = ApiParams.getParams();
        headers.put("pge", "1");
        headers.put("limit", "3");
        headers.put("orderBy", orderBy);
        Call<AnswerRankMessage> call = ApiClient.getAnswerApi(this).getRanking(headers);
        call.enqueue(new TopActivity$1(this, orderBy));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_top);

        completeNumView = (AnswerTopView) findViewById(R.id.view_top_complete);
        rightNumView = (AnswerTopView) findViewById(R.id.view_top_right);

        // Both requests run independently and can finish in either order. Each one fills only its
        // own view.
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
        StatisticsUtil.logEventWithType(this, "app_p_question_ranking", PageNameUtil.getPageParams("app_p_question_home"));
    }
}
