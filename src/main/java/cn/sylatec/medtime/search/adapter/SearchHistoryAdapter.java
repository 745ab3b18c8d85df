/*
 * Binds one search-history keyword to a row with a title and a delete button. Neither tap changes
 * the list here. A row tap posts a PathHolder and a delete tap posts a NameHolder, each carrying
 * the keyword, on the default EventBus, and subscribers elsewhere act on them. The items are plain
 * strings, so two equal keywords post identical events.
 */
package cn.sylatec.medtime.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.wrapper.NameHolder;
import cn.sylatec.medtime.domain.wrapper.PathHolder;
import me.drakeet.multitype.ItemViewBinder;
import org.greenrobot.eventbus.EventBus;

public class SearchHistoryAdapter
    extends ItemViewBinder<String, SearchHistoryAdapter.SearchHistoryViewHolder> {
  @Override protected void onBindViewHolder(SearchHistoryViewHolder holder, String item) {
    bindItem(holder, item);
  }

  @Override
  protected SearchHistoryViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  /**
   * Caches the title and delete views so binding does not look them up again.
   */
  static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final ImageView deleteView;

    SearchHistoryViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.title);
      deleteView = (ImageView) itemView.findViewById(R.id.deleteBtn);
    }
  }

  protected SearchHistoryViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    return new SearchHistoryViewHolder(
        inflater.inflate(R.layout.adapter_search_item_history, parent, false));
  }

  /**
   * Both listeners are replaced on every bind, so a recycled row always posts the keyword it
   * currently shows.
   */
  protected void bindItem(SearchHistoryViewHolder holder, final String keyword) {
    holder.titleView.setText(keyword);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A row tap posts a PathHolder event with the keyword.
        EventBus.getDefault().post(new PathHolder(keyword));
      }
    });
    holder.deleteView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A delete tap posts a NameHolder event with the keyword.
        EventBus.getDefault().post(new NameHolder(keyword));
      }
    });
  }
}
