package cn.sylatec.medtime.adapter;

/**
 * Told when the user subscribes to or drops an item of a list.
 */
public interface OnSubscribeChangeListener {
    void markChanged();
}
