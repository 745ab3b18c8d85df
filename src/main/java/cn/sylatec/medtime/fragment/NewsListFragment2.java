/*
 * Shows a paged news feed for one tag, with pull-to-refresh and load-more. refresh() and
 * loadMore() set the page counter and call loadNews(), which fetches a page asynchronously. On
 * success it rebuilds or extends the shared items list that the ItemAdapter wraps: buildItems()
 * combines a carousel header, de-duplicated news rows, server-placed ads and slot ads.
 * shownNewsIds and shownAdIds persist across pages so later pages skip rows already shown, and
 * only a successful refresh clears them. Row clicks are dispatched by row type, and the header
 * carousel's auto-scroll follows onResume/onPause.
 */
package cn.sylatec.medtime.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;
import cn.sylatec.medtime.home.adapter.DqAdItem;
import cn.sylatec.medtime.home.adapter.HeaderItem;
import cn.sylatec.medtime.home.adapter.ItemAdapter;
import cn.sylatec.medtime.home.adapter.ListItem;
import cn.sylatec.medtime.home.adapter.MeetingItem;
import cn.sylatec.medtime.home.adapter.NewsAdItem;
import cn.sylatec.medtime.home.adapter.NormalNewsItem;
import cn.sylatec.medtime.home.adapter.TopicAdItem;
import cn.sylatec.medtime.home.adapter.TopicNewsAdItem;
import cn.sylatec.medtime.dao.CacheInfoHelper;
import cn.sylatec.medtime.domain.model.CMSLogBean;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.domain.model.NewsAdBean;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.NewsListMessage;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.AdIds;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.PermissionHelper;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.video.activity.VideoDetailActivity;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 展示新闻资讯列表.
 */
public class NewsListFragment2 extends android.support.v4.app.Fragment {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;

    /**
     * Derived from tagId in onCreateView; only the header, the CMS log bean and the item routes
     * use it, while the request itself always sends tagId.
     */
    private String channelId;
    private String tagName;
    /**
     * Starts empty and is replaced only by a non-empty value from a successful response. It is
     * then sent with the next request and passed to the header, topic routes and the detail log
     * bean.
     */
    private String impressionId = "";

    /**
     * Page counter shared by refresh, loadMore and the response callbacks; a failed load-more
     * rolls it back by one.
     */
    private BookPageBean page = new BookPageBean();

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int tagId = 0;

    /**
     * Ids of every news item seen since the last successful refresh, including ones skipped as
     * duplicates, so a later page never repeats a row.
     */
    private List<Integer> shownNewsIds;
    private List<Integer> shownAdIds;
    /**
     * The same list instance the adapter was built with, so it is always changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<ListItem> items;
    private ItemAdapter adapter;

    public static NewsListFragment2 newInstance(int tagId, String tagName) {
        Bundle args = new Bundle();
        args.putInt("tag_id", tagId);
        args.putString("tag_name", tagName);
        NewsListFragment2 fragment = new NewsListFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tagId = getArguments().getInt("tag_id", 0);
            tagName = getArguments().getString("tag_name");
            // Without the storage permission no page view is logged.
            if (PermissionHelper.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                StatisticsUtil.logEventWithType(getContext(), "pg", PageParams.homePage(getContext(), tagName));
            }
        }
    }

    /**
     * The lists and the adapter are created here, so refresh() must not run before this method;
     * onActivityCreated starts the first load after it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view =
                inflater.inflate(R.layout.public_swipe_refresh_and_loadmore_listview_fix, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        listView = (LoadMoreListView) view.findViewById(R.id.loadmore_listview);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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

        // Tag 200 is mapped to channel "1"; any other tag uses its own number, e.g. tag 35 gives
        // channel "35".
        if (tagId != 200) {
            channelId = String.valueOf(tagId);
        } else {
            channelId = "1";
        }

        shownNewsIds = new ArrayList<>();
        shownAdIds = new ArrayList<>();
        items = new ArrayList<>();
        adapter = new ItemAdapter(getActivity(), items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner is shown through post so it is set once the layout is attached, while the
        // request itself starts immediately below.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refresh();
    }

    /**
     * Always reloads from page 1, using the page size held by the page bean.
     */
    private void refresh() {
        page.setCurrent(1);
        loadNews(true, page.getCurrent(), page.getSize(), tagId);
    }

