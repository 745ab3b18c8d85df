package cn.sylatec.medtime.activity.answer;

import cn.sylatec.medtime.model.AnswerRankMessage;
import cn.sylatec.medtime.model.AnswerStatBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * orderBy is captured per request because both rankings use this callback type, and it picks the
 * target view.
 */
class TopActivity$1 implements Callback<AnswerRankMessage> {
    final TopActivity activity;
    final String orderBy;

    TopActivity$1(TopActivity activity, String s) {
        this.activity = activity;
        orderBy = s;
    }

    @Override
    public void onResponse(Call<AnswerRankMessage> call, Response<AnswerRankMessage> response) {
        if (response.isSuccessful()) {
            List<AnswerStatBean> list = response.body().list;
            // An orderBy other than the two known keys binds nothing.
            if ("completeNum".equals(orderBy)) {
                activity.completeNumView.bindStats(orderBy, list);
            } else if ("rightNum".equals(orderBy)) {
                activity.rightNumView.bindStats(orderBy, list);
            }
        }
    }

    /**
     * A failed request leaves both views as they are.
     */
    @Override
    public void onFailure(Call<AnswerRankMessage> call, Throwable t) {
    }
}
