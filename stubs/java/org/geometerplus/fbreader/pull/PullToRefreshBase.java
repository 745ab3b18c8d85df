/* Stand-in for FBReader's PullToRefreshBase (the e-book engine's pull container, which no registry
   serves): holds the refreshable view made by the subclass, which follows a pull and springs back. */
package org.geometerplus.fbreader.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase extends LinearLayout {
	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	private final View myRefreshableView;
	private final int myTouchSlop;
	private float myStart;
	private boolean myPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		myTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		myRefreshableView = createRefreshableView(context, attrs);
		addView(myRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is at its start, so a pull towards it can begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content is at its end, so a pull towards it can begin. */
	protected abstract boolean isReadyForPullEnd();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return trackPull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		trackPull(event);
		return true;
	}

	private boolean trackPull(MotionEvent event) {
		float position = isVertical() ? event.getY() : event.getX();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				myStart = position;
				myPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float distance = position - myStart;
				if (!myPulling) {
					myPulling = (distance > myTouchSlop && isReadyForPullStart())
							|| (distance < -myTouchSlop && isReadyForPullEnd());
				}
				if (myPulling) {
					setPullOffset(distance / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (myPulling) {
					myPulling = false;
					if (isVertical()) {
						myRefreshableView.animate().translationY(0).setDuration(200).start();
					} else {
						myRefreshableView.animate().translationX(0).setDuration(200).start();
					}
					return true;
				}
				break;
			default:
				break;
		}
		return myPulling;
	}

	private void setPullOffset(float offset) {
		if (isVertical()) {
			myRefreshableView.setTranslationY(offset);
		} else {
			myRefreshableView.setTranslationX(offset);
		}
	}

	private boolean isVertical() {
		return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
	}
}
