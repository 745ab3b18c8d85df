/*
 * Shows a vertical feed of videos and courses and plays one item at a time inline through the
 * shared PlayerController, moving the player between the playing row and a full-screen container
 * as the device rotates. The feed is paged with a cursor. loadFirstPage fetches the first batch,
 * showFirstPage stores publishTime, ids and idList and chains loadNextPage, and each load-more
 * footer shown repeats loadNextPage until the server answers publish_time "-1". Follow, favourite
 * and like taps call the API, flip flags on the row after success and post sticky EventBus events,
 * while sticky events from other screens update the same flags here. Lifecycle methods decide
 * whether the player is paused, released or replayed, and onPlay and onDestroy log watch time for
 * the item that was playing.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.adapter.VideoFlowAdapter;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.player.GenseePlayer;
import cn.sylatec.medtime.broadcast.player.OrientationHelper;
import cn.sylatec.medtime.broadcast.player.PlaybackCallback;
import cn.sylatec.medtime.broadcast.player.PlaySourceHelper;
import cn.sylatec.medtime.broadcast.player.PlayerController;
import cn.sylatec.medtime.broadcast.player.cover.CoverPlayerController;
import cn.sylatec.medtime.broadcast.view.CenterSmoothScroller;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.domain.model.ShareInfoBean;
import cn.sylatec.medtime.domain.model.WisdomArticleShareBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.MixedHolder;
import cn.sylatec.medtime.model.VideoFlowBean;
import cn.sylatec.medtime.model.VideoFlowIdBean;
import cn.sylatec.medtime.model.ZhBasePageBean;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.tracking.IndexFlagPairA;
import cn.sylatec.medtime.tracking.IndexFlagPairB;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ScreenUtil2;
import cn.sylatec.medtime.util.ToastUtil;

import com.gensee.view.GSVideoView;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.widget.SuperContainer;

import rx.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements VideoFlowListener so play, title, follow, favourite, like and share taps on adapter
 * rows are handled by the methods below.
 */
