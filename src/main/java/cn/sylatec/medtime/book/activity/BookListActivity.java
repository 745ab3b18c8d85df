/*
 * Paged book list that picks one of three BookService endpoints from a source code and appends
 * each page to a shared list shown by BookListAdapter. onCreate sets source and title from either
 * a router link or the extras written by the two start methods, then wires pull-to-refresh to
 * loadFirstPage and scroll-to-end to loadNextPage. Both feed requestBooks, which advances or
 * rewinds one of two BookPageBean cursors: recommendPage for source 7, categoryPage for every
 * other source. Loaded pages are cached through BookCacheHelper, and onResume and onPause log page
 * statistics.
 */
package cn.sylatec.medtime.book.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.book.adapter.BookListAdapter;
import cn.sylatec.medtime.book.api.BookApi;
import cn.sylatec.medtime.book.api.service.BookService;
import cn.sylatec.medtime.book.helper.BookCacheHelper;
import cn.sylatec.medtime.book.model.BookChoicenessBean;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.model.BookBean;
import cn.sylatec.medtime.model.BookListResponse;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.widget.LoadMoreListView;

import com.github.fendarel.core.Router;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 图书列表
 */
public class BookListActivity extends BaseActivity {

    private List<BookBean> books;
    private SwipeRefreshLayout swipeRefresh;
    private LoadMoreListView listView;
    private BookListAdapter adapter;
    /**
     * 图书分类
     */
    private int subjectId;
    /**
     * 来源 普通列表,推荐列表
     */
    private int source;
    private BookService bookApi;
    /**
     * 普通分类列表 分页
     */
    private BookPageBean categoryPage = new BookPageBean();
    /**
     * 编辑精选列表 分页
     */
    private BookPageBean recommendPage = new BookPageBean();

    private static final int FROM_BOOK_RECOMMEND = 5;

    /**
     * @param context
     * @param subjectId 首页的分类ID
     * @param subjectName 首页分类名称
     */
    public static void startFromSubject(Context context, int subjectId, String subjectName) {
        Intent i = new Intent(context, BookListActivity.class);
        // from 3 selects getSubjectBooks in requestBooks and categoryPage for paging.
        i.putExtra("from", 3);
        i.putExtra("subjectId", subjectId);
        i.putExtra("subjectName", subjectName);
        context.startActivity(i);
    }

    /**
     * 来自编辑精选的列表
     *
     * @param context
     * @param bean 编辑精选部分的实体类
     */
    public static void startFromChoiceness(Context context, BookChoicenessBean bean) {
        Intent i = new Intent(context, BookListActivity.class);
        // from 7 selects getChoicenessBooks and the recommendPage cursor; the bean's id is sent as
        // subjectId.
        i.putExtra("from", 7);
        i.putExtra("subjectId", bean.id);
        i.putExtra("subjectName", bean.title);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);

