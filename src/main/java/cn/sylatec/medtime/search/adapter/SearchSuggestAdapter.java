/*
 * Lists suggested search words as single-line rows. Binding puts the suggestion's word in the
 * title. A tap wraps that word in a PathHolder and posts it as a sticky event on the default
 * EventBus, so a subscriber to PathHolder receives it even if it registers after the tap. The
 * adapter itself starts no search and opens no screen.
 */
package cn.sylatec.medtime.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.SearchSuggestBean;
import cn.sylatec.medtime.domain.wrapper.PathHolder;

public class SearchSuggestAdapter extends me.drakeet.multitype.ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // The casts throw ClassCastException if an item other than SearchSuggestItem is routed
        // here.
        SuggestViewHolder holder = (SuggestViewHolder) viewHolder;
        bindHolder(holder, (SearchSuggestItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
            ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected SuggestViewHolder createHolder(LayoutInflater inflater,
                                                    ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.adapter_search_item_suggest, parent, false);
        return new SuggestViewHolder(itemView);
    }

    protected void bindHolder(SuggestViewHolder holder, SearchSuggestItem item) {
        final SearchSuggestBean suggestBean = item.suggestBean;
        holder.titleView.setText(suggestBean.word);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postSticky keeps only the latest PathHolder, so each tap replaces the word from
                // any earlier one.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new PathHolder(suggestBean.word));
            }
        });
    }

    static class SuggestViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        SuggestViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
        }
    }
}
