/*
 * Builds the mixed recommendation feed of a tab in an EasyRecyclerView, with one binder registered
 * on a MultiTypeAdapter for each row class. Page one zips six requests (content, meetings,
 * courses, ads, headlines, topics) into one row list and splices sections and ad slots in at fixed
 * indexes. A separate survey-and-course request runs at the same time and fills or removes the
 * rows reserved for it, whichever finishes first. Scrolling loads later pages, which use the
 * publish-time cursors that the previous response stored in fields. Sticky EventBus events trigger
 * a reload, a partial refresh, or start and stop the text banner animation.
 */
package cn.sylatec.medtime.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.LoadMoreAdapter;
import cn.sylatec.medtime.common.item.CourseAdapter;
import cn.sylatec.medtime.common.item.DividerAdapter;
import cn.sylatec.medtime.common.item.DividerItem;
import cn.sylatec.medtime.common.item.FeedItem;
import cn.sylatec.medtime.common.item.RecommendSectionAdapter;
import cn.sylatec.medtime.common.item.VideoCourseAdapter;
import cn.sylatec.medtime.common.item.WisdomMeetingHolder;
import cn.sylatec.medtime.home.adapter.AdvertisementBeanItem;
import cn.sylatec.medtime.home.adapter.AdvertisementItem;
import cn.sylatec.medtime.home.adapter.DqAdItem;
import cn.sylatec.medtime.home.adapter.ServiceGridItem;
import cn.sylatec.medtime.home.adapter.ServiceListItem;
import cn.sylatec.medtime.home.adapter.TopicAdItem;
import cn.sylatec.medtime.article.adapter2.BannerAdapter;
import cn.sylatec.medtime.article.adapter2.BannerItem2;
import cn.sylatec.medtime.article.adapter2.HeadlineList;
import cn.sylatec.medtime.article.adapter2.NewsItemAdapter;
import cn.sylatec.medtime.article.adapter2.RnAdv1Adapter;
import cn.sylatec.medtime.article.adapter2.RnAdv2Adapter;
import cn.sylatec.medtime.article.adapter2.RnAdvData;
import cn.sylatec.medtime.article.adapter2.RnAdvItem;
import cn.sylatec.medtime.article.adapter2.RnSpecialAdapter;
import cn.sylatec.medtime.article.adapter2.TextBannerAdapter;
import cn.sylatec.medtime.article.api.ArticleApi;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.article.model.HeadlineBean;
import cn.sylatec.medtime.article.model.RNAdvBean;
import cn.sylatec.medtime.article.model.RNSpecialItem;
import cn.sylatec.medtime.article.model.SpecialBean;
import cn.sylatec.medtime.article.model.ZhRecommendPageBean;
import cn.sylatec.medtime.broadcast.adapter.item.CourseSkeletonItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseSkeletonItemViewBinder;
import cn.sylatec.medtime.domain.event.EmptyHolder;
import cn.sylatec.medtime.domain.wrapper.FlagHolder;
import cn.sylatec.medtime.domain.wrapper.NumberHolder;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.CourseItemWrapper;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.WisdomMeetingBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.tracking.SingleIndexHolderA;
import cn.sylatec.medtime.meeting.adapter.MeetingAdapter;
import cn.sylatec.medtime.model.RNCourseItem;
import cn.sylatec.medtime.model.SurveyAndCourseBean;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.research.adapter.home.CourseSectionAdapter;
import cn.sylatec.medtime.research.adapter.home.SurveySection;
import cn.sylatec.medtime.research.network.ResearchApis;
import cn.sylatec.medtime.research.model.SurveyListBean;
import cn.sylatec.medtime.util.AdIds;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ItemCollector;
import cn.sylatec.medtime.util.ListUtil;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.PermissionHelper;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.TimerUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.widget.MyLinearLayoutManager;
import cn.sylatec.medtime.widget.OnLoadMoreListener;

