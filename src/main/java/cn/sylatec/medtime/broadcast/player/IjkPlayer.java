/*
 * Adapts Android's MediaPlayer to playerbase's BaseInternalPlayer. Each MediaPlayer callback
 * becomes an updateStatus call followed by a submitted player or error event, and each control
 * call is checked against that stored state before it touches the MediaPlayer. start on a newly
 * set source only calls prepareAsync; the actual start, a requested start position and a pause
 * asked for while preparing are all handled in onPrepared. destroy releases and drops the
 * MediaPlayer, after which the guarded calls do nothing until setDataSource builds a new one.
 */
package cn.sylatec.medtime.broadcast.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import cn.sylatec.medtime.util.Logger;

import com.kk.taurus.playerbase.config.AppContextAttach;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;

/**
 * 解码方案 3：播放普通的视频地址（视频流列表中的短视频），用系统的 MediaPlayer 解码。
 */
public class IjkPlayer extends BaseInternalPlayer {

    /**
     * 出错时上报的错误码（playerbase 的通用错误）
     */
    private static final int ERROR_EVENT_COMMON = -88011;

    /**
     * Null only after destroy; setDataSource recreates it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Milliseconds to seek to once prepared; 0 means start from the beginning.
     */
    private int startPosition;
    /**
     * Stays 0 until the first size callback after each setDataSource.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Set when pause arrives while the media is still preparing, so onPrepared pauses instead of
     * starting.
     */
    private boolean pausePending;

    public IjkPlayer() {
        mediaPlayer = createPlayer();
    }

    /**
     * Each callback updates the status before submitting its event, so anything reacting to the
     * event and calling getState sees the new state.
     */
    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                updateStatus(STATE_PREPARED);
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
                // Seeks before starting so playback begins at the requested point. The position is
                // cleared so a later prepare does not seek to it again.
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                    startPosition = 0;
                }
                // Ends prepared but paused and reports PAUSE, so a later resume finds STATE_PAUSED
                // and starts playback.
                if (pausePending) {
                    pausePending = false;
                    updateStatus(STATE_PAUSED);
                    submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
                    return;
                }
                mp.start();
                updateStatus(STATE_STARTED);
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Cached for getVideoWidth and getVideoHeight, and sent as ARG1 and ARG2 for the
                // render view to resize.
                videoWidth = width;
                videoHeight = height;
                Bundle bundle = BundlePool.obtain();
                bundle.putInt(EventKey.INT_ARG1, width);
                bundle.putInt(EventKey.INT_ARG2, height);
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE, bundle);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                updateStatus(STATE_PLAYBACK_COMPLETE);
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                submitBufferingUpdate(percent, null);
            }
        });
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion. The what and extra codes travel in ARG1 and ARG2 under the single common
        // error code.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.logMessage("IjkPlayer error: " + what + " " + extra);
                updateStatus(STATE_ERROR);
                Bundle bundle = BundlePool.obtain();
                bundle.putInt(EventKey.INT_ARG1, what);
                bundle.putInt(EventKey.INT_ARG2, extra);
                submitErrorEvent(ERROR_EVENT_COMMON, bundle);
                return true;
            }
        });
        return player;
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        // A null source is ignored and the previous source and state stay as they were.
        if (dataSource == null) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = createPlayer();
            } else {
                // reset returns an existing player to idle, which MediaPlayer needs before a new
                // data source can be set.
                mediaPlayer.reset();
            }
            videoWidth = 0;
            videoHeight = 0;
            mediaPlayer.setDataSource(AppContextAttach.getApplicationContext(), android.net.Uri.parse(dataSource.getData()));
            updateStatus(STATE_INITIALIZED);
            Bundle bundle = BundlePool.obtain();
            bundle.putSerializable(EventKey.SERIALIZABLE_DATA, dataSource);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
        } catch (Exception e) {
            e.printStackTrace();
            updateStatus(STATE_ERROR);
            submitErrorEvent(ERROR_EVENT_COMMON, null);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public boolean isPlaying() {
        // Needs both the stored state and MediaPlayer to agree, so a paused or completed player
        // reports false.
        return mediaPlayer != null && getState() == STATE_STARTED && mediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        int state = getState();
        // Position and duration are read only once media is prepared, because MediaPlayer rejects
        // these calls in idle, initialized or stopped states; otherwise 0 is returned.
        if (mediaPlayer != null && (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_PLAYBACK_COMPLETE)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        int state = getState();
        if (mediaPlayer != null && (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_PLAYBACK_COMPLETE)) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void start() {
        // 0 means no start position.
        start(0);
    }

    @Override
    public void start(int msc) {
        if (mediaPlayer == null) {
            return;
        }
        int state = getState();
        // The state stays INITIALIZED or STOPPED until onPrepared. Example: start(5000) after
        // setDataSource stores 5000 and prepares; onPrepared then reports PREPARED, seeks to 5000,
        // starts and reports START.
        if (state == STATE_INITIALIZED || state == STATE_STOPPED) {
            startPosition = msc;
            pausePending = false;
            mediaPlayer.prepareAsync();
        } else if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETE) {
            if (msc > 0) {
                mediaPlayer.seekTo(msc);
            }
            mediaPlayer.start();
            updateStatus(STATE_STARTED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
        }
    }

    @Override
    public void pause() {
        // Pausing while still preparing cannot pause MediaPlayer, so it is recorded for onPrepared
        // instead.
        if (mediaPlayer != null && getState() == STATE_STARTED) {
            mediaPlayer.pause();
            updateStatus(STATE_PAUSED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
        } else if (mediaPlayer != null && (getState() == STATE_INITIALIZED || getState() == STATE_STOPPED)) {
            pausePending = true;
        }
    }

    @Override
    public void resume() {
        // In any state other than paused this only cancels a pending pause, letting an ongoing
        // preparation start playback as usual.
        if (mediaPlayer != null && getState() == STATE_PAUSED) {
            mediaPlayer.start();
            updateStatus(STATE_STARTED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
        } else {
            pausePending = false;
        }
    }

    @Override
    public void seekTo(int msc) {
        int state = getState();
        // SEEK_TO is reported as soon as the seek is asked for; SEEK_COMPLETE follows from the
        // MediaPlayer callback when it lands. Seeks before preparation are dropped.
        if (mediaPlayer != null && (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_PLAYBACK_COMPLETE)) {
            mediaPlayer.seekTo(msc);
            Bundle bundle = BundlePool.obtain();
            bundle.putInt(EventKey.INT_DATA, msc);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
        }
    }

    @Override
    public void stop() {
        // After stop the state is STOPPED, so the next start goes through prepareAsync again.
        int state = getState();
        if (mediaPlayer != null && (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_PLAYBACK_COMPLETE)) {
            mediaPlayer.stop();
            updateStatus(STATE_STOPPED);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
        }
    }

    @Override
    public void reset() {
        // Leaves the player idle with no source; start does nothing until setDataSource is called
        // again.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            updateStatus(STATE_IDLE);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESET, null);
        }
    }

    @Override
    public void destroy() {
        // The released MediaPlayer cannot be reused, so the field is cleared and setDataSource
        // builds a fresh one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            updateStatus(STATE_END);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
        }
    }
}
