/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the base of
   receivers: their group, the player state, and the requests they send to the player. */
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

import com.kk.taurus.playerbase.assist.InterEvent;

public abstract class BaseReceiver implements IReceiver {
    private final Context context;
    private IReceiverGroup group;
    private OnReceiverEventListener receiverEventListener;
    private PlayerStateGetter stateGetter;
    private String key;

    public BaseReceiver(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    @Override
    public final void bindGroup(IReceiverGroup group) {
        this.group = group;
    }

    @Override
    public final void bindReceiverEventListener(OnReceiverEventListener listener) {
        this.receiverEventListener = listener;
    }

    @Override
    public final void bindStateGetter(PlayerStateGetter stateGetter) {
        this.stateGetter = stateGetter;
    }

    /** The group's shared values; null before the receiver is added to a group. */
    protected final GroupValue getGroupValue() {
        return group == null ? null : group.getGroupValue();
    }

    /** Null until the group is set on a player. */
    protected final PlayerStateGetter getPlayerStateGetter() {
        return stateGetter;
    }

    final void setKey(String key) {
        this.key = key;
    }

    @Override
    public final String getKey() {
        return key;
    }

    public Object getTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onReceiverBind() {
    }

    @Override
    public void onReceiverUnBind() {
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }

    /** Sends the event to the player's event handler and to every receiver of the group. */
    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) {
            receiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    /** Sends the event to the group's receiver under the key, and returns its answer. */
    protected final Bundle notifyReceiverPrivateEvent(String key, int eventCode, Bundle bundle) {
        if (group == null || key == null) {
            return null;
        }
        IReceiver receiver = group.getReceiver(key);
        return receiver == null ? null : receiver.onPrivateEvent(eventCode, bundle);
    }

    protected final void requestPause(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_PAUSE, bundle);
    }

    protected final void requestResume(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RESUME, bundle);
    }

    /** bundle: int_data = the position in ms. */
    protected final void requestSeek(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_SEEK, bundle);
    }

    protected final void requestStop(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_STOP, bundle);
    }

    protected final void requestReset(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RESET, bundle);
    }

    protected final void requestRetry(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RETRY, bundle);
    }

    protected final void requestReplay(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_REPLAY, bundle);
    }

    /** bundle: serializable_data = the DataSource to play. */
    protected final void requestPlayDataSource(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_PLAY_DATA_SOURCE, bundle);
    }

    /** bundle: float_data = the speed. */
    protected final void requestSpeed(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_SPEED, bundle);
    }
}
