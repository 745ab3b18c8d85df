/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the document (PPT)
   view; it shows no pages. */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GSDocViewGx extends FrameLayout {
    private boolean touchForbidden;

    public GSDocViewGx(Context context) {
        super(context);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchforbidden(boolean forbidden) {
        this.touchForbidden = forbidden;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !touchForbidden && super.onTouchEvent(event);
    }
}
