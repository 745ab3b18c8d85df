/*
 * Book search screen: a keyword submitted in the toolbar SearchView, or taken from the intent's
 * SearchManager.QUERY, is searched through BookApi page by page. The results list shows subject
 * rows followed by book rows. search starts at page 1 and saves the keyword to history, and
 * loadNextPage appends later pages; both go through loadSearch, whose callback updates the shared
 * page object and the results behind resultAdapter. Before a search, saved history is listed with
 * a clear button above it, and tapping an entry resubmits it. Tapping a result opens a book's
 * detail or a subject's book list, and SearchHistoryUtil is told of page opens, searches, clicks
 * and abandoned visits.
 */
package cn.sylatec.medtime.activity.book;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.SearchHistoryAdapter;
import cn.sylatec.medtime.adapter.SearchResultAdapter2;
import cn.sylatec.medtime.book.activity.BookDetailActivity;
import cn.sylatec.medtime.book.activity.BookListActivity;
import cn.sylatec.medtime.book.api.BookApi;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.SearchHistoryUtil;
import cn.sylatec.medtime.model.BookBean;
import cn.sylatec.medtime.model.BookListResponse;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.model.BookSubjectBean;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookSearchActivity extends BaseActivity {

    /**
     * Shared paging state; search sets current back to 1, and each successful reply overwrites
     * current, size and total.
     */
    BookPageBean page = new BookPageBean(1, 0, 10);
    SearchView searchView;
    LoadMoreListView listView;
    ListView historyList;
    /**
     * Mixed list of BookSubjectBean and BookBean rows behind resultAdapter; the click handler
     * tells them apart by type.
     */
    ArrayList<Object> results;
    SearchResultAdapter2 resultAdapter;
    View emptyView;
    /**
     * Text from the launching intent, never null after onCreate; it is submitted once the
     * SearchView exists.
     */
    private String query;
    /**
     * Last submitted text; it drives search and loadNextPage, and loadSearch compares it with each
     * request's own copy to drop replies that belong to an earlier search.
     */
    String keyword;
    // Stays true until a search is made on this screen.
    private boolean recordHistory = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.action_bar_back_selector);
            setSupportActionBar(toolbar);
        }
        emptyView = findViewById(R.id.emptyView);
        query = getIntent().getStringExtra(SearchManager.QUERY);
        if (query == null) {
            query = "";
        }
        // searchView is assigned only in onCreateOptionsMenu, which normally runs after onCreate,
        // so the intent's query is usually submitted there instead.
        if (searchView != null) {
            searchView.setQuery(query, true);
        }
        listView = (LoadMoreListView) findViewById(R.id.listView);

        historyList = (ListView) findViewById(R.id.list);
        List<String> histories = MyApplication.settings.getSearchHistory();
        if (histories.isEmpty()) {
            historyList.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            // The history is shown in the reverse of the order getSearchHistory returns it.
            Collections.reverse(histories);
            final SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(this, histories);
            View footer = getLayoutInflater().inflate(R.layout.view_search_history, historyList, false);
            Button clearButton = (Button) footer.findViewById(R.id.clear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing hides the whole history list and wipes the stored entries.
                    historyList.setVisibility(View.GONE);
                    MyApplication.settings.clearSearchHistory();
                }
            });
            // The clear-button view sits above the entries as a header, added before setAdapter as
            // older ListView versions require.
            historyList.addHeaderView(footer);
            historyList.setAdapter(historyAdapter);
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String item = (String) parent.getItemAtPosition(position);
                    // true: the text is put in the field and submitted.
                    searchView.setQuery(item, true);
                }
            });
        }
        results = new ArrayList<>();
        resultAdapter = new SearchResultAdapter2(this, results);
        listView.setAdapter(resultAdapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                String pageId = "";
                if (item instanceof BookBean) {
                    BookBean bookBean = (BookBean) item;
                    pageId = bookBean.id;
                    BookDetailActivity.start(BookSearchActivity.this, bookBean.id);
                } else if (item instanceof BookSubjectBean) {
                    BookSubjectBean subjectBean = (BookSubjectBean) item;
                    pageId = String.valueOf(subjectBean.subjectId);
                    // The subject list of BookListActivity loads the subject's books, titled
                    // with its name.
                    BookListActivity.startFromSubject(BookSearchActivity.this, subjectBean.subjectId,
                            subjectBean.subjectName);
                }
                // pageId is the book id or the subject id as text; together with the current
                // keyword it is reported as the clicked result.
                SearchHistoryUtil.trackResultClick(BookSearchActivity.this, pageId, keyword);
            }
        });
        SearchHistoryUtil.trackSearchPageOpen(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            this.searchView = searchView;
            if (searchView != null) {
                // Binds the field to this activity's searchable configuration; setIconified(false)
                // opens it expanded so typing can start at once.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setIconified(false);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    // onQueryTextSubmit takes the text as the new keyword, restarts the search from
                    // page 1 and takes focus from the field.
                    @Override
                    public boolean onQueryTextSubmit(String newText) {
                        keyword = newText;
                        search();
                        searchView.clearFocus();
                        return true;
                    }

                    // Typing only edits the field; the search starts when the text is submitted.
                    @Override
                    public boolean onQueryTextChange(String query) {
                        return true;
                    }
                });
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        // Closing the search field closes the whole screen.
                        finish();
                        return true;
                    }
                });
                // Submitting the intent's query here runs onQueryTextSubmit, so a screen launched
                // with a query searches as soon as the menu is built.
                if (!TextUtils.isEmpty(query)) {
                    searchView.setQuery(query, true);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Reported as abandoned only when search never ran with a non-empty keyword, since search
        // clears recordHistory.
        if (recordHistory) {
            SearchHistoryUtil.trackSearchAbandoned(this);
        }
        super.onDestroy();
    }

    final void loadNextPage() {
        // With no keyword nothing is requested; otherwise the next page is requested, or at the
        // last page the load-more state is ended.
        if (!TextUtils.isEmpty(keyword)) {
            if (!page.isLastPage()) {
                page.getNextPage();
                loadSearch(false, page.current, page.size);
            } else {
                listView.onLoadMoreComplete();
            }
        }
    }

    final void search() {
        // Empty text submits nothing; a real keyword restarts at page 1, hides the history, saves
        // the keyword and marks the screen as having searched.
        if (!TextUtils.isEmpty(keyword)) {
            page.current = 1;
            loadSearch(true, page.current, page.size);
            historyList.setVisibility(View.GONE);
            MyApplication.settings.addSearchHistory(keyword);
            SearchHistoryUtil.trackSearch(this, keyword);
            recordHistory = false;
        }
    }

    private void loadSearch(final boolean isRefresh, int pageNum, int pageSize) {
        // The keyword field is read when the call is built, so a later search does not change a
        // request already sent; its reply, once a search for another keyword has started, only
        // ends the load-more state.
        final String requestKeyword = keyword;
        Call<BookListResponse> call = BookApi.getService(this).searchBooks(pageNum, pageSize, keyword);
        call.enqueue(new Callback<BookListResponse>() {
            @Override
            public void onFailure(Call<BookListResponse> call, Throwable t) {
                // A failed request ends the load-more state and shows the empty view, as an
                // unsuccessful HTTP reply does.
                if (!isRefresh) {
                    listView.onLoadMoreComplete();
                }
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<BookListResponse> call, Response<BookListResponse> response) {
                // The load-more state is ended before the keyword check, so the list is not left
                // loading when a stale reply is dropped.
                if (!isRefresh) {
                    listView.onLoadMoreComplete();
                }
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                if (response.isSuccessful()) {
                    BookListResponse body = response.body();
                    if (body.success) {
                        listView.setVisibility(View.VISIBLE);
                        // Paging numbers come from the reply, so the next loadNextPage continues
                        // from the page the server reports.
                        page.current = body.current;
                        page.size = body.size;
                        page.total = body.total;
                        if (isRefresh) {
                            results.clear();
                        }
                        // On a refresh the results are cleared first, so the subject rows built
                        // for page 1 replace the previous search's rows.
                        results.addAll(buildResults(isRefresh, body.list));
                        resultAdapter.notifyDataSetChanged();
                        // For example, a successful first page with no books leaves results empty,
                        // so the empty view is shown.
                        emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // On the first page the distinct subjects of the found books are listed before the books.
    private Collection<?> buildResults(boolean isRefresh, List<BookBean> bookBeans) {
        // A local list that shadows the field of the same name; the caller appends its contents to
        // the field.
        ArrayList<Object> results = new ArrayList<>();
        if (isRefresh) {
            // Which subjects count as duplicates depends on BookSubjectBean's equals and hashCode,
            // and a HashSet gives no fixed order; with equality by id and name, books in subjects
            // A, A and B give 2 subject rows followed by the 3 books.
            HashSet<BookSubjectBean> resultSubjects = new HashSet<>();
            for (BookBean b : bookBeans) {
                BookSubjectBean s = new BookSubjectBean();
                s.subjectName = b.subjectName;
                s.subjectId = b.subjectId;
                resultSubjects.add(s);
            }
            results.addAll(resultSubjects);
        }
        // Later pages add only book rows after those already listed.
        results.addAll(bookBeans);
        return results;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.onPageEnd(this, "app_p_book_search");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is logged with the home page as its page parameter.
        StatisticsUtil.logEventWithType(this, "app_p_book_search",
                PageNameUtil.getPageParams("app_p_home_page"));
    }
}
