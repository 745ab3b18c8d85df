/*
 * Builds the user-center tab: a RecyclerView whose first row is a header view, inflated once, that
 * holds the profile, counters, menu entries and an ad slot, followed by an optional service-group
 * row and recommendation sections. onViewReady binds the header and seeds the list with a
 * placeholder row and a skeleton article section. loadData then renders the login-dependent header
 * and starts the service and recommendation requests, whose callbacks rewrite the shared items
 * list and notify the adapter. Sticky EventBus events for login, logout, profile changes, sharing
 * and timers re-run these loads and are removed once handled, and onResume reloads the profile
 * when the user is logged in. A separate Retrofit call started in onActivityCreated fills the
 * operation banner in the fragment's own layout.
 */
package cn.sylatec.medtime.fragment.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.library.jsbridge.activity.DXYWebViewActivity;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.activity.MyFavoriteActivity;
import cn.sylatec.medtime.adapter.ArticleListBean;
import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.adapter.EmptyItem;
import cn.sylatec.medtime.adapter.PlaceholderAdapter;
import cn.sylatec.medtime.adapter.PlaceholderItem;
import cn.sylatec.medtime.adapter.ServiceGroupAdapter;
import cn.sylatec.medtime.adapter.ServiceGroupBean;
import cn.sylatec.medtime.adapter.UserCenterAdapter;
import cn.sylatec.medtime.article.activity.FollowManageActivity;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.domain.model.MyServiceBean;
import cn.sylatec.medtime.domain.model.OperationBean;
import cn.sylatec.medtime.domain.model.OperationLocBean;
import cn.sylatec.medtime.domain.model.RecommendBean;
import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.domain.model.ShareInfoBean;
import cn.sylatec.medtime.domain.model.WisdomUserInfo;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.CodeNameHolder;
import cn.sylatec.medtime.domain.wrapper.LoginEvent;
import cn.sylatec.medtime.domain.wrapper.LogoutEvent;
import cn.sylatec.medtime.domain.wrapper.RecommendChangedEvent;
import cn.sylatec.medtime.domain.wrapper.TokenHolder;
import cn.sylatec.medtime.domain.wrapper.UserInfoChangedEvent;
import cn.sylatec.medtime.domain.wrapper.UserStateChangedEvent;
import cn.sylatec.medtime.fragment.AbsStateFragment;
import cn.sylatec.medtime.model.IdxyerUserBean;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.ErrorCallback;
import cn.sylatec.medtime.network.RequestParams;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.research.adapter.ResearchItem;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.storage.UserSession;
import cn.sylatec.medtime.tracking.SingleIndexHolderA;
import cn.sylatec.medtime.tracking.ShareEvent;
import cn.sylatec.medtime.tracking.SingleIndexHolderB;
import cn.sylatec.medtime.util.ActivityStack;
import cn.sylatec.medtime.util.AdIds;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.PrefsCache;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ScreenUtil2;
import cn.sylatec.medtime.util.TimerUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * - 热门文章
 * - 推荐文献及资讯
 */
public class UserCenterFragment extends AbsStateFragment {

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter, changed in place by the loaders. The placeholder row stays at
     * index 0, slot 1 is used for the service group, and recommendation sections follow. The
     * adapter only sees a change after notifyDataSetChanged, so each change here is followed by
     * that call.
     */
    private ArrayList<Object> items;
    private MultiTypeAdapter adapter;

    /**
     * Set on the first downward scroll and never reset, so the notification hint is requested at
     * most once per instance.
     */
    private boolean recommendRequested;

    /**
     * Header child views, assigned by onNetworkClicked and bindAdView on the single inflated
     * header before it is handed to the adapter.
     */
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView usernameView;
    private TextView userIdentView;
    private View loginLayout;
    private View logoutLayout;
    private View adLayout;
    private View adDeleteView;
    private ImageView adImageView;
    private View headerView;
    private TextView scoreView;

