/*
 * Adapts the SDK's live Player and its on-demand VODPlayer to the playerbase BaseInternalPlayer
 * contract. setDataSource builds an InitParam and creates either a live Player, or a VODPlayer
 * plus a VodSite lookup that later fills mVodId. start() then either joins the live session or
 * polls until that id arrives before playing. SDK callbacks become playerbase events and state
 * changes by posting messages to a main-looper Handler, so submitPlayerEvent and updateStatus run
 * in posting order on the main thread. mCurrentPlayType, set in setDataSource, routes most control
 * calls to one of the two players, so setDataSource must come first.
 */
package cn.sylatec.medtime.broadcast.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import cn.sylatec.medtime.ApplicationHolder;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.broadcast.listener.ChatListener;
import cn.sylatec.medtime.broadcast.listener.PlayListener;
import cn.sylatec.medtime.broadcast.listener.VodPlayListener;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.player.OnChatListener;
import com.gensee.player.OnPlayListener;
import com.gensee.player.OnQaListener;
import com.gensee.player.Player;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;

import java.util.List;

/**
 * 直播和点播管理类
 */
public class GenseePlayer extends BaseInternalPlayer {
    /**
     * Last source passed to setDataSource; onVideoStart reads its show-time description, so it
     * must be set before VOD playback starts.
     */
    private com.kk.taurus.playerbase.entity.DataSource mDataSource;

    /**
     * On-demand id delivered asynchronously by onVodObject after getVodObject; prepareStart keeps
     * polling while it is empty, and reset and destroy clear it.
     */
    private String mVodId;
    /**
     * Created for each VOD data source, as mLivePlayer is for live ones; the routing methods use
     * only the one that matches mCurrentPlayType.
     */
    private VODPlayer mVodPlayer;
    /**
     * Built by setDataSource and reused by the VOD lookup and by the live join in start().
     */
    private InitParam initParam;

    private Player mLivePlayer;
    private VodSite vodSite;
    /**
     * Position passed to start(int) when above zero; reported as key_start_position in the
     * prepared event and zeroed by the stopped short-circuit in setDataSource.
     */
    private int mStartPos;

    /**
     * Position the VOD seeks to right after onVideoStart when above zero; taken from the
     * DataSource and replaced by start(int)'s position when the list player is in the stack.
     */
    private int mDataSourceStartTime;

    /**
     * 当前播放类型：1 点播、2 直播
     */
    private int mCurrentPlayType;

    /**
     * 当前播放进度
     */
    private int mCurrentPosition;

    /**
     * Only the VOD onInit callback writes this, so live playback never updates it.
     */
    private int mDuration;

    /**
     * Message codes for mHandler; arg1 carries the event code or the state to apply.
     */
    private static final int MSG_CODE_SUBMIT_PLAYER_EVENT = 100;
    private static final int MSG_CODE_SUBMIT_ERROR_EVENT = 101;
    private static final int MSG_CODE_UPDATE_STATUS = 102;
    private static final int MSG_CODE_PLAY_START = 103;

    /**
     * Bound to the main looper, so events posted from any thread reach submitPlayerEvent,
     * submitErrorEvent and updateStatus in posting order on the main thread; MSG_CODE_PLAY_START
     * drives the prepareStart poll.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE_SUBMIT_PLAYER_EVENT:
                    submitPlayerEvent(msg.arg1, msg.getData());
                    break;
                case MSG_CODE_SUBMIT_ERROR_EVENT:
                    submitErrorEvent(msg.arg1, msg.getData());
                    break;
                case MSG_CODE_UPDATE_STATUS:
                    updateStatus(msg.arg1);
                    break;
                case MSG_CODE_PLAY_START:
                    prepareStart();
                    break;
            }
        }
    };

    /**
     * Receives the results of vodSite.getVodObject; only onVodObject and onVodErr affect playback,
     * the other callbacks only log.
     */
    private VodSite.OnVodListener onVodListener = new VodSite.OnVodListener() {
        @Override
        public void onChatHistory(String id, List<ChatMsg> list, int i, boolean b) {
            Logger.logMessage("onChatHistory: " + list.toString());
        }

        @Override
        public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {
            Logger.logMessage("onQaHistory: " + list.toString());
        }

        // A failed lookup queues STATE_ERROR and then the generic unknown-error text, both through
        // the handler.
        @Override
        public void onVodErr(int i) {
            Logger.logMessage("onVodErr : " + i);
            sendStatusEvent(STATE_ERROR);
            sendUnKnowError();
        }

        // Stores the id that prepareStart is waiting for; its next 100 ms poll picks it up.
        @Override
        public void onVodObject(String vodId) {
            Logger.logMessage("得到点播id ： " + vodId + "thread：" + Thread.currentThread().getName());
            mVodId = vodId;
        }

        @Override
        public void onVodDetail(VodObject vodObject) {
            vodObject.getStartTime();
            vodObject.getEndTime();
            vodObject.getDuration();
            vodObject.getStorage();
            vodObject.getVodSubject();
            vodObject.getVideoWidth();
            vodObject.getVideoHeight();
            Logger.logMessage("onVodDetail: " + vodObject.toString());
        }
    };

