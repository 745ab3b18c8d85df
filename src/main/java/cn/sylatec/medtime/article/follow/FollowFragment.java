/*
 * Shows a follow feed in a pull-to-refresh RecyclerView and rebuilds or extends it from zipped
 * network calls. onViewReady must run first: it wires the list, its decoration and the
 * MultiTypeAdapter around the shared items list. loadData then resets to page 1 and fires five
 * requests at once, four feed requests plus a recommendation request whose endpoint depends on
 * login. It rebuilds items with a header, merged feed entries and an inserted recommendation
 * block. loadMore appends later pages using the source cursors the previous response returned.
 * Sticky EventBus events trigger reloads, the recommendation prompt, follow toggles and in-place
 * follow-state updates.
 */
package cn.sylatec.medtime.article.follow;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.activity.RecommendView;
import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.common.item.FeedItem;
import cn.sylatec.medtime.common.item.VideoCourseAdapter;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.activity.FollowActions;
import cn.sylatec.medtime.article.activity.RecommendFollowActivity;
import cn.sylatec.medtime.article.adapter.CareFollowAdapter;
import cn.sylatec.medtime.article.adapter.FollowBottomAdapter;
import cn.sylatec.medtime.article.adapter.FollowHeadAdapter;
import cn.sylatec.medtime.article.adapter.FollowList;
import cn.sylatec.medtime.article.adapter.FollowTopAdapter;
import cn.sylatec.medtime.article.adapter.NewsItem;
import cn.sylatec.medtime.article.adapter.NoMoreAdapter;
import cn.sylatec.medtime.article.adapter.RecommendSection;
import cn.sylatec.medtime.article.adapter.RecommendTitleAdapter;
import cn.sylatec.medtime.article.adapter.WisdomArticleAdapter;
import cn.sylatec.medtime.article.adapter2.ArticleItem;
import cn.sylatec.medtime.article.adapter2.PlaceholderItem;
import cn.sylatec.medtime.article.api.ArticleApi;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.article.model.FollowCourseBean;
import cn.sylatec.medtime.article.model.FollowMeetingBean;
import cn.sylatec.medtime.article.model.FollowNewsBean;
import cn.sylatec.medtime.article.model.FollowsWithTitleBean;
import cn.sylatec.medtime.article.model.ZhFollowAndFollowNewsBean;
import cn.sylatec.medtime.article.model2.ArticleInfo;
import cn.sylatec.medtime.domain.model.CourseItemWrapper;
import cn.sylatec.medtime.domain.model.FollowBottomItem;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.AccountChangeEvent;
import cn.sylatec.medtime.domain.wrapper.FollowChangedEvent;
import cn.sylatec.medtime.domain.wrapper.ReloadFollowEvent;
import cn.sylatec.medtime.domain.wrapper.ResetFollowEvent;
import cn.sylatec.medtime.fragment.AbsStateFragment;
import cn.sylatec.medtime.model.RecommendBean;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.tracking.IndexFlagPairB;
import cn.sylatec.medtime.tracking.SingleIndexHolderA;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ItemCollector;
import cn.sylatec.medtime.util.ListUtils;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.widget.NestingViewPager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class FollowFragment extends AbsStateFragment {
    /**
     * Set through setViewPager; while null, isFirstTabSelected is false, so the recommendation
     * prompt never shows.
     */
    NestingViewPager viewPager;
    private EasyRecyclerView recycleView;
    private MultiTypeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ArrayList<RecommendBean> recommendList;
    private WisdomArticleAdapter headerAdapter;
    /**
     * Set on the first downward scroll and never reset in this class, so the notification hint
     * shows at most once per fragment instance.
     */
    private boolean hasScrolled;
    private FollowTopAdapter newsAdapter;
    /**
     * 1-based page of the paged feed: reset to 1 by loadData, incremented by loadMore, and
     * decremented again when a load-more request fails.
     */
    private int page = 1;
    /**
     * Source cursors echoed back from each section's last response and sent with the next loadMore
     * page; the first page always sends 0.
     */
    private int articleSource;
    private int meetingSource;
    private int courseSource;
    /**
     * Raw list backing both the MultiTypeAdapter and the item decoration; it mixes the title
     * string, FollowList, feed entries, RecommendSection and PlaceholderItem, and each mutation is
     * followed by notifyDataSetChanged.
     */
    private ArrayList items;
    /**
     * Section title from the last successful loadData; a non-empty title switches the header
     * layout and lets logged-in users get the recommendation prompt.
     */
    private String title;

    public void setViewPager(NestingViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Requires the host activity to implement RecommendView; true only while it reports its home tab selected
     * and the pager is on page 0.
     */
    private boolean isFirstTabSelected() {
        FragmentActivity activity = getActivity();
        return activity != null && ((RecommendView) activity).isHomeTabSelected() && viewPager != null && viewPager.getCurrentItem() == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zhihui_care;
    }

    @Override
    protected void onViewReady() {
        // Records the page view each time the view is ready, before any data arrives.
        StatisticsUtil.logEventWithType(getActivity(),
                "app_p_follow_page", PageParams.followPage(getContext(), ""));
        recycleView = (EasyRecyclerView) findViewById(R.id.recycle_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Must precede loadData, because the load callback writes to items, adapter, headerAdapter
        // and newsAdapter, which are all created there.
        removeNotificationHint();
        loadData();

    }

    private void removeNotificationHint() {
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        View emptyView = View.inflate(getContext(), R.layout.view_zhihui_care_empty, null);
        // The empty-state button leads to manage-follow: login for guests, the recommend-follow
        // screen otherwise.
        emptyView.findViewById(R.id.stv_add_care).setOnClickListener(this::onNetworkClicked);
        recycleView.setEmptyView(emptyView);

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) count; upward or horizontal movement never
                // triggers the hint.
                if (dy > 0) {
                    if (!hasScrolled) {
                        hasScrolled = true;
                        showNotificationHint(AppPreferences.findNotificationConfig("11001"));
                    }
                }
            }
        });


        recycleView.addItemDecoration(new BlankItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing rule: every row gets a 10dp top gap except the first row, the row after
                // a leading title string, a trailing PlaceholderItem, and any FeedItem or
                // FollowBottomItem. For ["Title", article, article], positions 0 and 1 get 0 and
                // position 2 gets 10dp.
                int position = parent.getChildPosition(view);
                int size = items.size();
                boolean first = position == 0;
                boolean second = position == 1 && items.get(0) instanceof String;

                Object o = items.get(position);
                boolean last = position == size - 1 && o instanceof PlaceholderItem;
                boolean head = o instanceof FeedItem || o instanceof FollowBottomItem;
                if (!first && !second && !last && !head) {
                    outRect.top = DensityUtil.dp2px(10.0F);
                } else {
                    outRect.top = 0;
                }

            }
        });
        // Pull-down reloads from page 1 through loadData; pulling past the end appends the next
        // page through loadMore.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });


        // The list and adapter are built here rather than in a field initializer;
        // onEvent(ResetFollowEvent) checks items for null to detect that this setup has not run
        // yet.
        items = new ArrayList();
        adapter = new MultiTypeAdapter(items);
        // Every class placed into items needs a binder registered here, or the MultiTypeAdapter
        // cannot bind it.
        adapter.register(String.class, new RecommendTitleAdapter());
        // headerAdapter and newsAdapter are kept as fields so loadData can switch date display on
        // or off depending on whether a title is shown.
        headerAdapter = new WisdomArticleAdapter(getContext());
        adapter.register(ArticleItem.class,  headerAdapter);
        adapter.register(RecommendSection.class, new CareFollowAdapter());
        adapter.register(PlaceholderItem.class, new NoMoreAdapter());
        adapter.register(FollowList.class, new FollowHeadAdapter());
        adapter.register(FeedItem.class, new VideoCourseAdapter(1));
        newsAdapter = new FollowTopAdapter();
        adapter.register(NewsItem.class, newsAdapter);
        adapter.register(FollowBottomItem.class, new FollowBottomAdapter());

        recycleView.setAdapter(adapter);
    }


    private void onNetworkClicked(View v) {
        openManageFollow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before the view or data exist; notifyRecommendData returns early when there is
        // no activity or no recommendation list.
        notifyRecommendData();
    }

    /**
     * 根据推荐数据，决定是否弹出弹窗
     */
    private void notifyRecommendData() {
        // Prompts only when all of these hold: the fragment is visible, it is on the first home
        // tab, recommendations are loaded, the user is a guest or a title exists, and the
        // never-ask preference is off. For example, a logged-in user whose feed has no title never
        // sees the dialog.
        boolean hint = getUserVisibleHint();
        FragmentActivity activity = getActivity();
        boolean visible = activity != null && hint && isFirstTabSelected();
        boolean hasData = recommendList != null && !recommendList.isEmpty();
        boolean hintable = visible && hasData;
        if (!hintable) {
            return;
        }

        boolean loggedIn = LoginUtil.isLoggedIn(activity);

        boolean isLogged = hintable && (!loggedIn || !TextUtils.isEmpty(title));
        boolean neverAsk = AppPreferences.isJumpRecommendDialogSet();
        boolean shouldAsk = isLogged && !neverAsk;
        if (shouldAsk) {
            RecommendView recommendView = (RecommendView) activity;
            recommendView.showRecommends(recommendList);
        }
    }

    private void openManageFollow() {
        EventLogger.logPageView(getContext(), "app_p_follow_page", "app_e_manage_follow");
        // Guests are sent to login with the follow-specific prompt text; logged-in users go
        // straight to the recommend-follow screen.
        if (!LoginUtil.isLoggedIn(getContext())) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.loginFromSource(getString(R.string.login_to_care));

            }
        } else {
            RecommendFollowActivity.start(getContext());
        }
    }

    protected final CompositeSubscription subscriptions2 = new CompositeSubscription();

    @Override
    public void loadData() {
        // Resetting the page here means a refresh always discards appended pages; items is cleared
        // later in the callback.
        page = 1;
        ArticleApi articleApi = ArticleApiProvider.getArticleApi(getContext());
        Observable<ZhFollowAndFollowNewsBean> requestObservable;
        // Both branches send the same four feed requests and differ only in the recommendation
        // endpoint. zip emits once, after all five responses arrive, and any single failure fails
        // the whole load.
        if (LoginUtil.isLoggedIn(getContext())) {
            Observable<BaseResponse<FollowsWithTitleBean>>
                    followNewsRequest = articleApi.getSubscribedFollowInfo(1, 20, 0);
            Observable<BaseResponse<FollowNewsBean>> followsNewRequest = articleApi.getFollowNews(0, page);
            Observable<BaseResponse<FollowMeetingBean>> followsMeetingRequest = articleApi.getFollowMeetings(0, page);
            Observable<BaseResponse<FollowCourseBean>> followsCourseRequest = articleApi.getFollowCourses(0, page);
            Observable<BaseResponse<List<RecommendBean>>> simpleFollowListRequest = articleApi.getRecommendFollows();
            requestObservable = Observable.zip(followNewsRequest,
                    followsNewRequest,
                    followsMeetingRequest,
                    followsCourseRequest,
                    simpleFollowListRequest,
                    FollowFragment::zipLoginResponses);
        } else {
            Observable<BaseResponse<FollowsWithTitleBean>>
                    followNewsRequest = articleApi.getSubscribedFollowInfo(1, 20, 0);
            Observable<BaseResponse<FollowNewsBean>> followsNewRequest = articleApi.getFollowNews(0, page);
            Observable<BaseResponse<FollowMeetingBean>> followsMeetingRequest = articleApi.getFollowMeetings(0, page);
            Observable<BaseResponse<FollowCourseBean>> followsCourseRequest = articleApi.getFollowCourses(0, page);
            Observable<BaseResponse<List<RecommendBean>>> simpleRecommendListRequest = articleApi.getRecommendFollowsNoLogin();
            requestObservable = Observable.zip(followNewsRequest,
                    followsNewRequest,
                    followsMeetingRequest,
                    followsCourseRequest,
                    simpleRecommendListRequest,
                    FollowFragment::zipGuestResponses);
        }
        // A failure is turned into a null result by onLoadError, so process below shows the empty
        // view instead of receiving an error.
        addSubscription(requestObservable
                .compose(RxTransformers.schedulersTransformer())
                .onErrorReturn(this::onLoadError)
                .subscribe(new SafeAction<ZhFollowAndFollowNewsBean>() {
                    @Override
                    public void process(ZhFollowAndFollowNewsBean result) {
                        // Re-enables load-more because an earlier load that hit the end
                        // placeholder turned it off.
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishRefresh();
                        if (result == null) {
                            recycleView.showEmpty();
                            return;
                        }
                        FollowCourseBean zhCourseData = result.courseData;
                        List<CourseItemWrapper> courseWrapperList = zhCourseData.data;
                        FollowMeetingBean meetingData = result.meetingData;
                        List<FollowMeetingBean.FollowMeetingItem> meetingList = meetingData.data;
                        // Precedence makes this result == null OR all five sections empty:
                        // articles, follow list, recommendations, courses and meetings. Any one
                        // non-empty section is enough to render the list.
                        if (result == null
                                || (result.articlectData == null || ListUtils.isNullOrEmpty(result.articlectData.data))
                                && ListUtils.isNullOrEmpty(result.followList)
                                && ListUtils.isNullOrEmpty(result.recommendList)
                                && ListUtils.isNullOrEmpty(courseWrapperList)
                                && ListUtils.isNullOrEmpty(meetingList)) {
                            recycleView.showEmpty();
                            return;
                        }
                        // The cursors are saved before the rebuild so the first loadMore continues
                        // from this response.
                        meetingSource = meetingData.source;
                        courseSource = zhCourseData.source;
                        articleSource = result.articlectData != null ? result.articlectData.source : 0;
                        // Cleared only after the empty check, so on an empty result the old items
                        // stay in the adapter behind the empty view.
                        items.clear();

                        title = result.articlectData != null ? result.articlectData.title : null;
                        boolean hasTitle = !TextUtils.isEmpty(title);


                        // Header choice: a title string when one exists; otherwise a FollowList
                        // for logged-in users; guests without a title get no header row.
                        if (hasTitle) {
                            items.add(title);
                        }

                        if (LoginUtil.isLoggedIn(getContext()) && !hasTitle) {
                            FollowList followList = new FollowList(result.followList);
                            items.add(followList);
                        }


                        // Feed rows show dates only when no title header is present.
                        headerAdapter.setShowDate(!hasTitle);
                        newsAdapter.setShowPublishTime(!hasTitle);


                        List articleItems = result.articlectData == null ? new ArrayList()
                                : ArticleItem.wrapNewsList(result.articlectData.data);
                        List courseItems = ArticleItem.wrapCourseList(courseWrapperList);
                        List<ArticleItem> meetings = ArticleItem.wrapMeetingList(meetingList);
                        List<Object> objects = ItemCollector.collectItems(articleItems,
                                courseItems, meetings);
                        items.addAll(objects);
                        // The cast needs the bean to hold an ArrayList at runtime; a null list
                        // passes through and leaves no recommendations.
                        recommendList = (ArrayList<RecommendBean>) result.recommendList;
                        // Called after title and recommendList are both updated, because the
                        // prompt rule reads both.
                        notifyRecommendData();

                        if (!(recommendList == null || recommendList.isEmpty())) {
                            if (hasTitle) {
                                // With a title, the block goes directly below the title string at
                                // index 1.
                                items.add(1, new RecommendSection(recommendList, 0));
                            } else {
                                // Place the recommendations after the first feed entry, skipping a course block
                                int position = Math.min(items.size() - objects.size() + 1, items.size());
                                if (position < items.size() && items.get(position) instanceof FeedItem) {
                                    position = Math.min(position + 2, items.size());
                                }
                                items.add(position, new RecommendSection(recommendList, 1));
                            }
                        }

                        // No entries in any of the three sections means the end of the feed: a
                        // terminal placeholder is added and further paging is blocked until the
                        // next loadData.
                        if (articleItems.isEmpty() && courseItems.isEmpty() && meetings.isEmpty()) {
                            items.add(new PlaceholderItem());
                            refreshLayout.setEnableLoadMore(false);
                        }

                        recycleView.showRecycler();
                        adapter.notifyDataSetChanged();
                    }
                })
        );
    }

    /**
     * A null data field in any response throws inside the zip; that error reaches onLoadError, and
     * the user sees the empty view.
     */
    private static ZhFollowAndFollowNewsBean zipLoginResponses(BaseResponse<FollowsWithTitleBean> follows,
                                                               BaseResponse<FollowNewsBean> news,
                                                               BaseResponse<FollowMeetingBean> meetings,
                                                               BaseResponse<FollowCourseBean> courses,
                                                               BaseResponse<List<RecommendBean>> recommends) {
        // The follow response is nested, so its payload is follows.data.data rather than follows.data.
        return new ZhFollowAndFollowNewsBean(follows.data.data, news.data, meetings.data, courses.data, recommends.data);
    }

    /**
     * Builds the same bean as the login variant; only the recommendation request feeding it
     * differs.
     */
    private static ZhFollowAndFollowNewsBean zipGuestResponses(BaseResponse<FollowsWithTitleBean> follows,
                                                               BaseResponse<FollowNewsBean> news,
                                                               BaseResponse<FollowMeetingBean> meetings,
                                                               BaseResponse<FollowCourseBean> courses,
                                                               BaseResponse<List<RecommendBean>> recommends) {
        return new ZhFollowAndFollowNewsBean(follows.data.data, news.data, meetings.data, courses.data, recommends.data);
    }

    private ZhFollowAndFollowNewsBean onLoadError(Throwable throwable) {
        Logger.logMessage(Log.getStackTraceString(throwable));
        throwable.printStackTrace();
        // Stops the refresh spinner here because process returns before reaching its own
        // finishRefresh only after a result arrives; returning null routes to the empty view.
        refreshLayout.finishRefresh();
        return null;
    }

    private void loadMore() {
        // Incremented before the request so all three sections fetch the same page, each with its
        // own stored cursor.
        page++;
        ArticleApi articleApi = ArticleApiProvider.getArticleApi(getContext());
        Observable<ZhFollowAndFollowNewsBean> newsRequest = Observable
                .zip(articleApi.getFollowNews(articleSource, page),
                        articleApi.getFollowMeetings(meetingSource, page),
                        articleApi.getFollowCourses(courseSource, page),
                        FollowFragment::zipMoreResponses);

        addSubscription(newsRequest
                .compose(RxTransformers.schedulersTransformer())
                .onErrorReturn(new Func1() {
                    @Override
                    public ZhFollowAndFollowNewsBean call(Object o) {
                        Throwable throwable = (Throwable) o;
                        Logger.logMessage(Log.getStackTraceString(throwable));
                        throwable.printStackTrace();
                        refreshLayout.finishLoadMore();
                        // Rolls the page back on failure so the next pull retries the same page
                        // rather than skipping one.
                        page--;
                        return null;
                    }
                })
                .subscribe(new SafeAction<ZhFollowAndFollowNewsBean>() {
                    @Override
                    public void process(ZhFollowAndFollowNewsBean result) {
                        // A null result comes only from the error handler above, which has already
                        // stopped the load-more spinner and restored page.
                        if (result == null) {
                            return;
                        }
                        refreshLayout.finishLoadMore();
                        FollowCourseBean zhCourseData = result.courseData;
                        List<CourseItemWrapper> courseWrapperList = zhCourseData.data;
                        FollowMeetingBean meetingData = result.meetingData;
                        List<FollowMeetingBean.FollowMeetingItem> meetingList = meetingData.data;
                        meetingSource = meetingData.source;
                        courseSource = zhCourseData.source;
                        articleSource = result.articlectData.source;

                        List articleItems = ArticleItem.wrapNewsList(result.articlectData.data);
                        List courseItems = ArticleItem.wrapCourseList(courseWrapperList);
                        List<ArticleItem> meetings = ArticleItem.wrapMeetingList(meetingList);
                        // Appends without clearing, so earlier pages and the header and
                        // recommendation rows stay in place.
                        items.addAll(ItemCollector.collectItems(articleItems, courseItems, meetings));

                        if (articleItems.isEmpty() && courseItems.isEmpty() && meetings.isEmpty()) {
                            items.add(new PlaceholderItem());
                            refreshLayout.setEnableLoadMore(false);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Paging fetches only the three feed sections, so the follow list and recommendations are left
     * null and the existing header rows are kept.
     */
    private static ZhFollowAndFollowNewsBean zipMoreResponses(BaseResponse<FollowNewsBean> news,
                                                              BaseResponse<FollowMeetingBean> meetings,
                                                              BaseResponse<FollowCourseBean> courses) {
        return new ZhFollowAndFollowNewsBean(null, news.data, meetings.data, courses.data, null);
    }

    @Subscribe(sticky = true)
    public void onEvent(ResetFollowEvent wrapper) {
        if (wrapper != null) {
            // A null items list means onViewReady's setup has not run, so the list is wired before
            // reloading.
            if (items == null) {
                removeNotificationHint();
            }
            loadData();
            // Removing the sticky event stops EventBus from delivering it again to the next
            // registration, which would otherwise reload twice.
            EventBus.getDefault().removeStickyEvent(wrapper);
        }
    }


    @Subscribe(sticky = true)
    public void onEvent(SingleIndexHolderA wrapper) {
        // Only index 1 is handled; events with another index stay sticky and are not consumed
        // here.
        if (wrapper != null && wrapper.index == 1) {
            notifyRecommendData();
            EventBus.getDefault().removeStickyEvent(wrapper);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(ReloadFollowEvent wrapper) {
        if (wrapper != null) {
            loadData();
            EventBus.getDefault().removeStickyEvent(wrapper);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(AccountChangeEvent wrapper) {
        if (wrapper != null) {
            // Clears the previous account's recommendations and title first, so the prompt cannot
            // fire on stale data before the reload finishes.
            recommendList = null;
            title = null;
            loadData();
            EventBus.getDefault().removeStickyEvent(wrapper);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(ArticleInfo info) {
        if (info != null) {
            // For guests the event is left sticky after the login prompt, so it is delivered again
            // on a later registration and the toggle can run then.
            if (!LoginUtil.isLoggedIn(getContext())) {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.loginFromSource("");

                }
                return;
            }
            // Uses the event's weight as the entity id and its order as the current follow flag,
            // as toggleFollow expects.
            toggleFollow(info.weight, info.title, info.order);
            EventBus.getDefault().removeStickyEvent(info);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(IndexFlagPairB pair) {
        if (pair != null) {
            List<?> arr = adapter.getItems();
            for (Object object : arr) {
                if (!(object instanceof FollowBottomItem)) {
                    continue;
                }
                FollowBottomItem item = (FollowBottomItem) object;
                // Updates only the first FollowBottomItem whose content_type is 3 and whose id
                // equals pair.index, then refreshes once and stops scanning.
                if (item.newsBean.content_type == 3 && item.newsBean.id == pair.index) {
                    item.newsBean.is_follow = pair.flag;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            EventBus.getDefault().removeStickyEvent(pair);
        }
    }


    private void toggleFollow(int entityId, String title, int isFollow) {
        // isFollow == 1 means the entity is already followed, so status becomes 2; the log flag
        // status == 1 is true when the action is a new follow.
        boolean follow = isFollow == 1;
        int status = follow ? 2 : 1;
        EventLogger.logMediaFollowToggle(getContext(), "app_p_follow_page", status == 1, entityId, title, false);
        Subscription followRequest = FollowActions.changeFollowStatus(getActivity(), entityId, isFollow, new SafeAction<BaseResponse>() {
            @Override
            public void process(BaseResponse result) {
                // On success, other screens are notified through FollowChangedEvent and the whole
                // feed is reloaded from page 1 to reflect the change.
                EventBus.getDefault().post(new FollowChangedEvent());
                loadData();
            }
        });
        addSubscription(followRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends page tracking when the fragment is destroyed, not when it is hidden.
        LogUtils.onPageEnd(getActivity(), "app_p_attention_page");
    }
}
