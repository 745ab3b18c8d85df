/*
 * Shows one content item (an article, guide, Q&A, topic or PPT page) in a WebView, starting from
 * an id and type flags passed as intent extras. The detail comes from a per-id cache or the CMS
 * API; handleDetailMessage then bindNewsDetail fill an asset HTML template, and once the page
 * finishes loading, webViewClient pushes further sections (votes, comments, related articles, ads,
 * tags, source) into it through javascript: calls. The class also keeps favorites in step between
 * the server and a local content provider, and shows share and comment counts in action-bar
 * bubbles that EventBus events update. It also handles video fullscreen and page analytics, and
 * because webView and newsDetail stay null until a detail is bound, most helpers check them first.
 */
package cn.sylatec.medtime.activity.information;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.sylatec.library.ad.AdUrlUtil;
import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.SwipeBackGuideActivity;
import cn.sylatec.medtime.activity.WebViewActivity;
import cn.sylatec.medtime.activity.book.BookDetailActivity;
import cn.sylatec.medtime.cache.NewsDetailCache;
import cn.sylatec.medtime.dialog.FontSizeDialogFragment;
import cn.sylatec.medtime.dialog.ForYouDialogFragment;
import cn.sylatec.medtime.dialog.OnFontSizeChangedListener;
import cn.sylatec.medtime.dialog.ShareDialogFragment;
import cn.sylatec.medtime.event.CommentCountEvent;
import cn.sylatec.medtime.event.FavoriteChangedEvent;
import cn.sylatec.medtime.event.ShareSuccessEvent;
import cn.sylatec.medtime.network.ApiClient;
import cn.sylatec.medtime.network.ApiParams;
import cn.sylatec.medtime.util.AdUtil;
import cn.sylatec.medtime.util.AppUtils;
import cn.sylatec.medtime.util.DateUtils;
import cn.sylatec.medtime.util.FileUtil;
import cn.sylatec.medtime.util.HtmlUtil;
import cn.sylatec.medtime.util.JsonUtils;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.SearchHistoryUtil;
import cn.sylatec.medtime.util.TimeFormatter;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.model.AnswerBean;
import cn.sylatec.medtime.model.ArticleBean;
import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.model.CMSLogBean;
import cn.sylatec.medtime.model.CommentBean;
import cn.sylatec.medtime.model.CommentListMessage;
import cn.sylatec.medtime.model.LikeBeanMessage;
import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.model.NewsDetailBean;
import cn.sylatec.medtime.model.NewsDetailMessage;
import cn.sylatec.medtime.model.NewsDetailMessageDeserializer;
import cn.sylatec.medtime.model.NewsListMessage;
import cn.sylatec.medtime.model.OpenClassBean;
import cn.sylatec.medtime.model.PPTBean;
import cn.sylatec.medtime.model.VoteBean;
import cn.sylatec.medtime.model.VoteDetailMessage;
import cn.sylatec.medtime.provider.favorite.FavoriteCursor;
import cn.sylatec.medtime.provider.favorite.FavoriteQuery;
import cn.sylatec.medtime.provider.favorite.FavoriteWriter;
import cn.sylatec.medtime.view.OnFullscreenToggledListener;
import cn.sylatec.medtime.view.VideoChromeClient;
import cn.sylatec.medtime.view.VideoEnabledWebView;

import com.analytics.agent.EventAgent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 资讯详情界面
 *
 */
public class InformationDetailActivity extends BaseActivity {

    /**
     * Looked up again in loadCachedDetail every time the layout is set, because a font change
     * re-inflates the whole layout and the old view references would then point at detached views.
     */
    View loadingView;
    View errorView;

    /**
     * Shown together with errorView by showLoadError; its click handler starts a new network
     * fetch.
     */
    View retryView;

    /**
     * Content id from the "extra_int_id" extra; 0 means it is missing and onCreate finishes. It
     * keys the detail cache, favorite rows, the comment thread and the filtering of incoming
     * events.
     */
    int infoId;

    /**
     * Optional tag id, 0 when start was given 0; it is only forwarded to trackOpenSource in
     * bindNewsDetail.
     */
    int tagId;

    /**
     * Referral data sent with the detail request. Each handled detail message overwrites
     * impresionId, which reportView then reuses.
     */
    CMSLogBean logBean;

    /**
     * Null until bindNewsDetail runs, so share, favorite tracking, the comment bubble and every
     * page loader check it first.
     */
    NewsDetailBean newsDetail;

    /**
     * Image URLs pulled from the body HTML on each bind.
     */
    List<String> imageUrls;

    /**
     * Found in bindNewsDetail rather than onCreate, so it is null until the first detail is bound
     * and is replaced after a font-change re-inflation.
     */
    private VideoEnabledWebView webView;

    /**
     * Built for each bind by initVideoHelper and installed as the WebView's chrome client;
     * onBackPressed consults it first.
     */
    private VideoChromeClient videoHelper;

    /**
     * Read from extras; guides are the only type whose fetched detail is written to
     * NewsDetailCache.
     */
    boolean isGuide;

    private boolean isAnswer;

    private boolean isTopic;

    /**
     * Comes from the detail (bean.ppt), not from extras, so it is false until bindNewsDetail runs.
     */
    boolean isPpt = false;

    /**
     * Image source of the first PPT entry; it stays null when the detail has no PPT entries.
     */
    private String pptImageUrl;

    /**
     * Copied from the most recent vote answer passed to showVoteAnswer.
     */
    String voteTime;

    /**
     * Vote id from the detail; a value above 0 makes onPageFinished load the vote and makes
     * share() track a vote share.
     */
    int voteId;

    /**
     * Set from a comment list total or from a CommentCountEvent; the bubble only shows it when it
     * is above 0.
     */
    int commentCount = 0;

    private TextView sharedCountView;

    private TextView commentCountView;

    /**
     * Seeded from bean.numOfShared on bind and raised by one for each matching ShareSuccessEvent.
     */
    private int sharedCount = 0;

