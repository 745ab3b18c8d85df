/*
 * Shows a detail page for an article, a video or a meeting, chosen by positive ids in the
 * launching intent, rendered by a WebView and framed by a native toolbar and bottom comment bar.
 * onCreate reads the extras, builds the page address with buildUrl and loads it into a WebView
 * created in code. The page drives native state through the JsInterface methods exposed as
 * AndroidFunction, and native actions reach back into the page through javascript: URLs. Like,
 * favorite, draft and comment-count fields are shared by the bottom-bar callbacks, the JS bridge
 * and network results, while sticky EventBus events deliver posted comments, share outcomes and
 * reload requests between registration in onCreate and unregistration in onDestroy.
 */
package cn.sylatec.medtime.article.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.SharePlatform;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.article.comment.CommentDialogFragment;
import cn.sylatec.medtime.article.comment.CommentListener;
import cn.sylatec.medtime.article.comment.FontSizeDialog;
import cn.sylatec.medtime.article.model.ArticleReplyBean;
import cn.sylatec.medtime.article.widget.BottomCommentView;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.dialog.TipDialog;
import cn.sylatec.medtime.domain.model.WisdomArticleShareBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.CodeNameHolder;
import cn.sylatec.medtime.domain.wrapper.CommentHolder;
import cn.sylatec.medtime.domain.wrapper.EmptyHolderU;
import cn.sylatec.medtime.domain.wrapper.MixedHolder;
import cn.sylatec.medtime.domain.wrapper.TokenHolder;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.tracking.IndexFlagPairA;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.CookieUtil;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.PushMessageHelper;
import cn.sylatec.medtime.util.SaveImageTask;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.TimerUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.util.UrlHandler;
import cn.sylatec.medtime.widget.SuperTextView2;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.google.gson.Gson;
import com.warkiz.widget.IndicatorSeekBar;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 智汇资讯详情
 */
public class ZhiHuiNewsDetailActivity extends SwipeBackActivity {
    /**
     * Holds the WebView added in initWebView; showComment and hiddenComment change its bottom
     * margin so page content clears the bottom bar.
     */
    private FrameLayout webContainer;
    private WebView webView;
    private ProgressBar progressBar;
    private View emptyView;
    /**
     * Read from AppPreferences in onCreate, sent to the page as wisdomArticleFontSize in buildUrl,
     * and replaced whenever the font dialog's seek bar is released.
     */
    private int fontSize;
    private String url;
    /**
     * A positive value makes this an article page (isArticle); onCreate overwrites it with videoId
     * when a video id is given, so video pages reuse every article path.
     */
    private int articleId;
    /**
     * A positive value makes this a meeting page. If both ids are positive, buildUrl and the
     * page-view log take the article branch while getTargetId uses the meeting id.
     */
    private int meetingId;
    /**
     * When true, buildUrl adds wisArticleGoComment=1 to the page address.
     */
    private boolean goToComment;

    /**
     * Whether the current user likes the target. Guests toggle it at once; logged-in users only
     * get it flipped in onLikeResult or set by the page through refreshWisdomContentStatus.
     */
    private boolean likeState;
    /**
     * Uses 1 for favorited and 2 for not favorited; it stays 0 until the page or a request sets
     * it, and onFavoriteClick treats 0 like 2, so the first click sends 1.
     */
    private int favoriteState;
    private ShareDialog shareDialog;
    /**
     * Last share payload received; reportShare reads its title and sends an empty title while it
     * is still null.
     */
    private WisdomArticleShareBean shareBean;
    private int videoId;
    private boolean isVideo;
    /**
     * Toolbar header that onScrollTop hides while the page is scrolled to the top.
     */
    private View headerView;
    private SuperTextView2 careView;
    private TextView toolbarName;
    private ImageView toolbarImage;
    /**
     * Text the page supplies through initCommentViewPlaceholder, offered as the dialog content for
     * a top-level comment.
     */
    private String defaultComment;
    /**
     * Set by callNativeComment and cleared by the input-box click; it decides which draft, content
     * and header showCommentDialog passes on, and whether a posted comment is typed "reply" or
     * "comment".
     */
    private boolean isReplyMode;
    private String commentPlaceholder;
    private String replyTitle;
    private String commentHeader;
    /**
     * Unsent text kept between openings of the comment dialog, one draft for top-level comments
     * and one for replies.
     */
    private String commentDraft = "";
    private String replyDraft = "";
    /**
     * Id of the comment currently being replied to; a different id from the page discards
     * replyDraft.
     */
    private int commentId;
    /**
     * Count reported by the page and incremented by one for each comment posted through the
     * CommentHolder event.
     */
    private int commentCount;
    private BottomCommentView commentView;

