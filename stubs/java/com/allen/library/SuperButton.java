/* Stand-in for SuperTextView (com.allen.library, JitPack), which no registry serves:
 * a plain button (the shape attributes of the original are not read). */
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SuperButton extends Button {
    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
