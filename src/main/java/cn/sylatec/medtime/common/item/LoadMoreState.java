package cn.sylatec.medtime.common.item;

/**
 * Footer state read by LoadMoreAdapter: the noMore flag, the text shown when it is set, and an
 * optional click listener.
 */
public class LoadMoreState {

    private android.view.View.OnClickListener listener;

    public String noMoreText = "一 没有更多啦 一";

    private boolean noMore;

    /**
     * noMore defaults to false.
     */
    public LoadMoreState() {
    }

    public LoadMoreState(boolean noMore) {
        this.noMore = noMore;
    }

    public android.view.View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(android.view.View.OnClickListener listener) {
        this.listener = listener;
    }

    public boolean getNoMore() {
        return noMore;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }
}
