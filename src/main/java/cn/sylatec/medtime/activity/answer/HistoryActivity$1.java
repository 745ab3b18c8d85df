package cn.sylatec.medtime.activity.answer;

import cn.sylatec.widget.LoadMoreListView;

/**
 * Forwards the list's load-more request to HistoryActivity.loadMore.
 */
class HistoryActivity$1 implements LoadMoreListView.OnLoadMoreListener {
    final HistoryActivity activity;

    HistoryActivity$1(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMore();
    }
}