import com.jude.easyrecyclerview.EasyRecyclerView;

import rx.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the state shared by the request callbacks: the page counter, the cursors, the ids already
 * shown, the reserved survey and course rows, and the loadingMore guard used by the scroll
 * listener.
 */
public class RecommendFragment extends AbsStateFragment {
    private ArticleApi articleApi;
    /**
     * Only its current page is used: it is reset to 1 on refresh, raised by loadNextPage and
     * lowered again when that page fails.
     */
    private BookPageBean pageState;
    /**
     * These four cursors, with articlePublishTime, come from the last news response and are sent
     * back with the next news page request.
     */
    public int publishTime1;
    public int publishTime2;
    public int publishTime3;
    public int publishTime4;
    private String articlePublishTime;
    private String meetingPublishTime;
    /**
     * Meeting cursors, stored and sent back in the same way as the news ones.
     */
    private int meetingPublishTime1;
    private int meetingPublishTime2;
    private String coursePublishTime;
    /**
     * Course cursors, stored and sent back in the same way as the news ones.
     */
    private int coursePublishTime1;
    private int coursePublishTime2;
    /**
     * Stays 200 unless onCreate finds arguments; it is passed to AdIds to choose the ad slots for
     * this tab.
     */
    private int tagId;
    private String tagName;
    /**
     * Ids of news rows already handled by convertItems; it is cleared only when page one is
     * rebuilt, so duplicate checks span all later pages.
     */
    private List<Integer> loadedIds;
    /**
     * Last survey list with data; a response with an empty list leaves it unchanged.
     */
    private SurveyListBean survey;
    /**
     * Set once the survey-and-course response arrives; after that, page one only reserves a survey
     * row when survey has data.
     */
    private boolean surveyLoaded;
    /**
     * Rows put into page one that the survey-and-course response later updates in place or
     * removes.
     */
    private SurveySection surveyItem;
    private RNCourseItem courseItem;
    /**
     * Courses that arrived before page one made its course row; the page-one builder uses them
     * instead of placeholders.
     */
    private List<CourseItem> pendingCourses;
    private BannerAdapter headlineBinder;
    private TextBannerAdapter specialBinder;
    /**
     * Rows are added and removed through this wrapper, while the RecyclerView is given items
     * directly, so each change is followed by a notify call on items.
     */
    private LoadMoreAdapter adapter;
    private me.drakeet.multitype.MultiTypeAdapter items;
    private EasyRecyclerView recyclerView;
    /**
     * Kept true while a page request is running, so scroll events start no second request.
     */
    private boolean loadingMore;
    /**
     * Built once in the constructor and reused on each load instead of being rebuilt.
     */
    Observable<SurveyListBean> surveyRequest;
    Observable<BaseResponse<RNCourseItem>> courseRequest;
    Observable<BaseResponse<List<HeadlineBean>>> headlineRequest;

    /**
     * Sets the default tab (200) and builds the APIs and the survey, course and headline requests
     * that later loads reuse.
     */
    public RecommendFragment() {
        this.articleApi = ArticleApiProvider.getArticleApi(getContext());
        this.pageState = new BookPageBean();
        this.tagId = 200;
        this.tagName = "推荐";
        this.surveyRequest = ResearchApis.getResearchService(getContext()).getSurveyList(1, 6);
        this.courseRequest = ApiServices.getService(getContext()).fetchRecommendCourses(1, 6);
        this.headlineRequest = this.articleApi.getHeadlines();
    }

