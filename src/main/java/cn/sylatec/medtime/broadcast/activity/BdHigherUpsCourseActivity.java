/*
 * Shows a list of courses loaded one page at a time from one of two sources, chosen by the
 * "fromRecommend" extra. The recommended endpoint is paged by this class's own recommendPage
 * counter. Tag courses are paged through the inherited loadPage. initList builds the list and
 * starts the first load. Pull-to-refresh reloads from the start, and scrolling to the end asks for
 * the next page. Both sources end in showCourses, which clears the list on reset, appends items
 * through listManager and redraws the adapter.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.sylatec.medtime.activity.PageLoadActivity;
import cn.sylatec.medtime.activity.PageRequestFactory;
import cn.sylatec.medtime.adapter.LoadMoreAdapter;
import cn.sylatec.medtime.common.item.CourseAdapter;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.broadcast.model.PageBean;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.model.RNCourseItem;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.widget.OnLoadMoreListener;

import com.jude.easyrecyclerview.EasyRecyclerView;

import rx.Observable;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class BdHigherUpsCourseActivity extends PageLoadActivity {

  private EasyRecyclerView recyclerView;
  private MultiTypeAdapter adapter;
  private LoadMoreAdapter listManager;

  /**
   * 获取课程的api
   */
  private BroadcastService courseService;

  //是否是精选课程
  private boolean fromRecommend;

  public static void start(Context context) {
    Intent intent = new Intent(context, BdHigherUpsCourseActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bd_higher_ups_course);
    // start puts no extras, so an activity opened through start always takes the tag-course branch
    // and gets the title "大咖课程".
    fromRecommend = getIntent().getBooleanExtra("fromRecommend", false);
    initList();
    getSupportActionBar().setTitle(fromRecommend ? "精选课程" : "大咖课程");
  }

  private void initList() {
    recyclerView = (EasyRecyclerView) findViewById(R.id.recycle_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setRefreshingColorResources(R.color.medtime_primary);

    adapter = new MultiTypeAdapter();
    // listManager wraps the same MultiTypeAdapter that the view shows. Items are added through
    // listManager, but the redraw is requested on adapter.
    listManager = new LoadMoreAdapter(adapter);
    adapter.register(CourseItem.class, new CourseAdapter());
    recyclerView.setAdapter(adapter);
    // Refreshing always goes back to the first page of whichever source is active.
    recyclerView.setRefreshListener(() -> reloadCourses());
    recyclerView.addOnScrollListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // Asks for more only when the items shown reach recommendPage * 20, meaning the last page
        // came back full. On page 2 with 35 items (below 40) nothing more is requested.
        // recommendPage only changes in the recommended branch, so for tag courses this check stays
        // at 20.
        if (listManager.getDataCount() >= recommendPage * 20) {
          loadCourses(false);
        }
      }
    });

    courseService = BroadcastApiProvider.getService(this);
    loadCourses(true);
  }

  private void reloadCourses() {
    loadCourses(true);
  }

  /**
   * The page number of the recommended source. It starts at 1 and is also read by the scroll
   * listener to decide whether the last page came back full.
   */
  protected int recommendPage = 1;

  public void loadCourses(final boolean reset) {
    if (fromRecommend) {
      // The page is moved before the request is sent. Loading more takes it from 1 to 2, for
      // example, and a reset sets it back to 1.
      if (!reset) {
        recommendPage++;
      } else {
        recommendPage = 1;
      }
      addSubscription(ApiServices.getService(this)
          .fetchRecommendCourses(recommendPage, 20)
          .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback() {
            @Override
            public void onServerError(int code, String message) {
              super.onServerError(code, message);
              // Both error paths stop the refresh spinner. Without this, a failed pull-to-refresh
              // would keep spinning.
              recyclerView.setRefreshing(false);
              // A failed load-more steps the page back, for example from 3 to 2. The next scroll
              // then asks for page 3 again instead of skipping it.
              if (!reset) {
                recommendPage--;
              }
            }

            @Override
            public void onNetworkError(Throwable e) {
              super.onNetworkError(e);
              recyclerView.setRefreshing(false);
              if (!reset) {
                recommendPage--;
              }
            }
          }))
          .subscribe((rx.functions.Action1<RNCourseItem>) item -> onRnCoursesLoaded(reset, item)));
    } else {
      // In this branch the page number comes from loadPage, which passes it to createObservable.
      // recommendPage is not touched here.
      loadPage(reset, new PageRequestFactory() {
        @Override
        public Observable createObservable(int page) {
          return courseService.getTagCourses(page)
              .compose(RxTransformers.schedulersTransformer());
        }
      }, new SafeAction<BaseResponse<PageBean<List<CourseItem>>>>() {
        @Override
        public void process(BaseResponse<PageBean<List<CourseItem>>> response) {
          // The course list sits two levels deep: the response wraps a page object, which wraps
          // the list.
          List<CourseItem> list = response.data.data;
          // The inherited page bookkeeping is told about the result before the items are shown.
          onPageLoaded(reset, list);
          showCourses(reset, list);
        }
      });
    }
  }

  private void onRnCoursesLoaded(boolean reset, RNCourseItem broadcast) {
    // When the response body is null, a null list goes on to showCourses.
    List<CourseItem> list = broadcast == null ? null : broadcast.broadcast_data;
    showCourses(reset, list);
  }

  private void showCourses(boolean reset, List<CourseItem> list) {
    // On reset the old items are removed first, so a refresh replaces the list instead of adding
    // to it.
    if (reset) {
      listManager.clear();
    }
    listManager.addAll(list);
    adapter.notifyDataSetChanged();
  }
}
