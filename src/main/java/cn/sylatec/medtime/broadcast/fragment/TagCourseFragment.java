/*
 * Shows a scrolling course list that acts either as the broadcast home page, when no tag id is
 * passed, or as a course list for one tag. On home, five requests are zipped and the combined
 * result rebuilds banner, live, big-name, hot-page and daily sections; more daily pages load on
 * scroll. On a tag, one paged course request fills the list, and a horizontal filter bar of
 * sub-categories changes the code that later requests use. Every section lives in the shared
 * itemList; each full reload clears and rebuilds it. Only the home tab registers with EventBus,
 * for big-name batch swaps, follow toggles and refresh requests.
 */
package cn.sylatec.medtime.broadcast.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.adapter.LoadMoreAdapter;
import cn.sylatec.medtime.common.item.CourseAdapter;
import cn.sylatec.medtime.common.item.SpaceAdapter;
import cn.sylatec.medtime.common.item.SpaceItem;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.adapter.FilterAdapter;
import cn.sylatec.medtime.broadcast.adapter.item.BannerItem;
import cn.sylatec.medtime.broadcast.adapter.item.BannerItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CollegeCourseItem;
import cn.sylatec.medtime.broadcast.adapter.item.CollegeCourseItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseSkeletonItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseSkeletonItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseTitleItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseTitleItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseTitleSkeletonItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseTitleSkeletonItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.FunctionItem;
import cn.sylatec.medtime.broadcast.adapter.item.FunctionItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.HotPageItem;
import cn.sylatec.medtime.broadcast.adapter.item.HotPageItemViewBinder;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.broadcast.event.HotPageHolder;
import cn.sylatec.medtime.broadcast.event.PlaceholderEvent;
import cn.sylatec.medtime.broadcast.model.BdBannerBean;
import cn.sylatec.medtime.broadcast.model.CourseBean;
import cn.sylatec.medtime.broadcast.model.FilterBean;
import cn.sylatec.medtime.broadcast.model.HotPageBean;
import cn.sylatec.medtime.broadcast.model.PageBean;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.FollowChangedEvent;
import cn.sylatec.medtime.domain.wrapper.RefreshEvent;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.util.AdIds;
import cn.sylatec.medtime.util.ListUtil;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.widget.OnLoadMoreListener;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.jude.easyrecyclerview.EasyRecyclerView;

