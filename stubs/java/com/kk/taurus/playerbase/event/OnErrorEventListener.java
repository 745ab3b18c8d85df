/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: player
   error events. */
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {
    void onErrorEvent(int eventCode, Bundle bundle);
}
