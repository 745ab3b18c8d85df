/*
 * Shows one month's meetings as a paged list with pull-to-refresh and load-more. loadData builds
 * the request from two values: the year reported by the host MeetingCalendarActivity (kept in
 * currentMonth) and this fragment's own month argument. It requests pages of 20 and turns each
 * result into WisdomMeetingHolder rows in the list that the MultiTypeAdapter shows.
 * refreshIfMonthChanged lets the host trigger a reload only when its selected value differs from
 * the one last used. Error callbacks undo the page step so a failed page can be requested again.
 */
package cn.sylatec.medtime.meeting.ui;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.common.item.WisdomMeetingHolder;
import cn.sylatec.medtime.domain.model.WisdomMeetingBean;
import cn.sylatec.medtime.fragment.SubscriptionFragment;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.meeting.adapter.EmptyBean;
import cn.sylatec.medtime.meeting.adapter.EmptyItemAdapter;
import cn.sylatec.medtime.meeting.adapter.MeetingAdapter;
import cn.sylatec.medtime.meeting.api.MeetingServiceProvider;
import cn.sylatec.medtime.meeting.model.RequestDateParamBean;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class CalendarMonthFragment extends SubscriptionFragment {
  private RecyclerView recyclerView;

  private SmartRefreshLayout refreshLayout;

  /**
   * 1-based page of the last request. It is reset by a refresh and incremented by load-more.
   */
  private int page;

  /**
   * The same list instance backs the adapter, so it is changed in place and never reassigned after
   * initViews.
   */
  private ArrayList<Object> meetings;

  private MultiTypeAdapter adapter;

  /**
   * Holds the value returned by the host's getSelectedYear() at the last load.
   * refreshIfMonthChanged compares against it.
   */
  private int currentMonth;

  /**
   * Fixed per instance. It comes from the "month" argument set in newInstance.
   */
  private int month;

  /**
   * The month travels in the arguments Bundle, so onCreateView can read it back when the fragment
   * is recreated.
   */
  public static CalendarMonthFragment newInstance(int month) {
    CalendarMonthFragment fragment = new CalendarMonthFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("month", month);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_meeting_month, container, false);
    month = getArguments().getInt("month");
    initViews(view);
    loadData(true);
    return view;
  }

  public void reload() {
    loadData(true);
  }

  /**
   * The context must be a MeetingCalendarActivity, or the cast throws. Nothing is reloaded when
   * the host still reports the value used last time.
   */
  public void refreshIfMonthChanged() {
    int currentShowMonth = ((MeetingCalendarActivity) getContext()).getSelectedYear();

    if (currentShowMonth != currentMonth) {
      currentMonth = currentShowMonth;
      loadData(true);
    }
  }

  /**
   * A refresh restarts at page 1; load-more asks for the next page. For example, after pages 1 and
   * 2 have loaded, load-more requests page 3.
   */
  private void loadData(final boolean refresh) {
    if (refresh) {
      page = 1;
    } else {
      ++page;
    }

    // Re-reads the host's selection on every load, so refreshes and load-more always use the
    // current selection.
    currentMonth = ((MeetingCalendarActivity) getContext()).getSelectedYear();

    RequestDateParamBean requestDateParamBean = new RequestDateParamBean(currentMonth, month);
    // The year and month pair is sent to the service as a JSON string, together with the page, a
    // page size of 20 and "calendar".
    String date = new com.google.gson.Gson().toJson(requestDateParamBean);
    addSubscription(MeetingServiceProvider.getMeetingService(getContext()).getMeetingListByDate(
        page, 20, date, "calendar")
        .compose(RxTransformers.unwrapResponse(activity, new DefaultErrorCallback() {
          @Override public void onServerError(int status, String message) {
            super.onServerError(status, message);
            // A failed load-more steps page back so that the next attempt asks for the same page
            // again. For example, page goes 3 and then back to 2. A failed refresh only stops the
            // refresh spinner.
            if (!refresh) {
              --page;
              refreshLayout.finishLoadMore();
            } else {
              refreshLayout.finishRefresh();
            }
          }

          @Override public void onNetworkError(Throwable e) {
            super.onNetworkError(e);
            if (!refresh) {
              --page;
              refreshLayout.finishLoadMore();
            } else {
              refreshLayout.finishRefresh();
            }
          }
        }))
        .subscribe(new Action1() {
          @Override public void call(Object o) {
            handleMeetings((List) o);
          }

          private void handleMeetings(List<WisdomMeetingBean> data) {
            if (refresh) {
              refreshLayout.finishRefresh();
              // Cleared only when the response arrives, not when the request starts, so the old
              // rows stay visible while a refresh is in flight.
              meetings.clear();
            } else {
              refreshLayout.finishLoadMore();
            }
            // A page shorter than 20, or null data, is treated as the last page. For example, 13
            // results turn load-more off, while 20 leave it on.
            boolean noMoreData = data == null || data.size() < 20;
            refreshLayout.setEnableLoadMore(!noMoreData);
            if (data != null) {
              for (int i = 0; i < data.size(); i++) {
                meetings.add(new WisdomMeetingHolder(data.get(i)));
              }
            }
            // The placeholder appears only when no rows exist. In that case the page held fewer
            // than 20 rows and load-more is disabled, so nothing is appended after it.
            if (meetings.isEmpty()) {
              meetings.add(new EmptyBean());
            }
            adapter.notifyDataSetChanged();
          }
        }));
  }

  private void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.rv);
    refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));

    meetings = new ArrayList<>();
    adapter = new MultiTypeAdapter(meetings);
    adapter.register(WisdomMeetingHolder.class,
        new MeetingAdapter(new MeetingAdapter.OnMeetingClickListener() {
          @Override public void onMeetingClick(String title, int meetingId) {
            EventLogger.logPageEventWithExtRemark(activity, "app_p_conf_calendar", "app_e_conf_detail", String.valueOf(meetingId), "conf", title, null, "点击会议详情");
          }
        }));
    adapter.register(EmptyBean.class, new EmptyItemAdapter());

    recyclerView.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(android.support.v4.content.ContextCompat.getColor(activity, R.color.color_f1f1f1),
        DensityUtil.dp2px(.5f), DensityUtil.dp2px(15), 0) {
      @Override
      public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (meetings.size() == 1 && meetings.get(0) instanceof EmptyBean) {
          // no divider under the empty placeholder
        } else {
          super.onDraw(c, parent, state);
        }

      }
    });
    recyclerView.setAdapter(adapter);

    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        loadData(false);
      }

      @Override public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        loadData(true);
      }
    });
  }
}
