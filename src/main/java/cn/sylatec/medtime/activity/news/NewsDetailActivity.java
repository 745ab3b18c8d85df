/*
 * Shows one content item (article, guide, Q&A, topic, PPT or open class) as a local page,
 * "article.html", in a WebView. The page pulls its data back through the ArticleBridge methods,
 * and each reply goes out through JsResponse.callbackObject under the callback id the page
 * supplied. onCreate reads the id, type flags and log bean. initViews takes the detail from the
 * file cache or from the network, and handleDetailMessage then hands it to showArticle, which
 * stores detailBean, sets up fullscreen and WebView handling, and loads the page. Favorite,
 * comment and share state sit in fields shared by the bottom bar, the options menu and the bridge.
 * Sticky EventBus events, received only between onStart and onStop, update counts, refresh
 * comments, answer purchase checks and report share results.
 */
package cn.sylatec.medtime.activity.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.library.jsbridge.JsBridge;
import cn.sylatec.library.jsbridge.JsBridgeHelper;
import cn.sylatec.library.jsbridge.JsBridgeInterface;
import cn.sylatec.library.jsbridge.JsResponse;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.JsonUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.activity.SwipeBackGuideActivity;
import cn.sylatec.medtime.activity.ViewPictureActivity;
import cn.sylatec.medtime.activity.ViewPicturesActivity;
import cn.sylatec.medtime.dialog.ForYouDialog;
import cn.sylatec.medtime.dialog.ShareDialogFragment;
import cn.sylatec.medtime.dialog.TipDialog;
import cn.sylatec.medtime.domain.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.domain.model.CMSLogBean;
import cn.sylatec.medtime.domain.model.CMSPagingListMessage;
import cn.sylatec.medtime.domain.model.CommentBean;
import cn.sylatec.medtime.domain.model.CommentDiggBean;
import cn.sylatec.medtime.domain.model.LikeBean;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.NewsDetailBean;
import cn.sylatec.medtime.domain.model.NewsDetailMessage;
import cn.sylatec.medtime.domain.model.NewsDetailMessageDeserializer;
import cn.sylatec.medtime.domain.model.NewsListMessage;
import cn.sylatec.medtime.domain.wrapper.CommentHolder;
import cn.sylatec.medtime.domain.wrapper.CountHolder;
import cn.sylatec.medtime.domain.wrapper.EmptyHolderX;
import cn.sylatec.medtime.domain.wrapper.IntRange;
import cn.sylatec.medtime.domain.wrapper.ShareResultEvent;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.network.api.CmsApi;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.storage.JsonFileCache;
import cn.sylatec.medtime.util.AdIds;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.NetworkUtil;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.SaveImageTask;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.video.activity.CommentActivity;
import cn.sylatec.medtime.video.activity.OpenClassAlipayActivity;
import cn.sylatec.medtime.video.activity.ProfessorDetailActivity;
import cn.sylatec.medtime.video.dialog.CommentDialogFragment;
import cn.sylatec.medtime.video.api.ServiceFactory;
import cn.sylatec.medtime.video.service.VideoService;
import cn.sylatec.medtime.video.model.OpenClassOrderPurchaseBean;
import cn.sylatec.medtime.video.widget.BottomCommentView;
import cn.sylatec.medtime.view.FullscreenHelper;
import cn.sylatec.medtime.view.VideoEnabledWebView;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.github.fendarel.core.Router;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailActivity extends SwipeBackActivity {

    private final static String ARG_ARTICLE_ID = "articleId";
    private final static String ARG_FROM_PUSH = "from_push";
    private final static String ARG_EXTRA_TAG_ID = "extra_tag_id";
    /**
     * These three flags are never passed by launch; onCreate writes them into the extras bundle
     * from the integer "type" extra and then reads them back, so a caller may supply either the
     * type or the boolean directly.
     */
    private final static String ARG_IS_GUIDE = "isGuide";
    private final static String ARG_IS_TOPRIC = "isTopic";
    private final static String ARG_IS_ANSWER = "isAnswer";

    private CmsApi newsService;
    private VideoService openClassService;
    private CMSLogBean logBean;

    /**
     * Zero means no usable id: onCreate finishes the activity when the extra is missing or zero.
     */
    private int articleId;
    /**
     * Only stored in the extras when non-zero, and the read default is also 0, so omitting it and
     * passing 0 look the same here; it is passed on to related-article launches and sent along
     * with the open-source counts.
     */
    private int extraTagId;

    private boolean isGuide;
    private boolean isAnswer;
    private boolean isTopic;
    /**
     * Filled from bean.ppt in showArticle and checked first in getPageType, so a PPT item reports
     * "ppt" event names even when another type flag is set.
     */
    private boolean isPpt = false;

    private VideoEnabledWebView webView;
    private FullscreenHelper fullscreenHelper;
    private ViewSwitcher viewSwitcher;
    private View reloadTipsView;
    private View reloadView;
    private BottomCommentView commentLayout;

    /**
     * Sent with fetchArticleDetail. The default is 1; router-opened pages get 2 (push) or 4, and
     * related-article launches from the bridge pass 8.
     */
    private int reffer = 1;
    /**
     * Set from the checkLiked response and from the add or remove replies; toggleFavorite reads it
     * to choose between removing and adding.
     */
    boolean isFavorite = false;
    /**
     * Starts from the server's numOfShared and grows by one for each successful share event for
     * this article; showShareCount displays it only when it is above zero.
     */
    private int shareCount = 0;
    /**
     * Stays null until onCreateOptionsMenu runs, which may come after showArticle has already set
     * shareCount, so showShareCount checks it and the menu code calls showShareCount once the view
     * exists.
     */
    private TextView shareCountView;
    private NewsDetailBean detailBean;
    private AdvertisementBean adBean;
    /**
     * Image URLs pulled from the article body HTML; viewBigPicture finds the tapped image's
     * position in this list.
     */
    private List<String> imageUrls;

    private int voteId;
    /**
     * -1 means no spreadArticle request is waiting; a non-negative value is the page callback that
     * onLoggedIn answers after a login.
     */
    private int spreadCallbackId = -1;

    /**
     * Builds the extras that onCreate reads back. For example, launch(ctx, 2, 10, 0, bean, 1)
     * opens item 10 as a guide with no tag extra and refer value 1.
     */
    public static void launch(Context context, int fromType, int articleId, int extraTagId, CMSLogBean logBean, int reffer) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_ARTICLE_ID, articleId);
        if (extraTagId != 0) {
            bundle.putInt(ARG_EXTRA_TAG_ID, extraTagId);
        }
        // Read back only when no router URL is present; router-opened screens build their own log
        // bean instead.
        bundle.putParcelable("cms_log_bean", logBean);
        bundle.putInt("type", fromType);
        bundle.putInt("reffer", reffer);
        Intent i = new Intent(context, NewsDetailActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // Both services are created before the extras check, so they exist even on the paths that
        // finish at once.
        newsService = ApiClients.getApiService(this);
        openClassService = ServiceFactory.getVideoService(this);
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // Without extras there is no article id or type, so the activity closes before any view
        // setup.
        if (bundle == null) {
            finish();
            return;
        }
        // A non-empty raw router URL marks a screen opened through a link or push instead of
        // launch, which decides where logBean and reffer come from below.
        String url = i.getStringExtra(Router.rawUrlKey);
        articleId = bundle.getInt(ARG_ARTICLE_ID, 0);
        extraTagId = bundle.getInt(ARG_EXTRA_TAG_ID, 0);
        // type：2 指南；1 问答；3 主题
        int type = bundle.getInt("type");
        // Maps the integer type to one flag, e.g. 3 sets isTopic; any other value leaves all three
        // false, so the page type falls through to PPT, open class or "article".
        if (type == 2) {
            bundle.putBoolean(ARG_IS_GUIDE, true);
        } else if (type == 1) {
            bundle.putBoolean(ARG_IS_ANSWER, true);
        } else if (type == 3) {
            bundle.putBoolean(ARG_IS_TOPRIC, true);
        }
        isGuide = bundle.getBoolean(ARG_IS_GUIDE, false);
        isAnswer = bundle.getBoolean(ARG_IS_ANSWER, false);
        isTopic = bundle.getBoolean(ARG_IS_TOPRIC, false);
        // For router opens the log bean is built here: a push sets ref "3" and reffer 2, any other
        // link sets ref "0" and reffer 4, and only the push case logs an open-from-push event.
        if (!TextUtils.isEmpty(url)) {
            boolean isPush = bundle.getBoolean(ARG_FROM_PUSH, false);
            logBean = new CMSLogBean(1, "1", null, null, null);
            if (isPush) {
                logBean.ref = "3";
            } else {
                logBean.ref = "0";
            }
            reffer = isPush ? 2 : 4;
            if (isPush) {
                EventLogger.logPageEvent(this, "app_p_article_detail", "app_e_open_from_push", String.valueOf(articleId), "");
            }
        } else {
            logBean = bundle.getParcelable("cms_log_bean");
            if (logBean == null) {
                // An empty CMSLogBean replaces a missing one, so later uses such as getHeaderMap
                // and the impression id assignment have an object to work on.
                logBean = new CMSLogBean();
            }
            reffer = bundle.getInt("reffer", 1);
        }
        // This check comes after the log bean setup, so an id of 0 from either path closes the
        // screen before any loading starts.
        if (articleId == 0) {
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        viewSwitcher = (ViewSwitcher) findViewById(R.id.activity_information_detail_view_switcher);
        reloadTipsView = findViewById(R.id.activity_information_reload_tips);
        reloadView = findViewById(R.id.activity_information_reload);

        // The cache is keyed by article id. When it holds JSON the detail is parsed locally and no
        // network call is made; an empty read falls through to the network.
        String json = JsonFileCache.readCache(this, articleId);
        if (!TextUtils.isEmpty(json)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The message type is parsed with NewsDetailMessageDeserializer registered for it, so
            // cached JSON goes through the same custom mapping class instead of plain reflection.
            gsonBuilder.registerTypeAdapter(NewsDetailMessage.class, new NewsDetailMessageDeserializer());
            NewsDetailMessage bean = gsonBuilder.create().fromJson(json, NewsDetailMessage.class);
            handleDetailMessage(bean);
        } else {
            loadDetailFromNetwork();
        }

        // commentLayout is assigned only after loading starts. That works because
        // handleDetailMessage never touches it, and network callbacks run later on the main
        // thread. Anything that calls updateCommentCount or updateFavoriteView synchronously from the
        // load path would hit a null here.
        commentLayout = (BottomCommentView) findViewById(R.id.comment_layout);
        commentLayout.setOnButtonClickListener(new BottomCommentView.OnCommentActionListener() {

            @Override
            public void onFavoriteClick() {
                toggleFavorite();
            }

            @Override
            public void onCommentClick() {
                // Opening the full comment list needs a loaded detail with a non-empty title,
                // because the title is handed to the comment screen.
                if (detailBean != null && !TextUtils.isEmpty(detailBean.title)) {
                    CommentActivity.Launcher.launch(NewsDetailActivity.this, 1, articleId, detailBean.title);
                }
            }

            @Override
            public void onInputClick() {
                if (detailBean != null) {
                    // Logged-out users are sent to login instead of the input dialog.
                    // commitAllowingStateLoss lets the dialog be added even after the activity
                    // state has been saved, where a plain commit would throw.
                    if (LoginUtil.isLoggedIn(NewsDetailActivity.this)) {
                        CommentDialogFragment dialog = CommentDialogFragment.newInstance(1, articleId, detailBean.title);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(dialog, "commentDialog");
                        transaction.commitAllowingStateLoss();
                    } else {
                        loginFromSource(getString(R.string.login_to_comment));
                    }
                }
            }

        });
        // The favorite check is asynchronous and only changes the bar when it answers. The comment
        // count starts at 0 until getCommentList or an IntRange event supplies the real total.
        loadFavoriteState();
        updateCommentCount(0);
    }

    private void updateFavoriteView() {
        commentLayout.updateFavorite(isFavorite);
    }

    /**
     * This asks the server whether the article is already favorited and
     * refreshes the bottom bar. It is skipped when logged out, and a failed call leaves isFavorite
     * unchanged. It also runs again after login.
     */
    private void loadFavoriteState() {
        if (LoginUtil.isLoggedIn(this)) {
            // The reply's success flag itself is the answer: true marks the article as favorited,
            // false as not. A non-2xx response or a failed call leaves the current state alone.
            newsService.checkLiked(articleId, 1, 1).enqueue(new Callback<CMSBaseMessage>() {
                @Override
                public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    CMSBaseMessage body = response.body();
                    if (body != null) {
                        isFavorite = body.success;
                        updateFavoriteView();
                    }
                }

                @Override
                public void onFailure(Call<CMSBaseMessage> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_share, menu);
        // The share item uses a custom action view, so the click listener is set on that view
        // rather than handled in onOptionsItemSelected.
        MenuItem shareItem = menu.findItem(R.id.action_share);
        View shareActionView = MenuItemCompat.getActionView(shareItem);
        shareCountView = (TextView) shareActionView.findViewById(R.id.action_menu_share);
        // Covers the case where showArticle ran first (for example from the cache during onCreate)
        // and set shareCount before this view existed.
        showShareCount();

        shareActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareArticle();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void updateCommentCount(int commentCount) {
        commentLayout.updateComment(commentCount);
    }

    private void showShareCount() {
        // A zero count leaves whatever text the layout already shows.
        if (shareCount > 0 && shareCountView != null) {
            shareCountView.setText(String.valueOf(shareCount));
        }
    }

    /**
     * IntRange carries the article id in min and the comment count in max. For example, min 123
     * and max 5 on article 123 shows 5. Events for other ids stay sticky for the screen they
     * belong to.
     */
    @Subscribe(sticky = true)
    public void onEvent(IntRange intRange) {
        if (intRange != null) {
            if (intRange.min == articleId) {
                updateCommentCount(intRange.max);
                EventBus.getDefault().removeStickyEvent(intRange);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here also delivers sticky events posted while this screen was stopped, e.g.
        // a comment posted from another screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event is removed before the refresh runs, so each posted CommentHolder triggers at most
     * one reload of the page's comment list here.
     */
    @Subscribe(sticky = true)
    public void onEvent(CommentHolder commentHolder) {
        if (commentHolder != null) {
            EventBus.getDefault().removeStickyEvent(commentHolder);

            if (webView != null) {
                // Posted to the WebView's queue so the javascript: URL is loaded on the view's
                // thread after the current work, calling the page-side hook that reloads comments.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:window.jsHooks.freshCommentList();");
                    }
                });
            }
        }
    }

    private void loadDetailFromNetwork() {
        // The log bean headers, article id and reffer go with the request; the result goes through
        // handleDetailMessage, the same path the cache uses.
        newsService.fetchArticleDetail(logBean.getHeaderMap(), articleId, reffer).enqueue(new Callback<NewsDetailMessage>() {
            @Override
            public void onResponse(Call<NewsDetailMessage> call, Response<NewsDetailMessage> response) {
                // Non-2xx responses, unsuccessful bodies and transport failures all end in the
                // reload prompt; only the transport failure also shows a network toast.
                if (!response.isSuccessful()) {
                    showReloadPrompt();
                    return;
                }
                NewsDetailMessage ret = response.body();
                if (ret != null && ret.success) {
                    handleDetailMessage(ret);
                    // Only guides are cached, so only guides can open offline through the cache
                    // read in initViews.
                    if (isGuide) {
                        String json = JsonUtils.toJson(ret);
                        JsonFileCache.writeCache(NewsDetailActivity.this, articleId, json);
                    }
                } else {
                    showReloadPrompt();
                }
            }

            @Override
            public void onFailure(Call<NewsDetailMessage> call, Throwable t) {
                ToastUtils2.showToast(NewsDetailActivity.this, R.string.network_error);
                showReloadPrompt();
            }
        });
    }

    /**
     * Shared by the cache and network paths. A successful message stores its impression id on
     * logBean for getRelated, and a detail without a title counts as a failure and shows the
     * reload prompt.
     */
    private void handleDetailMessage(NewsDetailMessage ret) {
        if (ret.success) {
            logBean.impresionId = ret.impresionId;
            NewsDetailBean bean = ret.bean;
            if (bean != null && bean.title != null) {
                showArticle(bean);
            } else {
                showReloadPrompt();
            }
        } else {
            showReloadPrompt();
        }
    }

    /**
     * The click listener is set again on each call. A click hides both views and starts a fresh
     * network fetch, so even a failed cache read recovers through the network.
     */
    private void showReloadPrompt() {
        reloadTipsView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.VISIBLE);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadTipsView.setVisibility(View.INVISIBLE);
                reloadView.setVisibility(View.INVISIBLE);

                loadDetailFromNetwork();
            }
        });
    }

    /**
     * Adds a source parameter before sharing: a URL ending in /a becomes /a?source=wisdom, and one
     * already carrying ?p=1 gets &source=wisdom.
     */
    private void shareArticle() {
        if (detailBean != null) {
            String title = detailBean.title;
            String url = detailBean.url;
            if (!TextUtils.isEmpty(url)) {
                url += (detailBean.url.contains("?") ? "&" : "?") + "source=wisdom";
            }
            String desc = detailBean.description;
            String imgUrl = detailBean.titleImg;
            // The share dialog opens only when both title and URL are non-empty, while the click
            // below is logged whenever a detail is loaded.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                // The type chosen here comes back as ShareResultEvent.type, which onEvent
                // filters on (3 or 4).
                int type = isOpenClass() ? 4 : 3;
                ShareDialogFragment shareFragment = ShareDialogFragment.newInstance(type, title, desc, url, imgUrl, articleId);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(shareFragment, "shareDialog");
                transaction.commitAllowingStateLoss();
            }

            EventLogger.logCustomClick(this, String.valueOf(articleId),
                    title, getPageEventName(), getShareEventName());
        }
    }

    /**
     * 收藏或取消收藏
     */
    private void toggleFavorite() {
        // While logged in, the current isFavorite chooses the request; the visible state changes
        // only after the server replies.
        if (LoginUtil.isLoggedIn(this)) {
            if (isFavorite) {
                removeFavorite(articleId);
            } else {
                addFavorite(articleId);
            }
        } else {
            loginFromSource(getString(R.string.login_to_like));
        }

        // The analytics events run even when the user was sent to login instead, as long as the
        // detail is loaded.
        if (detailBean != null) {
            Map<String, String> params = new HashMap();
            params.put("title", detailBean.title);
            com.umeng.analytics.MobclickAgent.onEvent(this, "event_news_favorite", params);
            EventLogger.logCustomEvent(this, String.valueOf(articleId),
                    detailBean.title, getPageEventName(), getFavoriteEventName());
        }
    }

    /**
     * A status of 10030 is handled the same as success; an expired token shows a notice and starts
     * login, and other failures show the favorite-failed toast.
     */
    private void addFavorite(int articleId) {
        newsService.submitLike(articleId, 1, 1, 1, "android").enqueue(new Callback<CMSBeanMessage<LikeBean>>() {
            @Override
            public void onResponse(Call<CMSBeanMessage<LikeBean>> call, Response<CMSBeanMessage<LikeBean>> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                CMSBeanMessage<LikeBean> ret = response.body();

                if (ret.success || ret.status == 10030) {
                    ToastUtils2.showStyledToast(NewsDetailActivity.this, R.string.favorite_success);
                    setFavoriteState(true);
                } else {
                    if (ret.tokenExpire()) {
                        ToastUtils2.showCenteredToast(NewsDetailActivity.this, R.string.information_detail_login_overdue);
                        startLogin();
                    } else {
                        ToastUtils2.showToast(NewsDetailActivity.this, R.string.favorite_fail);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBeanMessage<LikeBean>> call, Throwable t) {
                ToastUtils2.showToast(NewsDetailActivity.this, R.string.network_error);
            }
        });
    }

    /**
     * Besides updating the bar, posts a sticky EmptyHolderX so screens subscribed to that type can
     * react to the favorite change.
     */
    private void setFavoriteState(boolean favorite) {
        isFavorite = favorite;
        EventBus.getDefault().postSticky(new EmptyHolderX());
        updateFavoriteView();
    }

    /**
     * Mirrors addFavorite with the unfavorite request and messages. Here a failed call shows
     * nothing, while addFavorite shows a network toast.
     */
    private void removeFavorite(int articleId) {
        newsService.unlikeArticle(articleId, 1, 1).enqueue(new Callback<CMSBaseMessage>() {
            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                CMSBaseMessage ret = response.body();
                if (ret.success || ret.status == 10030) {
                    ToastUtils2.showStyledToast(NewsDetailActivity.this, R.string.unfavorite_success);
                    setFavoriteState(false);
                } else {
                    if (ret.tokenExpire()) {
                        ToastUtils2.showCenteredToast(NewsDetailActivity.this, R.string.information_detail_login_overdue);
                        startLogin();
                    } else {
                        ToastUtils2.showToast(NewsDetailActivity.this, R.string.unfavorite_fail);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
            }
        });
    }

    /**
     * detailBean must be set before the page loads, because the bridge's getArticle, gotoPay and
     * event-name lookups read it. initFullscreenHelper must run before initWebView, which hands
     * the helper to JsBridgeHelper.setupWebView.
     */
    private void showArticle(NewsDetailBean bean) {
        detailBean = bean;
        shareCount = bean.numOfShared;
        showShareCount();
        isPpt = bean.ppt;
        voteId = bean.voteid;

        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        initFullscreenHelper();
        initWebView();

        imageUrls = HtmlUtils.extractImageUrls(bean.body);

        // Loads the local page template; the page then requests the content through getArticle, so
        // the body itself is not injected here. showNext switches the switcher away from the
        // loading view.
        JsBridgeHelper.loadUrl(this, webView, "article.html");
        viewSwitcher.showNext();
        if (detailBean != null) {
            String pageEventName = getPageEventName();
            StatisticsUtil.logEventWithType(this, pageEventName,
                    PageParams.pageWithObject(this, pageEventName, String.valueOf(articleId), detailBean.title));
            EventLogger.logPageEventWithCounts(this, getPageEventName(),
                    getOpenSourceEventName(), articleId, extraTagId);
            // Opens from the "foryou" list type are also counted as guess-you-like opens.
            if (TextUtils.equals("foryou", logBean.refListType)) {
                EventLogger.logGuessLikeOpen(this, articleId);
            }
        }

        // ForYou tip
        if ("foryou".equals(logBean.refListType)
                && AppPrefs.shouldShowForYouDialog(this)) {
            try {
                ForYouDialog.newInstance().show(getFragmentManager(), "ForYouDialog");
            } catch (Exception e) {
                // ignore
            }
            AppPrefs.hideForYouDialog(this);
        }
    }

    private void initFullscreenHelper() {
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        // The loading view is inflated without a parent; FullscreenHelper places it inside the
        // video layout itself.
        View loadingView = getLayoutInflater().inflate(R.layout.inflate_news_detail_loading_video, null);
        fullscreenHelper = new FullscreenHelper(nonVideoLayout, videoLayout, loadingView, webView);
        fullscreenHelper.setFullscreenListener(new FullscreenHelper.FullscreenListener() {
            @SuppressLint("NewApi")
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                ActionBar actionBar = getSupportActionBar();
                // Entering fullscreen sets the fullscreen and keep-screen-on window flags, dims
                // system bars, hides the action bar and forces landscape. Leaving clears those
                // flags and forces portrait rather than restoring an earlier orientation.
                if (isFullscreen) {
                    // 隐藏actionBar和statusBar
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }

                    if (actionBar != null) {
                        actionBar.hide();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    if (actionBar != null) {
                        actionBar.show();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the bridge page to run. Mixed content in compatibility mode
        // lets an HTTPS page still load some HTTP resources on Lollipop and later.
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String ua = settings.getUserAgentString();
        // The app suffix is appended to the default user agent, so pages can detect that they run
        // inside the app.
        settings.setUserAgentString(ua + AppInfoUtils.getUserAgentSuffix(NewsDetailActivity.this));

        // 可调试的包开启 WebView 远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only when the installed build carries the
            // debuggable flag.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(webViewClient);

        JsBridgeHelper.setupWebView(webView, fullscreenHelper, new ArticleBridge(webView));

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only PDF and APK downloads are handed to an external viewer via ACTION_VIEW;
                // other MIME types are dropped without feedback.
                if ("application/pdf".equals(mimetype) || "application/vnd.android.package-archive".equals(mimetype)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils2.showPlainToastMessage(NewsDetailActivity.this, "没有找到对应的应用");
                    }
                }
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on an image asks whether to save it and runs SaveImageTask with the
                // image URL. Returning false leaves the WebView's own long-press handling in
                // place.
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    final String extra = result.getExtra();
                    if (!TextUtils.isEmpty(extra)) {
                        DialogUtil.showTipDialog(NewsDetailActivity.this, "提示", "是否保存该图片", "保存", "取消", new TipDialog.OkListener() {
                            @Override
                            public void onOKClick() {
                                new SaveImageTask(extra, NewsDetailActivity.this)
                                        .execute();
                            }
                        }, null);
                    }
                }
                return false;
            }
        });
    }

    private boolean isOpenClass() {
        // An item counts as an open class only when it has an openclass object with a non-empty
        // professor field.
        return detailBean != null && detailBean.openclass != null
                && !TextUtils.isEmpty(detailBean.openclass.professor);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // WebView.onPause is called through reflection, and any exception, including the one
            // when the WebView has not been set yet, is swallowed.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            // do nothing
        }

        // Closes the page timing opened by the page event that onResume and showArticle log.
        LogUtils.onPageEnd(this, getPageEventName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (webView != null) {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            // do nothing
        }

        // The page event is logged on each resume once a detail is loaded; before that the name
        // and title are not known.
        if (detailBean != null) {
            String pageEventName = getPageEventName();
            StatisticsUtil.logEventWithType(this, pageEventName,
                    PageParams.pageWithObject(this, pageEventName, String.valueOf(articleId), detailBean.title));
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history only when not fullscreen and history exists;
        // otherwise, or before the WebView exists, the default back handling runs.
        if (fullscreenHelper == null || fullscreenHelper.isFullscreen() || !webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

    @Override
    protected void onLoggedIn() {
        super.onLoggedIn();
        // Answers the page callback saved by spreadArticle with the current login state, then
        // reloads the favorite state for the new account.
        if (spreadCallbackId >= 0) {
            Map<String, Boolean> params = new HashMap();
            params.put("isLogin", LoginUtil.isLoggedIn(this));
            JsResponse.callbackObject(webView, params, spreadCallbackId);
        }
        // 登录后刷新收藏状态
        loadFavoriteState();
    }

    /**
     * Checks run in this order, so the first match wins. For example, a guide whose bean has ppt
     * true reports "ppt", and one with no flags and no open class reports "article".
     */
    private String getPageType() {
        if (isPpt) {
            return "ppt";
        } else if (isTopic) {
            return "topic";
        } else if (isAnswer) {
            return "questions";
        } else if (isGuide) {
            return "guide";
        } else if (isOpenClass()) {
            return "openclass";
        }
        return "article";
    }

    private String getPageEventName() {
        // For example, a guide gives "app_p_guide_detail"; the three builders below give
        // "app_e_open_guide_source", "app_e_guide_share" and "app_e_guide_favorite".
        return "app_p_" + getPageType() + "_detail";
    }

    private String getOpenSourceEventName() {
        return "app_e_open_" + getPageType() + "_source";
    }

    private String getShareEventName() {
        return "app_e_" + getPageType() + "_share";
    }

    private String getFavoriteEventName() {
        return "app_e_" + getPageType() + "_favorite";
    }

    @Subscribe(sticky = true)
    public void onEvent(CountHolder countHolder) {
        if (countHolder != null) {
            loadOpenClassPurchase(articleId, countHolder.value);

            EventBus.getDefault().removeStickyEvent(countHolder);
        }
    }

    private void loadOpenClassPurchase(int id, final int callbackId) {
        // When logged out no request is made and the callback gets no answer.
        if (LoginUtil.isLoggedIn(this)) {
            Call<CMSBeanMessage<OpenClassOrderPurchaseBean>> call =
                    openClassService.isPurchased(LoginUtil.getAuthToken(this), id, 1);
            call.enqueue(new Callback<CMSBeanMessage<OpenClassOrderPurchaseBean>>() {
                @Override
                public void onResponse(Call<CMSBeanMessage<OpenClassOrderPurchaseBean>> call, Response<CMSBeanMessage<OpenClassOrderPurchaseBean>> response) {
                    if (!response.isSuccessful()) {
                        return;
                    }

                    CMSBeanMessage<OpenClassOrderPurchaseBean> data = response.body();

                    if (data.success) {
                        OpenClassOrderPurchaseBean result = data.bean;
                        // The purchase bean goes to the page only when the body reports success;
                        // other outcomes send nothing.
                        JsResponse.callbackObject(webView, result, callbackId);
                    }
                }

                @Override
                public void onFailure(Call<CMSBeanMessage<OpenClassOrderPurchaseBean>> call, Throwable t) {

                }
            });
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(ShareResultEvent shareEvent) {
        if (shareEvent == null) {
            return;
        }

        // Only types 3 and 4, the two values shareArticle passes to the share dialog, are handled;
        // other types return early and stay sticky.
        if (shareEvent.type != 3 && shareEvent.type != 4) {
            return;
        }

        // A matching source id selects the outcome: 0 is success, 1 failure and 2 cancel. Success
        // also awards points, raises the count and reports the platform to the server.
        if (TextUtils.equals(shareEvent.sourceId, String.valueOf(articleId))) {
            switch (shareEvent.result) {
                case 0:
                    ToastUtils2.showPlainToast(this, R.string.share_success);
                    reportShare(shareEvent.type);
                    shareCount++;
                    showShareCount();
                    reportShareResult(shareEvent.sourceId, shareEvent.platform);

                    logShareEvent(this, shareEvent.platform, shareEvent.sourceId, shareEvent.sourceName);
                    break;
                case 1:
                    ToastUtils2.showPlainToast(this, R.string.share_failed);
                    break;
                case 2:
                    ToastUtils2.showPlainToast(this, R.string.share_cancel);
                    break;
            }
        }
        // For types 3 and 4 the event is removed even when its source id names another article.
        EventBus.getDefault().removeStickyEvent(shareEvent);
    }

    private void reportShare(int shareType) {
        newsService.addMissionPoints(shareType).enqueue(new Callback<CMSBaseMessage>() {
            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                if (!response.isSuccessful()) {
                    return;
                }

                CMSBaseMessage bean = response.body();
                if (bean.success) {
                    // The server message is shown after success unless it equals the fixed
                    // completion text.
                    if (!TextUtils.equals(bean.message, "任务已完成")) {
                        ToastUtils2.showPlainToastMessage(NewsDetailActivity.this, bean.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
            }
        });
    }

    private void reportShareResult(String articleId, int type) {
        // Only reports the share with the platform; both the response and any failure are ignored.
        newsService.shareArticle(articleId, type, 2013).enqueue(new Callback<CMSBaseMessage>() {
            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
            }
        });
    }

    private void logShareEvent(Context context, int type, String sourceId, String sourceName) {
        String event = null;
        // Only platforms 2 and 3 have event names; other platforms log nothing.
        switch (type) {
            case 2:     //好友
                event = "app_e_share_wechat";
                break;
            case 3:    //朋友圈
                event = "app_e_share_timeline";
                break;
        }
        if (!TextUtils.isEmpty(event)) {
            EventLogger.logPageEvent(context, "app_p_share", event, sourceId, sourceName);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @TargetApi(23)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // The request-based overload delegates to the string overload, so both WebView
            // callback styles route URLs the same way.
            return shouldOverrideUrlLoading(webView, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context context = view.getContext();
            // A null URL is left to the WebView; every non-null URL is logged and then handled by
            // the app, so the WebView does not navigate to it.
            if (url == null) {
                return false;
            }

            EventLogger.logArticleUrlOpen(context, getPageEventName(), articleId, url);
            // The three listed scheme prefixes open through ACTION_VIEW; if no app handles them a
            // toast appears, and the URL is still consumed.
            if (url.startsWith("dxy-") || url.startsWith("mailto:") || url.startsWith("tel:")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtils2.showPlainToastMessage(view.getContext(), "没有找到对应的应用");
                }
                return true;
            } else if (url.startsWith("intent:")) {
                try {
                    // intent: URLs are parsed, limited to the browsable category, and stripped of
                    // component and selector, so they resolve only through browsable filters. Data
                    // matching the reader path is routed to MainActivity inside this app instead.
                    Intent i = Intent.parseUri(url, 0);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        i.setSelector(null);
                    }
                    if (i.getDataString() != null && i.getDataString().contains("app.health-reader.example/reader")) {
                        Intent intent = new Intent(NewsDetailActivity.this, MainActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(i.getData());
                        startActivity(intent);
                    } else {
                        startActivity(i);
                    }
                } catch (Exception e) {
                    ToastUtils2.showPlainToastMessage(view.getContext(), "没有找到对应的应用");
                }
                return true;
            } else if (url.startsWith("http://books.health-reader.example/book/detail/") || url.startsWith("https://books.health-reader.example/book/detail/")) {
                Uri uri = Uri.parse(url);
                String path = uri.getLastPathSegment();
                RouterHelper.openWithParams(NewsDetailActivity.this, "books", RouterHelper.singletonMap("bookId", path));
                return true;
            } else {
                RouterHelper.openUrl(context, url);
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Checked after each page finishes; the preference decides whether the swipe-back
            // guide screen opens.
            if (AppPrefs.shouldShowSwipeBackGuide(NewsDetailActivity.this)) {
                SwipeBackGuideActivity.start(NewsDetailActivity.this);
            }
        }
    };

    /**
     * The bridge methods marked JsBridgeInterface are called from the page with a string map and a
     * callback id, and reply through JsResponse.callbackObject with the same id. They share the
     * activity's detail, log and ad fields.
     */
    private class ArticleBridge extends JsBridge {

        public ArticleBridge(WebView webView) {
            super(webView);
        }

        @JsBridgeInterface
        public void articlePageInit(HashMap<String, String> paramMap, int callbackId) {
            Map<String, Object> params = new HashMap();
            params.put("id", articleId);
            params.put("debug", false);
            params.put("version", JsBridgeHelper.getHybridSetting(mContext));
            params.put("isLogin", LoginUtil.isLoggedIn(mContext));

            JsResponse.callbackObject(mWebView, params, callbackId);
        }

        /**
         * Before returning the detail, the open-class purchase flag is filled in. A charge of
         * zero, e.g. "0.00", marks it purchased. Otherwise, for a logged-in user, a blocking
         * isPurchased call decides, and an IOException leaves the flag as it was.
         */
        @JsBridgeInterface
        public void getArticle(HashMap<String, String> paramMap, final int callbackId) {
            //查询是否购买公开课，需同步请求接口

            if (isOpenClass()) {
                if (Float.parseFloat(detailBean.openclass.charge)==0) {
                    detailBean.openclass.isPurchase=true;
                } else {
                    if (LoginUtil.isLoggedIn(mContext)) {
                        Call<CMSBeanMessage<OpenClassOrderPurchaseBean>> call =
                                openClassService.isPurchased(LoginUtil.getAuthToken(mContext), articleId,1);

                        try {
                            Response<CMSBeanMessage<OpenClassOrderPurchaseBean>> data=call.execute();
                            if (data.isSuccessful()) {
                                CMSBeanMessage<OpenClassOrderPurchaseBean> body= data.body();
                                if (body.success) {
                                    OpenClassOrderPurchaseBean bean=body.bean;
                                    if (isOpenClass()) {
                                        detailBean.openclass.isPurchase = bean.isPurchase;
                                    }
                                }
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }

            // The whole detail bean is sent to the page, including the purchase flag set above for
            // open classes.
            JsResponse.callbackObject(mWebView, detailBean, callbackId);
        }

        @JsBridgeInterface
        public void getRelated(HashMap<String, String> paramMap, final int callbackId) {
            // Uses the impression id stored by handleDetailMessage. Only a successful, non-empty
            // list is sent back; otherwise the page gets no reply.
            newsService.fetchRelatedArticles(logBean.impresionId, articleId, articleId, true)
                    .enqueue(new Callback<NewsListMessage<NewsBean>>() {

                        @Override
                        public void onResponse(Call<NewsListMessage<NewsBean>> call, Response<NewsListMessage<NewsBean>> response) {
                            if (!response.isSuccessful()) {
                                return;
                            }

                            NewsListMessage<NewsBean> bean = response.body();
                            if (bean != null && bean.success && bean.list != null && !bean.list.isEmpty()) {
                                JsResponse.callbackObject(webView, bean, callbackId);
                            }

                        }

                        @Override
                        public void onFailure(Call<NewsListMessage<NewsBean>> call, Throwable t) {
                        }
                    });
        }

        @JsBridgeInterface
        public void getCommentList(HashMap<String, String> paramMap, final int callbackId) {
            // Paging values are passed from the page as strings unchanged. A successful non-empty
            // page is sent back and its total updates the bottom bar; an empty page changes
            // neither.
            String identify = paramMap.get("identify");
            String pge = paramMap.get("pge");
            String limit = paramMap.get("limit");
            newsService.fetchComments(identify, pge, limit)
                    .enqueue(new Callback<CMSPagingListMessage<CommentBean>>() {

                        @Override
                        public void onResponse(Call<CMSPagingListMessage<CommentBean>> call,
                                               Response<CMSPagingListMessage<CommentBean>> response) {
                            if (!response.isSuccessful()) {
                                return;
                            }

                            CMSPagingListMessage<CommentBean> bean = response.body();
                            if (bean != null && bean.success && !(bean.list == null || bean.list.isEmpty())) {

                                JsResponse.callbackObject(webView, bean, callbackId);

                                updateCommentCount(bean.total);
                            }
                        }

                        @Override
                        public void onFailure(Call<CMSPagingListMessage<CommentBean>> call, Throwable t) {
                            ToastUtils2.showToast(NewsDetailActivity.this, R.string.network_error);
                        }
                    });
        }

        @JsBridgeInterface
        public void digComment(HashMap<String, String> paramMap, final int callbackId) {
            String commentId = paramMap.get("commentId");
            newsService.digComment(commentId).enqueue(new Callback<CMSBeanMessage<CommentDiggBean>>() {
                @Override
                public void onResponse(Call<CMSBeanMessage<CommentDiggBean>> call, Response<CMSBeanMessage<CommentDiggBean>> response) {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    CMSBeanMessage<CommentDiggBean> bean = response.body();
                    // On success the digg bean goes to the page; on failure the server's message
                    // is shown instead and the page gets no reply.
                    if (bean != null) {
                        if (bean.success) {
                            JsResponse.callbackObject(webView, bean.bean, callbackId);
                        } else {
                            ToastUtils2.showToastMessage(NewsDetailActivity.this, bean.message);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CMSBeanMessage<CommentDiggBean>> call, Throwable t) {
                    ToastUtils2.showToast(NewsDetailActivity.this, R.string.network_error);
                }
            });
        }

        @JsBridgeInterface
        public void viewBigPicture(HashMap<String, String> paramMap, int callbackId) {
            String imgUrl = paramMap.get("imgUrl");
            if (imgUrl == null) return;

            if (imageUrls == null || imageUrls.isEmpty()) {
                return;
            }

            String[] imgUrls = imageUrls.toArray(new String[imageUrls.size()]);
            // The position is found by exact string match in the extracted list; a URL missing
            // from it gives -1, which is passed on unchanged.
            int currentIndex = imageUrls.indexOf(imgUrl);
            ViewPictureActivity.start(mContext, imgUrls, currentIndex);
        }

        @JsBridgeInterface
        public void viewPPT(HashMap<String, String> paramMap, int callbackId) {
            ViewPicturesActivity.start(mContext, articleId);
        }

        @JsBridgeInterface
        public void openRelatedArticle(HashMap<String, String> paramMap, int callbackId) {
            // The local articleId string shadows the activity field, so everything in this method
            // refers to the related item.
            String articleId = paramMap.get("articleId");
            String title = paramMap.get("title");
            String isOtherLink = paramMap.get("isOtherLink");
            String img = paramMap.get("img");
            String position = paramMap.get("position");

            // When isOtherLink is "true", the img parameter holds a URL that is opened directly.
            // Otherwise a new detail screen opens for the related id with type 0 and reffer 8.
            if (Boolean.valueOf(isOtherLink)) {
                RouterHelper.openUrl(mContext, img);
                EventLogger.logPageEvent(mContext, "app_p_article_detail",
                        "app_e_content_related", articleId, img);
            } else {
                // The shared logBean is changed in place before being passed on, so this screen
                // keeps the related-article ref values afterwards.
                logBean.refPge = 1;
                logBean.ref = "2";
                logBean.refAid = articleId;
                launch(mContext, 0, Integer.valueOf(articleId), extraTagId, logBean,
                        8);
                AppPrefs.markNewsRead(mContext, Integer.valueOf(articleId));

                EventLogger.logPageEvent(mContext, "app_p_article_detail",
                        "app_e_content_related", articleId, title);
            }

            EventLogger.logRelatedArticleClick(mContext, Boolean.valueOf(isOtherLink) ? img : articleId, position);
        }

        @JsBridgeInterface
        public void openDiseaseTag(HashMap<String, String> paramMap, int callbackId) {
            String tagId = paramMap.get("tagId");
            String tagName = paramMap.get("tagName");

            // Opens the news list in mode 2 filtered by the tapped tag's id, then logs the tag
            // click.
            NewsListActivity.start(mContext, 2, Integer.valueOf(tagId), tagName);

            EventLogger.logPageEvent(mContext, getPageEventName(), "app_e_disease_tag", tagId, tagName);
        }

        @JsBridgeInterface
        public void getVoteInfo(HashMap<String, String> paramMap, int callbackId) {
        }

        @JsBridgeInterface
        public void submitAnswer(HashMap<String, String> paramMap, int callbackId) {
        }

        @JsBridgeInterface
        public void getBottomAd(HashMap<String, String> paramMap, int callbackId) {
            // Stored so that clickBottomAd can open the same ad; whatever getHomeBannerAd returns,
            // null included, goes to the page.
            adBean = AdIds.getHomeBannerAd(mContext);
            JsResponse.callbackObject(webView, adBean, callbackId);
        }

        @JsBridgeInterface
        public void clickBottomAd(HashMap<String, String> paramMap, int callbackId) {
            // Does nothing unless getBottomAd has run first and found an ad.
            if (adBean != null) {
                String url = adBean.getUrl(mContext);
                EventLogger.logPageEvent(mContext, "app_p_article_detail",
                        "app_e_article_ad", url, adBean.getMaterial_name());
                RouterHelper.openUrl(mContext, url);
            }
        }

        @JsBridgeInterface
        public void nativeAlert(HashMap<String, String> paramMap, final int callbackId) {
            String title = paramMap.get("title");
            String content = paramMap.get("message");
            String okBtnText = paramMap.get("okBtnText");
            String cancelBtnText = paramMap.get("cancelBtnText");

            // The reply says which button was pressed; dismissing the dialog without a button
            // sends no reply.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(okBtnText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> map = new HashMap();
                            map.put("whichBtnClicked", "ok");
                            JsResponse.callbackObject(mWebView, map, callbackId);
                        }
                    })
                    .setNegativeButton(cancelBtnText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> map = new HashMap();
                            map.put("whichBtnClicked", "cancel");
                            JsResponse.callbackObject(mWebView, map, callbackId);
                        }
                    })
                    .show();
        }


        @JsBridgeInterface
        public void gotoPay(HashMap<String, String> paramMap, final int callbackId) {
            // The current detail and the page's callback id are handed to the payment screen.
            OpenClassAlipayActivity.Companion.start(mContext, detailBean, callbackId);
            EventLogger.logOpenClassDetail(mContext);
        }

        @JsBridgeInterface
        public void openProfessorDetail(HashMap<String, String> paramMap, int callbackId) {
            String professorId = paramMap.get("professorId");
            // A non-numeric or zero professor id shows the no-expert-information toast instead of
            // opening the detail screen.
            try {
                int id = Integer.parseInt(professorId);
                if (id != 0) {
                    ProfessorDetailActivity.start(mContext, id);
                } else {
                    ToastUtils2.showPlainToastMessage(mContext, "暂无专家信息");
                }
            } catch (NumberFormatException e) {
                ToastUtils2.showPlainToastMessage(mContext, "暂无专家信息");
            }
        }

        @JsBridgeInterface
        public void isWifi(HashMap<String, String> paramMap, final int callbackId) {
            // Replies with whether the device is on Wi-Fi, under the key "isWifi".
            boolean result = NetworkUtil.isWifiConnected(mContext);
            Map<String, Boolean> map = new HashMap();
            map.put("isWifi", result);
            JsResponse.callbackObject(mWebView, map, callbackId);
        }

        @JsBridgeInterface
        public void spreadArticle(HashMap<String, String> paramMap, final int callbackId) {
            // The callback id is remembered so onLoggedIn can answer after a login started
            // here. When already logged in, the immediate answer carries the login state (true)
            // under the key "isLogin", as onLoggedIn does.
            spreadCallbackId=callbackId;
            // When logged out, no reply is sent now; the answer comes from onLoggedIn after login
            // succeeds.
            if (!LoginUtil.isLoggedIn(mContext)) {
                startLogin();
            } else {
                Map<String, Boolean> map = new HashMap();
                boolean result = LoginUtil.isLoggedIn(mContext);
                map.put("isLogin", result);
                JsResponse.callbackObject(mWebView, map, callbackId);
            }
        }
    }
}