    /**
     * @param refresh 是否是刷新事件
     */
    private void loadNews(final boolean refresh, int current, int size, int tagId) {
        // The service may return no call; the else branch then only stops whichever indicator is
        // running.
        Call<NewsListMessage<NewsBean>> call =
                ApiClients.getApiService(getContext()).fetchDepartmentArticles(impressionId, String.valueOf(tagId), current, size, "0");
        if (call != null) {
            call.enqueue(new Callback<NewsListMessage<NewsBean>>() {
                @Override
                public void onResponse(Call<NewsListMessage<NewsBean>> call, Response<NewsListMessage<NewsBean>>
                        response) {
                    // True only when the HTTP status is successful and the body reports success;
                    // for load-more it decides whether the page counter is rolled back.
                    boolean loaded = false;
                    if (response.isSuccessful()) {
                        NewsListMessage<NewsBean> message = response.body();
                        if (message != null && message.success) {
                            loaded = true;
                            if (!TextUtils.isEmpty(message.impresionId)) {
                                impressionId = message.impresionId;
                            }

                            // fragment 可能已脱离 activity
                            if (NewsListFragment2.this.getActivity() != null) {
                                // Old rows and the seen-id lists are cleared only here, after a
                                // successful response, so a failed refresh leaves the current list
                                // on screen.
                                page.setTotal(message.total);
                                if (refresh) {
                                    items.clear();
                                    shownNewsIds.clear();
                                    shownAdIds.clear();
                                }
                                List<ListItem> temp = buildItems(refresh, message.list, message.adList);
                                if (temp != null) {
                                    items.addAll(temp);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        // Undoes the increment made in loadMore so the same page is asked for
                        // again, e.g. a failed page 3 sets the counter back to 2 and the next
                        // load-more requests 3 again.
                        if (!loaded) page.setCurrent(page.getCurrent() - 1);
                        listView.onLoadMoreComplete();
                    }
                }

                @Override
                public void onFailure(Call<NewsListMessage<NewsBean>> call, Throwable t) {
                    // A transport failure gets the same cleanup as an unsuccessful response, plus
                    // an error toast.
                    ToastUtils2.showToast(getActivity(), R.string.network_error);
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        page.setCurrent(page.getCurrent() - 1);
                        listView.onLoadMoreComplete();
                    }
                }
            });
        } else {
            if (refresh) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            } else {
                listView.onLoadMoreComplete();
            }
        }
    }

    /**
     * 为 {@code topic.id = tagId} 的列表构造 ListItem。
     *
     * @param refresh 是否是刷新事件
     */
    private List<ListItem> buildItems(boolean refresh, List<NewsBean> newsList, List<NewsAdBean> adList) {
        // Order matters: news rows come first, then the slot 2 ad is put at index 0. The slot 4
        // and slot 3 indices are computed before the header row exists and do count the slot 2
        // row. The header is inserted last at index 0, so it always ends up as the first row.
        List<ListItem> items = new ArrayList<>();
        HeaderItem header = null;
        if (refresh) {
            // buildHeader removes the carousel items from newsList, so it must run before
            // buildNewsItems to keep them out of the normal rows.
            header = buildHeader(newsList);
        }

        // 刷新时若有专题广告，第 13 位不再放专题新闻广告
        boolean canShowAdAtEnd = !refresh || AdIds.getAdSlot3(getContext(), tagId) == null;
        List<ListItem> news = buildNewsItems(newsList, adList, canShowAdAtEnd);
        if (news != null) {
            items.addAll(news);
        }

        if (refresh) {
            AdvertisementBean advertisement = AdIds.getAdSlot2(getContext(), tagId);
            if (advertisement != null) {
                // The slot 2 ad is inserted only when its hidden count is 0, and markAdHidden is
                // called right after inserting it.
                if (AppPrefs.getHiddenAdCount(getContext(), advertisement.getBanner_id()) == 0) {
                    items.add(0, new DqAdItem(advertisement));
                    AppPrefs.markAdHidden(getContext(), advertisement.getBanner_id());
                }
            }
            advertisement = AdIds.getAdSlot4(getContext(), tagId);
            if (advertisement != null) {
                // Example: with a header count of 3 and at least 9 rows, the slot 4 ad goes to
                // index 6; with 8 rows or fewer, or a header count of 10 or more, it is dropped.
                int headerCount = header != null ? header.getItemCount() : 0;
                if (items.size() > 8 && headerCount < 10) {
                    items.add(9 - headerCount, new DqAdItem(advertisement));
                }
            }

            advertisement = AdIds.getAdSlot3(getContext(), tagId);
            if (advertisement != null) {
                // Needs more than 13 rows; with a header count of 2 the topic ad lands at index
                // 11, and with no header at index 13.
                if (items.size() > 13) {
                    items.add(13 - (header != null ? header.getItemCount() : 0), new TopicAdItem(advertisement));
                }
            }
        }

        if (refresh && header != null) {
            items.add(0, header);
        }
        return items;
    }

    /**
     * @return null if you don't need to show header.
     */
    private HeaderItem buildHeader(List<NewsBean> newsList) {
        // Returns null for a null or empty list, even when a slot 1 ad exists.
        if (newsList != null && newsList.size() > 0) {
            List<Object> headerData = new ArrayList<>();
            for (ListIterator<NewsBean> it = newsList.listIterator(); it.hasNext(); ) {
                NewsBean item = it.next();
                // Pictured-title items move out of the list and into the carousel, so they are not
                // shown twice.
                if (item.appTitlePic) {
                    headerData.add(item);
                    it.remove();
                }
            }
            AdvertisementBean adv = AdIds.getAdSlot1(getContext(), tagId);
            if (adv != null) headerData.add(adv);
            if (!headerData.isEmpty()) {
                return new HeaderItem(headerData, channelId, tagId, tagName, impressionId);
            }
        }
        return null;
    }

    /**
     * @param canAppendAdAtEnd 第 13 位是否可放专题新闻广告
     */
    private List<ListItem> buildNewsItems(List<NewsBean> newsList, List<NewsAdBean> adList, boolean
            canAppendAdAtEnd) {
        // Stays null for a null or empty news list; the ad list is then ignored and no ad ids are
        // recorded.
        List<ListItem> items = null;

        if (newsList != null && newsList.size() > 0) {
            items = new ArrayList<>();

            // Read pinned items are dropped before de-duplication, so a pinned item already cached
            // never reaches the seen-id list.
            removeReadTopNews(newsList);

            // 去重
            LinkedHashSet<NewsBean> reSet = new LinkedHashSet<>(newsList);
            // The LinkedHashSet keeps the first copy of each duplicate in server order, with
            // equality taken from NewsBean's equals and hashCode.
            ArrayList<NewsBean> reList = new ArrayList<>(reSet);

            for (NewsBean item : reList) {
                if (!shownNewsIds.contains(item.id)) {
                    if (item.meeting != null) {
                        items.add(new MeetingItem(item));
                    } else {
                        items.add(new NormalNewsItem(item));
                    }
                }

                shownNewsIds.add(item.id);
            }

            if (adList != null && !adList.isEmpty()) {
                for (NewsAdBean newsAd : adList) {
                    if (!shownAdIds.contains(newsAd.id)) {
                        // This changes adPos on the bean itself. Example: adPos 5 becomes index 3;
                        // with 4 rows, adPos 10 becomes 8 and is clamped to 3. If every news item
                        // was a duplicate, size-1 is -1 and the next line moves it to 0.
                        newsAd.adPos -= 2; // 换算成列表下标
                        if (newsAd.adPos >= items.size()) {
                            newsAd.adPos = items.size() - 1;
                        }
                        if (newsAd.adPos < 0) newsAd.adPos = 0; // 负数也只能放在数组头上

                        // Ads are inserted in list order, so each insert shifts any
                        // earlier-inserted ad at or after that index down by one. Sorts other than
                        // 1, 4, 5 and 6, and sort 4 ads from the ASMS source, get no row, but
                        // their ids are still recorded below.
                        if (newsAd.adSort == 1 || newsAd.adSort == 5 || newsAd.adSort == 6) {
                            // The check uses the converted index, so it blocks ads whose server
                            // position was 15.
                            if (newsAd.adPos != 13 || canAppendAdAtEnd) {
                                items.add(newsAd.adPos, new TopicNewsAdItem(newsAd));
                            }
                        } else if (newsAd.adSort == 4 && !newsAd.fromAsms) {
                            items.add(newsAd.adPos, new NewsAdItem(newsAd));
                        }
                    }

                    shownAdIds.add(newsAd.id);
                }
            }
        }

        return items;
    }

    /**
     * 遍历并移除已读置顶新闻
     */
    private void removeReadTopNews(List<NewsBean> data) {
        // A pinned item is shown the first time it is seen and recorded in the cache, then removed
        // on every later load. Without a context no pinned item is filtered or recorded.
        for (ListIterator<NewsBean> it = data.listIterator(); it.hasNext(); ) {
            NewsBean item = it.next();
            if (item.appTop && getContext() != null) {
                if (CacheInfoHelper.isCached(getContext(), item.id)) {
                    it.remove();
                } else {
                    CacheInfoHelper.insertCacheInfo(getContext(), item.id);
                    // 这个置顶新闻之前没缓存过，可以显示一次。下次进来就不显示了。
                }
            }
        }
    }

    /**
     * Advances the page counter before the request, and loadNews rolls it back on failure; on the
     * last page only the load-more indicator is stopped.
     */
    private void loadMore() {
        if (!page.isLastPage()) {
            page.getNextPage();
            loadNews(false, page.getCurrent(), page.getSize(), tagId);
        } else {
            listView.onLoadMoreComplete();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position is in the whole list, counting the header and any ad rows.
            Object object = adapterView.getItemAtPosition(position);

            // Each branch that marks an item read also calls notifyDataSetChanged, so the row can
            // redraw as read before navigation.
            if (object instanceof TopicNewsAdItem) {
                TopicNewsAdItem newsAdItem = (TopicNewsAdItem) object;

                NewsAdBean newsAdBean = newsAdItem.getNewsAd();
                Map<String, String> param = new HashMap<>();
                param.put("p_category", tagName);
                param.put("e_ext_url", newsAdBean.outLink);
                // The click event is logged before choosing between the external link and the
                // in-app topic page.
                EventLogger.logPageEventWithExt(getActivity(), "app_p_home_page",
                        "app_e_content_list", String.valueOf(newsAdBean.id), "topic",
                        newsAdItem.getNewsAd().title, param);

                NewsAdBean news = newsAdItem.getNewsAd();
                if (!TextUtils.isEmpty(news.outLink)) {
                    RouterHelper.openUrl(getContext(), news.outLink);
                } else {
                    AppPrefs.markNewsRead(getContext(), news.id);
                    adapter.notifyDataSetChanged();
                    RouterHelper.openWithParams(getActivity(), "topic/" + news.tagId, RouterHelper
                            .singletonMap("impresionId", impressionId));
                }
            } else if (object instanceof TopicAdItem) {
                TopicAdItem topicAdItem = (TopicAdItem) object;
                AdvertisementBean bean = topicAdItem.getAdvertisement();
                // The banner id must be numeric text, because Integer.valueOf throws
                // NumberFormatException otherwise.
                AppPrefs.markNewsRead(getContext(), Integer.valueOf(bean.getBanner_id()));
                adapter.notifyDataSetChanged();
                String urlScheme = bean.getUrl(getContext());
                if (!TextUtils.isEmpty(urlScheme)) {
                    RouterHelper.openUrl(getContext(), urlScheme);
                }
            } else if (object instanceof NewsAdItem) {
                NewsAdItem newsAdItem = (NewsAdItem) object;
                NewsAdBean bean = newsAdItem.getNewsAd();
                AppPrefs.markNewsRead(getContext(), bean.id);
                adapter.notifyDataSetChanged();

                String urlScheme = bean.outLink;
                if (!TextUtils.isEmpty(urlScheme)) {
                    RouterHelper.openUrl(getContext(), urlScheme);
                }
            } else if (object instanceof DqAdItem) {
                DqAdItem dqAdItem = (DqAdItem) object;
                AdvertisementBean bean = dqAdItem.getAdvertisement();
                AppPrefs.markNewsRead(getContext(), Integer.valueOf(bean.getBanner_id()));
                adapter.notifyDataSetChanged();
                String urlScheme = bean.getUrl(getContext());
                if (!TextUtils.isEmpty(urlScheme)) {
                    RouterHelper.openUrl(getContext(), urlScheme);
                }

                Map<String, String> param = new HashMap<>();
                param.put("p_category", tagName);
                param.put("e_carousel_pos", String.valueOf(position));
                param.put("e_ext_url", urlScheme);
                // Logged after navigation, even when urlScheme is empty. The carousel position
                // sent is the list position.
                EventLogger.logPageEventWithExt(getActivity(), "app_p_home_page",
                        "app_e_content_list", bean.getMaterial_id(), "dq_adv", bean.getMaterial_name(),
                        param);
            } else if (object instanceof MeetingItem) {
                MeetingItem meetingItem = (MeetingItem) object;
                NewsBean news = meetingItem.getNews();
                openNewsDetail(0, news.id, news.resultSource);
            } else if (object instanceof NormalNewsItem) {
                NormalNewsItem normalNewsItem = (NormalNewsItem) object;
                NewsBean news = normalNewsItem.getNews();
                // Priority order: a topic tag opens the topic page, a vote id opens detail type 1,
                // an open-class value opens the video screen, and anything else opens detail type
                // 0.
                if (news.stag != null) {
                    AppPrefs.markNewsRead(getContext(), news.id);
                    adapter.notifyDataSetChanged();

                    RouterHelper.openWithParams(getActivity(), "topic/" + news.stag.tagid, RouterHelper
                            .singletonMap("impresionId", impressionId));
                } else if (!TextUtils.isEmpty(news.voteid)) {
                    openNewsDetail(1, news.id, news.resultSource);
                } else if (news.openclass != null) {
                    VideoDetailActivity.start(getContext(), news.id, 1);
                } else {
                    openNewsDetail(0, news.id, news.resultSource);
                }
            }
        }
    };

    /**
     * Marks the item read and refreshes the list, then opens the detail screen. The log bean
     * carries the latest loaded page number, which may differ from the page the item came from.
     */
    private void openNewsDetail(int type, int newsId, String resultSource) {
        AppPrefs.markNewsRead(getContext(), newsId);
        adapter.notifyDataSetChanged();
        CMSLogBean cmsLogBean = new CMSLogBean(page.getCurrent(), "1", channelId, resultSource, impressionId);
        NewsDetailActivity.launch(getContext(), type, newsId, tagId, cmsLogBean, 1);
    }

    @Override
    public void onDestroy() {
        boolean hasStoragePermission = PermissionHelper.hasPermissions(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The page-end log is written only for tag 200 and only when the storage permission is
        // held, as with the page view in onCreate.
        if (hasStoragePermission && tagId == 200) LogUtils.onPageEnd(getActivity(), "app_p_home_page");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header can only sit at index 0, because buildItems inserts it there last; other
        // first rows are ignored.
        if (adapter != null && !adapter.isEmpty()) {
            ListItem item = adapter.getItemAt(0);
            if (item instanceof HeaderItem) ((HeaderItem) item).startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && !adapter.isEmpty()) {
            ListItem item = adapter.getItemAt(0);
            if (item instanceof HeaderItem) ((HeaderItem) item).stopAutoScroll();
        }
    }
}
