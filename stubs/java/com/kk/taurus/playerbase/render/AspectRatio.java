/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: how the
   video is fitted into its view. */
package com.kk.taurus.playerbase.render;

public enum AspectRatio {
    AspectRatio_FIT_PARENT
}
