/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the video surface; it
   shows nothing. */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSVideoView extends FrameLayout {
    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
