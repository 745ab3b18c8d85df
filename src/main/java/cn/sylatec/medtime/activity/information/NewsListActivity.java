/*
 * Shows a paged list of news articles for one tag. For tag types 1 and 2 it also adds a subscribe
 * toggle to the action bar. type selects which list endpoint is called, which detail mode is
 * opened and whether a tap is saved to search history. Refresh and load-more share one page
 * counter, which requestNews rolls back when a load-more does not succeed. The toggle's state
 * comes from a local favorite record of type 3 for tagId. After the server confirms a change, that
 * record is deleted or inserted, the options menu is rebuilt and a FavoriteChangedEvent is posted.
 */
package cn.sylatec.medtime.activity.information;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.NewsAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.manager.ReadRecordManager;
import cn.sylatec.medtime.event.FavoriteChangedEvent;
import cn.sylatec.medtime.api.ApiClient;
import cn.sylatec.medtime.api.ApiParams;
import cn.sylatec.medtime.api.service.ArticleApi;
import cn.sylatec.medtime.util.SearchHistoryUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.model.CMSLogBean;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.model.NewsListMessage;
import cn.sylatec.medtime.provider.favorite.FavoriteCursor;
import cn.sylatec.medtime.provider.favorite.FavoriteQuery;
import cn.sylatec.medtime.provider.favorite.FavoriteWriter;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 资讯列表界面
 *
 */
public class NewsListActivity extends BaseActivity {

    SwipeRefreshLayout refreshLayout;
    NewsAdapter adapter;
    LoadMoreListView listView;
    List<NewsBean> newsList = new ArrayList<>();
    /**
     * Created in onCreate before the first refresh. refresh sets its current page to 1,
     * loadNextPage advances it, and requestNews may roll it back.
     */
    BookPageBean page;

    /**
     * From the "type" extra, default 0. With 0 the plain news list is requested and details open
     * with jump type 2. Other values use the tag endpoint and jump type 0. Only 1 and 2 show the
     * subscribe menu, and only 2 records search history.
     */
    int type;
    /**
     * From the "tag_id" extra, default 0. It is used as the list filter, the subscription key and
     * the local favorite item id.
     */
    int tagId;


    /**
     * @param subscribed 是否已订阅
     */
    private void toggleSubscription(boolean subscribed) {
        // The argument is the state captured when the menu was built. true means a local type-3
        // record exists and leads to subscribe(); false leads to unsubscribe(). Logged-out users
        // are sent to login instead.
        if (MyApplication.getInstance().isLoggedIn()) {
            if (subscribed) {
                subscribe();
            } else {
                unsubscribe();
            }
        } else {
            loginFromSource("登录后才能订阅疾病");
        }
    }

