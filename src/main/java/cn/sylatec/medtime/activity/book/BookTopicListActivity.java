/*
 * Shows a paged list of book topics with pull-to-refresh and scroll-to-load-more, and opens
 * BookListActivity for a tapped topic. reload() and loadNextPage() both lead to loadTopics, which
 * calls the book service asynchronously. Its callback merges the results into the shared topics
 * list that the adapter displays, and swaps the page field for the server's paging data. The
 * showLoading flag tells the callback which indicator to stop: the refresh spinner for a reload,
 * or the list footer for load-more.
 */
package cn.sylatec.medtime.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.TopicAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.util.NetworkErrorHelper;
import cn.sylatec.medtime.model.BookChoicenessBean;
import cn.sylatec.medtime.model.BookChoicenessMsg;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.widget.LoadMoreListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书专题列表
 */
public class BookTopicListActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefresh;
    private LoadMoreListView listView;

    private TopicAdapter adapter;
    /**
     * This is the same list instance handed to the adapter. It is changed in place and never
     * reassigned, so notifyDataSetChanged picks up the changes.
     */
    private ArrayList<BookChoicenessBean> topics;

    /**
     * Paging cursor. It starts as a default BookPageBean and is replaced by the server's pageBean
     * after a successful response that carries one, so isLastPage follows the latest server
     * answer.
     */
    private BookPageBean page = new BookPageBean();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, BookTopicListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_topic_list);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        listView = (LoadMoreListView) findViewById(R.id.loadmore_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookChoicenessBean topic = (BookChoicenessBean) parent.getItemAtPosition(position);
                BookListActivity.launch(BookTopicListActivity.this, topic);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        // 列表数据
        topics = new ArrayList<>();

        adapter = new TopicAdapter(this, topics);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // Posted to the view's message queue so it runs once the layout is attached; the spinner
        // then shows during the first load started by reload() below.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        reload();

    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // On the last page no request is made, but the footer still has to be told that loading
        // finished, or it would stay in its loading state.
        if (!page.isLastPage()) {
            // The cursor moves forward before the request is sent; loadTopics moves it back if
            // that page fails.
            page.getNextPage();
            loadTopics(false, page.getCurrent(), page.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * 加载首页
     */
    private void reload() {
        // Resets the cursor to page 1. The visible list is only cleared later, when that page
        // comes back with items.
        page.setCurrent(1);
        loadTopics(true, page.getCurrent(), page.getSize());
    }

    /**
     * 加载图书专题
     *
     * @param showLoading 是否展示刷新提示
     * @param page        页码
     * @param size        每页数量
     */
    private void loadTopics(final boolean showLoading, final int page, int size) {
        ((MyApplication) getApplication()).getServices().getBookService()
                .getBookChoicenessList(page, size)
                .enqueue(new Callback<BookChoicenessMsg>() {
                    @Override
                    public void onResponse(Call<BookChoicenessMsg> call, Response<BookChoicenessMsg> response) {
                        // Stays false for HTTP errors and for replies whose success flag is unset.
                        // In the load-more case this triggers the cursor rollback below.
                        boolean loaded = false;
                        if (response.isSuccessful()) {
                            BookChoicenessMsg msg = response.body();
                            if (msg.success) {
                                loaded = true;
                                List<BookChoicenessBean> beans = msg.items;
                                if (msg.pageBean != null) {
                                    // The class name is needed here because the int parameter
                                    // named page shadows the field inside this callback.
                                    BookTopicListActivity.this.page = msg.pageBean;
                                }

                                // An empty or missing item list changes nothing, so on a refresh
                                // the topics already on screen stay where they are.
                                if (beans != null && beans.size() > 0) {
                                    if (showLoading) {
                                        topics.clear();
                                    }
                                    topics.addAll(beans);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        if (showLoading) {
                            swipeRefresh.setRefreshing(false);
                        } else {
                            // Here page is the requested number, and setting current to page - 1
                            // undoes the advance made in loadNextPage. Example: a request for page
                            // 3 fails, current becomes 2, and the next scroll asks for page 3
                            // again.
                            if (!loaded) BookTopicListActivity.this.page.setCurrent(page - 1);
                            listView.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(Call<BookChoicenessMsg> call, Throwable t) {
                        NetworkErrorHelper.handleError(BookTopicListActivity.this);
                        if (showLoading) {
                            swipeRefresh.setRefreshing(false);
                        } else {
                            // Same rollback as in onResponse, applied after NetworkErrorHelper has
                            // reported the failure.
                            BookTopicListActivity.this.page.setCurrent(page - 1);
                            listView.onLoadMoreComplete();
                        }
                    }
                });
    }
}
