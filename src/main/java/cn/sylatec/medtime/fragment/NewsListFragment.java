/*
 * Lists news articles with pull-to-refresh and load-more, filtered by the user's subscribed tags
 * when logged in. refresh() and loadMore() set the page on the shared BookPageBean and call
 * loadNews(). loadNews() picks one of two endpoints from categoryIds and replaces or appends to
 * the news list the adapter shows. Views and listeners are set up in onCreateView, while the
 * adapter and page are created in onActivityCreated, which then starts the first refresh.
 */
package cn.sylatec.medtime.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;
import cn.sylatec.medtime.adapter.SpecialNewsListAdapter;
import cn.sylatec.medtime.dao.FavoriteHelper;
import cn.sylatec.medtime.dao.FavoriteInfo;
import cn.sylatec.medtime.domain.model.CMSLogBean;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.NewsListMessage;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.network.api.CmsApi;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.storage.UserSession;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    /**
     * Shared with the adapter by reference; loadNews() clears and appends to it in place.
     */
    private List<NewsBean> news = new ArrayList<>();
    private SpecialNewsListAdapter adapter;
    /**
     * Paging state; each successful response sets its total, which drives isLastPage() in
     * loadMore().
     */
    private BookPageBean page;
    /**
     * Comma-separated tag ids used for the request and for click logging. It starts null, so until
     * a logged-in load sets it, the latest-articles endpoint is used.
     */
    private String categoryIds;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_swipe_refresh_and_loadmore_listview, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        listView = (LoadMoreListView) view.findViewById(R.id.loadmore_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsBean bean = (NewsBean) parent.getItemAtPosition(position);
                // Marks the article read and redraws the list so the adapter can show it as read
                // before the detail screen opens.
                AppPrefs.markNewsRead(getContext(), bean.id);
                adapter.notifyDataSetChanged();
                // The log bean carries the current page, the tag ids used to load the list and the
                // item's result source.
                CMSLogBean guideBean = new CMSLogBean(page.getCurrent(), "1", categoryIds, bean.resultSource, null);
                NewsDetailActivity.launch(getContext(), 2, bean.id, 0, guideBean, 1);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        return view;
    }

    private void loadMore() {
        // Once the total marks this as the last page, no request is made and the list's load-more
        // state is simply closed.
        if (!page.isLastPage()) {
            page.getNextPage();
            loadNews(false, page.getCurrent(), page.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    private void refresh() {
        page.setCurrent(1);
        loadNews(true, page.getCurrent(), page.getSize());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, after onCreateView, so the listeners installed there can rely on adapter
        // and page only once this has run.
        adapter = new SpecialNewsListAdapter(getActivity(), news);
        page = new BookPageBean();
        listView.setAdapter(adapter);
        // Posted to the view's queue so the spinner is switched on from there; the refresh
        // response turns it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        refresh();
    }

    private String getSubscribedIds() {
        // Example: session tag ids 3 and 5 plus one local favorite with tag 8 give "3,5,8".
        List<Integer> tagIds = UserSession.getInstance().getTagIds();
        List<FavoriteInfo> favorites = FavoriteHelper.getFavorites(getContext());
        if (favorites != null) {
            for (FavoriteInfo info : favorites) {
                tagIds.add(info.getTagId());
            }
        }
        return TextUtils.join(",", tagIds);
    }

    private void loadNews(final boolean isRefresh, int current, int size) {
        // Logged-in users get the list filtered by their subscribed tags
        if (LoginUtil.isLoggedIn(getContext())) {
            categoryIds = getSubscribedIds();
        }
        CmsApi api = ApiClients.getApiService(getContext());
        Call<NewsListMessage<NewsBean>> call = TextUtils.isEmpty(categoryIds) ? api.fetchLatestArticles(current, size)
                : api.fetchDepartmentArticleList(categoryIds, current, size);
        call.enqueue(new Callback<NewsListMessage<NewsBean>>() {
            @Override
            public void onResponse(Call<NewsListMessage<NewsBean>> call, Response<NewsListMessage<NewsBean>> response) {
                // Tracks whether the server answered with success, so a failed load-more can undo
                // its page step.
                boolean loaded = false;
                if (response.isSuccessful()) {
                    NewsListMessage<NewsBean> message = response.body();
                    if (message != null && message.success) {
                        loaded = true;
                        page.setTotal(message.total);
                        List<NewsBean> list = message.list;
                        // An empty or missing list leaves the current items untouched, even on a
                        // refresh.
                        if (list != null && list.size() > 0) {
                            if (isRefresh) {
                                news.clear();
                            }
                            news.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Example: a load-more moved from page 2 to 3 and the server did not return
                    // success, so current goes back to 2.
                    if (!loaded) page.setCurrent(page.getCurrent() - 1);
                    listView.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<NewsListMessage<NewsBean>> call, Throwable t) {
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Steps back to the previous page so the next load-more retries this one.
                    page.setCurrent(page.getCurrent() - 1);
                    listView.onLoadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per instance; onDestroy closes the same page name.
        StatisticsUtil.logEventWithType(getActivity(), "app_p_guide_list", PageParams.guideList(getContext(), ""));
    }

    @Override
    public void onDestroy() {
        LogUtils.onPageEnd(getActivity(), "app_p_guide_list");
        super.onDestroy();
    }

}