public class ListPlayActivity extends SwipeBackActivity implements VideoFlowAdapter.VideoFlowListener {
    private RecyclerView recyclerView;
    private FrameLayout playerContainer;
    private VideoFlowAdapter adapter;
    private boolean landscape;
    /**
     * Comma-joined id string sent to the subscribe stream. It grows with every page only when
     * source is 2.
     */
    private String ids;
    private String publishTime;
    /**
     * Selects the stream in createPageRequest: 1, 2 and 3 each have their own endpoint and any
     * other value uses the recommend stream. It also picks the first-page channel value.
     */
    private int source;// 2 订阅页
    private int wisdomId;
    private int style;
    private int tabId;
    private int filedId;
    private String contentType;
    private String contentId;
    private String customId;
    /**
     * Cursor for every source other than 2. It is serialized to JSON for each page request, and
     * appendPage merges new ids into its first two entries.
     */
    private List<VideoFlowIdBean> idList;
    private OrientationHelper playerHelper;
    /**
     * Adapter position of the item last passed to onPlay. It starts at 0 and is read by tracking,
     * replay and auto-advance.
     */
    private int currentPosition;
    /**
     * Set by onPause after a course item releases the player, so that the next onResume replays
     * that item from the start.
     */
    private boolean pendingReload;
    /**
     * When true, onPause does not pause and onResume does not resume. onResume clears it at its
     * end, so it lasts for one resume.
     */
    private boolean skipResume;
    private ImageView soundStatusView;
    /**
     * Static, so the mute choice is shared by every instance of this activity in the process. It
     * starts false, meaning sound off.
     */
    private static boolean soundOn;
    /**
     * Last STREAM_MUSIC volume seen. VolumeObserver compares against it to detect a volume
     * increase.
     */
    private int currentVolume;
    private VolumeObserver volumeObserver;
    /**
     * True only while onPlayerStart has paused playback on a non-Wi-Fi network and the user has
     * not yet chosen to continue.
     */
    private boolean needNetworkReload;
    /**
     * Start of the current play in seconds since the epoch. It stays 0 until the first onPlay,
     * which makes trackWatchTime log nothing before anything has played.
     */
    private long playStartTime;
    private final String pageName = "app_p_video_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Keeps the screen awake for as long as this window is shown, because video playback does
        // not touch the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenUtil2.setLightStatusBar(this, false);
        // Sizes the spacer view to the real status bar height so the title bar sits below it.
        findViewById(R.id.view_status_bar).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil2.getStatusBarHeight(this)));

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        soundStatusView = (ImageView) findViewById(R.id.iv_sound_status);
        // The icon starts from the static soundOn, so it shows the choice carried over from an
        // earlier instance.
        soundStatusView.setImageResource(soundOn ? R.drawable.ic_sound_on : R.drawable.ic_sound_off);
        soundStatusView.setOnClickListener(v -> onSoundClick(v));
        // Intent extras must be read before loadFirstPage below, since the first request is built from
        // customId, contentId, source and wisdomId.
        readIntentExtras();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        playerContainer = (FrameLayout) findViewById(R.id.listPlayContainer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new VideoFlowAdapter(this, recyclerView);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setMore(R.layout.item_video_flow_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Runs when the load-more footer becomes visible. Once appendPage has set hasMore
                // false, the footer stops triggering requests and pageIndex stops growing.
                if (hasMore) {
                    pageIndex++;
                    loadNextPage();
                }
            }

            @Override
            public void onMoreClick() {

            }
        });
        adapter.setNoMore(R.layout.item_video_flow_no_more);
        playerHelper = new OrientationHelper(this, orientationListener);
        playerHelper.release();
        loadFirstPage();
        LogUtils.onPageStart(this, pageName);
        // Captures the starting music volume as the baseline for VolumeObserver before it is
        // registered.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Registered for the activity's whole life and unregistered in onDestroy.
        registerVolumeObserver();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSoundClick(View view) {
        soundOn = !soundOn;
        // The flag is applied to the shared player at once, and onPlayerStart applies it again to
        // every new playback.
        PlayerController.getInstance().setSoundOn(soundOn);
        soundStatusView.setImageResource(soundOn ? R.drawable.ic_sound_on : R.drawable.ic_sound_off);
        EventLogger.logPageView(this, pageName, soundOn ? "app_p_voice_open" : "app_p_voice_close");
    }

    private boolean hasMore = false;

    private void loadFirstPage() {
        Observable<BaseResponse<ZhBasePageBean<List<VideoFlowBean>>>> requestObservable;

        // A non-empty customId takes a separate endpoint that uses only customId and wisdomId,
        // ignoring contentId, contentType and source.
        if (!TextUtils.isEmpty(customId)) {
            requestObservable = ApiServices.getService(this).fetchFirstContentCustom(customId, wisdomId);
        } else {
            // The channel value comes from source. For example, source 2 sends "subscribe", and 0,
            // 1 or 3 send "appIndex".
            requestObservable = ApiServices.getService(this).fetchFirstContent(contentId, contentType, source == 2 ? "subscribe" : "appIndex", wisdomId);
        }
        // Each response is unwrapped and passed to showFirstPage. The subscription is held through
        // addSubscription.
        addSubscription(requestObservable.compose(RxTransformers.unwrapResponseDefault(this))
                .subscribe((rx.functions.Action1<ZhBasePageBean>) bean -> {
                    showFirstPage(bean);
                }));
    }

    /**
     * Replaces the loading view with the list and overwrites any publish_time from the intent with
     * the server's cursor. It then asks at once for the next batch with pageIndex 1, so the list
     * fills with two batches before the user scrolls.
     */
    private void showFirstPage(ZhBasePageBean<List<VideoFlowBean>> bean) {
        recyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        publishTime = bean.publish_time;
        ids = bean.ids;
        idList = bean.idList;
        adapter.addAll(bean.data);
        loadNextPage();
    }

    private void readIntentExtras() {
        Intent dataIntent = getIntent();
        // Missing int extras read as 0, so with no "source" extra the recommend stream is used.
        // Missing strings read as null, which TextUtils.isEmpty treats as empty for customId.
        source = dataIntent.getIntExtra("source", 0);
        wisdomId = dataIntent.getIntExtra("wisdomId", 0);
        style = dataIntent.getIntExtra("style", 0);
        tabId = dataIntent.getIntExtra("tabId", 0);
        filedId = dataIntent.getIntExtra("filedId", 0);
        contentType = dataIntent.getStringExtra("type");
        contentId = dataIntent.getStringExtra("id");
        customId = dataIntent.getStringExtra("customId");
        publishTime = dataIntent.getStringExtra("publish_time");
    }


    private void loadNextPage() {
        // The request is built when this runs, so it uses the pageIndex, publishTime, ids and
        // idList current at that moment.
        addSubscription(createPageRequest().compose(RxTransformers.unwrapResponseDefault(this))
                .subscribe((rx.functions.Action1<ZhBasePageBean>) page -> {
                    appendPage(page);
                }));
    }

    private void appendPage(ZhBasePageBean<List<VideoFlowBean>> page) {
        List<VideoFlowBean> data = page.data;
        // Publish_time "-1" marks the end of the stream. addAll still gets an empty list, so the
        // adapter sees a finished load with no items.
        if ("-1".equals(page.publish_time)) {
            hasMore = false;
            adapter.addAll(new ArrayList<>());
        } else {
            hasMore = true;
            publishTime = page.publish_time;
            // Source 2 concatenates id strings; for example, "11,12" followed by a page with
            // "13,14" becomes "11,12,13,14". Other sources read indexes 0 and 1 of the page's
            // idList, so a page must carry at least two entries whenever the stored idList has
            // two.
            if (source == 2) {
                ids += "," + page.ids;
            } else {
                if (idList != null && idList.size() >= 2) {
                    idList.get(0).ids.addAll(page.idList.get(0).ids);
                    idList.get(1).ids.addAll(page.idList.get(1).ids);
                }
            }
            adapter.addAll(data);
        }
    }

    /**
     * The first feed comes from loadFirstPage without a page index. The follow-up request in
     * showFirstPage uses 1, and each load-more then uses 2, 3, and so on.
     */
    private int pageIndex = 1;

    /**
     * Builds the request for pageIndex against the endpoint chosen by source. For example, source
     * 3 sends filedId with a JSON copy of idList, and source 2 sends the id string with wisdomId,
     * style and tabId.
     */
    private Observable<BaseResponse<ZhBasePageBean<List<VideoFlowBean>>>> createPageRequest() {
        WisdomApi wisdomApi = ApiServices.getService(this);
        if (source == 1) {
            return wisdomApi.fetchFollowVideoStream(pageIndex, publishTime, new Gson().toJson(idList));
        } else if (source == 2) {
            return wisdomApi.fetchSubscribeVideoStream(wisdomId, style, tabId, pageIndex, publishTime, ids);
        } else if (source == 3) {
            return wisdomApi.fetchColumnVideoStream(filedId, pageIndex, publishTime, new Gson().toJson(idList));
        } else {
            return wisdomApi.fetchRecommendVideoStream(pageIndex, publishTime, new Gson().toJson(idList));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The landscape flag written here also drives onBackPressed, toggleOrientation and
        // onPlayComplete.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        findViewById(R.id.view_status_bar).setVisibility(landscape ? View.GONE : View.VISIBLE);
        findViewById(R.id.rl_title_bar).setVisibility(landscape ? View.GONE : View.VISIBLE);
        // In landscape, the player moves into the full-size container with a black background and
        // cover mode 4, and a full-screen click is logged for the current item.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            playerContainer.setBackgroundColor(Color.BLACK);
            PlayerController.getInstance().attachContainer(playerContainer, false);
            PlayerController.getInstance().addCoverForMode(this, 4);
            trackPlayEvent("app_e_full_click");
        } else {
            ScreenUtil2.setLightStatusBar(this, false);
            playerContainer.setBackgroundColor(Color.TRANSPARENT);
            // Posted so that the portrait layout is finished before the playing row is looked up.
            // If no holder is found, the player stays in the full-size container.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    VideoFlowAdapter.VideoFlowViewHolder holder =
                            adapter.getPlayingHolder();
                    if (holder != null) {
                        PlayerController.getInstance().attachContainer(holder.layoutContainer, false);
                        PlayerController.getInstance().addCoverForMode(ListPlayActivity.this, 2);
                    }
                }
            });
        }
        // Tells the player's covers whether to show the top controller bar and which layout
        // applies.
        PlayerController.getInstance().updateGroupValue("controller_top_enable", landscape);
        PlayerController.getInstance().updateGroupValue("isLandscape", landscape);
    }

    /**
     * Logs an event for the item at currentPosition. Courses, type 2, are reported by course_id
     * and course_title as "bc_course", and all other types by video id and title.
     */
    private void trackPlayEvent(String event) {
        VideoFlowBean flowBean = adapter.getItem(currentPosition);
        if(flowBean.type == 2){
            EventLogger.logPageEventWithExt(ListPlayActivity.this, pageName,
                    event,
                    flowBean.course_id, "bc_course",flowBean.course_title, EventLogger.newTypeParam(true));
        }else {
            EventLogger.logPageEventWithExt(ListPlayActivity.this, pageName,
                    event,
                    String.valueOf(flowBean.getVideoId()), "wisdom_media_video",flowBean.title, EventLogger.newTypeParam(false));
        }
    }

    /**
     * Only requests the opposite orientation. The resulting layout switch happens in
     * onConfigurationChanged.
     */
    private void toggleOrientation() {
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerController.getInstance().updateGroupValue("controller_top_enable", landscape);
        // The callback is installed on every resume, so the shared player reports its events to
        // this activity instance while it is in front.
        PlayerController.getInstance().setCallback(new PlaybackCallback() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onToggleScreen() {
                toggleOrientation();
            }

            @Override
            public void onNetworkContinue() {
                // Replays only after onPlayerStart paused on mobile data. Writing network_resource
                // false first keeps onPlayerStart from pausing the replay again.
                if (needNetworkReload) {
                    PlayerController.getInstance().getGroupValue().putBoolean("network_resource", false);
                    onPlay(adapter.getViewHolderAt(currentPosition), adapter.getItem(currentPosition), currentPosition);
                    needNetworkReload = false;
                }
            }

            @Override
            public void onPlayerStart() {
                // Applied on each start, so a new item plays with the current mute choice.
                PlayerController.getInstance().setSoundOn(soundOn);
                int networkType = com.kk.taurus.playerbase.utils.NetworkUtils.getNetworkState(ListPlayActivity.this);
                // Any network type above 0 other than NETWORK_WIFI pauses playback on start while
                // "network_resource" reads true. The cover's play icon is hidden, and the replay
                // waits for onNetworkContinue.
                if (networkType > 0 && networkType != com.kk.taurus.playerbase.utils.NetworkUtils.NETWORK_WIFI) {
                    if (PlayerController.getInstance().getGroupValue().getBoolean("network_resource", true)) {
                        PlayerController.getInstance().pause();
                        com.kk.taurus.playerbase.receiver.IReceiver cover = PlayerController.getInstance().getReceiverGroup().getReceiver("controller_cover");
                        if (cover instanceof CoverPlayerController) {
                            ((CoverPlayerController) cover).hidePlayIcon();
                        }
                        needNetworkReload = true;
                    }
                }
            }

            @Override
            public void onPlayComplete() {
                // Auto-advance happens only in portrait and only from positions below
                // adapter.getCount() - 1.
                if (currentPosition >= 0 && currentPosition < adapter.getCount() - 1 && !landscape) {
                    // Only scrolls the next row to the centre. This method does not call onPlay
                    // itself.
                    scrollToPosition(currentPosition + 1);
                }
            }

            @Override
            public void onSeekBarDrag() {
                trackPlayEvent("app_e_progress_drop");
            }

            @Override
            public void onPauseButtonClick() {
                trackPlayEvent("app_e_suspend_click");
            }

            @Override
            public void onPlayButtonClick() {
                trackPlayEvent("app_e_play_click");
            }

            @Override
            public void onSetupRenderView(SuperContainer container, AVPlayer player) {
                // A Gensee internal player needs its own GSVideoView. The same view is set as the
                // container's render view and as the player's surface, and other players keep the
                // container's default.
                if (player.getInternalPlayer() instanceof GenseePlayer) {
                    GSVideoView surfaceView = new GSVideoView(ListPlayActivity.this);
                    GenseePlayer gensee = (GenseePlayer) player.getInternalPlayer();
                    container.setRenderView(surfaceView);
                    gensee.setSurfaceView(surfaceView);
                }
            }
        });
        if (adapter != null) {
            // A pending course replay restarts from onPlay at currentPosition. Otherwise the
            // player resumes only if it is in a playback state.
            if (pendingReload) {
                onPlay(adapter.getViewHolderAt(currentPosition), adapter.getItem(currentPosition), currentPosition);
                pendingReload = false;
            } else if (!skipResume) {
                if (PlayerController.getInstance().isInPlaybackState()) {
                    PlayerController.getInstance().resume();
                }
            }
        }
        skipResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When playback has completed, the player and pendingReload are left untouched.
        if (PlayerController.getInstance().getState() == com.kk.taurus.playerbase.player.IPlayer.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        if (adapter != null && currentPosition >= 0 && currentPosition < adapter.getCount()) {
            VideoFlowBean flowBean = adapter.getItem(currentPosition);
            // Course items release the player entirely and are replayed by onResume. Other items
            // are only paused, and onResume resumes them.
            if (flowBean.type == 2) {
                pendingReload = true;
                PlayerController.getInstance().release();
            } else {
                if (!skipResume) {
                    PlayerController.getInstance().pause();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribers are active only between onStart and onStop. Sticky events posted while this
        // activity was stopped are delivered when it registers again.
        EventBus.getDefault().register(this);
        // Binds the shared player to this activity on each start.
        PlayerController.getInstance().bindActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait instead of leaving the activity.
        if (landscape) {
            toggleOrientation();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onTitleClick(VideoFlowAdapter.VideoFlowViewHolder holder, VideoFlowBean flowBean, int position) {
        // A course opens its series detail page and a video opens its article page. Both log a
        // click whose e_click_pos is the item's title.
        Map<String, String> extra = EventLogger.newTypeParam(flowBean.type == 2);
        if (flowBean.type == 2) {
            RouterHelper.openWithParams(ListPlayActivity.this, "bc_detail/" + flowBean.course_id,
                    RouterHelper.singletonMap("course_type", "series"));
            extra.put("e_click_pos", flowBean.course_title);
            EventLogger.logPageEventWithExt(this, pageName, "app_e_click_course", flowBean.course_id, "bc_course",
                    flowBean.course_title, extra);
        } else {
            RouterHelper.openWithParams(ListPlayActivity.this, "zhihuinews/" + flowBean.getVideoId(),
                    RouterHelper.singletonMap("isVideo", "true"));
            extra.put("e_click_pos", flowBean.title);
            EventLogger.logPageEventWithExt(this, pageName, "app_e_click_video", String.valueOf(flowBean.getVideoId()), "wisdom_media_video",
                    flowBean.title, extra);
        }
    }

    @Override
    public void onFollow(VideoFlowBean flowBean) {
        // Type 2 when the author is already followed and 1 otherwise. The same value chooses the
        // logged event, which is sent at once and not after the response.
        int type = flowBean.is_follow_sub ? 2 : 1;
        addSubscription(ApiServices.getService(ListPlayActivity.this).followSubscribe(type, flowBean.subscribe_id)
                .compose(RxTransformers.withDefaultErrorHandling(this))
                .subscribe((rx.functions.Action1<BaseResponse>) result -> {
                    onFollowResult(flowBean, type, result);
                }));
        EventLogger.logPageEventWithExt(this, pageName, type == 1 ? "app_e_content_follow" : "app_e_content_unfollow", String.valueOf(flowBean.subscribe_id),
                "wisdom_media", flowBean.subscribe_name, EventLogger.newTypeParam(flowBean.type == 2));
    }

    /**
     * Passing true makes updateFollowState flip is_follow_sub on every row with this subscribe_id.
     * The sticky MixedHolder is tagged with this class, so this activity's own onEvent ignores it,
     * and count carries the follow type.
     */
    private void onFollowResult(VideoFlowBean flowBean, int type, BaseResponse result) {
        updateFollowState(flowBean.subscribe_id, true);
        MixedHolder mixedHolder = new MixedHolder();
        mixedHolder.type = ListPlayActivity.class;
        mixedHolder.code = flowBean.subscribe_id;
        mixedHolder.count = type;
        EventBus.getDefault().postSticky(mixedHolder);

    }

    @Override
    public void onPlay(VideoFlowAdapter.VideoFlowViewHolder holder, VideoFlowBean flowBean, int position) {
        // Logs watch time for the previous item before currentPosition moves. On the first call,
        // playStartTime is 0 and nothing is logged, but adapter.getItem(0) is still read.
        trackWatchTime(adapter.getItem(currentPosition));
        playStartTime = System.currentTimeMillis() / 1000; //记录播放开始时间
        currentPosition = position;
        holder.maskView.setVisibility(View.GONE);
        // Decoder plan 3 is the default, and course items replace it with 2 for webcasts and 1
        // otherwise before the cover is added.
        PlayerController.getInstance().setDecoderPlan(3);
        // A type 2 item without BeanData fails this check and also the type 1 branch below, so its
        // container is bound but nothing is played.
        boolean courseType = flowBean.type == 2 && flowBean.BeanData != null;
        com.kk.taurus.playerbase.entity.DataSource dataSource = null;
        if (courseType) {
            dataSource = PlaySourceHelper.createDataSource(flowBean.BeanData);
            PlayerController.getInstance().setDecoderPlan(dataSource.isWebcast() ? 2 : 1);
        }
        PlayerController.getInstance().addCoverForMode(this, 2);
        PlayerController.getInstance().bindContainer(holder.layoutContainer);
        if (courseType) {
            // A course carrying an error message shows a toast instead of playing, which leaves
            // the bound container without a source.
            if (!TextUtils.isEmpty(flowBean.BeanData.errMsg)) {
                ToastUtil.showToast(flowBean.BeanData.errMsg);
            } else {
                PlayerController.getInstance().play(dataSource);
            }
        } else if (flowBean.type == 1) {
            PlayerController.getInstance().play(new com.kk.taurus.playerbase.entity.DataSource(flowBean.video_url));
        }
    }

    /**
     * Only runs after a real play. Example: start 100 and end 130 give duration 30 − 1 = 29, and a
     * player position of 45500 ms gives progress 45.
     */
    private void trackWatchTime(VideoFlowBean flowBean) {
        if (playStartTime > 0) {  //不为0 代表真正播放视频
            long playEndTime = System.currentTimeMillis() / 1000;
            long duration = playEndTime - playStartTime - 1;
            int progress = PlayerController.getInstance().getCurrentPosition() / 1000;
            Map<String, String> extra = EventLogger.newTypeParam(flowBean.type == 2);
            extra.put("normal_play_duration", String.valueOf(duration));   //记录正常播放时常
            extra.put("leave_total_progess", String.valueOf(progress));
            if (flowBean.type == 2) {
                EventLogger.logPageEventWithExt(this, pageName, "app_e_watch_time", flowBean.course_id, "bc_course", flowBean.course_title, extra);
            } else {
                EventLogger.logPageEventWithExt(this, pageName, "app_e_watch_time", String.valueOf(flowBean.getVideoId()), "wisdom_media_video", flowBean.title, extra);
            }
        }
    }

    @Override
    public void onFavourite(VideoFlowBean flowBean, int position) {
        // Courses are favourited through the broadcast service, which sends "delete" when already
        // favourited and an empty string otherwise. Videos use collectArticle with 2 to undo and 1
        // to add, and course_id must be a numeric string for Integer.valueOf.
        if (flowBean.type == 2) {
            addSubscription(BroadcastApiProvider.getService(ListPlayActivity.this).favorite(Integer.valueOf(flowBean.course_id),
                    flowBean.is_follow ? "delete" : "")
                    .compose(RxTransformers.withDefaultErrorHandling(this))
                    .subscribe((rx.functions.Action1<BaseResponse>) result -> {
                        onCourseFavoriteResult(flowBean, position, result);
                    }));
            EventLogger.logPageEventWithExt(this, pageName, !flowBean.is_follow ? "app_e_course_fav" : "app_e_course_unfav",
                    flowBean.course_id, "bc_course", flowBean.course_title, EventLogger.newTypeParam(true));
        } else if (flowBean.type == 1) {
            int type = flowBean.is_follow ? 2 : 1;
            addSubscription(ApiServices.getService(ListPlayActivity.this).collectArticle(flowBean.getVideoId(), type)
                    .compose(RxTransformers.withDefaultErrorHandling(this))
                    .subscribe((rx.functions.Action1<BaseResponse>) result -> {
                        onVideoFavoriteResult(flowBean, position, result);
                    }));
            EventLogger.logPageEventWithExt(this, pageName, !flowBean.is_follow ? "app_e_video_fav" : "app_e_video_unfav",
                    String.valueOf(flowBean.getVideoId()), "wisdom_media_video", flowBean.title, EventLogger.newTypeParam(false));
        }
    }

    private void onCourseFavoriteResult(VideoFlowBean flowBean, int position, BaseResponse result) {
        // The flag flips only after the request succeeds. The sticky IndexFlagPairB reaches this
        // activity's own onEvent at once, which sets the same value and removes the sticky event.
        flowBean.is_follow = !flowBean.is_follow;
        adapter.notifyItemChanged(position);
        EventBus.getDefault().postSticky(new IndexFlagPairB(Integer.valueOf(flowBean.course_id), flowBean.is_follow));
    }

    private void onVideoFavoriteResult(VideoFlowBean flowBean, int position, BaseResponse result) {
        // The MixedHolder carries the video id with flag false, which receivers pass to
        // updateFollowState to flip is_follow. It is tagged with this class so the local onEvent
        // skips it.
        flowBean.is_follow = !flowBean.is_follow;
        adapter.notifyItemChanged(position);
        MixedHolder mixedHolder = new MixedHolder();
        mixedHolder.type = ListPlayActivity.class;
        mixedHolder.code = flowBean.getVideoId();
        mixedHolder.flag = false;
        EventBus.getDefault().postSticky(mixedHolder);
    }

    @Override
    public void onLike(VideoFlowBean flowBean, int position) {
        // Sends 2 to undo a like and 1 to add one. The logged event is chosen from the same
        // is_like value before the response.
        addSubscription(ApiServices.getService(ListPlayActivity.this).likeArticle(
                flowBean.getVideoId(), flowBean.is_like ? 2 : 1)
                .compose(RxTransformers.withDefaultErrorHandling(this))
                .subscribe((rx.functions.Action1<BaseResponse>) result -> {
                    onLikeResult(flowBean, position, result);
                }));
        EventLogger.logPageEventWithExt(this, pageName, !flowBean.is_like ? "app_e_click_video_like" : "app_e_click_video_unlike"
                , String.valueOf(flowBean.getVideoId()), "wisdom_media_video", flowBean.title, EventLogger.newTypeParam(flowBean.type == 2));
    }

    private void onLikeResult(VideoFlowBean flowBean, int position, BaseResponse result) {
        // Toggles only after success, so a failed request leaves the row unchanged.
        flowBean.is_like = !flowBean.is_like;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onShare(VideoFlowBean flowBean) {
        // Share info for a course needs BeanData, like playback does. The course request passes a
        // null error callback, while the video request uses DefaultErrorCallback.
        if (flowBean.type == 2 && flowBean.BeanData != null) {
            addSubscription(BroadcastApiProvider.getService(ListPlayActivity.this).getShareInfo(Integer.valueOf(flowBean.course_id))
                    .compose(RxTransformers.unwrapResponse(this, null))
                    .subscribe(this::showCourseShare));
            EventLogger.logPageEventWithExt(this, pageName, "app_e_course_share",
                    flowBean.course_id, "bc_course", flowBean.course_title, EventLogger.newTypeParam(true));
        } else if (flowBean.type == 1) {
            addSubscription(ApiServices.getService(ListPlayActivity.this).fetchWeixinShare(flowBean.getVideoId())
                    .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback()))
                    .subscribe(this::showArticleShare));
            EventLogger.logPageEventWithExt(this, pageName, "app_e_video_share", String.valueOf(flowBean.getVideoId()), "wisdom_media_video",
                    flowBean.title, EventLogger.newTypeParam(false));
        }
    }

    private void showCourseShare(ShareInfoBean data) {
        // A null result shows no dialog.
        if (data == null) {
            return;
        }
        new ShareDialog(this, data.title,
                data.content, data.pic,
                data.url, false).show();
    }

    private void showArticleShare(WisdomArticleShareBean data) {
        if (data == null) {
            return;
        }
        new ShareDialog(this, data.title,
                data.description, data.pic,
                data.url, false).show();
    }

    private void updateFollowState(int subscribeId, boolean isSubscribe) {
        List<VideoFlowBean> list = adapter.getAllData();
        for (VideoFlowBean flowBean : list) {
            // Flags are toggled, not set, so every item with the same subscribe_id flips together.
            // This assumes matching items already agree. When isSubscribe is false, an item whose
            // video id equals the given id has is_follow flipped instead.
            if (isSubscribe && flowBean.subscribe_id == subscribeId) {
                flowBean.is_follow_sub = !flowBean.is_follow_sub;
            } else if (!isSubscribe && flowBean.getVideoId() == subscribeId) {
                flowBean.is_follow = !flowBean.is_follow;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike updateFollowState, this sets the flag to the given value, so applying the same event
     * twice leaves the same state. Rows with an empty course_id are skipped.
     */
    private void updateCourseFollowState(int id, boolean isFollow) {
        List<VideoFlowBean> list = adapter.getAllData();
        for (VideoFlowBean flowBean : list) {
            if (!TextUtils.isEmpty(flowBean.course_id) && Integer.valueOf(flowBean.course_id) == id) {
                flowBean.is_follow = isFollow;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets is_like on every row whose video id matches, then redraws the whole list.
     */
    private void updateLikeState(int likeId, boolean isFollow) {
        List<VideoFlowBean> list = adapter.getAllData();
        for (VideoFlowBean flowBean : list) {
            if (flowBean.getVideoId() == likeId) {
                flowBean.is_like = isFollow;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置播放的位置到正中间
     */
    public void scrollToPosition(int position) {
        // The scroller brings the target row to the middle of the list, not just into view.
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(centerSmoothScroller);
    }

    /**
     * Rotation detected by OrientationHelper changes the requested orientation only while
     * something is playing. Otherwise the screen keeps its current orientation.
     */
    private OrientationHelper.OrientationCallback orientationListener = new OrientationHelper.OrientationCallback() {
        @Override
        public void onSwitchToLandscape(int orientation) {
            if (PlayerController.getInstance().isInPlaybackState()) {
                setRequestedOrientation(orientation);
            }
        }

        @Override
        public void onSwitchToPortrait(int orientation) {
            if (PlayerController.getInstance().isInPlaybackState()) {
                setRequestedOrientation(orientation);
            }
        }
    };

    @Subscribe(sticky = true)
    public void onEvent(MixedHolder holder) {
        // Events tagged with this class were posted here and are left alone. Events from other
        // screens update follow or favourite flags and are then removed so they are not applied
        // again.
        if (holder != null && getClass() != holder.type) {
            updateFollowState(holder.code, holder.flag);
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(IndexFlagPairB holder) {
        if (holder != null) {
            updateCourseFollowState(holder.index, holder.flag);
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(IndexFlagPairA holder) {
        if (holder != null) {
            updateLikeState(holder.index, holder.flag);
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    /**
     * Raises sound only when the music volume goes up. For example, baseline 5 and new volume 7
     * turn sound on and store 7, while a drop to 3 leaves soundOn as it was and only stores 3.
     */
    public class VolumeObserver extends ContentObserver {
        Context context;

        public VolumeObserver(Context c, Handler handler) {
            super(handler);
            context = c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            System.out.println("currVolume:" + ListPlayActivity.this.currentVolume);
            if (currentVolume > ListPlayActivity.this.currentVolume) {
                soundOn = true;
                PlayerController.getInstance().setSoundOn(true);
                soundStatusView.setImageResource(R.drawable.ic_sound_on);
            }
            ListPlayActivity.this.currentVolume = currentVolume;
        }
    }

    private void registerVolumeObserver() {
        // Created from onCreate, so the Handler uses the main looper and onChange can touch the
        // sound icon. The observer watches all of Settings.System and its descendants, and
        // onChange filters by comparing volumes.
        volumeObserver = new VolumeObserver(ListPlayActivity.this, new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    private void unregisterVolumeObserver() {
        getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs watch time for the current item when its position is still inside the list, then
        // releases the orientation helper and the shared player.
        VideoFlowBean flowBean = currentPosition < adapter.getCount() ? adapter.getItem(currentPosition) : null;
        if (flowBean != null)
            trackWatchTime(flowBean);
        playerHelper.release();
        PlayerController.getInstance().release();
        unregisterVolumeObserver();
        LogUtils.onPageEnd(this, pageName);
    }

    @SuppressLint("HandlerLeak")
    private Handler replayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                onPlay(adapter.getViewHolderAt(currentPosition), adapter.getItem(currentPosition), currentPosition);
                needNetworkReload = false;
            }
        }
    };
}
