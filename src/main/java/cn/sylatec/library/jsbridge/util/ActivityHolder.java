/*
 * Keeps weak references to the open H5 page activities, so this static list does not stop them
 * from being garbage collected.
 */
package cn.sylatec.library.jsbridge.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 持有当前打开的 H5 页面：页面在 onCreate 中登记，在 onDestroy 中注销
 */
public class ActivityHolder {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void register(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public static void unregister(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity held = iterator.next().get();
            // A null referent means that activity was already collected, so its entry is pruned in
            // the same pass.
            if (held == null || held == activity) {
                iterator.remove();
            }
        }
    }
}
