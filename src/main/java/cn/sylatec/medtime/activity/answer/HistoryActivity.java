/*
 * Lists the user's past quiz scores in a LoadMoreListView, paged through a BookPageBean. onCreate
 * builds the list and requests the first page. Each onLoadMore from LoadMoreScoresListener calls
 * loadMore, which advances the page and requests it unless the last page is reached.
 * ScorePageCallback appends results, records the server total in page, toggles the empty view,
 * rolls the page number back when a request fails, and always ends the list's loading state.
 */
package cn.sylatec.medtime.activity.answer;

import android.os.Bundle;
import android.view.View;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.ScoreAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.network.ApiClient;
import cn.sylatec.medtime.network.ApiParams;
import cn.sylatec.medtime.model.AnswerScoreBean;
import cn.sylatec.medtime.model.AnswerScoreListMessage;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryActivity extends BaseActivity {

    LoadMoreListView listView;

    List<AnswerScoreBean> scores;
    BookPageBean page;
    ScoreAdapter adapter;

    /**
     * Page number, page size and user name are added to the map from ApiParams.getParams, and
     * getScoreHistory receives it as a whole.
     */
    private void loadScores(int pge, int limit) {
        Map<String, String> headers = ApiParams.getParams();
        headers.put("pge", String.valueOf(pge));
        headers.put("limit", String.valueOf(limit));
        headers.put("userName", MyApplication.getInstance().getUserName());
        Call<AnswerScoreListMessage> call = ApiClient.getAnswerApi(this).getScoreHistory(headers);
        call.enqueue(new ScorePageCallback(this));
    }

    /**
     * isLastPage depends on the total that ScorePageCallback stores. getNextPage is called only
     * for its effect on page; its return value is unused, and getCurrent is read afterwards for
     * the request. On the last page no request is made and the list's loading state is ended
     * directly.
     */
    final void loadMore() {
        if (!page.isLastPage()) {
            page.getNextPage();
            loadScores(page.getCurrent(), page.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_history);

        listView = (LoadMoreListView) findViewById(R.id.list_view_qa_history);
        View emptyView = findViewById(R.id.empty_view_qa_history);
        listView.setEmptyView(emptyView);

        // scores is shared with ScoreAdapter, so the callback adds to it and notifies rather than
        // replacing it.
        scores = new ArrayList<>();
        page = new BookPageBean();
        adapter = new ScoreAdapter(this, scores);
        listView.setAdapter(adapter);
        // empty placeholder header
        listView.setHeaderDividersEnabled(true);
        listView.addHeaderView(new View(this));
        // The empty view stays hidden until the first response shows whether any scores exist.
        listView.getEmptyView().setVisibility(View.GONE);
        listView.setOnLoadMoreListener(new LoadMoreScoresListener(this));
        // The first request uses the starting page and size of BookPageBean.
        loadScores(page.getCurrent(), page.getSize());
    }

    static class LoadMoreScoresListener implements LoadMoreListView.OnLoadMoreListener {
        final HistoryActivity activity;

        LoadMoreScoresListener(HistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadMore() {
            activity.loadMore();
        }
    }

    static class ScorePageCallback implements Callback<AnswerScoreListMessage> {
        final HistoryActivity activity;

        ScorePageCallback(HistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Call<AnswerScoreListMessage> call, Response<AnswerScoreListMessage> response) {
            if (response.isSuccessful()) {
                AnswerScoreListMessage message = response.body();
                // The stored total is what lets loadMore's isLastPage stop requesting.
                activity.page.setTotal(message.total);
                activity.scores.addAll(message.list);
                activity.adapter.notifyDataSetChanged();
                if (activity.scores.isEmpty()) {
                    activity.listView.getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    activity.listView.getEmptyView().setVisibility(View.GONE);
                }
            } else if (activity.page.getCurrent() > 1) {
                activity.page.setCurrent(activity.page.getCurrent() - 1);
            }
            // Called on every outcome so the list leaves its loading state and can fire onLoadMore
            // again.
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

}
