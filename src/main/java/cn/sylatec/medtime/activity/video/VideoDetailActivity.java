/*
 * Shows one course's detail screen: a header with a thumbnail that turns into a video player, tabs
 * filled from the course detail, and a bottom bar for buying and commenting. onCreate wires the
 * views and their listeners, reads the class id and type from the launch intent, and calls
 * loadDetail. When loadDetail succeeds it builds the tabs and then calls loadPurchaseStatus.
 * Playback starts from a thumbnail tap or from sticky EventBus events. Each path either asks the
 * server for a stream URL or starts a local HTTP server for a downloaded file, and then hands the
 * URL to playUrl. The fields isPurchased, videoId and isOffline decide what may play and are
 * copied into every analytics event the player reports.
 */
package cn.sylatec.medtime.activity.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.activity.news.CommentActivity;
import cn.sylatec.medtime.activity.news.OpenClassAlipayActivity;
import cn.sylatec.medtime.adapter.video.VideoDetailPagerAdapter;
import cn.sylatec.medtime.dialog.CommentDialog;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.event.CommentCountEvent;
import cn.sylatec.medtime.event.LoginTipEvent;
import cn.sylatec.medtime.event.PlayLocalVideoEvent;
import cn.sylatec.medtime.event.PlayVideoEvent;
import cn.sylatec.medtime.event.PurchaseStatusEvent;
import cn.sylatec.medtime.event.ShareResultEvent;
import cn.sylatec.medtime.fragment.video.ScrollableContainer;
import cn.sylatec.medtime.fragment.video.ScrollableContainerProvider;
import cn.sylatec.medtime.fragment.video.ViewPagerContainerProvider;
import cn.sylatec.medtime.http.api.OpenClassApi;
import cn.sylatec.medtime.server.LocalVideoServer;
import cn.sylatec.medtime.storage.VideoStorage;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.medtime.util.NetworkErrorHelper;
import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.model.CMSBeanMessage;
import cn.sylatec.medtime.model.OpenClassOrderPurchaseBean;
import cn.sylatec.medtime.model.UpdatePayStatusEvent;
import cn.sylatec.medtime.model.VideoCourseBean;
import cn.sylatec.medtime.model.VideoDetailBean;
import cn.sylatec.medtime.model.VideoDirectoryBean;
import cn.sylatec.medtime.model.VideoSourceBean;
import cn.sylatec.medtime.widget.BottomBuyView;
import cn.sylatec.medtime.widget.BottomCommentView;
import cn.sylatec.medtime.widget.VideoBottomView;
import cn.sylatec.medtime.widget.VideoThumbView;

import com.dl7.player.media.IjkPlayerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * 视频预览
 */
public class VideoDetailActivity extends BaseActivity {

    /**
     * Collapsible header container. expandHeader scrolls it back to 0 so the player is fully
     * shown.
     */
    private ScrollableLayout scrollLayout;
    private IjkPlayerView playerView;
    private VideoThumbView thumbView;
    private VideoBottomView bottomView;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private OpenClassApi apiService;

    /**
     * Filled from the launch intent in onCreate. Both values are sent with every detail, source
     * and purchase request.
     */
    private int classId;
    private int classType;
    /**
     * Stays null until loadDetail succeeds. The buy, comment and play handlers all check it first,
     * so taps made before the detail loads do nothing.
     */
    private VideoDetailBean detailBean;

    /**
     * Starts false and is only updated when the purchase check answers. A tap on play before that
     * answer arrives therefore shows the buy dialog for paid content.
     */
    private boolean isPurchased;

    /**
     * Set by loadVideoSource (online, isOffline false) or by the local-video event (isOffline
     * true). The player's analytics callbacks read both fields at the moment of each click.
     */
    private String videoId;
    private boolean isOffline = false;
    /**
     * Kept so that it can be stopped before a replacement is created and again in onDestroy.
     */
    private LocalVideoServer localServer;

    /**
     * The extras "id" and "type" are read back in onCreate, where missing values default to 0 and
     * 1.
     */
    public static void launch(Context context, int classId, int classType) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("id", classId);
        intent.putExtra("type", classType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_detail);
        apiService = ((MyApplication) getApplication()).getServices().getOpenClassApi();

        scrollLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        playerView = (IjkPlayerView) findViewById(R.id.player_layout);
        // Each callback builds a new map from the current field values, so a logged event reflects
        // whichever video is loaded when the user taps.
        playerView.init(new IjkPlayerView.PlayerActionListener() {
            private Map<String, Object> commonParams() {
                Map<String, Object> params = new HashMap<>();
                params.put("isOffline", isOffline);
                params.put("classId", classId);
                params.put("videoId", videoId);
                params.put("classType", classType);
                return params;
            }
            @Override public void onStartClick() {
                Map<String, Object> params = commonParams();
                EventLogger.logClassPlay(VideoDetailActivity.this, "click_start", params);
            }

            @Override public void onOttClick(int eventTime) {
                Map<String, Object> params = commonParams();
                params.put("currentTime", eventTime);
                EventLogger.logClassPlay(VideoDetailActivity.this, "click_ott", params);
            }

            @Override public void onRestartClick(int eventTime) {
                Map<String, Object> params = commonParams();
                params.put("currentTime", eventTime);
                EventLogger.logClassPlay(VideoDetailActivity.this, "click_restart", params);
            }

            @Override public void onPauseClick(int eventTime, int duration) {
                Map<String, Object> params = commonParams();
                params.put("currentTime", eventTime);
                params.put("duration", duration);
                EventLogger.logClassPlay(VideoDetailActivity.this, "click_pause", params);
            }

            @Override public void onEndClick(boolean isCloseDot, int eventTime) {
                Map<String, Object> params = commonParams();
                params.put("isCloseDot", isCloseDot);
                params.put("duration", eventTime);
                EventLogger.logClassPlay(VideoDetailActivity.this, "click_end", params);
            }
        });

        thumbView = (VideoThumbView) findViewById(R.id.thumb_layout);
        thumbView.setOnPlayListener(new VideoThumbView.OnPlayListener() {
            @Override
            public void onPlay() {
                // When the user is logged in, playVideo decides between playing and the buy
                // dialog. Otherwise the user is sent to login with a play-specific prompt.
                if (detailBean != null) {
                    if (LoginUtil.isLoggedIn(VideoDetailActivity.this)) {
                        playVideo();
                    } else {
                        loginFromSource(getString(R.string.login_to_play));
                    }
                }
            }
        });

