/*
 * Binds a LoadMoreState into the list footer row. While more data may come, it shows a progress
 * bar and loading text. Once noMore is set, it hides the bar, shows the state's noMoreText and
 * attaches the state's click listener if there is one.
 */
package cn.sylatec.medtime.common.item;

import cn.sylatec.medtime.R;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;


import me.drakeet.multitype.ItemViewBinder;

public class LoadMoreAdapter extends ItemViewBinder {

  @Override protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
    bindLoadMore((LoadMoreViewHolder) viewHolder, (LoadMoreState) item);
  }

  @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return inflateHolder(inflater, parent);
  }

  protected LoadMoreViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
    View itemView = inflater.inflate(R.layout.item_load_more, parent, false);

    return new LoadMoreViewHolder(itemView);
  }

  protected void bindLoadMore(LoadMoreViewHolder holder, LoadMoreState item) {
    // The state is read on each bind, so the caller changes it and rebinds the row to switch the
    // footer.
    if (item.getNoMore()) {
      holder.loadingBar.setVisibility(View.GONE);
      holder.descView.setText(item.noMoreText);
      if (item.getListener() != null) {
        // The listener is set only in the no-more state; the loading branch does not touch it.
        holder.itemView.setOnClickListener(item.getListener());
      }

    } else {
      holder.loadingBar.setVisibility(View.VISIBLE);
      // Overwrites the no-more text a recycled footer may still show.
      holder.descView.setText("正在载入...");
    }
  }

  static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    View noMoreLayout;
    ProgressBar loadingBar;
    TextView descView;

    LoadMoreViewHolder(View itemView) {
      super(itemView);

      noMoreLayout = itemView.findViewById(R.id.ll_no_more);
      loadingBar = (ProgressBar) itemView.findViewById(R.id.loading_bar);
      descView = (TextView) itemView.findViewById(R.id.tv_desc);
    }
  }

}