    /**
     * Starts on its loading child; bindNewsDetail flips it to the content child with showNext.
     */
    private ViewSwitcher switcher;

    /**
     * Detail-page ad from the last loadAd call, null when AdUtil has none.
     */
    AdvertisementBean ad;

    /**
     * type: 1 问答, 2 指南, 3 专题
     */
    public static void start(Context context, int type, int id,int tagId,CMSLogBean logBean) {
        // Packs the extras that onCreate reads. tagId is left out when it is 0, so onCreate's
        // default of 0 gives the same value. A type other than 1, 2 or 3 sets no flag, and the
        // page is then treated as an article. Example: start(ctx, 2, 42, 0, bean) yields extras
        // id=42 and isGuide=true, with no tag extra.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_int_id", id);
        if (tagId != 0) {
            bundle.putInt("extra_tag_id", tagId);
        }
        bundle.putParcelable("cms_log_bean", logBean);
        if (type == 2) {
            bundle.putBoolean("isGuide", true);
        } else if (type == 1) {
            bundle.putBoolean("isAnswer", true);
        } else if (type == 3) {
            bundle.putBoolean("isTopic", true);
        }
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When no detail has been bound, videoHelper is null and the default back action runs.
        // Otherwise, if handleBackPressed returns false and the WebView has history, the press
        // goes back one page inside the WebView. In every other case the activity's default back
        // handling runs.
        if (videoHelper != null && !videoHelper.handleBackPressed() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the id, tag, referral bean and type flags, finishing early when extras are absent or
     * the id is 0. A missing CMSLogBean is replaced with an empty one so later field reads need no
     * null checks.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        setTitle("");
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        infoId = bundle.getInt("extra_int_id", 0);
        tagId = bundle.getInt("extra_tag_id", 0);
        logBean = bundle.getParcelable("cms_log_bean");
        if (logBean == null) {
            logBean = new CMSLogBean();
        }
        isGuide = bundle.getBoolean("isGuide", false);
        isAnswer = bundle.getBoolean("isAnswer", false);
        isTopic = bundle.getBoolean("isTopic", false);
        if (infoId == 0) {
            finish();
            return;
        }
        // Loads the detail before registering for events. With a cache hit this binds
        // synchronously, so newsDetail is already set when the first onResume runs.
        loadCachedDetail();
        EventBus.getDefault().register(this);
    }

    /**
     * Rebuilt whenever invalidateOptionsMenu is called after a favorite change, so the star icon
     * always reflects whether a local favorite row with type 1 and this id exists.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.information_detail, menu);

        FavoriteCursor favoriteCursor =
            new FavoriteQuery().type(1).and().objectId(infoId).query(getContentResolver());
        // Any matching row, even a duplicate, selects the active icon.
        if (favoriteCursor.getCount() > 0) {
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_fav_active);
        } else {
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_fav);
        }
        favoriteCursor.close();

        // 分享数
        getMenuInflater().inflate(R.menu.information_detail_bubble_shared, menu);
        View sharedContainer = MenuItemCompat.getActionView(menu.findItem(R.id.shared_count));

        sharedCountView = (TextView) sharedContainer.findViewById(R.id.shared_bubble_count);
        updateSharedCount();

        sharedContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });

        // Inflated for its menu item only; no click listener is attached to it here.
        getMenuInflater().inflate(R.menu.information_detail_bubble_download, menu);

        // 评论
        getMenuInflater().inflate(R.menu.information_detail_bubble, menu);
        // Same pattern as the share bubble: the comment count that arrived before the menu existed
        // is applied by updateCommentCount right after the view is found.
        View commentContainer = MenuItemCompat.getActionView(menu.findItem(R.id.new_comment));

        commentCountView = (TextView) commentContainer.findViewById(R.id.bubble_count);
        updateCommentCount();

        commentContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the comment screen only once a detail with a non-empty title is bound;
                // before that a tap does nothing.
                if (newsDetail != null && !TextUtils.isEmpty(newsDetail.title)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_int_id", infoId);
                    bundle.putString("extra_title", newsDetail.title);
                    openActivity(CommentActivity.class, bundle);
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration at the end of onCreate so that events stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Counts only shares of this item, one per event, then refreshes the bubble.
     */
    @Subscribe
    public void onEvent(ShareSuccessEvent update) {
        if (update != null && update.id == infoId) {
            sharedCount++;
            updateSharedCount();
        }
    }

    /**
     * Replaces the local count with the event's value rather than adding to it.
     */
    @Subscribe
    public void onEvent(CommentCountEvent update) {
        if (update != null && update.id == infoId) {
            commentCount = update.count;
            updateCommentCount();
        }
    }

    /**
     * 加入收藏夹
     */
    private void addFavorite(final int id) {
        // Adds the favorite on the server with the fixed arguments shown. A success flag or status
        // 10030 are handled the same way: a toast, a menu refresh, a local favorite row with type
        // 1 and a FavoriteChangedEvent for other screens. Network failures and unsuccessful HTTP
        // responses are ignored without any message.
        ApiClient.getCmsService(this).addFavorite(id, 1, 1, 1, ApiParams.getCommonParams())
            .enqueue(new Callback<LikeBeanMessage>() {

                @Override
                public void onFailure(Call<LikeBeanMessage> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<LikeBeanMessage> call,Response<LikeBeanMessage> response) {
                    if (response.isSuccessful()) {
                        LikeBeanMessage message = response.body();
                        if (message.success || message.status == 10030) {
                            ToastUtil.showResource(InformationDetailActivity.this, R.string.show_add_favorite_success);
                            invalidateOptionsMenu();
                            FavoriteWriter favoriteWriter = new FavoriteWriter();
                            favoriteWriter.putObjectId(id);
                            favoriteWriter.putType(1);
                            favoriteWriter.insert(getContentResolver());
                            EventBus.getDefault().post(new FavoriteChangedEvent());
                        } else {
                            // An expired token sends the user to login instead of showing the
                            // generic error toast.
                            if (message.tokenExpire()) {
                                ToastUtil.showResource(InformationDetailActivity.this, R.string.show_token_expire);
                                startLogin();
                            } else {
                                ToastUtil.showResource(InformationDetailActivity.this, R.string.show_add_favorite_error);
                            }
                        }
                    }
                }
            });
    }

    /**
     * 从网络加载资讯详情
     */
    void fetchNewsDetail() {
        // Sends the referral fields with the id. A network failure shows a toast and the retry
        // view. A successful body goes to handleDetailMessage, and only guides are serialized back
        // to JSON and cached under infoId for the next visit. An unsuccessful HTTP status or
        // success=false from this path leaves the loading view as it is.
        ApiClient.getCmsService(this).getNewsDetail(logBean.impresionId, logBean.refPge, logBean.ref, logBean.refList, logBean.refListType,logBean.refAid, infoId, ApiParams.getCommonParams())
            .enqueue(new Callback<NewsDetailMessage>() {

                @Override
                public void onFailure(Call<NewsDetailMessage> call, Throwable t) {
                    ToastUtil.showNetworkError(InformationDetailActivity.this);
                    showLoadError();
                }

                @Override
                public void onResponse(Call<NewsDetailMessage> call,
                                       Response<NewsDetailMessage> response) {
                    if (response.isSuccessful()) {
                        NewsDetailMessage message = response.body();
                        if (message != null && message.success) {
                            handleDetailMessage(message);
                            if (isGuide) {
                                String content = JsonUtils.toJson(message);
                                NewsDetailCache.save(InformationDetailActivity.this, infoId, content);
                            }
                        }
                    }
                }
            });
    }

    /**
     * Entry point for binding, called from onCreate and after a font change, so it first re-finds
     * the views of the current layout. A non-empty cache entry is parsed with
     * NewsDetailMessageDeserializer registered for NewsDetailMessage, the same type
     * fetchNewsDetail serializes. That path binds synchronously and makes no network request; an
     * empty entry falls back to fetchNewsDetail.
     */
    void loadCachedDetail() {
        switcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        loadingView = findViewById(R.id.loading_layout);
        errorView = findViewById(R.id.error_layout);
        retryView = findViewById(R.id.retry_button);
        String content = NewsDetailCache.get(this, infoId);
        if (!TextUtils.isEmpty(content)) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(NewsDetailMessage.class, new NewsDetailMessageDeserializer());
            Gson gson = builder.create();
            handleDetailMessage(gson.fromJson(content, NewsDetailMessage.class));
        } else {
            fetchNewsDetail();
        }
    }

