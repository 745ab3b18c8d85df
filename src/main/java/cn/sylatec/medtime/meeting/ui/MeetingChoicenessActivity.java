/*
 * Lists curated meetings with pull-to-refresh and paged loading. loadData asks getMeetingList for
 * 20 meetings per page with source "selected", and RxTransformers unwraps the response. The
 * success path wraps each bean in a WisdomMeetingHolder and adds it to items, which
 * MultiTypeAdapter renders. currentPage is shared state: a refresh resets it to 1, a load-more
 * increments it before the request, and the error callbacks undo that increment. When nothing is
 * loaded, a single EmptyBean placeholder is shown and the divider is not drawn.
 */
package cn.sylatec.medtime.meeting.ui;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.common.item.WisdomMeetingHolder;
import cn.sylatec.medtime.domain.model.WisdomMeetingBean;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.meeting.adapter.EmptyBean;
import cn.sylatec.medtime.meeting.adapter.EmptyItemAdapter;
import cn.sylatec.medtime.meeting.adapter.MeetingAdapter;
import cn.sylatec.medtime.meeting.api.MeetingServiceProvider;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.StatisticsUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 学术会议精选
 */
public class MeetingChoicenessActivity extends SwipeBackActivity {

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private ArrayList<Object> items;
    private MultiTypeAdapter adapter;
    /**
     * The last page requested, 1-based. It is advanced before a load-more request and rolled back
     * if that request fails.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_choiceness);
        StatisticsUtil.logEventWithType(this, "app_p_conf_choice", new HashMap<>());
        initViews();
        // The first load is a refresh, so it starts at page 1 and replaces the list.
        loadData(true);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter(items);
        // MeetingAdapter handles meeting rows. The click listener here only logs the detail event
        // with the meeting id and title.
        adapter.register(WisdomMeetingHolder.class, new MeetingAdapter(new MeetingAdapter.OnMeetingClickListener() {
            @Override
            public void onMeetingClick(String title, int meetingId) {
                EventLogger.logPageEventWithExtRemark(activityInstance, "app_p_conf_choice", "app_e_conf_detail",
                        String.valueOf(meetingId), "conf", title, null, "会议详情");
            }
        }));
        // EmptyBean is the placeholder row shown when no meetings are loaded.
        adapter.register(EmptyBean.class, new EmptyItemAdapter());
        recyclerView.addItemDecoration(new com.jude.easyrecyclerview.decoration.DividerDecoration(
                android.support.v4.content.ContextCompat.getColor(activityInstance, R.color.color_f1f1f1),
                DensityUtil.dp2px(0.5f), DensityUtil.dp2px(15), 0) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Skips drawing dividers when the only item is the empty placeholder, so the empty
                // view has no separator line.
                if (items.size() == 1 && items.get(0) instanceof EmptyBean) {
                    return;
                }
                super.onDraw(c, parent, state);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void loadData(final boolean refresh) {
        // A refresh restarts from page 1, while load-more moves to the next page; after pages 1
        // and 2, for example, a load-more requests page 3.
        if (refresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        addSubscription(MeetingServiceProvider.getMeetingService(this)
                .getMeetingList(currentPage, 20, "selected")
                .compose(RxTransformers.unwrapResponse(activityInstance, new DefaultErrorCallback() {
                    @Override
                    public void onServerError(int errorCode, String msg) {
                        super.onServerError(errorCode, msg);
                        // A failed load-more undoes the increment, so the next attempt asks for
                        // the same page again. A failed refresh only stops the spinner and leaves
                        // the current items as they were.
                        if (!refresh) {
                            currentPage--;
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        // Same rollback as for server errors, so either kind of failure leaves
                        // currentPage at the last page that loaded.
                        if (!refresh) {
                            currentPage--;
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }
                }))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives the unwrapped payload as an Object, so it is
                        // cast to the meeting list here.
                        showMeetings((List<WisdomMeetingBean>) o);
                    }

                    public void showMeetings(List<WisdomMeetingBean> data) {
                        // Items are cleared only after a refresh succeeds, so a failed refresh
                        // keeps the old list on screen.
                        if (refresh) {
                            refreshLayout.finishRefresh();
                            items.clear();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        // A null page, or one with fewer than 20 rows, is taken as the last and
                        // turns off load-more. For example, 20 results keep it on and 7 results
                        // turn it off.
                        boolean hasMoreData = !(data == null || data.size() < 20);
                        refreshLayout.setEnableLoadMore(hasMoreData);
                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                items.add(new WisdomMeetingHolder(data.get(i)));
                            }
                        }

                        // Adds the placeholder only when the list ended up empty, as when a
                        // refresh returns no meetings.
                        if (items.isEmpty()) {
                            items.add(new EmptyBean());
                        }
                        // Redraws the whole list, since a refresh may have replaced every row.
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Reports the end of the page view recorded in onCreate.
        LogUtils.onPageEnd(this, "app_p_conf_choice");
        super.onDestroy();
    }
}
