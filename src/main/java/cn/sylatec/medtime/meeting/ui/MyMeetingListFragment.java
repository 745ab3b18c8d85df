/*
 * Lists the user's own meetings and collected meetings as two titled sections, filtered by the
 * isEnd argument. A refresh zips two requests: up to 100 own meetings, and page 1 of collected
 * meetings at 20 per page. It then rebuilds items with a MeetingTitleBean header before each
 * non-empty section. Load-more fetches only later pages of collected meetings and appends them,
 * which works because that section is always last. A custom item decoration reads items to leave
 * header rows, and rows just before a header, without a divider.
 */
package cn.sylatec.medtime.meeting.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.common.item.WisdomMeetingHolder;
import cn.sylatec.medtime.domain.model.WisdomMeetingBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.fragment.SubscriptionFragment;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.meeting.adapter.EmptyBean;
import cn.sylatec.medtime.meeting.adapter.MeetingAdapter;
import cn.sylatec.medtime.meeting.adapter.MeetingTitleBean;
import cn.sylatec.medtime.meeting.adapter.MyMeetingEmptyAdapter;
import cn.sylatec.medtime.meeting.adapter.TitleAdapter;
import cn.sylatec.medtime.meeting.api.MeetingServiceProvider;
import cn.sylatec.medtime.meeting.model.MyMettingBean;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class MyMeetingListFragment extends SubscriptionFragment {

    private RecyclerView recyclerView;
    private int page;
    private SmartRefreshLayout refreshLayout;
    private ArrayList<Object> items;
    private MultiTypeAdapter adapter;
    /**
     * Sent to both services as 2 when true and 1 when false.
     */
    private boolean isEnd;

    /**
     * The flag is stored in the arguments Bundle and read back in onCreateView.
     */
    public static MyMeetingListFragment newInstance(boolean isEnded) {
        MyMeetingListFragment fragment = new MyMeetingListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_end", isEnded);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_month, container, false);

        isEnd = getArguments().getBoolean("is_end");

        initViews(view);
        loadData(true);

        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        items = new ArrayList<>();
        adapter = new MultiTypeAdapter(items);
        adapter.register(MeetingTitleBean.class, new TitleAdapter());
        adapter.register(WisdomMeetingHolder.class, new MeetingAdapter(new MeetingAdapter.OnMeetingClickListener() {
            @Override
            public void onMeetingClick(String title, int meetingId) {
                EventLogger.logPageEventWithExtRemark(activity, "app_p_my_conf", "app_e_conf_detail", String.valueOf(meetingId), "conf", title, null, "点击会议详情");
            }
        }));
        adapter.register(EmptyBean.class, new MyMeetingEmptyAdapter());

        // The same drawable both sizes the gap (its intrinsic height, in getItemOffsets) and
        // paints the line (in onDraw).
        final Drawable divider = android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.rectangle_f1f1f1);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Painted line thickness, 0.5dp converted to pixels. It is drawn at the bottom of the
            // gap reserved by getItemOffsets.
            int dividerHeight = DensityUtil.dp2px(.5f);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                c.save();
                int left;
                int right;

                // With clipToPadding on, lines span only the content area and are clipped to it.
                // Otherwise they run the full width of the list.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }

                final int childCount = parent.getChildCount();
                // Stops one short of childCount, so the last attached child never gets a line.
                for (int i = 0; i < childCount - 1; i++) {
                    final View child = parent.getChildAt(i);
                    final Rect bounds = new Rect();
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    final int bottom = child.getBottom();
                    // The bottom edge of the decorated bounds, shifted by any translation so the
                    // line follows rows while they animate.
                    final int top = bounds.bottom + Math.round(child.getTranslationY());
                    final int realTop = top - dividerHeight;

                    // A line is drawn only where an offset was reserved below the child. For
                    // example, if a child's bottom is 200 and a 2px offset makes bounds.bottom
                    // 202, the line fills from 202 minus dividerHeight down to 202. Where
                    // getItemOffsets returned no offset, top equals bottom and nothing is drawn.
                    if (top > bottom) {
                        divider.setBounds(left, realTop, right, top);
                        divider.draw(c);
                    }
                }
                c.restore();
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Positions come from the adapter and are used to index items directly. This holds
                // because items is the adapter's own list.
                if (items.size() == 1 && items.get(0) instanceof EmptyBean) {
                    // no divider under the empty placeholder
                } else {
                    final int childPosition = parent.getChildAdapterPosition(view);
                    // A row followed by a section title gets no gap, so no line sits directly
                    // above a header.
                    boolean nextIsTitle = items.size() > childPosition + 1 && items.get(childPosition + 1) instanceof MeetingTitleBean;

                    if (nextIsTitle) {
                        return;
                    }

                    if (items.get(childPosition) instanceof MeetingTitleBean) {
                        return;
                    }

                    // Only a bottom offset is set. Its height comes from the drawable, not from
                    // dividerHeight.
                    outRect.set(0, 0, 0, divider.getIntrinsicHeight());
                }
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
    }

    /**
     * Both branches share page. A refresh sets it to 1 before the zip, so the collected-meetings
     * call always starts at page 1.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            ++page;
        }

        if (refresh) {
            // The zip emits once, only after both requests respond. The own-meetings list is
            // always requested as page 1 with size 100; only collected meetings are paged.
            Observable.zip(
                    MeetingServiceProvider.getMeetingService(getContext()).getMyMeetings(1, 100, isEnd ? 2 : 1),
                    MeetingServiceProvider.getMeetingService(getContext()).getCollectedMeetings(page, 20, isEnd ? 2 : 1), new rx.functions.Func2() {
                        @Override
                        public Object call(Object myMeetings, Object collectedMeetings) {
                            return merge((BaseResponse<List<WisdomMeetingBean>>) myMeetings, (BaseResponse<List<WisdomMeetingBean>>) collectedMeetings);
                        }

                        // Reads the raw BaseResponse data, because this stream is not passed
                        // through unwrapResponse. A null list from either side becomes an empty
                        // section rather than an error.
                        MyMettingBean merge(BaseResponse<List<WisdomMeetingBean>> myMeeting, BaseResponse<List<WisdomMeetingBean>> collectedMeeting) {
                            List<WisdomMeetingBean> myMeetingData = myMeeting.data;
                            List<WisdomMeetingBean> collectedMeetingData = collectedMeeting.data;
                            ArrayList<WisdomMeetingHolder> myMeetingBeans = new ArrayList<>();
                            ArrayList<WisdomMeetingHolder> collectedMeetingBeans = new ArrayList<>();

                            if (myMeetingData != null) {
                                for (int i = 0; i < myMeetingData.size(); i++) {
                                    myMeetingBeans.add(new WisdomMeetingHolder(myMeetingData.get(i)));
                                }
                            }

                            if (collectedMeetingData != null) {
                                for (int i = 0; i < collectedMeetingData.size(); i++) {
                                    collectedMeetingBeans.add(new WisdomMeetingHolder(collectedMeetingData.get(i)));
                                }
                            }

                            MyMettingBean bean = new MyMettingBean(myMeetingBeans, collectedMeetingBeans);

                            return bean;
                        }
                    })
                    .onErrorReturn(new rx.functions.Func1<Throwable, MyMettingBean>() {
                        @Override
                        public MyMettingBean call(Throwable throwable) {
                            // An error in either request ends the refresh and emits null. process
                            // then returns early, so the rows already shown stay unchanged.
                            refreshLayout.finishRefresh();
                            return null;
                        }
                    })
                    .compose(RxTransformers.schedulersTransformer())
                    .subscribe(new SafeAction<MyMettingBean>() {
                        @Override
                        public void process(MyMettingBean myMettingBean) {
                            if (myMettingBean == null) {
                                return;
                            }
                            items.clear();
                            List<WisdomMeetingHolder> myMeetingBeans = myMettingBean.myMeetingBeans;
                            // A title is added only for a non-empty section, so an empty section
                            // leaves no orphan header.
                            if (myMeetingBeans != null && !myMeetingBeans.isEmpty()) {
                                items.add(new MeetingTitleBean(true));
                            }
                            items.addAll(myMeetingBeans);

                            List<WisdomMeetingHolder> collectedMeetingBeans = myMettingBean.collectedMeetingBeans;
                            if (collectedMeetingBeans != null && !collectedMeetingBeans.isEmpty()) {
                                items.add(new MeetingTitleBean(false));
                            }
                            items.addAll(collectedMeetingBeans);

                            // The placeholder is used only when both sections are empty, which
                            // makes the decoration skip every offset.
                            if (items.isEmpty()) {
                                items.add(new EmptyBean());
                            }

                            adapter.notifyDataSetChanged();

                            refreshLayout.finishRefresh();
                            // Paging follows only the collected section. Fewer than 20 collected
                            // meetings disables load-more, no matter how many own meetings came
                            // back.
                            boolean canLoadMore = collectedMeetingBeans != null && collectedMeetingBeans.size() >= 20;
                            refreshLayout.setEnableLoadMore(canLoadMore);
                        }
                    });
        } else {
            // Uses the page that was just incremented. For example, after a refresh (page 1), the
            // first load-more asks for page 2.
            MeetingServiceProvider.getMeetingService(getContext()).getCollectedMeetings(page, 20, isEnd ? 2 : 1)
                    .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback() {
                        @Override
                        public void onServerError(int status, String message) {
                            super.onServerError(status, message);
                            // Rolls page back after a failure, so retrying load-more requests the
                            // same page instead of skipping it.
                            --page;
                            refreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onNetworkError(Throwable e) {
                            super.onNetworkError(e);
                            --page;
                            refreshLayout.finishLoadMore();
                        }
                    }))
                    .subscribe(new SafeAction<List<WisdomMeetingBean>>() {
                        @Override
                        public void process(List<WisdomMeetingBean> data) {
                            refreshLayout.finishLoadMore();

                            boolean noMoreData = data == null || data.size() < 20;
                            refreshLayout.setEnableLoadMore(!noMoreData);
                            // New rows are appended after the existing ones without a title. This
                            // relies on the collected section being last in items.
                            if (data != null) {
                                for (int i = 0; i < data.size(); i++) {
                                    items.add(new WisdomMeetingHolder(data.get(i)));
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                    });
        }
    }
}
