/*
 * Shows one caller-supplied view as the content of PlaceholderItem rows. Each holder is an empty
 * FrameLayout built in code. On bind, the one shared view is detached from wherever it sits and
 * added to that holder's container, so it appears in at most one row at a time.
 */
package cn.sylatec.medtime.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PlaceholderAdapter extends me.drakeet.multitype.ItemViewBinder {

    /**
     * A single View instance, and a View can have only one parent, which is why bindItem moves it
     * instead of copying it.
     */
    private final View placeholderView;

    public PlaceholderAdapter(View placeholderView) {
        this.placeholderView = placeholderView;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts throw ClassCastException for any item that is not a PlaceholderItem.
        bindItem((PlaceholderHolder) holder, (PlaceholderItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected PlaceholderHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Every holder gets its own container; the placeholderView given to the constructor is
        // moved into it on bind. Nothing is inflated here.
        FrameLayout container = new FrameLayout(parent.getContext());
        // Full width and wrapped height let the row take the placeholder's own height.
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PlaceholderHolder(container);
    }

    /**
     * Placeholder rows carry no data; binding only moves the shared view into this holder.
     */
    protected void bindItem(PlaceholderHolder holder, PlaceholderItem item) {
        ViewGroup container = (ViewGroup) holder.itemView;
        // When the view already sits in this container, nothing happens, so rebinding the same row
        // does not remove and re-add it.
        if (placeholderView.getParent() != container) {
            // Removal from the old parent must come first, because addView throws
            // IllegalStateException for a child that still has a parent.
            if (placeholderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
            }
            container.addView(placeholderView);
        }
    }

    /**
     * Holds nothing but itemView; bindItem gets the container back by casting itemView.
     */
    static class PlaceholderHolder extends RecyclerView.ViewHolder {
        PlaceholderHolder(View itemView) {
            super(itemView);
        }
    }
}
