/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: events
   that receivers (covers) send to the player. */
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
