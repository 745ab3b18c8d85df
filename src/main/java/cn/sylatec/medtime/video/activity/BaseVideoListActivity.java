/*
 * Runs a detail screen with a subclass-inflated header above a pull-to-refresh, load-more article
 * list. onCreate wires swipe-to-refresh to loadFirstPage and scroll-to-end to loadNextPage, adds
 * the header, and then passes the id to loadDetail. Nothing is listed until a subclass calls
 * loadFirstPage. Both load paths go through requestNews, whose asynchronous callback fills the
 * shared newsList, updates the page state held in paging, and ends the matching refresh or
 * load-more indicator.
 */
package cn.sylatec.medtime.video.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.NewsListMessage;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.video.R;
import cn.sylatec.medtime.video.adapter.OpenClassListAdapter;
import cn.sylatec.medtime.video.api.ServiceFactory;
import cn.sylatec.medtime.video.service.VideoService;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared screen with a subclass-supplied header above a paged article list, filtered by the "id"
 * extra. Subclasses bind their header in loadDetail and then call loadFirstPage to fetch the first
 * page.
 */
abstract class BaseVideoListActivity extends SwipeBackActivity {

    /**
     * Backing list given to the adapter at construction; requestNews changes it in place and then
     * notifies the adapter, so the field must not be reassigned.
     */
    private ArrayList<NewsBean> newsList;
    private OpenClassListAdapter newsAdapter;
    /**
     * Holds the current page, page size and server total; loadFirstPage resets it to page 1, and
     * the load-more callbacks step it back when a page does not load.
     */
    private BookPageBean paging = new BookPageBean();
    private SwipeRefreshLayout swipeRefresh;
    private LoadMoreListView listView;
    View headerView;
    private int columnId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_swipe_refresh_and_loadmore_listview);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        listView = (LoadMoreListView) findViewById(R.id.loadmore_listview);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // Inflated against the list for its layout parameters but not attached, then added as a
        // header before setAdapter, which older ListView versions require.
        headerView = getLayoutInflater().inflate(getHeaderLayoutId(), listView, false);
        listView.addHeaderView(headerView);

        newsList = new ArrayList<>();
        newsAdapter = new OpenClassListAdapter(this, newsList);
        listView.setAdapter(newsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row, whose item is not a NewsBean, so the
                // instanceof check keeps header taps from reaching onNewsClick.
                Object object = parent.getItemAtPosition(position);
                if (object instanceof NewsBean) {
                    onNewsClick((NewsBean) object);
                }
            }
        });

        // Falls back to 0 when the extra is missing; the same value goes to the detail request and
        // is the column filter of every page request.
        columnId = getIntent().getIntExtra("id", 0);

        loadDetail(columnId);
    }

    public void loadFirstPage() {
        paging.setCurrent(1);
        requestNews(true, paging.getCurrent(), paging.getSize());
    }

    public void loadNextPage() {
        // On the last page no request is made, but the load-more indicator is still closed so the
        // list does not stay in its loading state.
        if (!paging.isLastPage()) {
            paging.getNextPage();
            requestNews(false, paging.getCurrent(), paging.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    private void requestNews(final boolean isRefresh, int pageIndex, int pageSize) {
        VideoService videoService = ServiceFactory.getVideoService(this);
        Map<String, String> params = new HashMap<>();
        params.put("column", String.valueOf(columnId));
        params.put("pge", String.valueOf(pageIndex));
        params.put("limit", String.valueOf(pageSize));
        videoService.getArticles(params).enqueue(new Callback<NewsListMessage<NewsBean>>() {
            @Override
            public void onResponse(Call<NewsListMessage<NewsBean>> call,
                    Response<NewsListMessage<NewsBean>> response) {
                // Set whenever the server reports success, even if the returned list is empty; an
                // empty list leaves newsList untouched.
                boolean loaded = false;
                if (response.isSuccessful()) {
                    NewsListMessage<NewsBean> message = response.body();
                    if (message != null && message.success) {
                        loaded = true;
                        paging.setTotal(message.total);

                        List<NewsBean> list = message.list;
                        if (list != null && list.size() > 0) {
                            // A refresh replaces the current rows only when the first page brought
                            // items; a load-more appends them.
                            if (isRefresh) {
                                newsList.clear();
                            }
                            newsList.addAll(list);
                            newsAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if (isRefresh) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    // Steps the page back when a load-more did not succeed, so the next scroll to
                    // the end asks for the same page again; for example, if page 3 fails, current
                    // returns to 2.
                    if (!loaded) paging.setCurrent(paging.getCurrent() - 1);
                    listView.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<NewsListMessage<NewsBean>> call, Throwable t) {
                if (isRefresh) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    paging.setCurrent(paging.getCurrent() - 1);
                    listView.onLoadMoreComplete();
                }
                // The toast appears for both refresh and load-more transport failures;
                // unsuccessful HTTP responses in onResponse end without one.
                ToastUtils2.showToast(BaseVideoListActivity.this, R.string.network_error);
            }
        });
    }

    /**
     * Called once from onCreate with the id extra; implementations fetch and bind the header, then
     * call loadFirstPage to start the list.
     */
    protected abstract void loadDetail(final int id);

    protected abstract int getHeaderLayoutId();

    /**
     * Receives only rows backed by a NewsBean, never the header.
     */
    protected abstract void onNewsClick(NewsBean newsBean);

}
