/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the base of
   the internal players (one per decoder plan): state keeping and event reporting. */
package com.kk.taurus.playerbase.player;

import android.os.Bundle;

import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

public abstract class BaseInternalPlayer implements IPlayer {
    private int state = STATE_IDLE;
    private int bufferPercentage;
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;

    @Override
    public final void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.onPlayerEventListener = listener;
    }

    @Override
    public final void setOnErrorEventListener(OnErrorEventListener listener) {
        this.onErrorEventListener = listener;
    }

    /** Sets the state and reports it as PLAYER_EVENT_ON_STATUS_CHANGE (int_data = state). */
    protected final void updateStatus(int status) {
        this.state = status;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_DATA, status);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE, bundle);
    }

    protected final void submitPlayerEvent(int eventCode, Bundle bundle) {
        if (onPlayerEventListener != null) {
            onPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
    }

    protected final void submitErrorEvent(int eventCode, Bundle bundle) {
        if (onErrorEventListener != null) {
            onErrorEventListener.onErrorEvent(eventCode, bundle);
        }
    }

    /** Records the buffered share (0..100) and reports PLAYER_EVENT_ON_BUFFERING_UPDATE. */
    protected final void submitBufferingUpdate(int bufferPercentage, Bundle extra) {
        this.bufferPercentage = bufferPercentage;
        Bundle bundle = extra != null ? extra : BundlePool.obtain();
        bundle.putInt(EventKey.INT_ARG1, bufferPercentage);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_UPDATE, bundle);
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public void setSurfaceSize(int width, int height) {
    }

    @Override
    public void setSoundEnable(boolean enable) {
    }
}