    /**
     * Maps VODPlayer callbacks to playerbase events; each goes through sendPlayEvent or
     * sendStatusEvent, so their order is kept on the main thread.
     */
    private VODPlayer.OnVodPlayListener onVodPlayListener = new VodPlayListener() {

        // True between onCaching(true) and onCaching(false); onSeek reads it to avoid a second
        // buffering-end event.
        private boolean isCaching;

        // Only the duration is kept; result is logged but changes no state.
        @Override
        public void onInit(int result, boolean b, int duration, List<DocInfo> list) {
            mDuration = duration;
            Logger.logMessage("播放器初始化 result: " + result + " | duration:" + duration + "thread：" + Thread.currentThread().getName());
        }

        @Override
        public void onPlayStop() {
            super.onPlayStop();
            // Buffering end (PLAYER_EVENT_ON_BUFFERING_END) is sent before the stop event
            // (PLAYER_EVENT_ON_PLAY_COMPLETE). The status is posted through the handler, like pause
            // and resume.
            sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
            sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
            sendStatusEvent(STATE_STOPPED);
        }

        @Override
        public void onPlayPause() {
            super.onPlayPause();
            sendStatusEvent(STATE_PAUSED);
            sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
        }

        // The status update is queued before the resume event, so listeners already see
        // STATE_STARTED when the event arrives; onPlayPause follows the same order with
        // STATE_PAUSED.
        @Override
        public void onPlayResume() {
            super.onPlayResume();
            sendStatusEvent(STATE_STARTED);
            sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
        }

        // Progress reports only update the cached value read by getCurrentPosition; no event is
        // sent.
        @Override
        public void onPosition(int i) {
            super.onPosition(i);
            mCurrentPosition = i;
        }

        @Override
        public void onSeek(int i) {
            super.onSeek(i);
            // While buffering, a seek does not send PLAYER_EVENT_ON_BUFFERING_END. The
            // end-of-buffering event is left to onCaching(false).
            if (!isCaching) {
                sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
            }
        }

        @Override
        public void onCaching(boolean cache) {
            super.onCaching(cache);
            isCaching = cache;
            if (cache) {
                sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
            } else {
                sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
            }
        }

        // Announces prepared with the start position and show-time text, then applies the pending
        // start seek: with mDataSourceStartTime at 30000 it seeks to 30000 once video starts,
        // while 0 leaves playback at the beginning.
        @Override
        public void onVideoStart() {
            super.onVideoStart();

            Bundle bundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
            bundle.putInt("key_start_position", mStartPos);
            bundle.putString("key_show_time_desc", mDataSource.getShowTimeDesc());
            sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, bundle);

            if (mDataSourceStartTime > 0) {
                mVodPlayer.seekTo(mDataSourceStartTime);
            }

            Logger.logMessage("onVideoStart onVideoStart onVideoStart onVideoStart onVideoStart");
        }

