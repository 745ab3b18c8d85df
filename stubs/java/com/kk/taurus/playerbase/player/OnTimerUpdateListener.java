/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the
   once-a-second progress callback of a playing player. */
package com.kk.taurus.playerbase.player;

public interface OnTimerUpdateListener {
    void onTimerUpdate(int curr, int duration, int bufferPercentage);
}
