package cn.sylatec.medtime.common.item;

/**
 * Footer state read by LoadMoreAdapter: the hasMore flag, the text shown when it is set, and an
 * optional click listener.
 */
public class LoadMoreState {

    private android.view.View.OnClickListener listener;

    public String noMoreText = "一 没有更多啦 一";

    private boolean hasMore;

    /**
     * hasMore defaults to false.
     */
    public LoadMoreState() {
    }

    public LoadMoreState(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public android.view.View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(android.view.View.OnClickListener listener) {
        this.listener = listener;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
