package cn.sylatec.sso.v2.net;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Response;

/**
 * The login screens' answer to an expired login step. A screen names the API paths it works
 * with (e.g. "/api/login/v2/phoneCode"); when the SSO server answers a request on such a path
 * with 401 (the step has expired), the screen's callback runs, or, without one, the screen
 * closes. The phone-login tasks report their answers here. A screen that is gone is forgotten.
 */
public class SsoLoginHelper {

    public interface SsoLoginCallback {
        void onExpired();
    }

    private static final Map<String, Entry> entries = new HashMap<>();

    private static final class Entry {
        final WeakReference<Activity> activity;
        final SsoLoginCallback callback;

        Entry(Activity activity, SsoLoginCallback callback) {
            this.activity = new WeakReference<>(activity);
            this.callback = callback;
        }
    }

    public static void requireLogin(Activity activity, String path) {
        requireLogin(activity, path, null);
    }

    public static synchronized void requireLogin(Activity activity, String path, SsoLoginCallback callback) {
        for (Iterator<Entry> it = entries.values().iterator(); it.hasNext(); ) {
            Activity a = it.next().activity.get();
            if (a == null || a.isFinishing()) {
                it.remove();
            }
        }
        entries.put(path, new Entry(activity, callback));
    }

    /**
     * Runs the reaction of the screen that named the answer's path, when the answer is a 401.
     */
    public static void onResponse(Response<?> response) {
        if (response.code() != 401) {
            return;
        }
        Entry entry;
        String path = response.raw().request().url().encodedPath();
        synchronized (SsoLoginHelper.class) {
            entry = entries.get(path);
        }
        if (entry == null) {
            return;
        }
        Activity activity = entry.activity.get();
        if (activity == null || activity.isFinishing()) {
            synchronized (SsoLoginHelper.class) {
                entries.remove(path);
            }
            return;
        }
        if (entry.callback != null) {
            entry.callback.onExpired();
        } else {
            activity.finish();
        }
    }
}
