package cn.sylatec.medtime.activity.answer;

import cn.sylatec.widget.LoadMoreListener;

/**
 * Forwards the list's load-more request to HistoryActivity.loadMore.
 */
class HistoryActivity$1 implements LoadMoreListener {
    final HistoryActivity activity;

    HistoryActivity$1(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMore();
    }
}
