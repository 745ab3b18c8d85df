/* Stand-in for the in-house analytics agent (com.analytics.agent), which no registry serves: page views
   go to the log only. */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class PageAgent {
    public static void onResume(Context context) {
        Log.d("PageAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("PageAgent", "pause " + context.getClass().getSimpleName());
    }
}