import rx.Observable;
import rx.Subscription;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TagCourseFragment extends Fragment {

  EasyRecyclerView recyclerView;

  MultiTypeAdapter adapter;

  /**
   * Wraps the adapter's item list; every section is added to and removed from this one list, so
   * positions such as bigCoursesHeaderPos depend on the order of additions.
   */
  LoadMoreAdapter itemList;

  private String tagId;

  /**
   * Starts equal to tagId but is replaced by the code of the chosen filter, so list requests use
   * it while tagId keeps the page's identity and home or tag mode.
   */
  private String tagCode;

  private String tagName;

  private boolean fromFreeZone;

  /**
   * Total course count reported by the last full load; paging stops once coursePage * 20 reaches
   * it.
   */
  private int courseTotal;

  /**
   * Holds the big-name course total from the home load, used to decide when batch swapping wraps
   * back to the first batch.
   */
  private int hotPageTotal;

  BroadcastService courseService;

  private List<CourseItem> bigCourses;

  /**
   * Data index just after the big-name title, where swapped batches are reinserted.
   */
  private int bigCoursesHeaderPos;

  private LinearLayoutManager layoutManager;

  private RecyclerView filterRecyclerView;

  private FilterAdapter filterAdapter;

  protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

  /**
   * One-based batch number for big-name courses; refreshData does not reset it, so a
   * pull-to-refresh reloads the batch currently shown.
   */
  private int hotPage = 1;

  /**
   * One-based page of the main course list; raised before a next-page request and lowered again if
   * that request fails.
   */
  private int coursePage = 1;

  /**
   * A null tagId makes the fragment the home tab, because isHomeTab checks only for a missing tag
   * id.
   */
  public static TagCourseFragment newInstance(String tagId, String tagName, boolean isFromFreeZone) {
    Bundle args = new Bundle();
    args.putString("tag_id", tagId);
    args.putString("tag_name", tagName);
    args.putBoolean("isFromFreeZone", isFromFreeZone);
    TagCourseFragment fragment = new TagCourseFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public TagCourseFragment() {
    this.courseService = BroadcastApiProvider.getService(getContext());
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      tagId = getArguments().getString("tag_id");
      tagName = getArguments().getString("tag_name");
      tagCode = tagId;
      fromFreeZone = getArguments().getBoolean("isFromFreeZone", false);
    }
    // Registration is limited to the home tab, and onDestroy unregisters under the same check, so
    // the two must stay in step.
    if (isHomeTab()) {
      EventBus.getDefault().register(this);
    }
    if (fromFreeZone) {
      StatisticsUtil.logEventWithType(getActivity(), "app_p_bclist_free", PageParams.bclistFree(getActivity(), "", tagId));
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_common_easyrecycleview, container, false);
    recyclerView = view.findViewById(R.id.recycle_view);
    filterRecyclerView = view.findViewById(R.id.rv_filter);
    initRecyclerView();
    // Skeleton rows fill the screen until data arrives; every loader clears itemList before adding
    // real items, so the placeholders vanish on the first successful load.
    if (isHomeTab()) {
      itemList.add(new BannerItem(null));
      itemList.add(new FunctionItem());
      itemList.add(new CourseTitleSkeletonItem());
    } else {
      this.initFilterList();
    }
    itemList.addAll(ListUtil.createInstanceList(CourseSkeletonItem.class, 6));
    adapter.setItems(itemList);
    adapter.notifyDataSetChanged();
    refreshData();
    return view;
  }

  void initFilterList() {
    filterRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    filterAdapter = new FilterAdapter(getContext());
    filterRecyclerView.setAdapter(filterAdapter);
    // Adds 15dp after each chip and 15dp before the first one only, so chips are evenly spaced
    // with matching outer edges.
    filterRecyclerView.addItemDecoration(new BlankItemDecoration() {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int spacing = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(15.0F);
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.left = spacing;
        }
        outRect.right = spacing;
      }
    });
    filterAdapter.setOnItemClickListener(this::onFilterSelected);
  }

  /**
   * Only tagCode changes, so the fragment stays in tag mode; refreshData resets to page 1 and
   * reloads both courses and filters for the new code.
   */
  private void onFilterSelected(int position) {
    tagCode = ((FilterBean.CategoryInfoBean) filterAdapter.getItem(position)).code;
    refreshData();
  }

  private void loadFilters() {
    Subscription s = BroadcastApiProvider.getService(getContext()).getSiteFilter().compose(RxTransformers.unwrapResponseDefault(getContext())).subscribe(new SafeAction<FilterBean>() {
      @Override public void process(FilterBean filterBean) {
        // Clearing first keeps repeated refreshes from stacking duplicate chips.
        filterAdapter.clearItems();
        List<FilterBean.CategoryInfoBean> categoryInfos = filterBean.categoryInfo;
        FilterBean.CategoryInfoBean category = null;
        for (int i = 0; i < categoryInfos.size(); i++) {
          // Looks up the category whose code equals the page's tag id, not the current tagCode, so
          // the chip set stays the same after a filter is chosen.
          if (tagId.equals(categoryInfos.get(i).code)) {
            category = categoryInfos.get(i);
            break;
          }
        }
        // The filter bar is only made visible when the matching category has sub-categories; the
        // parent is relabelled and put first so choosing it lists the whole category again.
        if (category != null) {
          List<FilterBean.CategoryInfoBean> subList = category.sub_category;
          if (subList != null && !subList.isEmpty()) {
            category.name = "全部";
            category.code = category.code;
            filterAdapter.addItem(category);
            filterAdapter.addItems(subList);
            filterRecyclerView.setVisibility(View.VISIBLE);
          }
        }
      }
    });
    subscriptions.add(s);
  }

  private void initRecyclerView() {
    adapter = new MultiTypeAdapter();
    itemList = new LoadMoreAdapter(adapter);
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setRefreshListener(() -> refreshData());
    recyclerView.setRefreshingColorResources(R.color.medtime_primary);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    adapter.register(BannerItem.class, new BannerItemViewBinder());
    adapter.register(FunctionItem.class, new FunctionItemViewBinder());
    adapter.register(SpaceItem.class, new SpaceAdapter());
    adapter.register(CourseTitleItem.class, new CourseTitleItemViewBinder());
    adapter.register(CourseItem.class, new CourseAdapter());
    adapter.register(HotPageItem.class, new HotPageItemViewBinder());
    adapter.register(CourseSkeletonItem.class, new CourseSkeletonItemViewBinder());
    adapter.register(CourseTitleSkeletonItem.class, new CourseTitleSkeletonItemViewBinder());
    adapter.register(CollegeCourseItem.class, new CollegeCourseItemViewBinder());
    recyclerView.addOnScrollListener(new OnLoadMoreListener() {
      @Override public void onLoadMore() {
        // Pages hold 20 courses each
        if ((coursePage * 20) < courseTotal) {
          adapter.notifyDataSetChanged();
          loadNextPage();
        }
      }
    });
  }

  /**
   * Resets paging before either loader runs, so the next onLoadMore asks for page 2 of the fresh
   * list.
   */
  private void refreshData() {
    coursePage = 1;
    if (isHomeTab()) {
      loadHomeData();
    } else {
      loadCourseList();
      this.loadFilters();
    }
  }

  private void loadHomeData() {
    // zip waits for all five responses and fails as a whole if any fails; onErrorReturn turns that
    // failure into null so onHomeLoaded still stops the spinner.
    Subscription s = Observable.zip(courseService.getBanners(), courseService.getWillCastingList(), courseService.getTagCourses(hotPage), courseService.getHotPages(), courseService.getDailyCourses(coursePage), (banner, live, big, hot, daily) -> (Object) (rx.functions.Action0) () -> buildHomeItems(banner, live, big, hot, daily)).compose(RxTransformers.schedulersTransformer()).onErrorReturn(this::onHomeError).subscribe(this::onHomeLoaded);
    subscriptions.add(s);
  }

  /**
   * Runs on the main thread through the Action0 built in loadHomeData, and rebuilds the whole home
   * list in display order from the five responses.
   */
  private Object buildHomeItems(BaseResponse<List<BdBannerBean>> banner, BaseResponse<PageBean<List<CourseItem>>> willCasting,
      BaseResponse<PageBean<List<CourseItem>>> bigCL, BaseResponse<PageBean<List<HotPageBean>>> hotPage,
      BaseResponse<PageBean<List<CourseItem>>> dailyFineCourses) {
    itemList.clear();
    List<CourseItem> liveList = willCasting.data.data;
    if (liveList != null && liveList.size() > 0) {
      // The last live and last big-name course hide their divider so the section ends cleanly
      // before the next block.
      liveList.get(liveList.size() - 1).showDriver = false;
    }
    List<CourseItem> mvcList = bigCL.data.data;
    if (mvcList != null && mvcList.size() > 0) {
      mvcList.get(mvcList.size() - 1).showDriver = false;
    }
    itemList.add(buildBannerItem(banner));
    itemList.add(new FunctionItem());
    // A title gets an action only when more exists than the four shown; for example a live total
    // of 7 adds the see-more link, a total of 4 gives a plain title.
    if (willCasting.data.total > 4) {
      itemList.add(new CourseTitleItem("近期直播", "查看更多", R.drawable.more_arrow, 1));
    } else {
      itemList.add(new CourseTitleItem("近期直播"));
    }
    if (liveList != null) {
      assignTagInfo(willCasting.data.data);
      itemList.addAll(willCasting.data.data);
    }
    itemList.add(new SpaceItem());
    if (bigCL.data.total > 4) {
      itemList.add(new CourseTitleItem("大咖课程", "换一换", R.drawable.class_change, 2));
    } else {
      itemList.add(new CourseTitleItem("大咖课程"));
    }
    // Remember where the big-name courses start so they can be swapped later
    bigCoursesHeaderPos = itemList.getDataCount();
    bigCourses = bigCL.data.data;
    assignTagInfo(bigCourses);
    itemList.addAll(bigCourses);
    itemList.add(new HotPageItem(hotPage.data.data));
    itemList.add(new SpaceItem());
    itemList.add(new CourseTitleItem("每日精选"));
    assignTagInfo(dailyFineCourses.data.data);
    itemList.addAll(dailyFineCourses.data.data);
    adapter.setItems(itemList);
    // The daily section is the paged part of home, so its total drives onLoadMore; the big-name
    // total feeds batch wrapping.
    courseTotal = dailyFineCourses.data.total;
    hotPageTotal = bigCL.data.total;
    return null;
  }

  /**
   * Logs the failure and returns null, which onHomeLoaded treats as nothing to apply, leaving the
   * current items in place.
   */
  private Object onHomeError(Throwable e) {
    Logger.logMessage(Log.getStackTraceString(e));
    e.printStackTrace();
    recyclerView.setRefreshing(false);
    return null;
  }

  private void onHomeLoaded(Object o) {
    recyclerView.setRefreshing(false);
    // The lists are built here, on the main thread, and not in zip's function on the io thread.
    if (o != null) ((rx.functions.Action0) o).call();
    adapter.notifyDataSetChanged();
  }

  /**
   * Ad banners are inserted into the server list at fixed positions, clamped to its size.
   */
  private BannerItem buildBannerItem(BaseResponse<List<BdBannerBean>> banner) {
    List<BdBannerBean> bannerList = banner.data;
    if (bannerList != null) {
      AdvertisementBean bookAd = AdIds.getBookAd(getContext());
      // Example: with three banners the book ad goes to index 1, making four, and the course ad to
      // index 2 right after it; with no banners they land at 0 and 1.
      if (bookAd != null) {
        bannerList.add(Math.min(1, bannerList.size()), new BdBannerBean(bookAd));
      }
      AdvertisementBean courseAd = AdIds.getCourseAd(getContext());
      if (courseAd != null) {
        bannerList.add(Math.min(2, bannerList.size()), new BdBannerBean(courseAd));
      }
    }
    return new BannerItem(bannerList);
  }

  /**
   * Stamps the page's tag id and name on each course; on the home tab both are null.
   */
  private void assignTagInfo(List<CourseItem> courses) {
    for (CourseItem course : courses) {
      course.tagId = tagId;
      course.tagName = tagName;
    }
  }

  /**
   * The free-zone flag picks the endpoint; both take the current tagCode and page.
   */
  private void loadCourseList() {
    Observable<BaseResponse<CourseBean>> apiCall = fromFreeZone
        ? courseService.getFreeCourseList(tagCode, coursePage)
        : courseService.getCourseList(tagCode, coursePage);
    Subscription s = apiCall.compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback() {
      // Both error paths only stop the refresh spinner, leaving the previous items on screen.
      @Override public void onServerError(int errorCode, String msg) {
        super.onServerError(errorCode, msg);
        recyclerView.setRefreshing(false);
      }

      @Override public void onNetworkError(Throwable error) {
        super.onNetworkError(error);
        recyclerView.setRefreshing(false);
      }
    })).subscribe(new SafeAction<CourseBean>() {
      @Override public void process(CourseBean courseBean) {
        PageBean<List<CourseItem>> courseList = courseBean.course_list;
        List<CourseBean.OrgListBean> orgList = courseBean.org_list;
        recyclerView.setRefreshing(false);
        // A successful load replaces everything, skeletons included, and puts the college row
        // first when organisations are returned.
        itemList.clear();
        if (orgList != null && !orgList.isEmpty()) {
          itemList.add(new CollegeCourseItem(orgList));
        }
        courseTotal = courseList.total;
        itemList.addAll(courseList.data);
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();
      }
    });
    subscriptions.add(s);
  }

  /**
   * Home pages come from the daily list and tag pages from the course list, matching which total
   * courseTotal was last set from.
   */
  private void loadNextPage() {
    coursePage ++;
    Subscription s;
    if (isHomeTab()) {
      s = courseService.getDailyCourses(coursePage).compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback() {
        @Override public void onServerError(int errorCode, String msg) {
          super.onServerError(errorCode, msg);
          // Rolling back the page means the next scroll request asks for the same page again.
          coursePage --;
        }

        @Override public void onNetworkError(Throwable error) {
          super.onNetworkError(error);
          coursePage --;
        }
      })).subscribe(this::onNextPageLoaded);
    } else {
      Observable<BaseResponse<CourseBean>> apiCall = fromFreeZone
          ? courseService.getFreeCourseList(tagCode, coursePage)
          : courseService.getCourseList(tagCode, coursePage);
      s = apiCall.compose(RxTransformers.schedulersTransformer()).subscribe(new SafeAction<BaseResponse<CourseBean>>() {
        @Override public void process(BaseResponse<CourseBean> tagListResponse) {
          appendCourses(tagListResponse.data.course_list);
        }
      }, e -> coursePage --);
    }
    subscriptions.add(s);
  }

  private void onNextPageLoaded(PageBean pageBean) {
    appendCourses(pageBean);
  }

  /**
   * Appends to the end of the list; on home that is after the daily section, the last section
   * built.
   */
  private void appendCourses(PageBean<List<CourseItem>> pageBean) {
    itemList.addAll(pageBean.data);
    adapter.notifyDataSetChanged();
  }

  /**
   * Sticky events are removed after handling so they are not delivered again on a later
   * registration.
   */
  @Subscribe(sticky = true)
  public void onEvent(PlaceholderEvent event) {
    if (event != null) {
      // Four big-name courses per batch; wrap to the first batch after the last
      if (hotPage * 4 < hotPageTotal) {
        hotPage ++;
      } else {
        hotPage = 1;
      }
      loadHotPage();
      EventBus.getDefault().removeStickyEvent(event);
    }
  }

  @Subscribe(sticky = true)
  public void onEvent(HotPageHolder hotPageHolder) {
    if (hotPageHolder != null) {
      // Following requires login; otherwise the host activity, assumed to be a BaseActivity,
      // starts login with a prompt.
      if (LoginUtil.isLoggedIn(getContext())) {
        toggleFollow(hotPageHolder.hotPageBean);
      } else {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
          activity.loginFromSource(activity.getString(R.string.login_to_do_care));
        }
      }
      EventBus.getDefault().removeStickyEvent(hotPageHolder);
    }
  }

  @Subscribe(sticky = true)
  public void onEvent(RefreshEvent holder) {
    if (holder != null) {
      refreshData();
      EventBus.getDefault().removeStickyEvent(holder);
    }
  }

  /**
   * A follow_status of 1 means already followed, so the call unfollows; type 2 targets an
   * organisation, any other type an anchor.
   */
  private void toggleFollow(final HotPageBean bean) {
    if (bean == null) {
      return;
    }
    String typeString = bean.type == 2 ? "org" : "anchor";
    Observable apiCall = bean.follow_status == 1
        ? BroadcastApiProvider.getService(getContext()).unfollow(typeString, bean.id)
        : BroadcastApiProvider.getService(getContext()).follow(typeString, bean.id);
    Subscription s = apiCall.compose(RxTransformers.withDefaultErrorHandling(getContext())).subscribe((rx.functions.Action1<BaseResponse>) response -> onFollowToggled(bean, response));
    subscriptions.add(s);
  }

  /**
   * Flips the local status rather than reloading, and posts a sticky event so other screens can
   * refresh their follow state.
   */
  private void onFollowToggled(HotPageBean bean, BaseResponse response) {
    bean.follow_status = bean.follow_status == 1 ? 0 : 1;
    EventBus.getDefault().postSticky(new FollowChangedEvent());
    adapter.notifyDataSetChanged();
  }

  private void loadHotPage() {
    Subscription s = BroadcastApiProvider.getService(getContext()).getTagCourses(hotPage).compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback())).subscribe(this::refreshHotCourses);
    subscriptions.add(s);
  }

  /**
   * Removes the old batch and inserts the new one at the saved index, so sections after it keep
   * their order; the list then scrolls to that batch.
   */
  private void refreshHotCourses(PageBean pageBean) {
    itemList.removeAll(bigCourses);
    bigCourses = (List) pageBean.data;
    itemList.addAll(bigCoursesHeaderPos, bigCourses);
    adapter.notifyDataSetChanged();
    recyclerView.getRecyclerView().scrollToPosition(bigCoursesHeaderPos);
  }

  // Without a tag the fragment shows the broadcast home page
  private boolean isHomeTab() {
    return tagId == null;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Clearing cancels any request still in flight, so no callback touches the list after the
    // fragment is gone.
    subscriptions.clear();
    if (isHomeTab()) {
      EventBus.getDefault().unregister(this);
    }
    if (fromFreeZone) {
      LogUtils.onPageEnd(getActivity(), "app_p_bclist_free");
    }
  }
}
