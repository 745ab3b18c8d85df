/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the
   application context the library keeps. */
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class AppContextAttach {
    private static Context appContext;

    public static void attach(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return appContext;
    }
}
