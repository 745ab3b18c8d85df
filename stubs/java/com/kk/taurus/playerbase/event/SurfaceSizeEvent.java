/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: the
   fork's render-size event, passed on by the app via EventBus; nothing renders here, so none is sent. */
package com.kk.taurus.playerbase.event;

public class SurfaceSizeEvent {
    public final int width;
    public final int height;

    public SurfaceSizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
