package cn.sylatec.medtime.activity.answer;

import android.view.View;

import cn.sylatec.medtime.model.AnswerScoreListMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HistoryActivity$2 implements Callback<AnswerScoreListMessage> {
    final HistoryActivity activity;

    HistoryActivity$2(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AnswerScoreListMessage> call, Response<AnswerScoreListMessage> response) {
        if (response.isSuccessful()) {
            AnswerScoreListMessage message = response.body();
            activity.page.setTotal(message.total);
            activity.scores.addAll(message.list);
            activity.adapter.notifyDataSetChanged();
            // The empty view appears only after a successful response leaves the list with no
            // scores.
            if (activity.scores.isEmpty()) {
                activity.listView.getEmptyView().setVisibility(View.VISIBLE);
            } else {
                activity.listView.getEmptyView().setVisibility(View.GONE);
            }
        } else if (activity.page.getCurrent() > 1) {
            activity.page.setCurrent(activity.page.getCurrent() - 1);
        }
        // Called on success, on an HTTP error and on failure, so the list always leaves its
        // loading state and can ask again.
        activity.listView.loadMoreComplete();
    }

    @Override
    public void onFailure(Call<AnswerScoreListMessage> call, Throwable t) {
        if (activity.page.getCurrent() > 1) {
            activity.page.setCurrent(activity.page.getCurrent() - 1);
        }
        activity.listView.loadMoreComplete();
    }
}
