/*
 * Shows the user's bought books in a swipe-to-refresh list that fetches more pages as the user
 * scrolls, each page requested asynchronously from the book service. A shared page object tracks
 * which page was last requested: loading the next page moves it forward before the request, and
 * the callback can move it back when a load-more request fails. Download-complete broadcasts and
 * changes under the downloads content URI are passed to one download handler from creation until
 * destruction. Tapping a row opens the detail screen for that book, and resuming logs a statistics
 * event whose page id depends on the launching tab position.
 */
package cn.sylatec.medtime.activity.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.download.providers.DownloadManager;
import cn.sylatec.download.providers.downloads.DownloadsContract;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.BookAdapter;
import cn.sylatec.medtime.api.ApiClient;
import cn.sylatec.medtime.api.ApiParams;
import cn.sylatec.medtime.util.BookHistoryRecorder;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.model.BookBean;
import cn.sylatec.medtime.model.BookBuyListResponse;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged list of the books the user has bought.
 */
public class BookBoughtListActivity extends BaseActivity {
    SwipeRefreshLayout refreshLayout;
    LoadMoreListView listView;
    BookAdapter adapter;
    ArrayList<BookBean> books;
    /**
     * Starts as a fresh object so the first reload can read its size before any response arrives;
     * each successful response replaces it with the server's page object.
     */
    BookPageBean pageBean = new BookPageBean();

    private DownloadObserver downloadObserver;
    DownloadHandler downloadHandler;
    DownloadManager downloadManager;
    /**
     * Tab index read from the launching intent; it is used only in onResume to choose the
     * statistics page id.
     */
    private int position;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every received broadcast goes to the recorder together with the shared handler and
            // manager built in onCreate.
            BookHistoryRecorder.handleDownloadComplete(intent, downloadHandler, downloadManager);
        }
    };

    final void loadNextPage() {
        // On the last page no request is made, but the list is still told loading is complete so
        // its footer does not stay in the loading state.
        if (!pageBean.isLastPage()) {
            pageBean.getNextPage();
            loadBooks(false, pageBean.current, pageBean.size);
        } else {
            listView.onLoadMoreComplete();
        }
    }

    final void reloadFirstPage() {
        // Only the page number is reset; the size kept from the last page object is reused.
        pageBean.current = 1;
        loadBooks(true, pageBean.current, pageBean.size);
    }

    protected void loadBooks(final boolean refresh, int current, int size) {
        ApiClient.getBookService(this).getBoughtBooks(current, size, ApiParams.getCommonParams())
                .enqueue(new Callback<BookBuyListResponse>() {
                    @Override
                    public void onResponse(Call<BookBuyListResponse> call, Response<BookBuyListResponse> response) {
                        // Stops whichever indicator started this request: the swipe spinner for a
                        // refresh or the list footer for a load-more.
                        if (refresh) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            listView.onLoadMoreComplete();
                        }
                        boolean loaded = false;
                        if (response.isSuccessful()) {
                            BookBuyListResponse bookResponse = response.body();
                            if (bookResponse.success) {
                                loaded = true;
                                List<BookBean> items = bookResponse.items;
                                // Later isLastPage checks depend on this server-supplied page
                                // object.
                                pageBean = bookResponse.pageBean;
                                // An empty or null item list leaves the current rows untouched,
                                // even on a refresh.
                                if (items != null && items.size() > 0) {
                                    if (refresh) {
                                        // Only a refresh clears the rows; a load-more appends to
                                        // them.
                                        books.clear();
                                    }
                                    books.addAll(items);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (bookResponse.tokenExpire()) {
                                    ToastUtil.showToast(BookBoughtListActivity.this, R.string.token_expire);
                                    startLogin();
                                }
                            }
                        }
                        // Rolls back the page advanced by loadNextPage. For example, if page 2 was
                        // requested and not loaded, current drops back to 1, so the next scroll
                        // asks for page 2 again. The check that current still equals the requested
                        // page leaves the number alone if a newer page object has changed it.
                        if (!refresh && !loaded && pageBean.current == current) {
                            pageBean.current = current - 1;
                        }
                    }

                    @Override
                    public void onFailure(Call<BookBuyListResponse> call, Throwable t) {
                        if (refresh) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            // Same rollback as for an unsuccessful response, applied here when the
                            // request itself fails.
                            if (pageBean.current == current) {
                                pageBean.current = current - 1;
                            }
                            listView.onLoadMoreComplete();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_bought_list);
        // With no extra present, the default of 1 makes onResume log the recommend page id.
        position = getIntent().getIntExtra("position", 1);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.dxy_theme_color);
        listView = (LoadMoreListView) findViewById(R.id.list);
        View emptyView = findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the tapped row's index and hides the tab-position field of the
                // same name.
                BookBean book = (BookBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("book_id", book.id);
                BookBoughtListActivity.this.openActivity(BookDetailActivity.class, bundle);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });
        // init adapter
        books = new ArrayList<BookBean>();
        adapter = new BookAdapter(this, books);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        downloadManager = new DownloadManager(getContentResolver(), getPackageName());
        downloadHandler = new DownloadHandler(this);
        //download observer
        registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        downloadObserver = new DownloadObserver(this, downloadHandler);
        // Passing true also reports changes to URIs below the downloads content URI.
        getContentResolver().registerContentObserver(DownloadsContract.CONTENT_URI, true, downloadObserver);

        // load data list
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the view's message queue so the spinner is turned on after the layout
                // has been attached.
                refreshLayout.setRefreshing(true);
            }
        });

        // The request starts right away; the posted runnable only changes how the spinner looks.
        reloadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate, the broadcast receiver and the content
        // observer.
        unregisterReceiver(downloadReceiver);
        getContentResolver().unregisterContentObserver(downloadObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.onPageEnd(this, "app_p_book_buy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        String pid;
        // Position 0 maps to the bookshelves id, 1 to the recommend id, and any other value to the
        // category id.
        if (position == 0) {
            pid = "app_p_book_bookshelves";
        } else if (position == 1) {
            pid = "app_p_book_recommend";
        } else {
            pid = "app_p_book_category";
        }
        StatisticsUtil.logEventWithType(this, "app_p_book_buy", PageNameUtil.getPageParams(pid));

    }
}
