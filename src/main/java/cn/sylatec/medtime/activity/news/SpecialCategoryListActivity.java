/*
 * Shows a list of the specials in one category, with pull-to-refresh and load-more; the category
 * id and name arrive as Intent extras set by start(). Refresh and load-more both go through
 * loadPage, which asks SpecialService for one page and either replaces or extends specialList, the
 * list the adapter reads. The shared pageBean holds the current page and the total. The callbacks
 * of loadPage stop the refresh spinner or close the load-more footer, and they move the page
 * number back when a load-more fails. Tapping a row opens that special's detail screen.
 */
package cn.sylatec.medtime.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.SpecialListAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.util.Analytics;
import cn.sylatec.medtime.api.ApiClient;
import cn.sylatec.medtime.api.service.SpecialService;
import cn.sylatec.medtime.model.CMSPagingListMessage;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.model.SpecialBean;
import cn.sylatec.medtime.model.SpecialCategoryBean;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 更多专题
 */
public class SpecialCategoryListActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefresh;
    private LoadMoreListView listView;

    private SpecialListAdapter adapter;
    private BookPageBean pageBean;
    private List<SpecialBean> specialList = new ArrayList<>();

    private int categoryId;

    /**
     * These extras keys must match the ones read in onCreate; only the category's name and id are
     * passed, not the object.
     */
    public static void start(Context context, SpecialCategoryBean category) {
        Intent intent = new Intent(context, SpecialCategoryListActivity.class);
        intent.putExtra("category_name", category.name);
        intent.putExtra("category_id", category.id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_special_category_list);

        Bundle bundle = getIntent().getExtras();
        String categoryName = bundle.getString("category_name");
        // Bundle.getInt returns 0 when the extra is absent, so a launch not made through start()
        // queries category 0.
        categoryId = bundle.getInt("category_id");

        Analytics.trackCategory(this, categoryId);
        setTitle(categoryName);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        listView = (LoadMoreListView) findViewById(R.id.loadmore_listview);

        adapter = new SpecialListAdapter(this, specialList);
        pageBean = new BookPageBean();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpecialBean special = (SpecialBean) parent.getItemAtPosition(position);
                // No impression id exists on this screen, so an empty one is passed, and the tag
                // id picks the special.
                SpecialDetailActivity.open(SpecialCategoryListActivity.this, "", special.specialTagId);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        // Posting delays setRefreshing(true) until the layout is attached, so the spinner is
        // visible for the first refresh started just below.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        refresh();
    }

    /**
     * Past the last page it only closes the load-more footer, so the widget does not stay in its
     * loading state.
     */
    private void loadMore() {
        if (!pageBean.isLastPage()) {
            pageBean.getNextPage();
            loadPage(false, pageBean.getCurrent(), pageBean.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Restarts at page 1; the response handler then replaces specialList instead of appending to
     * it.
     */
    private void refresh() {
        pageBean.setCurrent(1);
        loadPage(true, pageBean.getCurrent(), pageBean.getSize());
    }

    private void loadPage(final boolean isRefresh, final int pageNum, int pageSize) {
        SpecialService specialService = ApiClient.specialService(this);
        Call<CMSPagingListMessage<SpecialBean>> call = specialService.listByCategory(categoryId, pageNum, pageSize);
        call.enqueue(new Callback<CMSPagingListMessage<SpecialBean>>() {
            @Override
            public void onResponse(Call<CMSPagingListMessage<SpecialBean>> call,
                                   Response<CMSPagingListMessage<SpecialBean>> response) {
                // loaded becomes true only when the HTTP call succeeds and the body reports
                // success, even if the returned list is empty.
                boolean loaded = false;
                if (response.isSuccessful()) {
                    CMSPagingListMessage<SpecialBean> message = response.body();
                    if (message.success) {
                        loaded = true;
                        pageBean.setTotal(message.total);
                        List<SpecialBean> list = message.list;
                        // A null or empty list leaves specialList unchanged, even on a refresh, so
                        // the items shown before remain.
                        if (list != null && list.size() > 0) {

                            if (isRefresh) {
                                specialList.clear();
                            }
                            specialList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                if (isRefresh) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    // A failed load-more moves the counter back one page; for example, a failed
                    // request for page 3 sets current to 2, so the counter never sits on a page
                    // whose items were not received.
                    if (!loaded) {
                        pageBean.setCurrent(pageNum - 1);
                    }
                    listView.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<CMSPagingListMessage<SpecialBean>> call, Throwable t) {
                // A network failure is handled like an unsuccessful response and shows the user no
                // message.
                if (isRefresh) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    pageBean.setCurrent(pageNum - 1);
                    listView.onLoadMoreComplete();
                }
            }
        });
    }

}
