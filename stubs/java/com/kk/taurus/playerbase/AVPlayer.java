/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: drives
   the internal player of a decoder plan (else one that plays nothing), adds a timer event and play records. */
package com.kk.taurus.playerbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.record.PlayRecordManager;

public class AVPlayer {
    private static final String TAG = "AVPlayer";
    private static final int TIMER_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IPlayer internalPlayer;
    private int decoderPlanId;
    private DataSource dataSource;
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;

    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt(EventKey.INT_ARG1, getCurrentPosition());
            bundle.putInt(EventKey.INT_ARG2, getDuration());
            bundle.putInt(EventKey.INT_ARG3, getBufferPercentage());
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
            handler.postDelayed(this, TIMER_INTERVAL_MS);
        }
    };

    private final OnPlayerEventListener internalPlayerEventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            if (eventCode == PLAYER_EVENT_ON_STATUS_CHANGE) {
                handler.removeCallbacks(timerTick);
                if (getState() == IPlayer.STATE_STARTED) {
                    handler.postDelayed(timerTick, TIMER_INTERVAL_MS);
                }
            } else if (eventCode == PLAYER_EVENT_ON_PLAY_COMPLETE && isRecordOpen()) {
                PlayRecordManager.resetRecord(dataSource);
            }
            dispatchPlayerEvent(eventCode, bundle);
        }
    };

    private final OnErrorEventListener internalErrorEventListener = new OnErrorEventListener() {
        @Override
        public void onErrorEvent(int eventCode, Bundle bundle) {
            handler.removeCallbacks(timerTick);
            if (onErrorEventListener != null) {
                onErrorEventListener.onErrorEvent(eventCode, bundle);
            }
        }
    };

    public AVPlayer() {
        this(PlayerConfig.getDefaultPlanId());
    }

    public AVPlayer(int decoderPlanId) {
        loadInternalPlayer(decoderPlanId);
    }

    /** Changes to the internal player of another plan; false when it is already in use. */
    public boolean switchDecoder(int decoderPlanId) {
        if (decoderPlanId == this.decoderPlanId && internalPlayer != null) {
            return false;
        }
        destroy();
        internalPlayer.setOnPlayerEventListener(null);
        internalPlayer.setOnErrorEventListener(null);
        loadInternalPlayer(decoderPlanId);
        return true;
    }

    public IPlayer getInternalPlayer() {
        return internalPlayer;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.onPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        this.onErrorEventListener = listener;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        internalPlayer.setDataSource(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        internalPlayer.setDisplay(surfaceHolder);
    }

    public void setSurface(Surface surface) {
        internalPlayer.setSurface(surface);
    }

    public void setSurfaceSize(int width, int height) {
        internalPlayer.setSurfaceSize(width, height);
    }

    public void setVolume(float left, float right) {
        internalPlayer.setVolume(left, right);
    }

    public void setSoundEnable(boolean enable) {
        internalPlayer.setSoundEnable(enable);
    }

    public void setSpeed(float speed) {
        internalPlayer.setSpeed(speed);
    }

    public boolean isPlaying() {
        return internalPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return internalPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return internalPlayer.getDuration();
    }

    public int getAudioSessionId() {
        return internalPlayer.getAudioSessionId();
    }

    public int getVideoWidth() {
        return internalPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return internalPlayer.getVideoHeight();
    }

    public int getState() {
        return internalPlayer.getState();
    }

    public int getBufferPercentage() {
        return internalPlayer.getBufferPercentage();
    }

    /** Starts where the play record of the source left off, if records are on and one exists. */
    public void start() {
        int record = isRecordOpen() ? PlayRecordManager.getRecord(dataSource) : 0;
        if (record > 0) {
            internalPlayer.start(record);
        } else {
            internalPlayer.start();
        }
    }

    public void start(int msc) {
        internalPlayer.start(msc);
    }

    public void pause() {
        saveRecord();
        internalPlayer.pause();
    }

    public void resume() {
        internalPlayer.resume();
    }

    public void seekTo(int msc) {
        internalPlayer.seekTo(msc);
    }

    public void stop() {
        saveRecord();
        internalPlayer.stop();
    }

    public void reset() {
        saveRecord();
        internalPlayer.reset();
    }

    public void destroy() {
        saveRecord();
        handler.removeCallbacks(timerTick);
        internalPlayer.destroy();
    }

    private void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        if (onPlayerEventListener != null) {
            onPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
    }

    private boolean isRecordOpen() {
        return PlayerConfig.isPlayRecordOpen() && dataSource != null && !dataSource.isLive();
    }

    private void saveRecord() {
        if (!isRecordOpen()) {
            return;
        }
        int state = getState();
        int position = getCurrentPosition();
        if (position > 0 && (state == IPlayer.STATE_STARTED || state == IPlayer.STATE_PAUSED)) {
            PlayRecordManager.saveRecord(dataSource, position);
        }
    }

    private void loadInternalPlayer(int planId) {
        this.decoderPlanId = planId;
        internalPlayer = createInternalPlayer(planId);
        internalPlayer.setOnPlayerEventListener(internalPlayerEventListener);
        internalPlayer.setOnErrorEventListener(internalErrorEventListener);
    }

    private static IPlayer createInternalPlayer(int planId) {
        DecoderPlan plan = PlayerConfig.getPlan(planId);
        if (plan != null) {
            try {
                Object player = Class.forName(plan.getClassPath()).getDeclaredConstructor().newInstance();
                if (player instanceof IPlayer) {
                    return (IPlayer) player;
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.w(TAG, "decoder plan " + planId + " cannot be loaded: " + e);
            }
        }
        // When the plan is missing or its class cannot be made, this stub carries on with a player
        // that plays nothing; the library throws a RuntimeException instead when no internal
        // player can be loaded.
        return new IdlePlayer();
    }

    /** Plays nothing; keeps the state and reports the state changes that follow from the calls. */
    private static class IdlePlayer extends BaseInternalPlayer {
        @Override
        public void setDataSource(DataSource dataSource) {
            // There is no preparing step: the state goes straight to initialized and no prepared
            // event follows, unlike the library's players, which prepare the source and report it.
            updateStatus(STATE_INITIALIZED);
            Bundle bundle = BundlePool.obtain();
            bundle.putSerializable(EventKey.SERIALIZABLE_DATA, dataSource);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
        }

        @Override
        public void setDisplay(SurfaceHolder surfaceHolder) {
        }

        @Override
        public void setSurface(Surface surface) {
        }

        @Override
        public void setVolume(float left, float right) {
        }

        @Override
        public void setSpeed(float speed) {
        }

        @Override
        public boolean isPlaying() {
            return getState() == STATE_STARTED;
        }

        @Override
        public int getCurrentPosition() {
            // This always returns 0, unlike a real decoder, so AVPlayer.saveRecord never stores a
            // play record with this player (it needs a position above 0), and timer ticks report
            // 0.
            return 0;
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public int getAudioSessionId() {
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
        public void start() {
            int state = getState();
            if (state == STATE_INITIALIZED || state == STATE_PREPARED || state == STATE_PAUSED
                    || state == STATE_STOPPED || state == STATE_PLAYBACK_COMPLETE) {
                updateStatus(STATE_STARTED);
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
            }
        }

        @Override
        public void start(int msc) {
            start();
        }

        @Override
        public void pause() {
            if (getState() == STATE_STARTED) {
                updateStatus(STATE_PAUSED);
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
            }
        }

        @Override
        public void resume() {
            if (getState() == STATE_PAUSED) {
                updateStatus(STATE_STARTED);
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
            }
        }

        @Override
        public void seekTo(int msc) {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt(EventKey.INT_DATA, msc);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
        }

        @Override
        public void stop() {
            int state = getState();
            if (state != STATE_IDLE && state != STATE_END && state != STATE_STOPPED) {
                updateStatus(STATE_STOPPED);
                submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
            }
        }

        @Override
        public void reset() {
            updateStatus(STATE_IDLE);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESET, null);
        }

        @Override
        public void destroy() {
            updateStatus(STATE_END);
            submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
        }
    }
}