        // Lets drags on the tab strip move the scrollable header.
        scrollLayout.setDraggableView(tabLayout);
        // This listener refers to bottomView before it is assigned below. That works because page
        // selection only fires after initTabs sets an adapter, which happens once the detail
        // request returns.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bottomView.switchMode(position == viewPager.getChildCount() - 1);
            }
        });
        bottomView = (VideoBottomView) findViewById(R.id.bottom_layout);
        // Buying needs both the loaded detail and a logged-in user. The class type from the intent
        // is passed on to the payment screen.
        bottomView.setOnBuyListener(new BottomBuyView.OnBuyClickListener() {
            @Override
            public void onBuyClick() {
                if (detailBean == null) {
                    return;
                }
                if (LoginUtil.isLoggedIn(VideoDetailActivity.this)) {
                    OpenClassAlipayActivity.startFromVideo(VideoDetailActivity.this, detailBean,
                            classType);
                } else {
                    loginFromSource(getString(R.string.login_to_buy));
                }
            }
        });
        bottomView.setOnCommentListener(new BottomCommentView.OnCommentClickListener() {
            @Override
            public void onFavoriteClick() {

            }

            @Override
            public void onCommentClick() {
                // Viewing comments needs no login. Writing one (onInputClick) checks login first
                // and then needs the loaded detail.
                if (detailBean != null) {
                    CommentActivity.launch(VideoDetailActivity.this, classType, classId, detailBean
                            .title);
                }
            }

            @Override
            public void onInputClick() {
                if (LoginUtil.isLoggedIn(VideoDetailActivity.this)) {
                    if (detailBean != null) {
                        CommentDialog.newInstance(classType, classId, detailBean.title).show(
                                getSupportFragmentManager(), "commentDialog");
                    }
                } else {
                    loginFromSource(getString(R.string.login_to_comment));
                }
            }
        });

        // Read after all listeners are set but before the request starts, because loadDetail's
        // callback and the listeners depend on these fields.
        classId = getIntent().getIntExtra("id", 0);
        classType = getIntent().getIntExtra("type", 1);
        loadDetail(classId, classType);
    }

    /**
     * Assumes detailBean is non-null, which its only caller checks. Type 1 plays the whole class
     * with no video id and requires a purchase. Any other type plays the first published course
     * hour of the first directory entry.
     */
    private void playVideo() {
        if (classType == 1) {
            if (isPurchased) {
                playerView.setTitle(detailBean.title);
                loadVideoSource(classType, classId, null);
                showPlayer();
            } else {
                showBuyDialog();
            }
        } else {
            // For example, if the first course has videoType 1 it plays even when not purchased.
            // Any other videoType without a purchase shows the buy dialog. An empty or null
            // directory or course list does nothing.
            List<VideoDirectoryBean> directoryList = detailBean.directory;
            if (directoryList != null && !directoryList.isEmpty()) {
                List<VideoCourseBean> courseList = directoryList.get(0).publishedCourseHourList;
                if (courseList != null && !courseList.isEmpty()) {
                    VideoCourseBean course = courseList.get(0);
                    if (course.videoType == 1 || isPurchased) {
                        String vId = String.valueOf(course.id);
                        playerView.setTitle(course.name);
                        loadVideoSource(classType, classId, vId);
                        showPlayer();
                    } else {
                        showBuyDialog();
                    }
                }
            }
        }
    }

    /**
     * The player is made visible before the source URL arrives, so the thumbnail disappears
     * immediately.
     */
    private void showPlayer() {
        playerView.setVisibility(View.VISIBLE);
        thumbView.hide();
    }

    /**
     * Sticky delivery means a count posted before this screen subscribed still arrives. The event
     * is cleared only when it matches this class, so counts for other classes remain for their own
     * screens.
     */
    @Subscribe(sticky = true)
    public void onEvent(CommentCountEvent event) {
        if (event.classId == classId) {
            bottomView.setCommentCount(event.count);
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_violet, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                if (detailBean != null) {
                    // The detail id is shared only when the detail type is 1. Otherwise 0 is
                    // passed.
                    int id = detailBean.type == 1 ? detailBean.id : 0;
                    String title = detailBean.title;
                    String url = detailBean.urlLink;
                    String content = HtmlUtils.fromHtml(detailBean.intro).toString();
                    String pic = detailBean.titlePic;
                    // The dialog opens only when both a title and a link exist, but the share
                    // click is logged either way.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                        // The 8 passed here is the same type that onEvent(ShareResultEvent)
                        // filters on, so only results of this dialog are handled there.
                        ShareDialog fragment = ShareDialog.newInstance(8, title, content, url, pic, id);
                        fragment.show(getSupportFragmentManager(), null);
                    }
                    EventLogger.logCustomClick(this, String.valueOf(id), title, "app_p_video_detail",
                            "app_e_video_share");
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(sticky = true)
    public void onEvent(ShareResultEvent event) {
        // Results from other share types are left as sticky events for other subscribers. Results
        // of this type are removed after handling so they are not shown again.
        if (event.type == 8) {
            switch (event.code) {
                case 10:
                    NetworkErrorHelper.showShortToast(this, R.string.share_success);
                    reportShareTask();
                    break;
                case 11:
                    NetworkErrorHelper.showShortToast(this, R.string.share_cancel);
                    break;
                case 12:
                    NetworkErrorHelper.showShortToast(this, R.string.share_failed);
                    break;
                default:
                    break;
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * 分享成功后上报分享任务
     */
    private void reportShareTask() {
        MyApplication app = (MyApplication) getApplication();
        // A failed call is ignored. On success the server's message is shown, except when it
        // equals the text "任务已完成" (task already completed), so repeat shares stay quiet.
        app.getServices().getTaskApi().completeTask(4).enqueue(new Callback<CMSBaseMessage>() {

            @Override
            public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
                if (response.isSuccessful()) {
                    CMSBaseMessage message = response.body();
                    if (message.success &&
                            !TextUtils.equals(message.message, "任务已完成")) {
                        NetworkErrorHelper.showMessage(VideoDetailActivity.this, message.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBaseMessage> call, Throwable t) {

            }
        });
    }

    /**
     * Non-success answers are ignored silently, and only a transport failure shows the network
     * error.
     */
    private void loadDetail(int classId, int classType) {
        apiService.getVideoDetail(classType, classId).enqueue(new Callback<CMSBeanMessage<VideoDetailBean>>() {
            @Override public void onResponse(Call<CMSBeanMessage<VideoDetailBean>> call,
                    Response<CMSBeanMessage<VideoDetailBean>> response) {
                if (response.isSuccessful()) {
                    CMSBeanMessage<VideoDetailBean> message = response.body();
                    if (message != null && message.success) {
                        // The order matters: detailBean is set first so later clicks see it, and
                        // the purchase check runs last because it updates the bottom bar that
                        // setBuyInfo has just filled.
                        detailBean = message.bean;
                        initTabs(detailBean);
                        thumbView.setThumb(message.bean.titlePic);
                        bottomView.setBuyInfo(detailBean.discountCharge, detailBean.charge);
                        loadPurchaseStatus();
                    }
                }
            }

            @Override public void onFailure(Call<CMSBeanMessage<VideoDetailBean>> call, Throwable t) {
                NetworkErrorHelper.showNetworkError(VideoDetailActivity.this);
            }
        });
    }

    /**
     * Builds the pager from the detail. The scroll delegates then let the header and the current
     * tab's list share one vertical gesture.
     */
    private void initTabs(VideoDetailBean bean) {
        VideoDetailPagerAdapter adapter = new VideoDetailPagerAdapter(
                getSupportFragmentManager(), classType, bean);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side alive, so the tab fragments are not recreated while
        // switching.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        final ScrollableContainerProvider scrollHelper =
                new ViewPagerContainerProvider(viewPager, getSupportFragmentManager());
        // The header stops handing scroll to the content unless the selected page has a container
        // that can still scroll. When the provider returns null, this answers false.
        scrollLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                ScrollableContainer currentScrollableContainer = scrollHelper.getCurrentContainer();
                return currentScrollableContainer != null
                        && currentScrollableContainer.canScrollVertically(direction);
            }
        });
        // A fling that the header cannot absorb is forwarded to the current page's container, if
        // there is one.
        scrollLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int velocityY, long duration) {
                ScrollableContainer currentScrollableContainer = scrollHelper.getCurrentContainer();
                if (currentScrollableContainer != null) {
                    currentScrollableContainer.onFlingOver(velocityY, duration);
                }
            }
        });
    }

    @Subscribe(sticky = true)
    public void onEvent(LoginTipEvent event) {
        // Type 1 asks for login to play. Every other type uses the generic action prompt.
        if (event.type == 1) {
            loginFromSource(getString(R.string.login_to_play));
        } else {
            loginFromSource(getString(R.string.login_to_action));
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true)
    public void onEvent(PlayVideoEvent event) {
        // Sent when a specific lesson is chosen. Class type 2 is hardcoded here regardless of this
        // screen's classType.
        if (event != null) {
            if (LoginUtil.isLoggedIn(this)) {
                showPlayer();
                loadVideoSource(2, event.classId, String.valueOf(event.videoId));
            } else {
                loginFromSource(getString(R.string.login_to_play));
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(PlayLocalVideoEvent event) {
        // Plays a downloaded file through a local HTTP server over the video storage directory
        // instead of going to the server for a stream URL.
        if (event != null) {
            if (LoginUtil.isLoggedIn(this)) {
                showPlayer();
                File dir = VideoStorage.getInstance().getVideoDir();
                // Any earlier server is stopped first, so a repeat event replaces it rather than
                // leaving two servers on port 8080.
                if (localServer != null) {
                    localServer.stop();
                }
                localServer = new LocalVideoServer(8080, dir, false);
                try {
                    // A failed start shows a message and skips playback. isOffline and videoId
                    // are set afterwards so analytics tag the event as offline.
                    localServer.start(5000, true);
                    isOffline = true;
                    videoId = String.valueOf(event.videoId);
                    playUrl(event.url);
                } catch (IOException e) {
                    NetworkErrorHelper.showMessage(this, "本地视频播放失败");
                }
            } else {
                loginFromSource(getString(R.string.login_to_play));
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity lifecycle. The null checks cover callbacks that run
        // before onCreate has assigned the view.
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.onDestroy();
        }
        // The local server, if one was started by a local-video event, is stopped here too.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        if (localServer != null) {
            localServer.stop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            playerView.configurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the first chance at volume keys, and unhandled keys fall through to the
        // default handling.
        if (playerView != null && playerView.handleVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The back press leaves the activity only when the player does not consume it.
        if (playerView == null || !playerView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Resetting isOffline and storing videoId before the request means playback events are tagged
     * as online for this video, even before the URL arrives.
     */
    private void loadVideoSource(int classType, int classId, String videoId) {
        isOffline = false;
        this.videoId = videoId;

        String docCode = LoginUtil.getAuthToken(this);
        String accessToken = LoginUtil.getAuthToken(this);
        // The auth token is sent as both the first and second argument.
        apiService.getVideoSource(docCode, accessToken, classType, classId, videoId).enqueue(
                new Callback<CMSBeanMessage<VideoSourceBean>>() {
                    @Override
                    public void onResponse(Call<CMSBeanMessage<VideoSourceBean>> call,
                                  Response<CMSBeanMessage<VideoSourceBean>> response) {
                        if (response.isSuccessful()) {
                            CMSBeanMessage<VideoSourceBean> message = response.body();
                            if (message != null) {
                                if (message.success) {
                                    if (message.bean != null) {
                                        playUrl(message.bean.source);
                                    }
                                } else {
                                    // Status 10057 is the only failure that shows the buy dialog.
                                    // Other failure statuses, and a success with a null bean, do
                                    // nothing.
                                    if (message.status == 10057) {
                                        showBuyDialog();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CMSBeanMessage<VideoSourceBean>> call,
                                  Throwable t) {
                        NetworkErrorHelper.showNetworkError(VideoDetailActivity.this);
                    }
                });
    }

    /**
     * The buy button opens payment with the loaded detail and the detail's own type. Cancel just
     * closes the dialog.
     */
    private void showBuyDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("该课程需付费后才能观看")
                .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OpenClassAlipayActivity.startFromVideo(
                                VideoDetailActivity.this, detailBean, detailBean.type);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * A null or empty URL is ignored. A playing player switches source in place, while an idle one
     * is given the path and started.
     */
    private void playUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            expandHeader();
            if (playerView.isPlaying()) {
                playerView.changeSource(url);
            } else {
                playerView.setVideoPath(url);
                playerView.start();
            }
        }
    }

    /**
     * The self-update flag is set once and not cleared in this class, so the header expands and
     * the pager is resized only on the first playback.
     */
    private void expandHeader() {
        if (!scrollLayout.isSelfUpdateScroll()) {
            scrollLayout.setSelfUpdateScroll(true);
            // Animates the header back to offset 0 over 250 ms so the player is fully visible.
            ValueAnimator valueAnimator = scrollLayout.animateScroll(0);
            valueAnimator.setDuration(250);
            valueAnimator.start();

            // Waits for a measured pager. While its height is 0, onPreDraw returns false, which
            // cancels that frame. After that it shrinks the pager by the header's maximum scroll,
            // for example 1200 - 400 = 800 px, and removes itself so it runs once.
            viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                    .OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (viewPager.getHeight() > 0) {
                        int viewPagerHeight = viewPager.getHeight();
                        viewPager.getLayoutParams().height =
                                viewPagerHeight - scrollLayout.getMaxScrollY();
                        viewPager.requestLayout();
                        viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Sent after a payment attempt. Re-checking the purchase state lets the bottom bar and
     * isPurchased follow it.
     */
    @Subscribe(sticky = true)
    public void onEvent(UpdatePayStatusEvent event) {
        if (event != null) {
            loadPurchaseStatus();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Runs only when the user is logged in, so for logged-out users isPurchased keeps its previous
     * value. A failed call is ignored in the same way.
     */
    private void loadPurchaseStatus() {
        if (LoginUtil.isLoggedIn(this)) {
            String authKey = LoginUtil.getAuthToken(this);
            apiService.isPurchased(authKey, classId, classType).enqueue(
                    new Callback<CMSBeanMessage<OpenClassOrderPurchaseBean>>() {
                @Override
                public void onResponse(Call<CMSBeanMessage<OpenClassOrderPurchaseBean>> call,
                              Response<CMSBeanMessage<OpenClassOrderPurchaseBean>> response) {
                    if (response.isSuccessful()) {
                        CMSBeanMessage<OpenClassOrderPurchaseBean> message = response.body();
                        if (message.success) {
                            OpenClassOrderPurchaseBean bean = message.bean;
                            // The result is also posted as a sticky event, so subscribers that
                            // register later still receive the latest purchase state.
                            isPurchased = bean.isPurchase;
                            bottomView.setPurchase(isPurchased);

                            EventBus.getDefault().postSticky(new PurchaseStatusEvent(isPurchased));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CMSBeanMessage<OpenClassOrderPurchaseBean>> call,
                              Throwable t) {

                }
            });
        }
    }
}
