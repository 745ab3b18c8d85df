/* Stand-in for Skeleton (com.ethanhua:skeleton), which no registry serves:
 * the entry point: Skeleton.bind(recyclerView) starts a skeleton for that list. */
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;

public class Skeleton {
    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
