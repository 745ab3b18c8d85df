/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the
   key-value store that the receivers of a group share, with update listeners. */
package com.kk.taurus.playerbase.receiver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupValue {
    private final Map<String, Object> values = new HashMap<>();
    private final List<IReceiverGroup.OnGroupValueUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public void putBoolean(String key, boolean value) {
        putObject(key, value);
    }

    public void putString(String key, String value) {
        putObject(key, value);
    }

    public void putObject(String key, Object value) {
        values.put(key, value);
        for (IReceiverGroup.OnGroupValueUpdateListener listener : listeners) {
            if (watches(listener, key)) {
                listener.onValueUpdate(key, value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void registerOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        for (String key : listener.filterKeys()) {
            if (values.containsKey(key)) {
                listener.onValueUpdate(key, values.get(key));
            }
        }
    }

    public void unregisterOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        listeners.remove(listener);
    }

    private static boolean watches(IReceiverGroup.OnGroupValueUpdateListener listener, String key) {
        String[] keys = listener.filterKeys();
        return keys != null && Arrays.asList(keys).contains(key);
    }
}
