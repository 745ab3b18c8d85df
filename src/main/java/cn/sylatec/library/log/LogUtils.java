package cn.sylatec.library.log;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's page and event log. Each record is one map (the keys the callers put: un, pg, eid,
 * oid, on, ext...) written as JSON to the device log under the tag "LogUtils"; the upload to the
 * log service is not part of this build.
 *
 * Page time: a page's view starts either with onPageStart or with the typed event that names the
 * page (StatisticsUtil.logEventWithType(ctx, pageName, params)); onPageEnd then logs the page
 * with "du", the milliseconds since that start.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    /** Start time (elapsedRealtime) of each page that is showing, by page name. */
    private static final Map<String, Long> PAGE_STARTS = new HashMap<>();

    public static void onPageStart(Context context, String pageName) {
        markStart(pageName);
    }

    /**
     * Logs the page's end. A page with no recorded start is still logged, without "du".
     */
    public static void onPageEnd(Context context, String pageName) {
        Long start;
        synchronized (PAGE_STARTS) {
            start = PAGE_STARTS.remove(pageName);
        }
        Map<String, Object> record = new HashMap<>();
        record.put("pg", pageName);
        if (start != null) {
            record.put("du", SystemClock.elapsedRealtime() - start);
        }
        write("page_end", record);
    }

    public static void sendEvent(Context context, Map<String, Object> event) {
        write("event", event);
    }

    /**
     * An event logged under a type; the type is the page name for a page view, which also starts
     * that page's time.
     */
    public static void sendTypedEvent(Context context, String type, Map<String, Object> event) {
        markStart(type);
        write(type, event);
    }

    private static void markStart(String pageName) {
        if (pageName == null) {
            return;
        }
        synchronized (PAGE_STARTS) {
            PAGE_STARTS.put(pageName, SystemClock.elapsedRealtime());
        }
    }

    private static void write(String type, Map<String, Object> record) {
        Log.i(TAG, type + " " + new Gson().toJson(record));
    }
}
