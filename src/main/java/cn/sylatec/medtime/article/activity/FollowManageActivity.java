/*
 * Shows follow entries in a paged, pull-to-refresh list. The request, header, analytics and click
 * routing all depend on the integer source passed to start (984, 0 or 353, and 0 when the extra is
 * absent). onCreate registers with EventBus and, when logged in, initData reads the source, builds
 * the views and loads page 1; refresh and load-more both go through loadData, which picks the API
 * call and hands each result to onDataLoaded. Tapping an item's follow control toggles its status
 * on the server and posts a sticky MixedHolder. MixedHolder events from other classes update
 * matching items here, and a MessageHolder can remove the last tapped item.
 */
package cn.sylatec.medtime.article.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.adapter.FollowManageAdapter;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.article.model.FollowsWithTitleBean;
import cn.sylatec.medtime.article.model.ZhFollowBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.MessageHolder;
import cn.sylatec.medtime.domain.wrapper.MixedHolder;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.service.ModuleLocator;
import cn.sylatec.medtime.service.ModuleNotAssembledException;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import rx.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowManageActivity extends SwipeBackActivity {

    private EasyRecyclerView recyclerView;
    private FollowManageAdapter followAdapter;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private TextView descView;
    /**
     * Selects the API call, header, analytics names and click route; read from the intent in
     * initData.
     */
    private int source;
    /**
     * Position of the last clicked item, which the MessageHolder handler later compares and
     * removes.
     */
    private int selectedPosition;
    /**
     * Page index of the latest request, starting at 1; it is rolled back when a load-more fails or
     * returns nothing, so the same page is asked for again.
     */
    private int page = 1;
    /**
     * publish_time from the latest response, sent as a cursor on load-more for sources 984 and 0.
     */
    private int publishTime;

    public static void start(Context context, int source) {
        Intent intent = new Intent(context, FollowManageActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_follow_manage);
        EventBus.getDefault().register(this);
        // Without a login, initData is skipped here; onLoggedIn at the end of the class calls it
        // instead.
        if (!LoginUtil.isLoggedIn(this)){
            onLoginRequired(getString(R.string.login_to_care));
        }else {
            initData();
        }
    }

    private void initData() {
        // Must be read before initViews, because the adapter is constructed with this source.
        source = getIntent().getIntExtra("source", 0);
        initViews();

        // Only sources 984 and 0 get the header. Its TextViews are assigned when the adapter
        // inflates it, so they stay null for other sources, and onDataLoaded checks for that.
        if (source == 984 || source == 0) {
            followAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
                @Override
                public View onCreateView(ViewGroup parent) {
                    View header = LayoutInflater.from(FollowManageActivity.this).inflate(R.layout.header_follow_manager, parent, false);

                    titleView = (TextView) header.findViewById(R.id.tv_title);
                    descView = (TextView) header.findViewById(R.id.tv_desc);

                    return header;
                }

                @Override
                public void onBindView(View headerView) {

                }
            });

            // Source 0 logs the my-follow page event, and 984 logs the recommend page event.
            StatisticsUtil.logEventWithType(this,
                    source == 0 ? "app_p_my_follow" : "app_p_recommend_follow",
                    PageParams.manageFollow(this, ""));

        } else {
            StatisticsUtil.logEventWithType(this, "app_p_my_media", PageParams.myMedia(this, ""));
            setTitle("我的关注");

        }
        loadFirstPage();
    }

    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.rv_follow);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Load-more requests the next page, while refresh restarts at page 1 via loadFirstPage.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        com.jude.easyrecyclerview.decoration.DividerDecoration divider = new com.jude.easyrecyclerview.decoration.DividerDecoration(
                ActivityCompat.getColor(this, R.color.medtime_divider),
                1,
                DensityUtil.dp2px(15), 0);
        // No divider is drawn below the last row.
        divider.setDrawLastItem(false);
        recyclerView.addItemDecoration(divider);
        followAdapter = new FollowManageAdapter(this, source);
        recyclerView.setAdapter(followAdapter);
        // The casts select the listener interface that each method reference implements.
        followAdapter.setStatusListener((FollowManageAdapter.FollowStatusListener) this::onFollowClick);

        followAdapter.setOnItemClickListener((RecyclerArrayAdapter.OnItemClickListener) this::onItemClick);
    }

    private void loadFirstPage() {
        // Nothing loads until initViews has created the adapter.
        if (followAdapter == null) {
            return;
        }
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        // For example, a refresh sets page to 1 and the following load-more asks for page 2.
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        // Both error callbacks stop the matching indicator. On load-more they also undo the
        // increment: page goes 1→2, the request fails, and page returns to 1, so the next
        // load-more asks for page 2 again.
        Observable.Transformer requestResponseTransformer =
                RxTransformers.unwrapResponse(this,
                        new DefaultErrorCallback() {
                            @Override
                            public void onServerError(int code, String message) {
                                super.onServerError(code, message);
                                if (refresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    page--;
                                    refreshLayout.finishLoadMore();
                                }
                            }

                            @Override
                            public void onNetworkError(Throwable e) {
                                super.onNetworkError(e);
                                if (refresh) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    page--;
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
        Observable<FollowsWithTitleBean> requestObservable = null;
        if (source == 984) {
            requestObservable = ArticleApiProvider.getArticleApi(this)
                    .getUnsubscribedFollowInfo(page, 20,
                            !refresh ? publishTime : 0)
                    .compose(requestResponseTransformer);
        } else if (source == 0) {
            requestObservable = ArticleApiProvider.getArticleApi(this)
                    .getSubscribedFollowInfo(page, 20,
                            !refresh ? publishTime : 0)
                    .compose(requestResponseTransformer)
                    .map(new rx.functions.Func1<FollowsWithTitleBean, FollowsWithTitleBean>() {
                        @Override
                        public FollowsWithTitleBean call(FollowsWithTitleBean bean) {
                            List<ZhFollowBean> followBeans = bean != null ? bean.data : null;
                            for (int i = 0; followBeans != null && i < followBeans.size(); i++) {
                                followBeans.get(i).status = 1;
                            }
                            return bean;
                        }
                    });

        } else if (source == 353) {
            requestObservable = ArticleApiProvider.getArticleApi(this)
                    .getMyFollows(page, 20)
                    .compose(requestResponseTransformer)
                    .map((rx.functions.Func1<List<ZhFollowBean>, FollowsWithTitleBean>) data -> wrapFollows(data));

        }

        // For any source other than 984, 0 and 353, no request is made.
        if (requestObservable == null) {
            return;
        }

        // The subscription is handed to addSubscription from the base class.
        addSubscription(requestObservable.subscribe((rx.functions.Action1<FollowsWithTitleBean>) bean -> onDataLoaded(refresh, bean)));
    }

    private static FollowsWithTitleBean wrapFollows(List<ZhFollowBean> data) {
        FollowsWithTitleBean bean = new FollowsWithTitleBean();
        bean.data = data;
        return bean;
    }

    private void onDataLoaded(boolean refresh, FollowsWithTitleBean bean) {
        // A null bean returns before the indicator, the cursor or the list is touched.
        if (bean == null) {
            return;
        }
        // The cursor is stored so the next load-more continues from this response.
        publishTime = bean.publish_time;
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        List<ZhFollowBean> data = bean.data;
        // Only header sources have titleView; empty strings keep the text already shown.
        if (titleView != null) {
            String title = bean.title;
            String subscribe = bean.subscribe;
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            if (!TextUtils.isEmpty(subscribe)) {
                descView.setText(subscribe);
            }
        }
        // A refresh replaces the list and recomputes the empty tip. The tip shows for null data
        // from any source, or for an empty list from 353 or 0, but never for an empty 984 list.
        if (refresh) {
            followAdapter.clear();
            findViewById(R.id.empty_tips_view).setVisibility(View.GONE);
            if (data != null) {
                if (data.size() <= 0 && (source == 353 || source == 0)) {
                    findViewById(R.id.empty_tips_view).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.empty_tips_view).setVisibility(View.VISIBLE);
            }
        }
        // An empty load-more rolls the page back: page 3 returns nothing, page becomes 2, and the
        // next load-more asks for 3 again.
        if ((data == null || data.isEmpty()) && !refresh) {
            page--;
        }
        followAdapter.addAll(data);
    }

    private void onFollowClick(int position) {
        ZhFollowBean bean = (ZhFollowBean) followAdapter.getItem(position);
        // Same toggle as FollowActions: status 1 sends 2, any other value sends 1; analytics
        // receives whether the new status is 1.
        int status = bean.status == 1 ? 2 : 1;
        if (source == 984){
            EventLogger.logContentFollowToggle(this, "app_p_recommend_follow",
                    status == 1, bean.id, bean.name);
        }else if (source == 0){
            EventLogger.logContentFollowToggle(this, "app_p_my_follow",
                    status == 1, bean.id, bean.name);
        }else {
            EventLogger.logMediaFollowToggle(this, "app_p_manage_follow",
                    status == 1, bean.id, bean.name, false);
        }

        // onFollowSuccess runs only when the request succeeds; failures go through the default
        // error handling and leave the item unchanged.
        addSubscription(ApiServices.getService(this)
                .followSubscribe(status, bean.id)
                .compose(RxTransformers.withDefaultErrorHandling(this))
                .subscribe((rx.functions.Action1<BaseResponse>) response -> onFollowSuccess(bean, status, response)));

    }

    private void onFollowSuccess(ZhFollowBean bean, int status, BaseResponse response) {
        // The item is updated locally only after the server accepts the change.
        bean.status = status;
        followAdapter.notifyDataSetChanged();
        // code carries the follow id and count the new status; type is set to this class so this
        // activity's own handler skips the event.
        MixedHolder holder = new MixedHolder();
        holder.flag = true;
        holder.type = getClass();
        holder.code = bean.id;
        holder.count = status;
        EventBus.getDefault().postSticky(holder);
    }

    /**
     * As a sticky subscriber, this also receives the latest MixedHolder posted before
     * registration. Events whose type is this class are skipped and left sticky. Others are
     * removed after use so they are not delivered again, and they set the status of every item
     * with a matching id.
     */
    @Subscribe(sticky = true)
    public void onEvent(MixedHolder refreshHolder) {
        if (refreshHolder == null) {
            return;
        }
        if (getClass() == refreshHolder.type) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(refreshHolder);
        List<ZhFollowBean> followBeans = followAdapter.getAllData();
        for (ZhFollowBean bean : followBeans) {
            if (bean.id == refreshHolder.code) {
                bean.status = refreshHolder.count;
            }
        }
        followAdapter.notifyDataSetChanged();
    }

    /**
     * Ignored for source 984. The item at selectedPosition is compared with the message value. For
     * sources 353 and 0, a type 1 item whose source is not the fixed string is matched by dxy_id;
     * every other item is matched by id. The item is removed only on a match.
     */
    @Subscribe(sticky = true)
    public void onEvent(MessageHolder messageHolder) {
        if (source == 984) {
            return;
        }
        if (messageHolder == null) {
            return;
        }
        ZhFollowBean bean = (ZhFollowBean)followAdapter.getItem(selectedPosition);
        if ((source == 353 || source == 0) && bean.type == 1 && !"丁香智汇".equals(bean.source)) {
            if (String.valueOf(bean.dxy_id).equals(messageHolder.value)){
                followAdapter.remove(selectedPosition);
            }
        }else {
            if (String.valueOf(bean.id).equals(messageHolder.value)) {
                followAdapter.remove(selectedPosition);
            }
        }
    }

    private void onItemClick(int position) {
        // Remembered so a later MessageHolder can find and remove this item.
        selectedPosition = position;
        ZhFollowBean bean = (ZhFollowBean)followAdapter.getItem(position);
        if(source == 984){
            EventLogger.logMediaClickRemark(this, "app_p_recommend_follow",
                    String.valueOf(bean.id), bean.name);
            RouterHelper.openHost(this,
                    "wisdomdetail/" + ((ZhFollowBean) followAdapter.getItem(position)).id);
        }else if (source == 353){
            try {
                // The module lookup runs before the source check, so if it throws
                // ModuleNotAssembledException nothing opens for any 353 item and only the stack
                // trace is printed.
                String modulePath = ModuleLocator.getBroadcastModule().getBroadcastName();

                if ("丁香智汇".equals(bean.source)) {
                    EventLogger.logMediaClickRecommend(this, "app_p_my_media",
                            String.valueOf(bean.id), bean.name, false);
                    RouterHelper.openHost(this, "wisdomdetail/" + ((ZhFollowBean) followAdapter.getItem(position)).id);
                }else {
                    // Type 2 opens the organization path with id, and type 1 opens the profile
                    // path with dxy_id; other types open nothing.
                    if (bean.type == 2) {
                        RouterHelper.openUrl(this, modulePath + "broadcast/organization/" + bean.id);
                    }else if (bean.type == 1) {
                        RouterHelper.openUrl(this, modulePath + "broadcast/profile/" + bean.dxy_id);
                    }
                }
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }else if (source == 0){
            EventLogger.logMediaClickRemark(this, "app_p_my_follow",
                    String.valueOf(bean.id), bean.name);
            RouterHelper.openHost(this,
                    "wisdomdetail/" + ((ZhFollowBean) followAdapter.getItem(position)).id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // The page-end name depends on the source: 984 has its own, and every other source shares
        // one.
        if (source == 984){
            LogUtils.onPageEnd(this, "app_p_media_List");
        }else {
            LogUtils.onPageEnd(this, "app_p_my_attention");
        }
    }

    @Override
    protected void onLoggedIn() {
        initData();
    }
}
