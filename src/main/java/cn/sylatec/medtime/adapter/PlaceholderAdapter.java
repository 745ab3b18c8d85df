package cn.sylatec.medtime.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows PlaceholderItem rows using a view supplied by the caller rather than an inflated layout.
 */
public class PlaceholderAdapter extends me.drakeet.multitype.ItemViewBinder {

    private final View placeholderView;

    public PlaceholderAdapter(View placeholderView) {
        this.placeholderView = placeholderView;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((PlaceholderHolder) holder, (PlaceholderItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected PlaceholderHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Every holder wraps the same placeholderView given to the constructor; nothing is
        // inflated here.
        return new PlaceholderHolder(placeholderView);
    }

    /**
     * Placeholder rows carry no data, so there is nothing to bind.
     */
    protected void bindItem(PlaceholderHolder holder, PlaceholderItem item) {

    }

    static class PlaceholderHolder extends RecyclerView.ViewHolder {
        PlaceholderHolder(View itemView) {
            super(itemView);
        }
    }
}