    /**
     * The keys used here are the ones onCreate reads back.
     */
    public static RecommendFragment newInstance(int tagId, String tagName) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag_id", tagId);
        bundle.putString("tag_name", tagName);
        RecommendFragment recommendFragment = new RecommendFragment();
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }

    @Override
    protected void onViewReady() {
        // Creates the adapters and registers one binder for each row class that the load methods
        // produce; a row of an unregistered class could not be bound.
        this.recyclerView = (EasyRecyclerView) findViewById(R.id.recycle_view);
        this.loadedIds = new ArrayList();
        this.items = new me.drakeet.multitype.MultiTypeAdapter();
        this.adapter = new LoadMoreAdapter(this.items);
        this.recyclerView.setRefreshingColorResources(R.color.medtime_primary);
        this.recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        // A pull to refresh resets the paging and survey state and rebuilds page one.
        this.recyclerView.setRefreshListener(() -> hideStateViews());
        this.recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!RecommendFragment.this.loadingMore) {
                    RecommendFragment.this.loadNextPage();
                }
            }
        });
        // Both binders are kept in fields so the lifecycle and event methods can start and stop
        // their auto-play and animation.
        this.headlineBinder = new BannerAdapter();
        this.items.register(BannerItem2.class, this.headlineBinder);
        this.specialBinder = new TextBannerAdapter();
        this.items.register(HeadlineList.class, this.specialBinder);
        this.items.register(ServiceListItem.class, new ServiceGridItem());
        this.items.register(NewsBean.class, new NewsItemAdapter(true));
        this.items.register(AdvertisementItem.class, new DqAdItem());
        this.items.register(AdvertisementBeanItem.class, new TopicAdItem());
        this.items.register(SurveySection.class, new CourseSectionAdapter());
        this.items.register(RNSpecialItem.class, new RnSpecialAdapter());
        this.items.register(RNCourseItem.class, new RecommendSectionAdapter());
        this.items.register(RnAdvData.class, new RnAdv1Adapter());
        this.items.register(RnAdvItem.class, new RnAdv2Adapter());
        this.items.register(CourseSkeletonItem.class, new CourseSkeletonItemViewBinder());
        this.items.register(FeedItem.class, new VideoCourseAdapter(0));
        this.items.register(CourseItem.class, new CourseAdapter(7));
        this.items.register(WisdomMeetingHolder.class, new MeetingAdapter(new MeetingAdapter.OnMeetingClickListener() {
            @Override
            public void onMeetingClick(String title, int meetingId) {
                // The meeting is marked read, then every row is redrawn so the read state shows,
                // and the click is logged with the category for this tab.
                AppPrefs.markMeetingRead(RecommendFragment.this.getContext(), meetingId);
                RecommendFragment.this.items.notifyDataSetChanged();
                EventLogger.logPageEventWithExt(RecommendFragment.this.getContext(), "app_p_home_page", "app_e_conf_detail", String.valueOf(meetingId), "conf", title, EventLogger.newSingleParam("p_category", "推荐"));
            }
        }, true));
        this.items.register(DividerItem.class, new DividerAdapter());
        this.recyclerView.setAdapter(this.items);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // loadData uses the adapters made in onViewReady, so those must exist before this point.
        super.onActivityCreated(bundle);
        loadData();
    }

    @Override
    public void loadData() {
        // Seven skeleton rows hold the space until page one succeeds; the success handler clears
        // them with the rest of the list.
        this.adapter.add(new CourseSkeletonItem());
        this.adapter.add(new CourseSkeletonItem());
        this.adapter.add(new CourseSkeletonItem());
        this.adapter.add(new CourseSkeletonItem());
        this.adapter.add(new CourseSkeletonItem());
        this.adapter.add(new CourseSkeletonItem());
        this.adapter.add(new CourseSkeletonItem());
        this.items.notifyDataSetChanged();
        showNetworkView();
        hideStateViews();
    }

    /**
     * Because the reset sets the page to 1, this always loads page one.
     */
    public void hideStateViews() {
        removeNotificationHint();
        loadFirstPage(this.pageState.getCurrent());
    }

    private void removeNotificationHint() {
        // Clearing the survey and course state makes the next page one reserve both rows again and
        // not reuse the old course list.
        this.pageState.setCurrent(1);
        this.surveyLoaded = false;
        this.surveyItem = null;
        this.courseItem = null;
        this.survey = null;
        this.pendingCourses = null;
    }

    private void loadFirstPage(int page) {
        // Page one sends null time strings and zero cursors; the response then supplies the
        // cursors for page two.
        Observable contentRequest = this.articleApi.getRecommendContent(page, null, 0, 0, 0, 0);
        Observable meetingsRequest = this.articleApi.getRecommendMeetings(page, null, 0, 0);
        Observable coursesRequest = this.articleApi.getRecommendCourses(page, null, 0, 0);
        Observable adsRequest = this.articleApi.getRecommendAds();
        Observable topicsRequest = this.articleApi.getRecommendTopics();
        // zip emits one row list only after all six responses arrive; an error from any request,
        // or an exception in this function, goes to onErrorReturn.
        Observable<List> zip = Observable.zip(contentRequest, meetingsRequest, coursesRequest, adsRequest, this.headlineRequest, topicsRequest, (BaseResponse<ZhRecommendPageBean<List<NewsBean>>> newsPageResp, BaseResponse<ZhRecommendPageBean<List<WisdomMeetingBean>>> meetingPageResp, BaseResponse<ZhRecommendPageBean<List<CourseItemWrapper>>> coursePageResp, BaseResponse adsResp, BaseResponse<List<HeadlineBean>> headlinesResp, BaseResponse topicResp) -> {
            List<Object> rows = new ArrayList<>();
            // Duplicate tracking starts over, because this list replaces all rows.
            loadedIds.clear();
            bindFirstPage(newsPageResp, meetingPageResp, coursePageResp, headlinesResp, rows);
            // Before the survey request has finished the slot is reserved; afterwards only kept when surveys exist
            if (!surveyLoaded || (survey != null && survey.data != null && survey.data.size() > 0)) {
                surveyItem = new SurveySection(survey);
                // Each insertion sets hiddenDriver on the news row just above the new row. Index 6
                // must exist, so a page of fewer than seven rows throws here and takes the error
                // path.
                markHiddenDriver(rows, 6);
                rows.add(7, surveyItem);
            }
            // Topics go in at 12, an index that already counts the survey row if one was inserted
            // at 7.
            List<SpecialBean> topics = ((RNSpecialItem) topicResp.data).data;
            if (topics != null && topics.size() > 0) {
                markHiddenDriver(rows, 11);
                rows.add(12, new RNSpecialItem(topics));
            }
            markHiddenDriver(rows, 16);
            // The course row is always reserved; if the courses are not in yet, it gets the list
            // ListUtil.createNullList(3) returns until the later response replaces it.
            courseItem = new RNCourseItem(pendingCourses != null ? pendingCourses : ListUtil.createNullList(3));
            rows.add(17, courseItem);
            List<RNAdvBean> ads = (List) adsResp.data;
            if (ads != null && ads.size() > 0) {
                // Each ad goes two rows past its orders value, counted after the earlier inserts:
                // an ad with orders 20 marks row 21 and goes in at 22. Earlier ads shift later
                // ones down.
                for (int index = 0; index < ads.size(); index++) {
                    RNAdvBean ad = ads.get(index);
                    markHiddenDriver(rows, ad.orders + 1);
                    rows.add(ad.orders + 2, new RnAdvItem(ad));
                }
            }
            // The ad slots are inserted last, at 3, 9 and 14, so each one moves every row below
            // it; slot 4 at index 9 already counts slot 2 at index 3.
            AdvertisementBean adSlot2 = AdIds.getAdSlot2(getContext(), tagId);
            if (adSlot2 != null) {
                rows.add(3, new AdvertisementItem(adSlot2, true));
            }
            AdvertisementBean adSlot4 = AdIds.getAdSlot4(getContext(), tagId);
            if (adSlot4 != null) {
                rows.add(9, new AdvertisementItem(adSlot4));
            }
            AdvertisementBean adSlot3 = AdIds.getAdSlot3(getContext(), tagId);
            if (adSlot3 != null) {
                rows.add(14, new AdvertisementBeanItem(adSlot3));
            }
            return rows;
        });
        // As for later pages, the scroll listener starts no next page while page one loads.
        this.loadingMore = true;
        // On failure the guard is cleared and the spinner stopped; the null returned here is
        // ignored by the success handler, so the skeleton or old rows stay.
        addSubscription(zip.compose(RxTransformers.schedulersTransformer()).onErrorReturn(throwable -> {
            RecommendFragment.this.loadingMore = false;
            showDefaultError();
            RecommendFragment.this.recyclerView.setRefreshing(false);
            Logger.logMessage(Log.getStackTraceString(throwable));
            throwable.printStackTrace();
            return null;
        }).subscribe((rx.functions.Action1<List>) rows -> {
            if (rows != null) {
                RecommendFragment.this.loadingMore = false;
                // Replaces everything, skeleton rows included, with the new page.
                RecommendFragment.this.adapter.clear();
                RecommendFragment.this.adapter.addAll(rows);
                RecommendFragment.this.items.notifyDataSetChanged();
            }
        }));
        // Runs in parallel with the page-one zip; surveyLoaded, surveyItem, courseItem and
        // pendingCourses let either response come first.
        loadSurveyAndCourse();
    }

    private void loadSurveyAndCourse() {
        // Pairs the survey list and the course response into one bean, so both are handled in a
        // single callback.
        Observable<SurveyAndCourseBean> surveyAndCourseRequest = Observable.zip(surveyRequest, courseRequest, (SurveyListBean surveyList, BaseResponse<RNCourseItem> courseResponse) -> {
            SurveyAndCourseBean surveyAndCourse = new SurveyAndCourseBean();
            surveyAndCourse.survey = surveyList;
            surveyAndCourse.course = courseResponse;
            return surveyAndCourse;
        });
        addSubscription(surveyAndCourseRequest.compose(RxTransformers.schedulersTransformer()).onErrorReturn(throwable -> {
            showDefaultError();
            recyclerView.setRefreshing(false);
            Logger.logMessage(Log.getStackTraceString(throwable));
            throwable.printStackTrace();
            return null;
        }).subscribe((rx.functions.Action1<SurveyAndCourseBean>) result -> {
            if (result != null) {
                SurveyListBean surveyList = result.survey;
                BaseResponse<RNCourseItem> courseResponse = result.course;
                // With no surveys the reserved row is dropped; otherwise the data is stored for
                // the next rebuild and pushed into the existing row.
                if (surveyList.data == null || surveyList.data.size() <= 0) {
                    if (surveyItem != null) {
                        adapter.remove(surveyItem);
                    }
                } else {
                    survey = surveyList;
                    if (surveyItem != null) {
                        surveyItem.update(survey);
                    }
                }
                // With no courses the reserved row is dropped. Otherwise the courses fill the
                // existing row, or are kept in pendingCourses if page one has not built it yet.
                if (courseResponse.data == null || courseResponse.data.broadcast_data == null || courseResponse.data.broadcast_data.size() <= 0) {
                    if (courseItem != null) {
                        adapter.remove(courseItem);
                    }
                } else if (courseItem != null) {
                    courseItem.broadcast_data = courseResponse.data.broadcast_data;
                } else {
                    pendingCourses = (courseResponse.data.broadcast_data);
                }
                items.notifyDataSetChanged();
                // Set only after a response arrives, so a failed request leaves page one reserving
                // the survey row.
                surveyLoaded = true;
            }
        }));
    }

    /**
     * Only news rows carry the flag; any other row at that index is left as is.
     */
    private void markHiddenDriver(List<Object> list, int i) {
        Object obj = list.get(i);
        if (obj instanceof NewsBean) {
            ((NewsBean) obj).hiddenDriver = true;
        }
    }

    /**
     * Converts merged beans into rows: most types get a divider row after them, and beans of other
     * types are dropped.
     */
    private <T> List<Object> convertItems(List<T> list) {
        List<Object> rows = new ArrayList<>();
        for (T next : list) {
            if (next instanceof NewsBean) {
                NewsBean newsBean = (NewsBean) next;
                // News with order 0 and content_type 1 is shown as a feed item with a divider, and
                // no id check applies.
                if (newsBean.order == 0 && newsBean.content_type == 1) {
                    rows.add(new FeedItem(newsBean));
                    rows.add(new DividerItem(R.color.color_e6e6e6, 1, DensityUtil.dp2px(15.0f)));
                } else {
                    // The id is recorded even when the row is skipped, so a repeated id adds
                    // nothing on this or any later page.
                    if (!loadedIds.contains(newsBean.id)) {
                        rows.add(newsBean);
                    }
                    loadedIds.add(Integer.valueOf(newsBean.id));
                }
            } else if (next instanceof WisdomMeetingBean) {
                rows.add(new WisdomMeetingHolder((WisdomMeetingBean) next));
                rows.add(new DividerItem(R.color.color_e6e6e6, 1, DensityUtil.dp2px(15.0f)));
            } else if (next instanceof CourseItemWrapper) {
                CourseItemWrapper courseItemWrapper = (CourseItemWrapper) next;
                // Trial courses, or courses without course_data, use the feed binder; the rest are
                // shown as a plain course row.
                if (courseItemWrapper.is_try_see == 1 || courseItemWrapper.course_data == null) {
                    rows.add(new FeedItem(courseItemWrapper));
                } else {
                    rows.add(courseItemWrapper.course_data);
                }
                rows.add(new DividerItem(R.color.color_e6e6e6, 1, DensityUtil.dp2px(15.0f)));
            }
        }
        return rows;
    }

    /**
     * Moves title-picture news out of the given list into a banner list, so the caller's list no
     * longer holds them, then adds ad slot 1 at the end. A null or empty list gives an empty
     * banner list and no ad.
     */
    private List<Object> extractTitlePics(List<NewsBean> list) {
        List<Object> banners = new ArrayList<>();
        if (list != null && list.size() > 0) {
            Iterator listIterator = list.listIterator();
            while (listIterator.hasNext()) {
                NewsBean newsBean = (NewsBean) listIterator.next();
                if (newsBean.appTitlePic) {
                    banners.add(newsBean);
                    listIterator.remove();
                }
            }
            AdvertisementBean adSlot1 = AdIds.getAdSlot1(getContext(), tagId);
            if (adSlot1 != null) {
                banners.add(adSlot1);
            }
        }
        return banners;
    }

    private void loadNextPage() {
        // The page bean's total is not set on this screen, so getNextPage would stay on page one.
        int nextPage = this.pageState.getCurrent() + 1;
        this.pageState.setCurrent(nextPage);
        // Cursors saved from the previous response are sent back with the next page. Page one
        // sends zeros instead, and null for the article, meeting and course times.
        Observable contentRequest = this.articleApi.getRecommendContent(nextPage, this.articlePublishTime, this.publishTime1, this.publishTime2, this.publishTime3, this.publishTime4);
        Observable meetingsRequest = this.articleApi.getRecommendMeetings(nextPage, this.meetingPublishTime, this.meetingPublishTime1, this.meetingPublishTime2);
        Observable coursesRequest = this.articleApi.getRecommendCourses(nextPage, this.coursePublishTime, this.coursePublishTime1, this.coursePublishTime2);
        this.loadingMore = true;
        // Later pages fetch only the three paged feeds and pass no headlines, so no header rows
        // are built.
        Observable<List> zip = Observable.zip(contentRequest, meetingsRequest, coursesRequest, (BaseResponse<ZhRecommendPageBean<List<NewsBean>>> newsPageResp, BaseResponse<ZhRecommendPageBean<List<WisdomMeetingBean>>> meetingPageResp, BaseResponse<ZhRecommendPageBean<List<CourseItemWrapper>>> coursePageResp) -> {
            List<Object> rows = new ArrayList<>();
            bindFirstPage(newsPageResp, meetingPageResp, coursePageResp, null, rows);
            return rows;
        });
        addSubscription(zip.compose(RxTransformers.schedulersTransformer()).onErrorReturn(throwable -> {
            RecommendFragment.this.loadingMore = false;
            // Rolling the page back makes the next scroll retry the same page with the same
            // cursors.
            RecommendFragment.this.pageState.setCurrent(nextPage - 1);
            ToastUtil.showToast("加载错误！");
            Logger.logMessage(Log.getStackTraceString(throwable));
            throwable.printStackTrace();
            return null;
        }).subscribe((rx.functions.Action1<List>) rows -> {
            if (rows != null) {
                RecommendFragment.this.loadingMore = false;
                // An empty page marks the end of the list.
                RecommendFragment.this.adapter.appendData(rows, rows.size() == 0);
                RecommendFragment.this.items.notifyDataSetChanged();
            }
        }));
    }

    /**
     * Used by page one and later pages alike. It saves the cursors from all three responses and
     * then appends rows to list. A null data field on any response throws here and reaches the
     * caller's error handler.
     */
    private void bindFirstPage(BaseResponse<ZhRecommendPageBean<List<NewsBean>>> newsResponse, BaseResponse<ZhRecommendPageBean<List<WisdomMeetingBean>>> meetingResponse, BaseResponse<ZhRecommendPageBean<List<CourseItemWrapper>>> courseResponse, BaseResponse<List<HeadlineBean>> headlineResponse, List<Object> list) {
        ZhRecommendPageBean<List<NewsBean>> newsPage = newsResponse.data;
        ZhRecommendPageBean<List<WisdomMeetingBean>> meetingPage = meetingResponse.data;
        ZhRecommendPageBean<List<CourseItemWrapper>> coursePage = courseResponse.data;
        this.articlePublishTime = newsPage.publish_time;
        this.publishTime1 = newsPage.publish_time_1;
        this.publishTime2 = newsPage.publish_time_2;
        this.publishTime3 = newsPage.publish_time_3;
        this.publishTime4 = newsPage.publish_time_4;
        this.meetingPublishTime = meetingPage.publish_time;
        this.meetingPublishTime1 = meetingPage.publish_time_1;
        this.meetingPublishTime2 = meetingPage.publish_time_2;
        this.coursePublishTime = coursePage.publish_time;
        this.coursePublishTime1 = coursePage.publish_time_1;
        this.coursePublishTime2 = coursePage.publish_time_2;
        if (this.pageState.getCurrent() == 1) {
            // extractTitlePics removes the title-picture items from newsPage.data, so
            // it has to run before splitNewsItems reads the same list.
            list.add(new BannerItem2(extractTitlePics(newsPage.data)));
            // Page one gets the banner, the service grid from newsPage.info and, if headlines were
            // fetched, the headline row ahead of the feed.
            list.add(new ServiceListItem(newsPage.info));
            if (headlineResponse != null) {
                list.add(new HeadlineList(headlineResponse.data));
            }
        }
        // News with a nonzero order is appended directly by splitNewsItems; order-0 news is merged
        // with courses and meetings by ItemCollector, and the result is converted into rows.
        list.addAll(convertItems(ItemCollector.collectItems(splitNewsItems(newsPage.data, list), coursePage.data, meetingPage.data)));
    }

    /**
     * Title-picture items are skipped. News with order 0 is returned for merging, and all other
     * news goes straight into rows.
     */
    private List<NewsBean> splitNewsItems(List<NewsBean> list, List<Object> rows) {
        // On page one the title pictures are already gone from the list; on later pages this check
        // is what keeps them out.
        List<NewsBean> toMerge = new ArrayList<>();
        for (NewsBean newsBean : list) {
            if (!newsBean.appTitlePic) {
                if (newsBean.order == 0) {
                    toMerge.add(newsBean);
                } else {
                    rows.add(newsBean);
                }
            }
        }
        return toMerge;
    }

    /**
     * Being sticky, the event is also delivered when this fragment registers; it is removed after
     * use, so a true flag reloads page one only once.
     */
    @Subscribe(sticky = true)
    public void onEvent(FlagHolder flagHolder) {
        if (flagHolder != null && flagHolder.flag) {
            hideStateViews();
            EventBus.getDefault().removeStickyEvent(flagHolder);
        }
    }

    /**
     * A value of 1 starts the text banner animation and any other value stops it.
     */
    @Subscribe(sticky = true)
    public void onEvent(NumberHolder numberHolder) {
        // At registration in onCreate the binder is not made yet; the event is then left as it is.
        if (numberHolder != null && specialBinder != null) {
            if (numberHolder.value == 1) {
                specialBinder.startAnimation();
            } else {
                specialBinder.stopAnimation();
            }
            EventBus.getDefault().removeStickyEvent(numberHolder);
        }
    }

    /**
     * Same handling as the number event: index 1 starts the animation and any other index stops
     * it.
     */
    @Subscribe(sticky = true)
    public void onEvent(SingleIndexHolderA indexHolder) {
        if (indexHolder != null && specialBinder != null) {
            if ((indexHolder.index == 1) == true) {
                specialBinder.startAnimation();
            } else {
                specialBinder.stopAnimation();
            }
            EventBus.getDefault().removeStickyEvent(indexHolder);
        }
    }

    /**
     * Refreshes only the survey, course and headline data in the rows already shown, without
     * rebuilding the page.
     */
    @Subscribe(sticky = true)
    public void onEvent(EmptyHolder emptyHolder) {
        if (emptyHolder != null) {
            loadSurveyAndCourse();
            loadHeadlines();
            EventBus.getDefault().removeStickyEvent(emptyHolder);
        }
    }

    private void loadHeadlines() {
        // The response is unwrapped by RxTransformers.unwrapResponse with DefaultErrorCallback,
        // and only the list reaches updateHeadlines.
        addSubscription(this.headlineRequest.compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback())).subscribe((rx.functions.Action1<List>) list -> updateHeadlines(list)));
    }

    /**
     * Every HeadlineList row gets the new list and is redrawn at its own position; a null or empty
     * list changes nothing.
     */
    private void updateHeadlines(List list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < adapter.size(); i++) {
                if (adapter.get(i) instanceof HeadlineList) {
                    ((HeadlineList) adapter.get(i)).headlines = list;
                    items.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // When arguments exist, a missing tag_id gives 0 instead of the constructor's 200.
            this.tagId = getArguments().getInt("tag_id", 0);
            this.tagName = getArguments().getString("tag_name");
            // The page view is logged only when storage permission is granted.
            if (PermissionHelper.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                StatisticsUtil.logEventWithType(getContext(), "app_p_home_page", PageParams.homePage(getContext(), this.tagName));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same permission check as the page-view log in onCreate, so the end is logged
        // only when the start could have been.
        if (PermissionHelper.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtils.onPageEnd(getActivity(), "app_p_home_page");
        }
        // The timer and the image cache are cleared before the superclass finishes tearing down.
        TimerUtil.cancelTimer();
        ImageCacheManager.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The binders are null until onViewReady runs, hence the checks here and in onPause.
        if (this.headlineBinder != null) {
            this.headlineBinder.startAutoPlay();
        }
        if (this.specialBinder != null) {
            this.specialBinder.startAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.headlineBinder != null) {
            this.headlineBinder.stopAutoPlay();
        }
        if (this.specialBinder != null) {
            this.specialBinder.stopAnimation();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_common_easyrecycleview;
    }
}