        bookApi = BookApi.getService(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // Without extras there is no subjectId or source, so the activity closes and the rest
            // of onCreate is skipped, leaving views and the list unset.
            finish();
        } else {
            subjectId = bundle.getInt("subjectId");
            String link = bundle.getString(Router.rawUrlKey, null);
            String title;
            // A router link overrides the from extra: a host of book_list or a se query parameter
            // selects FROM_BOOK_RECOMMEND, anything else selects 3, and the title is the fixed
            // string below instead of subjectName.
            if (!TextUtils.isEmpty(link)) {
                Uri uri = Uri.parse(link);
                if ("book_list".equals(uri.getHost())) {
                    source = FROM_BOOK_RECOMMEND;
                } else if (uri.getQueryParameterNames().contains("se")) {
                    source = FROM_BOOK_RECOMMEND;
                } else {
                    source = 3;
                }
                title = "\u63a8\u8350\u56fe\u4e66";
            } else {
                source = bundle.getInt("from", 3);
                title = bundle.getString("subjectName");
            }
            setTitle(title);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
            listView = (LoadMoreListView) findViewById(R.id.loadmore_listview);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BookBean bookBean = (BookBean) parent.getItemAtPosition(position);
                    BookDetailActivity.start(BookListActivity.this, bookBean.id);
                }
            });
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadFirstPage();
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

            // Posting setRefreshing defers it until the layout can run it, so the spinner shows
            // during the first load started on the next line.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
            loadFirstPage();
        }
    }

    private void loadNextPage() {
        // The cursor is advanced before the request so requestBooks receives the page to fetch; on
        // the last page only the load-more footer is closed.
        if (source == 7) {
            if (!recommendPage.isLastPage()) {
                recommendPage.getNextPage();
                requestBooks(false, recommendPage.getCurrent(), recommendPage.getSize());
            } else {
                listView.onLoadMoreComplete();
            }
        } else {
            if (!categoryPage.isLastPage()) {
                categoryPage.getNextPage();
                requestBooks(false, categoryPage.current, categoryPage.size);
            } else {
                listView.onLoadMoreComplete();
            }
        }
    }

    private void loadFirstPage() {
        if (source == 7) {
            // A refresh always restarts from page 1; the list is cleared only once that page
            // returns data.
            recommendPage.setCurrent(1);
            requestBooks(true, recommendPage.getCurrent(), recommendPage.getSize());
        } else {
            categoryPage.current = 1;
            requestBooks(true, categoryPage.current, categoryPage.size);
        }
    }

    private void requestBooks(final boolean isRefresh, final int pageNum, int pageSize) {
        Call<BookListResponse> call = null;
        // Any other source value leaves call null, so no request is made and no callback runs.
        switch (source) {
            case 3:
                call = BookApi.getService(this).getSubjectBooks(subjectId, pageNum, pageSize);
                break;
            case FROM_BOOK_RECOMMEND:
                call = bookApi.getRecommendBooks(subjectId, pageNum, pageSize);
                break;
            case 7:
                call = bookApi.getChoicenessBooks(subjectId, pageNum, pageSize);
                break;
        }

        if (call != null) {
            call.enqueue(new retrofit2.Callback<BookListResponse>() {
                @Override
                public void onResponse(Call<BookListResponse> call, Response<BookListResponse> response) {
                    boolean loaded = false;
                    if (response.isSuccessful()) {
                        BookListResponse body = response.body();
                        if (body != null && body.success) {
                            loaded = true;
                            List<BookBean> data = body.list;
                            if (source == 7) {
                                // For source 7 the whole cursor is replaced by the response's
                                // pageBean, while categoryPage copies current, size and total one
                                // by one from the response body.
                                recommendPage = body.pageBean;
                            } else {
                                categoryPage.current = body.current;
                                categoryPage.size = body.size;
                                categoryPage.total = body.total;
                            }
                            // An empty page leaves the list untouched, so a refresh that returns
                            // nothing keeps the old books on screen.
                            if (data != null && data.size() > 0) {
                                if (isRefresh) {
                                    books.clear();
                                }
                                books.addAll(data);
                                adapter.notifyDataSetChanged();

                                // 缓存书籍信息
                                BookCacheHelper.saveBooks(BookListActivity.this, data);
                            }
                        }
                    }
                    if (isRefresh) {
                        swipeRefresh.setRefreshing(false);
                    } else {
                        // An unsuccessful load-more rolls the cursor back one page so the next
                        // scroll retries it; e.g. a failed request for page 3 sets current back to
                        // 2.
                        if (!loaded) {
                            if (source == 7) {
                                recommendPage.setCurrent(pageNum - 1);
                            } else {
                                categoryPage.current = pageNum - 1;
                            }
                        }
                        listView.onLoadMoreComplete();
                    }
                }

                @Override
                public void onFailure(Call<BookListResponse> call, Throwable t) {
                    // A network failure shows a toast and applies the same rollback as an
                    // unsuccessful response.
                    ToastUtil.showToast(R.string.network_error);
                    if (isRefresh) {
                        swipeRefresh.setRefreshing(false);
                    } else {
                        if (source == 7) {
                            recommendPage.setCurrent(pageNum - 1);
                        } else {
                            categoryPage.current = pageNum - 1;
                        }
                        listView.onLoadMoreComplete();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String from;
        // Sources 5 and 7 report as the recommend page and all others as the category page, under
        // the same event name.
        switch (source) {
            case FROM_BOOK_RECOMMEND:
            case 7:
                from = "app_p_book_recommend";
                break;
            default:
                from = "app_p_book_category";
                break;
        }
        StatisticsUtil.logEventWithType(this, "app_p_book_category_list", PageNameUtil.getPageParams(from));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.onPageEnd(this, "app_p_book_category_list");
    }

}
