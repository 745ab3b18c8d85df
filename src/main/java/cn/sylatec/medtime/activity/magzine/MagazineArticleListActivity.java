/*
 * A paged list of one journal issue's articles, chosen by the code, year, vol and issue extras.
 * The first page is loaded through a pull-to-refresh, and later pages load when the list is
 * scrolled to its end. A hidden footer row doubles as the in-flight flag for paging. Each request
 * carries its own response listener, which either replaces or appends the rows in the shared
 * articles list and sets hasMore from the page size. Tapping a row opens MagazineDetailActivity
 * with the article's id.
 */
package cn.sylatec.medtime.activity.magzine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.common.data.DataHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.ArticleAdapter;
import cn.sylatec.medtime.network.JsonGetRequest;
import cn.sylatec.medtime.network.RequestManager;
import cn.sylatec.medtime.model.MagazineBean;
import cn.sylatec.medtime.model.MagazineListResponse;
import cn.sylatec.medtime.util.ApiUrls;
import cn.sylatec.medtime.util.ToastUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MagazineArticleListActivity extends BaseActivity {

    PullToRefreshListView refreshListView;
    ListView listView;
    ArticleAdapter adapter;
    List<MagazineBean> articles;
    DataHelper dataHelper;

    View footerView;
    String code;
    String year;
    String vol;
    String issue;
    private String title;

    /**
     * Keeps the scroll listener from paging before onCreate has wired the list, footer and
     * adapter.
     */
    boolean initialized = false;

    /**
     * True only after a page that returned PAGE_SIZE rows or more, so the scroll listener stops
     * asking once a short page arrives.
     */
    boolean hasMore = false;

    private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new ArticleRefreshListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ArticleItemClickListener(this);

    /**
     * The append flag is fixed into the response listener, so each answer knows whether to replace
     * the list or extend it. The start and limit are handed to the URL builder as a row offset and
     * a page size.
     */
    protected void loadArticles(boolean append, String journalCode, String journalYear,
                                String journalVol, String journalIssue, int start, int limit) {
        String url = ApiUrls.getArticleListUrl(journalCode, journalYear, journalVol, journalIssue, start, limit);
        JsonGetRequest request = new JsonGetRequest(0, url, new ArticleResponseListener(this, append), new ArticleErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_list);

        Bundle bundle = getIntent().getExtras();
        // The extras are read without a null check, so this screen has to be started with an
        // extras bundle carrying these keys.
        code = bundle.getString("code");
        year = bundle.getString("year");
        vol = bundle.getString("vol");
        issue = bundle.getString("issue");
        title = bundle.getString("title");

        setTitle(title);

        // The year, vol and issue fill the placeholders of the subtitle string resource.
        getSupportActionBar().setSubtitle(getString(R.string.magazine_article_list, year, vol, issue));

        refreshListView = (PullToRefreshListView) findViewById(R.id.article_pull_refresh_list);
        listView = refreshListView.getRefreshableView();

        // A loading row that stays hidden until a next page is requested. Its visibility is the
        // only guard against sending the same page request twice.
        footerView = getLayoutInflater().inflate(R.layout.group_loading, null);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);

        articles = new ArrayList<>();
        adapter = new ArticleAdapter(this, articles);
        dataHelper = new DataHelper();

        listView.setAdapter(adapter);

        refreshListView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new ArticleScrollListener(this));

        initialized = true;

        // Starts in the refreshing state. The pull-to-refresh library then calls the refresh
        // listener, which loads the first page.
        refreshListView.setRefreshing();
    }

    /**
     * The page size for every request; a page shorter than this ends paging.
     */
    static final int PAGE_SIZE = 20;

    /**
     * A pull loads the issue's first page again.
     */
    static class ArticleRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final MagazineArticleListActivity activity;

        ArticleRefreshListener(MagazineArticleListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A refresh always starts from row 0 and replaces what is shown.
            activity.loadArticles(false, activity.code, activity.year, activity.vol, activity.issue, 0, PAGE_SIZE);
        }
    }

    /**
     * Opens the tapped article.
     */
    static class ArticleItemClickListener implements AdapterView.OnItemClickListener {
        private final MagazineArticleListActivity activity;

        ArticleItemClickListener(MagazineArticleListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // Rows that aren't articles, such as the loading footer, give no MagazineBean and are
            // ignored.
            if (item instanceof MagazineBean) {
                Intent intent = new Intent(activity, MagazineDetailActivity.class);
                intent.putExtra("extra_int_id", ((MagazineBean) item).id);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Reaching the last row loads the next page while there is more.
     */
    static class ArticleScrollListener implements AbsListView.OnScrollListener {
        private final MagazineArticleListActivity activity;

        ArticleScrollListener(MagazineArticleListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // All four checks must hold. The screen must be set up, there must be more pages, and
            // no page may be in flight (the footer is hidden). The last visible row must also
            // reach the total count. Because onScroll fires repeatedly at the bottom, the footer
            // check keeps it to one request. For example, with 20 articles loaded, the next
            // request uses start 20 and limit 20.
            if (activity.initialized && activity.hasMore && activity.footerView.getVisibility() != View.VISIBLE
                    && firstVisibleItem + visibleItemCount >= totalItemCount) {
                activity.footerView.setVisibility(View.VISIBLE);
                activity.loadArticles(true, activity.code, activity.year, activity.vol, activity.issue,
                        activity.articles.size(), PAGE_SIZE);
            }
        }
    }

    /**
     * Shows a page of articles, after the ones shown when append is set, else in their place.
     */
    static class ArticleResponseListener implements Response.Listener<String> {
        private final MagazineArticleListActivity activity;
        private final boolean append;

        ArticleResponseListener(MagazineArticleListActivity activity, boolean append) {
            this.activity = activity;
            this.append = append;
        }

        @Override
        public void onResponse(String json) {
            // The spinner and footer are reset before parsing, so both the pull state and the
            // paging flag are cleared even when the answer is unusable.
            activity.refreshListView.onRefreshComplete();
            activity.footerView.setVisibility(View.GONE);
            MagazineListResponse response = activity.dataHelper.fromJson(json, MagazineListResponse.class);
            // A failed or malformed answer stops paging but leaves the rows already shown
            // untouched.
            if (response == null || !response.success || response.message == null || response.message.list == null) {
                activity.hasMore = false;
                return;
            }
            if (!append) {
                activity.articles.clear();
            }
            activity.articles.addAll(response.message.list);
            // For example, a page of 20 keeps paging on, and a page of 7 stops it. If the issue
            // holds exactly 40, a third request returns an empty list, which appends nothing and
            // sets hasMore to false.
            activity.hasMore = response.message.list.size() >= PAGE_SIZE;
            activity.adapter.notifyDataSetChanged();
        }
    }

    static class ArticleErrorListener implements Response.ErrorListener {
        private final MagazineArticleListActivity activity;

        ArticleErrorListener(MagazineArticleListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // hasMore is left as it was, so once the footer is hidden the next scroll to the end
            // sends the same page request again.
            activity.refreshListView.onRefreshComplete();
            activity.footerView.setVisibility(View.GONE);
            ToastUtil.showToast(R.string.network_error);
        }
    }
}
