/*
 * Overrides setCompoundDrawables so that any drawable with empty bounds gets bounds from its
 * intrinsic width and height before being passed on. Drawables that already have bounds pass
 * through unchanged.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView whose compound drawables may be given without bounds: such a drawable is shown at
 * its own size.
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(sized(left), sized(top), sized(right), sized(bottom));
    }

    private static Drawable sized(Drawable drawable) {
        // Only empty bounds are filled, so a size the caller set is kept. setBounds changes the
        // drawable object itself, so anything else using it sees the new bounds. A null stays null
        // and leaves that side empty.
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
