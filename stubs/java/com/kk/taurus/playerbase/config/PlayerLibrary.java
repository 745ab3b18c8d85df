/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: library
   set-up. */
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {
    public static void init(Context context) {
        AppContextAttach.attach(context);
    }
}
