/*
 * Plays a single course, or one lesson of a series, in a video view, with a row of tabs below it
 * whose set depends on the loaded course detail. onCreate reads the ids from the intent and sets
 * up the player, tabs and keyboard listener. Once the user is logged in, loadCourseDetail fetches
 * the detail, and onCourseLoaded builds a WatchTimer and a data source, binds the source to the
 * player, rebuilds the tabs and starts playback. Player events drive watch-time uploads and live
 * heartbeats, and assist events from the controls switch lessons, orientation and speed. Sticky
 * EventBus events from the tabs, handled only between onStart and onStop, switch lessons, show the
 * directory, send chat or questions and shift the content above the keyboard.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.adapter.CourseDirectorAdapter;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.event.CourseDirectorHolder;
import cn.sylatec.medtime.broadcast.event.EmptyMarker;
import cn.sylatec.medtime.broadcast.event.EmptySignal;
import cn.sylatec.medtime.broadcast.event.IntStringPair;
import cn.sylatec.medtime.broadcast.event.StringWrapper;
import cn.sylatec.medtime.broadcast.event.TextHolder;
import cn.sylatec.medtime.broadcast.event.ChatMsgHolder;
import cn.sylatec.medtime.broadcast.event.StringPairHolder;
import cn.sylatec.medtime.broadcast.event.BooleanWrapper;
import cn.sylatec.medtime.broadcast.listener.WatchTimer;
import cn.sylatec.medtime.broadcast.play.AbstractPlayChatFragment;
import cn.sylatec.medtime.broadcast.play.CourseDirectorFragment;
import cn.sylatec.medtime.broadcast.play.PlayArticleFragment;
import cn.sylatec.medtime.broadcast.play.PlayAssessFragment;
import cn.sylatec.medtime.broadcast.play.PlayChatFragment;
import cn.sylatec.medtime.broadcast.play.PlayCommentFragment;
import cn.sylatec.medtime.broadcast.play.PptFragment;
import cn.sylatec.medtime.broadcast.play.QaFragment;
import cn.sylatec.medtime.broadcast.player.CoverManager;
import cn.sylatec.medtime.broadcast.player.GenseePlayer;
import cn.sylatec.medtime.broadcast.player.PlaySourceHelper;
import cn.sylatec.medtime.broadcast.player.TencentPlayer;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.PaySuccessEvent;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.ErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.model.CourseDetailBean;
import cn.sylatec.medtime.model.CourseDirectorBean;
import cn.sylatec.medtime.util.ActivityStack;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.KeyboardUtil;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.ScreenUtil;
import cn.sylatec.medtime.util.ScreenUtil2;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.gensee.view.GSVideoView;
import com.kk.taurus.playerbase.assist.InterEvent;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CoursePlayActivity extends BaseActivity implements OnPlayerEventListener {
    private static final String EXTRA_COURSE_ID = "course_id";
    private static final String EXTRA_LESSON_ID = "lesson";
    /**
     * The extra holds a whole number of seconds as a string, and buildDataSource converts it to
     * milliseconds.
     */
    private static final String EXTRA_TIMESTAMP_SECONDS = "time";
    /**
     * The only message the handler reacts to; each heartbeat is queued under this id.
     */
    private static final int MSG_HEARTBEAT = 0x67;
    private BaseVideoView videoView;
    private CourseDetailBean courseDetail;
    private String courseId;
    private String lessonId;
    /**
     * The intent's start time is applied only on the first data source built, so later lesson
     * switches do not seek to it again.
     */
    private boolean needSeekToTime = true;
    /**
     * True when a lesson id came with the intent. getPlayId then returns the lesson id, and
     * requests carry the course id as a second argument.
     */
    private boolean isSeries;
    /**
     * Set from the return value of PlaySourceHelper.setupDataSource. It drops the PPT tab, gates
     * the heartbeat, and picks whether the chat and QA tabs bind to the IM live info or to the
     * Gensee listeners.
     */
    private boolean isTxLive;
    private boolean isFullScreen;
    /**
     * Set by a pause request from the controls so onResume does not resume the video; only the
     * pause request in this class writes it.
     */
    private boolean playbackStopped;
    /**
     * Written by the keyboard listener and read by the IntStringPair handler, which shifts content
     * only while the keyboard is up.
     */
    private boolean keyboardShowing;
    /**
     * 0 means no shift has been made for the current keyboard showing. -1 means the event was
     * handled but needed no shift. A negative pixel value is the shift applied.
     */
    private int savedTopMargin;
    private int statusBarHeight;

    private View statusBarView;
    private View contentView;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private View directoryContainer;

    /**
     * Ordered map from tab title to tab fragment; the LinkedHashMap keeps insertion order, which
     * is the tab order. The titles and fragments arrays are snapshots of its keys and values,
     * taken in that same order.
     */
    private Map<String, Fragment> fragmentMap = new LinkedHashMap<>();
    private CommonNavigator commonNavigator;
    private com.kk.taurus.playerbase.entity.DataSource dataSource;

    /**
     * Runs on the main looper, so heartbeat requests start on the UI thread. onHeartbeatSuccess
     * queues the next beat, and onDestroy removes every queued message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HEARTBEAT) {
                sendLiveHeartbeat();
            }
        }
    };

    private WatchTimer watchTimer;
    /**
     * Both arrays start empty, so the pager and the title navigator report zero pages until the
     * first refreshTabs.
     */
    private Object[] titles = new Object[0];
    private Object[] fragments = new Object[0];
    private GenseePlayer genseePlayer;
    /**
     * Index into fragments of the selected page, used to tell which tab a keyboard-height event
     * came from.
     */
    private int currentPageIndex;
    private ReceiverGroup receiverGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_play);
        // Keeps the screen on while this activity's window is shown, so playback is not cut by the
        // display timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenUtil2.setLightStatusBar(this, false);
        statusBarHeight = ScreenUtil2.getStatusBarHeight(this);
        statusBarView = findViewById(R.id.view_status_bar);
        // The placeholder view is sized to the real status bar height, so content starts below it
        // while the status bar is visible.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        lessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);
        isSeries = !TextUtils.isEmpty(lessonId);

        // Views and the player are built before the login check, so the layout is complete even
        // while the login dialog is shown.
        initViews();
        // When the user is not logged in, a dialog is shown and loading is left to onLoggedIn
        // after a successful login.
        if (requireLogin()) {
            return;
        }
        loadCourseDetail();
        StatisticsUtil.logEventWithType(CoursePlayActivity.this, "app_p_bc_play", PageParams.bcPlay(CoursePlayActivity.this, "" + courseId, ""));
    }

    /**
     * Returns true when it has shown the login dialog; its buttons start the login flow or close
     * the activity.
     */
    private boolean requireLogin() {
        if (!LoginUtil.isLoggedIn(CoursePlayActivity.this)) {
            new AlertDialog.Builder(CoursePlayActivity.this)
                    .setTitle(R.string.prompt)
                    .setMessage("登录后观看视频")
                    .setPositiveButton(R.string.share_login, this::onLoginClick)
                    .setNegativeButton(R.string.cancel, this::onCancelClick)
                    .show();
            return true;
        }
        return false;
    }

    private void onLoginClick(DialogInterface dialog, int which) {
        startLogin();
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        finish();
    }

    private void initViews() {
        contentView = findViewById(R.id.ll_content_view);
        videoView = findViewById(R.id.videoView);
        // The directory list and its adapter exist only for a series, which is why every later use
        // of directorAdapter checks it for null.
        if (isSeries) {
            directoryRecycler = findViewById(R.id.rv_directory);
            directorAdapter = new CourseDirectorAdapter(this);
            directoryRecycler.setAdapter(directorAdapter);
            directorAdapter.setOnItemClickListener(this::playDirector);
        }
        directoryContainer = findViewById(R.id.fl_directory_container);
        // Tapping the overlay hides it; an EmptySignal event shows it again.
        directoryContainer.setOnClickListener(this::hideDirectory);
        initPlayer();
        // The activity starts in the portrait layout, with the video sized to a 4:3 box.
        setFullScreenLayout(false);
        initTabs();
        initKeyboardListener();
    }

    private void hideDirectory(View view) {
        directoryContainer.setVisibility(View.GONE);
    }

    private void initKeyboardListener() {
        KeyboardUtil.setOnKeyboardChangeListener(this, this::onKeyboardChanged);
    }

    /**
     * A height of zero or less means the keyboard has gone. The shift is then undone and
     * savedTopMargin is reset, so the next keyboard showing can shift again.
     */
    private void onKeyboardChanged(int height) {
        keyboardShowing = height > 0;
        if (height <= 0) {
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.topMargin = 0;
            savedTopMargin = 0;
            contentView.setLayoutParams(contentParams);
        }
    }

    /**
     * Also called again on a lesson switch after stopPlayback, to install a fresh receiver group
     * with the same settings.
     */
    private void initPlayer() {
        receiverGroup = CoverManager.getInstance().createDefaultLayer(this);
        // Turns on the top controller bar of the cover layer through the group value shared with
        // the covers.
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        videoView.setReceiverGroup(receiverGroup);
        videoView.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
        videoView.setEventHandler(playerEventHandler);
        videoView.setOnPlayerEventListener(this);
    }

    private void initTabs() {
        magicIndicator = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        // The pager and the navigator read the same titles and fragments arrays, so refreshTabs
        // must replace both before notifying.
        viewPager.setAdapter(pagerAdapter);
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(titleAdapter);
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                // The cast relies on fragments being aligned with pager positions, which holds
                // because both come from the same refresh.
                Fragment fragment = (Fragment) fragments[position];
                // Chat-type tabs jump to the newest message, and the comment tab jumps to its
                // first entry.
                if (fragment instanceof AbstractPlayChatFragment) {
                    ((AbstractPlayChatFragment) fragment).scrollToBottom();
                } else if (fragment instanceof PlayCommentFragment) {
                    ((PlayCommentFragment) fragment).scrollToTop();
                }
                // The PPT document view is visible only while the PPT tab is the selected page.
                setPptVisible(fragment instanceof PptFragment);
                String title = (String) titles[position];
                String eventId = "";
                // Maps the tab title to its analytics event id. A title with no case leaves the id
                // empty, and the event is still logged.
                switch (title) {
                    case "\u804a\u5929":
                        eventId = "app_e_bc_chat";
                        break;
                    case "PPT":
                        eventId = "app_e_bc_ppt";
                        break;
                    case "\u63d0\u95ee":
                        eventId = "app_e_bc_qa";
                        break;
                    case "\u8bc4\u8bba":
                        eventId = "app_e_bc_comment";
                        break;
                    case "\u76ee\u5f55":
                        eventId = "app_e_bc_contents";
                        break;
                    case "\u6587\u7ae0":
                        eventId = "app_e_bc_article";
                        break;
                    case "\u8bc4\u4ef7":
                        eventId = "app_e_bc_rate";
                        break;
                }
                EventLogger.logPageEventExt(CoursePlayActivity.this, "app_p_bc_play", eventId, EventLogger.newSingleParam("p_course_id", courseId));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds the tab map in a fixed order and reuses any fragment already held under the same
     * title, so the pager keeps those pages. For example, a live Gensee course that is not a
     * series, with chat_can and qa_can both 1 and is_play_description 0, gets PPT, chat, QA and
     * assess tabs, four in all.
     */
    private void refreshTabs() {
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(5);
        Map<String, Fragment> newFragmentMap = new LinkedHashMap<>();
        PptFragment pptFragment = (PptFragment) fragmentMap.get("PPT");
        if (!isTxLive) {
            // The PPT tab is left out when the source is IM live playback.
            newFragmentMap.put("PPT", pptFragment != null ? pptFragment : PptFragment.newInstance());
        }
        CourseDirectorFragment directorFragment = (CourseDirectorFragment) fragmentMap.get("\u76ee\u5f55");
        // The directory tab needs a lesson id, so only a series has it.
        if (!TextUtils.isEmpty(lessonId)) {
            newFragmentMap.put("\u76ee\u5f55", directorFragment != null ? directorFragment : CourseDirectorFragment.newInstance(courseId, lessonId, courseDetail.isFree(), courseDetail.isPaid()));
        }
        PlayArticleFragment articleFragment = (PlayArticleFragment) fragmentMap.get("\u6587\u7ae0");
        if (courseDetail.is_play_description == 1) {
            newFragmentMap.put("\u6587\u7ae0", articleFragment != null ? articleFragment : PlayArticleFragment.newInstance(courseDetail.play_description, ""));
        }
        PlayChatFragment chatFragment = (PlayChatFragment) fragmentMap.get("\u804a\u5929");
        if (courseDetail.isLiveing() && courseDetail.chat_can == 1) {
            newFragmentMap.put("\u804a\u5929", chatFragment != null ? chatFragment : PlayChatFragment.newInstance(courseDetail.cast_id, courseDetail.tx_live));
        }
        PlayCommentFragment commentFragment = (PlayCommentFragment) fragmentMap.get("\u8bc4\u8bba");
        // The comment tab is shown only for on-demand playback with comments enabled, while the
        // chat and QA tabs below need a course that is live.
        if (courseDetail.isVodOnLine() && courseDetail.comment_can == 1) {
            newFragmentMap.put("\u8bc4\u8bba", commentFragment != null ? commentFragment : PlayCommentFragment.newInstance(getPlayId()));
        }
        QaFragment qaFragment = (QaFragment) fragmentMap.get("\u63d0\u95ee");
        if (courseDetail.isLiveing() && courseDetail.qa_can == 1) {
            newFragmentMap.put("\u63d0\u95ee", qaFragment != null ? qaFragment : QaFragment.newInstance(courseDetail.cast_id, courseDetail.tx_live));
        }
        PlayAssessFragment assessFragment = (PlayAssessFragment) fragmentMap.get("\u8bc4\u4ef7");
        // The assess tab is added for every course, which is why its earlier presence can mark a
        // refresh.
        newFragmentMap.put("\u8bc4\u4ef7", assessFragment != null ? assessFragment : PlayAssessFragment.newInstance(courseDetail.cast_id, courseDetail.cast_score, courseDetail.anchor_score));
        // The old map is replaced as a whole, so titles that no longer meet their condition drop
        // out. The arrays are taken afterwards so both adapters see the new order.
        fragmentMap.clear();
        fragmentMap.putAll(newFragmentMap);
        newFragmentMap.clear();
        titles = fragmentMap.keySet().toArray();
        fragments = fragmentMap.values().toArray();
        pagerAdapter.notifyDataSetChanged();
        titleAdapter.notifyDataSetChanged();
        // assessFragment != null means the tabs already existed before this refresh
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            // On a refresh, the directory tab gets the new free, paid and lesson state and becomes
            // the selected page. In full screen the controls' next-lesson flag is recomputed as
            // well.
            if (fragment instanceof CourseDirectorFragment && assessFragment != null) {
                ((CourseDirectorFragment) fragment).updatePlayState(courseDetail.isFree(), courseDetail.isPaid(), lessonId);
                viewPager.setCurrentItem(i);
                magicIndicator.onPageSelected(i);
                if (isFullScreen) {
                    updateNextCourseEnable();
                }
            }
            // The PPT document view is handed to the Gensee player on every refresh, including the
            // first one.
            if (fragment instanceof PptFragment && genseePlayer != null) {
                genseePlayer.setPPTView(((PptFragment) fragment).getDocView());
            }
            if (fragment instanceof PlayAssessFragment && assessFragment != null) {
                ((PlayAssessFragment) fragment).setAssessData(courseDetail.cast_id, courseDetail.cast_score, courseDetail.anchor_score);
            }
            if (fragment instanceof PlayCommentFragment && isSeries && assessFragment != null) {
                ((PlayCommentFragment) fragment).setCourseId(lessonId);
            }
            // Chat and QA tabs feed Gensee listeners when the source is not IM live. Otherwise, on
            // a refresh only, they are rebound to the new IM live info.
            if (fragment instanceof PlayChatFragment) {
                PlayChatFragment chatTab = (PlayChatFragment) fragment;
                if (!isTxLive && genseePlayer != null) {
                    genseePlayer.setChatListener(chatTab.getChatListener());
                } else if (assessFragment != null) {
                    chatTab.bindLive(courseDetail.tx_live);
                }
            }
            if (fragment instanceof QaFragment) {
                QaFragment qaTab = (QaFragment) fragment;
                if (!isTxLive && genseePlayer != null) {
                    genseePlayer.setQAListener(qaTab.getQaListener());
                } else if (assessFragment != null) {
                    qaTab.bindLive(courseDetail.tx_live);
                }
            }
        }
    }

    /**
     * For a series the lesson is what is played and logged; otherwise the course itself is.
     */
    private String getPlayId() {
        return isSeries ? lessonId : courseId;
    }

    /**
     * Fetches the detail for the current play id, passing the course id only for a series. Errors
     * stop the watch timer. A server code of -1 opens the course detail route with the matching
     * course type and closes this screen.
     */
    private void loadCourseDetail() {
        addSubscription(BroadcastApiProvider.getService(this)
                .getPlayDetail(getPlayId(), isSeries ? courseId : null)
                .compose(RxTransformers.unwrapResponse(CoursePlayActivity.this, new DefaultErrorCallback() {
                    @Override
                    public void onServerError(int code, String message) {
                        super.onServerError(code, message);
                        if (watchTimer != null) {
                            watchTimer.stop();
                        }
                        if (code == -1) {
                            RouterHelper.openWithParams(CoursePlayActivity.this, "bc_detail/" + courseId, RouterHelper.singletonMap("course_type", isSeries ? "series" : "live"));
                            finish();
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable t) {
                        super.onNetworkError(t);
                        if (watchTimer != null) {
                            watchTimer.stop();
                        }
                    }
                }))
                .subscribe(CoursePlayActivity.this::onCourseLoaded));
    }

    /**
     * Ignores a null detail. buildDataSource must run before bindDataSource and refreshTabs,
     * because it sets isTxLive, which both of them read.
     */
    private void onCourseLoaded(CourseDetailBean courseDetail) {
        if (courseDetail != null) {
            this.courseDetail = courseDetail;
            // A watch timer is made only for playback that is not live and has at least one
            // duration event to report.
            if (!this.courseDetail.isLiveing() && this.courseDetail.durationEvent != null && this.courseDetail.durationEvent.size() > 0) {
                watchTimer = new WatchTimer(getPlayId(), isSeries ? courseId : null, this.courseDetail.durationEvent, new WatchTimer.TimePointListener() {
                    @Override
                    public void onTimePoint(int id) {
                        // The position is sent in whole seconds; for example, 125400 ms becomes
                        // 125 after integer division.
                        sendVideoLog(watchTimer.buildSignedParams(videoView.getCurrentPosition() / 1000, id));
                    }
                });
            }
            if (directorAdapter != null) {
                directorAdapter.setPermissions(this.courseDetail.isFree(), this.courseDetail.isPaid());
            }
            buildDataSource();
            bindDataSource();
            refreshTabs();
            videoView.start();
        }
    }

    /**
     * Uploads a final position before the timer goes away. playDirector and the lesson-switch
     * event call it before changing lessonId, so that upload is still made under the old lesson.
     */
    private void releaseWatchTimer() {
        if (watchTimer != null) {
            // The final upload happens only if the timer had started and dataSource.isLive() is false.
            // The timer is then stopped and cleared, so the next lesson gets a fresh one.
            if (watchTimer.isStarted() && !dataSource.isLive()) {
                sendVideoLog(watchTimer.buildSignedParams(videoView.getCurrentPosition() / 1000, watchTimer.getCurrentEventId()));
            }
            watchTimer.stop();
            watchTimer = null;
        }
    }

    /**
     * Upload errors are swallowed with empty callbacks. A non-empty string in the response data
     * replaces the time hint shown on the player.
     */
    private void sendVideoLog(HashMap params) {
        addSubscription(BroadcastApiProvider.getService(this)
                .uploadVideoLog(getPlayId(), params)
                .compose(RxTransformers.withErrorHandling(CoursePlayActivity.this, new ErrorCallback() {
                    @Override
                    public void onServerError(int code, String message) {

                    }

                    @Override
                    public void onNetworkError(Throwable t) {

                    }
                }))
                .subscribe(CoursePlayActivity.this::handleVideoLogResponse));
    }

    private void handleVideoLogResponse(Object o) {
        BaseResponse response = (BaseResponse) o;
        // The response data is used as text only when it is a non-empty string.
        if (!TextUtils.isEmpty((CharSequence) response.data)) {
            setShowTimeDesc((String) response.data);
        }
    }

    /**
     * A WatchTimer with no duration events is built only to sign the parameters, with position 0
     * and event id 0. act_status then marks the upload as a live report.
     */
    private void reportLiveStatus() {
        HashMap params = new WatchTimer(getPlayId(), isSeries ? courseId : null).buildSignedParams(0L, 0);
        params.put("act_status", "live");
        addSubscription(BroadcastApiProvider.getService(this)
                .uploadVideoLog(getPlayId(), params)
                .compose(RxTransformers.withErrorHandling(CoursePlayActivity.this, new ErrorCallback() {
                    @Override
                    public void onServerError(int code, String message) {

                    }

                    @Override
                    public void onNetworkError(Throwable t) {

                    }
                }))
                .subscribe(CoursePlayActivity.this::handleLiveStatusResponse));
    }

    private void handleLiveStatusResponse(Object o) {
        BaseResponse response = (BaseResponse) o;
        if (!TextUtils.isEmpty((CharSequence) response.data)) {
            setShowTimeDesc((String) response.data);
        }
    }

    private void sendLiveHeartbeat() {
        // A heartbeat is sent only for Tencent live playback with IM login info present, and only
        // while the player is started. Otherwise nothing is sent and nothing is rescheduled.
        if (courseDetail != null && courseDetail.tx_live != null && courseDetail.tx_live.im_login_info != null && isTxLive && videoView.getState() == IPlayer.STATE_STARTED) {
            // Only a successful response queues the next beat, so a server or network error ends
            // the loop until the next prepared event starts it again.
            addSubscription(BroadcastApiProvider.getService(this)
                    .sendHeartbeat(courseDetail.tx_live.im_login_info.identifier, courseDetail.tx_live.room_id)
                    .compose(RxTransformers.withErrorHandling(CoursePlayActivity.this, new ErrorCallback() {
                        @Override
                        public void onServerError(int code, String message) {
                            Logger.logMessage(message + " : " + code);
                        }

                        @Override
                        public void onNetworkError(Throwable t) {

                        }
                    }))
                    .subscribe(CoursePlayActivity.this::onHeartbeatSuccess));
        }
    }

    private void onHeartbeatSuccess(BaseResponse response) {
        // The next heartbeat is queued 3000 ms after a successful one, giving one beat about every
        // three seconds while the conditions hold.
        handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 3000);
        Logger.logMessage("腾讯直播心跳连接成功！");
    }

    /**
     * Writes the hint into the receiver group's shared values, where the player covers read it; it
     * does nothing before initPlayer has run.
     */
    private void setShowTimeDesc(String desc) {
        if (receiverGroup != null) {
            receiverGroup.getGroupValue().putString("key_show_time_desc", desc);
        }
    }

    /**
     * Nothing happens before a data source has been built. The play id must be a numeric string,
     * because it is parsed into the source's sid.
     */
    private void bindDataSource() {
        if (dataSource == null) {
            return;
        }
        // The player is reset before a new source is set, unless it is already idle.
        if (videoView.getState() != IPlayer.STATE_IDLE) {
            videoView.getPlayer().reset();
        }
        dataSource.setSid(Integer.valueOf(getPlayId()));
        // When the source is not IM live but the current internal player is a TencentPlayer, the
        // decoder is switched away from it before the source is set.
        if (!isTxLive && videoView.getPlayer().getInternalPlayer() instanceof TencentPlayer) {
            videoView.switchDecoder(2);
        }
        // A Gensee internal player draws into a GSVideoView created here instead of the normal
        // render. Keeping genseePlayer also lets refreshTabs wire the PPT, chat and QA tabs to it.
        if (videoView.getPlayer().getInternalPlayer() instanceof GenseePlayer) {
            videoView.setDataSourceWithoutRender(dataSource);
            GSVideoView gsVideoView = new GSVideoView(this);
            genseePlayer = (GenseePlayer) videoView.getPlayer().getInternalPlayer();
            videoView.getSuperContainer().setRenderView(gsVideoView);
            genseePlayer.setSurfaceView(gsVideoView);
        } else {
            videoView.setDataSource(dataSource);
        }
        // After rebinding in full screen, the landscape flag is set again on the covers.
        if (isFullScreen) {
            receiverGroup.getGroupValue().putBoolean("isLandscape", true);
        }
    }

    /**
     * Each call makes a new source, so nothing from the previous lesson carries over. The title is
     * a single space.
     */
    private void buildDataSource() {
        dataSource = new com.kk.taurus.playerbase.entity.DataSource();
        dataSource.setTitle(" ");
        // The points hint is set only for playback that is not live, using the viewer point's
        // duration and quantity.
        if (this.courseDetail.points != null && this.courseDetail.points.viewerPoint != null && !this.courseDetail.isLiveing()) {
            String watchTips = "观看时长超过 " + this.courseDetail.points.viewerPoint.duration + " 分钟，将送您 " + this.courseDetail.points.viewerPoint.quantity + " 积分！";
            dataSource.setShowTimeDesc(watchTips);
        }
        String time = getIntent().getStringExtra(EXTRA_TIMESTAMP_SECONDS);
        if (!TextUtils.isEmpty(time) && needSeekToTime) {
            // Seconds to milliseconds; an extra of "90" gives a start position of 90000.
            dataSource.setStartPos(Integer.valueOf(time) * 1000);
            needSeekToTime = false;
        }
        dataSource.setSeries(isSeries);
        isTxLive = PlaySourceHelper.setupDataSource(videoView, dataSource, courseDetail);
        if (courseDetail != null && courseDetail.tx_live != null && !TextUtils.isEmpty(courseDetail.tx_live.room_id)) {
            // The IM login runs whenever the detail has a room id. The group join is made inside
            // its success callback, because joining needs a logged-in IM session.
            TIMManager.getInstance().login(this.courseDetail.tx_live.im_login_info.identifier, this.courseDetail.tx_live.im_login_info.userSig, new TIMCallBack() {
                @Override
                public void onError(int code, String errMsg) {
                    Logger.logMessage("login failed. code: " + code + " errmsg: " + errMsg);
                }

                @Override
                public void onSuccess() {
                    Logger.logMessage("login succ");
                    TIMGroupManager.getInstance().applyJoinGroup(courseDetail.tx_live.room_id, "", new TIMCallBack() {
                        @Override
                        public void onSuccess() {
                            Logger.logMessage("加入成功！");
                        }

                        @Override
                        public void onError(int code, String errMsg) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Playback that has completed is left as it is. A player still in a playback state is paused;
     * any other state is stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.getState() == IPlayer.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        if (videoView.isInPlaybackState()) {
            videoView.pause();
        } else {
            videoView.stop();
        }
    }

    /**
     * A player that is not in a playback state, for example one stopped in onPause, is replayed
     * from position 0. Full-screen flags are set again, since the system can clear them while the
     * activity is away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoView.getState() == IPlayer.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        if (videoView.isInPlaybackState()) {
            // playbackStopped is set by the pause request. Once set, coming back to the activity
            // does not resume the video.
            if (!playbackStopped) {
                videoView.resume();
            }
        } else {
            videoView.rePlay(0);
        }
        if (isFullScreen) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Playback stops first, then the queued heartbeats are removed so none run after this point.
     * The final watch upload comes next, and the IM group is left before logging out.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        handler.removeCallbacksAndMessages(null);
        releaseWatchTimer();
        if (courseDetail != null && courseDetail.tx_live != null && !TextUtils.isEmpty(courseDetail.tx_live.room_id)) {
            TIMGroupManager.getInstance().quitGroup(courseDetail.tx_live.room_id, new TIMCallBack() {
                @Override
                public void onSuccess() {
                    Logger.logMessage("退出成功！");
                }

                @Override
                public void onError(int code, String errMsg) {

                }
            });
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int code, String errMsg) {
                    Logger.logMessage("logout failed. code: " + code + " errmsg: " + errMsg);
                }

                @Override
                public void onSuccess() {
                    Logger.logMessage("登出成功！");
                }
            });
        }
    }

    /**
     * A prepared event for live content reports the live status and, for IM live, starts the
     * heartbeat loop. It also starts the watch timer, and playback completion stops it.
     */
    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case PLAYER_EVENT_ON_PREPARED:
                // courseDetail is set here because a source is bound only after the detail has
                // loaded.
                if (courseDetail.isLiveing()) {
                    reportLiveStatus();
                    if (isTxLive) {
                        sendLiveHeartbeat();
                    }
                }
                if (watchTimer != null) {
                    watchTimer.start();
                }
                break;
            case PLAYER_EVENT_ON_PLAY_COMPLETE:
                if (watchTimer != null) {
                    watchTimer.stop();
                }
                break;
        }
    }

    /**
     * Handles requests raised by the player controls. Code -102 plays the next lesson and -111
     * stops. Code -100 leaves full screen if active, otherwise closes the activity, and -104
     * toggles orientation.
     */
    private final com.kk.taurus.playerbase.assist.OnVideoViewEventHandler playerEventHandler = new com.kk.taurus.playerbase.assist.OnVideoViewEventHandler() {
        @Override
        public void onAssistHandle(BaseVideoView player, int code, Bundle bundle) {
            super.onAssistHandle(player, code, bundle);
            switch (code) {
                case -102:
                    playNextDirector();
                    break;
                case -111:
                    videoView.stop();
                    break;
                case -100:
                    if (isFullScreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        finish();
                    }
                    break;
                case InterEvent.CODE_REQUEST_PAUSE:
                    // A pause from the controls pauses the watch timer and stops onResume from
                    // resuming on its own.
                    playbackStopped = true;
                    if (watchTimer != null) {
                        watchTimer.pause();
                    }
                    break;
                case InterEvent.CODE_REQUEST_RESUME:
                    if (watchTimer != null) {
                        watchTimer.resume();
                    }
                    break;
                case -104:
                    // Only the requested orientation is changed here; the layout itself switches
                    // in onConfigurationChanged.
                    setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // When going to landscape in a series, the next-lesson flag is computed before
                    // the controls show it.
                    if (!isFullScreen && isSeries) {
                        updateNextCourseEnable();
                    }
                    break;
                case InterEvent.CODE_REQUEST_SPEED:
                    float speed = bundle.getFloat("float_data");
                    // Speeds of zero or less are ignored.
                    if (speed > 0) {
                        videoView.setSpeed(speed);
                    }
                    break;
            }
            Logger.logMessage("OnVideoViewEventHandler : " + code);
        }

        @Override
        public void requestRetry(BaseVideoView player, Bundle bundle) {
            // Retry and resume are passed on only while the app is in the foreground, so playback
            // does not restart in the background.
            if (ActivityStack.isAppInForeground()) {
                super.requestRetry(player, bundle);
            }
        }

        @Override
        public void requestResume(BaseVideoView player, Bundle bundle) {
            if (ActivityStack.isAppInForeground()) {
                super.requestResume(player, bundle);
            }
        }
    };

    /**
     * Tells the controls whether a next lesson can be played. Without a directory tab the flag is
     * left unchanged.
     */
    private void updateNextCourseEnable() {
        CourseDirectorFragment directorFragment = findDirectoryFragment();
        if (directorFragment != null) {
            receiverGroup.getGroupValue().putBoolean("isNextCourseEnable", directorFragment.hasNextPlayable());
        }
    }

    private CourseDirectorFragment findDirectoryFragment() {
        Fragment fragment = fragmentMap.get("\u76ee\u5f55");
        return fragment instanceof CourseDirectorFragment ? (CourseDirectorFragment) fragment : null;
    }

    /**
     * Landscape hides the status bar placeholder, the tabs and the PPT view, and fills the screen
     * with the video. Portrait restores all of them. The covers learn the new state through the
     * isLandscape flag.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            setFullScreenLayout(true);
            statusBarView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            setPptVisible(false);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            isFullScreen = false;
            setFullScreenLayout(false);
            statusBarView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            setPptVisible(true);
            ScreenUtil2.setLightStatusBar(this, false);
        }
        receiverGroup.getGroupValue().putBoolean("isLandscape", isFullScreen);
    }

    /**
     * Does nothing when no PPT tab exists, for example for IM live playback.
     */
    private void setPptVisible(boolean visible) {
        Fragment fragment = fragmentMap.get("PPT");
        if (fragment instanceof PptFragment) {
            ((PptFragment) fragment).setDocVisible(visible);
        }
    }

    /**
     * Walks the directory list and plays the first item after the playing one that the directory
     * tab allows. For items A (playing), B (not allowed) and C (allowed), it plays C. If no item
     * is playing, or the playing item is last, nothing is played.
     */
    private void playNextDirector() {
        if (directorAdapter == null || directorAdapter.getItems() == null) {
            return;
        }
        boolean nextFounded = false;
        List<CourseDirectorBean> directorBeans = directorAdapter.getItems();
        for (int i = 0; i < directorBeans.size(); i++) {
            CourseDirectorBean bean = directorBeans.get(i);
            if (nextFounded) {
                CourseDirectorFragment directorFragment = findDirectoryFragment();
                if (directorFragment != null && directorFragment.canPlay(bean)) {
                    playDirector(i);
                    break;
                }
            }
            if (bean.isPlaying) {
                nextFounded = true;
            }
        }
    }

    /**
     * The timer is released before lessonId changes, so its last upload goes to the old lesson.
     * The adapter is marked, then the new detail is loaded.
     */
    private void playDirector(int position) {
        releaseWatchTimer();
        CourseDirectorBean bean = (CourseDirectorBean) directorAdapter.getItem(position);
        lessonId = bean.id;
        directorAdapter.markPlaying(lessonId);
        loadCourseDetail();
    }

    /**
     * Portrait height is three quarters of the screen width; a 1080 px wide screen gives an 810 px
     * tall video.
     */
    private void setFullScreenLayout(boolean full) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        if (full) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = ScreenUtil.getScreenWidth(this);
            params.height = params.width * 3 / 4;
        }
        videoView.setLayoutParams(params);
    }

    @Override
    protected void onLoggedIn() {
        loadCourseDetail();
    }

    @Override
    protected void onLoginCanceled() {
        finish();
    }

    /**
     * Each sticky handler removes its own event after acting on it, so a repost is needed to
     * trigger it again. This one opens the pay screen with request code 101, which
     * onActivityResult checks.
     */
    @Subscribe(sticky = true)
    public void onEvent(EmptyMarker marker) {
        if (marker != null) {
            startActivityForResult(BdPayDetailActivity.createCourseIdIntent(this, courseId), 101);
            EventBus.getDefault().removeStickyEvent(marker);
        }
    }

    /**
     * Switches lesson from an event. Unlike playDirector, it also stops playback and rebuilds the
     * receiver group before loading the new detail.
     */
    @Subscribe(sticky = true)
    public void onEvent(StringWrapper lessonIdWrapper) {
        if (lessonIdWrapper != null) {
            releaseWatchTimer();
            lessonId = lessonIdWrapper.text;
            if (directorAdapter != null) {
                directorAdapter.markPlaying(lessonId);
            }
            videoView.stopPlayback();
            initPlayer();
            loadCourseDetail();
            EventBus.getDefault().removeStickyEvent(lessonIdWrapper);
        }
    }

    /**
     * Shows the directory overlay; tapping the overlay hides it again.
     */
    @Subscribe(sticky = true)
    public void onEvent(EmptySignal signal) {
        if (signal != null) {
            directoryContainer.setVisibility(View.VISIBLE);
            EventBus.getDefault().removeStickyEvent(signal);
        }
    }

    /**
     * Acts only when the event's label matches the simple class name of the current tab. If the
     * pager is shorter than the event's index plus 60 dp, the content is moved up by the
     * difference. For example, a 800 px pager, an index of 780 and 60 dp = 180 px give a top
     * margin of -160.
     */
    @Subscribe(sticky = true)
    public void onEvent(IntStringPair pair) {
        if (pair != null) {
            if (pair.label.equals(fragments[currentPageIndex].getClass().getSimpleName())) {
                if (keyboardShowing && savedTopMargin == 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                    if (viewPager.getHeight() < pair.index + DensityUtil.dp2px(60)) {
                        params.topMargin = viewPager.getHeight() - (pair.index + DensityUtil.dp2px(60));
                    }
                    savedTopMargin = params.topMargin;
                    contentView.setLayoutParams(params);
                    Logger.logMessage("高度改变为：" + pair.index + " tag:" + pair.label);
                    Logger.logMessage("mViewPager : " + viewPager.getHeight());
                    // A zero shift is stored as -1, so later events are ignored until the keyboard
                    // hides and the listener resets it to 0.
                    if (savedTopMargin == 0) {
                        savedTopMargin = -1;
                    }
                }
            }
            EventBus.getDefault().removeStickyEvent(pair);
        }
    }

    /**
     * Appends the delivered directory items to the list; this only happens for a series, where the
     * adapter exists.
     */
    @Subscribe(sticky = true)
    public void onEvent(CourseDirectorHolder holderWithDirectors) {
        if (holderWithDirectors != null) {
            if (directorAdapter != null) {
                directorAdapter.addItems(holderWithDirectors.getDirectors());
            }
            EventBus.getDefault().removeStickyEvent(holderWithDirectors);
        }
    }

    /**
     * Chat text is sent only through a Gensee player; without one the event is just removed.
     */
    @Subscribe(sticky = true)
    public void onEvent(ChatMsgHolder message) {
        if (message != null) {
            if (genseePlayer != null) {
                genseePlayer.sendMessage(message.message);
            }
            EventBus.getDefault().removeStickyEvent(message);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(com.kk.taurus.playerbase.event.SurfaceSizeEvent surfaceEvent) {
        if (surfaceEvent != null) {
            videoView.setSurfaceSize(surfaceEvent.width, surfaceEvent.height);
            EventBus.getDefault().removeStickyEvent(surfaceEvent);
        }
    }

    /**
     * The question's two strings are passed to the Gensee player in order; without one the event
     * is just removed.
     */
    @Subscribe(sticky = true)
    public void onEvent(StringPairHolder qaHolder) {
        if (qaHolder != null) {
            if (genseePlayer != null) {
                genseePlayer.sendQuestion(qaHolder.first, qaHolder.second);
            }
            EventBus.getDefault().removeStickyEvent(qaHolder);
        }
    }

    /**
     * A successful payment reported elsewhere marks the directory tab as paid.
     */
    @Subscribe(sticky = true)
    public void onEvent(PaySuccessEvent refreshHolder) {
        if (refreshHolder != null) {
            refreshPaidState();
            EventBus.getDefault().removeStickyEvent(refreshHolder);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the pay screen that carries is_pay true marks the course paid and
        // posts the course id for other listeners.
        if (requestCode == 101 && data != null) {
            if (data.getBooleanExtra("is_pay", false)) {
                refreshPaidState();
                EventBus.getDefault().postSticky(new TextHolder(courseId));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshPaidState() {
        CourseDirectorFragment directorFragment = findDirectoryFragment();
        if (directorFragment != null) {
            directorFragment.updatePaid(true);
        }
    }

    /**
     * Registering here means the sticky handlers run only while the activity is visible; sticky
     * events posted meanwhile are delivered on the next start. The sticky BooleanWrapper lets
     * other subscribers read whether this screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        EventBus.getDefault().postSticky(new BooleanWrapper(true));
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().postSticky(new BooleanWrapper(false));
    }

    /**
     * getItemId uses the fragment's hash code, so a reused fragment keeps its id when its position
     * changes. POSITION_NONE makes every page be looked up again on each notify.
     */
    FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public long getItemId(int position) {
            Logger.logMessage("position: " + position + "  getItemId:" + fragments[position].hashCode());
            return fragments[position].hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };
    /**
     * Builds one title per entry in titles, bold when selected. Clicking a title selects the page
     * at the same index.
     */
    CommonNavigatorAdapter titleAdapter = new CommonNavigatorAdapter() {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context) {

                @Override
                public void onSelected(int index, int totalCount) {
                    setTypeface(Typeface.DEFAULT_BOLD);
                }

                @Override
                public void onDeselected(int index, int totalCount) {
                    setTypeface(Typeface.DEFAULT);
                }
            };
            titleView.setNormalColor(ContextCompat.getColor(CoursePlayActivity.this, R.color.color_666666));
            titleView.setSelectedColor(Color.BLACK);
            titleView.setTextSize(17);
            titleView.setText((String) titles[index]);
            titleView.setOnClickListener(view -> {
                viewPager.setCurrentItem(index);
            });
            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // The underline under the selected title has a fixed width of 20 dp.
            indicator.setLineWidth(DensityUtil.dp2px(20));
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            return indicator;
        }
    };

    /**
     * Stays null unless the activity plays a series, since only initViews creates it and only for
     * a lesson id.
     */
    private CourseDirectorAdapter directorAdapter;
    private RecyclerView directoryRecycler;
}
