/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: what a
   receiver may read from the player it is bound to. */
package com.kk.taurus.playerbase.receiver;

public interface PlayerStateGetter {
    int getState();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();

    boolean isBuffering();
}
