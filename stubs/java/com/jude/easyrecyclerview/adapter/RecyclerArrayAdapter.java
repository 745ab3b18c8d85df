/* Stand-in for EasyRecyclerView (com.jude:easyrecyclerview), which no registry serves: the members this app calls. */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter with header and footer views and a footer that asks for the next page when it
 * comes into view ("more"), or tells that there is nothing left ("no more").
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** A header or footer row. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** Told when the "more" footer comes into view and when it is tapped. */
    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_HEADER = -100000;
    private static final int TYPE_FOOTER = -200000;
    private static final int TYPE_MORE = -300000;
    private static final int TYPE_NO_MORE = -300001;

    private static final int STATUS_NONE = 0;
    private static final int STATUS_MORE = 1;
    private static final int STATUS_NO_MORE = 2;

    private final Context context;
    private final List<T> objects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private final List<ItemView> footers = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    private int moreRes;
    private OnMoreListener moreListener;
    private OnLoadMoreListener loadMoreListener;
    private int noMoreRes;
    private int status = STATUS_NONE;
    /** True from the moment the next page was asked for until the data changes. */
    private boolean moreRequested;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    public int getViewType(int position) {
        return 0;
    }

    public void add(T object) {
        objects.add(object);
        resumeMore();
        // Every change in this stub is reported as the whole data set changing, where the
        // library's add reports only the inserted row. RecyclerView then rebinds all rows and
        // plays no insert animation.
        notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        objects.add(index, object);
        resumeMore();
        notifyDataSetChanged();
    }

    /** Appends the items; an empty or null collection means there is no next page. */
    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            stopMore();
            return;
        }
        objects.addAll(collection);
        resumeMore();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        objects.remove(position);
        // This is also reported as a whole change, where the library reports only the removed row.
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        resumeMore();
        notifyDataSetChanged();
    }

    /** A copy of the data items. */
    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    /** The number of data items, without headers and footers. */
    public int getCount() {
        return objects.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMore(int res, OnLoadMoreListener listener) {
        moreRes = res;
        loadMoreListener = listener;
        moreListener = null;
        startMore();
    }

    public void setMore(int res, OnMoreListener listener) {
        moreRes = res;
        moreListener = listener;
        loadMoreListener = null;
        startMore();
    }

    /** The footer shown once there is no next page. */
    public void setNoMore(int res) {
        noMoreRes = res;
        notifyDataSetChanged();
    }

    /** No next page: the "more" footer gives way to the "no more" one, if set. */
    public void stopMore() {
        status = STATUS_NO_MORE;
        moreRequested = false;
        notifyDataSetChanged();
    }

    private void startMore() {
        if (status == STATUS_NONE) {
            status = STATUS_MORE;
        }
        moreRequested = false;
        notifyDataSetChanged();
    }

    private void resumeMore() {
        status = moreRes != 0 ? STATUS_MORE : STATUS_NONE;
        moreRequested = false;
    }

    private int statusFooterType() {
        if (objects.isEmpty()) {
            return 0;
        }
        if (status == STATUS_MORE && moreRes != 0) {
            return TYPE_MORE;
        }
        if (status == STATUS_NO_MORE && noMoreRes != 0) {
            return TYPE_NO_MORE;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + objects.size() + footers.size() + (statusFooterType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        position -= headers.size();
        if (position < objects.size()) {
            return getViewType(position);
        }
        position -= objects.size();
        if (position < footers.size()) {
            return TYPE_FOOTER - position;
        }
        return statusFooterType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == TYPE_MORE ? moreRes : noMoreRes, parent, false);
            if (viewType == TYPE_MORE) {
                view.setOnClickListener(v -> onMoreClicked());
            }
            return new ItemViewHolder(view);
        }
        if (viewType <= TYPE_FOOTER && viewType > TYPE_MORE) {
            return new ItemViewHolder(footers.get(TYPE_FOOTER - viewType).onCreateView(parent));
        }
        if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            return new ItemViewHolder(headers.get(TYPE_HEADER - viewType).onCreateView(parent));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.ownerAdapter = this;
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition() - headers.size();
                if (itemClickListener != null && position >= 0 && position < objects.size()) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        position -= headers.size();
        if (position < objects.size()) {
            OnBindViewHolder(holder, position);
            return;
        }
        position -= objects.size();
        if (position < footers.size()) {
            footers.get(position).onBindView(holder.itemView);
            return;
        }
        if (statusFooterType() == TYPE_MORE && !moreRequested) {
            moreRequested = true;
            // Asked after the layout pass, so the listener may change the data at once.
            holder.itemView.post(this::requestMore);
        }
    }

    private void requestMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        } else if (moreListener != null) {
            moreListener.onMoreShow();
        }
    }

    private void onMoreClicked() {
        if (moreListener != null) {
            moreListener.onMoreClick();
        } else if (loadMoreListener != null) {
            moreRequested = true;
            loadMoreListener.onLoadMore();
        }
    }

    private static class ItemViewHolder extends BaseViewHolder<Object> {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
