/*
 * Shows the content feed for one tag. onCreate reads the tag id, tag name and source id, and
 * onViewReady wires the list, registers a binder for each row type and calls loadData. The first
 * page zips five requests (top content, banner, column news, courses and meetings) into one list.
 * That list holds a banner row when there is one, then the top items, then the merged column
 * items, with ads slotted in at fixed indices, and it replaces the shown rows. Later pages zip
 * only the three column requests and append. The page and loading fields, and loadedIds, which
 * removes repeated articles, are shared across these loads and reset by loadData.
 */
package cn.sylatec.medtime.fragment;

import static cn.sylatec.medtime.network.RxTransformers.schedulersTransformer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.LoadMoreAdapter;
import cn.sylatec.medtime.home.adapter.AdvertisementBeanItem;
import cn.sylatec.medtime.home.adapter.AdvertisementItem;
import cn.sylatec.medtime.home.adapter.DqAdItem;
import cn.sylatec.medtime.common.item.CourseAdapter;
import cn.sylatec.medtime.common.item.DividerAdapter;
import cn.sylatec.medtime.common.item.DividerItem;
import cn.sylatec.medtime.common.item.FeedItem;
import cn.sylatec.medtime.common.item.VideoCourseAdapter;
import cn.sylatec.medtime.common.item.WisdomMeetingHolder;
import cn.sylatec.medtime.article.adapter2.BannerAdapter;
import cn.sylatec.medtime.article.adapter2.BannerItem2;
import cn.sylatec.medtime.article.adapter2.NewsItemAdapter;
import cn.sylatec.medtime.article.api.ArticleApi;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.broadcast.adapter.item.CourseSkeletonItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseSkeletonItemViewBinder;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.CourseItemWrapper;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.WisdomMeetingBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.meeting.adapter.MeetingAdapter;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.AdIds;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ItemCollector;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.PermissionHelper;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.widget.OnLoadMoreListener;
import cn.sylatec.medtime.widget.MyLinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagCourseFragment extends AbsStateFragment {
    private EasyRecyclerView recyclerView;
    private LoadMoreAdapter loadMoreAdapter;
    private me.drakeet.multitype.MultiTypeAdapter multiTypeAdapter;
    /**
     * Article ids seen since the last first-page load. convertItems uses it to drop an article
     * that shows up again on a later page.
     */
    private List<Integer> loadedIds;
    private int tagId;
    private String tagName;
    /**
     * Becomes true once a first page is shown; load-more does nothing until then.
     */
    private boolean hasMore;
    /**
     * Set just before loadNextPage and cleared in appendItems, on success or error, so only one
     * next-page request runs at a time.
     */
    private boolean loading;
    private int page = 1;
    private int sourceId;
    private BannerAdapter bannerAdapter;
    private ArticleApi articleApi;

    {
        articleApi = ArticleApiProvider.getArticleApi(getContext());
    }

    /**
     * The keys written here are the ones onCreate reads back.
     */
    public static TagCourseFragment newInstance(int tagId, int sourceId, String tagName) {
        Bundle args = new Bundle();
        args.putInt("tag_id", tagId);
        args.putInt("source_id", sourceId);
        args.putString("tag_name", tagName);
        TagCourseFragment fragment = new TagCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_common_easyrecycleview;
    }

    @Override
    protected void onViewReady() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycle_view);
        // The id list and adapters are rebuilt each time the view is ready, so nothing from an
        // earlier view is kept.
        loadedIds = new ArrayList<>();
        multiTypeAdapter = new me.drakeet.multitype.MultiTypeAdapter();
        loadMoreAdapter = new LoadMoreAdapter(multiTypeAdapter);
        recyclerView.setRefreshingColorResources(R.color.medtime_primary);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        // Pull-to-refresh calls loadData, which restarts from page 1.
        recyclerView.setRefreshListener(this::loadData);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both checks must pass. loading blocks a second request while one is in flight,
                // and hasMore blocks paging before the first page is shown.
                if (!loading && hasMore) {
                    loading = true;
                    loadNextPage();
                }
            }
        });
        bannerAdapter = new BannerAdapter(false);
        multiTypeAdapter.register(BannerItem2.class, bannerAdapter);
        multiTypeAdapter.register(NewsBean.class, new NewsItemAdapter(true));
        multiTypeAdapter.register(CourseSkeletonItem.class, new CourseSkeletonItemViewBinder());

        VideoCourseAdapter videoBannerAdapter = new VideoCourseAdapter(3, tagName);
        videoBannerAdapter.setFileId(tagId);
        multiTypeAdapter.register(FeedItem.class, videoBannerAdapter);
        multiTypeAdapter.register(CourseItem.class, new CourseAdapter());
        multiTypeAdapter.register(AdvertisementItem.class, new DqAdItem());
        multiTypeAdapter.register(WisdomMeetingHolder.class, new MeetingAdapter(new MeetingAdapter.OnMeetingClickListener() {
            @Override
            public void onMeetingClick(String title, int id) {
                // The meeting is marked read before the list is redrawn, so the row can show its
                // new state.
                AppPrefs.markMeetingRead(getContext(), id);
                multiTypeAdapter.notifyDataSetChanged();
                EventLogger.logPageEventWithExt(getContext(), "app_p_home_page", "app_e_conf_detail", String.valueOf(id), "conf", title,
                        EventLogger.newSingleParam("p_category", tagName));
            }
        }, true));
        multiTypeAdapter.register(DividerItem.class, new DividerAdapter());
        recyclerView.setAdapter(multiTypeAdapter);
        loadData();
        StatisticsUtil.logEventWithType(getActivity(), "app_p_click_field", PageParams.clickField(getActivity(), tagId, tagName));
    }

    @Override
    public void loadData() {
        // Clearing loading here lets paging start again after a refresh, even if an earlier
        // next-page request had left it set.
        page = 1;
        loading = false;
        loadFirstPage();
    }

    private void loadFirstPage() {
        // zip emits only when all five responses arrive. If any of them fails, onErrorReturn
        // supplies null and the rows already shown stay.
        addSubscription(rx.Observable.zip(
                articleApi.getTopContent(tagId),
                articleApi.getColumnBanner(tagId),
                articleApi.getColumnContent(tagId, page),
                articleApi.getColumnCourses(tagId, page),
                articleApi.getColumnMeetings(tagId, page),
                (topContentData, bigImgData, newsData, coursesData, meetingsData) -> {
                    List<Object> items = new ArrayList<>();
                    // The id list is cleared so repeat detection starts over with this first page.
                    loadedIds.clear();
                    // extractTitlePics empties bigImgData.data into the returned list, and the
                    // banner row is added only when that list has entries.
                    List<Object> bannerItems = extractTitlePics(bigImgData.data);
                    if (bannerItems != null && !bannerItems.isEmpty()) {
                        items.add(new BannerItem2(bannerItems));
                    }
                    addFirstPageItems(topContentData, items);
                    List<Object> mergedItems = ItemCollector.collectItems(newsData.data, coursesData.data, meetingsData.data);
                    items.addAll(convertItems(mergedItems));
                    AdvertisementBean adSlot2 = AdIds.getAdSlot2(getContext(), sourceId);
                    if (adSlot2 != null && items.size() >= 1) {
                        // The ads are inserted at indices 1, 9 and 14 in turn, each only when the
                        // page reaches its index. Each insertion shifts later rows, so index 9 is
                        // counted after the index-1 ad is in place.
                        items.add(1, new AdvertisementItem(adSlot2, true));
                    }

                    // Example: with 12 rows, the slot-2 ad at index 1 makes 13; the slot-4 ad at
                    // index 9 makes 14; the slot-3 ad then passes its size check of at least 14
                    // and lands at index 14, the end of the list. With 8 rows, only the first ad
                    // goes in, because 9 is below the slot-4 threshold.
                    AdvertisementBean adSlot4 = AdIds.getAdSlot4(getContext(), sourceId);
                    if (adSlot4 != null && items.size() >= 9) {
                        items.add(9, new AdvertisementItem(adSlot4));
                    }
                    AdvertisementBean adSlot3 = AdIds.getAdSlot3(getContext(), sourceId);
                    if (adSlot3 != null && items.size() >= 14) {
                        items.add(14, new AdvertisementBeanItem(adSlot3));
                    }
                    return items;
                }).compose(schedulersTransformer()).onErrorReturn(throwable -> {
            // On failure the spinner is stopped and the trace logged; the null result tells
            // replaceItems to leave the list as it is.
            recyclerView.setRefreshing(false);
            Logger.logMessage(Log.getStackTraceString(throwable));
            throwable.printStackTrace();
            return null;
        }).subscribe((rx.functions.Action1<List>) this::replaceItems));
    }

    /**
     * A null list means the load failed, so the rows and hasMore keep their earlier values.
     */
    private void replaceItems(List items) {
        if (items != null) {
            loadMoreAdapter.clear();
            loadMoreAdapter.addAll(items);
            multiTypeAdapter.notifyDataSetChanged();
            hasMore = true;
        }
    }

    /**
     * Top content uses its own style codes: 1 gives a meeting holder, 2 a news FeedItem, 3 a plain
     * NewsBean, and 4 a course. A try-see course becomes a FeedItem around the wrapper, another
     * course is added as its course_data, and it is dropped if course_data is null. Other styles
     * are skipped.
     */
    private void addFirstPageItems(BaseResponse<com.google.gson.JsonArray> topContentData, List<Object> items) {
        com.google.gson.JsonArray jsonArray = topContentData.data;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        for (int i = 0; i < jsonArray.size(); i++) {
            com.google.gson.JsonObject jsonObject = (com.google.gson.JsonObject) jsonArray.get(i);
            int type = jsonObject.get("style").getAsInt();
            switch (type) {
                case 1:
                    WisdomMeetingBean meetingBean = gson.fromJson(jsonObject, WisdomMeetingBean.class);
                    WisdomMeetingHolder meetingHolder = new WisdomMeetingHolder(meetingBean);
                    items.add(meetingHolder);
                    break;
                case 2:
                    NewsBean feedBean = gson.fromJson(jsonObject, NewsBean.class);
                    items.add(new FeedItem(feedBean));
                    break;
                case 4:
                    CourseItemWrapper wrapper = gson.fromJson(jsonObject, CourseItemWrapper.class);
                    com.google.gson.JsonElement trySee = jsonObject.get("is_try_see");
                    boolean isTrySee = trySee != null && trySee.getAsInt() == 1;
                    if (isTrySee) {
                        items.add(new FeedItem(wrapper));
                    } else if (wrapper.course_data != null)
                        items.add(wrapper.course_data);
                    break;
                case 3:
                    NewsBean newsBean = gson.fromJson(jsonObject, NewsBean.class);
                    items.add(newsBean);
                    break;
            }
        }
    }

    /**
     * A news item with order 0 and content_type 1 becomes a FeedItem followed by a divider and is
     * not checked for repeats. Other news is added only if its article_id has not been seen, and
     * the id is recorded either way. For example, article 42 from page 1 is dropped when page 2
     * returns it again. Meetings and courses are each followed by a divider.
     */
    private List<Object> convertItems(List<Object> mergedItems) {
        List<Object> items = new ArrayList<>();
        for (Object item : mergedItems) {
            if (item instanceof NewsBean) {
                NewsBean newsBean = (NewsBean) item;
                if (newsBean.order == 0 && newsBean.content_type == 1) {
                    items.add(new FeedItem(newsBean));
                    items.add(new DividerItem(R.color.color_e6e6e6, 1, DensityUtil.dp2px(15f)));
                } else {
                    if (!loadedIds.contains(newsBean.article_id))
                        items.add(item);
                    loadedIds.add(newsBean.article_id);
                }
            } else if (item instanceof WisdomMeetingBean) {
                WisdomMeetingBean meeting = (WisdomMeetingBean) item;
                WisdomMeetingHolder wisdomMeetingHolder = new WisdomMeetingHolder(meeting);
                items.add(wisdomMeetingHolder);
                items.add(new DividerItem(R.color.color_e6e6e6, 1, DensityUtil.dp2px(15f)));
            } else if (item instanceof CourseItemWrapper) {
                CourseItemWrapper wrapper = (CourseItemWrapper) item;
                // A course without course_data falls back to a FeedItem around the wrapper, just
                // as a try-see course does.
                if (wrapper.is_try_see == 1 || wrapper.course_data == null)
                    items.add(new FeedItem(wrapper));
                else
                    items.add(wrapper.course_data);
                items.add(new DividerItem(R.color.color_e6e6e6, 1, DensityUtil.dp2px(15f)));
            }
        }
        return items;
    }

    /**
     * Moves every entry out of data, so the caller's list ends up empty. The slot-1 ad is appended
     * last, and only when there was at least one banner entry; null or empty data gives an empty
     * list.
     */
    private List<Object> extractTitlePics(List<NewsBean> data) {
        List<Object> bannerInfo = new ArrayList<>();
        if (data != null && data.size() > 0) {
            Iterator<NewsBean> iterator = data.listIterator();
            while (iterator.hasNext()) {
                NewsBean newsBean = iterator.next();
                bannerInfo.add(newsBean);
                iterator.remove();
            }
            AdvertisementBean advertisement = AdIds.getAdSlot1(getContext(), sourceId);
            if (advertisement != null)
                bannerInfo.add(advertisement);
        }
        return bannerInfo;
    }


    private void loadNextPage() {
        // page is raised before the requests. The error path lowers it again, so the next scroll
        // retries the same page.
        page++;
        addSubscription(rx.Observable.zip(
                articleApi.getColumnContent(tagId, page),
                articleApi.getColumnCourses(tagId, page),
                articleApi.getColumnMeetings(tagId, page),
                (newsData, coursesData, meetingsData) -> {
                    List<Object> items = new ArrayList();
                    List<Object> mergedItems = ItemCollector.collectItems(newsData.data, coursesData.data, meetingsData.data);
                    items.addAll(convertItems(mergedItems));
                    return items;
                }).compose(schedulersTransformer()).onErrorReturn(throwable -> {
            recyclerView.setRefreshing(false);
            // loading is cleared here because appendItems only gets null on this path, and
            // scrolling must be able to start a retry.
            loading = false;
            page--;
            Logger.logMessage(Log.getStackTraceString(throwable));
            throwable.printStackTrace();
            return null;
        }).subscribe((rx.functions.Action1<List>) this::appendItems));
    }

    /**
     * A null list comes from the error path, which has already restored page. In both cases
     * loading is cleared so the next scroll can load.
     */
    private void appendItems(List items) {
        if (items != null) {
            // The second argument is true when this page brought no items, which shows the no-more
            // text.
            loadMoreAdapter.appendData(items, items.size() == 0);
            multiTypeAdapter.notifyDataSetChanged();
        }
        loading = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // tagId defaults to 0. These fields are set here, before onViewReady, which uses tagId
            // and tagName for its binders and logging.
            tagId = getArguments().getInt("tag_id", 0);
            tagName = getArguments().getString("tag_name");
            sourceId = getArguments().getInt("source_id");
            // The page view is logged only when write-storage permission is held.
            if (PermissionHelper.hasPermissions(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                StatisticsUtil.logEventWithType(getContext(), "pg", PageParams.homePage(getContext(), tagName));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This page-end call uses the same event key as the click event logged in onViewReady.
        LogUtils.onPageEnd(getActivity(), "app_p_click_field");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner scrolls on its own only while the fragment is resumed. The null check covers
        // the time before onViewReady has created the adapter.
        if (bannerAdapter != null)
            bannerAdapter.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAdapter != null)
            bannerAdapter.stopAutoPlay();
    }
}
