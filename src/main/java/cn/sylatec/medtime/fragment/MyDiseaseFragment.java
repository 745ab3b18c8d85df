/*
 * Shows the user's subscribed disease tags in a pull-to-refresh list, where a tap opens that tag's
 * news list and a long press asks to unsubscribe. loadDiseases() is the one reload path. It runs
 * from onActivityCreated, from a pull to refresh, after a successful unsubscribe and when a sticky
 * DiseaseUpdateEvent arrives. Each run refills the shared diseases list that the adapter reads.
 * The fragment is retained across configuration changes and stays registered with the default
 * EventBus from onCreate to onDestroy.
 */
package cn.sylatec.medtime.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.activity.MyDiseaseActivity;
import cn.sylatec.medtime.activity.news.NewsListActivity;
import cn.sylatec.medtime.adapter.DiseaseTagAdapter;
import cn.sylatec.medtime.dao.FavoriteHelper;
import cn.sylatec.medtime.domain.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.domain.model.DiseaseTagBean;
import cn.sylatec.medtime.domain.wrapper.DiseaseUpdateEvent;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.widget.LoadMoreListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDiseaseFragment extends Fragment {

    /**
     * Built in onCreateView over the diseases list, so it must be notified after that list
     * changes.
     */
    private DiseaseTagAdapter adapter;
    /**
     * Handed to the adapter by reference, so loadDiseases() clears and refills this same list
     * instead of assigning a new one; otherwise the adapter would keep showing the old list.
     */
    private List<DiseaseTagBean> diseases = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_disease, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        LoadMoreListView listView = (LoadMoreListView) view.findViewById(R.id.loadmore_listview);
        adapter = new DiseaseTagAdapter(getActivity(), diseases);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it is the tag shown at that row of the
                // current diseases list.
                DiseaseTagBean bean = (DiseaseTagBean) parent.getItemAtPosition(position);
                NewsListActivity.start(getContext(), 1, bean.tagid, bean.tagName);
                // Records the click under this screen's page name, with the tag id as text and the
                // tag name.
                EventLogger.logPageEvent(getContext(), "app_p_my_disease",
                        "app_e_click_disease", String.valueOf(bean.tagid), bean.tagName);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Final so the dialog's confirm listener, which runs later, can read the tag id.
                final DiseaseTagBean bean = (DiseaseTagBean) parent.getItemAtPosition(position);
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.prompt)
                        .setMessage(R.string.dialog_disease_del_msg)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the confirm button sends a request; cancel just closes the
                                // dialog.
                                unsubscribe(bean.tagid);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDiseases();
            }
        });

        return view;
    }

    /**
     * Asks the server to drop one tag. On success it removes the same id from the local favorites
     * and reloads the whole list instead of deleting the row locally, so both come from the server
     * again. An expired token sends the user to login through the host cast to BaseActivity. A
     * non-successful HTTP response shows nothing.
     */
    private void unsubscribe(final int diseaseId) {
        ApiClients.getApiService(getContext()).deleteDiseaseTag(diseaseId).enqueue(new Callback<CMSBaseMessage>() {
            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                if (response.isSuccessful()) {
                    CMSBaseMessage message = response.body();
                    if (message.success) {
                        ToastUtils2.showStyledToast(getActivity(), R.string.unsub_disease_success);
                        // The callback can arrive after the fragment is detached, when
                        // getContext() returns null, so the local store is only touched while
                        // attached.
                        if (getContext() != null) {
                            FavoriteHelper.removeFavorite(getContext(), diseaseId);
                        }
                        loadDiseases();
                    } else if (message.tokenExpire()) {
                        ToastUtils2.showCenteredToast(getActivity(), R.string.information_detail_login_overdue);
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).startLogin();
                        }
                    } else {
                        ToastUtils2.showToast(getActivity(), R.string.unsub_disease_fail);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
                ToastUtils2.showToast(getActivity(), R.string.network_error);
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted to the view's message queue instead of being set directly, so the spinner is
        // switched on from the queue after this method returns; loadDiseases() turns it off when
        // the request ends.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        loadDiseases();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives rotation, so onCreate and onDestroy, and with them the EventBus
        // registration, run once for the fragment's life while the view is rebuilt.
        setRetainInstance(true);
        // Registering also delivers any pending sticky DiseaseUpdateEvent to onEvent at once.
        EventBus.getDefault()
                .register(this);
        StatisticsUtil.logEventWithType(getActivity(), "app_p_my_disease", PageParams.myDisease(getContext(), ""));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault()
                .unregister(this);
        // Closes the page event opened by the statistics call in onCreate.
        LogUtils.onPageEnd(getActivity(),
                "app_p_my_disease");
        super.onDestroy();
    }

    /**
     * Reloads the list and consumes the sticky event.
     */
    @Subscribe(sticky = true)
    public void onEvent(DiseaseUpdateEvent event) {
        if (event != null) {
            loadDiseases();
            // Removing the sticky event stops it from being delivered again when a subscriber
            // registers later.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }


    /**
     * Replaces the whole list with the server's tags and clears and refills the local favorites so
     * both match. An empty result calls showRecommendDiseases() on the host, which must be a
     * MyDiseaseActivity.
     */
    private void loadDiseases() {
        // On a transport failure only the spinner stops and a network toast shows; the list and
        // favorites stay as they were.
        ApiClients.getApiService(getContext()).fetchDiseaseTags().enqueue(new Callback<CMSBeanMessage<List<DiseaseTagBean>>>() {
            @Override
            public void onResponse(Call<CMSBeanMessage<List<DiseaseTagBean>>> call, Response<CMSBeanMessage<List<DiseaseTagBean>>> response) {
                if (response.isSuccessful()) {
                    CMSBeanMessage<List<DiseaseTagBean>> message = response.body();
                    if (message.success) {
                        List<DiseaseTagBean> bean = message.bean;
                        diseases.clear();
                        diseases.addAll(bean);
                        // The in-memory list is updated even when detached, but the local
                        // favorites are only rewritten while a context exists.
                        if (getContext() != null) {
                            FavoriteHelper.clearFavorites(getContext());
                            FavoriteHelper.addFavorites(getContext(), bean);
                        }
                        // Example: the server returns an empty list, so diseases is emptied,
                        // favorites are cleared and the host switches to its recommended diseases.
                        if (diseases.isEmpty() && getActivity() != null) {
                            ((MyDiseaseActivity) getActivity()).showRecommendDiseases();
                        }
                    } else if (message.tokenExpire()) {
                        ToastUtils2.showCenteredToast(getActivity(), R.string.information_detail_login_overdue);
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).startLogin();
                        }
                    }
                }
                // Runs after every HTTP response, successful or not, so the list is redrawn and
                // the spinner stops in each case.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<CMSBeanMessage<List<DiseaseTagBean>>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils2.showToast(getActivity(), R.string.network_error);
            }
        });
    }

}
