/* Stand-in for Tencent LiteAV (com.tencent.liteav:LiteAVSDK_Player), which no registry serves: a VOD
   player that reaches no stream. startPlay is accepted and then reports the disconnect error (-2301). */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

/**
 * A VOD player that keeps its settings but loads nothing, unlike the SDK: both startPlay forms
 * only post the -2301 event on the main thread, and pause, resume and seek do nothing.
 */
public class TXVodPlayer {
    private static final int PLAY_ERR_NET_DISCONNECT = -2301;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private Surface surface;
    private int renderMode;
    private boolean hardwareDecode;
    private boolean autoPlay = true;
    private float rate = 1.0f;
    private float startTime;
    private String url;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public boolean enableHardwareDecode(boolean enable) {
        this.hardwareDecode = enable;
        return true;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setStartTime(float seconds) {
        this.startTime = seconds;
    }

    public int startPlay(String url) {
        this.url = url;
        reportDisconnect();
        return 0;
    }

    public int startPlay(TXPlayerAuthBuilder authBuilder) {
        this.url = null;
        reportDisconnect();
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        url = null;
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public int seek(int seconds) {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    /** Seconds; nothing is loaded, so 0. */
    public float getDuration() {
        return 0;
    }

    /** Seconds; nothing is loaded, so 0. */
    public float getCurrentPlaybackTime() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    /**
     * Pending posts are dropped first, so repeated starts give one event.
     */
    private void reportDisconnect() {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EVT_MSG", "无法连接视频服务");
                    listener.onPlayEvent(TXVodPlayer.this, PLAY_ERR_NET_DISCONNECT, bundle);
                }
            }
        });
    }
}
