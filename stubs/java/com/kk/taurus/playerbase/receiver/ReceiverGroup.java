/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: a keyed
   group of receivers in the order they were added. */
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReceiverGroup implements IReceiverGroup {
    private final Map<String, IReceiver> receivers = new LinkedHashMap<>();
    private final List<OnReceiverGroupChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final GroupValue groupValue;

    public ReceiverGroup() {
        this(null);
    }

    public ReceiverGroup(GroupValue groupValue) {
        this.groupValue = groupValue != null ? groupValue : new GroupValue();
    }

    /** Binds the receiver to this group under the key, replacing any receiver kept there. */
    @Override
    public void addReceiver(String key, IReceiver receiver) {
        if (receivers.containsKey(key)) {
            removeReceiver(key);
        }
        if (receiver instanceof BaseReceiver) {
            ((BaseReceiver) receiver).setKey(key);
        }
        receiver.bindGroup(this);
        receiver.onReceiverBind();
        receivers.put(key, receiver);
        for (OnReceiverGroupChangeListener listener : changeListeners) {
            listener.onReceiverAdd(key, receiver);
        }
    }

    @Override
    public void removeReceiver(String key) {
        IReceiver receiver = receivers.remove(key);
        if (receiver == null) {
            return;
        }
        for (OnReceiverGroupChangeListener listener : changeListeners) {
            listener.onReceiverRemove(key, receiver);
        }
        receiver.onReceiverUnBind();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IReceiver> T getReceiver(String key) {
        return (T) receivers.get(key);
    }

    @Override
    public void forEach(OnLoopListener loopListener) {
        for (IReceiver receiver : new ArrayList<>(receivers.values())) {
            loopListener.onEach(receiver);
        }
    }

    @Override
    public void clearReceivers() {
        for (String key : new ArrayList<>(receivers.keySet())) {
            removeReceiver(key);
        }
    }

    @Override
    public GroupValue getGroupValue() {
        return groupValue;
    }

    @Override
    public void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    @Override
    public void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        changeListeners.remove(listener);
    }
}
