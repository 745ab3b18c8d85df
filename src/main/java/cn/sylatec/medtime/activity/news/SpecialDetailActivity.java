/*
 * Shows one special as a header with its title and organisation, a paged list of its news items,
 * and a footer with related specials and a link to all categories. onCreate starts two separate
 * requests, both keyed by the tag extra: loadDetail fetches the special's metadata and refresh
 * fetches the first news page. The special field stays null until loadDetail succeeds, and the
 * options menu, sharing, subscribing and the analytics title all check it. impressionId comes
 * first from the launching Intent and is replaced by any non-empty value the news list returns. It
 * is then sent with later list requests, click logs and related-special launches.
 */
package cn.sylatec.medtime.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.NewsListAdapter;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.data.NewsHelper;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.event.ShareEvent;
import cn.sylatec.medtime.event.SubscribeChangedEvent;
import cn.sylatec.medtime.api.ApiClient;
import cn.sylatec.medtime.api.service.SpecialService;
import cn.sylatec.medtime.util.Analytics;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.model.CMSBeanMessage;
import cn.sylatec.medtime.model.CMSLogBean;
import cn.sylatec.medtime.model.CMSPagingListMessage;
import cn.sylatec.medtime.model.BookPageBean;
import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.model.NewsListMessage;
import cn.sylatec.medtime.model.OrganizationBean;
import cn.sylatec.medtime.model.ProfessorBean;
import cn.sylatec.medtime.model.SpecialBean;
import cn.sylatec.medtime.model.SpecialDetailBean;
import cn.sylatec.medtime.video.activity.OrganizationDetailActivity;
import cn.sylatec.medtime.video.activity.VideoDetailActivity;
import cn.sylatec.medtime.video.widget.OpenClassHospitalView;
import cn.sylatec.medtime.video.widget.OpenClassRecommendExpertView;
import cn.sylatec.medtime.video.widget.SpecialReleatedView;
import cn.sylatec.medtime.widget.ExpandableTextView2;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 专题详情
 */
public class SpecialDetailActivity extends BaseActivity {

    private NewsListAdapter newsAdapter;
    private List<NewsBean> newsList;
    private SwipeRefreshLayout swipeRefresh;
    private LoadMoreListView listView;

    private SpecialService api;
    private View headerView;
    private View footerView;

    /**
     * Sent to getDetail and getNewsList and used for analytics; a numeric tag id arrives here as
     * its decimal string.
     */
    private String tag;

    private BookPageBean pageBean = new BookPageBean();
    private String impressionId = "";

    /**
     * Null until loadDetail succeeds; toggleSubscribe flips its isSubscribe flag in place after a
     * successful change.
     */
    private SpecialBean special;

    /**
     * Overload for callers that hold an integer tag id; it passes the id on as a string.
     */
    public static void open(Context context, String impressionId, int tagId) {
        open(context, impressionId, String.valueOf(tagId));
    }

    public static void open(Context context, String impressionId, String tag) {
        Intent intent = new Intent(context, SpecialDetailActivity.class);
        // The key "impresionId" must be spelled the same in onCreate, which reads it with an empty
        // default.
        intent.putExtra("impresionId", impressionId);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.public_swipe_refresh_and_loadmore_listview);

        api = ApiClient.specialService(this);

        Bundle bundle = getIntent().getExtras();
        impressionId = bundle.getString("impresionId", "");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        listView = (LoadMoreListView) findViewById(R.id.loadmore_listview);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Header and footer are added before setAdapter, which older Android versions require for
        // addHeaderView and addFooterView.
        headerView = getLayoutInflater().inflate(R.layout.headerview_special_detail, listView, false);
        listView.addHeaderView(headerView);

        footerView = getLayoutInflater().inflate(R.layout.footerview_special_detail, listView, false);
        listView.addFooterView(footerView);

