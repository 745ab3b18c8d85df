/*
 * Renders a placeholder row for an EmptyBean item in a multi-type list. onCreateViewHolder
 * inflates item_meeting_empty_item through createItemViewHolder, and onBindViewHolder casts the
 * item and hands it to bindEmptyItem.
 */
package cn.sylatec.medtime.meeting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.meeting.R;
import me.drakeet.multitype.ItemViewBinder;

public class EmptyItemAdapter extends ItemViewBinder {

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater,parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The item must be an EmptyBean; if this binder is registered for any other type, this
        // cast fails.
        bindEmptyItem((EmptyItemViewHolder)holder,(EmptyBean)item);
    }

    /**
     * This hook is empty because the layout is static, so nothing changes per item unless a
     * subclass overrides it.
     */
    protected void bindEmptyItem(EmptyItemViewHolder holder, EmptyBean emptyBean) {

    }


    static class EmptyItemViewHolder extends RecyclerView.ViewHolder {

        EmptyItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected EmptyItemViewHolder createItemViewHolder(LayoutInflater inflater,ViewGroup parent){
        View view = inflater.inflate(R.layout.item_meeting_empty_item,parent,false);
        EmptyItemViewHolder itemViewHolder = new EmptyItemViewHolder(view);
        return itemViewHolder;
    }
}
