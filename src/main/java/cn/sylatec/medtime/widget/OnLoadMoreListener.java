/*
 * Scroll listener that calls onLoadMore when a linear list is scrolled to its last item.
 * previousTotal remembers the item count at the last load, so the same count never fires twice.
 * Subclasses supply onLoadMore.
 */
package cn.sylatec.medtime.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.sylatec.medtime.util.Logger;

public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    //最后一个可见的item的位置
    private int lastVisiblePosition;
    //当前RecyclerView的所有项的数量
    private int totalItemCount;

    //存储上次加载时的totalItemCount
    private int previousTotal;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            totalItemCount = layoutManager.getItemCount();
            //判断是否滚动到底部
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            // previousTotal changes only when a load fires, so scrolling again at the bottom stays
            // silent until the adapter's count changes. Because previousTotal starts at 0, an
            // empty list never fires.
            if (previousTotal != totalItemCount) {
                if (lastVisiblePosition == totalItemCount - 1) {
                    previousTotal = totalItemCount;
                    onLoadMore();
                }
            }
        } else {
            // Other layout managers only get this log line; no load is ever triggered.
            Logger.logInfo("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
        }
    }

    /**
     * 滚动到最后一项时调用
     */
    public abstract void onLoadMore();

}
