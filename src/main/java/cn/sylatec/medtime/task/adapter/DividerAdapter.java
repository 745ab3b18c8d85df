/*
 * Binds a divider row in a multitype RecyclerView list. Each item inflates the same fixed layout
 * and binds nothing, so every DividerData instance renders identically. onBindViewHolder casts and
 * delegates to bindData just as DingdangAdapter does, which keeps the two binders uniform.
 */
package cn.sylatec.medtime.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;

public class DividerAdapter extends me.drakeet.multitype.ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Throws ClassCastException if this binder is registered for an item type other than
        // DividerData.
        DividerData data = (DividerData) item;
        DividerViewHolder viewHolder = (DividerViewHolder) holder;
        bindData(viewHolder, data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup
            parent) {
        return createViewHolder(inflater, parent);
    }

    protected DividerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup
            parent) {
        View view = inflater.inflate(R.layout.adapter_task_item_divider, parent, false);
        return new DividerViewHolder(view);
    }

    /**
     * Left empty because nothing in a divider row varies between items.
     */
    protected void bindData(DividerViewHolder holder, DividerData data) {
    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View v) {
            super(v);
        }
    }
}
