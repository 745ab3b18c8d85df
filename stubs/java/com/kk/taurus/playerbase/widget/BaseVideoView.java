/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the video
   view, an AVPlayer with the receiver group's covers and the handler that carries out their requests. */
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.render.AspectRatio;

public class BaseVideoView extends FrameLayout {
    private final PlayerBinding binding;
    private final SuperContainer superContainer;
    private final AVPlayer player;
    private DataSource dataSource;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private OnVideoViewEventHandler eventHandler;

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
        binding = new PlayerBinding(superContainer, (eventCode, bundle) -> {
            if (eventHandler != null) {
                eventHandler.onAssistHandle(BaseVideoView.this, eventCode, bundle);
            }
        });
        player = binding.player;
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
        binding.onPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        binding.onErrorEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        binding.onReceiverEventListener = listener;
    }

    public AVPlayer getPlayer() {
        return player;
    }

    public SuperContainer getSuperContainer() {
        return superContainer;
    }

    public boolean switchDecoder(int decoderPlanId) {
        return binding.switchDecoder(decoderPlanId);
    }

    /**
     * In this stub the ratio is only stored and never passed on, so the picture is not refitted,
     * whereas PlayerBase's video view also hands the new ratio to its render view.
     */
    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** Sets the source and a new render view (a TextureView whose surface goes to the player). */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        superContainer.setRenderView(binding.createRenderView(getContext()));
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
        binding.forgetSurface();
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
        return binding.isInPlaybackState();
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
}
