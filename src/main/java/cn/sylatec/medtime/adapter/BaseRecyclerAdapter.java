/*
 * Generic RecyclerView adapter base that owns a mutable item list, a context with its inflater,
 * and one optional click listener. Each mutator adds to or clears the list and then calls
 * notifyDataSetChanged, so the whole list redraws. clearItemsSilently skips the notify, leaving
 * the caller to notify later. Subclasses bind the views and call dispatchItemClick to forward a
 * click by position.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;
    protected OnItemClickListener listener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public Context getContext() {
        return context;
    }

    /**
     * items starts non-null but is protected, so a subclass may set it to null; this restores an
     * empty list before anything is added.
     */
    private void ensureItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it need a manual notify.
     */
    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        ensureItems();
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, hence this.items; a null collection is ignored and triggers
     * no notify.
     */
    public void addItems(Collection<T> items) {
        ensureItems();
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Clears without notifying; the RecyclerView keeps showing the old rows until some notify call
     * runs.
     */
    public void clearItemsSilently() {
        if (items != null) {
            items.clear();
        }
    }

    public T getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    protected void dispatchItemClick(int position) {
        if (listener != null) {
            listener.onClick(position);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
