/*
 * Wraps a playerbase RelationAssist that subclasses build, and moves it between view containers so
 * one player can serve several places. Player events reach onPlayerStateChanged for status
 * changes, and every event then goes to dispatchPlayerEvent. Control-layer events go to
 * onReceiverEvent. bindContainer marks the next play to rebuild its render view, and play consumes
 * that mark once.
 */
package cn.sylatec.medtime.broadcast.player;

import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;

/**
 * 可在不同容器间移动的播放器（列表播放、详情播放共用一个）：播放器和控制层由子类在
 * buildPlayerConfig 中建好，播放事件和控制层事件交给子类处理。
 */
public abstract class BasePlayer {

    protected RelationAssist assist;

    /**
     * 下一次 play 时是否重建渲染的 View，bindContainer 时为 true
     */
    private boolean updateRender;

    /**
     * buildPlayerConfig runs inside this base constructor, so subclass fields with initializers
     * are not yet assigned when it runs. Status events take the state from the bundle's INT_DATA,
     * or from getState when the bundle is null. They are then also passed to dispatchPlayerEvent
     * like every other event.
     */
    protected BasePlayer() {
        assist = buildPlayerConfig();
        assist.setOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                if (eventCode == PLAYER_EVENT_ON_STATUS_CHANGE) {
                    onPlayerStateChanged(bundle != null ? bundle.getInt(EventKey.INT_DATA) : getState(), bundle);
                }
                dispatchPlayerEvent(eventCode, bundle);
            }
        });
        assist.setOnReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                BasePlayer.this.onReceiverEvent(eventCode, bundle);
            }
        });
    }

    /**
     * 建好播放器和它的事件处理
     */
    protected abstract RelationAssist buildPlayerConfig();

    /**
     * 播放器放进了新的容器
     */
    protected abstract void onPlayerAttached();

    protected abstract void onDataSourceSet(DataSource dataSource);

    protected abstract void onPlayerStateChanged(int state, Bundle bundle);

    /**
     * 控制层发出的事件
     */
    protected abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /**
     * 播放器的事件
     */
    protected abstract void dispatchPlayerEvent(int eventCode, Bundle bundle);

    public abstract int getCurrentPosition();

    public IReceiverGroup getReceiverGroup() {
        return assist.getReceiverGroup();
    }

    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        assist.setReceiverGroup(receiverGroup);
    }

    /**
     * The receiver helpers do nothing, or return null, while no receiver group is set.
     */
    public void addReceiver(String key, IReceiver receiver) {
        IReceiverGroup group = getReceiverGroup();
        if (group != null) {
            group.addReceiver(key, receiver);
        }
    }

    public void removeReceiver(String key) {
        IReceiverGroup group = getReceiverGroup();
        if (group != null) {
            group.removeReceiver(key);
        }
    }

    public GroupValue getGroupValue() {
        IReceiverGroup group = getReceiverGroup();
        return group == null ? null : group.getGroupValue();
    }

    public void updateGroupValue(String key, boolean value) {
        GroupValue groupValue = getGroupValue();
        if (groupValue != null) {
            groupValue.putBoolean(key, value);
        }
    }

    /**
     * 把播放器（画面和控制层）移到 container 中
     *
     * @param updateRender 下一次播放时是否重建渲染的 View
     */
    public void attachContainer(ViewGroup container, boolean updateRender) {
        // Moves the render and control views into the container, then tells the subclass through
        // onPlayerAttached.
        assist.attachContainer(container);
        this.updateRender = updateRender;
        onPlayerAttached();
    }

    /**
     * 为新的播放把播放器放进 container
     */
    public void bindContainer(ViewGroup container) {
        // Used when a new item starts in this container, so the next play rebuilds the render view
        // for it.
        attachContainer(container, true);
    }

    /**
     * onDataSourceSet runs before the source reaches the assist. The render flag is used for this
     * play only and then cleared, so later plays in the same container reuse the view.
     */
    public void play(DataSource dataSource) {
        onDataSourceSet(dataSource);
        assist.setDataSource(dataSource);
        assist.play(updateRender);
        updateRender = false;
    }

    /**
     * 换用 id 对应的解码器（见 PlayerConfig.addDecoderPlan）
     */
    public void setDecoderPlan(int planId) {
        assist.switchDecoder(planId);
    }

    public void setSoundOn(boolean soundOn) {
        // Sound is all or nothing: both channels get 1 or 0.
        float volume = soundOn ? 1f : 0f;
        assist.setVolume(volume, volume);
    }

    public void pause() {
        assist.pause();
    }

    public void resume() {
        assist.resume();
    }

    public void release() {
        assist.destroy();
    }

    public int getState() {
        return assist.getState();
    }

    public boolean isInPlaybackState() {
        return assist.isInPlaybackState();
    }
}