        // The footer link opens the full category browser, the same screen that
        // SpecialCategoryActivity.open starts.
        footerView.findViewById(R.id.all_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SpecialDetailActivity.this, SpecialCategoryActivity.class);
                startActivity(intent);
            }
        });

        newsList = new ArrayList<>();
        newsAdapter = new NewsListAdapter(this, newsList, false);
        listView.setAdapter(newsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsBean news = (NewsBean) parent.getItemAtPosition(position);
                // The header and footer were added without data objects, so tapping them gives
                // null here; only news rows open.
                if (news != null) {
                    openNews(news);
                }

            }
        });

        // tag must be set before loadDetail and refresh run, because both requests read it.
        tag = bundle.getString("tag");
        loadDetail();
        refresh();
    }

    /**
     * The item is marked read and the adapter refreshed first, so the row shows as read when the
     * user comes back. The log bean records the current page and impressionId for the detail
     * screen. Items carrying openclass data open the video screen instead.
     */
    private void openNews(NewsBean news) {
        NewsHelper.markRead(this, news.id);
        newsAdapter.notifyDataSetChanged();

        CMSLogBean log = new CMSLogBean(pageBean.getCurrent(), "1",
                "5", news.resultSource, impressionId);
        if (news.openclass != null) {
            VideoDetailActivity.start(this, news.id, 1);
        } else {
            NewsDetailActivity.start(this, 3, news.id, 0, log, 1);
        }
    }

    private void loadRelated(int id) {
        api.getRelated(id).enqueue(new Callback<CMSPagingListMessage<SpecialBean>>() {
            @Override
            public void onResponse(Call<CMSPagingListMessage<SpecialBean>> call, Response<CMSPagingListMessage<SpecialBean>> response) {
                if (response.isSuccessful()) {
                    // A successful response with a null or empty list hides the related section,
                    // just as an error does.
                    List<SpecialBean> list = response.body().list;
                    if (list != null && !list.isEmpty()) {
                        showRelated(list);
                    } else {
                        hideRelated();
                    }
                } else {
                    hideRelated();
                }
            }

            @Override
            public void onFailure(Call<CMSPagingListMessage<SpecialBean>> call, Throwable t) {
                hideRelated();
            }
        });
    }

    /**
     * Called for empty results and for errors alike, so a failed lookup just leaves the related
     * section out.
     */
    private void hideRelated() {
        SpecialReleatedView releated = (SpecialReleatedView) footerView.findViewById(R.id.special_releated_layout);
        releated.setVisibility(View.GONE);
    }

    private void showRelated(List<SpecialBean> list) {
        SpecialReleatedView releated = (SpecialReleatedView) footerView.findViewById(R.id.special_releated_layout);
        releated.setVisibility(View.VISIBLE);
        releated.setSpecials(list);
        releated.setOnItemClickListener(new SpecialReleatedView.OnSpecialClickListener() {
            @Override
            public void onSpecialClick(SpecialBean special) {
                // Each related special opens a new instance of this screen on top of this one,
                // carrying the current impressionId.
                open(SpecialDetailActivity.this, impressionId, special.specialTagId);
            }
        });
    }

    private void loadDetail() {
        api.getDetail(tag).enqueue(new Callback<CMSBeanMessage<SpecialDetailBean>>() {
            @Override
            public void onResponse(Call<CMSBeanMessage<SpecialDetailBean>> call, Response<CMSBeanMessage<SpecialDetailBean>> response) {
                if (response.isSuccessful()) {
                    CMSBeanMessage<SpecialDetailBean> message = response.body();
                    // Every level of the nested payload must be present; otherwise the header is
                    // not bound, special stays null and related specials are never requested.
                    if (message.success && message.bean != null && message.bean.data != null) {
                        special = message.bean.data;
                        // Rebuilds the options menu now that special exists, which shows the
                        // subscribe item with the correct icon.
                        supportInvalidateOptionsMenu();
                        bindHeader(special.articleGroupTitle);
                        // Related specials are requested only after the detail arrives, because
                        // they are looked up by the numeric special id, not by the tag.
                        loadRelated(special.id);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBeanMessage<SpecialDetailBean>> call, Throwable t) {
                ToastUtil.showNetworkError(SpecialDetailActivity.this);
            }
        });
    }

    /**
     * Reads the special field, so it may only run after special has been assigned.
     */
    private void bindHeader(String title) {
        ((TextView) headerView.findViewById(R.id.title)).setText(title);

        OrganizationBean org = special.org;
        // Without an organisation only the title is set; the introduction, hospital and expert
        // views keep what the layout gives them.
        if (org != null) {
            ((ExpandableTextView2) headerView.findViewById(R.id.introduction)).setContent(special.description);

            OpenClassHospitalView hospitalView = (OpenClassHospitalView) headerView.findViewById(R.id.hospital);
            hospitalView.setVisibility(View.VISIBLE);
            hospitalView.setOrganization(org);
            hospitalView.setOnHospitalClickListener(new OpenClassHospitalView.OnHospitalClickListener() {
                @Override
                public void onHospitalClick(OrganizationBean organization) {
                    OrganizationDetailActivity.start(SpecialDetailActivity.this, organization.id);
                }
            });

            List<ProfessorBean> professors = org.professors;
            OpenClassRecommendExpertView expertView = (OpenClassRecommendExpertView) headerView.findViewById(R.id.recommend_expert);
            if (professors != null && professors.size() > 0) {
                expertView.setVisibility(View.VISIBLE);
                expertView.setProfessors(professors);
            } else {
                expertView.setVisibility(View.GONE);
            }
        }
    }

    public void refresh() {
        // A refresh always restarts at page 1 and keeps the current impressionId for the request.
        pageBean.setCurrent(1);
        loadPage(true, pageBean.getCurrent(), pageBean.getSize());
    }

    public void loadMore() {

        if (!pageBean.isLastPage()) {
            pageBean.getNextPage();
            loadPage(false, pageBean.getCurrent(), pageBean.getSize());
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Shared by refresh and loadMore; isRefresh decides whether results replace or extend newsList
     * and which progress indicator is closed.
     */
    private void loadPage(final boolean isRefresh, final int page, int pageSize) {

        api.getNewsList(impressionId, page, pageSize, tag)
                .enqueue(new Callback<NewsListMessage<NewsBean>>() {
                    @Override
                    public void onResponse(Call<NewsListMessage<NewsBean>> call, Response<NewsListMessage<NewsBean>> response) {
                        boolean loaded = false;
                        if (response.isSuccessful()) {
                            NewsListMessage<NewsBean> message = response.body();
                            if (message != null && message.success) {
                                loaded = true;
                                // An empty impresionId in the response keeps the previous value,
                                // so later pages and click logs stay tied to the same impression.
                                if (!TextUtils.isEmpty(message.impresionId)) {
                                    impressionId = message.impresionId;
                                }
                                pageBean.setTotal(message.total);
                                List<NewsBean> list = message.list;
                                // A null or empty list changes nothing, so a refresh that returns
                                // no items leaves the old rows in place.
                                if (list != null && list.size() > 0) {
                                    if (isRefresh) {
                                        newsList.clear();
                                    }
                                    newsList.addAll(list);
                                    newsAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        if (isRefresh) {
                            swipeRefresh.setRefreshing(false);
                        } else {
                            // The counter is moved back only if it still equals the failed page.
                            // If a refresh reset it to 1 while page 3 was loading, a late failure
                            // of page 3 leaves it at 1 instead of setting 2.
                            if (!loaded && pageBean.getCurrent() == page) {
                                pageBean.setCurrent(page - 1);
                            }
                            listView.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(Call<NewsListMessage<NewsBean>> call, Throwable t) {
                        if (isRefresh) {
                            swipeRefresh.setRefreshing(false);
                        } else {
                            if (pageBean.getCurrent() == page) {
                                pageBean.setCurrent(page - 1);
                            }
                            listView.onLoadMoreComplete();
                        }
                        // The news list toasts on network failure, as does a failed detail
                        // load.
                        ToastUtil.showNetworkError(SpecialDetailActivity.this);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.subscribe_special, menu);
        // The subscribe item stays hidden until the detail has loaded; the held icon marks a
        // special that is already subscribed.
        menu.findItem(R.id.action_subscribe_special).setVisible(special != null);
        if (special != null && special.isSubscribe) {
            menu.findItem(R.id.action_subscribe_special).setIcon(R.drawable.news_topic_icon01_hold);
        } else {
            menu.findItem(R.id.action_subscribe_special).setIcon(R.drawable.news_topic_icon01);
        }
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                share();
                return true;
            case R.id.action_subscribe_special:
                // Logged-out users are sent to login with a reason string, and onLoggedIn then
                // reloads the detail.
                if (LoginUtil.isLoggedIn(this)) {
                    if (special != null) {
                        toggleSubscribe(special.id, special.isSubscribe);
                    } else {
                        ToastUtil.showToast(this, "该专题无法订阅");
                    }
                } else {
                    loginFromSource(getString(R.string.login_to_special_sub));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onLoggedIn() {
        // Fetches the detail again after login, so special and the menu are rebuilt from a fresh
        // response.
        loadDetail();
    }

    private void toggleSubscribe(int id, final boolean isSubscribe) {
        // The second argument is 0 to unsubscribe from a subscribed special and 1 to subscribe
        // otherwise.
        api.subscribe(id, isSubscribe ? 0 : 1).enqueue(new Callback<CMSBaseMessage>() {
            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                // A response that is not HTTP-successful ends here with no toast.
                if (response.isSuccessful()) {
                    CMSBaseMessage message = response.body();
                    if (message.success) {
                        if (isSubscribe) {
                            ToastUtil.showToast(SpecialDetailActivity.this, R.string.special_unsub_success);
                        } else {
                            ToastUtil.showToast(SpecialDetailActivity.this, R.string.special_sub_success);
                        }
                        // The change is posted on EventBus; then the local flag is flipped and the
                        // menu rebuilt, so the icon changes without fetching the detail again.
                        EventBus.getDefault().post(new SubscribeChangedEvent());

                        special.isSubscribe = !isSubscribe;
                        supportInvalidateOptionsMenu();
                    } else if (message.tokenExpire()) {
                        ToastUtil.showToast(SpecialDetailActivity.this, R.string.information_detail_login_overdue);
                        goToLogin();
                    } else if (isSubscribe) {
                        ToastUtil.showToast(SpecialDetailActivity.this, R.string.special_unsub_fail);
                    } else {
                        ToastUtil.showToast(SpecialDetailActivity.this, R.string.special_sub_fail);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
                ToastUtil.showNetworkError(SpecialDetailActivity.this);
            }
        });
    }


    private void share() {
        // Sharing needs the special's title, description, picture and URL, so it does nothing
        // until the detail has loaded.
        if (special == null) {
            return;
        }

        // The share link is the app_topic_url format string filled in with the special's tagUrl.
        String articleUrl = getString(R.string.app_topic_url, special.tagUrl);
        ShareDialog dialog = ShareDialog.create(6,
                special.articleGroupTitle, special.description, articleUrl, special.picUrl, 0);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The dialog is shown by adding it as a fragment tagged "shareDialog" in its own
        // transaction.
        transaction.add(dialog, "shareDialog");
        transaction.commit();

        Analytics.trackShare(this, tag, special.articleGroupTitle);
    }

    /**
     * Sticky delivery means a result posted while this screen was not subscribed still arrives
     * later.
     */
    @Subscribe(sticky = true)
    public void onEvent(ShareEvent event) {
        // Only share results of type 6 are handled, the type share() passes to ShareDialog.create;
        // other types return before removal, so their sticky events remain.
        if (event == null || event.shareType != 6) {
            return;
        }
        switch (event.code) {
            case 10:
                ToastUtil.showToast(this, R.string.share_success);
                break;

            case 11:
                ToastUtil.showToast(this, R.string.share_cancel);
                break;

            case 12:
                ToastUtil.showToast(this, R.string.share_failed);
                break;
        }
        // The event is removed after handling, including codes other than 10 to 12, so the same
        // result is not delivered and toasted again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is empty when onResume runs before the detail has loaded, as it does on first
        // launch.
        StatisticsUtil.logEventWithType(this, "app_p_ArticleGroup_detail", PageParams.articleGroupDetail(this, "app_p_home_page", tag,
                special == null ? "" : special.articleGroupTitle));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page record under the same page name that onResume logs.
        LogUtils.onPageEnd(this, "app_p_ArticleGroup_detail");
    }

}
