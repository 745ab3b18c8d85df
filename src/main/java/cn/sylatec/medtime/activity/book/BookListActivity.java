/*
 * Shows a paged list of books whose source is picked by the "extra_from" value in the launching
 * intent: a recommended list, a hot chart, or a subject's books through one of two subject
 * endpoints. onCreate wires the swipe-to-refresh layout to refresh and the load-more list to
 * loadNextPage, and both feed loadBooks. Its callback writes the server's paging numbers back into
 * the shared page object and appends to or replaces the rows in books, the list the adapter
 * displays. Tapping a row opens the book's detail screen, and onResume and onPause report page
 * statistics keyed on the same source value.
 */
package cn.sylatec.medtime.activity.book;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.BookListAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.network.ApiClient;
import cn.sylatec.medtime.network.ApiParams;
import cn.sylatec.medtime.network.api.BookApi;
import cn.sylatec.medtime.util.BookHistoryRecorder;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.model.BookBean;
import cn.sylatec.medtime.model.BookListResponse;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookListActivity extends BaseActivity {
    SwipeRefreshLayout refreshLayout;
    LoadMoreListView listView;
    BookListAdapter adapter;
    /**
     * Backing list handed to the adapter in onCreate; loadBooks's callback changes it in place and
     * then calls notifyDataSetChanged.
     */
    List<BookBean> books;
    /**
     * Paging state shared by refresh, loadNextPage and the request callback, which overwrites
     * current, size and total from each successful reply.
     */
    BookPageBean page = new BookPageBean();
    /**
     * Source code from the intent: 1 is the recommended list, 2 the hot chart, 3 and 6 a subject
     * through BookApi, and 4 and 5 a subject through the subject API; when the extra is absent it
     * is 3.
     */
    private int from;
    private int subjectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        Bundle bundle = getIntent().getExtras();
        from = bundle.getInt("extra_from", 3);
        String subjectName = bundle.getString("subject_name");
        // Read for every source, though only sources 3 to 6 pass it to a request; a missing extra
        // gives Bundle's default of 0.
        subjectId = bundle.getInt("subject_id");
        // Sources 1 and 2 use fixed titles; every other value, including the default 3, shows the
        // subject name passed in the intent.
        switch (from) {
            case 1:
                setTitle(R.string.book_recommend);
                break;
            case 2:
                setTitle(R.string.book_hot_charts);
                break;
            default:
                setTitle(subjectName);
                break;
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.widget_swipe_refresh);
        refreshLayout.setColorSchemeResources(cn.sylatec.library.util.R.color.loading_color);

        listView = (LoadMoreListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds BookBean rows, so the item can be cast; only its id is sent to
                // the detail screen.
                BookBean bookBean = (BookBean) parent.getItemAtPosition(position);
                Bundle b = new Bundle();
                b.putString("book_id", bookBean.id);
                openActivity(BookDetailActivity.class, b);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        books = new ArrayList<>();
        adapter = new BookListAdapter(this, books);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // Posted rather than called directly so the spinner is switched on after the layout is
        // attached, while refresh() below starts the first request at once.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refresh();
    }

    final void loadNextPage() {
        // At the last page no request is made, but the list's loading state is still closed with
        // onLoadMoreComplete.
        if (!page.isLastPage()) {
            page.getNextPage();
            loadBooks(false, page.current, page.size);
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Resets to page 1 and asks for a replacing load; page.size keeps whatever the last reply set.
     */
    final void refresh() {
        page.current = 1;
        loadBooks(true, page.current, page.size);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.onPageEnd(this, "app_p_book_category_list");
    }

    @Override
    protected void onResume() {
        super.onResume();
        String category;
        // Sources 1, 2 and 5 are reported under the recommend category, and all others under the
        // subject category.
        switch (from) {
            case 1:
            case 2:
            case 5:
                category = "app_p_book_recommend";
                break;
            default:
                category = "app_p_book_category";
        }

        StatisticsUtil.logEventWithType(this, "app_p_book_category_list",
                PageNameUtil.getPageParams(category));
    }

    private void loadBooks(final boolean isRefresh, int pageNum, int pageSize) {
        BookApi bookApi = ApiClient.getBookApi(this);
        Call<BookListResponse> call = null;
        // Values outside 1 to 6 match no case and leave call null, so no request is sent.
        switch (from) {
            case 1:
                call = bookApi.getRecommendBooks(pageNum, pageSize, ApiParams.getCommonParams());
                break;
            case 2:
                call = bookApi.getHotBooks(pageNum, pageSize, ApiParams.getCommonParams());
                break;
            case 3:
            case 6:
                call = bookApi.getSubjectBooks(subjectId, pageNum, pageSize, ApiParams.getCommonParams());
                break;
            case 4:
            case 5:
                call = ApiClient.getBookSubjectApi(this).getBooks(subjectId, pageNum, pageSize, ApiParams.getCommonParams());
                break;
        }
        if (call != null) {
            call.enqueue(new Callback<BookListResponse>() {
                @Override
                public void onFailure(Call<BookListResponse> call, Throwable t) {
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        // A failed load-more lowers page.current by one, pairing with the page
                        // step loadNextPage took before the request; a failed refresh leaves
                        // page.current at 1.
                        page.current--;
                        listView.onLoadMoreComplete();
                    }
                    ToastUtil.showNetworkError(BookListActivity.this);
                }

                @Override
                public void onResponse(Call<BookListResponse> call, Response<BookListResponse> response) {
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        listView.onLoadMoreComplete();
                    }
                    boolean loaded = false;
                    if (response.isSuccessful()) {
                        BookListResponse body = response.body();
                        // loaded is set only when both the HTTP status and the body's success flag
                        // hold; the paging numbers are then taken from the reply even when its
                        // list is empty.
                        if (body.success) {
                            loaded = true;
                            List<BookBean> list = body.list;
                            page.current = body.current;
                            page.size = body.size;
                            page.total = body.total;
                            // On a refresh the old rows are cleared only when the reply carries at
                            // least one book, so an empty first page leaves the previous rows in
                            // place.
                            if (list != null && list.size() > 0) {
                                if (isRefresh) {
                                    books.clear();
                                }
                                books.addAll(list);
                                adapter.notifyDataSetChanged();

                                // Each newly loaded book is passed to BookHistoryRecorder.
                                for (BookBean bookBean : list) {
                                    BookHistoryRecorder.record(BookListActivity.this, bookBean);
                                }
                            }
                        }
                    }
                    // The same rollback as in onFailure, here for a load-more whose reply was an
                    // HTTP error or carried success false.
                    if (!isRefresh && !loaded) {
                        page.current--;
                    }
                }
            });
        }

    }}
