package cn.sylatec.medtime.activity.answer;

import android.view.View;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.model.AnswerListMessage;
import cn.sylatec.medtime.model.AnswerQuestionBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Appends a loaded page and takes the paging state from the server's reply.
 */
class AnswerActivity$4 implements Callback<AnswerListMessage> {
    final AnswerActivity activity;

    AnswerActivity$4(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AnswerListMessage> call, Response<AnswerListMessage> response) {
        boolean loaded = false;
        if (response.isSuccessful()) {
            AnswerListMessage message = response.body();
            if (message.success) {
                loaded = true;
                List<AnswerQuestionBean> list = message.list;
                // The server's total and page number replace the local ones, so the next request
                // continues from what the server reports.
                activity.totalCount = message.total;
                activity.page = message.pge;
                activity.answers.addAll(list);
                activity.adapter.notifyDataSetChanged();
            } else if (message.tokenExpire()) {
                ToastUtil.showRes(activity, R.string.login_session_expire);
                activity.startLogin();
            }
        }
        if (!loaded && activity.page > 1) {
            activity.page--;
        }
        // Also runs for unsuccessful HTTP responses. When nothing is loaded, the empty view shows
        // and both navigation buttons are disabled.
        if (!activity.answers.isEmpty()) {
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.prevButton.setEnabled(false);
            activity.nextButton.setEnabled(false);
        }
    }

    @Override
    public void onFailure(Call<AnswerListMessage> call, Throwable t) {
        activity.page--;
    }
}
