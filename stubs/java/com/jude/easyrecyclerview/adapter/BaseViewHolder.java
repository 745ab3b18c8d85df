/* Stand-in for EasyRecyclerView (com.jude:easyrecyclerview), which no registry serves: the members this app calls. */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** A ViewHolder that binds one item through setData and knows the adapter it belongs to. */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    private final ViewGroup parentView;
    /** Set by the RecyclerArrayAdapter that created this holder. */
    RecyclerView.Adapter ownerAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.parentView = null;
    }

    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
        this.parentView = parent;
    }

    /** Shows one item; subclasses override it. */
    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V $(int id) {
        return (V) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** The adapter of the RecyclerView that holds this row, or null before it is placed in one. */
    @SuppressWarnings("unchecked")
    protected <A extends RecyclerView.Adapter> A getOwnerAdapter() {
        if (ownerAdapter != null) {
            return (A) ownerAdapter;
        }
        RecyclerView owner = null;
        if (parentView instanceof RecyclerView) {
            owner = (RecyclerView) parentView;
        } else {
            ViewParent parent = itemView.getParent();
            if (parent instanceof RecyclerView) {
                owner = (RecyclerView) parent;
            }
        }
        return owner == null ? null : (A) owner.getAdapter();
    }

    /** The position among the adapter's data items, that is without the header rows. */
    protected int getDataPosition() {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = getLayoutPosition();
        }
        RecyclerView.Adapter adapter = getOwnerAdapter();
        if (adapter instanceof RecyclerArrayAdapter) {
            position -= ((RecyclerArrayAdapter) adapter).getHeaderCount();
        }
        return position;
    }
}
