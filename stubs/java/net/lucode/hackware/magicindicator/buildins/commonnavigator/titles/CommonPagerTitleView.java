/* Stand-in for MagicIndicator (net.lucode.hackware:magicindicator), which no registry serves:
 * a title holding any content view; it passes its title events on to a listener. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class CommonPagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {

    public interface OnPagerTitleChangeListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    private OnPagerTitleChangeListener listener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    /** Shows contentView centred in the title. */
    public void setContentView(View contentView) {
        removeAllViews();
        if (contentView != null) {
            addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) {
            listener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (listener != null) {
            listener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (listener != null) {
            listener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    /**
     * The content bounds come from the first child's box, moved into the navigator's coordinates,
     * or from the whole title when it has no child; the library's CommonPagerTitleView gives the
     * whole title's bounds unless a content-position provider is set.
     */
    @Override
    public int getContentLeft() {
        View c = content();
        return c == this ? getLeft() : getLeft() + c.getLeft();
    }

    @Override
    public int getContentTop() {
        View c = content();
        return c == this ? getTop() : getTop() + c.getTop();
    }

    @Override
    public int getContentRight() {
        View c = content();
        return c == this ? getRight() : getLeft() + c.getRight();
    }

    @Override
    public int getContentBottom() {
        View c = content();
        return c == this ? getBottom() : getTop() + c.getBottom();
    }
}
