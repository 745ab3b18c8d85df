/*
 * Shows a paged, pull-to-refresh list of the specials in one category and opens a special's detail
 * screen when an item is tapped. The category comes from the launching intent. onCreate wires the
 * views and then calls refresh(); a swipe calls refresh() and scrolling to the end calls
 * loadMore(). Both go through loadData, which fetches one page asynchronously. The shared pageInfo
 * counter is moved forward before a load-more request and moved back by one if that request does
 * not load, so the next scroll asks for the same page again.
 */
package cn.sylatec.medtime.activity.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.a.SpecialAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.f.ApiClient;
import cn.sylatec.medtime.f.ApiParams;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.model.SpecialBean;
import cn.sylatec.medtime.model.SpecialCategoryBean;
import cn.sylatec.medtime.model.SpecialListMessage;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialCategoryListActivity extends BaseActivity {
    SpecialAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    LoadMoreListView listView;
    private int categoryId;

    BookPageBean pageInfo;
    List<SpecialBean> specials = new ArrayList<>();

    /**
     * Writes the category's name and id under the two keys that onCreate reads back; category must
     * not be null.
     */
    public static void start(Context context, SpecialCategoryBean category) {
        Intent intent = new Intent(context, SpecialCategoryListActivity.class);
        intent.putExtra("category_name", category.name);
        intent.putExtra("category_id", category.id);
        context.startActivity(intent);
    }

    /**
     * The isRefresh flag decides which indicator the callback stops: the swipe spinner for a
     * refresh, or the list's load-more footer otherwise. Both callbacks always stop one of them.
     */
    private void loadData(final boolean isRefresh, int pageNum, int pageSize) {
        ApiClient.getService(this).getCategorySpecials(categoryId, pageNum, pageSize, ApiParams.getCommonParams()).enqueue(new
                Callback<SpecialListMessage>() {
                    @Override public void onFailure(Call<SpecialListMessage> call, Throwable t) {
                        if (isRefresh) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            // Undoes the increment made by loadMore. For example, current 3 goes
                            // back to 2, so the next load-more requests page 3 again.
                            pageInfo.setCurrent(pageInfo.getCurrent() - 1);
                            listView.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponse(Call<SpecialListMessage> call,
                                           Response<SpecialListMessage> response) {
                        boolean loaded = false;
                        if (response.isSuccessful()) {
                            SpecialListMessage message = response.body();
                            // An HTTP success whose body has success false is treated as not
                            // loaded, the same as a network failure.
                            if (message.success) {
                                loaded = true;
                                pageInfo.setTotal(message.total);
                                List<SpecialBean> list = message.list;
                                // A null or empty page leaves the current items untouched, even on
                                // a refresh. Otherwise a refresh replaces the list and a load-more
                                // appends to it.
                                if (list != null && list.size() > 0) {
                                    if (isRefresh) specials.clear();
                                    specials.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        if (isRefresh) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            // A page that came back successfully but empty keeps the advanced
                            // counter. Only an unloaded page rolls the counter back.
                            if (!loaded) pageInfo.setCurrent(pageInfo.getCurrent() - 1);
                            listView.onLoadMoreComplete();
                        }
                    }
                });
    }

    /**
     * When pageInfo reports the last page, no request is sent and only the footer is dismissed.
     * Otherwise the page is advanced before its number is read for the request.
     */
    final void loadMore() {
        if (!pageInfo.isLastPage()) {
            pageInfo.getNextPage();
            loadData(false, pageInfo.getCurrent(), pageInfo.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    final void refresh() {
        pageInfo.setCurrent(1);//重置加载页为第一页
        loadData(true, pageInfo.getCurrent(), pageInfo.getSize());
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);

        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("category_name");
        categoryId = bundle.getInt("category_id");
        setTitle(title);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.theme_green);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        adapter = new SpecialAdapter(this, specials);
        // pageInfo has to exist before refresh() at the end of onCreate and before either listener
        // can fire, because both paths dereference it.
        pageInfo = new BookPageBean();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                                              long id) {
                SpecialBean special = (SpecialBean) parent.getItemAtPosition(position);
                // The detail screen is opened with an empty impresion id and the special's tag id.
                SpecialDetailActivity.start(SpecialCategoryListActivity.this, "",
                        special.specialTagId);
            }
        });

        //refresh listener
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refresh();
            }
        });

        //load-more listener
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override public void onLoadMore() {
                loadMore();
            }
        });

        // Posting the call defers it to the view's message queue, so the spinner is turned on
        // after the layout is attached.
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refresh();
    }
}
