/*
 * Adapts two Tencent SDK players, a VOD player and a live player, to the playerbase
 * BaseInternalPlayer contract. setDataSource picks the mode from DataSource.isLive and builds the
 * matching player on first use. setSurface hands the surface to that player and marks it ready.
 * start posts a message to a main-looper handler, which retries every 100 ms until the surface is
 * ready and then lets play() choose an RTMP, FLV, plain URL or signed file-id route. The two
 * onPlayEvent overloads turn SDK callbacks into playerbase events, progress and errors, and
 * mCurrentPlayType gates most methods.
 */
package cn.sylatec.medtime.broadcast.player;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import cn.sylatec.medtime.ApplicationHolder;
import cn.sylatec.medtime.broadcast.player.config.TimeshiftConfig;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.ToastUtil;

import com.kk.taurus.playerbase.config.AppContextAttach;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;

import java.util.HashMap;
import java.util.Map;

public class TencentPlayer extends BaseInternalPlayer
        implements ITXLivePlayListener, ITXVodPlayListener {

    private final String TAG = "TencentPlayer";

    private String mCurrentPlayVideoURL;
    private int mDuration;
    /**
     * Last positive progress value from the VOD event callback, in milliseconds;
     * getCurrentPosition falls back to it when the SDK reports no time.
     */
    private int mCurrentPosition;

    private TXLivePlayer mLivePlayer;
    private TXVodPlayer mVodPlayer;

    private TXLivePlayConfig mLivePlayConfig;
    private TXVodPlayConfig mVodPlayConfig;

    private boolean mIsMultiBitrateStream;
    private long mReportLiveStartTime = -1;
    private long mReportVodStartTime = -1;
    /**
     * Play mode: 1 for VOD, 2 for live, and 0 until setDataSource runs, in which case isVod and
     * isLive are both false.
     */
    private int mCurrentPlayType;
    private final Context mAppContext;
    private boolean mDefaultSet;

    /**
     * Kept by start(int) only so it can be reported in the prepared event bundle.
     */
    private int mStartPos;

    /**
     * Set to true by setSurface and never cleared, so once a surface arrives later starts skip the
     * retry loop.
     */
    private boolean isSurfaceReady;

    private DataSource mSource;

    private boolean mIsPlayWithFileid;

    /**
     * True between a live resolution event and the next stopPlay; setSurfaceSize does nothing
     * until it is set.
     */
    private boolean hasLiveSizeInit;

    private static final int MSG_CODE_PLAY_START = 103;

    private int lastSurfaceWidth;
    private int lastSurfaceHeight;
    private boolean hasSurfaceSizeSet;
    /**
     * Bound to the main looper, so prepareStart and its retries always run on the UI thread,
     * whichever thread calls start.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgCode = msg.what;
            switch (msgCode) {
                case MSG_CODE_PLAY_START:
                    prepareStart();
                    break;

            }
        }
    };

    public TencentPlayer() {
        mAppContext = AppContextAttach.getApplicationContext();
    }

    // region 初始化 Player

    private void initVodPlayer(Context appContext) {
        // Idempotent: a second data source of the same kind reuses the existing player and its
        // config.
        if (mVodPlayer != null) {
            return;
        }
        mVodPlayer = new TXVodPlayer(appContext);
        TimeshiftConfig cache = TimeshiftConfig.getInstance();
        //create config
        mVodPlayConfig = new TXVodPlayConfig();
        mVodPlayConfig.setCacheFolderPath(Environment.getExternalStorageDirectory().getPath() + "/txcache");
        // Cache item count, render mode and hardware decoding are read from TimeshiftConfig fields
        // exactly as they are named there.
        mVodPlayConfig.setMaxCacheItems(cache.timeout);
        mVodPlayer.setConfig(mVodPlayConfig);
        mVodPlayer.setRenderMode(cache.quality);
        mVodPlayer.enableHardwareDecode(cache.autoPlay);
        mVodPlayer.setVodListener(this);
        //是否自动播放
        mVodPlayer.setAutoPlay(true);
        Logger.logMessage("mVodPlayer.getHeight(): " + mVodPlayer.getHeight() + " mVodPlayer.getWidth(): " + mVodPlayer.getWidth());
    }

    private void initLivePlayer(Context appContext) {
        // Same early return as the VOD setup; the live player is created once and kept for reuse
        // across stops.
        if (mLivePlayer != null) {
            return;
        }
        mLivePlayer = new TXLivePlayer(appContext);
        TimeshiftConfig cache = TimeshiftConfig.getInstance();
        //create config
        mLivePlayConfig = new TXLivePlayConfig();
        Map<String, String> headers = new HashMap<String, String>();
        // Every live request is sent with this Referer header.
        headers.put("Referer", "qcloud.com");
        mLivePlayConfig.setHeaders(headers);
        mLivePlayer.setConfig(mLivePlayConfig);

        //关于视频旋转的角度：0 为正常角度
        mLivePlayer.setRenderMode(cache.quality);
        mLivePlayer.setRenderRotation(0);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.enableHardwareDecode(cache.autoPlay);
        // No player view is attached; frames are drawn only to the Surface given through
        // setSurface.
        mLivePlayer.setPlayerView(null);

    }

    // endregion

    // region Pre Play Setting

    @Override
    public void setDataSource(DataSource source) {
        // Order matters: the mode must be set here before setSurface, because setSurface routes
        // the surface by isVod.
        mSource = source;
        updateStatus(STATE_INITIALIZED);
        if (! source.isLive()) {
            mCurrentPlayType = 1;
            initVodPlayer(mAppContext);
        } else {
            mCurrentPlayType = 2;
            initLivePlayer(mAppContext);
        }
        Bundle bundle = BundlePool.obtain();
        bundle.putSerializable("serializable_data", source);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
    }

    @Override
    public void setSurface(Surface surface) {
        // A null surface is ignored and isSurfaceReady stays unchanged, so a pending start keeps
        // waiting.
        if (surface != null) {
            if (isVod()) {
                if (mVodPlayer != null) {
                    mVodPlayer.setSurface(surface);
                }
            } else {
                if (mLivePlayer != null) {
                    mLivePlayer.setSurface(surface);
                }
            }
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SURFACE_UPDATE, null);
            isSurfaceReady = true;
        }
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        if (isLive()) {
            // The live surface is resized only when both dimensions differ from the last ones and
            // a resolution event has arrived; for example, 1280x720 followed by 1280x800 is
            // skipped because the width matches.
            if (width != lastSurfaceWidth && height != lastSurfaceHeight && hasLiveSizeInit) {
                mLivePlayer.setSurfaceSize(width, height);
                lastSurfaceWidth = width;
                lastSurfaceHeight = height;
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void setSpeed(float speed) {
        // Speed applies only in VOD mode; in live mode the call has no effect.
        if (mVodPlayer == null) {
            return;
        }
        if (isVod()) {
            mVodPlayer.setRate(speed);
        }
    }

    @Override
    public boolean isPlaying() {
        // VOD asks the SDK directly; live has no such query, so it relies on the status instead.
        if (isVod()) {
            return mVodPlayer.isPlaying();
        } else if (isLive()) {
            // For live playback this relies on the status set by updateStatus, where STATE_STARTED
            // is playing.
            return getState() == STATE_STARTED;
        }
        return false;
    }

    public boolean isVod() {
        return mCurrentPlayType == 1;
    }

    public boolean isLive() {
        return mCurrentPlayType == 2;
    }

    @Override
    public int getCurrentPosition() {
        // The SDK reports seconds as a float, so 12.5 becomes 12500 ms; zero time, or no VOD
        // player as in live mode, falls back to the cached mCurrentPosition.
        if (mVodPlayer != null && mVodPlayer.getCurrentPlaybackTime() > 0) {
            Logger.logMessage("CurrentPosition: " + mVodPlayer.getCurrentPlaybackTime() * 1000);
            return (int) (mVodPlayer.getCurrentPlaybackTime() * 1000);
        }
        Logger.logMessage("CurrentPosition: " + mCurrentPosition);
        return mCurrentPosition;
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
    public int getDuration() {
        if (mVodPlayer != null) {
            Logger.logMessage("Duration: " + mVodPlayer.getDuration() * 1000);
            // Seconds to milliseconds, truncated; for example, 95.4 gives 95400. Without a VOD
            // player it returns 0.
            return (int) (mVodPlayer.getDuration() * 1000);
        }
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    //endregion


    //region Play Actions

    private void prepareStart() {
        // Without a surface, the method re-posts itself every 100 ms for as long as needed;
        // destroy removes the pending message. Any exception from play(), such as a failed live
        // start or a non-numeric app_id, becomes STATE_ERROR and error -88012.
        if (isSurfaceReady) {
            try {
                play();
                updateStatus(STATE_STARTED);
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);

            } catch (Exception e) {
                updateStatus(STATE_ERROR);
                submitErrorEvent(-88012, null);
            }
        } else {
            // Surface 尚未就绪，稍后重试
            mHandler.sendEmptyMessageDelayed(MSG_CODE_PLAY_START, 100);
        }
    }

    private void play() {
        Logger.logMessage("准备开始播放！！！！！！");
        String playPath = mSource.getData();
        // RTMP is tested first by its "rtmp" prefix, then FLV; live data matching neither starts
        // no stream.
        if (mSource.isLive()) {
            if (isRTMPPlay(playPath)) {
                mReportLiveStartTime = System.currentTimeMillis();
                playLiveURL(playPath, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            } else if (isFLVPlay(playPath)) {
                mReportLiveStartTime = System.currentTimeMillis();
                playLiveURL(playPath, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            }
        } else {
            // Non-empty data is played as a URL; empty data means a signed file-id play, built
            // from the extra map keys app_id, file_id, us, t and sign.
            if (!TextUtils.isEmpty(playPath)) {
                //url方式播放
                playVodURL(playPath);
            } else {
                //构造带防盗链的播放URL进行播放
                TXPlayerAuthBuilder authBuilder = new TXPlayerAuthBuilder();
                HashMap<String, String> params = mSource.getExtra();
                // Integer.valueOf throws on a missing or non-numeric app_id, and prepareStart
                // catches that as a play error.
                authBuilder.setAppId(Integer.valueOf(params.get("app_id")));
                authBuilder.setFileId(params.get("file_id"));
                authBuilder.setUs(params.get("us"));
                authBuilder.setTimeout(params.get("t"));
                authBuilder.setSign(params.get("sign"));
                mVodPlayer.startPlay(authBuilder);
            }
        }
    }

    private boolean isRTMPPlay(String playPath) {
        return !TextUtils.isEmpty(playPath) && playPath.startsWith("rtmp");
    }

    private boolean isFLVPlay(String playPath) {
        return (! TextUtils.isEmpty(playPath)
                && playPath.startsWith("http://")
                || playPath.startsWith("https://"))
                && playPath.contains(".flv");
    }

    /**
     * 播放直播流
     */
    private void playLiveURL(String videoURL, int playType) {

        mCurrentPlayVideoURL = videoURL;
        if (mLivePlayer == null)
            return;
        // The listener is registered again before each start, so live callbacks reach this object
        // even after a stop.
        mLivePlayer.setPlayListener(this);

        int result = mLivePlayer.startPlay(videoURL, playType);
        // A non-zero SDK result is logged and thrown, so the caller reports an error instead of a
        // start.
        if (result != 0) {
            TXCLog.e(TAG, "playLiveURL videoURL:" + videoURL + ",result:" + result);
            throw new IllegalStateException("live startPlay failed: " + result);
        } else {
            updateStatus(STATE_STARTED);
        }
    }

    /**
     * 播放点播文件
     */
    private void playVodURL(String videoURL) {
        mCurrentPlayVideoURL = videoURL;

        TXCLog.i(TAG, "playVodURL videoURL:" + videoURL);

        // The multi-bitrate flag is only ever set to true here; a later non-m3u8 URL leaves it as
        // it was.
        if (videoURL.contains(".m3u8")) {
            mIsMultiBitrateStream = true;
        }

        if (mVodPlayer != null) {
            mDefaultSet = false;
            mVodPlayer.startPlay(videoURL); // URL方式播放点播文件
        }
        mIsPlayWithFileid = false;
    }

    /**
     * Playback goes through the handler rather than calling play directly, so surface readiness is
     * checked on the main thread.
     */
    public void start() {
        mHandler.sendEmptyMessage(MSG_CODE_PLAY_START);
    }

    @Override
    public void start(int msec) {
        // Start time is passed to the SDK in seconds, so 90500 ms becomes 90.5f. The source's own
        // start position is applied second and so overrides msec when positive. Both calls need a
        // VOD player to exist.
        mStartPos = msec;
        if (PlayerController.getInstance().isListPlayInStack()) {
            mVodPlayer.setStartTime(msec / 1000.0F);
        }
        if (mSource != null && mSource.getStartPos() > 0) {
            mVodPlayer.setStartTime(mSource.getStartPos() / 1000.0F);
        }
        start();
    }

    @Override
    public void pause() {
        // Status and the pause event are emitted even when no player exists for the current mode.
        if (isVod()) {
            if (mVodPlayer != null) {
                mVodPlayer.pause();
            }
        } else if (isLive()) {
            if (mLivePlayer != null) {
                mLivePlayer.pause();
            }
        }
        updateStatus(STATE_PAUSED);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
    }

    @Override
    public void resume() {
        // Like pause, this reports STATE_STARTED and the resume event whether or not a player was
        // resumed.
        if (isVod()) {
            if (mVodPlayer != null) {
                mVodPlayer.resume();
            }
        } else if (isLive()) {
            if (mLivePlayer != null) {
                mLivePlayer.resume();
            }
        }
        updateStatus(STATE_STARTED);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
    }

    @Override
    public void seekTo(int msec) {
        if (isVod()) {
            if (mVodPlayer != null) {
                // Integer division to whole seconds: 2500 ms seeks to 2 s. In live mode nothing
                // happens and no event is sent.
                mVodPlayer.seek(msec / 1000);
            }
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_data", msec);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
        }
    }

    @Override
    public void stop() {
        stopPlay();
    }

    @Override
    public void reset() {
        // Only the status changes; the players, the surface flag and the data source are kept.
        updateStatus(STATE_IDLE);
    }

    @Override
    public void destroy() {
        // Pending start retries are removed first, so a queued start cannot begin playback after
        // teardown.
        mHandler.removeMessages(MSG_CODE_PLAY_START);
        stopPlay();
    }

    //endregion

    @Override
    public void setSoundEnable(boolean enable) {
        AudioManager am = (AudioManager) ApplicationHolder.getApplication().getSystemService(Service.AUDIO_SERVICE);
        if (am != null) {
            // Mutes or unmutes the whole system music stream, not only this player's audio.
            am.setStreamMute(AudioManager.STREAM_MUSIC, !enable);
        }
    }

    private void stopPlay() {
        // Cleared so that setSurfaceSize waits for the next live resolution event after a restart.
        hasLiveSizeInit = false;
        if (mVodPlayer != null) {
            // Both players are stopped with false and kept, so a new data source can reuse them.
            mVodPlayer.stopPlay(false);
        }
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(false);
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {//播放事件监听

        if (event == 2005) {
            // Buffer percent is playable over total times 100: 30000 of 120000 ms gives 25. A zero
            // total reports 0.
            if (bundle.getInt("EVT_PLAY_PROGRESS_MS") > 0) {
                mCurrentPosition = bundle.getInt("EVT_PLAY_PROGRESS_MS");
            }
            int totalMs = bundle.getInt("EVT_PLAY_DURATION_MS");
            float progress = totalMs > 0 ? bundle.getInt("EVT_PLAYABLE_DURATION_MS") * 1.0f/ totalMs*100 : 0;
            submitBufferingUpdate((int) progress, null);

        } else if (event == 2013) {
            // Video size from the SDK, the requested start position and the source's time
            // description are sent as the prepared event.
            Logger.logMessage("mVodPlayer.getHeight(): " + mVodPlayer.getHeight() + " mVodPlayer.getWidth(): " + mVodPlayer.getWidth());
            Bundle video = BundlePool.obtain();
            video.putInt("int_arg1", mVodPlayer.getWidth());
            video.putInt("int_arg2", mVodPlayer.getHeight());
            video.putInt("key_start_position", mStartPos);
            video.putString("key_show_time_desc", mSource.getShowTimeDesc());
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, video);
        } else if (event == 2004) {
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
        } else if (event == 2007) {
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
        } else if (event == 2014) {
            // Seek completion is also reported as buffering end, pairing the buffering-start event
            // from the branch above.
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
        } else if (event == 2006) {
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
            updateStatus(STATE_PLAYBACK_COMPLETE);
            // After completion the status is set to STATE_PLAYBACK_COMPLETE first, then playback
            // rewinds to the start, which also emits the seek event.
            seekTo(0);
        }

        // Any negative code stops VOD playback with true, shows the SDK message as a toast and
        // reports -88012; unlike the live path, the status is not set to STATE_ERROR here.
        if (event < 0) {
            mVodPlayer.stopPlay(true);
            ToastUtil.showToast(bundle.getString("EVT_MSG"));

            submitErrorEvent(-88012, null);
        }
        if(event != 2005){
            Logger.logMessage("onPlayEvent : " + event + "---> desc: " + bundle.getString("EVT_MSG"));
        }

    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {   //直播相关事件监听

        // Progress events are left out of the SDK log because they arrive continuously.
        if (event != 2005) {
            TXCLog.d(TAG, "TXLivePlayer onPlayEvent event: " + event + ", " + bundle.getString("EVT_MSG"));
        }
        if (event == 2013) {
            if (mVodPlayer != null)
                Logger.logMessage("mVodPlayer.getHeight(): " + mVodPlayer.getHeight() + " mVodPlayer.getWidth(): " + mVodPlayer.getWidth());
        } else if (event == 2004) {
        } else if (event == 2007) {
        } else if (event == 2003) {
        } else if (event == 2009) {
            // The live resolution event is the only place that enables setSurfaceSize, and it
            // reuses the prepared event to pass the size on.
            int width = bundle.getInt("EVT_PARAM1");
            int height = bundle.getInt("EVT_PARAM2");
            mLivePlayer.setSurfaceSize(width, height);
            hasLiveSizeInit = true;
            // 视频分辨率变化通知
            Bundle videoBundle = BundlePool.obtain();
            videoBundle.putInt("int_arg1", width);
            videoBundle.putInt("int_arg2", height);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, videoBundle);

        } else if (event == 2011) {
            // These early returns skip both the error handling and the log line, so the negative
            // -2307 code is never reported as an error.
            return;
        } else if (event == 2015) {
            return;
        } else if (event == -2307) {
            return;
        } else if (event == 2005) {
            int progress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
            int duration = bundle.getInt("EVT_PLAY_DURATION_MS");
        }
        if (event < 0) {
            // Other negative live codes put the player in STATE_ERROR and send the shared error
            // code.
            updateStatus(STATE_ERROR);
            submitErrorEvent(-88012, null);
        }
        Logger.logMessage("onLivePlayEvent : " + event + "---> desc: " + bundle.getString("EVT_MSG"));
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle bundle) {

    }
}
