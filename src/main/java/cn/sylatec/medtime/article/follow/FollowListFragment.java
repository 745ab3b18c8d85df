/*
 * Shows one column's paged list of follow items, each row with a follow/unfollow toggle, and keeps
 * the row statuses in step with the lists of other columns. onCreateView builds the views and
 * starts the first load, and the refresh layout's pull-down and load-more gestures call loadData.
 * A toggle goes through the article API for type-1 rows and through the broadcast module for the
 * rest. Both paths end in updateFollowStatus, which changes the row and posts a sticky
 * MixedHolder. onEvent applies that event in the other instances. The EventBus registration made
 * in onCreate is undone in onDestroy.
 */
package cn.sylatec.medtime.article.follow;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.adapter.FollowManageAdapter;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.article.model.FollowZHListBean;
import cn.sylatec.medtime.article.model.ZhFollowBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.MixedHolder;
import cn.sylatec.medtime.fragment.SubscriptionFragment;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.service.ModuleLocator;
import cn.sylatec.medtime.service.ModuleNotAssembledException;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowListFragment extends SubscriptionFragment {
    private static final String ARG_COLUMN_ID = "column_id";
    /**
     * 1-based number of the page last requested. loadData changes it before the request is sent,
     * and onLoadFailed takes it back after a failed load-more.
     */
    private int page;
    /**
     * Stays 0 when no arguments were set. It is sent with every page request and stamped on posted
     * events, so this instance can recognise and skip its own events.
     */
    private int columnId;
    private FollowManageAdapter adapter;
    private View emptyView;
    private EasyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    public static FollowListFragment newInstance(int columnId) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_COLUMN_ID, columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);

        Bundle bundle = getArguments();
        if (bundle != null) {
            columnId = bundle.getInt(ARG_COLUMN_ID);
        }

        // Registration happens before onCreateView, so events can arrive while adapter is still
        // null, and onEvent ignores them in that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View rootView = inflater.inflate(R.layout.fragment_follo_list, container, false);
        initViews(rootView);
        // Runs only after initViews, because the load callbacks write to refreshLayout, adapter
        // and emptyView.
        loadData(true);
        return rootView;
    }

    void initViews(View rootView) {
        emptyView = rootView.findViewById(R.id.empty_view);

        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.rv_follow);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                loadData(true);
            }
        });

        DividerDecoration divider =
            new DividerDecoration(ActivityCompat.getColor(activity, R.color.medtime_divider), 1, DensityUtil.dp2px(15),
                0);
        divider.setDrawLastItem(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(divider);
        adapter = new FollowManageAdapter(getActivity(), 984);
        recyclerView.setAdapter(adapter);
        adapter.setStatusListener(this::onStatusClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(int position) {
        ZhFollowBean bean = adapter.getItem(position);
        // Type-1 rows open a detail route by id. Other rows open a profile URL built from the
        // broadcast module's host and dxy_id. If that module is not assembled, nothing opens.
        if (bean.type == 1) { // wisdom
            EventLogger.logMediaClickRemark(activity,
                "app_p_recommend_follow",
                String.valueOf(bean.id),
                bean.name);
            RouterHelper.openHost(activity, "wisdomdetail/" + adapter.getItem(position).id);
        } else {
            try {
                String host = ModuleLocator.getBroadcastModule().getBroadcastName();
                RouterHelper.openUrl(activity, host + "broadcast/profile/" + bean.dxy_id);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: a refresh sets page to 1, and two load-mores make it 3. A failed third load-more
     * moves it to 4, then onLoadFailed sets it back to 3, so the next attempt asks for 4 again.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page += 1;
        }

        // Asks for 20 items per page for this column.
        ArticleApiProvider.getArticleApi(activity)
            .getUnsubscribedAndTeacherFollows(20, page, columnId)
            .compose(RxTransformers.unwrapResponse(activity, new DefaultErrorCallback() {
                @Override
                public void onServerError(int code, String message) {
                    super.onServerError(code, message);
                    onLoadFailed(refresh);
                }

                @Override
                public void onNetworkError(Throwable throwable) {
                    super.onNetworkError(throwable);
                    onLoadFailed(refresh);
                }
            }))
            .subscribe(new SafeAction<FollowZHListBean>() {
                @Override
                public void process(FollowZHListBean data) {
                    // The spinner that started this load is stopped before the list is touched.
                    if (refresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                    List<ZhFollowBean> zhUserList = data.data;
                    // An empty or null page turns load-more off. A non-empty refresh turns it back
                    // on, and a non-empty load-more leaves it unchanged. The empty view is only
                    // set on refresh, so an empty later page just ends paging.
                    boolean noMoreData = zhUserList == null || zhUserList.size() == 0;
                    if (noMoreData) {
                        refreshLayout.setEnableLoadMore(false);
                    } else if (refresh) {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    if (refresh) {
                        adapter.clear();
                        emptyView.setVisibility(noMoreData ? View.VISIBLE : View.GONE);
                    }

                    adapter.addAll(zhUserList);
                    adapter.notifyDataSetChanged();

                }
            });
    }

    /**
     * A failed refresh keeps page at 1, which loadData has already set, so only a failed load-more
     * needs its page undone.
     */
    private void onLoadFailed(boolean refresh) {
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
            page -= 1;
        }
    }

    /**
     * Sticky, so an event posted before this instance registers is still delivered when it
     * registers.
     */
    @Subscribe(sticky = true)
    public void onEvent(MixedHolder holder) {
        // Changes posted by this column's own list are already shown
        if (holder == null || adapter == null || Integer.valueOf(columnId).equals(holder.extra)) {
            return;
        }

        // Removing the event here means the first other column that handles it consumes it.
        // Columns that register later do not receive it.
        EventBus.getDefault().removeStickyEvent(holder);
        List<ZhFollowBean> followList = adapter.getAllData();
        for (ZhFollowBean bean : followList) {
            // A type-1 row matches on id against code. Any row with a non-null dxy_id matches on
            // label. Only the first match is updated.
            if ((bean.type == 1 && bean.id == holder.code)
                || (bean.dxy_id != null && bean.dxy_id.equals(holder.label))) {
                bean.status = holder.count;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void onStatusClick(final int position) {
        ZhFollowBean item = adapter.getItem(position);
        // The row type picks the backend that performs the toggle.
        if (item.type == 1) {
            toggleRecommend(position);
        } else {
            toggleNormal(position);
        }
    }

    private void toggleRecommend(int position) {
        ZhFollowBean bean = adapter.getItem(position);
        // Flips the status: 1 becomes 2, and any other value becomes 1. The logged flag is true
        // when the new status is 1, that is, a follow.
        final int status = bean.status == 1 ? 2 : 1;

        EventLogger.logContentFollowToggle(activity,
            "app_p_recommend_follow",
            status == 1,
            bean.id,
            bean.name);
        // Errors are handled by the default transformer. Only an emitted response reaches
        // onFollowResult.
        addSubscription(ApiServices.getService(activity).followSubscribe(status, bean.id)
            .compose(RxTransformers.withDefaultErrorHandling(activity))
            .subscribe(response -> onFollowResult(position, bean, status, response)));
    }

    /**
     * The response body is not inspected, so any emitted response counts as success.
     */
    private void onFollowResult(int position, ZhFollowBean bean, int status, BaseResponse response) {
        updateFollowStatus(position, bean, status);
    }

    /**
     * Changes the shared bean in place and redraws only its row, then tells the other columns.
     */
    private void updateFollowStatus(int position, ZhFollowBean bean, int status) {
        bean.status = status;
        adapter.notifyItemChanged(position);

        // Let the lists of the other columns pick up the new status
        MixedHolder holder = new MixedHolder();
        // For type-1 rows code carries the id; for other rows label carries dxy_id. count carries
        // the new status, and extra carries the origin column.
        boolean isZH = bean.type == 1;
        if (isZH) {
            holder.code = bean.id;
        } else {
            holder.label = bean.dxy_id;
        }
        holder.extra = columnId;
        holder.count = status;
        EventBus.getDefault().postSticky(holder);
    }

    private void toggleNormal(final int position) {
        final ZhFollowBean bean = adapter.getItem(position);
        try {
            // The current, not-yet-flipped status is passed to the broadcast module. If the module
            // is missing, the row is left unchanged.
            ModuleLocator.getBroadcastModule()
                .requestBroadcast(activity, bean.status, bean.dxy_id)
                .compose(RxTransformers.schedulersTransformer())
                .subscribe(new SafeAction<BaseResponse>() {

                    @Override
                    public void process(BaseResponse baseResponse) {
                        // The flip is computed from bean.status only when the response arrives,
                        // using the same 1↔2 rule as toggleRecommend.
                        int status = bean.status == 1 ? 2 : 1;
                        updateFollowStatus(position, bean, status);
                    }
                });
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so a destroyed fragment stops receiving status
        // events.
        EventBus.getDefault().unregister(this);
    }
}
