/*
 * Shows a paged list of news for one topic. onCreate reads the topic fields and impression id from
 * the extras, builds the header and list, starts a page-1 refresh, and fetches topic details when
 * the name or URL is missing. Swipe refresh and load-more both go through loadNews, which replaces
 * or appends to newsList, keeps the server's impression id, and steps pageBean back when a
 * load-more does not succeed. Row taps open either an article or another topic screen, passing the
 * impression id along, and the menu action shares the topic.
 */
package cn.sylatec.medtime.activity.information;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.NewsListAdapter;
import cn.sylatec.medtime.data.ReadStateManager;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.net.ApiClient;
import cn.sylatec.medtime.net.RequestParams;
import cn.sylatec.medtime.util.ErrorUtils;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.ShortcutUtils;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.model.NewsListMessage;
import cn.sylatec.medtime.model.TopicBean;
import cn.sylatec.medtime.model.TopicDetailBean;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicListActivity extends BaseActivity {

    /**
     * Holds the current page, page size and total: refreshNews resets it to page 1, and
     * loadMoreNews advances it before each request.
     */
    BookPageBean pageBean = new BookPageBean();
    /**
     * Sent with every list request, replaced by any non-empty id the server returns, and passed to
     * each screen opened from a row.
     */
    String impressionId = "";
    SwipeRefreshLayout refreshLayout;
    LoadMoreListView listView;
    TextView topicTitle;
    /**
     * Shared with the adapter; only loadNews changes it, and it notifies the adapter after each
     * change.
     */
    ArrayList<NewsBean> newsList;
    NewsListAdapter adapter;

    private int topicId;
    String topicName;
    String topicDesc;
    String topicUrl;
    String topicImgUrl;

    /**
     * clear picks refresh mode, which replaces the list and stops the spinner, or load-more mode,
     * which appends and completes the footer. In load-more mode an unsuccessful result rolls the
     * page back only if it still equals startPage. For example, if page 3 fails while current is
     * 3, current becomes 2 and the next load-more asks for 3 again. If a refresh has meanwhile
     * reset current to 1, it is left alone.
     */
    private void loadNews(final boolean clear, final int id, final int startPage, int pageSize) {
        ApiClient.getService().getTopicNewsList(impressionId, startPage, pageSize, id, RequestParams.build()).enqueue(new Callback<NewsListMessage>() {
            @Override
            public void onResponse(Call<NewsListMessage> call, Response<NewsListMessage> response) {
                if (response.isSuccessful()) {
                    NewsListMessage newsListMessage = response.body();
                    if (newsListMessage.success) {
                        if (!TextUtils.isEmpty(newsListMessage.impresionId)) {
                            impressionId = newsListMessage.impresionId;
                        }
                        // The total is stored even when the returned page is empty.
                        pageBean.setTotal(newsListMessage.total);
                        List<NewsBean> data = newsListMessage.list;
                        // A null or empty page leaves newsList as it was, even in refresh mode.
                        if (data != null && data.size() > 0) {
                            if (clear) {
                                newsList.clear();
                            }
                            newsList.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (!clear && pageBean.getCurrent() == startPage) {
                        pageBean.setCurrent(startPage - 1);
                    }
                } else if (!clear && pageBean.getCurrent() == startPage) {
                    pageBean.setCurrent(startPage - 1);
                }

                // Reached for every response, successful or not, so the spinner or footer is
                // released each time.
                if (clear) {
                    refreshLayout.setRefreshing(false);
                } else {
                    listView.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<NewsListMessage> call, Throwable t) {
                if (clear) {
                    refreshLayout.setRefreshing(false);
                } else {
                    if (pageBean.getCurrent() == startPage) {
                        pageBean.setCurrent(startPage - 1);
                    }
                    listView.onLoadMoreComplete();
                }
                ErrorUtils.onRequestFailure(TopicListActivity.this);
            }
        });
    }

    /**
     * Only the header title is changed on screen; the other fields serve share. A failure leaves
     * the values taken from the extras in place.
     */
    private void loadTopic() {
        ApiClient.getService().getTopicDetail(topicId, RequestParams.build()).enqueue(new Callback<TopicDetailBean>() {
            @Override
            public void onResponse(Call<TopicDetailBean> call, Response<TopicDetailBean> response) {
                if (response.isSuccessful()) {
                    TopicDetailBean result = response.body();
                    if (result.success && result.bean != null) {
                        TopicBean bean = result.bean;
                        topicName = bean.specialName;
                        topicDesc = bean.desc;
                        topicUrl = bean.url;
                        topicImgUrl = bean.specialImgUrl;

                        topicTitle.setText(topicName);
                    }
                }
            }

            @Override
            public void onFailure(Call<TopicDetailBean> call, Throwable t) {
            }
        });
    }

    /**
     * Nothing happens without a URL, for example before loadTopic has filled it in. The URL is
     * placed into the shared text through the format string, and ShortcutUtils is then given the
     * topic id and name.
     */
    private void share() {
        if (!TextUtils.isEmpty(topicUrl)) {
            String content = getString(R.string.page_information_share_desc, topicUrl);
            ShareDialog.newInstance(2, topicName, topicDesc, content, topicImgUrl,
                    0).show(getSupportFragmentManager(), "shareDialog");

            ShortcutUtils.onTopicShare(this, String.valueOf(topicId), topicName);
        }
    }

    public void refreshNews() {
        pageBean.setCurrent(1);
        loadNews(true, topicId, pageBean.getCurrent(), pageBean.getSize());
    }

    public void loadMoreNews() {
        // On the last page no request is sent, but the footer is still completed so the list
        // leaves its loading state.
        if (!pageBean.isLastPage()) {
            // Advances the current page before the request, so loadNews can roll it back.
            pageBean.getNextPage();
            loadNews(false, topicId, pageBean.getCurrent(), pageBean.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);

        // Extras must be present, since getExtras is used without a check; topic_id reads as 0
        // when absent.
        Bundle bundle = getIntent().getExtras();
        topicId = bundle.getInt("topic_id");
        topicName = bundle.getString("topic_name");
        topicDesc = bundle.getString("topic_desc");
        topicImgUrl = bundle.getString("topic_img_url");
        topicUrl = bundle.getString("topic_url");
        impressionId = bundle.getString("impresionId", "");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.theme_color);

        listView = (LoadMoreListView) findViewById(R.id.list_view);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNews();
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreNews();
            }
        });

        // Inflated with the list as parent but not attached, so its layout params apply, then
        // added as a header ahead of setAdapter.
        View headerView = getLayoutInflater().inflate(R.layout.list_topic_list_header, listView, false);
        topicTitle = (TextView) headerView.findViewById(R.id.txt_home_section_header);
        topicTitle.setText(topicName);

        listView.addHeaderView(headerView);

        newsList = new ArrayList<NewsBean>();
        adapter = new NewsListAdapter(this, newsList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for the header offset; for the header row it returns
                // null, which the check below skips.
                NewsBean bean = (NewsBean) parent.getItemAtPosition(position);
                if (bean != null) {
                    // A null stag marks an ordinary article; otherwise the row points to another
                    // topic.
                    if (bean.stag == null) {
                        // The article is marked read and the rows redrawn before it opens.
                        ReadStateManager.getInstance().addRead(bean.id);
                        adapter.notifyDataSetChanged();

                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_int_id", bean.id);
                        // The current page number goes to the detail screen as a string.
                        bundle.putString("app-article-ref-pge", String.valueOf(pageBean.getCurrent()));
                        bundle.putString("app-article-ref", "1");
                        bundle.putString("app-article-ref-list", "5");
                        bundle.putString("app-article-ref-list-type", bean.resultSource);
                        bundle.putBoolean("isTopic", true);
                        bundle.putString("impresionId", impressionId);
                        openActivity(InformationDetailActivity.class, bundle);
                    } else {
                        // 专题
                        Bundle bundle = new Bundle();
                        bundle.putString("topic_img_url", bean.stag.imgUrl);
                        bundle.putInt("topic_id", bean.stag.tagid);
                        bundle.putString("topic_name", bean.stag.tagName);
                        bundle.putString("impresionId", impressionId);
                        openActivity(TopicListActivity.class, bundle);
                    }
                }
            }
        });

        // Posted so the spinner is set after the layout is attached; the request itself starts
        // right away below.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshNews();

        // Details are fetched when the name or URL is empty, for example when this screen was
        // opened from a row's topic tag, which passes no topic_url.
        if (TextUtils.isEmpty(topicName) || TextUtils.isEmpty(topicUrl)) {
            loadTopic();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topic_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The share item is consumed here, so it does not reach the base class.
            case R.id.action_topic:
                share();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on each resume, so coming back to the screen counts again; onPause ends the same
        // page name.
        StatisticsUtil.logEventWithType(this, "app_p_topic_detail", PageNameUtil.buildParams("app_p_home_page", String.valueOf(topicId), topicName));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.onPageEnd(this, "app_p_topic_detail");
    }

}
