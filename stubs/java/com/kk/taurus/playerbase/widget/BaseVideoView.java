/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the video
   view, an AVPlayer with the receiver group's covers and the handler that carries out their requests. */
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.render.AspectRatio;

public class BaseVideoView extends FrameLayout {
    private final SuperContainer superContainer;
    private final AVPlayer player;
    private DataSource dataSource;
    private Surface surface;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private boolean buffering;
    private OnVideoViewEventHandler eventHandler;
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;
    private OnReceiverEventListener onReceiverEventListener;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        superContainer = new SuperContainer(context);
        addView(superContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
        superContainer.setOnReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                if (eventHandler != null) {
                    eventHandler.onAssistHandle(BaseVideoView.this, eventCode, bundle);
                }
                if (onReceiverEventListener != null) {
                    onReceiverEventListener.onReceiverEvent(eventCode, bundle);
                }
            }
        });
        player = new AVPlayer();
        player.setOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                if (eventCode == PLAYER_EVENT_ON_BUFFERING_START) {
                    buffering = true;
                } else if (eventCode == PLAYER_EVENT_ON_BUFFERING_END) {
                    buffering = false;
                }
                if (onPlayerEventListener != null) {
                    onPlayerEventListener.onPlayerEvent(eventCode, bundle);
                }
                superContainer.dispatchPlayEvent(eventCode, bundle);
            }
        });
        player.setOnErrorEventListener(new OnErrorEventListener() {
            @Override
            public void onErrorEvent(int eventCode, Bundle bundle) {
                if (onErrorEventListener != null) {
                    onErrorEventListener.onErrorEvent(eventCode, bundle);
                }
                superContainer.dispatchErrorEvent(eventCode, bundle);
            }
        });
    }

    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        superContainer.setReceiverGroup(receiverGroup);
    }

    public IReceiverGroup getReceiverGroup() {
        return superContainer.getReceiverGroup();
    }

    /** Carries out the requests (pause, seek, replay...) that the covers send. */
    public void setEventHandler(OnVideoViewEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.onPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        this.onErrorEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        this.onReceiverEventListener = listener;
    }

    public AVPlayer getPlayer() {
        return player;
    }

    public SuperContainer getSuperContainer() {
        return superContainer;
    }

    public boolean switchDecoder(int decoderPlanId) {
        boolean switched = player.switchDecoder(decoderPlanId);
        if (switched && surface != null) {
            player.setSurface(surface);
        }
        return switched;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** Sets the source and a new render view (a TextureView whose surface goes to the player). */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        superContainer.setRenderView(createRenderView());
        player.setDataSource(dataSource);
    }

    /** Sets the source and leaves the render view to the caller (getSuperContainer().setRenderView). */
    public void setDataSourceWithoutRender(DataSource dataSource) {
        this.dataSource = dataSource;
        player.setDataSource(dataSource);
    }

    public void start() {
        player.start();
    }

    public void start(int msc) {
        player.start(msc);
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void seekTo(int msc) {
        player.seekTo(msc);
    }

    public void stop() {
        player.stop();
    }

    /** Plays the current source again from msc. */
    public void rePlay(int msc) {
        if (dataSource == null) {
            return;
        }
        player.setDataSource(dataSource);
        player.start(msc);
    }

    /** Ends playback for good: the player is destroyed and the covers and render view let go. */
    public void stopPlayback() {
        player.destroy();
        superContainer.destroy();
        surface = null;
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setSurfaceSize(int width, int height) {
        player.setSurfaceSize(width, height);
    }

    public int getState() {
        return player.getState();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isInPlaybackState() {
        int state = getState();
        return state != IPlayer.STATE_END && state != IPlayer.STATE_ERROR && state != IPlayer.STATE_IDLE
                && state != IPlayer.STATE_INITIALIZED && state != IPlayer.STATE_STOPPED;
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    private TextureView createRenderView() {
        TextureView textureView = new TextureView(getContext());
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
