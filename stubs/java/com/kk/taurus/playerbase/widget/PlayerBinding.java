/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: what the
   video view and RelationAssist share, an AVPlayer wired to a SuperContainer's covers (state, events,
   errors), the listeners set on it, and the TextureView that renders it. */
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;

public class PlayerBinding {
    public final AVPlayer player = new AVPlayer();
    public final SuperContainer superContainer;
    private Surface surface;
    private boolean buffering;
    public OnPlayerEventListener onPlayerEventListener;
    public OnErrorEventListener onErrorEventListener;
    public OnReceiverEventListener onReceiverEventListener;

    /** The covers' requests go first to the handler, then to the receiver event listener. */
    public PlayerBinding(SuperContainer superContainer, OnReceiverEventListener handler) {
        this.superContainer = superContainer;
        superContainer.setStateGetter(new PlayerStateGetter() {
            @Override
            public int getState() {
                return player.getState();
            }

            @Override
            public int getCurrentPosition() {
                return player.getCurrentPosition();
            }

            @Override
            public int getDuration() {
                return player.getDuration();
            }

            @Override
            public int getBufferPercentage() {
                return player.getBufferPercentage();
            }

            @Override
            public boolean isBuffering() {
                return buffering;
            }
        });
        superContainer.setOnReceiverEventListener((eventCode, bundle) -> {
            handler.onReceiverEvent(eventCode, bundle);
            if (onReceiverEventListener != null) {
                onReceiverEventListener.onReceiverEvent(eventCode, bundle);
            }
        });
        player.setOnPlayerEventListener((eventCode, bundle) -> {
            if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START) {
                buffering = true;
            } else if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END) {
                buffering = false;
            }
            if (onPlayerEventListener != null) {
                onPlayerEventListener.onPlayerEvent(eventCode, bundle);
            }
            superContainer.dispatchPlayEvent(eventCode, bundle);
        });
        player.setOnErrorEventListener((eventCode, bundle) -> {
            if (onErrorEventListener != null) {
                onErrorEventListener.onErrorEvent(eventCode, bundle);
            }
            superContainer.dispatchErrorEvent(eventCode, bundle);
        });
    }

    public boolean switchDecoder(int decoderPlanId) {
        boolean switched = player.switchDecoder(decoderPlanId);
        if (switched && surface != null) {
            player.setSurface(surface);
        }
        return switched;
    }

    public boolean isInPlaybackState() {
        int state = player.getState();
        return state != IPlayer.STATE_END && state != IPlayer.STATE_ERROR && state != IPlayer.STATE_IDLE
                && state != IPlayer.STATE_INITIALIZED && state != IPlayer.STATE_STOPPED;
    }

    /** The render view is let go: a new one brings its own surface. */
    public void forgetSurface() {
        surface = null;
    }

    public TextureView createRenderView(Context context) {
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        return textureView;
    }
}