    /**
     * Opens an article page without jumping to the comment section.
     */
    public static void start(Context context, int articleId) {
        start(context, articleId, false);
    }

    /**
     * Puts only articleId and goToComment into the extras. onCreate also reads meetingId, videoId
     * and isVideo, which this helper never sets, so pages it opens are article pages whenever
     * articleId is positive.
     */
    public static void start(Context context, int articleId, boolean goToComment) {
        Bundle bundle = new Bundle();
        bundle.putInt("articleId", articleId);
        bundle.putBoolean("goToComment", goToComment);
        Intent intent = new Intent(context, ZhiHuiNewsDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Needs isVideo, articleId, meetingId, fontSize and goToComment already read. Example: article
     * 42, not a video, extras {articleId=42, goToComment=false}, font size 2 give host +
     * "wisdom/front/zhihuihao/42?dxy_id=<username>" followed by the extras in the bundle's key
     * order, then "&wisdomArticleFontSize=2". With neither id positive no path is added. Keys and
     * values are concatenated as they are.
     */
    public String buildUrl() {
        String host = WisdomApi.getHost();
        if (isArticle()) {
            host += "wisdom/front/" + (isVideo ? "video" : "zhihuihao") + "/" + articleId;
        } else if (isMeeting()) {
            host += "wisdom/front/meeting/" + meetingId;
        }
        host += "?dxy_id=" + LoginUtil.getUsername(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.keySet() != null) {
            // Every intent extra is forwarded as a query parameter, e.g. "&articleId=42".
            for (String key : bundle.keySet()) {
                host += "&" + key + "=" + bundle.get(key);
            }
        }
        host += ("&wisdomArticleFontSize=" + fontSize);
        if (goToComment) {
            host += "&wisArticleGoComment=1";
        }
        return host;
    }

    /**
     * The ids must be read before buildUrl runs, and the toolbar and comment bar are set up before
     * initWebView starts loading, so the views the page's bridge calls touch already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhihui_news_detail);
        // Registers before the extras check, so an early finish still reaches onDestroy, which
        // unregisters and skips the WebView cleanup because webContainer is still null.
        EventBus.getDefault().register(this);
        CookieUtil.syncCookies(this);

        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        fontSize = AppPreferences.getFontSize();
        articleId = getIntent().getIntExtra("articleId", 0);
        meetingId = getIntent().getIntExtra("meetingId", 0);
        videoId = getIntent().getIntExtra("videoId", 0);
        goToComment = getIntent().getBooleanExtra("goToComment", false);
        isVideo = getIntent().getBooleanExtra("isVideo", false);
        // A positive videoId turns the page into a video page and moves the id into articleId.
        // Example: videoId 7 makes articleId 7, isVideo true, and the path "wisdom/front/video/7".
        if (videoId > 0) {
            isVideo = true;
            articleId = videoId;
        }
        url = buildUrl();

        // Logs the page view under the event matching the page type; a page with neither id
        // positive logs nothing here.
        if (isArticle()) {
            if (isVideo) {
                StatisticsUtil.logEventWithType(ZhiHuiNewsDetailActivity.this, "app_p_video_detail",
                        PageParams.videoDetail(this, "", articleId));
            } else {
                StatisticsUtil.logEventWithType(ZhiHuiNewsDetailActivity.this, "app_p_content_detail",
                        PageParams.contentDetail(this, "", articleId));
            }
        } else if (isMeeting()) {
            StatisticsUtil.logEventWithType(ZhiHuiNewsDetailActivity.this, "app_p_conf_detail",
                    PageParams.confDetail(this, "", meetingId));
        }

        initToolbar();
        initCommentView();
        initWebView();
    }

    /**
     * Wires the bottom bar's buttons to this activity; share, favorite and like go to the
     * activity's own handlers, while comment and input clicks are handled here.
     */
    private void initCommentView() {
        commentView = (BottomCommentView) findViewById(R.id.comment_layout);
        commentView.setOnButtonClickListener(new BottomCommentView.OnButtonClickListener() {
            @Override
            public void onShareClick() {
                ZhiHuiNewsDetailActivity.this.onShareClick();
            }

            @Override
            public void onFavoriteClick() {
                ZhiHuiNewsDetailActivity.this.onFavoriteClick();
            }

            @Override
            public void onLikeClick() {
                ZhiHuiNewsDetailActivity.this.onLikeClick();
            }

            @Override
            public void onCommentClick() {
                // Asks the page to scroll to its comment section through its
                // articleScrollToComment function. The video check comes before isArticle, and
                // anything that is neither logs a conference event with meetingId.
                webView.loadUrl("javascript:articleScrollToComment()");
                if (isVideo) {
                    EventLogger.logPageEventExt(ZhiHuiNewsDetailActivity.this, "app_p_video_detail",
                            "app_e_click_goto_comment",
                            EventLogger.newSingleParam("p_video_id", String.valueOf(articleId)));
                } else if (isArticle()) {
                    EventLogger.logPageEventExt(ZhiHuiNewsDetailActivity.this, "app_p_content_detail",
                            "app_e_click_goto_comment",
                            EventLogger.newSingleParam("p_content_id", String.valueOf(articleId)));
                } else {
                    EventLogger.logConfDetail(ZhiHuiNewsDetailActivity.this, "app_e_view_comment",
                        meetingId);
                }
            }

            @Override
            public void onInputClick() {
                if (isVideo) {
                    EventLogger.logPageEventExt(ZhiHuiNewsDetailActivity.this, "app_p_video_detail",
                            "app_e_comment",
                            EventLogger.newSingleParam("p_video_id", String.valueOf(articleId)));
                } else {
                    EventLogger.logPageEventExt(ZhiHuiNewsDetailActivity.this, "app_p_content_detail",
                            "app_e_comment",
                            EventLogger.newSingleParam("p_content_id", String.valueOf(articleId)));
                }
                // Tapping the input box always opens a top-level comment, so reply mode left over
                // from an earlier reply is cleared first.
                isReplyMode = false;
                showCommentDialog();
            }
        });
        // Guests get their like state from preferences keyed by page type and target id; logged-in
        // users wait for the page to report it through refreshWisdomContentStatus.
        if (!LoginUtil.isLoggedIn(this)) {
            boolean isLiked = AppPreferences.isLiked(isMeeting(), getTargetId());
            likeState = isLiked;
            commentView.updateLike(isLiked);
        }
    }

    /**
     * The meeting id wins whenever it is positive, otherwise the article (or video) id is used.
     */
    private int getTargetId() {
        return isMeeting() ? meetingId : articleId;
    }

    /**
     * Builds the dialog from the reply or top-level values chosen by isReplyMode, replacing null
     * content or header with empty strings. commitAllowingStateLoss lets the dialog be added even
     * after the activity's state has been saved. Guests are sent to login instead.
     */
    private void showCommentDialog() {
        if (LoginUtil.isLoggedIn(this)) {
            String content = isReplyMode ? commentPlaceholder : defaultComment;
            String header = isReplyMode ? replyTitle : commentHeader;
            CommentDialogFragment commentDialogFragment = CommentDialogFragment.Companion.newInstance(1, getTargetId(), "",
                    isReplyMode ? replyDraft : commentDraft, content == null ? "" : content,
                    header == null ? "" : header, isReplyMode, meetingId > 0, new CommentListener() {
                        @Override
                        public void onContentChanged(String content) {
                            if (isReplyMode) {
                                replyDraft = content;
                            } else {
                                commentDraft = content;
                            }
                            if (!isReplyMode) {
                                commentView.setInputText(content);
                            }
                        }
                    });
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.add(commentDialogFragment, "commentDialog");
            mFragmentTransaction.commitAllowingStateLoss();
        } else {
            loginFromSource(getString(R.string.login_to_comment));
        }
    }

    /**
     * Builds the share analytics parameters. Example: article 42, isSingleMessage true, isTop
     * false gives {p_content_id=42, e_icon_pos=btm, e_share_type=singlemessage}; isSingleMessage
     * false gives "timeline". Meetings add p_conf_id instead of the article keys and use the
     * conference share log.
     */
    void reportShare(boolean isSingleMessage, boolean isTop) {
        Map<String, String> map = new HashMap<>();
        if (isArticle()) {
            map.put("p_content_id", String.valueOf(articleId));
            map.put("e_icon_pos", isTop ? "top" : "btm");
        }
        if (isSingleMessage) {
            map.put("e_share_type", "singlemessage");
        } else map.put("e_share_type", "timeline");

        if (isArticle()) {
            EventLogger.logContentShare(ZhiHuiNewsDetailActivity.this, "app_p_content_detail", articleId,
                    shareBean == null ? "" : shareBean.title, map);
        } else if (isMeeting()) {
            map.put("p_conf_id", String.valueOf(meetingId));
            EventLogger.logConfShare(ZhiHuiNewsDetailActivity.this, meetingId, null, map);
        }
    }

    /**
     * The WebView is created in code and placed in web_container, so onDestroy can remove it from
     * the container before destroying it.
     */
    private void initWebView() {
        webContainer = (FrameLayout) findViewById(R.id.web_container);
        webView = new WebView(this);
        webContainer.addView(webView);
        webView.setScrollbarFadingEnabled(false);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyView);

        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        // Keeps the default user agent and appends the suffix from AppInfoUtils.
        settings.setUserAgentString(userAgent + AppInfoUtils.getUserAgentSuffix(this));
        // Below API 19 images load only once the page has finished (onPageFinished).
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, compatibility mode lets a secure page load some insecure
            // subresources instead of blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of page contents is switched on only when the app is built
            // debuggable.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!UrlHandler.handleUrl(ZhiHuiNewsDetailActivity.this, url)) {
                    if (url.startsWith("dxy-") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith(
                            "weixin:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception ex) {
                            ToastUtils2.showPlainToastMessage(webView.getContext(), "没有找到对应的应用");
                        }
                        return true;
                    } else {
                        RouterHelper.openUrl(ZhiHuiNewsDetailActivity.this, url);
                    }
                }

                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // Re-enables image loading that initWebView turned off on older API levels, so
                // images appear once the page has finished.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });
        // A long press on an image offers to save it; returning false leaves the WebView's default
        // long-press handling in place.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    String url = result.getExtra();
                    if (!TextUtils.isEmpty(url)) {
                        DialogUtil.showTipDialog(ZhiHuiNewsDetailActivity.this,
                                "提示",
                                "是否保存该图片",
                                "保存",
                                "取消",
                                new TipDialog.OkListener() {
                                    @Override
                                    public void onOKClick() {
                                        new SaveImageTask(url, ZhiHuiNewsDetailActivity.this).execute();
                                    }
                                }, null);
                    }
                }
                return false;
            }
        });
        // Forwards the page's load progress, 0 to 100, to the progress bar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
        // The page reaches JsInterface through the global name AndroidFunction.
        webView.addJavascriptInterface(new JsInterface(), "AndroidFunction");
        webView.loadUrl(url);
    }

    class JsInterface {
        @JavascriptInterface
        public void zhiHuiLogin() {
            if (LoginUtil.isLoggedIn(ZhiHuiNewsDetailActivity.this)) {
                return;
            }
            startLogin();
        }

        private void showMessage(String message) {
            PushMessageHelper.showJsonDialog(ZhiHuiNewsDetailActivity.this, message);
        }

        @JavascriptInterface
        public void nativeShare(final String message) {
            runOnUiThread(() -> showMessage(message));
        }

        @JavascriptInterface
        public void wechatShare(final String message, final int platform) {
            runOnUiThread(() -> shareWechat(message, platform));
        }

        private void shareWechat(String message, int platform) {
            // Ignores an empty message and the literal "undefined", the text a JavaScript
            // undefined becomes when passed as a string.
            if (TextUtils.isEmpty(message) || "undefined".equals(message)) {
                return;
            }
            // The parsed map must hold the keys title, text, url and image; a missing key passes
            // null to the share call.
            Map<String, String> map = PushMessageHelper.parseJsonToMap(message);
            new ShareManager(ZhiHuiNewsDetailActivity.this).setPlatform(
                    platform == 1 ? SharePlatform.WECHAT : SharePlatform.WECHATMOMENT).shareWebPageWithImage(
                    map.get("title"), map.get("text"), map.get("url"), map.get("image"));
        }

        @JavascriptInterface
        public void refreshHomeData() {
            EventBus.getDefault().post(new MixedHolder());
            RouterHelper.openWithParams(ZhiHuiNewsDetailActivity.this,
                    "index", RouterHelper.singletonMap("isFromNews", "true"));
            finish();
        }

        @JavascriptInterface
        public void onCollectStatusChange(int status, int count) {
            MixedHolder mixedHolder = new MixedHolder();
            mixedHolder.checked = true;
            mixedHolder.count = count;
            mixedHolder.code = articleId;
            mixedHolder.index = status;
            EventBus.getDefault().post(mixedHolder);
            runOnUiThread(() -> updateCareButton(status));
        }

        @JavascriptInterface
        public void openWisdomMainPage(int id) {
            EventLogger.logMediaClickRecommend(ZhiHuiNewsDetailActivity.this, "app_p_content_detail", String.valueOf(id),
                    "", true);
            RouterHelper.openHost(ZhiHuiNewsDetailActivity.this, "wisdomdetail/" + id);
        }

        @JavascriptInterface
        public void refreshWisdomContentStatus(final boolean like, final boolean favorite) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    favoriteState = favorite ? 1 : 2;
                    likeState = like;
                    if (commentView != null) {
                        commentView.updateFavorite(favoriteState == 1);
                        commentView.updateLike(like);
                    }
                }
            });
        }

        @JavascriptInterface
        public void hiddenComment() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commentView.setShowComment(false);
                    FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) webContainer.getLayoutParams();
                    fl.bottomMargin = 0;
                }
            });
        }

        @JavascriptInterface
        public void showComment(final boolean showComment) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commentView.setShowComment(showComment);
                    FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) webContainer.getLayoutParams();
                    fl.bottomMargin = showComment ? DensityUtil.dp2px(35.0F) : 0;
                }
            });
        }

        @JavascriptInterface
        public void goToRecommendWisdomArticle(int articleId) {
            start(ZhiHuiNewsDetailActivity.this, articleId);
        }

        @JavascriptInterface
        public void initCommentViewPlaceholder(final String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            final ArticleReplyBean replyBean = new Gson().fromJson(message, ArticleReplyBean.class);
            commentCount = replyBean.commentCount;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commentView.setInputText(replyBean.input);
                    commentView.updateComment(commentCount);
                }
            });
            defaultComment = replyBean.comment;
            if (!TextUtils.isEmpty(replyBean.commentHeader)) {
                commentHeader = replyBean.commentHeader;
            }
        }

        @JavascriptInterface
        public void callNativeComment(String message) {
            if (!TextUtils.isEmpty(message)) {
                ArticleReplyBean replyBean = new Gson().fromJson(message, ArticleReplyBean.class);
                commentPlaceholder = replyBean.placeholder;
                if (commentId != replyBean.commentId) {
                    replyDraft = "";
                }
                commentId = replyBean.commentId;
                replyTitle = replyBean.title;
            }
            isReplyMode = true;
            showCommentDialog();
        }

        @JavascriptInterface
        public void onScrollTop(final boolean isOnTop) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    headerView.setVisibility(isOnTop ? View.GONE : View.VISIBLE);
                }

            });
        }

        @JavascriptInterface
        public void initTopInfo(final String icon, final String name, final int followed) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ImageLoader.loadImage(ZhiHuiNewsDetailActivity.this, icon, toolbarImage);
                    toolbarName.setText(name);
                    updateCareButton(followed);
                }

            });
        }

        @JavascriptInterface
        public void saveImage(final String url) {
            runOnUiThread(() -> DialogUtil.showTipDialog(ZhiHuiNewsDetailActivity.this,
                    "提示",
                    "是否保存该图片",
                    "保存",
                    "取消",
                    new TipDialog.OkListener() {
                        @Override
                        public void onOKClick() {
                            new SaveImageTask(url, ZhiHuiNewsDetailActivity.this).execute();
                        }
                    }, null));
        }

        @JavascriptInterface
        public void nativeGoBack() {
            finish();
        }
    }

    /**
     * A positive meetingId makes the page a meeting, regardless of articleId.
     */
    private boolean isMeeting() {
        return meetingId > 0;
    }

    private boolean isArticle() {
        return articleId > 0;
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The more button opens the font dialog seeded with the current size. Releasing the seek bar
     * makes its progress the new size: progress 3 runs "javascript:setWisdomArticleFontSize(3)"
     * and saves 3, which later pages send through buildUrl.
     */
    private void initToolbar() {
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackClick(view));
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FontSizeDialog dialog = FontSizeDialog.newInstance(fontSize);
                dialog.setSeekListener(new com.warkiz.widget.OnSeekChangeListener() {
                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        fontSize = progress;
                        webView.loadUrl("javascript:setWisdomArticleFontSize(" + progress + ")");
                        AppPreferences.setFontSize(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    @Override
                    public void onSeeking(com.warkiz.widget.SeekParams seekParams) {

                    }
                });
                // Picking a share target inside the font dialog fetches the share payload for the
                // page type. Checked shares to WeChat Moments, unchecked to a chat; the dialog
                // closes and the share is reported (unchecked counting as single message) only
                // when a non-null payload arrives.
                dialog.setShareListener(new FontSizeDialog.ShareTargetListener() {
                    @Override
                    public void onShareTargetSelected(final boolean checked) {
                        Observable observable = null;
                        if (isMeeting()) {
                            observable = ArticleApiProvider.getArticleApi(ZhiHuiNewsDetailActivity.this)
                                    .getMeetingShare(meetingId);
                        } else {
                            observable = ApiServices.getService(ZhiHuiNewsDetailActivity.this).fetchWeixinShare(articleId);
                        }
                        addSubscription(observable.compose(RxTransformers.unwrapResponse(ZhiHuiNewsDetailActivity.this,
                                new DefaultErrorCallback()))
                                .subscribe((rx.functions.Action1<WisdomArticleShareBean>) bean -> {
                                    if (bean != null) {
                                        shareBean = bean;
                                        new ShareManager(ZhiHuiNewsDetailActivity.this).setPlatform(
                                                checked ? SharePlatform.WECHATMOMENT : SharePlatform.WECHAT).shareWebPageWithImage(
                                                bean.title, bean.description, bean.url, bean.pic
                                        );
                                        dialog.dismiss();
                                        reportShare(!checked, false);
                                    }
                                }));
                    }
                });
                dialog.show(getSupportFragmentManager(), "font_dialog");
            }
        });
        // The page's onScrollTop and initTopInfo calls update these views, so they must be found
        // before the page loads.
        headerView = findViewById(R.id.toolbar_header);
        careView = (SuperTextView2) findViewById(R.id.toolbar_care);
        toolbarImage = (ImageView) findViewById(R.id.toolbar_img);
        toolbarName = (TextView) findViewById(R.id.toobar_name);
        careView.setOnClickListener(v -> onCareClick(v));
    }

    /**
     * Following is left to the page's doCare function; the button's look only changes when the
     * page later calls initTopInfo or onCollectStatusChange.
     */
    private void onCareClick(View view) {
        webView.loadUrl("javascript:doCare()");
    }

    /**
     * Guests are sent to login. Otherwise the requested state flips 1 to 2 and anything else to 1;
     * the favorite is logged before the request, and the stored state and bottom bar change only
     * in the success callback.
     */
    private void onFavoriteClick() {
        if (!LoginUtil.isLoggedIn(this)) {
            loginFromSource(getString(R.string.login_to_favorite));
        } else {
            int state = favoriteState == 1 ? 2 : 1;
            if (isArticle()) {
                EventLogger.logContentFavorite(ZhiHuiNewsDetailActivity.this, String.valueOf(articleId), state == 1);
                addSubscription(ApiServices.getService(ZhiHuiNewsDetailActivity.this)
                        .collectArticle(articleId, state)
                        .compose(RxTransformers.withDefaultErrorHandling(ZhiHuiNewsDetailActivity.this))
                        .subscribe((rx.functions.Action1<BaseResponse>) response -> {
                            onArticleFavorited(state, response);
                        })
                );
                if (isVideo) {
                    EventLogger.logPageEventExtNoType(this, "app_p_video_detail",
                            state == 1 ? "app_e_video_fav" : "app_e_video_unfav",
                            String.valueOf(articleId), "wisdom_media_video",
                            EventLogger.newSingleParam("p_video_id", String.valueOf(articleId)));
                }
            } else if (isMeeting()) {
                EventLogger.logConfDetail(ZhiHuiNewsDetailActivity.this, state == 1 ?
                    "app_e_conf_fav" : "app_e_conf_unfav",
                    meetingId);
                addSubscription(ArticleApiProvider.getArticleApi(ZhiHuiNewsDetailActivity.this)
                        .collectMeeting(meetingId, state)
                        .compose(RxTransformers.withDefaultErrorHandling(ZhiHuiNewsDetailActivity.this))
                        .subscribe((rx.functions.Action1<BaseResponse>) response -> {
                            onMeetingFavorited(state, response);
                        })
                );
            }
        }
    }

    /**
     * Commits the requested state, updates the bar and toast, and posts a MixedHolder carrying the
     * article id.
     */
    private void onArticleFavorited(int state, BaseResponse response) {
        favoriteState = state;
        commentView.updateFavorite(favoriteState == 1);
        ToastUtil.showToast(favoriteState == 1 ? R.string.favorite_success : R.string.unfavorite_success);
        MixedHolder mixedHolder = new MixedHolder();
        mixedHolder.code = articleId;
        EventBus.getDefault().post(mixedHolder);
    }

    /**
     * Same as the article case, but posts an empty MixedHolder.
     */
    private void onMeetingFavorited(int state, BaseResponse response) {
        favoriteState = state;
        commentView.updateFavorite(favoriteState == 1);
        ToastUtil.showToast(favoriteState == 1 ? R.string.favorite_success : R.string.unfavorite_success);
        EventBus.getDefault().post(new MixedHolder());
    }

    /**
     * liking is computed before any toggle so the video log names the intended action. Guests
     * toggle likeState and the stored like ids at once. Logged-in users send 1 to like or 2 to
     * unlike, and likeState changes only in onLikeResult; with neither id positive no request is
     * made. The analytics below run in every case.
     */
    private void onLikeClick() {
        final boolean liking = !likeState;
        if (!LoginUtil.isLoggedIn(this)) {
            if (likeState) {
                AppPreferences.removeLikeId(isMeeting(), getTargetId());
            } else {
                AppPreferences.addLikeId(isMeeting(), getTargetId());
            }
            likeState = !likeState;
            commentView.updateLike(likeState);
        } else {
            int state = likeState ? 2 : 1;
            Observable observable = null;
            if (isArticle()) {
                observable = ApiServices.getService(ZhiHuiNewsDetailActivity.this).likeArticle(articleId, state);
            } else if (isMeeting()) {
                observable = ArticleApiProvider.getArticleApi(ZhiHuiNewsDetailActivity.this).likeMeeting(meetingId, state);
            }
            if (observable != null) {
                addSubscription(observable.compose(RxTransformers.withDefaultErrorHandling(ZhiHuiNewsDetailActivity.this))
                    .subscribe((rx.functions.Action1<BaseResponse>) response -> {
                        onLikeResult(response);
                    })
                );
            }
        }

        if (isMeeting()) {
            EventLogger.logConfDetail(this, "app_e_conf_like",
                meetingId);
        } else if (isArticle()) {
            if (isVideo) {
                EventLogger.logPageEventExtNoType(this, "app_p_video_detail",
                    liking ? "app_e_click_video_like" : "app_e_click_video_unlike",
                    String.valueOf(articleId), "wisdom_media_video",
                    EventLogger.newSingleParam("p_video_id", String.valueOf(articleId)));
            } else {
                EventLogger.logPageEventExtNoType(this, "app_p_content_detail",
                    "app_e_content_like", String.valueOf(articleId),
                    "wisdom_media_content", EventLogger.newSingleParam("p_content_id", String.valueOf(articleId)));
            }
        }
    }

    /**
     * Flips likeState rather than reading the sent state, so it relies on likeState being
     * unchanged between request and response; articles also post IndexFlagPairA with the new
     * state.
     */
    private void onLikeResult(BaseResponse response) {
        likeState = !likeState;
        ToastUtil.showToast(likeState ? R.string.like_success : R.string.unlike_success);
        commentView.updateLike(likeState);
        if (isArticle()) {
            EventBus.getDefault().post(new IndexFlagPairA(articleId, likeState));
        }
    }

    /**
     * Anything that is not a meeting fetches the article share payload with articleId, and the
     * share dialog opens only when the request succeeds. The video share event is logged at once,
     * before the response.
     */
    private void onShareClick() {
        Observable observable = null;
        if (isMeeting()) {
            observable = ArticleApiProvider.getArticleApi(ZhiHuiNewsDetailActivity.this)
                    .getMeetingShare(meetingId);
        } else {
            observable = ApiServices.getService(ZhiHuiNewsDetailActivity.this).fetchWeixinShare(articleId);
        }
        addSubscription(observable.compose(RxTransformers.unwrapResponse(ZhiHuiNewsDetailActivity.this,
                new DefaultErrorCallback()))
                .subscribe((rx.functions.Action1<WisdomArticleShareBean>) bean -> {
                    showShareDialog(bean);
                })
        );
        if (isVideo) {
            Map<String, String> map = EventLogger.newSingleParam("p_video_id", String.valueOf(articleId));
            map.put("e_is_click_pos", "bottom");
            EventLogger.logPageEventExtNoType(this, "app_p_video_detail", "app_e_video_share",
                    String.valueOf(articleId), "wisdom_media_video", map);
        }
    }

    /**
     * A null payload is ignored, and a share dialog still showing is dismissed before the new one
     * replaces it. The share id is this class's name, which the TokenHolder and CodeNameHolder
     * handlers compare to tell their share events apart from other pages'.
     */
    private void showShareDialog(WisdomArticleShareBean bean) {
        if (bean != null) {
            shareBean = bean;
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = new ShareDialog(this, bean.title, bean.description, bean.pic, bean.url, false);
            shareDialog.setShareId(getClass().getName());
            shareDialog.show();
        }
    }

    /**
     * 1 selects the followed style; any other value shows the follow style.
     */
    private void updateCareButton(int followed) {
        if (followed == 1) {
            careView.setSolid(android.support.v4.app.ActivityCompat.getColor(this, R.color.color_sso_f5f5f5));
            careView.setText("已关注");
            careView.setTextColor(android.support.v4.app.ActivityCompat.getColor(this, R.color.color_7c6cd9));
        } else {
            careView.setSolid(android.support.v4.app.ActivityCompat.getColor(this, R.color.color_7c6cd9));
            careView.setText("关注");
            careView.setTextColor(android.support.v4.app.ActivityCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Sticky events are consumed on delivery so they are not replayed when a subscriber registers
     * later. The work is posted to the WebView's thread. A negative count is first raised to 0, so
     * -1 becomes 1 after the increment. The comment is tagged "reply" or "comment" from
     * isReplyMode and handed to the page's submitComment function as a quoted string.
     */
    @Subscribe(sticky = true)
    public void onEvent(final CommentHolder commentHolder) {
        if (commentHolder != null) {
            EventBus.getDefault().removeStickyEvent(commentHolder);
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (commentCount < 0) {
                            commentCount = 0;
                        }
                        commentCount ++;
                        commentView.updateComment(commentCount);
                        commentHolder.comment.type = isReplyMode ? "reply" : "comment";
                        webView.loadUrl("javascript:window.submitComment('" +
                                toJsStringContent(new Gson().toJson(commentHolder.comment)) + "');");
                    }
                });
            }
        }
    }

    private static String toJsStringContent(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == ',' || c == ':' || c == '.' || c == '_' || c == '-') {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }

    /**
     * A token whose value names this class stops the timer and fetches the article status once;
     * holders for other pages are still removed.
     */
    @Subscribe(sticky = true)
    public void onEvent(TokenHolder holder) {
        if (holder != null) {
            if (getClass().getName().equals(holder.value)) {
                TimerUtil.cancelTimer();
                fetchArticleStatus();
            }
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    /**
     * A share outcome naming this class starts TimerUtil with 8000 ms, calling fetchArticleStatus
     * from each tick, and reports the share with code 1 meaning single message. The timer is
     * cancelled by TokenHolder or onDestroy.
     */
    @Subscribe(sticky = true)
    public void onEvent(CodeNameHolder holder) {
        if (holder != null) {
            if (getClass().getName().equals(holder.name)) {
                TimerUtil.startTimer(8 * 1000, new TimerUtil.OnTickListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        fetchArticleStatus();
                    }
                });
                reportShare(holder.code == 1, false);
            }
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    /**
     * Reloads the page whenever this event arrives and the WebView exists.
     */
    @Subscribe(sticky = true)
    public void onEvent(EmptyHolderU holder) {
        if (holder != null) {
            if (webView != null) {
                webView.reload();
            }
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    /**
     * Only article pages, videos included, make this request; errors go through withErrorHandling
     * with a null callback, and results go to onStatusResponse.
     */
    private void fetchArticleStatus() {
        if (isArticle()) {
            addSubscription(ArticleApiProvider.getArticleApi(this)
                    .shareArticleWeixin(articleId)
                    .compose(RxTransformers.withErrorHandling(this, null))
                    .subscribe((rx.functions.Action1<BaseResponse>) response -> {
                        onStatusResponse(response);
                    }));
        }
    }

    private static void onStatusResponse(BaseResponse response) {}

    /**
     * Steps back through the WebView's own history before leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * webContainer is null only when onCreate finished early, in which case no WebView was created
     * either. The page-end log mirrors the page type chosen in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webContainer != null) {
            webContainer.removeAllViews();
            webView.destroy();
        }
        TimerUtil.cancelTimer();
        EventBus.getDefault().unregister(this);
        if (isArticle()) {
            if (isVideo) {
                LogUtils.onPageEnd(this, "app_p_video_detail");
            } else {
                LogUtils.onPageEnd(this, "app_p_content_detail");
            }
        } else if (isMeeting()) {
            LogUtils.onPageEnd(this, "app_p_conf_detail");
        }
    }

    /**
     * After login the cookie store is cleared and synced again before reloading, so the page loads
     * with the new session.
     */
    @Override
    protected void onLoggedIn() {
        CookieUtil.clearCookies(this);
        CookieUtil.syncCookies(this);
        webView.reload();
    }
}