    /**
     * 加载评论列表
     */
    void loadComments() {
        // Fetches comments for a thread key made by prefixing the id, with the fixed arguments 1
        // and 3. Only a successful, non-empty list is rendered and updates the count from its
        // total. An empty list leaves the count unchanged, and a network failure only shows a
        // toast.
        ApiClient.getCmsService(this)
            .getComments("dxy_article_" + infoId, 1, 3, ApiParams.getCommonParams())
            .enqueue(new Callback<CommentListMessage>() {
                @Override
                public void onFailure(Call<CommentListMessage> call, Throwable t) {
                    ToastUtil.showNetworkError(InformationDetailActivity.this);
                }

                @Override
                public void onResponse(Call<CommentListMessage> call,
                                       Response<CommentListMessage> response) {
                    if (response.isSuccessful()) {
                        CommentListMessage commentListMessage = response.body();
                        if (commentListMessage != null && commentListMessage.success) {
                            if (commentListMessage.list != null && !commentListMessage.list.isEmpty()) {
                                showComments(commentListMessage.list);
                                commentCount = commentListMessage.total;
                                updateCommentCount();
                            }
                        }
                    }
                }
            });
    }

    /**
     * 更新评论数
     */
    void updateCommentCount() {
        // Does nothing before the menu exists or while the count is 0, so a count of 0 leaves
        // whatever text the bubble already shows.
        if (commentCount > 0 && commentCountView != null) {
            commentCountView.setText(String.valueOf(commentCount));
        }
    }

    /**
     * 加载相关文章
     */
    void reportView() {
        // Requests related news using the impresionId stored by handleDetailMessage, passing
        // infoId in two argument positions. A non-empty list is rendered through showArticles;
        // failures are ignored.
        ApiClient.getCmsService(this)
                .getRelatedNews(logBean.impresionId, infoId, infoId, ApiParams.getCommonParams())
                .enqueue(new Callback<NewsListMessage>() {
                    @Override
                    public void onFailure(Call<NewsListMessage> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<NewsListMessage> call, Response<NewsListMessage> response) {
                        if(response.isSuccessful()){
                            NewsListMessage message = response.body();
                            if(message.success){
                                 if(!message.list.isEmpty()){
                                     showArticles(message.list);
                                 }
                            }
                        }
                    }
                });
    }

