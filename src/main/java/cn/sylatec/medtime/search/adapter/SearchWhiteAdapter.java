/*
 * Adds a blank row to the search list, inflated from its own layout and carrying no data.
 * createHolder only inflates that layout and bindHolder sets nothing, so the row's look comes
 * entirely from the layout.
 */
package cn.sylatec.medtime.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;

public class SearchWhiteAdapter extends me.drakeet.multitype.ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object object) {
        WhiteViewHolder holder = (WhiteViewHolder) viewHolder;
        bindHolder(holder, (SearchWhiteItem) object);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected WhiteViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.adapter_search_white_view_item, parent, false);
        return new WhiteViewHolder(itemView);
    }

    /**
     * There is nothing to bind: the holder keeps no child views and SearchWhiteItem has no fields.
     */
    protected void bindHolder(WhiteViewHolder holder, SearchWhiteItem object) {

    }

    static class WhiteViewHolder extends RecyclerView.ViewHolder {

        WhiteViewHolder(View itemView) {
            super(itemView);
        }
    }
}
