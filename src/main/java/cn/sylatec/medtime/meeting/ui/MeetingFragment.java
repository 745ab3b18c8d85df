/*
 * Builds the meeting screen: a banner, a row of icon tabs, a single-choice row of recommended
 * field tags and a paged meeting list with pull-to-refresh and load-more. Filters come from two
 * places, the tag row (one field id) and FilterDialog (fields, date and addresses), and choosing
 * through either one resets the other. loadMeetings turns selectedFieldIds, dateParam and
 * addressList into JSON query strings. It uses meetingRequestId so that only the newest response
 * changes the list or the page number. Each network call is registered through addSubscription.
 * The first page of the list is requested only once the tag row has loaded.
 */
package cn.sylatec.medtime.meeting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.common.item.WisdomMeetingHolder;
import cn.sylatec.medtime.domain.model.WisdomMeetingBean;
import cn.sylatec.medtime.fragment.SubscriptionFragment;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.meeting.adapter.EmptyBean;
import cn.sylatec.medtime.meeting.adapter.EmptyItemAdapter;
import cn.sylatec.medtime.meeting.adapter.MeetingAdapter;
import cn.sylatec.medtime.meeting.adapter.TabAdapter;
import cn.sylatec.medtime.meeting.api.MeetingServiceProvider;
import cn.sylatec.medtime.meeting.model.AddressBean;
import cn.sylatec.medtime.meeting.model.BannerBean;
import cn.sylatec.medtime.meeting.model.FieldBean;
import cn.sylatec.medtime.meeting.model.MeetingRecommendFieldsBean;
import cn.sylatec.medtime.meeting.model.RequestDateParamBean;
import cn.sylatec.medtime.meeting.model.TabBean;
import cn.sylatec.medtime.meeting.widget.RecommendTagAdapter;
import cn.sylatec.medtime.meeting.widget.SuperTagFlowLayout;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.ScreenUtil2;
import cn.sylatec.medtime.util.StatisticsUtil;
import com.youth.banner.Banner;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MeetingFragment extends SubscriptionFragment {
    private TextView filterView;
    private RecyclerView tabRecycler;
    private GridLayoutManager tabLayoutManager;
    private TabAdapter tabAdapter;
    private RecyclerView meetingRecycler;
    private SmartRefreshLayout refreshLayout;
    private me.drakeet.multitype.Items meetingItems;
    private me.drakeet.multitype.MultiTypeAdapter meetingAdapter;
    private Banner banner;
    /**
     * The page number is 1-based. loadMeetings sets or advances it before the request, and a
     * failed load-more moves it back by one.
     */
    private int pageIndex = 1;
    /** Incremented on every list request; only the latest one may change the list or pageIndex. */
    private int meetingRequestId;
    /**
     * Shared by the tag row (at most one id) and the filter dialog (any number). Empty means no
     * field filter.
     */
    private ArrayList<Integer> selectedFieldIds = new ArrayList<>();
    /**
     * Null, empty, or a null first element all mean no address filter.
     */
    private ArrayList<AddressBean> addressList;
    /**
     * Null means no date filter; otherwise the whole object is sent as JSON.
     */
    private RequestDateParamBean dateParam;
    /**
     * Created on the first filter click and kept afterwards, so the dialog's selections survive
     * between openings.
     */
    private FilterDialog filterDialog;
    /**
     * After each tag load, index 0 holds the "全部" entry with id -1 and the server's fields follow
     * it; before the first load the list is empty.
     */
    private ArrayList<MeetingRecommendFieldsBean> recommendFields;
    private RecommendTagAdapter recommendAdapter;
    private SuperTagFlowLayout tagFlowLayout;
    private TextView expandView;
    private LinearLayout meetingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsUtil.logEventWithType(getActivity(), "app_p_conf", new HashMap());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; the fragment host attaches it.
        View contentView = inflater.inflate(R.layout.fragment_meeting, null, false);
        bindViews(contentView);

        return contentView;
    }

    private void bindViews(View contentView) {
        banner = (Banner) contentView.findViewById(R.id.banner);
        tabRecycler = (RecyclerView) contentView.findViewById(R.id.rv_tab);
        filterView = (TextView) contentView.findViewById(R.id.tv_filter);
        meetingRecycler = (RecyclerView) contentView.findViewById(R.id.rv);
        tagFlowLayout = (SuperTagFlowLayout) contentView.findViewById(R.id.flowLayout);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        expandView = (TextView) contentView.findViewById(R.id.tv_expand_collapse);
        meetingLayout = (LinearLayout) contentView.findViewById(R.id.ll_meeting);
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The current label is the state: "展开" means the tag area is collapsed. Tapping it
                // expands the area to WRAP_CONTENT; tapping "收起" shrinks it back to 67dp.
                String text = expandView.getText().toString();
                boolean expand = text.equals("展开");
                expandView.setText(expand ? "收起" : "展开");
                ViewGroup.LayoutParams layoutParams = meetingLayout.getLayoutParams();
                // The 67dp limit is the same one the measure listener in loadRecommendFields uses
                // to decide whether to collapse.
                layoutParams.height = expand ? ViewGroup.LayoutParams.WRAP_CONTENT : com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(67);
                meetingLayout.setLayoutParams(layoutParams);
            }
        });

        View toolbarView = contentView.findViewById(R.id.toolbar);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarView.getLayoutParams();
        // Pushes the toolbar down by the status bar height.
        params.topMargin = ScreenUtil2.getStatusBarHeight(activity);
        toolbarView.setLayoutParams(params);
        filterView.setOnClickListener(v -> onFilterClick(v));
        contentView.findViewById(R.id.iv_search).setOnClickListener(v -> onSearchClick(v));

        // The meeting list is not requested here; it is loaded by the success path of
        // loadRecommendFields.
        initBanner();
        initTabs();
        initRecommendFilter();

        initMeetingList();

        // The onLoadMore callback pages on with loadMeetings(false). The onRefresh callback reloads banners, tabs
        // and tags, and the tag load in turn restarts the list at page 1.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override public void onLoadMore(RefreshLayout refresh) {
                loadMeetings(false);
            }

            @Override public void onRefresh(RefreshLayout load) {
                loadBanners();
                loadTabs();
                loadRecommendFields();
            }
        });
    }

    private void onFilterClick(View v) {
        EventLogger.logPageEventRemark(activity, "app_p_conf", "app_e_conf_filter", "筛选会议");
        showFilterDialog();
    }

    private void onSearchClick(View v) {
        EventLogger.logPageEventRemark(activity, "app_p_conf", "app_e_conf_search", "会议搜索");
        RouterHelper.openWithParams(getContext(), "search_all", RouterHelper.singletonMap("source", "meeting"));
    }

    private void initTabs() {
        // The span count of 3 is only a starting value; bindTabs replaces it with the number of
        // tabs returned.
        tabLayoutManager = new GridLayoutManager(activity, 3);
        tabRecycler.setLayoutManager(tabLayoutManager);
        tabAdapter = new TabAdapter(activity);
        tabRecycler.setAdapter(tabAdapter);

        loadTabs();
    }

    private void loadTabs() {
        addSubscription(MeetingServiceProvider.getMeetingService(activity)
                .getMeetingIcons()
                .compose(RxTransformers.unwrapResponseDefault(activity))
                .subscribe(new rx.functions.Action1() {
                    @Override public void call(Object o) {
                        bindTabs((List) o);
                    }

                    public void bindTabs(List<TabBean> tabBeans) {
                        // One column per tab keeps every tab on a single row, e.g. 4 tabs give 4
                        // columns. Math.max keeps the span at least 1 when the list is empty,
                        // because GridLayoutManager rejects a span count below 1.
                        tabLayoutManager.setSpanCount(Math.max(1, tabBeans.size()));
                        tabAdapter.clearItems();
                        tabAdapter.addItems(tabBeans);
                    }
                }));
    }

    private void initRecommendFilter() {
        // A limit of one plus must-select-one makes the tag row behave like radio buttons.
        tagFlowLayout.setMaxSelectCount(1);
        tagFlowLayout.setMustSelectOne(true);

        recommendFields = new ArrayList<>();
        recommendAdapter = new RecommendTagAdapter(recommendFields) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_filter_meeting_recommend, parent, false);
                MeetingRecommendFieldsBean bean = recommendFields.get(position);
                // The "全部" entry at position 0 shows only its name; every other tag shows its
                // meeting count, e.g. "name(12)".
                if (position == 0) {
                    tv.setText(bean.name);
                } else {
                    tv.setText(bean.name + "(" + bean.meeting_count + ")");
                }
                return tv;
            }
        };
        // Starts with "全部" selected, which matches the empty selectedFieldIds.
        recommendAdapter.setSelectedList(new int[]{0});
        tagFlowLayout.setAdapter(recommendAdapter);
        tagFlowLayout.setOnSelectListener(new SuperTagFlowLayout.OnSelectListener() {
            @Override
            public void onSelect(Set<Integer> selectPosSet) {
                // With a select limit of one, the first position in the set is the only selected
                // tag.
                Integer pos = selectPosSet.iterator().next();
                MeetingRecommendFieldsBean bean = recommendFields.get(pos);
                int fieldId = bean.id;
                EventLogger.logPageEventWithExtRemark(activity, "app_p_conf", "app_e_conf_tag", "" + fieldId, "conf_tag", bean.name, null, "点击会议标签");
                selectedFieldIds.clear();
                // An id of -1 marks "全部", which leaves selectedFieldIds empty and so applies no
                // field filter.
                boolean filterSelected = fieldId != -1;
                if (filterSelected) {
                    selectedFieldIds.add(fieldId);
                    // The tag filter replaces the dialog's choices, so the next time the dialog
                    // opens its own selections are wiped.
                    if (filterDialog != null) {
                        filterDialog.markDismissed();
                    }
                }
                // 清空其他筛选信息
                dateParam = null;
                addressList = null;
                // The filter button loses its highlight because the dialog's date and address
                // filters were just dropped.
                filterView.setSelected(false);
                loadMeetings(true);
            }
        });
        loadRecommendFields();
    }

    private void loadRecommendFields() {
        addSubscription(MeetingServiceProvider.getMeetingService(activity)
                .getRecommendFields()
                .compose(RxTransformers.unwrapResponse(activity, new DefaultErrorCallback() {
                    @Override
                    public void onServerError(int code, String message) {
                        super.onServerError(code, message);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        refreshLayout.finishRefresh();
                    }
                }))
                .subscribe(new rx.functions.Action1() {
                    @Override public void call(Object o) {
                        bindRecommendFields((List) o);
                    }

                    public void bindRecommendFields(List<MeetingRecommendFieldsBean> fieldsBeans) {
                        // The list is rebuilt on every load, with the -1 "全部" entry at index 0 to
                        // match the check in onSelect.
                        recommendFields.clear();
                        MeetingRecommendFieldsBean newAll = new MeetingRecommendFieldsBean();
                        newAll.name = "全部";
                        newAll.id = -1;
                        recommendFields.add(newAll);
                        recommendFields.addAll(fieldsBeans);
                        recommendAdapter.notifyDataChanged();
                        // If the measured tags are taller than 67dp, the area is collapsed to
                        // 67dp, the "展开" toggle is shown and the listener removes itself. Removing
                        // it stops a later measure from collapsing an area the user has expanded.
                        // For example, if dp2px(67) gives 201px and the tags measure 300px, the
                        // area collapses to 201px. While the tags fit, the listener stays
                        // registered and keeps the toggle hidden.
                        tagFlowLayout.setOnMeasureListener(new SuperTagFlowLayout.OnMeasureListener() {
                            @Override
                            public void onMeasure(int childrenViewsHeight) {
                                int maxHeight = DensityUtil.dp2px(67);
                                boolean showExpand = childrenViewsHeight > maxHeight;
                                if (showExpand) {
                                    tagFlowLayout.setOnMeasureListener(null);
                                }
                                expandView.setText("展开");
                                expandView.setVisibility(showExpand ? View.VISIBLE : View.GONE);
                                ViewGroup.LayoutParams layoutParams = meetingLayout.getLayoutParams();
                                layoutParams.height = showExpand ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
                                meetingLayout.setLayoutParams(layoutParams);
                            }
                        });
                        // Each tag load restarts the meeting list at page 1 with the current
                        // filters; a pull-to-refresh reaches the list this way.
                        loadMeetings(true);
                    }
                }));
    }

    private void initBanner() {
        banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
            @Override public void displayImage(Context context, Object o, ImageView imageView) {
                // The cast relies on the images list passed to setImages holding BannerBean
                // objects.
                BannerBean bean = (BannerBean) o;
                ImageLoader.loadPlaceholderImage(context, bean.pic, imageView);
            }
        });

        loadBanners();
    }

    private void loadBanners() {
        addSubscription(MeetingServiceProvider.getMeetingService(activity)
                .getBanners()
                .compose(RxTransformers.unwrapResponseDefault(activity))
                .subscribe(new rx.functions.Action1() {
                    @Override public void call(Object o) {
                        bindBanners((List) o);
                    }

                    public void bindBanners(final List<BannerBean> banners){
                        banner.setImages(banners);
                        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                            @Override public void OnBannerClick(int position) {
                                // The position indexes into the same banners list that was passed
                                // to setImages.
                                RouterHelper.openUrl(activity, banners.get(position).url);
                            }
                        });
                        banner.start();
                    }
                }));
    }

    private void initMeetingList() {
        meetingRecycler.setLayoutManager(new LinearLayoutManager(activity));
        meetingItems = new me.drakeet.multitype.Items();
        meetingAdapter = new me.drakeet.multitype.MultiTypeAdapter(meetingItems);
        meetingAdapter.register(WisdomMeetingHolder.class, new MeetingAdapter(new MeetingAdapter.OnMeetingClickListener() {
            @Override
            public void onMeetingClick(String title, int meetingId) {
                // The meeting is marked as read in preferences, and the whole list is redrawn so
                // the change shows.
                AppPrefs.markMeetingRead(getContext(), meetingId);
                meetingAdapter.notifyDataSetChanged();
                EventLogger.logPageEventWithExtRemark(activity, "app_p_conf", "app_e_conf_detail", String.valueOf(meetingId), "conf", title, null, "点击会议");
            }
        }, true));
        meetingAdapter.register(EmptyBean.class, new EmptyItemAdapter());

        meetingRecycler.setAdapter(meetingAdapter);
        int leftMargin = DensityUtil.dp2px(15);
        int dividerH = DensityUtil.dp2px(0.5f);
        int color = android.support.v4.content.ContextCompat.getColor(activity, R.color.color_f1f1f1);
        com.jude.easyrecyclerview.decoration.DividerDecoration decoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(color,
                dividerH, leftMargin, 0) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // When the only item is the empty placeholder, no divider is drawn under it.
                if (meetingItems.size() == 1 && meetingItems.get(0) instanceof EmptyBean) {
                    // Do not draw divider
                } else {
                    super.onDraw(c, parent, state);
                }
            }
        };
        meetingRecycler.addItemDecoration(decoration);
    }

    private void loadMeetings(final boolean refresh) {
        // The id is captured for this request; incrementing the counter makes every response still
        // in flight stale.
        final int requestId = ++meetingRequestId;
        // For example, if pageIndex is 3, a load-more requests page 4; if that request fails while
        // it is still the newest, pageIndex goes back to 3.
        if (refresh) {
            pageIndex = 1;
        } else {
            pageIndex += 1;
        }

        Gson gson = new Gson();
        String date = null;
        if (dateParam != null) {
            date = gson.toJson(dateParam);
        }
        String areaId = null;
        // Addresses count only if the list is non-empty and its first element is not null; their
        // ids are sent as a JSON array such as [3,7].
        if (addressList != null && !addressList.isEmpty() && addressList.get(0) != null) {
            ArrayList<Integer> areaIds = new ArrayList<>();
            for (int i = 0; i < addressList.size(); i++) {
                areaIds.add(addressList.get(i).id);
            }
            areaId = gson.toJson(areaIds);
        }
        String field = null;
        // Field ids are sent as a JSON array, e.g. [12]; when none are selected, null is passed.
        if (!selectedFieldIds.isEmpty()) {
            field = gson.toJson(selectedFieldIds);
        }
        addSubscription(MeetingServiceProvider.getMeetingService(activity)
                .getFilteredMeetingList(pageIndex, 20, date, areaId, field, "recommend")
                .compose(RxTransformers.unwrapResponse(activity, new DefaultErrorCallback() {
                    @Override
                    public void onServerError(int code, String message) {
                        super.onServerError(code, message);
                        // The page is moved back only if no newer request has changed pageIndex
                        // since this one started. The load-more footer is ended either way.
                        if (!refresh) {
                            if (requestId == meetingRequestId) {
                                pageIndex -= 1;
                            }
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        if (!refresh) {
                            if (requestId == meetingRequestId) {
                                pageIndex -= 1;
                            }
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }
                }))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        bindMeetings((List) o);
                    }

                    public void bindMeetings(List<WisdomMeetingBean> list) {
                        // A stale response is dropped. A stale load-more still ends the footer
                        // spinner, while a stale refresh leaves the spinner to the newer request.
                        if (requestId != meetingRequestId) {
                            if (!refresh) {
                                refreshLayout.finishLoadMore();
                            }
                            return;
                        }
                        if (refresh) {
                            refreshLayout.finishRefresh();
                            // A refresh replaces the list, while a load-more appends to it.
                            meetingItems.clear();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        // Fewer than 20 results, or a null list, means this was the last page, so
                        // load-more is turned off. For example, 13 results disable it; exactly 20
                        // keep it on.
                        boolean finish = list == null || list.size() < 20;
                        refreshLayout.setEnableLoadMore(!finish);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                WisdomMeetingBean bean = list.get(i);
                                meetingItems.add(new WisdomMeetingHolder(bean));
                            }
                        }
                        // An empty result shows a single EmptyBean, which the divider decoration
                        // also checks for.
                        if (meetingItems.isEmpty()) {
                            meetingItems.add(new EmptyBean());
                        }
                        meetingAdapter.notifyDataSetChanged();
                    }
                }));
    }

    void showFilterDialog() {
        // The dialog and its listener are built once, on the first click.
        if (filterDialog == null) {
            filterDialog = new FilterDialog(activity, new FilterDialog.OnFilterConfirmListener() {
                @Override
                public void onFilterConfirm(ArrayList<FieldBean> fieldList, RequestDateParamBean dateParam, ArrayList<AddressBean> addressList) {
                    selectedFieldIds.clear();
                    // Dialog fields count only if the first element is not null; their ids replace
                    // any tag selection.
                    if (fieldList != null && !fieldList.isEmpty() && fieldList.get(0) != null) {
                        for (int i = 0; i < fieldList.size(); i++) {
                            selectedFieldIds.add(Integer.valueOf(fieldList.get(i).id));
                        }
                    }
                    MeetingFragment.this.dateParam = dateParam;
                    MeetingFragment.this.addressList = addressList;

                    // The filter button is highlighted when any of the three dialog filters is
                    // active.
                    boolean filterSelected = !selectedFieldIds.isEmpty()
                            || MeetingFragment.this.dateParam != null
                            || (MeetingFragment.this.addressList != null
                            && !MeetingFragment.this.addressList.isEmpty()
                            && MeetingFragment.this.addressList.get(0) != null);
                    filterView.setSelected(filterSelected);
                    // Confirming the dialog moves the tag row back to the "全部" entry, so the two
                    // filter sources never both appear chosen.
                    recommendAdapter.setSelectedList(new int[]{0});
                    recommendAdapter.notifyDataChanged();
                    // Dialog filters also restart the list at page 1.
                    loadMeetings(true);
                }
            });
        }

        // The dialog is shown on every click; its own show() applies any pending reset.
        filterDialog.show();
    }

    @Override
    public void onDestroy() {
        // Closes the page-view logging for the same page id that onCreate logged.
        LogUtils.onPageEnd(getActivity(), "app_p_conf");
        super.onDestroy();
    }
}
