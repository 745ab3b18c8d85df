/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the VOD play speeds. */
package com.gensee.media;

public enum PlaySpeed {
    SPEED_NORMAL, SPEED_125, SPEED_150, SPEED_200
}