    /**
     * 展示错误模块
     */
    void showLoadError() {
        // Swaps the loading view for the error and retry views. Retrying restores the loading view
        // and fetches from the network, not from the cache.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.INVISIBLE);
                retryView.setVisibility(View.INVISIBLE);
                fetchNewsDetail();
            }
        });
    }

    /**
     * 更新分享数
     */
    private void updateSharedCount() {
        // Same guard as updateCommentCount: it does nothing without the menu view or while the
        // count is 0.
        if (sharedCount > 0 && sharedCountView != null) {
            sharedCountView.setText(String.valueOf(sharedCount));
        }
    }

    /**
     * 分享
     */
    void share() {
        // Needs a bound detail. The share dialog opens only when both title and url are non-empty,
        // but the share is tracked either way. Tracking picks guide, then PPT, then vote (voteId
        // above 0), then article, which is a different priority from getPageName.
        if (newsDetail != null) {
            String strTitle = newsDetail.title;
            String strUrl = newsDetail.url;
            String strContent = newsDetail.description;
            String imageUrl = newsDetail.titleImg;
            if (!TextUtils.isEmpty(strTitle) && !TextUtils.isEmpty(strUrl)) {
                ShareDialogFragment.newInstance(0, strTitle, strContent, strUrl, imageUrl, infoId).show(getSupportFragmentManager(), null);
            }
            if (isGuide) {
                SearchHistoryUtil.trackGuideShare(this, String.valueOf(infoId), strTitle);
            } else if (isPpt) {
                SearchHistoryUtil.trackPptShare(this, String.valueOf(infoId), strTitle);
            } else if (voteId > 0) {
                SearchHistoryUtil.trackVoteShare(this, String.valueOf(infoId), strTitle);
            } else {
                SearchHistoryUtil.trackArticleShare(this, String.valueOf(infoId), strTitle);
            }
        }
    }

    /**
     * 切换收藏夹状态
     */
    private void toggleFavorite() {
        // When logged in, the local favorite row decides whether to remove or add. Otherwise a
        // login prompt is shown with the favorite message. Analytics and favorite tracking run
        // whenever a detail is bound, including when the user is not logged in.
        if (MyApplication.getInstance().isLoggedIn()) {
            FavoriteCursor favoriteCursor =
                new FavoriteQuery().type(1).and().objectId(infoId).query(getContentResolver());
            if (favoriteCursor.getCount() > 0) {
                removeFavorite(infoId);
            } else {
                addFavorite(infoId);
            }
            favoriteCursor.close();
        } else {
            loginFromSource(getString(R.string.message_favorite_add));
        }
        if (newsDetail != null) {
            Map<String,String> defaultMap=new HashMap<>();
            defaultMap.put("title",newsDetail.title);
            EventAgent.logEventWithMap(this,"event_news_favorite",defaultMap);

            if (isGuide) {
                SearchHistoryUtil.trackGuideFavorite(this, String.valueOf(infoId), newsDetail.title);
            } else {
                SearchHistoryUtil.trackArticleFavorite(this, String.valueOf(infoId), newsDetail.title);
            }
        }
    }

    /**
     * 从收藏夹中移除
     */
    private void removeFavorite(final int id) {
        // Mirror of addFavorite. On success or status 10030 it deletes the local rows matching
        // type 1 and this id, refreshes the menu and posts FavoriteChangedEvent. Failures are
        // ignored apart from the token and error toasts.
        ApiClient.getCmsService(this).deleteFavorite(id,ApiParams.getCommonParams()).enqueue(new Callback<CMSBaseMessage>() {

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                if (response.isSuccessful()) {
                    CMSBaseMessage result = response.body();
                    if (result.success || result.status == 10030) {
                        ToastUtil.showResource(InformationDetailActivity.this, R.string.show_remove_favorite_success);
                        invalidateOptionsMenu();
                        FavoriteQuery favoriteQuery = new FavoriteQuery();
                        favoriteQuery.type(1).and().objectId(id);
                        favoriteQuery.delete(getContentResolver());
                        EventBus.getDefault().post(new FavoriteChangedEvent());

                    } else {
                        if (result.tokenExpire()) {
                            ToastUtil.showResource(InformationDetailActivity.this, R.string.show_token_expire);
                            startLogin();
                        } else {
                            ToastUtil.showResource(InformationDetailActivity.this, R.string.show_remove_favorite_error);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示字体设置界面
     */
    private void showFontDialog() {
        // A font change rebuilds the screen: setContentView replaces the layout, and
        // loadCachedDetail re-finds the views and re-binds from cache or network. bindNewsDetail
        // then reads the new font size setting into the template.
        FontSizeDialogFragment dialogFragment = FontSizeDialogFragment.newInstance();
        dialogFragment.setOnFontSizeChangedListener(new OnFontSizeChangedListener() {

            @Override
            public void onFontSizeChanged() {
                setContentView(R.layout.activity_information_detail);
                loadCachedDetail();
            }
        });

        dialogFragment.show(getSupportFragmentManager(), "fontDialog");
        EventAgent.logEvent(this, "event_news_change_font_size");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two items handled here; any other item goes to the superclass.
        boolean retValue = true;
        switch (item.getItemId()) {
            case R.id.action_favorite:
                toggleFavorite();
                break;
            case R.id.action_information_font:
                showFontDialog();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls WebView.onPause through reflection and ignores any exception. This includes the
        // case where no detail is bound yet and webView is null, because that call is also inside
        // the try.
        try {
            Method webViewMethod = webView.getClass().getMethod("onPause");
            webViewMethod.invoke(webView, new Object[] {});
        } catch (Exception ignore) {
        }

        // Ends the page timing under the same name order as getPageName: PPT, topic, answer,
        // guide, then article.
        if (isPpt) {
            LogUtils.onPageEnd(this, "app_p_ppt_detail");
        } else if (isTopic) {
            LogUtils.onPageEnd(this, "app_p_topic_detail");
        } else if (isAnswer) {
            LogUtils.onPageEnd(this, "app_p_questions_detail");
        } else if (isGuide) {
            LogUtils.onPageEnd(this, "app_p_guide_detail");
        } else {
            LogUtils.onPageEnd(this, "app_p_article_detail");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView through reflection, only once it exists.
        try {
            if (webView != null) {
                Method webViewMethod = webView.getClass().getMethod("onResume");
                webViewMethod.invoke(webView, new Object[] {});
            }
        } catch (Exception ignore) {
        }
        // Logs the page view only when a detail is already bound. After a cache hit in onCreate
        // this includes the first resume, in addition to the event logged in bindNewsDetail.
        if (newsDetail != null) {
            if (isPpt) {
                StatisticsUtil.logEventWithType(this, "app_p_ppt_detail", PageNameUtil.buildParams("", String.valueOf(infoId), newsDetail.title));

            } else if (isTopic) {
                StatisticsUtil.logEventWithType(this, "app_p_topic_detail", PageNameUtil.buildParams("", String.valueOf(infoId), newsDetail.title));

            } else if (isAnswer) {
                StatisticsUtil.logEventWithType(this, "app_p_questions_detail", PageNameUtil.buildParams("", String.valueOf(infoId), newsDetail.title));

            } else if (isGuide) {
                StatisticsUtil.logEventWithType(this, "app_p_guide_detail", PageNameUtil.buildParams("", String.valueOf(infoId), newsDetail.title));

            } else {
                StatisticsUtil.logEventWithType(this, "app_p_article_detail", PageNameUtil.buildParams("", String.valueOf(infoId), newsDetail.title));

            }
        }

    }

    /**
     * 是否为公开课
     */
    boolean isOpenClass() {
        // An item counts as an open class only when openclass is present and has a non-empty
        // professor. This flag decides the open-class body layout and which follow-up loaders run
        // after page load.
        return newsDetail != null && newsDetail.openclass != null && !TextUtils.isEmpty(newsDetail.openclass.professor);
    }

    /**
     * 展示PPT
     */
    void showPpt() {
        // Called from onPageFinished so that the page's showPPT function exists. The first PPT
        // image is wrapped in a PPTBean and passed as a JSON string argument; the image is null
        // when the detail had no entries.
        PPTBean bean = new PPTBean();
        bean.imgsrc = pptImageUrl;
        String json = JsonUtils.toJson(bean);
        webView.loadUrl("javascript:showPPT('" + json + "')");
    }

    /**
     * Called after page load for a positive voteId. An already answered vote renders the answer
     * block; otherwise the question block is shown. Failures are ignored.
     */
    private void loadVote(int voteId) {
        ApiClient.getVoteService(this).getVoteDetail(infoId, voteId, ApiParams.getCommonParams()).enqueue(new Callback<VoteDetailMessage>() {

            @Override
            public void onFailure(Call<VoteDetailMessage> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<VoteDetailMessage> call, Response<VoteDetailMessage> response) {
                if (response.isSuccessful()) {
                    VoteDetailMessage messsage = response.body();
                    if (messsage.success) {
                        VoteBean voteBean = messsage.bean;
                        if (voteBean.answered) {
                            showVoteAnswer(voteBean);
                        } else {
                            showVoteQuestion(voteBean);
                        }
                    }
                }
            }
        });
    }

    private void submitVote(int voteId, String answer) {
        // Voting requires login; without it the user is sent to login and nothing is submitted.
        if (!MyApplication.getInstance().isLoggedIn()) {
            startLogin();
        } else {
            ApiClient.getVoteService(this)
                    .submitVote(infoId, voteId, answer, MyApplication.getInstance().getToken(), ApiParams.getCommonParams())
                    .enqueue(new Callback<VoteDetailMessage>() {

                        @Override
                        public void onFailure(Call<VoteDetailMessage> call, Throwable t) {
                            ToastUtil.showNetworkError(InformationDetailActivity.this);
                        }

                        @Override
                        public void onResponse(Call<VoteDetailMessage> call, Response<VoteDetailMessage> response) {
                            // A success shows the graded answer block. An expired token leads to
                            // login, and any other failure shows the server's message text.
                            if(response.isSuccessful()){
                                VoteDetailMessage messsage = response.body();
                                if (messsage.success) {
                                    showVoteAnswer(messsage.bean);
                                } else {
                                    if (messsage.tokenExpire()) {
                                        ToastUtil.showResource(InformationDetailActivity.this, R.string.show_token_expire);
                                        startLogin();
                                    } else {
                                        ToastUtil.showText(InformationDetailActivity.this, messsage.message);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Turns a VoteBean into the AnswerBean the page's showAnswerBlock expects. The message depends
     * on answerRight, and for a right answer also on dingdang.
     */
    private void showVoteAnswer(VoteBean voteBean) {
        AnswerBean answerBean = new AnswerBean();
        if (voteBean.answerRight) {
            if (voteBean.dingdang) {
                answerBean.answerMessage = getString(R.string.answer_right_ding_dang);
            } else {
                answerBean.answerMessage = getString(R.string.answer_right_no_reward);
            }
        } else {
            answerBean.answerMessage = getString(R.string.answer_error);
        }
        // At or above the reward count, progress is "100%" and the fields flip between an empty
        // string and "not". Below it, progress is integer percent. Example: accum 3 and rewardNum
        // 8 give 300/8 = 37, so "37%". When rewardNum is 0, accum 0 already satisfies 0 >= 0, so
        // the division branch is never reached with a zero divisor for non-negative counts.
        if (voteBean.accum >= voteBean.rewardNum) {
            answerBean.progress = "100%";
            answerBean.showArchievementTip = "not";
            answerBean.showPrizeButton = "";
        } else {
            answerBean.showArchievementTip = "";
            answerBean.showPrizeButton = "not";
            answerBean.progress = voteBean.accum * 100 / voteBean.rewardNum + "%";
            answerBean.archievementTip = "每月答对 " + voteBean.rewardNum + " 题，将有神秘大奖一份。";
        }
        answerBean.currentCount = voteBean.accum;
        answerBean.totalCount = voteBean.rewardNum;
        answerBean.answerRight = voteBean.answerRight;
        answerBean.standardAnswer = voteBean.standardAnswer;
        answerBean.userAnswer = voteBean.userAnswer;
        answerBean.voteItems = voteBean.voteItems;
        answerBean.question = voteBean.subject;
        voteTime = voteBean.voteTime;
        String answerJsonString = JsonUtils.toJson(answerBean);
        webView.loadUrl("javascript:showAnswerBlock('" + answerJsonString + "')");

        // The resolution is sent only when non-empty, in a one-field JSON object built by string
        // concatenation rather than through JsonUtils.
        if (!TextUtils.isEmpty(voteBean.resolution)) {
            String json = "{\"resolution\":\"" + voteBean.resolution + "\"}";
            webView.loadUrl("javascript:showAnswerResolution('" + json + "')");
        }
    }

    private void showVoteQuestion(VoteBean voteBean) {
        // Serializes the whole VoteBean for the page's question block.
        String json = JsonUtils.toJson(voteBean);
        webView.loadUrl("javascript:showQuestionBlock('" + json + "')");
    }

    /**
     * 显示相关文章列表
     */
    private void showArticles(List<NewsBean> list) {
        // Makes one showArticle call per item, with its list index as position. Example: three
        // items give three calls with positions 0, 1 and 2.
        String json = null;
        for (int i = 0; i < list.size(); i++) {
            NewsBean newsBean = list.get(i);
            ArticleBean articleBean = new ArticleBean();
            articleBean.id = newsBean.id;
            articleBean.title = newsBean.title;
            articleBean.isOtherLink = newsBean.isOtherLink;
            articleBean.url = newsBean.url;
            articleBean.position = i;
            json = JsonUtils.toJson(articleBean);
            webView.loadUrl("javascript:showArticle('" + json + "')");
        }
    }

    private void showComments(List<CommentBean> list) {
        String json = null;
        // Rewrites each comment's created field in place to the friendly format before
        // serializing, so the caller's list is changed too.
        for (CommentBean c : list) {
            c.created = DateUtils.formatFriendly(c.created,true);
            json = JsonUtils.toJson(c);
            webView.loadUrl("javascript:showComment('" + json + "')");
        }

    }

    /**
     * 处理数据接口返回的数据
     */
    private void handleDetailMessage(NewsDetailMessage message) {
        // Needs success plus a bean with a non-null title; anything else shows the error view.
        // impresionId is stored before the bean check, so even an error response updates logBean.
        if (message.success) {
            logBean.impresionId = message.impresionId;
            NewsDetailBean bean = message.bean;
            if (bean != null && bean.title != null) {
                bindNewsDetail(bean);
            } else {
                showLoadError();
            }
        } else {
            showLoadError();
        }
    }

    /**
     * Core binding step. It stores the detail and its counters, prepares the WebView, fills the
     * template and flips the switcher. Follow-up sections are added later by
     * webViewClient.onPageFinished, once the page's script functions exist.
     */
    private void bindNewsDetail(NewsDetailBean bean) {
        newsDetail = bean;
        sharedCount = bean.numOfShared;
        updateSharedCount();
        isPpt = bean.ppt;
        if (isPpt) {
            // An empty or missing PPT list leaves pptImageUrl at its previous value, which is null
            // on the first bind.
            if (bean.ppts != null && !bean.ppts.isEmpty()) {
                pptImageUrl = bean.ppts.get(0).imgsrc;
            }
        }

        voteId = bean.voteid;
        // Uses the WebView of the current layout. initVideoHelper must run before
        // configWebSettings because configWebSettings installs videoHelper as the chrome client.
        webView = (VideoEnabledWebView) findViewById(R.id.web_view);
        initVideoHelper();

        // 配置WebView
        configWebSettings();

        // Font setting 0, 1 or 2 maps to 17, 19 or 22; any other value keeps the default of 17.
        int size = 17;
        switch (MyApplication.settings.getFontSize()) {
            case 0:
                size = 17;
                break;
            case 1:
                size = 19;
                break;
            case 2:
                size = 22;
                break;
        }


        imageUrls = HtmlUtil.getImageUrls(bean.body);

        // The asset is used as a String.format pattern with five arguments in this order: size,
        // title, publisher line, header HTML and body HTML. Its specifiers must match that order,
        // and any literal percent sign in it must be written as %%.
        String htmlString = FileUtil.readAsset(this, "readability.html");

        String publisher = newsDetail.author;
        String pubDate = DateUtils.format(DateUtils.parse(newsDetail.pubDate), "yyyy-MM-dd");
        // An empty author falls back to a fixed publisher text.
        if (TextUtils.isEmpty(publisher)) {
            publisher = "示例资讯";
        }
        // The publisher line is the author, four non-breaking spaces, then the publication date
        // formatted as yyyy-MM-dd.
        publisher += "&nbsp;&nbsp;&nbsp;&nbsp;" + pubDate;

        String finalHtml = String.format(htmlString, size, newsDetail.title, publisher, buildHeaderHtml(), buildBodyHtml());
        // 加载Html
        webView.loadDataWithBaseURL("file:///android_asset/", finalHtml, "text/html", "utf-8", null);
        // Flips to the content child. After a font change the new layout's switcher starts on
        // loading again, so it is flipped again here.
        switcher.showNext();

        // Logs the page view under the same type priority as getPageName.
        if (newsDetail != null) {
            if (isPpt) {
                StatisticsUtil.logEventWithType(this, "app_p_ppt_detail", PageNameUtil.buildParams("", String.valueOf(infoId), newsDetail.title));
            } else if (isTopic) {
                StatisticsUtil.logEventWithType(this, "app_p_topic_detail", PageNameUtil.buildParams("", String.valueOf(infoId), newsDetail.title));
            } else if (isAnswer) {
                StatisticsUtil.logEventWithType(this, "app_p_questions_detail", PageNameUtil.buildParams("", String.valueOf(infoId), newsDetail.title));
            } else if (isGuide) {
                StatisticsUtil.logEventWithType(this, "app_p_guide_detail", PageNameUtil.buildParams("", String.valueOf(infoId), newsDetail.title));
            } else {
                StatisticsUtil.logEventWithType(this, "app_p_article_detail", PageNameUtil.buildParams("", String.valueOf(infoId), newsDetail.title));
            }
        }

        // Records where the item was opened from, with a type-specific event name, the id and
        // tagId.
        if (newsDetail != null) {
            if (isPpt) {
                SearchHistoryUtil.trackOpenSource(this, getPageName(), "app_e_open_ppt_source", infoId, tagId);
            } else if (isTopic) {
                SearchHistoryUtil.trackOpenSource(this, getPageName(), "app_e_open_specialtopic_source", infoId, tagId);
            } else if (isAnswer) {
                SearchHistoryUtil.trackOpenSource(this, getPageName(), "app_e_open_question_source", infoId, tagId);
            } else if (isGuide) {
                SearchHistoryUtil.trackOpenSource(this, getPageName(), "app_e_open_guide_source", infoId, tagId);
            } else {
                SearchHistoryUtil.trackOpenSource(this, getPageName(), "app_e_open_news_source", infoId, tagId);
            }
        }

        // The "for you" hint is shown at most once: only for items opened from that referral list
        // type, after which the setting is turned off.
        if ("foryou".equals(logBean.refListType) && MyApplication.settings.shouldShowForYouDialog()) {
            ForYouDialogFragment.newInstance().show(getFragmentManager(), "ForYouDialog");
            MyApplication.settings.hideForYouDialog();
        }
    }

    /**
     * 初始化视频
     */
    private void initVideoHelper() {
        // Creates a new VideoChromeClient for the current layout with a freshly inflated loading
        // view. Entering fullscreen sets the fullscreen and keep-screen-on window flags, uses
        // low-profile system UI on API 14 and above, hides the action bar and forces landscape.
        // Leaving clears those flags, shows the bar and forces portrait rather than the earlier
        // orientation.
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_progress, null);
        videoHelper = new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView);
        videoHelper.setOnFullscreenToggledListener(new OnFullscreenToggledListener() {

            @SuppressLint("NewApi")
            @Override
            public void onFullscreenToggled(boolean isFullscreen) {
                ActionBar actionBar = getSupportActionBar();
                if (isFullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        // noinspection all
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
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        // noinspection all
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

    /**
     * 配置WebView
     */
    private void configWebSettings() {
        // JavaScript must be on for the javascript: calls used by every loader and for the
        // "Android" bridge. The template's onclick handlers in buildBodyHtml call
        // videoInCellularAlert and videoTimeAlert on that bridge. The app's suffix is appended to
        // the default user agent.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(PluginState.ON);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + AppUtils.getUserAgentSuffix());
        // 可调试包才开启WebView远程调试
        if (Build.VERSION.SDK_INT >= 19) {
            ApplicationInfo appInfo = getApplicationInfo();
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webView.addJavascriptInterface(new InformationJsBridge(this, this, webView), "Android");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(videoHelper);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
                // Only PDF and APK downloads are handed to an ACTION_VIEW intent; every other MIME
                // type is ignored. No handler check is made before startActivity.
                if ("application/pdf".equals(mimetype) || "application/vnd.android.package-archive".equals(mimetype)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * All page-dependent loading starts here, because each loader calls a script function that
     * exists only once the template has loaded. Open-class items get professor and start time
     * instead of the source line. Vote, PPT and meeting sections depend on the detail, while
     * related articles, comments and the ad are always requested. The swipe guide opens whenever
     * the setting allows it; nothing in this class changes that setting.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            loadDiseaseTags();
            if (isOpenClass()) {
                loadProfessor();
                loadOpenClassTime();
            } else {
                loadSource();
            }

            if (voteId > 0) {
                loadVote(voteId);
            }

            if (isPpt) {
                showPpt();
            }

            if (hasMeeting()) {
                loadMeeting();
            }

            reportView();

            // 显示评论
            loadComments();

            // 显示广告
            loadAd();

            // 显示滑动引导
            if (MyApplication.settings.shouldShowSwipeBackGuide()) {
                startActivity(new Intent(InformationDetailActivity.this, SwipeBackGuideActivity.class));
            }
        }

        // Every non-null URL is tracked and then routed away from this WebView, so the method
        // returns true for all of them and the page itself never navigates. A null URL returns
        // false.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context context = view.getContext();
            boolean retValue = false;
            if (url != null) {
                // 统计链接点击
                SearchHistoryUtil.trackUrlClick(context, getPageName(), infoId, url);
                // The custom prefix, mailto: and tel: go to ACTION_VIEW; when no app handles them,
                // a "no matching app" toast is shown.
                if (url.startsWith("dxy-") || url.startsWith("mailto:") || url.startsWith("tel:")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtil.showText(view.getContext(), "没有找到对应的应用");
                    }
                    retValue = true;
                } else if (url.startsWith("intent:")) {
                    // The parsed intent gets the BROWSABLE category, its explicit component and
                    // selector are cleared, and URI read/write grant flags are removed. It can
                    // then only reach activities that accept browsable intents and carries no URI
                    // permissions.
                    try {
                        Intent intent = Intent.parseUri(url, 0);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= 15) {
                            intent.setSelector(null);
                        }
                        intent.setFlags(intent.getFlags()
                                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                        // Intents whose data contains the app's own link marker are sent to
                        // MainActivity with the same data, as an in-app deep link.
                        if ((intent.getDataString() != null) && (intent.getDataString().contains("app.publisher.example/medtime"))) {
                            Intent showRawDataIntent = new Intent(InformationDetailActivity.this, MainActivity.class);
                            showRawDataIntent.setAction(Intent.ACTION_VIEW);
                            showRawDataIntent.setData(intent.getData());
                            startActivity(showRawDataIntent);
                        } else {
                            startActivity(intent);
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showText(view.getContext(), "没有找到对应的应用");
                    }
                    retValue = true;
                } else if(url.startsWith("http://d.publisher.example/book/detail/") || url.startsWith("https://d.publisher.example/book/detail/")){
                    String id = Uri.parse(url).getLastPathSegment();
                    Intent intent = new Intent(InformationDetailActivity.this, BookDetailActivity.class);
                    intent.putExtra("book_id",id);
                    startActivity(intent);
                    retValue = true;
                } else {
                    // Any other link opens in WebViewActivity instead of replacing this article.
                    WebViewActivity.start(context, url);
                    retValue = true;
                }
            }
            return retValue;
        }
    };

    /**
     * 判断是否显示学术会议
     */
    boolean hasMeeting() {
        // A meeting block is shown whenever the detail carries a non-null meeting object.
        return newsDetail != null && newsDetail.meeting != null;
    }

    /**
     * 构建第一段
     */
    private String buildHeaderHtml() {
        // Only PPT items with attachment data get a header, a single paragraph of startContent.
        // Every other case returns an empty string, so the template's header slot stays empty.
        String bodyHtml = "";
        if (newsDetail != null) {
            if (isPpt) {
                if (newsDetail.pptsAttach != null) {
                    bodyHtml += "<p>" + newsDetail.pptsAttach.startContent + "</p>";
                }
            }
        }
        return bodyHtml;
    }

    /**
     * Open classes with video wrap the video markup under a full-size overlay div whose click
     * calls the bridge's videoInCellularAlert. Without video, the detail picture is shown and its
     * click calls videoTimeAlert. Both add an openClassTime placeholder that showOpenClassTime
     * fills later, then the body. For PPT items the body is replaced entirely by endContent, or by
     * an empty paragraph when attachments are null.
     */
    private String buildBodyHtml() {
        String bodyHtml = "";
        if (newsDetail != null) {
            if (isOpenClass()) {
                if (!TextUtils.isEmpty(newsDetail.openclass.video)) {
                    bodyHtml += "<div id='video-parent' style='position:relative;'>" + "<div id='ccVideo' style='z-index:10;'>" + newsDetail.openclass.video
                            + "</div>"
                            + "<div id='float-div' style='position:absolute;z-index:999999;left:0;top:0;width:100%;height:100%;' onclick='Android.videoInCellularAlert()';>"
                            + "</div></div>"+ "<div id=\"openClassTime\" class=\"not\"></div>" +"<p>" + newsDetail.body + "</p>";
                } else {
                    bodyHtml = "<div class='prohibit-play' onclick=\"Android.videoTimeAlert()\"><img src='" + newsDetail.openclass.titleDetailPic + "' >"
                            + "</div>" + "<div id=\"openClassTime\" class=\"not\"></div>"+"<p>" + newsDetail.body + "</p>";
                }
            } else {
                bodyHtml = "<p>" + newsDetail.body + "</p>";
            }
            if (isPpt) {
                bodyHtml = "<p>" + (newsDetail.pptsAttach == null ? "" : newsDetail.pptsAttach.endContent) + "</p>";
            }
        }
        return bodyHtml;
    }

    /**
     * Type priority is PPT, topic, answer, guide, then article, so an item with several flags
     * takes the first match. The URL click and open-source tracking use this name.
     */
    String getPageName() {
        String pageName = "app_p_article_detail";
        if (isPpt) {
            pageName = "app_p_ppt_detail";
        } else if (isTopic) {
            pageName = "app_p_topic_detail";
        } else if (isAnswer) {
            pageName = "app_p_questions_detail";
        } else if (isGuide) {
            pageName = "app_p_guide_detail";
        }
        return pageName;
    }

    /**
     * 加载广告
     */
    void loadAd() {
        // The ad's material URL is wrapped by AdUrlUtil and sent with its image source to showAD1.
        // Nothing is sent when AdUtil returns no ad.
        ad = AdUtil.getDetailAd(this);
        if (ad != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("adUrl", AdUrlUtil.wrapUrl(ad.getMaterial_url()));
            map.put("pic", ad.getMaterial_src());
            String json = JsonUtils.toJson(map);
            webView.loadUrl("javascript:showAD1('" + json + "')");
        }
    }

    void loadDiseaseTags() {
        if (newsDetail != null && newsDetail.disTag != null && !newsDetail.disTag.isEmpty()) {
            String json = null;
            // At most three disease tags are sent. Example: five tags serialize only subList(0,
            // 3), the first three, and the sublist view is serialized at once.
            if (newsDetail.disTag.size() > 3) {
                json = JsonUtils.toJson(newsDetail.disTag.subList(0, 3));
            } else {
                json = JsonUtils.toJson(newsDetail.disTag);
            }
            webView.loadUrl("javascript:showDieaseTag('" + json + "')");
        }
    }

    void loadSource() {
        if (newsDetail != null) {
            String publisher = newsDetail.publisher;
            String source = newsDetail.source;
            // An empty source falls back to the fixed default text. A non-empty source is reduced
            // from HTML to plain text, while publisher is passed as is, possibly null.
            if (TextUtils.isEmpty(source)) {
                source = "示例资讯";
            } else {
                source = Html.fromHtml(source).toString();
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("publisher", publisher);
            map.put("source", source);
            String json = JsonUtils.toJson(map);
            webView.loadUrl("javascript:showArticleSource('" + json + "')");
        }
    }

    void loadOpenClassTime(){
        if(isOpenClass()){
            String json = null;
            // No call is made when the formatted start time is empty, so the placeholder from
            // buildBodyHtml stays unfilled.
            String time = TimeFormatter.formatStartTime(newsDetail.openclass.startTime);
            if(!TextUtils.isEmpty(time)){
                Map<String, String> map = new HashMap<>();
                map.put("time", time);
                json = JsonUtils.toJson(map);
                webView.loadUrl("javascript:showOpenClassTime('" + json + "')");
            }
        }
    }

    void loadProfessor() {
        if (isOpenClass()) {
            String json = null;
            OpenClassBean openClassBean = newsDetail.openclass;
            // Carriage returns and tabs are removed and each run of newlines becomes one <br/>.
            // Example: "A\r\n\nB" becomes "A<br/>B".
            String description = openClassBean.professorIntro.replaceAll("\r", "").replaceAll("\t", "")
                    .replaceAll("(\n){1,}", "<br/>");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("professorPic", openClassBean.professorPic);
            map.put("professor", openClassBean.professor);
            map.put("professorHospital", openClassBean.professorHospital);
            map.put("professorSection", openClassBean.professorSection);
            map.put("professorIntro", description);
            map.put("professorId", String.valueOf(openClassBean.professorId));
            json = JsonUtils.toJson(map);
            webView.loadUrl("javascript:showProfessor('" + json + "')");
        }
    }

    void loadMeeting() {
        if (hasMeeting()) {
            // Serializes the whole meeting object for the page's meeting block.
            String json = JsonUtils.toJson(newsDetail.meeting);
            webView.loadUrl("javascript:showMeetingBlock('" + json + "')");
        }
    }
}
