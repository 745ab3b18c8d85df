/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the
   request codes that receivers send and the event handlers act on. */
package com.kk.taurus.playerbase.assist;

public interface InterEvent {
    int CODE_REQUEST_PAUSE = -66001;
    int CODE_REQUEST_RESUME = -66003;
    int CODE_REQUEST_SEEK = -66005;
    int CODE_REQUEST_STOP = -66007;
    int CODE_REQUEST_RESET = -66009;
    int CODE_REQUEST_RETRY = -66011;
    int CODE_REQUEST_REPLAY = -66013;
    int CODE_REQUEST_PLAY_DATA_SOURCE = -66014;
    /** The fork's speed request (float_data = speed); left to the app's handler. */
    int CODE_REQUEST_SPEED = -66017;
}
