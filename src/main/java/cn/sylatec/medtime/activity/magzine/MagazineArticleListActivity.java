package cn.sylatec.medtime.activity.magzine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.common.data.DataHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.ArticleAdapter;
import cn.sylatec.medtime.network.JsonGetRequest;
import cn.sylatec.medtime.network.RequestManager;
import cn.sylatec.medtime.model.MagazineBean;
import cn.sylatec.medtime.util.ApiUrls;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the articles of one journal issue, identified by the code, year, vol and issue extras.
 */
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

    boolean initialized = false;

    boolean hasMore = false;

    private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new ArticleRefreshListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ArticleItemClickListener(this);

    /**
     * append is handed to the response listener. start and limit select the page requested.
     */
    protected void loadArticles(boolean append, String journalCode, String journalYear,
                                String journalVol, String journalIssue, int start, int limit) {
        String url = ApiUrls.getArticleListUrl(journalCode, journalYear, journalVol, journalIssue, start, limit);
        JsonGetRequest request = new JsonGetRequest(0, url, new ArticleResponseListener(this, append), new ArticleErrorListener(this));
        RequestManager.getInstance(this).addRequest(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_list);

        // The intent must carry extras, or the next line throws.
        Bundle bundle = getIntent().getExtras();
        code = bundle.getString("code");
        year = bundle.getString("year");
        vol = bundle.getString("vol");
        issue = bundle.getString("issue");
        title = bundle.getString("title");

        setTitle(title);

        getSupportActionBar().setSubtitle(getString(R.string.magazine_article_list, year, vol, issue));

        refreshListView = (PullToRefreshListView) findViewById(R.id.article_pull_refresh_list);
        listView = refreshListView.getRefreshableView();

        // The footer starts hidden. It is added before setAdapter, because older ListView versions
        // reject footers added afterwards.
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

        // Set only once the views, the adapter and every listener are in place.
        initialized = true;

        refreshListView.setRefreshing();
    }
}
