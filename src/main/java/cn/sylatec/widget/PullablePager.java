/*
 * Pull-to-refresh container whose content is a plain RelativeLayout, pulled vertically and always
 * ready to pull at both start and end.
 */
package cn.sylatec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PullablePager extends PullToRefreshContainer {
    public PullablePager(Context context) {
        super(context);
    }

    public PullablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @Override
    protected RelativeLayout createRefreshableView(Context context, AttributeSet attrs) {
        RelativeLayout pagerView = new RelativeLayout(context, attrs);
        // The inner view is built from the container's attributes, so its id is cleared to avoid
        // sharing the container's id.
        pagerView.setId(NO_ID);
        return pagerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Pulling is allowed whatever the content's position, at this end and at the end below.
        return true;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return true;
    }
}
