/*
 * Searches articles, guides or favorites, chosen by the extra_search_type intent value, and shows
 * the saved search history until the first search. onCreate builds the history list and an empty
 * result list, and onCreateOptionsMenu creates the SearchView. Submitting text sets keyword and
 * calls search, which resets to page 1. requestSearch picks the API by type and merges the reply
 * into searchResults, and scrolling to the end calls loadNextPage for the next page. keyword,
 * pageInfo, impressionId and abTest are shared by the requests and the result clicks, and each
 * reply is checked against the keyword it was made for.
 */
package cn.sylatec.medtime.activity.information;

import android.app.SearchManager;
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

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.SearchHistoryAdapter;
import cn.sylatec.medtime.adapter.SearchResultAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.data.ReadRecordManager;
import cn.sylatec.medtime.network.ApiClient;
import cn.sylatec.medtime.network.ApiParams;
import cn.sylatec.medtime.network.api.ArticleApi;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.SearchHistoryUtil;
import cn.sylatec.medtime.model.CMSLogBean;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.model.SearchBean;
import cn.sylatec.medtime.model.SearchListMessage;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 0 searches articles, 1 searches articles filtered by a tag, and 2 searches favorites; the
     * same value picks the query hint and the page names used for logging.
     */
    private int searchType;

    LoadMoreListView resultList;

    SearchResultAdapter adapter;
    ArrayList<SearchBean> searchResults;

    ListView historyList;

    String keyword;

    /**
     * Holds the current page, page size and total from the last reply; loadNextPage advances it
     * before requesting, and a failed load-more steps it back.
     */
    BookPageBean pageInfo = new BookPageBean();

    /**
     * Keeps the intent query for onCreateOptionsMenu, because searchView is only assigned when the
     * menu is built, which happens after onCreate.
     */
    private String query;

    /**
     * Stays true until the first search, so onDestroy reports an abandoned search only when the
     * user never submitted a query.
     */
    private boolean shouldSaveHistory = true;

    SearchView searchView;

    View emptyView;
    /**
     * Starts empty and is replaced only by a non-empty id from a reply; it is then sent with later
     * search requests and with result-click logs.
     */
    String impressionId = "";
    /**
     * Set from each successful reply; when it is empty, a result click is reported with null
     * instead of the JSON built by buildLogJson.
     */
    String abTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            setSupportActionBar(toolbar);
        }

        emptyView = findViewById(R.id.empty_view);

        searchType = getIntent().getIntExtra("extra_search_type", 0);
        String query = getIntent().getStringExtra("query");
        if (query == null) {
            query = "";
        }
        this.query = query;
        // searchView is normally still null at this point, so the initial query is applied later
        // in onCreateOptionsMenu.
        if (searchView != null) {
            searchView.setQuery(query, true);
        }

        resultList = (LoadMoreListView) findViewById(R.id.list);
        historyList = (ListView) findViewById(R.id.search_history);

        // With no saved history, the empty view is shown instead; otherwise the entries are listed
        // in the reverse of their stored order, under a header that holds the clear button.
        List<String> history = MyApplication.settings.getSearchHistory();
        if (history.isEmpty()) {
            historyList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            Collections.reverse(history);
            SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(this, history);
            // The header is inflated against historyList but not attached, so it gets the list's
            // layout parameters and is added only through addHeaderView.
            View header = getLayoutInflater().inflate(R.layout.layout_search_history, historyList, false);
            Button clearHistory = (Button) header.findViewById(R.id.information_btn_clear_history);
            clearHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing hides the list and empties the stored history; the adapter keeps
                    // its old entries, but the list is not shown again on this screen.
                    historyList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    MyApplication.settings.clearSearchHistory();
                }
            });
            historyList.addHeaderView(header);
            historyList.setAdapter(historyAdapter);
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String key = (String) parent.getItemAtPosition(position);
                    // setQuery with submit true fires onQueryTextSubmit, so tapping a history
                    // entry runs the search.
                    searchView.setQuery(key, true);
                }
            });
        }

        searchResults = new ArrayList<>();
        adapter = new SearchResultAdapter(this, searchResults);
        // The adapter is backed by searchResults itself, so requestSearch changes that list in
        // place and then calls notifyDataSetChanged.
        resultList.setAdapter(adapter);
        resultList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        resultList.setOnItemClickListener(this);

        SearchHistoryUtil.onSearchOpened(this, searchType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_item_search);
        if (searchItem != null) {
            SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
            // setIconified(false) opens the search field at once, so the user can type without
            // tapping the icon first.
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            this.searchView = searchView;
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setIconified(false);
                // Only types 0, 1 and 2 get a hint; any other value leaves the SearchView's
                // default hint.
                if (searchType == 2) {
                    searchView.setQueryHint("搜索收藏");
                } else if (searchType == 1) {
                    searchView.setQueryHint("搜索指南");
                } else if (searchType == 0) {
                    searchView.setQueryHint("搜索资讯");
                }


                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // keyword must be set before search runs, because both search and the
                        // reply check in requestSearch read it.
                        keyword = query;
                        // Every submitted text restarts the search at page 1; an empty box does
                        // nothing.
                        search();
                        // 搜索时收起键盘
                        searchView.clearFocus();
                        // Returning true marks the submit as handled, so the SearchView does not
                        // also run its default search action.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Typing only edits the field; the search starts on submit.
                        return true;
                    }
                });
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        // Closing the search field closes the whole screen, because the activity
                        // has nothing to show without it.
                        finish();
                        return true;
                    }
                });

                // A non-empty query from the intent is submitted at once, so the screen opens with
                // its results already requested.
                if (!TextUtils.isEmpty(query)) {
                    searchView.setQuery(query, true);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (shouldSaveHistory) {
            SearchHistoryUtil.onSearchAbandoned(this, searchType);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchBean bean = (SearchBean) parent.getItemAtPosition(position);
        // The log records the page that is current at the time of the tap; after two load-mores
        // this is page 3, even for an item from page 1.
        CMSLogBean logBean = new CMSLogBean(pageInfo.getCurrent(), "1",
                "3", bean.resultSource, impressionId);
        InformationDetailActivity.start(this, 0, bean.id, 0, logBean);
        // The list is refreshed after the item is marked read, so its rows are rebound once the
        // article screen has been started.
        ReadRecordManager.getInstance().markRead(bean.id);
        adapter.notifyDataSetChanged();

        String json = null;
        if (!TextUtils.isEmpty(abTest)) {
            json = buildLogJson(position);
        }
        SearchHistoryUtil.onResultClicked(this, searchType, String.valueOf(bean.id), keyword, json);
    }

    /**
     * Joins the ids of every loaded result, in list order, with commas; for results 5, 9 and 12
     * and a tap at position 1, it gives position 1, ids "5,9,12" and the abtest value. It returns
     * an empty string when there are no results or JSON building fails.
     */
    private String buildLogJson(int position) {
        try {
            if (searchResults != null && !searchResults.isEmpty()) {
                ArrayList<Integer> ids = new ArrayList<>();
                for (SearchBean bean : searchResults) {
                    ids.add(bean.id);
                }
                String idStr = TextUtils.join(",", ids);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("position", position);
                jsonObject.put("ids", idStr);
                jsonObject.put("abtest", abTest);
                return jsonObject.toString();
            }
        } catch (JSONException e) {
        }
        return "";
    }

    final void search() {
        // An empty or null keyword does nothing, so submitting an empty field sends no request and
        // changes no history.
        if (TextUtils.isEmpty(keyword)) return;

        // The page resets to 1 with refresh true, so the reply replaces the old results instead of
        // being added after them.
        pageInfo.setCurrent(1);
        requestSearch(true, pageInfo.getCurrent(), pageInfo.getSize());

        // After the first search the history list is hidden, the keyword is saved and logged, and
        // onDestroy no longer reports the search as abandoned.
        historyList.setVisibility(View.GONE);
        MyApplication.settings.addSearchHistory(keyword);
        SearchHistoryUtil.onSearch(this, keyword, searchType);
        shouldSaveHistory = false;
    }

    final void loadNextPage() {
        if (TextUtils.isEmpty(keyword)) return;

        // isLastPage uses the total from the latest reply; on the last page the load-more state is
        // ended at once instead of sending a request.
        if (!pageInfo.isLastPage()) {
            pageInfo.getNextPage();
            requestSearch(false, pageInfo.getCurrent(), pageInfo.getSize());
        } else {
            resultList.onLoadMoreComplete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any value other than 0 or 1 is logged as the favorites search, matching the branches in
        // onResume.
        if (searchType == 1) {
            LogUtils.onPageEnd(this, "app_p_guide_search");
        } else if (searchType == 0) {
            LogUtils.onPageEnd(this, "app_p_article_search");
        } else {
            LogUtils.onPageEnd(this, "app_p_my_favorite_search");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (searchType == 1) {
            StatisticsUtil.logEventWithType(this, "app_p_guide_search", PageNameUtil.getPageParams("app_p_guide_list"));
        } else if (searchType == 0) {
            StatisticsUtil.logEventWithType(this, "app_p_article_search", PageNameUtil.getPageParams("app_p_home_page"));
        } else {
            StatisticsUtil.logEventWithType(this, "app_p_my_favorite_search", PageNameUtil.getPageParams("app_p_my_favorite"));
        }
    }

    private void requestSearch(final boolean refresh, final int current, int size) {
        ArticleApi api = ApiClient.getApi(this);
        Call<SearchListMessage> call = null;
        // Favorites use their own endpoint; types 0 and 1 share searchArticles, and type 1 only
        // adds a fixed tagIds parameter to the common parameters.
        if (searchType == 2) {
            call = api.searchFavorites(current, size, keyword, ApiParams.getCommonParams());
        } else {
            Map<String, String> params = ApiParams.getCommonParams();
            if (searchType == 1) {
                params.put("tagIds", String.valueOf(288));
            }
            call = api.searchArticles(impressionId, keyword, current, size, params);
        }

        // A reply that arrives after a search for another keyword has started only ends the
        // load-more state.
        final String requestKeyword = keyword;
        call.enqueue(new Callback<SearchListMessage>() {
            @Override
            public void onFailure(Call<SearchListMessage> call, Throwable t) {
                // A failed first page changes nothing, so the previous results stay. A failed
                // load-more steps the page back only while the keyword is unchanged: if page 3 of
                // "a" fails, current returns to 2, but after a new search it stays at 1.
                if (!refresh) {
                    if (requestKeyword.equals(keyword)) {
                        pageInfo.setCurrent(current - 1);
                    }
                    resultList.onLoadMoreComplete();
                }
            }

            @Override
            public void onResponse(Call<SearchListMessage> call, Response<SearchListMessage>
                    response) {
                boolean loaded = false;
                // A reply for an older keyword is dropped, and the body is read without a null
                // check once the HTTP status is successful.
                if (response.isSuccessful() && requestKeyword.equals(keyword)) {
                    SearchListMessage searchListMessage = response.body();
                    if (searchListMessage.success) {
                        loaded = true;
                        if (!TextUtils.isEmpty(searchListMessage.impresionId)) {
                            impressionId = searchListMessage.impresionId;
                        }
                        emptyView.setVisibility(View.GONE);
                        // The total is refreshed on every accepted reply, and loadNextPage relies
                        // on it to decide whether another page exists.
                        pageInfo.setTotal(searchListMessage.total);
                        // A refresh clears the list before adding the new items, while a load-more
                        // appends them after the items already loaded.
                        if (refresh) {
                            searchResults.clear();
                        }
                        searchResults.addAll(searchListMessage.list);
                        adapter.notifyDataSetChanged();
                        abTest = searchListMessage.abtest_response;
                    }
                }
                if (!refresh) {
                    // Any load-more that was not applied, whether from an HTTP error, a false
                    // success flag or a stale keyword, rolls the page back only for the same
                    // keyword, and the footer state always ends.
                    if (!loaded && requestKeyword.equals(keyword)) pageInfo.setCurrent(current - 1);
                    resultList.onLoadMoreComplete();
                }
            }
        });
    }
}
