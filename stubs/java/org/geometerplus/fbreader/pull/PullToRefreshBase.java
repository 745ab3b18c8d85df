/* Stand-in for FBReader's PullToRefreshBase (the e-book engine's pull container, which no registry
   serves): holds the refreshable view made by the subclass, which follows a pull and springs back,
   shows the pull or release label in the gap it leaves, and tells its listener each change of state
   (a pull released before the release point springs back without one).
   The engine pages rather than scrolls; the stand-in's text scrolls, so a pull starts only where the
   content under the finger cannot scroll further that way. */
package org.geometerplus.fbreader.pull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase extends LinearLayout {
	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public enum PullState {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH
	}

	/** The edge a pull starts from. */
	public enum PullMode {
		PULL_FROM_START, PULL_FROM_END
	}

	public interface OnPullEventListener {
		void onPullEvent(PullToRefreshBase refreshView, PullState state, PullMode direction);
	}

	/** The texts shown while pulling. */
	public interface ILoadingLayout {
		void setPullLabel(CharSequence pullLabel);

		void setReleaseLabel(CharSequence releaseLabel);
	}

	private final View myRefreshableView;
	private final int myTouchSlop;
	/** How far (in pixels of the shown offset) a pull must go before a release counts. */
	private final int myReleaseDistance;
	private final Paint myLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float myStart;
	private boolean myPulling;
	private PullState myState = PullState.RESET;
	private PullMode myMode = PullMode.PULL_FROM_START;
	private OnPullEventListener myOnPullEventListener;
	private CharSequence myPullLabel = "";
	private CharSequence myReleaseLabel = "";
	private final ILoadingLayout myLoadingLayoutProxy = new ILoadingLayout() {
		@Override
		public void setPullLabel(CharSequence pullLabel) {
			myPullLabel = pullLabel;
			invalidate();
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			myReleaseLabel = releaseLabel;
			invalidate();
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		myTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		myReleaseDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				context.getResources().getDisplayMetrics());
		myLabelPaint.setColor(Color.GRAY);
		myLabelPaint.setTextAlign(Paint.Align.CENTER);
		myLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				context.getResources().getDisplayMetrics()));
		setWillNotDraw(false);
		myRefreshableView = createRefreshableView(context, attrs);
		super.addView(myRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Children given in a layout go into the refreshable view, when it is a ViewGroup. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (myRefreshableView instanceof ViewGroup) {
			((ViewGroup) myRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final void setOnPullEventListener(OnPullEventListener listener) {
		myOnPullEventListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return myLoadingLayoutProxy;
	}

	public final PullState getState() {
		return myState;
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
					myPulling = (distance > myTouchSlop && isReadyForPullStart()
							&& !canScroll(myRefreshableView, event, -1))
							|| (distance < -myTouchSlop && isReadyForPullEnd()
							&& !canScroll(myRefreshableView, event, 1));
					if (myPulling) {
						myMode = distance > 0 ? PullMode.PULL_FROM_START : PullMode.PULL_FROM_END;
					}
				}
				if (myPulling) {
					float offset = myMode == PullMode.PULL_FROM_START ? Math.max(0, distance / 2) : Math.min(0, distance / 2);
					setPullOffset(offset);
					setState(Math.abs(offset) >= myReleaseDistance ? PullState.RELEASE_TO_REFRESH : PullState.PULL_TO_REFRESH);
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
					if (myState == PullState.RELEASE_TO_REFRESH) {
						setState(PullState.RESET);
					} else {
						// Released before the release point: the pull does not count.
						myState = PullState.RESET;
						invalidate();
					}
					return true;
				}
				break;
			default:
				break;
		}
		return myPulling;
	}

	private void setState(PullState state) {
		if (state != myState) {
			myState = state;
			invalidate();
			if (myOnPullEventListener != null) {
				myOnPullEventListener.onPullEvent(this, state, myMode);
			}
		}
	}

	/** Whether a view under the touch can still scroll that way (-1: towards its start). */
	private boolean canScroll(View view, MotionEvent event, int direction) {
		if (view.getVisibility() != VISIBLE) {
			return false;
		}
		if (isVertical() ? view.canScrollVertically(direction) : view.canScrollHorizontally(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int[] at = new int[2];
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				child.getLocationOnScreen(at);
				if (event.getRawX() >= at[0] && event.getRawX() < at[0] + child.getWidth()
						&& event.getRawY() >= at[1] && event.getRawY() < at[1] + child.getHeight()
						&& canScroll(child, event, direction)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The label goes in the gap that the pulled view leaves. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float offset = isVertical() ? myRefreshableView.getTranslationY() : myRefreshableView.getTranslationX();
		if (myState == PullState.RESET || offset == 0 || !isVertical()) {
			return;
		}
		CharSequence label = myState == PullState.RELEASE_TO_REFRESH ? myReleaseLabel : myPullLabel;
		if (label == null || label.length() == 0) {
			return;
		}
		float middle = offset > 0 ? offset / 2 : getHeight() + offset / 2;
		canvas.drawText(label.toString(), getWidth() / 2f,
				middle - (myLabelPaint.descent() + myLabelPaint.ascent()) / 2, myLabelPaint);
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
