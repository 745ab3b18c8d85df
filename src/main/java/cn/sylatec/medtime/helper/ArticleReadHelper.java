package cn.sylatec.medtime.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the user has read, kept on the device by id: each id read has the stretches of reading
 * time not yet handed to the server, as "start,end" pairs (epoch milliseconds) joined by ";".
 */
public class ArticleReadHelper {

    private static final String PREFS_NAME = "article_read";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isRead(Context context, int id) {
        return getPrefs(context).contains(String.valueOf(id));
    }

    /**
     * Keeps a stretch of reading in that book or article that the server did not take.
     */
    public static void saveReadTime(Context context, String id, String startTime, String endTime) {
        SharedPreferences prefs = getPrefs(context);
        String saved = prefs.getString(id, "");
        String stretch = startTime + "," + endTime;
        prefs.edit().putString(id, saved.isEmpty() ? stretch : saved + ";" + stretch).apply();
    }
}
