/*
 * Pull-to-refresh container that pulls vertically and wraps a plain RelativeLayout built from the
 * same attributes. Pull-start and pull-end readiness both always return true, so a pull may begin
 * from either edge regardless of where the content is scrolled.
 */
package cn.sylatec.medtime.activity.reader.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import org.geometerplus.fbreader.pull.PullToRefreshBase;
import org.geometerplus.fbreader.pull.PullToRefreshBase.Orientation;

public class PullablePager extends PullToRefreshBase {

	public PullablePager(Context context) {
		super(context);
	}

	public PullablePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected View createRefreshableView(Context context,
			AttributeSet attrs) {
		return createContentLayout(context, attrs);
	}

	protected RelativeLayout createContentLayout(Context context,
			AttributeSet attrs) {
		RelativeLayout relativeLayout = new RelativeLayout(context, attrs);
		// The content layout gets id -1 instead of keeping an id from the inflated attributes.
		relativeLayout.setId(-1);
		return relativeLayout;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return true;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return true;
	}

}
