/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves: the members this app calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view. Pulling down at its top refreshes (a SwipeRefreshLayout spinner);
 * scrolling or pulling up at its end loads more (a spinner at the bottom), while load-more is
 * enabled. Each runs until the matching finish call.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final SwipeRefreshLayout swipeLayout;
    private final ProgressBar loadMoreView;
    private final int touchSlop;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean loadingMore;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        swipeLayout = new SwipeRefreshLayout(context);
        swipeLayout.setOnRefreshListener(this::onPulledDown);
        super.addView(swipeLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadMoreView = new ProgressBar(context);
        loadMoreView.setVisibility(View.GONE);
        super.addView(loadMoreView, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** The first child added (from XML or code) becomes the content inside the refresh spinner. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Any child after the first is laid over the spinners here as a plain frame child, whereas
        // SmartRefreshLayout takes up to three children as header, content and footer.
        if (content != null) {
            super.addView(child, index, params);
            return;
        }
        content = child;
        swipeLayout.addView(child, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY - ev.getY() > touchSlop && !canScrollDown(content)) {
                    loadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.refreshListener = listener;
        this.loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        swipeLayout.setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        loadMoreView.setVisibility(View.GONE);
        return this;
    }

    /** Shows the refresh spinner and calls the refresh listener, as a pull would. */
    @Override
    public boolean autoRefresh() {
        if (swipeLayout.isRefreshing()) {
            return false;
        }
        post(() -> {
            swipeLayout.setRefreshing(true);
            onPulledDown();
        });
        return true;
    }

    private void onPulledDown() {
        if (loadingMore || refreshListener == null) {
            swipeLayout.setRefreshing(false);
            return;
        }
        refreshListener.onRefresh(this);
    }

    private void loadMore() {
        if (!enableLoadMore || loadingMore || loadMoreListener == null || swipeLayout.isRefreshing()) {
            return;
        }
        loadingMore = true;
        loadMoreView.setVisibility(View.VISIBLE);
        loadMoreListener.onLoadMore(this);
    }

    private static boolean canScrollDown(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollDown(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