    /**
     * 已订阅时调用，成功后删除本地订阅记录
     */
    private void subscribe() {
        // Sends subscribeTag with the numeric tagId. Only on reported success is the local type-3
        // favorite row for tagId deleted. A failed or expired-token response leaves the local
        // state and the menu as they were.
        ApiClient.getApi(this)
                .subscribeTag(tagId, ApiParams.getParams())
                .enqueue(new Callback<CMSBaseMessage>() {
                    @Override
                    public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
                        ToastUtil.showNetworkError(NewsListActivity.this);
                    }

                    @Override
                    public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                        if (response.isSuccessful()) {
                            CMSBaseMessage message = response.body();
                            if (message.success) {
                                ToastUtil.showToastRes(NewsListActivity.this, R.string.subscription_add);

                                // The query matches the favorite rows with type 3 and item id
                                // tagId, which is the same filter onCreateOptionsMenu uses to
                                // decide the icon.
                                FavoriteQuery query = new FavoriteQuery();
                                query
                                        .type(3)
                                        .and()
                                        .itemId(tagId);
                                query.delete(getContentResolver());
                                // Rebuilding the menu runs onCreateOptionsMenu again. That
                                // re-queries the provider and installs a new click listener
                                // holding the flipped state, since the old listener keeps its
                                // captured value.
                                invalidateOptionsMenu();
                                // Other screens that show favorites are told about the change
                                // through the EventBus.
                                EventBus.getDefault().post(new FavoriteChangedEvent());
                            } else if (message.tokenExpire()) {
                                ToastUtil.showToastRes(NewsListActivity.this, R.string.token_expired_relogin);
                                startLogin();
                            } else {
                                ToastUtil.showToastRes(NewsListActivity.this, R.string.subscription_failed);
                            }
                        }
                    }
                });
    }

    /**
     * 未订阅时调用，成功后写入本地订阅记录
     */
    private void unsubscribe() {
        // Sends unsubscribeTag with tagId as a string. On reported success a type-3 favorite row
        // for tagId is inserted, which makes the next menu build show ic_subscribe_2.
        ApiClient.getApi(this)
                .unsubscribeTag(String.valueOf(tagId), ApiParams.getParams())
                .enqueue(new Callback<CMSBaseMessage>() {
                    @Override
                    public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
                        ToastUtil.showNetworkError(NewsListActivity.this);
                    }

                    @Override
                    public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                        if (response.isSuccessful()) {
                            CMSBaseMessage message = response.body();
                            if (message.success) {
                                ToastUtil.showToastRes(NewsListActivity.this, R.string.subscription_remove);
                                FavoriteWriter writer = new FavoriteWriter();
                                writer.putItemId(tagId);
                                writer.putType(3);
                                // The row is written before the menu is invalidated, so the
                                // rebuilt menu's query already finds it.
                                writer.insert(getContentResolver());
                                //重置menu
                                invalidateOptionsMenu();
                                EventBus.getDefault().post(new FavoriteChangedEvent());
                            } else if (message.tokenExpire()) {
                                ToastUtil.showToastRes(NewsListActivity.this, R.string.token_expired_relogin);
                                startLogin();
                            } else {
                                ToastUtil.showToastRes(NewsListActivity.this, R.string.unsubscription_failed);                            }
                        }
                    }
                });
    }

    /**
     * 请求资讯数据
     *
     * @param refresh 是否为刷新
     * @param current 当前页
     * @param size    每页数量
     */
    private void requestNews(final boolean refresh, int current, int size) {

        ArticleApi api = ApiClient.getApi(this);
        // Both endpoints take the same tagId, page and size arguments. Only type chooses between
        // them, with 0 selecting getNewsList.
        Call<NewsListMessage> call = type == 0 ? api.getNewsList(
                tagId, current, size, ApiParams.getParams())
                : api.getTagNewsList(
                tagId, current, size, ApiParams.getParams());
        call.enqueue(new Callback<NewsListMessage>() {
            @Override
            public void onFailure(Call<NewsListMessage> call, Throwable t) {
                if (!refresh) page.setCurrent(page.getCurrent() - 1);
            }

            @Override
            public void onResponse(Call<NewsListMessage> call, Response<NewsListMessage> response) {
                // The flag is true whenever the server reports success, including an empty list,
                // so the page counter is rolled back only for rejected or unreadable responses.
                boolean loaded = false;
                if (response.isSuccessful()) {
                    NewsListMessage newsListMessage = response.body();
                    if (newsListMessage.success) {
                        loaded = true;
                        page.setTotal(newsListMessage.total);
                        List<NewsBean> list = newsListMessage.list;
                        // A null or empty list changes nothing in newsList, even on a refresh, so
                        // earlier items stay visible.
                        if (list != null && list.size() > 0) {
                            if (refresh) {
                                newsList.clear();
                            }
                            newsList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }


                if (refresh) {
                    refreshLayout.setRefreshing(false);
                } else {
                    // Undoes the advance made by loadNextPage. For example, current 4 goes back to
                    // 3, so the next scroll retries page 4.
                    if (!loaded) page.setCurrent(page.getCurrent() - 1);
                    listView.onLoadMoreComplete();
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // Missing extras give type 0 and tagId 0, which selects the plain news endpoint and hides
        // the subscribe menu.
        type = getIntent().getIntExtra("type", 0);
        tagId = getIntent().getIntExtra("tag_id", 0);
        setTitle(getIntent().getStringExtra("tag_name"));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.theme_color);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        adapter = new NewsAdapter(this, newsList);
        page = new BookPageBean();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is recorded as read before notifyDataSetChanged, so the list rows are
                // redrawn after the read set has changed.
                NewsBean item = (NewsBean) parent.getItemAtPosition(position);

                ReadRecordManager.getInstance().addReadId(item.id);
                adapter.notifyDataSetChanged();

                //跳入详情
                int jumpType = type == 0 ? 2 : 0;
                // The log bean carries the page that was current when the item was tapped, the
                // literal "1", tagId as a string and the item's resultSource.
                CMSLogBean logBean = new CMSLogBean(page.getCurrent(), "1", String.valueOf(tagId), item.resultSource, null);
                InformationDetailActivity.start(NewsListActivity.this,
                        jumpType,
                        item.id,
                        tagId,
                        logBean);

                // Only type 2 lists add the opened article id and tagId to search history.
                if (type == 2) {
                    SearchHistoryUtil.addHistory(NewsListActivity.this, String.valueOf(item.id), String.valueOf(tagId));
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // The spinner start is queued on the UI thread. refresh() starts the first request at
        // once, and its response turns the spinner off.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refresh();
    }

    final void loadNextPage() {
        // Past the last page no request is sent, and the load-more indicator is completed
        // directly.
        if (!page.isLastPage()) {
            page.getNextPage();
            requestNews(false, page.getCurrent(), page.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    final void refresh() {
        // Resets to page 1 before requesting, so a pull-to-refresh always reloads from the start
        // and then replaces the list.
        page.setCurrent(1);
        requestNews(true, page.getCurrent(), page.getSize());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Types 1 and 2 inflate the subscribe menu. Every other type gets only the menu from the
        // superclass.
        if (type == 2 ||
                type == 1) {

            getMenuInflater().inflate(R.menu.menu_news_list, menu);

            //订阅疾病
            //查找是否在列表中
            FavoriteQuery query = new FavoriteQuery();
            // The query is the same type-3 and tagId filter used by subscribe(). Any matching row
            // counts as subscribed and selects ic_subscribe_2 as the icon.
            FavoriteCursor cursor = query.type(3)
                    .and()
                    .itemId(tagId)
                    .query(getContentResolver());
            MenuItem subscribeMenuItem = menu.findItem(R.id.action_subscribe);
            //是否已订阅
            final boolean subscribed;
            View actionView = MenuItemCompat.getActionView(subscribeMenuItem);
            TextView tvSubscribe = (TextView) actionView.findViewById(R.id.tv_subscribe);
            if (cursor.getCount() > 0) {
                tvSubscribe.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_subscribe_2, 0, 0, 0);
                subscribed = true;
            } else {
                tvSubscribe.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_subscribe, 0, 0, 0);
                subscribed = false;
            }
            // The cursor is closed before the listener is attached. Only the boolean taken from it
            // is kept.
            cursor.close();

            // The listener captures subscribed as it was when the menu was built. It stays that
            // way until invalidateOptionsMenu rebuilds the menu after a confirmed change.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击切换订阅状态
                    toggleSubscription(subscribed);
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }
}
