/* Stand-in for the in-house analytics agent (com.analytics.agent), which no registry serves: page
   sessions go to the log only. */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {
    public static void onResume(Context context) {
        Log.d("AnalyticsAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("AnalyticsAgent", "pause " + context.getClass().getSimpleName());
    }
}
