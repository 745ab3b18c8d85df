/*
 * A multitype binder that shows a blank spacer, inflated from item_space, for each SpaceItem.
 * Binding does nothing, because the layout alone sets the spacer's look.
 */
package cn.sylatec.medtime.common.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import cn.sylatec.medtime.R;
public class SpaceAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        SpaceViewHolder viewHolder = (SpaceViewHolder) holder;
        // The cast assumes this binder is registered only for SpaceItem.
        bindSpace(viewHolder, (SpaceItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected SpaceAdapter.SpaceViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.item_space, parent, false);
        return new SpaceAdapter.SpaceViewHolder(itemView);
    }

    /**
     * The body is empty because a SpaceItem carries no data.
     */
    protected void bindSpace(SpaceAdapter.SpaceViewHolder holder, SpaceItem item) {

    }

    static class SpaceViewHolder extends RecyclerView.ViewHolder {

        SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
