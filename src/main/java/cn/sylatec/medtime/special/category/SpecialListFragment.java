/*
 * Lists the specials the user subscribes to, page by page, with pull-to-refresh, load-more, a
 * header that opens the category screen and a switch for special pushes. onActivityCreated binds
 * the adapter and loads page 1. A refresh or a sticky SpecialSubscribeChangedEvent reloads page 1,
 * and load-more asks for the next page. Every page lands in the shared specialList, and paging
 * tracks the current page and total. The push switch calls the server first and stores the new
 * setting locally only once the server reports success.
 */
package cn.sylatec.medtime.special.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.domain.wrapper.SpecialSubscribeChangedEvent;
import cn.sylatec.medtime.domain.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.CMSPagingListMessage;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.special.R;
import cn.sylatec.medtime.special.activity.SpecialCategoryActivity;
import cn.sylatec.medtime.special.activity.SpecialDetailActivity;
import cn.sylatec.medtime.special.adapter.SpecialListAdapter;
import cn.sylatec.medtime.special.api.SpecialServiceProvider;
import cn.sylatec.medtime.special.model.SpecialBean;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.widget.LoadMoreListView;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialListFragment extends Fragment {
    private SwipeRefreshLayout swipeRefresh;
    private LoadMoreListView   listView;

    private SpecialListAdapter adapter;

    /**
     * Every loaded page is appended here, and a refresh clears it first; the adapter is built over
     * this same list and is notified after each change.
     */
    private List<SpecialBean> specialList = new ArrayList<>();

    /**
     * Tracks current page, page size and total; loadNextPage advances it and loadPage rolls it
     * back when a next-page load does not succeed.
     */
    private BookPageBean paging = new BookPageBean();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps specialList and paging across configuration changes, while
        // the views are rebuilt in onCreateView.
        setRetainInstance(true);
        // Registered once here and unregistered in onDestroy; because the subscriber is sticky, a
        // pending SpecialSubscribeChangedEvent is delivered as soon as this call runs.
        EventBus.getDefault().register(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view =
                inflater.inflate(R.layout.public_swipe_refresh_and_loadmore_listview, container,
                        false);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        listView = (LoadMoreListView) view.findViewById(R.id.loadmore_listview);

        // Inflated against listView so its layout params resolve, but not attached; it is added as
        // a list header below.
        View headerView = inflater.inflate(R.layout.special_headerview_fragment, listView, false);
        headerView.findViewById(R.id.all_topic).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getContext(), SpecialCategoryActivity.class);
                startActivity(intent);
            }
        });

        SwitchCompat pushSwitch =
                ((SwitchCompat) headerView.findViewById(R.id.push_switch));

        // The initial state comes from the stored preference and is set before the listener is
        // attached, so it does not send a server request.
        pushSwitch.setChecked(AppPrefs.isSpecialPushEnabled(getContext()));
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPushEnabled(isChecked);
            }
        });

        // The header occupies position 0, so item positions are shifted by one.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Going through parent rather than the adapter accounts for the header offset; a
                // tap on the header yields null, which the check skips.
                SpecialBean special = (SpecialBean) parent.getItemAtPosition(position);
                if (special != null) {
                    SpecialDetailActivity.Launcher.startWithId(getContext(), "", special.specialTagId);
                }
            }
        });
        // Pull-to-refresh reloads from page 1, and reaching the list end requests the next page.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                loadFirstPage();
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override public void onLoadMore() {
                loadNextPage();
            }
        });

        return view;
    }

    /**
     * Sends the choice to the server as a blacklist flag: 1 when the switch is turned off, 0 when
     * it is turned on. The stored preference changes only when the server reports success.
     */
    private void setPushEnabled(final boolean isChecked) {
        ApiClients.getApiService(getContext()).blacklistSpecials(!isChecked ? 1 : 0, "")
                .enqueue(new Callback<CMSBaseMessage>() {
                    @Override public void onResponse(Call<CMSBaseMessage> call,
                            Response<CMSBaseMessage> response) {
                        // Non-2xx replies and empty bodies are ignored, and the stored setting
                        // stays as it was.
                        if (!response.isSuccessful()) {
                            return;
                        }

                        CMSBaseMessage cmsBaseMessage = response.body();
                        if (cmsBaseMessage == null) {
                            return;
                        }

                        if (cmsBaseMessage.success) {
                            // update setting locally
                            AppPrefs.setSpecialPushEnabled(getContext(), isChecked);
                            // Turning pushes on also resumes MiPush delivery and enables the
                            // general push switch; turning them off changes only the special-push
                            // preference.
                            if (isChecked) {
                                MiPushClient.resumePush(getContext().getApplicationContext(), null);

                                AppPrefs.enablePushSwitch(getContext());
                            }
                        } else if (cmsBaseMessage.tokenExpire()) {
                            // An expired token shows a notice and, while the fragment is still
                            // attached, starts login; this requires the host activity to be a
                            // BaseActivity.
                            ToastUtils2.showToast(getContext(), R.string.information_detail_login_overdue);
                            if (getContext() != null) {
                                ((BaseActivity) getContext()).startLogin();
                            }
                        }
                    }

                    // A network failure leaves the stored setting unchanged.
                    @Override public void onFailure(Call<CMSBaseMessage> call, Throwable t) {

                    }
                });
    }

    /**
     * Runs after onCreateView, so listView and swipeRefresh already exist when the adapter is
     * bound.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new SpecialListAdapter(getContext(), specialList);
        listView.setAdapter(adapter);

        // Posted to the view's queue, so the spinner is switched on after the current layout pass
        // rather than during setup.
        swipeRefresh.post(new Runnable() {
            @Override public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        loadFirstPage();
    }

    /**
     * Resets to page 1 and loads with refresh set, so the list is replaced rather than appended
     * to.
     */
    private void loadFirstPage() {
        paging.setCurrent(1);
        loadPage(true, paging.getCurrent(), paging.getSize());
    }

    /**
     * Advances only while pages remain; otherwise it just ends the load-more state so the footer
     * does not stay pending.
     */
    private void loadNextPage() {
        if (!paging.isLastPage()) {
            paging.getNextPage();
            loadPage(false, paging.getCurrent(), paging.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Fetches one page of subscribed specials. With refresh true it clears and refills the list
     * and stops the pull spinner; with refresh false it appends and ends load-more. page is
     * captured so a failed next-page load can roll back to page - 1: if page 3 fails, current
     * returns to 2, and the next load-more asks for page 3 again.
     */
    private void loadPage(final boolean refresh, final int page, int size) {
        SpecialServiceProvider.getService(getContext()).getSubscribedSpecials(page, size)
                .enqueue(new Callback<CMSPagingListMessage<SpecialBean>>() {
                    @Override
                    public void onResponse(Call<CMSPagingListMessage<SpecialBean>> call,
                            Response<CMSPagingListMessage<SpecialBean>> response) {
                        // Set only when the server reports success, even if the list is null; only
                        // then does a next-page load keep its advanced page number.
                        boolean loaded = false;
                        if (response.isSuccessful()) {
                            CMSPagingListMessage<SpecialBean> result = response.body();
                            if (result != null) {
                                if (result.success) {
                                    loaded = true;
                                    if (result.list != null) {
                                        List<SpecialBean> data = result.list;
                                        // The total is taken from every page, so the paging object
                                        // always has the latest count.
                                        paging.setTotal(result.total);

                                        // Clearing inside the callback rather than before the
                                        // request keeps the old rows visible until new ones
                                        // arrive.
                                        if (refresh) {
                                            specialList.clear();
                                        }
                                        specialList.addAll(data);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (result.tokenExpire()) {
                                    // Expired token: show a notice, then start login if the
                                    // fragment is still attached; loaded stays false, so a
                                    // next-page load rolls back.
                                    ToastUtils2.showToast(getContext(), R.string.information_detail_login_overdue);
                                    if (getContext() != null) {
                                        ((BaseActivity) getContext()).startLogin();
                                    }
                                }
                            }
                        }

                        // Runs on every response, successful or not, so either the spinner or the
                        // load-more footer is released.
                        if (refresh) {
                            swipeRefresh.setRefreshing(false);
                        } else {
                            if (!loaded) {
                                paging.setCurrent(page - 1);
                            }
                            listView.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(Call<CMSPagingListMessage<SpecialBean>> call, Throwable t) {
                        // Mirrors the unsuccessful response path: a refresh just stops the
                        // spinner, and a next-page load rolls back one page.
                        if (refresh) {
                            swipeRefresh.setRefreshing(false);
                        } else {
                            paging.setCurrent(page - 1);
                            listView.onLoadMoreComplete();
                        }
                    }
                });
    }

    @Override public void onDestroy() {
        // Unregistered before super.onDestroy, pairing the single register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sticky, so an event posted while the fragment was unregistered is still delivered on
     * register. Each event reloads page 1 and is then removed, so it triggers one reload and is
     * not delivered again on later registrations.
     */
    @Subscribe(sticky = true) public void onEvent(SpecialSubscribeChangedEvent event) {
        if (event != null) {
            loadFirstPage();

            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
