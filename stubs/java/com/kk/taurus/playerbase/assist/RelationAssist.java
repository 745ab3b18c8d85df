/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: a player
   with its covers (AVPlayer in a SuperContainer) that moves between container views, as a list's playing item. */
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.widget.SuperContainer;

public class RelationAssist implements AssistPlay {
    private final Context context;
    private final SuperContainer superContainer;
    private final AVPlayer player;
    private DataSource dataSource;
    private Surface surface;
    private boolean buffering;
    private OnAssistPlayEventHandler eventHandler;
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;
    private OnReceiverEventListener onReceiverEventListener;

    public RelationAssist(Context context) {
        this(context, null);
    }

    public RelationAssist(Context context, SuperContainer superContainer) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.superContainer = superContainer != null ? superContainer : new SuperContainer(this.context);
        this.superContainer.setStateGetter(new PlayerStateGetter() {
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
        this.superContainer.setOnReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                if (eventHandler != null) {
                    eventHandler.onAssistHandle(RelationAssist.this, eventCode, bundle);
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
                RelationAssist.this.superContainer.dispatchPlayEvent(eventCode, bundle);
            }
        });
        player.setOnErrorEventListener(new OnErrorEventListener() {
            @Override
            public void onErrorEvent(int eventCode, Bundle bundle) {
                if (onErrorEventListener != null) {
                    onErrorEventListener.onErrorEvent(eventCode, bundle);
                }
                RelationAssist.this.superContainer.dispatchErrorEvent(eventCode, bundle);
            }
        });
    }

    public SuperContainer getSuperContainer() {
        return superContainer;
    }

    public void setEventAssistHandler(OnAssistPlayEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.onPlayerEventListener = listener;
    }

    @Override
    public void setOnErrorEventListener(OnErrorEventListener listener) {
        this.onErrorEventListener = listener;
    }

    @Override
    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        this.onReceiverEventListener = listener;
    }

    @Override
    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        superContainer.setReceiverGroup(receiverGroup);
    }

    @Override
    public IReceiverGroup getReceiverGroup() {
        return superContainer.getReceiverGroup();
    }

    /** Moves the player's view (video and covers) into the container, filling it. */
    @Override
    public void attachContainer(ViewGroup userContainer) {
        ViewGroup parent = (ViewGroup) superContainer.getParent();
        if (parent == userContainer) {
            return;
        }
        if (parent != null) {
            parent.removeView(superContainer);
        }
        if (userContainer != null) {
            userContainer.addView(superContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean switchDecoder(int decoderPlanId) {
        boolean switched = player.switchDecoder(decoderPlanId);
        if (switched && surface != null) {
            player.setSurface(surface);
        }
        return switched;
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void play() {
        play(false);
    }

    /**
     * Sets the source on the player and starts it (from the source's start position). The render
     * view is set up again when asked, or when there is none: the handler's onSetupRenderView may
     * put its own, otherwise a TextureView is used.
     */
    @Override
    public void play(boolean updateRender) {
        if (dataSource == null) {
            return;
        }
        player.setDataSource(dataSource);
        if (updateRender || superContainer.getRenderView() == null) {
            superContainer.setRenderView(null);
            surface = null;
            if (eventHandler != null) {
                eventHandler.onSetupRenderView(superContainer, player);
            }
            if (superContainer.getRenderView() == null) {
                superContainer.setRenderView(createRenderView());
            }
        }
        if (dataSource.getStartPos() > 0) {
            player.start(dataSource.getStartPos());
        } else {
            player.start();
        }
    }

    @Override
    public boolean isInPlaybackState() {
        int state = getState();
        return state != IPlayer.STATE_END && state != IPlayer.STATE_ERROR && state != IPlayer.STATE_IDLE
                && state != IPlayer.STATE_INITIALIZED && state != IPlayer.STATE_STOPPED;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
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
    public int getState() {
        return player.getState();
    }

    @Override
    public void rePlay(int msc) {
        if (dataSource == null) {
            return;
        }
        player.setDataSource(dataSource);
        player.start(msc);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void resume() {
        player.resume();
    }

    @Override
    public void seekTo(int msc) {
        player.seekTo(msc);
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {
        player.reset();
    }

    /** Ends playback for good and takes the player's view out of its container. */
    @Override
    public void destroy() {
        player.destroy();
        attachContainer(null);
        superContainer.destroy();
        surface = null;
    }

    private TextureView createRenderView() {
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