    /**
     * Last profile payload from onUserInfoLoaded. It is null until the first response and set back
     * to null on logout. hideStateViews reads verification_status from it, and showUserStats reads
     * every counter from it.
     */
    private WisdomUserInfo userInfo;
    private TextView careCountView;
    private TextView favoriteCountView;
    private TextView classCountView;
    private TextView meetingCountView;
    /**
     * Operation banner views belong to the fragment's layout, not to the header, and only
     * loadOperationBanner changes them.
     */
    private View operationLayout;
    private ImageView operationImageView;
    private View operationDeleteView;
    private View hintView;
    private TextView hintTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_user_center_new;
    }

    @Override
    protected void onViewReady() {
        // Page-view event sent before any view is bound, with an empty extra value for the page
        // parameters.
        StatisticsUtil.logEventWithType(getActivity(), "app_p_user_center", PageParams.userCenter(getContext(), ""));
        operationLayout = findViewById(R.id.operation_layout);
        operationImageView = (ImageView) findViewById(R.id.operation_imageview);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        // The header is inflated once here and passed to PlaceholderAdapter, so the list's first
        // row is always this same view. Every binding call below works on it before it is
        // attached.
        View inflatedBackground = inflateView(R.layout.item_user_center_header);
        inflatedBackground.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        // Order matters: onNetworkClicked assigns avatarView, and bindAdView then sets a click
        // listener on it. Calling bindAdView first would dereference a null field.
        onReloadClicked(inflatedBackground);
        onNetworkClicked(inflatedBackground);
        bindAdView(inflatedBackground);
        bindMenuClicks(inflatedBackground);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the first downward scroll offers the notification hint. recommendRequested is
                // never cleared here, so it happens at most once per fragment instance.
                if (dy > 0) {
                    if (!recommendRequested) {
                        recommendRequested = true;
                        showNotificationHint(AppPreferences.findNotificationConfig("11002"));
                    }
                }
            }
        });

        // Seeds a skeleton: the header placeholder plus an "article" section of four EmptyItem
        // entries, so the list has shape before any response arrives. loadRecommendations later
        // removes every ArticleListBean, including this skeleton.
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter(items);
        // Each item class maps to its binder: PlaceholderItem to the header, ServiceGroupBean to
        // the service grid, and ArticleListBean to the recommendation sections.
        adapter.register(PlaceholderItem.class, new PlaceholderAdapter(inflatedBackground));
        adapter.register(ServiceGroupBean.class, new ServiceGroupAdapter());
        adapter.register(ArticleListBean.class, new UserCenterAdapter());
        items.add(new PlaceholderItem());
        ArticleListBean articleListBean = new ArticleListBean("article");
        articleListBean.title = "热门文章";
        ArrayList<Object> placeholders = new ArrayList<>();
        placeholders.add(new EmptyItem());
        placeholders.add(new EmptyItem());
        placeholders.add(new EmptyItem());
        placeholders.add(new EmptyItem());
        articleListBean.items = placeholders;
        items.add(articleListBean);

        recyclerView.setAdapter(adapter);
        // Adds a bottom gap of 8dp under every row except adapter position 0, so the header sits
        // flush against the first section.
        recyclerView.addItemDecoration(new BlankItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                boolean isFirstItem = parent.getChildAdapterPosition(view) == 0;
                if (isFirstItem) {
                    return;
                }
                outRect.bottom = DensityUtil.dp2px(8.0f);
            }
        });

        loadData();
    }

    @Override
    public void loadData() {
        // hideStateViews renders the header for the current login state. The two loads then start
        // independently, and both of their callbacks edit items.
        hideStateViews();
        loadMyServices();
        loadRecommendations();
    }

    /**
     * Assigns header child views to fields and installs no listeners. It must run before
     * bindAdView, which relies on avatarView.
     */
    private void onNetworkClicked(View inflatedBackground) {
        avatarView = (ImageView) inflatedBackground.findViewById(R.id.avatar);
        nicknameView = (TextView) inflatedBackground.findViewById(R.id.nickname);
        usernameView = (TextView) inflatedBackground.findViewById(R.id.username);
        userIdentView = (TextView) inflatedBackground.findViewById(R.id.user_ident);
        logoutLayout = inflatedBackground.findViewById(R.id.logoutLayout);
        loginLayout = inflatedBackground.findViewById(R.id.loginLayout);
        scoreView = (TextView) inflatedBackground.findViewById(R.id.stv_user_score);
        careCountView = (TextView) inflatedBackground.findViewById(R.id.tv_num_care);
        favoriteCountView = (TextView) inflatedBackground.findViewById(R.id.tv_num_favorite);
        classCountView = (TextView) inflatedBackground.findViewById(R.id.tv_num_class);
        meetingCountView = (TextView) inflatedBackground.findViewById(R.id.tv_num_meeting);
        // The close button sits on the operation banner, which is in the fragment's own layout
        // with operation_layout and operation_imageview, not in the header.
        operationDeleteView = findViewById(R.id.operation_delete);
        hintView = inflatedBackground.findViewById(R.id.view_hint);
        hintTextView = (TextView) inflatedBackground.findViewById(R.id.tv_hint);
    }

    /**
     * Pads ll_top by the status-bar height, then, after rl_total's first layout, sets
     * ll_function's top margin from rl_total's measured height.
     */
    private void onReloadClicked(View inflatedBackground) {
        int height = ScreenUtil2.getStatusBarHeight(getContext());
        inflatedBackground.findViewById(R.id.ll_top).setPadding(0, height, 0, 0);
        View rlTotal = inflatedBackground.findViewById(R.id.rl_total);
        rlTotal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int totalHeight = rlTotal.getHeight();
                // Places ll_function 89dp above rl_total's bottom edge. For example, with rl_total
                // at 600px and 89dp coming to 267px, topMargin becomes 333px.
                int layoutTopY = totalHeight - DensityUtil.dp2px(89.0f);
                Logger.logMessage("height : " + layoutTopY);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inflatedBackground
                    .findViewById(R.id.ll_function).getLayoutParams();
                layoutParams.topMargin = layoutTopY;
                inflatedBackground.findViewById(R.id.ll_function).setLayoutParams(layoutParams);
                // The listener removes itself after its first pass, so the margin is computed
                // once. Otherwise the setLayoutParams call above would schedule a new layout and
                // fire the listener again on every pass.
                rlTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * @param source login source
     * @return returns <code>true</code> if the user is not logged in (a login is then requested)
     * and <code>false</code> if logged in. Therefore, to check if user is logged in
     * use:
     * <pre>
     * if (interceptIfNotLoggedIn()) {
     *     return;
     * }
     * // Do some stuff...
     * </pre>
     */
    private boolean interceptIfNotLoggedIn(String source) {
        if (!LoginUtil.isLoggedIn(getContext())) {
            // Assumes the host is a BaseActivity. If the fragment is detached, no login prompt
            // appears, but the method still returns true and the caller stops.
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.loginFromSource(source);
            }
            return true;
        }
        return false;
    }

    private void bindMenuClicks(View inflatedBackground) {
        // 我的收藏
        inflatedBackground.findViewById(R.id.spi_my_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before the login gate, so it is recorded even when a
                // logged-out user is sent to log in instead.
                EventLogger.logUserCenterClick(getContext(), "app_e_my_favourite");
                if (interceptIfNotLoggedIn(getString(R.string.login_to_favorite))) {
                    return;
                }
                MyFavoriteActivity.start(getContext());
            }
        });
        // 我的关注
        inflatedBackground.findViewById(R.id.spi_my_care).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logUserCenterClick(getContext(), "app_e_my_media");
                if (interceptIfNotLoggedIn(getString(R.string.login_to_care))) {
                    return;
                }
                FollowManageActivity.start(getContext(), 353);
            }
        });

        // 我的课程
        inflatedBackground.findViewById(R.id.spi_my_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logUserCenterClick(getContext(), "app_e_my_course");
                if (interceptIfNotLoggedIn(getString(R.string.login_to_class))) {
                    return;
                }
                // The course page URL is the broadcast service base URL plus the path
                // "broadcast/plan", opened with a fixed title.
                String url = BroadcastService.getBaseUrl().concat("broadcast/plan");
                RouterHelper.openUrlWithTitle(getContext(), url, "课程");
            }
        });
        // The meeting entry becomes visible only when the cached flag is true, which defaults to
        // false. Otherwise the layout's own visibility stays, and the click listener below is
        // attached in either case.
        boolean showMyMeetingTab = PrefsCache.getBoolean("show_my_meeting_tab", false);
        if (showMyMeetingTab) {
            inflatedBackground.findViewById(R.id.spi_my_meeting).setVisibility(View.VISIBLE);
        }
        // Unlike the other entries, this one logs no click event and reuses the course login
        // prompt string.
        inflatedBackground.findViewById(R.id.spi_my_meeting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查登录情况
                if (interceptIfNotLoggedIn(getString(R.string.login_to_class))) {
                    return;
                }
                RouterHelper.openHost(getContext(), "myMeetings");
            }
        });

        // The message row goes through onMessageClick, which gates on login and then opens the
        // message page on the WisdomApi host.
        inflatedBackground.findViewById(R.id.rl_message)
            .setOnClickListener(v -> onMessageClick(v));
    }

    private void onMessageClick(View v) {
        EventLogger.logUserCenterClick(getContext(), "app_e_my_message");
        if (interceptIfNotLoggedIn(getString(R.string.login_to_msg))) {
            return;
        }
        String url = WisdomApi.getHost() + "profile/msg?source=appmed";
        RouterHelper.openUrlWithTitleOptions(getContext(), url, "消息中心", true);
    }

    /**
     * Fetches share content and, on success, opens the share dialog. unwrapResponse with
     * DefaultErrorCallback handles failures, so showShareDialog only receives a successful
     * payload. ShareEvent triggers this method.
     */
    private void removeNotificationHint() {
        addSubscription(ApiServices.getService(getContext())
            .fetchWechatShareInfo()
            .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback()))
            .subscribe((rx.functions.Action1<ShareInfoBean>) bean -> showShareDialog(bean)));
    }

    private void showShareDialog(ShareInfoBean data) {
        // The dialog is attached to the top activity on ActivityStack, not necessarily to this
        // fragment's host.
        ShareDialog shareDialog = new ShareDialog(ActivityStack.getTopActivity(), data.title, data.content, data.pic,
            data.url);
        shareDialog.setPostShare(true);
        // The share id is this class's name, the same string that the TokenHolder and
        // CodeNameHolder handlers compare against before they act.
        shareDialog.setShareId(getClass().getName());
        shareDialog.show();
    }

    /**
     * Binds the ad views, wires the avatar and header clicks, and shows the floating ad only when
     * AppPrefs allows it and AdIds returns an advertisement. Otherwise the ad layout is hidden.
     */
    private void bindAdView(View background) {
        adLayout = background.findViewById(R.id.user_center_ad_layout);
        adDeleteView = background.findViewById(R.id.user_center_ad_delete);
        adImageView = (ImageView) background.findViewById(R.id.user_center_ad_image);
        headerView = background.findViewById(R.id.user_center_header);

        avatarView.setOnClickListener(v -> onProfileClick(v));
        headerView.setOnClickListener(v -> onHeaderClick(v));

        AdvertisementBean advertisement = AdIds.getFloatAd(getContext());
        if (AppPrefs.shouldShowUserCenterAd(getContext())
            && advertisement != null) {
            adLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithStrategy(getContext(), advertisement.getMaterial_src(), adImageView);
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target URL is read at click time from the advertisement captured when
                    // the view was bound.
                    String url = advertisement.getUrl(getContext());
                    RouterHelper.openUrl(getContext(), url);
                }
            });
            adDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adLayout.setVisibility(View.GONE);
                    // Hides the ad now and records the dismissal through AppPrefs, which
                    // shouldShowUserCenterAd consults on later bindings.
                    AppPrefs.hideUserCenterAd(getContext());
                }
            });
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A logged-out user starts a login, and a logged-in user opens the profile page on the
     * WisdomApi host through openUrlHideShare. The click is logged before the null-activity check.
     */
    private void onProfileClick(View v) {
        EventLogger.logUserCenterClick(getContext(), "app_e_user_profile");
        if (getActivity() == null) {
            return;
        }
        if (!LoginUtil.isLoggedIn(getActivity())) {
            ((BaseActivity) getActivity()).startLogin();
        } else {
            RouterHelper.openUrlHideShare(getActivity(), WisdomApi.getHost().concat("profile/info?source=appmed"), true);
        }
    }

    /**
     * The header area only prompts a login. A logged-in tap does nothing.
     */
    private void onHeaderClick(View v) {
        if (getActivity() == null) {
            return;
        }
        if (!LoginUtil.isLoggedIn(getActivity())) {
            ((BaseActivity) getActivity()).startLogin();
        }
    }

    /**
     * Re-renders the header for the current login state from three sources: LoginUtil for the
     * username, AppPreferences for the avatar URL, and UserSession plus userInfo for the nickname
     * and verification label. Call it again whenever any of these change.
     */
    public void hideStateViews() {
        Context context = getContext();
        if (LoginUtil.isLoggedIn(context)) {//登录
            String username = LoginUtil.getUsername(context);
            String avatarUrl = AppPreferences.getUserAvatarUrl();
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
            userIdentView.setVisibility(View.VISIBLE);
            usernameView.setText(username);

            // The avatar URL comes from preferences, which onUserInfoLoaded updates before it
            // calls this method again.
            ImageLoader.loadImage(getContext(), avatarUrl, avatarView);

            boolean userVerity = false;
            IdxyerUserBean idxyerBean = UserSession.getInstance().getUser();
            if (idxyerBean != null) {
                // A doctor or expert flag counts as verified. If the session holds no user, the
                // label falls to the unverified branch and the nickname text is left unchanged.
                userVerity = (idxyerBean.doctor || idxyerBean.expert);
                nicknameView.setText(idxyerBean.nickname);
            }
            //有认证 医生，专家
            if (userVerity) {
                userIdentView.setSelected(false);
                // Verification status 4 is only seen once userInfo has loaded. Before the first
                // profile response, a verified user therefore gets the other label.
                if (userInfo != null && userInfo.verification_status == 4) {
                    userIdentView.setText("医学生");
                } else {
                    userIdentView.setText("已认证");
                }
                userIdentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DXYWebViewActivity.startWebView(getContext(), "青禾认证", RequestParams.buildIdentifyUrl(9));
                    }
                });
            } else {
                // Unverified users get the selected state and a tap that logs a click before
                // opening the web view. Verified users open a URL built with 9, and unverified
                // users one built with 8.
                userIdentView.setSelected(true);
                userIdentView.setText(getString(R.string.user_verity));
                userIdentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logUserCenterClick(getContext(), "app_e_click_cert");
                        DXYWebViewActivity.startWebView(getContext(), "青禾认证", RequestParams.buildIdentifyUrl(8));
                    }
                });
            }
        } else {//未登录
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            // The logged-out branch resets the avatar and hides the identity label, but leaves the
            // nickname and username text as they were.
            avatarView.setImageResource(R.drawable.home_nav_user);//默认头像
            userIdentView.setVisibility(View.GONE);
        }
    }

    private void loadUserInfo() {
        // Passes no error callback to withErrorHandling. A successful response goes to
        // onUserInfoLoaded.
        addSubscription(ApiServices.getService(getContext())
            .fetchUserProfile()
            .compose(RxTransformers.withErrorHandling(getContext(), null))
            .subscribe((rx.functions.Action1<BaseResponse>) wisdomUserInfoBaseResponse -> onUserInfoLoaded(wisdomUserInfoBaseResponse)));
    }

    /**
     * Applies the profile response and ignores a null response or null data. Order matters:
     * userInfo and the cached avatar URL are updated before hideStateViews re-renders the header,
     * so the header reads the fresh values. showUserStats then needs the non-null userInfo set
     * here.
     */
    private void onUserInfoLoaded(BaseResponse wisdomUserInfoBaseResponse) {
        if (wisdomUserInfoBaseResponse != null && wisdomUserInfoBaseResponse.data != null) {
            userInfo = (WisdomUserInfo) wisdomUserInfoBaseResponse.data;
            // A zero or negative unread count hides the badge. For example, 3 shows the text "3".
            if (userInfo.unread_messages <= 0) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setVisibility(View.VISIBLE);
                hintTextView.setText(String.valueOf(userInfo.unread_messages));
            }
            // The unread count is also posted as a sticky SingleIndexHolderB, so a subscriber that
            // registers later still receives the latest value.
            EventBus.getDefault().postSticky(new SingleIndexHolderB(userInfo.unread_messages));

            nicknameView.setText(userInfo.name);
            IdxyerUserBean idxyerBean = UserSession.getInstance().getUser();
            if (idxyerBean != null) {
                // Mirrors the name into the session user. Without this, the hideStateViews call
                // below would overwrite nicknameView with the older session nickname.
                idxyerBean.nickname = userInfo.name;
            }
            AppPreferences.setUserAvatarUrl(userInfo.avatar);
            hideStateViews();
            showUserStats();
        }
    }

    /**
     * Rebuilds the recommendation sections: it drops every ArticleListBean, appends one section
     * per response entry in response order, then notifies the adapter once.
     */
    private void loadRecommendations() {
        addSubscription(ApiServices.getService(getContext())
            .fetchRecommendations()
            .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback()))
            .subscribe(new SafeAction<List<RecommendBean>>() {
                @Override
                public void process(List<RecommendBean> recommendBeans) {
                    // Removes through the iterator to avoid ConcurrentModificationException. The
                    // header row and any ServiceGroupBean are not ArticleListBean, so they stay.
                    for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
                        Object next = iterator.next();
                        if (next instanceof ArticleListBean) {
                            iterator.remove();
                        }
                    }

                    // The jump value picks which data list fills the section. An unrecognised
                    // value leaves items null, and the check below skips that entry.
                    for (int i = 0; i < recommendBeans.size(); i++) {
                        RecommendBean recommendBean = recommendBeans.get(i);
                        ArticleListBean articleListBean = new ArticleListBean();
                        if ("article".equals(recommendBean.jump)) {
                            articleListBean.items = recommendBean.article_data;
                        } else if ("survey".equals(recommendBean.jump)) {
                            // Survey entries are wrapped in ResearchItem with showScore false, so
                            // the section holds display items rather than raw ResearchBean
                            // objects.
                            List<ResearchBean> surveyData = recommendBean.survey_data;
                            ArrayList<Object> surveyItems = new ArrayList<>();
                            for (int j = 0; j < surveyData.size(); j++) {
                                ResearchItem item = new ResearchItem();
                                item.showScore = false;
                                item.research = surveyData.get(j);
                                surveyItems.add(item);
                            }
                            articleListBean.items = surveyItems;
                        } else if ("broadcast".equals(recommendBean.jump)) {
                            articleListBean.items = recommendBean.broadcast_data;
                        } else if ("bizShop".equals(recommendBean.jump)) {
                            // Copies the section title onto each bizShop entry in place, changing
                            // the response objects themselves.
                            for (int k = 0; k < recommendBean.bizShop_data.size(); k++) {
                                recommendBean.bizShop_data.get(k).title = recommendBean.title;
                            }
                            articleListBean.items = recommendBean.bizShop_data;
                        }

                        // Null or empty sections are dropped. For example, a response with an
                        // article entry, an empty survey entry and a broadcast entry produces two
                        // sections.
                        if (articleListBean.items == null || articleListBean.items.isEmpty()) {
                            continue;
                        }
                        articleListBean.type = recommendBean.jump;
                        // is_more from the response decides showDivider for the section's row.
                        articleListBean.showDivider = recommendBean.is_more;
                        articleListBean.title = recommendBean.title;
                        articleListBean.url = recommendBean.url;
                        items.add(articleListBean);
                    }
                    adapter.notifyDataSetChanged();
                }
            }));
    }

    private void loadMyServices() {
        // Shows the service list cached in preferences first, at slot 1, but only when something
        // follows the header and slot 1 is not already a service group. A list holding only the
        // header row gets no cached group.
        List<MyServiceBean> serviceBeans = AppPreferences.getServiceList();
        if (serviceBeans != null && items.size() > 1
            && !(items.get(1) instanceof ServiceGroupBean)) {
            items.add(1, new ServiceGroupBean(serviceBeans));
            adapter.notifyDataSetChanged();
        }
        addSubscription(ApiServices.getService(getContext())
            .fetchMyServices()
            .compose(RxTransformers.unwrapResponse(getContext(), new DefaultErrorCallback() {
                @Override
                public void onNetworkError(Throwable e) {
                    if (openNotificationSettings(getContext())) {
                        if (items.size() > 1
                            && !(items.get(1) instanceof ServiceGroupBean)) {
                            MyServiceBean settingsBean = new MyServiceBean();
                            settingsBean.jump = "settings";
                            settingsBean.title = "设置";
                            ArrayList<MyServiceBean> services = new ArrayList<>();
                            services.add(settingsBean);
                            items.add(1, new ServiceGroupBean(services));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }))
            .subscribe(new SafeAction<List<MyServiceBean>>() {
                @Override
                public void process(List<MyServiceBean> myServiceBeans) {
                    // Caches the fresh list for the next call's cached path before updating the
                    // view.
                    AppPreferences.saveServiceList(myServiceBeans);
                    // Replaces any group at slot 1 with the fresh one. Without the removal, each
                    // refresh would stack another service group above the previous one.
                    Object o = items.size() > 1 ? items.get(1) : null;
                    if (items.size() > 1
                        && o instanceof ServiceGroupBean) {
                        items.remove(o);
                    }
                    items.add(1, new ServiceGroupBean(myServiceBeans));
                    adapter.notifyDataSetChanged();
                }
            }));
    }

    /**
     * Returns true only when the application info carries FLAG_DEBUGGABLE. Any exception returns
     * false.
     */
    public static boolean openNotificationSettings(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    private void showUserStats() {
        scoreView.setVisibility(View.VISIBLE);
        scoreView.setText("积分" + userInfo.points);
        careCountView.setText(String.valueOf(userInfo.followed_items));
        meetingCountView.setText(String.valueOf(userInfo.meeting_count));
        favoriteCountView.setText(String.valueOf(userInfo.collected_items));
        classCountView.setText(String.valueOf(userInfo.bought_items));
    }

    /**
     * Logout state: the score is hidden and each counter shows "-".
     */
    private void hideUserStats() {
        scoreView.setVisibility(View.GONE);
        careCountView.setText("-");
        meetingCountView.setText("-");
        favoriteCountView.setText("-");
        classCountView.setText("-");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The banner is requested once per activity creation, not on resume, so a dismissal or a
        // server change shows up only when the view is built again.
        super.onActivityCreated(savedInstanceState);
        loadOperationBanner();
    }

    private void loadOperationBanner() {
        // Uses a Retrofit call rather than the Rx subscriptions. On Android its callback runs on
        // the main thread, so it can touch views directly.
        ApiClients.getApiService(getContext()).fetchOperationLocations(1).enqueue(new Callback<CMSBeanMessage<OperationLocBean>>() {
            @Override
            public void onResponse(Call<CMSBeanMessage<OperationLocBean>> call, Response<CMSBeanMessage<OperationLocBean>> response) {
                if (response.isSuccessful()) {
                    CMSBeanMessage<OperationLocBean> body = response.body();
                    // A missing body leaves the banner's visibility as it is, and so do a
                    // non-successful response and a failure. Only an empty list or a dismissed id
                    // hides it here.
                    if (body == null || body.bean == null) {
                        return;
                    }
                    OperationLocBean locBean = body.bean;
                    if (locBean.list == null || locBean.list.isEmpty()) {
                        operationLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Only the first operation in the list is shown. Dismissal is stored per
                    // bean.id, so a banner with a new id shows again.
                    OperationBean bean = locBean.list.get(0);
                    if (AppPrefs.shouldShowUserCenterOperationAd(getContext(), bean.id)) {
                        operationLayout.setVisibility(View.VISIBLE);
                        String url = bean.url;
                        ImageLoader.loadImageForFragment(UserCenterFragment.this, bean.img, operationImageView);
                        operationImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RouterHelper.openUrl(getContext(), url);
                            }
                        });
                        operationDeleteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppPrefs.hideUserCenterOperationAd(getContext(), bean.id);
                                operationLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        operationLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBeanMessage<OperationLocBean>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the profile on each resume while logged in, which keeps the badge and counters
        // current after returning from other screens.
        if (LoginUtil.isLoggedIn(getContext())) {
            loadUserInfo();
        }
    }

    /**
     * Every handler in this group is sticky, so an event posted before delivery is still received.
     * Each handler removes its event so it is processed only once. This handler acts only on index
     * 3, and events with other indexes stay sticky.
     */
    @Subscribe(sticky = true)
    public void onEvent(SingleIndexHolderA indexEvent) {
        if (indexEvent == null) {
            return;
        }
        if (indexEvent.index == 3) {
            EventBus.getDefault().removeStickyEvent(indexEvent);
            loadMyServices();
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(LoginEvent loginEvent) {
        if (loginEvent == null) {
            return;
        }
        // Login refreshes the profile, the service group and the recommendation sections. Each
        // runs as its own subscription.
        EventBus.getDefault().removeStickyEvent(loginEvent);
        loadUserInfo();
        loadMyServices();
        loadRecommendations();
    }

    @Subscribe(sticky = true)
    public void onEvent(UserInfoChangedEvent userInfoChangedEvent) {
        if (userInfoChangedEvent == null) {
            return;
        }
        loadUserInfo();
        EventBus.getDefault().removeStickyEvent(userInfoChangedEvent);
    }

    @Subscribe(sticky = true)
    public void onEvent(LogoutEvent logoutEvent) {
        if (logoutEvent == null) {
            return;
        }
        // userInfo is cleared before hideStateViews, so no stale verification status is used. The
        // header then takes the logged-out branch, and the counters reset to "-".
        userInfo = null;
        hintView.setVisibility(View.GONE);
        hideStateViews();
        hideUserStats();
        EventBus.getDefault().removeStickyEvent(logoutEvent);
        loadRecommendations();
    }

    @Subscribe(sticky = true)
    public void onEvent(UserStateChangedEvent userStateChangedEvent) {
        if (userStateChangedEvent == null) {
            return;
        }
        // Only re-renders the header. No request is made.
        hideStateViews();
        EventBus.getDefault().removeStickyEvent(userStateChangedEvent);
    }

    @Subscribe(sticky = true)
    public void onEvent(TokenHolder tokenHolder) {
        if (tokenHolder == null) {
            return;
        }
        // Acts only when the token's value names this class, the id that showShareDialog sets. It
        // then stops the timer and loads the stats once.
        if (getClass().getName().equals(tokenHolder.value)) {
            TimerUtil.cancelTimer();
            loadUserStats();
        }
        EventBus.getDefault().removeStickyEvent(tokenHolder);
    }

    @Subscribe(sticky = true)
    public void onEvent(RecommendChangedEvent recommendChangedEvent) {
        if (recommendChangedEvent == null) {
            return;
        }
        // Rebuilds the recommendation sections, which drops the current ones before the new ones
        // are appended.
        loadRecommendations();
        EventBus.getDefault().removeStickyEvent(recommendChangedEvent);
    }

    @Subscribe(sticky = true)
    public void onEvent(ShareEvent shareEvent) {
        if (shareEvent == null) {
            return;
        }
        // Fetches share info and opens the share dialog for the top activity.
        removeNotificationHint();
        EventBus.getDefault().removeStickyEvent(shareEvent);
    }

    @Subscribe(sticky = true)
    public void onEvent(CodeNameHolder codeNameHolder) {
        if (codeNameHolder == null) {
            return;
        }
        // A matching name starts TimerUtil with 10000L, and each tick calls loadUserStats until
        // the TokenHolder handler or onDestroy cancels it.
        if (getClass().getName().equals(codeNameHolder.name)) {
            TimerUtil.startTimer(10000L, new TimerUtil.OnTickListener() {
                @Override
                public void onTick(long totalTick) {
                    loadUserStats();
                }
            });
        }
        EventBus.getDefault().removeStickyEvent(codeNameHolder);
    }

    private void loadUserStats() {
        // Both error hooks are empty, so a failed stats request, whether from a tick or from the
        // TokenHolder handler, shows nothing to the user.
        addSubscription(ApiServices.getService(getContext())
            .getUserStats()
            .compose(RxTransformers.withErrorHandling(getContext(), new ErrorCallback() {
                @Override
                public void onServerError(int code, String msg) {
                }

                @Override
                public void onNetworkError(Throwable e) {
                }
            }))
            .subscribe((rx.functions.Action1<BaseResponse>) baseResponse -> handleStatsResponse(baseResponse)));
    }

    private static void handleStatsResponse(BaseResponse baseResponse) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer, so ticks stop calling loadUserStats once the fragment is destroyed,
        // then ends the page session for analytics.
        TimerUtil.cancelTimer();
        LogUtils.onPageEnd(getActivity(), "app_p_user_center");
    }
}