        @Override
        public void onError(final int errorCode) {
            super.onError(errorCode);
            // Code 12 sends the network-congestion text, code 5 sends nothing, and any other code
            // sends the unknown-error text.
            if (errorCode == 12) {
                sendLiveStatusError("目前网络比较拥堵，请喝口茶再来！");
            } else if (errorCode != 5) {
                sendUnKnowError();
            }
        }
    };

    /**
     * Maps live Player callbacks; join results become error texts, and video begin and end become
     * state changes.
     */
    private OnPlayListener onLivePlayListener = new PlayListener() {

        // Code 6 is only logged as joined; 11 sends the not-started text, 12 the congestion text,
        // and anything else the unknown-error text.
        @Override
        public void onJoin(int code) {
            if (code == 6) {
                Logger.logMessage("加入成功");
            } else if(code == 11){
                sendLiveStatusError("直播未开始");
            } else if (code == 12) {
                sendLiveStatusError("目前网络比较拥堵，请喝口茶再来！");
            }else {
                sendUnKnowError();
            }
        }

        @Override
        public void onCaching(boolean cache) {
            super.onCaching(cache);
            if (cache) {
                sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
            } else {
                sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
            }
        }

        // Live errors only queue STATE_ERROR; unlike onJoin, no error text is sent.
        @Override
        public void onErr(int errorCode) {
            super.onErr(errorCode);
            sendStatusEvent(STATE_ERROR);
        }

        @Override
        public void onVideoBegin() {
            super.onVideoBegin();
            sendStatusEvent(STATE_STARTED);
            sendPlayEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
        }

        // The end of the broadcast queues STATE_END and also sends the ended text as a live-status
        // event.
        @Override
        public void onVideoEnd() {
            super.onVideoEnd();
            sendStatusEvent(STATE_END);
            sendLiveStatusError("直播已结束");
        }
    };
    private final Context mAppContext;

    /**
     * 初始化播放器 设置点播或者直播的 VODId或者直播ID和参数
     */
    @Override
    public void setDataSource(com.kk.taurus.playerbase.entity.DataSource dataSource) {
        // Saved before the short-circuit check, so the new source is kept even when no player is
        // rebuilt.
        this.mDataSource = dataSource;

        // Stopped (STATE_STOPPED) with the list player not on top: no new player is built. The start
        // position is reset and PLAYER_EVENT_ON_SEEK_COMPLETE is submitted instead.
        if (getState() == STATE_STOPPED && !PlayerController.getInstance().isListPlayOnTop()) {
            mStartPos = 0;
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
            return;
        }

        mDataSourceStartTime = dataSource.getStartPos();

        // A fresh InitParam on each call; the token becomes the join password when non-empty, and
        // for live sources it is set even when empty.
        initParam = new InitParam();
        String domain = dataSource.getDomain();

        // An explicit domain wins; otherwise the host is chosen by comparing the service base URL
        // with the production one.
        if (!TextUtils.isEmpty(domain)) {
            initParam.setDomain(domain);
        } else {
            // Used only when the DataSource gives no domain. The base URL picks which default host is used.
            boolean isProduction = "https://app.example/".equals(BroadcastService.getBaseUrl());
            initParam.setDomain(isProduction ? "prod-webcast.example" : "test-webcast.example");
        }

        // The nickname is the logged-in username with a fixed suffix appended.
        initParam.setNickName(LoginUtil.getUsername(mAppContext) + "***");
        initParam.setServiceType(ServiceType.WEBCAST);
        initParam.setLiveId(dataSource.getWebcastId());


        if (!TextUtils.isEmpty(dataSource.getToken())) {
            initParam.setJoinPwd(dataSource.getToken());
        }

        //直播
        if (dataSource.isLive()) {
            initParam.setJoinPwd(dataSource.getToken());
            // Type 2 marks live; isLive and the routing methods depend on it.
            mCurrentPlayType = 2;
            // The live player gets a default ChatListener until setChatListener replaces it.
            mLivePlayer = new Player();
            mLivePlayer.setOnChatListener(new ChatListener());
        } else {
            mCurrentPlayType = 1;
            mVodPlayer = new VODPlayer();
            vodSite = new VodSite(mAppContext);
            vodSite.setVodListener(onVodListener);
            // Starts the asynchronous lookup; onVodObject later sets mVodId, which start() waits
            // for.
            vodSite.getVodObject(initParam);
        }

        //更新状态
        updateStatus(STATE_INITIALIZED);

        // The source itself travels in the data-source-set event under serializable_data, after
        // the status was set directly on the caller's thread.
        Bundle bundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
        bundle.putSerializable("serializable_data", dataSource);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
    }

    private void setAccount(boolean isProduction) {
        initParam.setLoginAccount(isProduction ? "admin@prod.example" : "admin@test.example");
        initParam.setLoginPwd(isProduction ? "<PROD_LOGIN_PASSWORD>" : "<TEST_LOGIN_PASSWORD>");
    }

    /**
     * Reaches only a live player; for VOD sources or before setDataSource the call does nothing,
     * as in setQAListener.
     */
    public void setChatListener(OnChatListener listener){
        if (mLivePlayer != null) {
            mLivePlayer.setOnChatListener(listener);
        }
    }

    public void setQAListener(OnQaListener listener){
        if (mLivePlayer != null) {
            mLivePlayer.setOnQaListener(listener);
        }
    }

    /**
     * 根据播放类型 来判断是否是点播
     * 如果是点播 返回true 反之亦然
     */
    public boolean isVod() {
        return mCurrentPlayType == 1;
    }

    public boolean isLive() {
        return mCurrentPlayType == 2;
    }

    /**
     * 视频展示窗口
     */
    public void setSurfaceView(GSVideoView view) {
        // Neither branch runs before setDataSource, because mCurrentPlayType starts at 0.
        if (isVod()) {
            mVodPlayer.setGSVideoView(view);
        } else if (isLive()) {
            mLivePlayer.setGSVideoView(view);
        }
    }

    /**
     * PPT展示窗口
     */
    public void setPPTView(GSDocViewGx GSDocViewGx) {
        if (isVod()) {
            mVodPlayer.setGSDocViewGx(GSDocViewGx);
        } else if (isLive()) {
            mLivePlayer.setGSDocViewGx(GSDocViewGx);
        }
    }

    @Override
    public void setSpeed(float speLevel) {
        if (mVodPlayer == null) {
            return;
        }
        // NaN and non-positive levels are both rejected, since !(speLevel > 0) is true for either.
        if (!isVod() || !(speLevel > 0)) {
            return;
        }
        // Only exactly 1.25, 1.5 and 2.0 pick a faster speed; any other positive value, for
        // example 0.75 or 3.0, plays at normal speed.
        PlaySpeed playSpeed = PlaySpeed.SPEED_NORMAL;
        if (speLevel == 1.25f) {
            playSpeed = PlaySpeed.SPEED_125;
        } else if (speLevel == 1.5f) {
            playSpeed = PlaySpeed.SPEED_150;
        } else if (speLevel == 2.0f) {
            playSpeed = PlaySpeed.SPEED_200;
        }

        mVodPlayer.setSpeed(playSpeed, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean b, int i, String s) {

            }
        });
    }

    /**
     * description：发送聊天消息
     */
    public void sendMessage(ChatMsg msg) {
        // Does nothing for VOD; the callback logs the same text whatever result it reports.
        if (mLivePlayer != null) {
            mLivePlayer.chatToPublic(msg, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean b, int i, String s) {
                    Logger.logMessage("发送聊天成功");
                }
            });
        }
    }

    /**
     * description：发送问题
     *
     * @param title   问题标题
     * @param content 问题内容
     */
    public void sendQuestion(String title, String content) {
        if (mLivePlayer != null) {
            mLivePlayer.question(title, content);
        }
    }

    @Override
    public boolean isPlaying() {
        // Playing means STATE_STARTED only. Buffering or paused states report false.
        return getState() == STATE_STARTED;
    }

    @Override
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    /**
     * Plays once mVodId is known; if play() returns false, no state or event changes. Without an
     * id it reposts itself every 100 ms until the id arrives or stopPlay clears the queue.
     */
    private void prepareStart() {
        if (!TextUtils.isEmpty(mVodId)) {
            boolean success = mVodPlayer.play(mVodId, onVodPlayListener, "", false);
            Logger.logMessage("播放是否成功 ： " + success);
            if (success) {
                updateStatus(STATE_STARTED);
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
            }
        } else {
            //等待直到vodId不为空
            mHandler.sendEmptyMessageDelayed(MSG_CODE_PLAY_START, 100);
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        // VOD start goes through the handler, so prepareStart runs on the main thread; live start
        // joins at once with the InitParam from setDataSource.
        if (isVod()) {
            mHandler.sendEmptyMessage(MSG_CODE_PLAY_START);
        } else if (isLive()) {
            mLivePlayer.join(mAppContext, initParam, onLivePlayListener);
        }
    }

    /**
     * 发送播放事件
     */
    private void sendPlayEvent(int eventCode, Bundle bundle) {
        // Posts instead of submitting directly, so callers on any thread deliver events on the
        // main looper in order.
        Message message = new Message();
        message.what = MSG_CODE_SUBMIT_PLAYER_EVENT;
        message.arg1 = eventCode;
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * 发送错误信息
     */
    private void sendErrorEvent(int eventCode, Bundle bundle) {
        Message message = new Message();
        message.what = MSG_CODE_SUBMIT_PLAYER_EVENT;
        message.arg1 = eventCode;
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * 发送播放状态
     */
    private void sendStatusEvent(int state) {
        // Status changes share the queue with events, so their relative order is kept.
        Message message = new Message();
        message.what = MSG_CODE_UPDATE_STATUS;
        message.arg1 = state;
        mHandler.sendMessage(message);
    }

    /**
     * A positive VOD position is kept for the prepared event; it replaces the pending seek only
     * when the list player is in the stack, otherwise the DataSource's start position still
     * applies. Zero or negative positions change nothing.
     */
    @Override
    public void start(int position) {
        if (isVod()) {
            if (position > 0) {
                mStartPos = position;
                if (PlayerController.getInstance().isListPlayInStack()) {
                    mDataSourceStartTime = mStartPos;
                }
            }
        }
        start();
    }

    @Override
    public void pause() {
        if (isVod()) {
            int state = getState();
            // Pauses only from states outside STATE_END, STATE_ERROR, STATE_IDLE, STATE_INITIALIZED,
            // STATE_PAUSED and STATE_STOPPED.
            if (state != STATE_END &&
                    state != STATE_ERROR &&
                    state != STATE_IDLE &&
                    state != STATE_INITIALIZED &&
                    state != STATE_PAUSED &&
                    state != STATE_STOPPED) {
                mVodPlayer.pause();
                mVodPlayer.pause();
            }
        } else if (isLive()) {
            // Live pause passes true to audioSet and videoSet, and resume passes false to both.
            mLivePlayer.audioSet(true);
            mLivePlayer.videoSet(true);
        }
    }

    @Override
    public void resume() {
        if (isVod()) {
            mVodPlayer.resume();
        } else if (isLive()) {
            mLivePlayer.audioSet(false);
            mLivePlayer.videoSet(false);
        }
    }

    @Override
    public void seekTo(int timeMs) {
        if (isVod()) {
            // The seek-to event is submitted directly here, not through the handler.
            mVodPlayer.seekTo(timeMs);
            Bundle bundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
            bundle.putInt("int_data", timeMs);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
        }
    }

    @Override
    public void stop() {
        // Only VOD sources stop; for live sources this call does nothing.
        if (isVod()) {
            mVodPlayer.stop();
            updateStatus(STATE_STOPPED);
            // With the list player on top, destroy releases the player now; otherwise
            // STATE_STOPPED stays, and the next setDataSource takes its short-circuit path.
            if (PlayerController.getInstance().isListPlayOnTop()) {
                destroy();
            }
        }
    }

    @Override
    public void setVolume(float left, float right) {
        //不需要实现
    }

    /**
     * Releases whichever player the current type selects, then ends in STATE_END.
     */
    private void stopPlay() {
        if (isVod()) {
            mVodPlayer.stop();
            mVodPlayer.release();
        } else if (isLive()) {
            mLivePlayer.leave();
            mLivePlayer.release(mAppContext);
        }
        // Queued messages, including the prepareStart poll, are dropped. The STATE_END status that
        // follows is set directly, so it is not lost.
        mHandler.removeCallbacksAndMessages(null);
        updateStatus(STATE_END);
    }

    @Override
    public void reset() {
        // VOD release is skipped when no VODPlayer exists; the cleared id makes a later
        // prepareStart wait for a fresh lookup.
        if (isVod() && mVodPlayer != null) {
            mVodPlayer.stop();
            mVodPlayer.release();
        } else if (isLive()) {
            mLivePlayer.leave();
            mLivePlayer.release(mAppContext);
        }

        mVodId = null;
        updateStatus(STATE_IDLE);
    }

    @Override
    public void destroy() {
        // destroy ends in STATE_END via stopPlay, while reset ends in STATE_IDLE.
        stopPlay();
        mVodId = null;
    }

    /**
     * 根据parameter判断是否需要出声音
     *
     * @param enable true or false
     */
    @Override
    public void setSoundEnable(boolean enable) {
        // Mutes or unmutes the whole STREAM_MUSIC stream rather than either player.
        AudioManager audioManager = (AudioManager) ApplicationHolder.getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, !enable);
        }
    }

    @Override
    public int getAudioSessionId() {
        // No session id, video size or surface is exposed; video is drawn into the GSVideoView
        // given to setSurfaceView.
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void setSurface(Surface surface) {

    }


    public GenseePlayer() {
        // mAppContext comes from AppContextAttach and is used for the SSO lookup, VodSite and the live join.
        mAppContext = com.kk.taurus.playerbase.config.AppContextAttach.getApplicationContext();
    }

    private void sendUnKnowError() {
        sendLiveStatusError("未知错误");
    }

    /**
     * Error texts go out as a player event with code -99053 and the text under
     * unusual_live_status, queued like other events.
     */
    private void sendLiveStatusError(String errorText) {
        Bundle bundle = com.kk.taurus.playerbase.event.BundlePool.obtain();
        bundle.putString("unusual_live_status", errorText);
        sendPlayEvent(-99053, bundle);
    }
}
