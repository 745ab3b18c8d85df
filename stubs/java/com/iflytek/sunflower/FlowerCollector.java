/* Stand-in for iFlytek's usage statistics (com.iflytek.sunflower), which no registry serves: events
   go to the log only. */
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
        Log.d("FlowerCollector", "event " + eventId);
    }
}
