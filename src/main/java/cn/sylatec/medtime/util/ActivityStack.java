/*
 * Keeps one static, process-wide list of Activity objects, whose last element counts as the top,
 * and reports whether the app's own process is in the foreground. getActivities hands out the same
 * list that getTopActivity reads, so whatever callers add through it decides the top. The
 * foreground check scans the running processes that ActivityManager reports.
 */
package cn.sylatec.medtime.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import cn.sylatec.medtime.ApplicationHolder;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity
 *
 */
public class ActivityStack {

    static LinkedList<Activity> activities = new LinkedList<>();

    public static LinkedList<Activity> getActivities() {
        if (activities == null) {
            activities = new LinkedList<>();
        }
        return activities;
    }

    /**
     * Returns null for an empty list, otherwise the last entry; for example, size 3 reads index 2.
     */
    public static Activity getTopActivity() {
        if (activities != null && !activities.isEmpty()) {
            final int index = activities.size() - 1;
            return activities.get(index);
        }
        return null;
    }

    /**
     * 判断应用是否处于前台
     */
    public static boolean isAppInForeground() {
        final ActivityManager am = (ActivityManager)ApplicationHolder.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        final String pkgName = ApplicationHolder.getApplication().getPackageName();
        final List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        if (tasks == null) {
            return false;
        }
        // A process counts only when its name equals the package name and its importance is
        // exactly IMPORTANCE_FOREGROUND; any other importance level gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : tasks) {
            if (appProcess.processName.equals(pkgName) && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
