/*
 * Shows the user's favorites from several content sources as a paged RecyclerView with
 * pull-to-refresh and load-more, and lets the user delete entries. refresh() and loadMore() set
 * the page number on the shared BookPageBean and call loadFavorites(). Its result goes to
 * showFavorites(), which turns each FavoriteBean into one or two typed rows in items and decides
 * whether more pages may load. The public confirmDelete() takes a favorite and a row position,
 * sends the delete request that matches the favorite's source and removes that row on success.
 * Every Rx request joins subscriptions, which onDestroy cancels, and a sticky EmptyHolderX event
 * forces a refresh.
 */
package cn.sylatec.medtime.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.adapter.FavoriteAdapter;
import cn.sylatec.medtime.adapter.FavoriteArticleItem;
import cn.sylatec.medtime.adapter.FavoriteVideoAdapter;
import cn.sylatec.medtime.adapter.FavoriteVideoItem;
import cn.sylatec.medtime.common.item.FeedItem;
import cn.sylatec.medtime.common.item.LoadMoreAdapter;
import cn.sylatec.medtime.common.item.LoadMoreState;
import cn.sylatec.medtime.common.item.VideoCourseAdapter;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.domain.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.CollectCourseDataBean;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.domain.model.FavoriteBean;
import cn.sylatec.medtime.domain.model.FavoriteWrapperBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.EmptyHolderX;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtils2;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MyFavoriteFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the favorite type that onCreate reads back.
     */
    private static final String TYPE = "type";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Backing list of the MultiTypeAdapter, holding favorite rows, video header rows and a
     * trailing LoadMoreState; its positions are what removeItem() and the item decoration index.
     */
    private Items items;
    /**
     * Paging state shared by refresh, loadMore and the error handlers; it is created in
     * onCreateView, so it stays null until the view exists.
     */
    private BookPageBean page;
    private View emptyView;

    private String tag = "";
    /**
     * Favorite type from the arguments; removeMedicalTime() sends it with each delete.
     */
    private int type;
    /**
     * Holds every Rx request so onDestroy can cancel them all and no callback touches the views
     * after the fragment is gone.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Entries of the latest page received; each showFavorites() call replaces it.
     */
    List<FavoriteBean> favorites;

    /**
     * The type has to come through this factory, because onCreate reads it from the arguments
     * without a null check.
     */
    public static MyFavoriteFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        MyFavoriteFragment fragment = new MyFavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retained across rotation, so items, page and subscriptions live on while the view is
        // rebuilt.
        setRetainInstance(true);
        // Registering also delivers a pending sticky EmptyHolderX at once, before the view exists,
        // which is why onEvent checks page.
        EventBus.getDefault().register(this);
        type = getArguments().getInt(TYPE);
        StatisticsUtil.logEventWithType(getContext(), getPageName(), PageParams.myFavourite(getContext(), ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_favorite, container, false);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        recyclerView = view.findViewById(R.id.loadmore_listview);
        emptyView = view.findViewById(R.id.empty_tips_view);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.autoRefresh();
        page = new BookPageBean();
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        // Each row class maps to its own binder; FavoriteAdapter gets this fragment so its rows
        // can call confirmDelete().
        adapter.register(FavoriteArticleItem.class, new FavoriteAdapter(this));
        adapter.register(FeedItem.class, new VideoCourseAdapter(4));
        adapter.register(LoadMoreState.class, new LoadMoreAdapter());
        adapter.register(FavoriteVideoItem.class, new FavoriteVideoAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new BlankItemDecoration() {
            // Half a dp converted to pixels, used as the gap below each row.
            int dividerHeight = DensityUtil.dp2px(0.5f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // No gap after the last item or after a video header
                boolean last = pos == items.size() - 1 || items.get(pos) instanceof FeedItem;
                if (last) {
                    return;
                }
                outRect.bottom = dividerHeight;
            }
        });
        return view;
    }

    private void loadMore() {
        // Advances the current page before the request; the error callbacks subtract one again so
        // a failed load-more can be retried with the same page.
        page.getNextPage();
        loadFavorites(false);
    }

    private void refresh() {
        // Back to page 1; showFavorites() then clears items because isRefresh is true.
        page.setCurrent(1);
        loadFavorites(true);
    }

    private void loadFavorites(boolean isRefresh) {
        // Requests the current page at the page size. The unwrap transformer passes successful
        // bodies on and routes server and network errors to the callback below, after the default
        // handling that super runs.
        Subscription subscription = ApiServices.getService(getContext())
                .fetchFavorites(page.getCurrent(), page.getSize())
                .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback() {
                    @Override
                    public void onServerError(int status, String message) {
                        super.onServerError(status, message);
                        // Each error stops the matching indicator. Example: a load-more moved
                        // current from 2 to 3 and failed, so current goes back to 2 and the next
                        // load-more asks for 3 again.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        }
                        else {
                            refreshLayout.finishLoadMore();
                            page.setCurrent(page.getCurrent() - 1);
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable t) {
                        super.onNetworkError(t);
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        }
                        else {
                            refreshLayout.finishLoadMore();
                            page.setCurrent(page.getCurrent() - 1);
                        }
                    }
                }))
                .subscribe(response -> showFavorites(isRefresh, response));
        subscriptions.add(subscription);
    }

    private void showFavorites(boolean isRefresh, FavoriteWrapperBean response) {
        // A null body changes nothing on screen.
        if (response == null) {
            return;
        }
        if (isRefresh) {
            refreshLayout.finishRefresh();
        }
        else {
            refreshLayout.finishLoadMore();
        }

        favorites = response.items;
        boolean isEmpty = favorites == null || favorites.isEmpty();
        // Only a refresh clears the old rows and switches between the empty tips view and the
        // list; a load-more appends to the rows already there.
        if (isRefresh) {
            items.clear();
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (favorites != null) {
            for (FavoriteBean favorite : favorites) {
                CollectCourseDataBean courseData = favorite.course_data;
                // A broadcast favorite counts as a video only when it has course data with
                // is_try_see equal to 1; other favorites from that source become article rows.
                boolean isVideo = "broadcast".equals(favorite.source)
                        && courseData != null
                        && courseData.is_try_see == 1;
                boolean isWisdomVideo = "wisdom".equals(favorite.source)
                        && favorite.content_type == 1;
                // A video favorite takes two rows, a FeedItem header and then a FavoriteVideoItem,
                // which is why the decoration leaves no gap after a FeedItem.
                if (isVideo) {
                    items.add(new FeedItem(courseData));
                    items.add(new FavoriteVideoItem(favorite));
                }
                else if (isWisdomVideo) {
                    items.add(new FeedItem(favorite));
                    items.add(new FavoriteVideoItem(favorite));
                }
                else {
                    items.add(new FavoriteArticleItem(favorite));
                }
            }
        }
        // An empty or partial page means there is nothing more to load
        boolean noMore = isEmpty || favorites.size() % page.getSize() != 0;
        // With a page size of 10, a page of 7 gives 7 % 10 = 7 and ends paging, while a full page
        // of 10 gives 0 and keeps load-more on. A list of exactly 10 favorites therefore stops
        // only when the next request comes back empty.
        if (noMore) {
            items.add(new LoadMoreState(true));
        }
        // Load-more stays switched on only while the last page was full.
        refreshLayout.setEnableLoadMore(!noMore);
        adapter.notifyDataSetChanged();
    }


    public void confirmDelete(final FavoriteBean bean, final int position) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.prompt)
                .setMessage(R.string.favorite_del_msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picks the delete call by source string; a source outside these four
                        // cases does nothing after confirmation.
                        switch (bean.source) {
                            case "medical_time":
                                removeMedicalTime(bean.id, position);
                                break;
                            case "broadcast":
                                removeBroadcast(bean.id, position);
                                break;
                            case "meeting":
                                removeMeeting(bean.id, position);
                                break;
                            case "wisdom":
                                removeWisdom(bean.id, position);
                                break;
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    private void removeMeeting(int bean_id, final int position) {
        // The Rx deletes for meetings, wisdom and broadcasts remove the row for any value the
        // stream emits; the response body is not checked here.
        Subscription subscription = ArticleApiProvider.getArticleApi(getContext()).collectMeeting(bean_id, 2).compose(RxTransformers.withDefaultErrorHandling(getContext()))
                .subscribe(result -> onMeetingRemoved(position, result));
        subscriptions.add(subscription);
    }

    private void onMeetingRemoved(int position, BaseResponse response) {
        removeItem(position);
    }

    private void removeMedicalTime(int id, final int position) {
        // The only Callback-based delete, which sends the fragment's type along with the id.
        ApiClients.getApiService(getContext()).updateFavorite(id, type, 1).enqueue(new Callback<CMSBaseMessage>
                () {
            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                if (response.isSuccessful()) {
                    CMSBaseMessage message = response.body();
                    // Status 10030 is handled like success and removes the row as well.
                    if (message.success || message.status == 10030) {
                        removeItem(position);
                    }
                    else if (message.tokenExpire()) {
                        ToastUtils2.showCenteredToast(getContext(), R.string.information_detail_login_overdue);
                        // getContext() is the host activity, cast to BaseActivity to start login;
                        // this is skipped when detached.
                        if (getContext() != null) {
                            ((BaseActivity) getContext()).startLogin();
                        }
                    }
                    else {
                        ToastUtils2.showToast(getContext(), R.string.unfavorite_fail);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
                ToastUtils2.showToast(getContext(), R.string.network_error);
            }
        });
    }

    /**
     * Shows the success toast, drops the row at the position passed to confirmDelete and redraws
     * the whole list.
     */
    private void removeItem(int position) {
        ToastUtils2.showStyledToast(getContext(), R.string.unfavorite_success);
        items.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void removeWisdom(int wisdomId, int position) {
        Subscription subscription = ApiServices.getService(getContext())
                .collectArticle(wisdomId, 2)
                .compose(RxTransformers.withDefaultErrorHandling(getContext()))
                .subscribe(response -> onWisdomRemoved(position, response));
        subscriptions.add(subscription);
    }

    private void onWisdomRemoved(int position, BaseResponse response) {
        removeItem(position);
    }

    private void removeBroadcast(int broadcastId, int position) {
        Subscription subscription = BroadcastApiProvider.getService(getContext())
                .favorite(broadcastId, "delete")
                .compose(RxTransformers.withDefaultErrorHandling(getContext()))
                .subscribe(response -> onBroadcastRemoved(position, response));
        subscriptions.add(subscription);
    }

    private void onBroadcastRemoved(int position, BaseResponse response) {
        removeItem(position);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        LogUtils.onPageEnd(getContext(), getPageName());
        // Cancels pending loads and deletes so their callbacks no longer run.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * Number of the page last requested, which goes back by one after a failed load-more.
     */
    public int getCurrentPage() {
        return page.getCurrent();
    }

    @Subscribe(sticky = true)
    public void onEvent(EmptyHolderX event) {
        // Removed before the page check, so the event is consumed even when the view is not ready.
        EventBus.getDefault().removeStickyEvent(event);
        if (page == null) {
            // The view is not created yet; onCreateView starts its own refresh.
            return;
        }
        refresh();
    }

    private String getPageName() {
        return "app_p_my_favourite";
    }
}
