/*
 * Lets a horizontally scrolling child keep gestures inside a pull-to-refresh layout. Once a MOVE
 * shows a gesture is horizontal, this layout refuses to intercept until the next DOWN. Every other
 * case is left to SwipeRefreshLayout.
 */
package cn.sylatec.medtime.wxapi;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout{

	private float startY;
	private float startX;
	
	private final int touchSlop;
	/**
	 * Latched for one gesture and cleared on DOWN, UP and CANCEL.
	 */
	private boolean isSwiping;
	
	public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			startX = ev.getX();
			isSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if(isSwiping){
				return intercept;//已经判定为水平滑动，不拦截
			}
			
			float currentY = ev.getY();
			float currentX  = ev.getX();
			float deltaX = Math.abs(currentX-startX);
			float deltaY = Math.abs(currentY-startY);
			
			// With a slop of 16, a move of dx=30, dy=10 latches, while dx=30, dy=40 falls through
			// to the parent.
			if(deltaX > touchSlop && deltaX > deltaY){//水平方向的滑动
				isSwiping = true;
				return intercept;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isSwiping = false;
			break;
		default:
			break;
		}
		intercept =  super.onInterceptTouchEvent(ev);
		return intercept;
	}
}
