/*
 * Binds a "more results" row whose label is filled from a string resource using the item's title.
 * A tap logs a page-view event and then starts SearchMoreActivity with the item's type, keyword
 * and context-search setting. Inflation and binding go through protected methods that the
 * framework callbacks call.
 */
package cn.sylatec.medtime.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.news.SearchMoreActivity;
import cn.sylatec.medtime.util.EventLogger;
import me.drakeet.multitype.ItemViewBinder;

public class MoreSearchAdapter
    extends ItemViewBinder<MoreSearchItem, MoreSearchAdapter.MoreSearchViewHolder> {
  @Override protected void onBindViewHolder(MoreSearchViewHolder holder, MoreSearchItem item) {
    bindItem(holder, item);
  }

  @Override
  protected MoreSearchViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  static class MoreSearchViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    MoreSearchViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.title);
    }
  }

  protected MoreSearchViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    return new MoreSearchViewHolder(
        inflater.inflate(R.layout.adapter_search_item_more, parent, false));
  }

  /**
   * keyword, type and title are copied at bind time, but contextSearch is read from the item when
   * the row is tapped.
   */
  protected void bindItem(MoreSearchViewHolder holder, final MoreSearchItem item) {
    final Context context = holder.itemView.getContext();
    final String keyword = item.keyword;
    final int type = item.type;
    final String title = item.title;
    // The title is substituted into the search_more format string, so the label text comes from
    // resources.
    holder.titleView.setText(context.getString(R.string.search_more, title));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The event is logged before navigation, so it is recorded even if the activity start
        // fails.
        EventLogger.logPageView(context, "app_p_article_search", "app_e_content_list_more");
        SearchMoreActivity.start(v.getContext(), type, keyword, item.contextSearch);
      }
    });
  }
}
