/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the live room's player
   callbacks that this app handles. */
package com.gensee.player;

public interface OnPlayListener {
    void onJoin(int result);

    void onCaching(boolean caching);

    void onErr(int errCode);

    void onVideoBegin();

    void onVideoEnd();
}
