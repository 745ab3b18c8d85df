/*
 * Renders a header row in the search list that shows only the text of a SearchTitleItem. The list
 * callbacks forward to createHolder and bindHolder. Binding sets the text and adds no click
 * handling, so headers do nothing when tapped.
 */
package cn.sylatec.medtime.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;

public class SearchTitleAdapter extends me.drakeet.multitype.ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        TitleViewHolder holder = (TitleViewHolder) viewHolder;
        bindHolder(holder, (SearchTitleItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
            ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected TitleViewHolder createHolder(LayoutInflater inflater,
            ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.adapter_search_item_title, parent, false);
        return new TitleViewHolder(itemView);
    }

    protected void bindHolder(TitleViewHolder holder, final SearchTitleItem item) {
        // Only the text is read; a null text leaves the title empty, and viewType plays no part in
        // binding.
        holder.titleView.setText(item.text);
    }

    /**
     * Keeps the single title view found at inflation.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        TitleViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
        }
    }
}
