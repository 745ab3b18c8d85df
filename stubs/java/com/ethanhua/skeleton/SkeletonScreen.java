/* Stand-in for Skeleton (com.ethanhua:skeleton), which no registry serves:
 * placeholder rows shown while the real content loads. */
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
