package cn.sylatec.medtime.network;

import android.util.Log;

import cn.sylatec.medtime.util.Logger;

import rx.functions.Action1;

/**
 * An Action1 that can't bring the app down: an exception thrown by process is logged and goes no
 * further, so a bad answer only leaves the screen as it was.
 */
public abstract class SafeAction<T> implements Action1<T> {

    @Override
    public final void call(T t) {
        try {
            process(t);
        } catch (Exception e) {
            Logger.logMessage(Log.getStackTraceString(e));
        }
    }

    public abstract void process(T t);
}
