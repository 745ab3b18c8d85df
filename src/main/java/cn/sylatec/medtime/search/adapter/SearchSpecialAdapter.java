/*
 * Shows topic search results as title-and-description rows and opens the topic page when one is
 * tapped. The list's create and bind callbacks forward to the typed createHolder and bindHolder
 * hooks. A click first logs a topic click event, whose page name depends on whether
 * SearchMoreActivity is open. It then routes to a path built from the bean's tag_id, passing the
 * item's impressionId as a route parameter.
 */
package cn.sylatec.medtime.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.news.SearchAllActivity;
import cn.sylatec.medtime.activity.news.SearchMoreActivity;
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.HtmlUtils;

public class SearchSpecialAdapter extends me.drakeet.multitype.ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        SpecialViewHolder holder = (SpecialViewHolder) viewHolder;
        // Throws ClassCastException if anything other than a SearchSpecialItem reaches this
        // binder.
        bindHolder(holder, (SearchSpecialItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
            ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected SpecialViewHolder createHolder(LayoutInflater inflater,
            ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.adapter_search_item_special, parent, false);
        return new SpecialViewHolder(itemView);
    }

    protected void bindHolder(SpecialViewHolder holder, final SearchSpecialItem item) {
        final Context context = holder.itemView.getContext();
        final SearchBean searchBean = item.searchBean;

        holder.titleView.setText(HtmlUtils.toSpannedHtml(searchBean.title));
        // The title and the description both go through the HTML helper, so markup in either is
        // rendered.
        holder.descView.setText(HtmlUtils.toSpannedHtml(searchBean.description));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logPageEventWithExt(context,
                        SearchMoreActivity.isOpen() ? "app_p_search_topic_result" : "app_p_search_result",
                        "app_e_click_topic",
                        String.valueOf(searchBean.id),
                        "cms_topic",
                        searchBean.title,
                        EventLogger.newSingleParam("p_keywords", SearchAllActivity.getSearchKeyword()));
                // The route uses tag_id, while id only goes into the log; for tag_id 42 the path
                // opened is topic/42, with the impression id under the key impresionId.
                RouterHelper.openWithParams(context,
                        "topic/" + searchBean.tag_id,
                        RouterHelper.singletonMap("impresionId", item.impressionId));
            }
        });
    }

    /**
     * Holds the two text views found once at inflation.
     */
    static class SpecialViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView descView;

        SpecialViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
        }
    }
}
