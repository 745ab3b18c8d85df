/*
 * Lists the news articles of one topic, with a header showing the topic name, swipe-to-refresh,
 * load-more paging and a share menu. onCreate reads the topic fields from intent extras.
 * refreshNews and loadMoreNews both go through loadTopicNews, which fetches one page described by
 * pageBean and passes the JSON to handleNewsResponse. pageBean is shared state: refresh resets it
 * to page 1, and load-more advances it before the request. Load-more steps the page back when the
 * request errors or the server reports failure.
 */
package cn.sylatec.medtime.activity.topic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.NewsAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.dialog.ShareDialogFragment;
import cn.sylatec.medtime.network.GsonRequest;
import cn.sylatec.medtime.network.RequestManager;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.model.HttpStatus;
import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.model.NewsResponse;
import cn.sylatec.medtime.util.UrlBuilder;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity {

    SwipeRefreshLayout refreshLayout;

    LoadMoreListView listView;

    NewsAdapter newsAdapter;

    /**
     * 列表头
     */
    private View headerView;

    private int topicId;
    private String topicName;
    private String topicDesc;
    private String topicUrl;
    private String topicImgUrl;

    private ArrayList<NewsBean> newsList;

    /**
     * Shared page cursor for refresh and load-more. handleNewsResponse sets its total from each
     * successful response, and isLastPage decides whether load-more sends a request at all.
     */
    BookPageBean pageBean = new BookPageBean(1, 0, 10);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        Bundle extras = getIntent().getExtras();
        // getExtras is used directly, so the launching intent must carry extras; a missing
        // topic_id reads as 0.
        topicId = extras.getInt("topic_id");
        topicName = extras.getString("topic_name");
        topicDesc = extras.getString("topic_desc");
        topicImgUrl = extras.getString("topic_img_url");
        topicUrl = extras.getString("topic_url");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout
                .OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNews();
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView
                .OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreNews();
            }
        });

        // Inflated with the list as parent but not attached, so the list can add it as a header.
        // The header takes adapter position 0 and shifts every article down by one.
        headerView = getLayoutInflater().inflate(R.layout.p_listview_topic_detail,
                listView, false);
        TextView textView = (TextView) headerView.findViewById(R.id.txt_topic_news_title);
        textView.setText(topicName);
        listView.addHeaderView(headerView);

        newsList = new ArrayList<>();
        newsAdapter = new NewsAdapter(this, newsList);
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头所占的位置
                int p = position - 1;
                // Tapping the header gives p = -1 and is ignored. For example, position 3 opens
                // newsList.get(2) through the news deep-link scheme.
                if (newsList != null && p >= 0 && p < newsList.size()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("dxy-medtime://news/" + newsList.get(p).id));
                    startActivity(intent);
                }
            }
        });

        // Showing the spinner is posted to run after the view is attached, while refreshNews
        // starts the request right away.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshNews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topic_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int i = item.getItemId();
        switch (i) {
            case R.id.action_share:
                showShareDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void showShareDialog() {
        // The topic URL is filled into the share_topic string format. The dialog then gets the
        // topic name, description, that link and the image URL.
        String url = getString(R.string.share_topic, topicUrl);
        ShareDialogFragment.newInstance(2, topicName, topicDesc, url, topicImgUrl, 0)
                .show(getSupportFragmentManager(), "shareDialog");
    }

    /**
     * 刷新新闻列表
     */
    public void refreshNews() {
        // Refresh always restarts at page 1, so its response replaces the list instead of being
        // appended.
        pageBean.setCurrent(1);
        loadTopicNews(true, topicId, pageBean);
    }

    /**
     * 读取更多新闻
     */
    public void loadMoreNews() {
        // Past the last page no request is sent, but the list's load-more state is still closed.
        if (!pageBean.isLastPage()) {
            // The page is advanced before the request; both failure paths later undo this
            // increment.
            pageBean.getNextPage();
            loadTopicNews(false, topicId, pageBean);
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * 加载某个专题对应的新闻列表
     *
     * @param isRefresh 是否是刷新。true表示是刷新；false表示是加载更多。刷新需要清理当前列表信息，加载更多不需要
     */
    private void loadTopicNews(final boolean isRefresh, int topicId, BookPageBean pageBean) {
        // Page number and size are read from pageBean when the call is made. For example, after a
        // refresh and two load-mores the URL asks for page 3.
        String url = UrlBuilder.buildTopicNewsUrl(pageBean.getCurrent(), pageBean.getSize(), topicId);
        GsonRequest newsRequest = new GsonRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleNewsResponse(isRefresh, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed refresh only hides the spinner and keeps the current list. A
                        // failed load-more rolls back the page advanced in loadMoreNews, so the
                        // next attempt asks for the same page.
                        if (isRefresh) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            TopicListActivity.this.pageBean.setCurrent(
                                    TopicListActivity.this.pageBean.getCurrent() - 1);
                            listView.onLoadMoreComplete();
                        }
                    }
                }
        );
        RequestManager.getInstance(this).add(newsRequest);
    }

    /**
     * 解析新闻列表并更新界面
     */
    private void handleNewsResponse(boolean isRefresh, String json) {
        // The JSON is parsed twice: as HttpStatus for the success flag and impression id, then as
        // NewsResponse for the list. A null parse result becomes a default object whose success is
        // false.
        HttpStatus status = HttpStatus.parseJson(json);
        if (status.success) {
            // The impression id is stored application-wide only when the response carries a
            // non-empty one, so an absent id keeps the previous value.
            if (!TextUtils.isEmpty(status.impresionId)) {
                MyApplication.getInstance().setImpressionId(status.impresionId);
            }
            NewsResponse response = NewsResponse.parseJson(json);
            if (response.message != null && response.message.list != null) {
                pageBean.setTotal(response.message.total);
                List<NewsBean> list = response.message.list;
                // An empty page leaves the list untouched, even on refresh, so a refresh that
                // returns nothing keeps the old articles; the total above is still updated.
                if (list != null && list.size() > 0) {
                    if (isRefresh) {
                        newsList.clear();
                    }
                    newsList.addAll(list);
                    newsAdapter.notifyDataSetChanged();
                }
            }
        }
        // Loading indicators are closed whatever the outcome. For load-more, a false success flag
        // rolls the page back, while a successful but empty page keeps the advanced page number.
        if (isRefresh) {
            refreshLayout.setRefreshing(false);
        } else {
            if (!status.success) pageBean.setCurrent(pageBean.getCurrent() - 1);
            listView.onLoadMoreComplete();
        }
    }
}
