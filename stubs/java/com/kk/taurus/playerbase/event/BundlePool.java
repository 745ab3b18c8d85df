/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the
   source of event bundles. */
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public class BundlePool {
    /** A fresh, empty bundle. (The library pools them; a new one is always safe to keep.) */
    public static Bundle obtain() {
        return new Bundle();
    }
}
