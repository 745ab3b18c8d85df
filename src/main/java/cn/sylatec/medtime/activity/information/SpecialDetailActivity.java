/*
 * Shows one special, identified by a tag id. The screen has a header with the special's title,
 * description, organization and professors, a paged news list, a footer of related specials, and
 * menu items to subscribe and share. onCreate builds the header and footer, then starts loadDetail
 * and refresh side by side. loadDetail stores special, rebuilds the menu, fills the header and
 * then requests related specials. The news list pages like the category list: the counter is
 * advanced before a load-more and rolled back when the page fails. impresionId is shared state: it
 * starts from the intent, is replaced by any non-empty id a news response returns, and is passed
 * to news requests, related screens and click logs.
 */
package cn.sylatec.medtime.activity.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.a.NewsAdapter2;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.b.ReadRecordManager;
import cn.sylatec.medtime.c.ShareDialog;
import cn.sylatec.medtime.d.SubscribeChangedEvent;
import cn.sylatec.medtime.f.ApiClient;
import cn.sylatec.medtime.f.ApiParams;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.SearchHistoryUtil;
import cn.sylatec.medtime.h.ToastUtil;
import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.model.CMSLogBean;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.model.NewsListMessage;
import cn.sylatec.medtime.model.OrganizationBean;
import cn.sylatec.medtime.model.ProfessorBean;
import cn.sylatec.medtime.model.SpecialBean;
import cn.sylatec.medtime.model.SpecialDetailMessage;
import cn.sylatec.medtime.model.SpecialListMessage;
import cn.sylatec.medtime.widget.ExpandableTextView2;
import cn.sylatec.medtime.widget.OnExpertClickListener;
import cn.sylatec.medtime.widget.OnHospitalClickListener;
import cn.sylatec.medtime.widget.OnSpecialClickListener;
import cn.sylatec.medtime.widget.OpenClassHospitalView;
import cn.sylatec.medtime.widget.OpenClassRecommendExpertView;
import cn.sylatec.medtime.widget.SpecialReleatedView;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialDetailActivity extends BaseActivity {

    NewsAdapter2 adapter;
    /**
     * Created at declaration, so refresh() in onCreate can use it without further setup.
     */
    BookPageBean pageInfo = new BookPageBean();

    SwipeRefreshLayout refreshLayout;
    LoadMoreListView listView;
    /**
     * Holds every loaded news item. It is the same list object handed to the adapter, so changes
     * show up after notifyDataSetChanged.
     */
    List<NewsBean> newsList;//课堂列表

    private View headerView;
    private View footerView;

    private int tagId;
    /**
     * Stays null until loadDetail succeeds. The menu, share, subscribe and analytics code all
     * check for null before using it.
     */
    SpecialBean special;
    String impresionId = "";

    /**
     * Any network failure, HTTP error, null list or empty list hides the related section. The
     * body's success flag is not checked here; only its list is.
     */
    private void loadRelated(final int specialId) {
        ApiClient.getService(this).getRelatedSpecials(specialId, ApiParams.getCommonParams()).enqueue(new Callback<SpecialListMessage>
                () {
            @Override
            public void onFailure(Call<SpecialListMessage> call, Throwable t) {
                hideRelated();
            }

            @Override
            public void onResponse(Call<SpecialListMessage> call,
                                   Response<SpecialListMessage> response) {
                if (response.isSuccessful()) {
                    SpecialListMessage message = response.body();
                    List<SpecialBean> relatedSpecials = message.list;
                    if (relatedSpecials != null && !relatedSpecials.isEmpty()) {
                        showRelated(relatedSpecials);
                    } else {
                        hideRelated();
                    }

                } else {
                    hideRelated();
                }

            }
        });
    }

    private void showRelated(List<SpecialBean> relatedSpecials) {
        // The footer has to be inflated already, which onCreate does before loadDetail can run.
        SpecialReleatedView relatedView = (SpecialReleatedView) footerView.findViewById(R.id
                .special_related);
        relatedView.setVisibility(View.VISIBLE);
        relatedView.setSpecials(relatedSpecials);
        relatedView.setOnItemClickListener(new OnSpecialClickListener() {
            @Override
            public void onSpecialClick(SpecialBean special) {
                // The related special opens in a new detail screen that carries the current
                // impresionId.
                SpecialDetailActivity.start(SpecialDetailActivity.this,
                        impresionId,
                        special.specialTagId);
            }
        });
    }

    final void hideRelated() {
        SpecialReleatedView relatedView = (SpecialReleatedView) footerView.findViewById(R.id
                .special_related);
        relatedView.setVisibility(View.GONE);
    }

    /**
     * The request carries the current impresionId, the page number, the page size and the tag id,
     * so impresionId values picked up from earlier pages are sent on later ones.
     */
    private void loadNews(final boolean isRefresh, int pageNum, int pageSize) {
        ApiClient.getService(this).getSpecialNews(
                impresionId,
                pageNum,
                pageSize,
                tagId,
                ApiParams.getCommonParams()
        ).enqueue(new Callback<NewsListMessage>() {
            @Override
            public void onFailure(Call<NewsListMessage> call, Throwable t) {
                if (isRefresh) {
                    refreshLayout.setRefreshing(false);
                } else {
                    pageInfo.setCurrent(pageInfo.getCurrent() - 1);
                    listView.onLoadMoreComplete();
                }
                // A toast appears for network failures of both refresh and load-more. A
                // non-success response gives no toast.
                ToastUtil.showRequestFailed(SpecialDetailActivity.this);
            }

            @Override
            public void onResponse(Call<NewsListMessage> call,
                                   Response<NewsListMessage> response) {
                boolean loaded = false;
                if (response.isSuccessful()) {
                    NewsListMessage body = response.body();

                    if (body.success) {
                        loaded = true;
                        // An empty id in the response keeps the previous one, so later pages and
                        // click logs go on using the last id that was received.
                        if (!TextUtils.isEmpty(body.impresionId)) {
                            impresionId = body.impresionId;
                        }
                        pageInfo.setTotal(body.total);
                        List<NewsBean> list = body.list;
                        if (list != null && list.size() > 0) {
                            if (isRefresh) {
                                newsList.clear();
                            }
                            newsList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                if (isRefresh) {
                    refreshLayout.setRefreshing(false);
                } else {
                    // Rolls the page back only when the response was not loaded. A successful
                    // empty page keeps the advanced counter.
                    if (!loaded) pageInfo.setCurrent(pageInfo.getCurrent() - 1);
                    listView.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Always starts again from page 1 with the current page size. Items are replaced only if page
     * 1 comes back non-empty.
     */
    public void refresh() {
        pageInfo.setCurrent(1);//重置加载页为第一页
        loadNews(true, pageInfo.getCurrent(), pageInfo.getSize());
    }


    public void loadMore() {
        // At the last page, no request is sent and only the footer is dismissed.
        if (!pageInfo.isLastPage()) {
            pageInfo.getNextPage();
            loadNews(false, pageInfo.getCurrent(), pageInfo.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    public static void start(Context context, String impresionId, int specialId) {
        Intent intent = new Intent(context, SpecialDetailActivity.class);
        intent.putExtra("impresionId", impresionId);
        // The id is stored under the key "tagId", which onCreate reads back into the tagId field.
        intent.putExtra("tagId", specialId);
        context.startActivity(intent);
    }

    /**
     * Must run only after special is assigned, as in loadDetail, because the method reads
     * special.org and special.description. The title is always set. Everything else is filled only
     * when the special has an organization; otherwise those header views keep their layout
     * defaults.
     */
    final void showHeader(String specialName) {
        TextView title = (TextView) headerView.findViewById(R.id.title);
        title.setText(specialName);

        OrganizationBean organization = special.org;
        if (organization != null) {
            ExpandableTextView2 description = (ExpandableTextView2) headerView.findViewById(R.id
                    .openclass_recommend_hospital_desc);
            description.setContent(special.description);
            OpenClassHospitalView hospitalView = (OpenClassHospitalView) headerView
                    .findViewById(R.id.hospital_view);

            hospitalView.setVisibility(View.VISIBLE);
            hospitalView.setHospital(organization);
            hospitalView.setOnHospitalClickListener(new OnHospitalClickListener() {
                @Override
                public void onHospitalClick(OrganizationBean org) {
                    OrganizationDetailActivity.launch(SpecialDetailActivity.this, org.id);
                }
            });

            List<ProfessorBean> professors = organization.professors;
            OpenClassRecommendExpertView expertHeadView = (OpenClassRecommendExpertView)
                    headerView.findViewById(R.id.openclass_recomment_expert);

            // The experts row is hidden when the organization has no professors or a null list.
            if (professors != null && professors.size() > 0) {
                expertHeadView.setVisibility(View.VISIBLE);
                expertHeadView.setExperts(professors);
                expertHeadView.setOnExpertClickListener(new OnExpertClickListener() {
                    @Override
                    public void onExpertClick(ProfessorBean prof) {
                        ProfessorDetailActivity.launch(
                                SpecialDetailActivity.this,
                                prof.id);
                    }
                });
            } else {
                expertHeadView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A failure shows a toast. special then stays null, so the subscribe item stays hidden and share
     * does nothing.
     */
    private void loadDetail() {
        ApiClient.getService(this).getSpecialDetail(tagId, ApiParams.getCommonParams()).enqueue(new Callback<SpecialDetailMessage>() {
            @Override
            public void onFailure(Call<SpecialDetailMessage> call, Throwable t) {
                ToastUtil.showRequestFailed(SpecialDetailActivity.this);
            }

            @Override
            public void onResponse(Call<SpecialDetailMessage> call,
                                   Response<SpecialDetailMessage> response) {
                if (response.isSuccessful()) {
                    SpecialDetailMessage data = response.body();
                    // A missing or unsuccessful body changes nothing and shows no toast.
                    if (data.success && data.data != null) {
                        special = data.data;
                        // Makes onCreateOptionsMenu run again, so the subscribe item becomes
                        // visible with an icon that matches isSubscribe.
                        invalidateOptionsMenu();
                        showHeader(special.articleGroupTitle);

                        // Related specials are requested by the special's own id from the detail,
                        // not by the tagId from the intent.
                        loadRelated(special.id);
                    }
                }
            }
        });

    }

    private void share() {
        if (special != null) {
            // The share URL is built by formatting a string resource with the special's tagUrl.
            // The share is also recorded locally under the tag id and title.
            String shareUrl = getString(R.string.url_share, special.tagUrl);
            ShareDialog.newInstance(2, special.articleGroupTitle, special
                            .description,
                    shareUrl,
                    special.picUrl, 0).show(getSupportFragmentManager(), "shareDialog");
            SearchHistoryUtil.recordShare(this, tagId + "", special.articleGroupTitle);
        }
    }

    /**
     * After a login only the detail is fetched again; the news list is not reloaded.
     */
    @Override protected void onLoggedIn() {
        loadDetail();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_detail);
        Bundle bundle = getIntent().getExtras();
        // Falls back to an empty string when the launcher did not supply an id.
        impresionId = bundle.getString("impresionId", "");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.theme_green);
        listView = (LoadMoreListView) findViewById(R.id.listView);

        //refresh listener
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refresh();
            }
        });

        //load-more listener
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override public void onLoadMore() {
                loadMore();
            }
        });

        // The header and footer are inflated against the list for their layout params but not
        // attached at once. They are then added before setAdapter is called below.
        headerView = getLayoutInflater().inflate(R.layout.header_special, listView, false);
        listView.addHeaderView(headerView);

        footerView = getLayoutInflater().inflate(R.layout.footer_special, listView, false);
        listView.addFooterView(footerView);

        footerView.findViewById(R.id.view_all_special).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the category screen with no extras.
                Intent intent = new Intent(SpecialDetailActivity.this, SpecialCategoryActivity.class);
                startActivity(intent);
            }
        });


        newsList = new ArrayList<>();
        adapter = new NewsAdapter2(this, newsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                                              long id) {
                NewsBean newsBean = (NewsBean) parent.getItemAtPosition(position);
                // The header and footer were added without data objects, so a tap on either yields
                // null here and is ignored.
                if (newsBean != null) {
                    openNews(newsBean); //打开课堂详情
                }
            }
        });

        // Read before loadDetail and refresh, because both send tagId.
        tagId = bundle.getInt("tagId");
        loadDetail();
        refresh();
    }

    /**
     * 跳转课堂详情
     */
    private void openNews(NewsBean newsBean) {
        ReadRecordManager.getInstance().addRecord(newsBean.id);//添加本地已读记录
        adapter.notifyDataSetChanged();//刷新列表

        // The log records the page currently loaded, the item's resultSource and the current
        // impresionId, together with fixed codes passed as strings.
        CMSLogBean log = new CMSLogBean(
                pageInfo.getCurrent(),
                "1",
                "5",
                newsBean.resultSource,
                impresionId);
        InformationDetailActivity.start(this,
                3,//专题列表中的课堂
                newsBean.id,
                0,
                log);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_special_detail, menu);
        // The subscribe item stays hidden until the detail has loaded. The share menu is then
        // inflated into the same menu, after the subscribe item.
        MenuItem subscribeItem = menu.findItem(R.id.menu_subscribe);
        subscribeItem.setVisible(special != null);
        if (special != null && special.isSubscribe) {
            subscribeItem.setIcon(R.drawable.ic_subscribed);
        } else {
            subscribeItem.setIcon(R.drawable.ic_subscribe);
        }
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and subscribe report the event as handled. Any other item is passed to the base
        // class.
        boolean handle = true;
        switch (item.getItemId()) {
            case R.id.share:
                share();
                break;
            case R.id.menu_subscribe:
                if (MyApplication.getInstance().isLoggedIn()) {
                    if (special != null) {
                        toggleSubscribe(special.id, special.isSubscribe);
                    } else {
                        ToastUtil.showText(this, "该专题无法订阅");
                    }
                } else {
                    // A user who is not logged in is sent to log in with a prompt, and nothing is
                    // toggled.
                    loginFromSource(getString(R.string.pls_login_first));
                }
                break;
            default:
                handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

    /**
     * toUnsubscribe is the special's current isSubscribe. It sends 0 to unsubscribe and 1 to
     * subscribe. The tagId parameter hides the field, and the caller passes special.id.
     */
    private void toggleSubscribe(final int tagId, final boolean toUnsubscribe) {
        ApiClient.getService(this).subscribeSpecial(tagId, toUnsubscribe ? 0 : 1,
                ApiParams.getCommonParams()).enqueue(new Callback<CMSBaseMessage>() {
            @Override public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
                ToastUtil.showRequestFailed(SpecialDetailActivity.this);
            }

            @Override public void onResponse(Call<CMSBaseMessage> call,
                                             Response<CMSBaseMessage> response) {
                if (response.isSuccessful()) {
                    CMSBaseMessage body = response.body();
                    if (body.success) {
                        if (toUnsubscribe) {
                            ToastUtil.showTextRes(SpecialDetailActivity.this, R.string.subscribe_cancel_succ);
                        } else {
                            ToastUtil.showTextRes(SpecialDetailActivity.this, R.string.subscribe_succ);
                        }
                        // After a successful change, other subscribers are notified. The local
                        // flag is then flipped and the menu is redrawn, so the icon matches the
                        // new state.
                        EventBus.getDefault().post(new SubscribeChangedEvent());
                        special.isSubscribe = !toUnsubscribe;
                        invalidateOptionsMenu();
                    } else {
                        // An expired token shows a toast and starts a new login. Any other server
                        // refusal shows the fail message for the action that was attempted. An
                        // HTTP error gives no message at all.
                        if (body.tokenExpire()) {
                            ToastUtil.showTextRes(SpecialDetailActivity.this, R.string
                                    .user_token_expire);
                            startLogin();//重新登陆
                        } else {
                            if (toUnsubscribe) {
                                ToastUtil.showTextRes(SpecialDetailActivity.this, R.string.subscribe_cancel_fail);
                            } else {
                                ToastUtil.showTextRes(SpecialDetailActivity.this, R.string.subscribe_fail);
                            }
                        }
                    }
                }
            }
        });
    }


    @Override protected void onResume() {
        super.onResume();
        // Logs the page with the tag id and the title. The title is empty if the detail has not
        // arrived yet, as can happen on the first resume.
        StatisticsUtil.logEventWithType(this, "app_p_topic_detail", PageNameUtil.buildParams("app_p_home_page", String
                .valueOf(tagId), special == null ? "" : special.articleGroupTitle));
    }

    @Override protected void onPause() {
        super.onPause();
        // Ends the page under the same event name that onResume logs.
        LogUtils.onPageEnd(this, "app_p_topic_detail");
    }
}
