/*
 * List screen with pull-to-refresh and load-more that pages through results with Retrofit calls.
 * onCreate builds the views and an adapter over one shared item list, then starts the first
 * refresh. fetchPage merges each response into that list, records the total count in pageBean, and
 * ends the refresh or load-more indicator. A failed load-more steps the page back so the same page
 * is asked for again. Subclasses supply the adapter, the call for a page and the click handling.
 */
package cn.sylatec.medtime.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.BaseListAdapter;
import cn.sylatec.medtime.domain.model.CMSPagingListMessage;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.network.api.CmsApi;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PagingListActivity<B, M extends CMSPagingListMessage<B>> extends SwipeBackActivity {
    protected BookPageBean pageBean;

    protected BaseListAdapter<B> adapter;

    private List<B> items;

    private SwipeRefreshLayout refreshLayout;

    private LoadMoreListView listView;

    protected CmsApi apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClients.getApiService(this);
        setContentView(R.layout.public_swipe_refresh_and_loadmore_listview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        listView = (LoadMoreListView) findViewById(R.id.loadmore_listview);
        items = new ArrayList<>();
        // The adapter is built over the same list that fetchPage fills, so notifyDataSetChanged is
        // enough to show new rows.
        adapter = createAdapter(items);
        pageBean = new BookPageBean();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast is unchecked; the item comes from the adapter built in createAdapter.
                B item = (B) parent.getItemAtPosition(position);
                onItemSelected(item);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Posted so the spinner is set after the layout is attached, which shows it for the first
        // load started on the next line.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refresh();
    }

    private void loadMore() {
        // The last-page test relies on the total stored by an earlier fetchPage; when nothing is
        // left the footer is ended without a request.
        if (!pageBean.isLastPage()) {
            pageBean.getNextPage();
            fetchPage(false, pageBean.getCurrent(), pageBean.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    private void refresh() {
        // A refresh always asks for page 1 and clears the old rows only if that page returns
        // items.
        pageBean.setCurrent(1);
        fetchPage(true, pageBean.getCurrent(), pageBean.getSize());
    }

    private void fetchPage(final boolean isRefresh, final int current, int size) {
        requestPage(current, size).enqueue(new Callback<M>() {
            @Override
            public void onResponse(Call<M> call, Response<M> response) {
                boolean loaded = false;
                if (response.isSuccessful()) {
                    M message = response.body();
                    if (message.success) {
                        loaded = true;
                        pageBean.setTotal(message.total);
                        List<B> datum = message.list;
                        // A null or empty list leaves the rows untouched, even on refresh.
                        if (datum != null && datum.size() > 0) {
                            if (isRefresh) {
                                items.clear();
                            }
                            items.addAll(datum);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                if (isRefresh) {
                    refreshLayout.setRefreshing(false);
                } else {
                    // The page is stepped back only if pageBean still points at the page asked
                    // for, so a refresh that has since reset it to 1 is not undone. For example, a
                    // failed request for page 3 sets current to 2, and the next load-more asks for
                    // page 3 again.
                    if (!loaded && pageBean.getCurrent() == current) {
                        pageBean.setCurrent(current - 1);
                    }
                    listView.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<M> call, Throwable t) {
                if (isRefresh) {
                    refreshLayout.setRefreshing(false);
                } else {
                    if (pageBean.getCurrent() == current) {
                        pageBean.setCurrent(current - 1);
                    }
                    listView.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Called once in onCreate with the shared item list that fetchPage updates.
     */
    protected abstract BaseListAdapter<B> createAdapter(List<B> items);

    protected abstract Call<M> requestPage(int current, int size);

    protected abstract void onItemSelected(B item);
}
