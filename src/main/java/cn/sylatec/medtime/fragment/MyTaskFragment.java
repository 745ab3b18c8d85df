/*
 * Shows a task-center screen: a pull-to-refresh list that starts with a points header, followed by
 * recommendation sections fetched page by page. onActivityCreated builds the adapter over the
 * shared items list and starts two independent requests. fetchTasks results replace the
 * DingdangData header through showTaskTotal, while fetchSignRecommends results rebuild or extend
 * the ArticleListBean sections in loadData. Both requests write into the same items list and then
 * notify the adapter, so header and sections are found by type rather than by fixed position.
 * Request subscriptions are collected in subscriptions and released in onDestroy, along with the
 * EventBus registration made in onCreate.
 */
package cn.sylatec.medtime.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.ArticleListBean;
import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.adapter.FooterItem;
import cn.sylatec.medtime.adapter.MoreCourseAdapter;
import cn.sylatec.medtime.adapter.UserCenterAdapter;
import cn.sylatec.medtime.task.adapter.DingdangAdapter;
import cn.sylatec.medtime.task.adapter.DingdangData;
import cn.sylatec.medtime.domain.model.RecommendBean;
import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.domain.model.TaskTotalBean;
import cn.sylatec.medtime.domain.model.WonderfulActivityItem;
import cn.sylatec.medtime.domain.wrapper.TaskRefreshEvent;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.research.adapter.ResearchItem;
import cn.sylatec.medtime.util.AdIds;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.StatisticsUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的任务
 */

