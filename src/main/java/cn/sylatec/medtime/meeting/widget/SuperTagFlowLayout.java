/*
 * Wraps each adapter view in a checkable TagHolder and keeps the set of selected positions in step
 * with the holders' checked states. setAdapter links the adapter back to this layout, so the
 * adapter's notifyDataChanged can call onChanged, which rebuilds every holder and drops the old
 * selection. Taps go through onTagTapped, which applies the selection limits and then reports a
 * copy of the set. When a measure listener is set, onMeasure also measures with no height limit to
 * learn the tags' full height.
 */
package cn.sylatec.medtime.meeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A flow of selectable tags from a RecommendTagAdapter. A tap toggles a tag within the limits
 * set: at most maxSelectCount tags (with a limit of one, a tap moves the selection), and with
 * mustSelectOne the last selected tag stays selected. Each change is reported with the set of
 * selected positions. An OnMeasureListener hears the full height the tags need.
 */
public class SuperTagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelect(Set<Integer> selectPosSet);
    }

    public interface OnMeasureListener {
        void onMeasure(int childrenViewsHeight);
    }

    private RecommendTagAdapter adapter;
    private OnSelectListener selectListener;
    private OnMeasureListener measureListener;
    /**
     * -1 cannot be a real height, so the first measure always reports.
     */
    private int lastReportedHeight = -1;
    /**
     * Zero or negative means no limit, because the limit checks in onTagTapped only apply when it
     * is positive.
     */
    private int maxSelectCount = -1;
    private boolean mustSelectOne;
    private final Set<Integer> selected = new HashSet<>();

    public SuperTagFlowLayout(Context context) {
        super(context);
    }

    public SuperTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The most tags selected at once; negative for no limit.
     */
    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public void setMustSelectOne(boolean mustSelectOne) {
        this.mustSelectOne = mustSelectOne;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        this.measureListener = listener;
        // Resetting the last height makes the layout pass this triggers report to the new listener
        // even if the height has not changed.
        lastReportedHeight = -1;
        requestLayout();
    }

    public void setAdapter(RecommendTagAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // Lets the adapter's notifyDataChanged reach this layout.
            adapter.owner = this;
        }
        onChanged();
    }

    /**
     * Builds the tags again from the adapter.
     */
    @SuppressWarnings("unchecked")
    void onChanged() {
        removeAllViews();
        // The old holders are gone, so the old selection no longer matches any view.
        selected.clear();
        if (adapter == null) {
            return;
        }
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagHolder holder = new TagHolder(getContext());
            // Lets the tag's drawables follow the holder's checked state.
            tagView.setDuplicateParentStateEnabled(true);
            if (tagView.getLayoutParams() != null) {
                // The holder is the child the flow lays out, so it takes the tag's layout params,
                // such as its margins.
                holder.setLayoutParams(tagView.getLayoutParams());
            }
            holder.addView(tagView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Holders are added in item order, so child index i is position i; onTagTapped relies
            // on this when it unchecks by position.
            addView(holder);
            // Applies the adapter's setSelectedList positions without notifying the listener.
            if (preChecked.contains(i)) {
                holder.setChecked(true);
                selected.add(i);
            }
            final int position = i;
            holder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(holder, position);
                }
            });
        }
    }

    private void onTagTapped(TagHolder holder, int position) {
        if (holder.isChecked()) {
            // With mustSelectOne, tapping the only selected tag does nothing, so one tag always
            // stays selected.
            if (mustSelectOne && selected.size() == 1) {
                return;
            }
            holder.setChecked(false);
            selected.remove(position);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            int previous = selected.iterator().next();
            ((TagHolder) getChildAt(previous)).setChecked(false);
            selected.clear();
            holder.setChecked(true);
            selected.add(position);
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            return;
        } else {
            holder.setChecked(true);
            selected.add(position);
        }
        if (selectListener != null) {
            // Passes a copy, so the listener cannot change the internal set.
            selectListener.onSelect(new HashSet<>(selected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureListener == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The tags' own height, whatever height the parent allows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int childrenHeight = getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reports only on a change, so repeated layout passes do not call the listener again.
        if (childrenHeight != lastReportedHeight) {
            lastReportedHeight = childrenHeight;
            measureListener.onMeasure(childrenHeight);
        }
    }

    /**
     * Holds one tag; its checked state shows through the tag's drawables (state_checked).
     */
    private static class TagHolder extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagHolder(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
            // Takes every touch inside the holder, so a tap reaches the holder's click listener
            // and not any handler in the tag view.
            return true;
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // Reserves one extra slot for state_checked.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                // Rebuilds the drawable state so the tag redraws in its new checked look.
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
