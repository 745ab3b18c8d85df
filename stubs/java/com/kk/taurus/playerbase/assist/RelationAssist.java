/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: a player
   with its covers (AVPlayer in a SuperContainer) that moves between container views, as a list's playing item. */
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.widget.PlayerBinding;
import com.kk.taurus.playerbase.widget.SuperContainer;

public class RelationAssist implements AssistPlay {
    private final Context context;
    private final PlayerBinding binding;
    private final SuperContainer superContainer;
    private final AVPlayer player;
    private DataSource dataSource;
    private OnAssistPlayEventHandler eventHandler;

    public RelationAssist(Context context) {
        this(context, null);
    }

    public RelationAssist(Context context, SuperContainer superContainer) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.superContainer = superContainer != null ? superContainer : new SuperContainer(this.context);
        binding = new PlayerBinding(this.superContainer, (eventCode, bundle) -> {
            if (eventHandler != null) {
                eventHandler.onAssistHandle(RelationAssist.this, eventCode, bundle);
            }
        });
        player = binding.player;
    }

    public SuperContainer getSuperContainer() {
        return superContainer;
    }

    public void setEventAssistHandler(OnAssistPlayEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        binding.onPlayerEventListener = listener;
    }

    @Override
    public void setOnErrorEventListener(OnErrorEventListener listener) {
        binding.onErrorEventListener = listener;
    }

    @Override
    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        binding.onReceiverEventListener = listener;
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
        return binding.switchDecoder(decoderPlanId);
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
            binding.forgetSurface();
            if (eventHandler != null) {
                eventHandler.onSetupRenderView(superContainer, player);
            }
            if (superContainer.getRenderView() == null) {
                superContainer.setRenderView(binding.createRenderView(context));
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
        return binding.isInPlaybackState();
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
        binding.forgetSurface();
    }
}
