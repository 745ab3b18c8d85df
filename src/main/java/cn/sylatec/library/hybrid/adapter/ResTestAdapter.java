/*
 * Shows a RecyclerView list of test bundle entries, one row per ResTestResultBean with its desc as
 * the label and a divider under every row except the last. Tapping a row reports the entry's id to
 * the registered listener, and setItems replaces the list and redraws all rows.
 */
package cn.sylatec.library.hybrid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.library.hybrid.model.ResTestResultBean;

import java.util.ArrayList;
import java.util.List;

public class ResTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by reference in setItems and may become null there, which getItemCount treats as an
     * empty list.
     */
    private List<ResTestResultBean> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    public ResTestAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ResTestResultBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hybrid_list_item, parent, false);
        return new ResTestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ResTestResultBean item = items.get(position);
        // The cast holds because onCreateViewHolder only creates ResTestViewHolder.
        ResTestViewHolder viewHolder = (ResTestViewHolder) holder;
        viewHolder.nameText.setText(item.desc);
        // Example: with 3 items, positions 0 and 1 show the divider and position 2 hides it; both
        // branches set visibility because recycled views keep their old setting.
        if (position == (items.size() - 1)) {
            viewHolder.dividerLine.setVisibility(View.GONE);
        } else {
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (listener != null) {
                    listener.onItemClick(item.id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(String id);
    }

    public static class ResTestViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private View dividerLine;

        public ResTestViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_hybrid_item_name);
            dividerLine = itemView.findViewById(R.id.hybrid_item_line);
        }
    }
}