public class MyTaskFragment extends Fragment {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Holds the requests started by loadData and loadTaskTotal so onDestroy can cancel them
     * together.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Backing list handed to the MultiTypeAdapter; it mixes DingdangData headers, ArticleListBean
     * sections and FooterItem rows, and code finds each kind by instanceof, so edits here must be
     * followed by an adapter notify.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Page last requested from fetchSignRecommends; refresh resets it to 1 and load more
     * increments it, while failed or empty load-more pages step it back.
     */
    private int page = 1;
    /**
     * Kept as a field so onDestroy can call its unsubscribe.
     */
    DingdangAdapter taskHeaderBinder;
    /**
     * Footer appended when a load more returns nothing; remembered so the next non-empty result
     * can remove it.
     */
    private FooterItem emptyItem;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MyTaskFragment newInstance() {
        Bundle args = new Bundle();
        MyTaskFragment fragment = new MyTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before the view exists, means a pending sticky TaskRefreshEvent can be
        // delivered to onEvent right away.
        EventBus.getDefault().register(this);
        StatisticsUtil.logEventWithType(getContext(), "app_p_task_center", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_task, container, false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        return view;
    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull-down reloads both the header and page 1; pull-up asks only for the next page of
        // sections.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadTaskTotal();
                loadData(true);
            }
        });
        // The adapter wraps the items list itself, so later edits to items appear after a notify
        // call.
        adapter = new MultiTypeAdapter(items);
        taskHeaderBinder = new DingdangAdapter();
        adapter.register(DingdangData.class, taskHeaderBinder);
        adapter.register(ArticleListBean.class, new UserCenterAdapter());
        adapter.register(FooterItem.class, new MoreCourseAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Adds an 8 dp bottom gap under every row except the first and except bizActivity
        // sections; for example, position 0 gets no gap, while a broadcast section at position 2
        // gets 8 dp.
        recyclerView.addItemDecoration(new BlankItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // A view being removed may have no adapter position, and items.get would fail with
                // -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                boolean pre = position > 0;
                Object o = items.get(position);
                boolean show = true;
                boolean isBiz = o instanceof ArticleListBean;
                if (isBiz) {
                    show = !"bizActivity".equals(((ArticleListBean) o).type);
                }
                if (pre && show) {
                    outRect.bottom = DensityUtil.dp2px(8.0F);
                }
            }
        });
        // The first load is the same pair of calls as a pull-down refresh.
        loadTaskTotal();
        loadData(true);
    }

    /**
     * Sticky delivery lets a refresh request posted before this fragment registered still reach
     * it; removing the event afterwards keeps it from reaching a later registration again.
     */
    @Subscribe(sticky = true)
    public void onEvent(TaskRefreshEvent event) {
        if (event != null) {
            loadTaskTotal();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Requests one page of recommendation sections and merges it into items: refresh true starts
     * from page 1 and replaces all sections, false requests the next page and appends. The
     * matching spinner is finished on success and on both error paths. For example, with page at 3
     * a load more sends 4; if it fails or returns nothing, page is set back to 3.
     */
    public void loadData(final boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        Subscription subscription = ApiServices
                .getService(getContext())
                .fetchSignRecommends(page)
                .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback() {
                    @Override
                    public void onNetworkError(Throwable t) {
                        super.onNetworkError(t);
                        // A failed load more rolls the page back, so the next load more asks for
                        // the same page again.
                        if (!refresh) {
                            page--;
                        }
                        if (refresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onServerError(int errorCode, String errorMessage) {
                        // Same rollback rule as the network error path: only a load more steps the
                        // page back.
                        super.onServerError(errorCode, errorMessage);
                        if (refresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                }))
                .subscribe(new SafeAction<List<RecommendBean>>() {
                    @Override
                    public void process(List<RecommendBean> beans) {
                        if (refresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // An empty page on load more ends paging: the page number steps back,
                        // pull-up is disabled, and the footer is added and scrolled to. An empty
                        // result on refresh instead falls through to the else branch, which still
                        // clears the old sections.
                        if (!refresh && (beans == null || beans.isEmpty())) {
                            page--;
                            refreshLayout.setEnableLoadMore(false);
                            emptyItem = new FooterItem();
                            items.add(emptyItem);
                            adapter.notifyItemInserted(items.size() - 1);
                            recyclerView.scrollToPosition(adapter.getItemCount()-1);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                            // Drops a footer left by an earlier empty load more, since data has
                            // arrived.
                            if (emptyItem != null) {
                                items.remove(emptyItem);
                            }
                            // Only the broadcast case below changes this flag, so after a refresh,
                            // load more stays enabled only when the last broadcast bean in the
                            // response carried items.
                            boolean empty = true;
                            ArticleListBean broadcastSection = null;
                            // 加载更多时取出已有的广播分组以追加数据，刷新时移除全部分组
                            if (!refresh) {
                                // The existing broadcast section is taken out of the list so new
                                // broadcast entries can be appended to it and the section re-added
                                // at the end.
                                for (Iterator<Object> i = items.iterator(); i.hasNext(); ) {
                                    Object o = i.next();
                                    if (o instanceof ArticleListBean) {
                                        ArticleListBean bean = (ArticleListBean) o;
                                        if ("broadcast".equals(bean.type)) {
                                            broadcastSection = bean;
                                            i.remove();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                for (Iterator<Object> i = items.iterator(); i.hasNext(); ) {
                                    if (i.next() instanceof ArticleListBean) {
                                        i.remove();
                                    }
                                }
                            }
                            // Each RecommendBean becomes one ArticleListBean section whose items
                            // depend on jump; an unmatched jump value leaves items null, and the
                            // section is skipped.
                            for (int i = 0; beans != null && i < beans.size(); i++) {
                                RecommendBean bean = beans.get(i);
                                ArticleListBean section = new ArticleListBean();
                                if ("article".equals(bean.jump)) {
                                    section.items = bean.article_data;
                                } else if ("survey".equals(bean.jump)) {
                                    List<ResearchBean> list = bean.survey_data;
                                    // This local list shadows the items field only within this
                                    // branch; each survey entry is wrapped in a ResearchItem with
                                    // scores hidden.
                                    List<Object> items = new ArrayList<>();
                                    for (int j = 0; j < list.size(); j++) {
                                        ResearchItem item = new ResearchItem();
                                        item.showScore = false;
                                        item.research = list.get(j);
                                        items.add(item);
                                    }
                                    section.items = items;
                                } else if ("broadcast".equals(bean.jump)) {
                                    // On load more with an existing broadcast section, new entries
                                    // are appended to that same object, so the list keeps one
                                    // broadcast section instead of one per page.
                                    if (refresh || broadcastSection == null) {
                                        section.items = bean.broadcast_data;
                                    } else {
                                        broadcastSection.items.addAll(bean.broadcast_data);
                                        section = broadcastSection;
                                    }
                                    empty = section.items == null || section.items.isEmpty();
                                } else if ("bizShop".equals(bean.jump)) {
                                    // Copies the section title onto every shop entry before the
                                    // list becomes the section's items.
                                    for (int j = 0; j < bean.bizShop_data.size(); j++) {
                                        bean.bizShop_data.get(j).title = bean.title;
                                    }
                                    section.items = bean.bizShop_data;
                                } else if ("bizActivity".equals(bean.jump)) {
                                    for (int j = 0; j < bean.activity_data.size(); j++) {
                                        bean.activity_data.get(j).title = bean.title;
                                    }
                                    section.items = bean.activity_data;
                                    // Puts the VIP ad, when one is available, at the front of the
                                    // activity items.
                                    addAdToActivity(section);
                                }
                                // Sections with no items are not added, and their type, divider,
                                // title and url are only filled in here; a reused broadcast
                                // section has these fields overwritten with the current bean's
                                // values.
                                if (section.items != null && !section.items.isEmpty()) {
                                    section.type = bean.jump;
                                    section.showDivider = bean.is_more;
                                    section.title = bean.title;
                                    section.url  = bean.url;
                                    items.add(section);
                                }
                            }
                            // Re-adds a broadcast section that was taken out earlier but not
                            // refilled because this page had no broadcast entry, so a load more
                            // does not lose it.
                            if (broadcastSection != null && !items.contains(broadcastSection)) {
                                items.add(broadcastSection);
                            }
                            // A full notify is used because sections may have been removed,
                            // replaced and appended in one pass.
                            adapter.notifyDataSetChanged();
                            if (refresh) {
                                if (empty) refreshLayout.setEnableLoadMore(false);
                            }
                        }
                    }

                });
        subscriptions.add(subscription);
    }

    private void addAdToActivity(ArticleListBean section) {
        AdvertisementBean bean = AdIds.getVipAd(getContext());
        // Needs both a section item list and an available ad; otherwise the section is left
        // unchanged. Inserting at index 0 changes the list taken from the server bean.
        if (section != null && section.items != null && bean != null) {
            WonderfulActivityItem item = new WonderfulActivityItem();
            item.activity_pic = bean.getMaterial_src();
            item.activity_name = bean.getMaterial_name();
            item.adBean = bean;
            section.items.add(0, item);
        }
    }

    /**
     * Fetches the task totals and rebuilds the header; errors go only to the DefaultErrorCallback,
     * and no spinner is finished here.
     */
    private void loadTaskTotal() {
        Subscription subscription =
                ApiServices.getService(getContext()).fetchTasks()
                        .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback()))
                        .subscribe((rx.functions.Action1<TaskTotalBean>) bean -> {
                            showTaskTotal(bean);
                        });
        subscriptions.add(subscription);
    }

    /**
     * 用任务积分数据替换列表头部
     */
    private void showTaskTotal(TaskTotalBean bean) {
        // Removing every DingdangData first means repeated calls replace the header rather than
        // stacking copies.
        for (Iterator<Object> i = items.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof DingdangData) {
                i.remove();
            }
        }
        // The header goes to the top, ahead of any sections already loaded.
        items.addAll(0, buildTaskItems(bean));
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a list holding one DingdangData, or an empty list when bean is null or has no tasks,
     * in which case showTaskTotal leaves the list without a header.
     */
    private List<Object> buildTaskItems(TaskTotalBean bean) {
        List<Object> items = new ArrayList<>();
        if (bean != null) {
            DingdangData data = new DingdangData(bean.points_today, bean.points);
            if (bean.tasks != null && !bean.tasks.isEmpty()) {
                data.checkInTask = bean.check_in_task;
                items.add(data);
            }
        }
        return items;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.onPageEnd(getContext(), "app_p_task_center");
        EventBus.getDefault().unregister(this);
        // Once unsubscribed, the composite also cancels any subscription added to it later, so
        // requests started after destruction do not deliver results.
        subscriptions.unsubscribe();
        if (taskHeaderBinder != null) {
            taskHeaderBinder.unsubscribe();
        }
    }
}
