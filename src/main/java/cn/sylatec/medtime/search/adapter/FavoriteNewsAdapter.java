/*
 * Binds a news search result into a SpecialNewsItemView with its tag hidden. A tap launches
 * NewsDetailActivity for that result and passes a CMSLogBean that records the result's source and
 * the item's source string. Rows are inflated in createHolder and filled in bindItem, both of
 * which the framework callbacks call.
 */
package cn.sylatec.medtime.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;
import cn.sylatec.medtime.domain.model.CMSLogBean;
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.widget.SpecialNewsItemView;
import me.drakeet.multitype.ItemViewBinder;

public class FavoriteNewsAdapter
    extends ItemViewBinder<FavoriteNewsItem, FavoriteNewsAdapter.FavoriteNewsViewHolder> {
  @Override protected void onBindViewHolder(FavoriteNewsViewHolder holder, FavoriteNewsItem item) {
    bindItem(holder, item);
  }

  @Override
  protected FavoriteNewsViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  static class FavoriteNewsViewHolder extends RecyclerView.ViewHolder {
    private final SpecialNewsItemView newsItemView;

    FavoriteNewsViewHolder(View itemView) {
      super(itemView);
      newsItemView = itemView.findViewById(R.id.news_item);
    }
  }

  protected FavoriteNewsViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    return new FavoriteNewsViewHolder(
        inflater.inflate(R.layout.adapter_search_item_favorite, parent, false));
  }

  /**
   * The view is told to hide its tag before bindView runs, so the view already has that setting
   * while it binds the bean.
   */
  protected void bindItem(FavoriteNewsViewHolder holder, final FavoriteNewsItem item) {
    final SearchBean searchBean = item.searchBean;
    final Context context = holder.itemView.getContext();
    holder.newsItemView.setShowTag(false);
    holder.newsItemView.bindView(searchBean);
    // The source is copied into a final local so the anonymous listener can use it after binding.
    final String source = item.source;
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The log bean combines fixed values with the result's resultSource and the source given
        // when the item was created. The detail screen is then opened with the result's id.
        CMSLogBean cmsLogBean =
            new CMSLogBean(1, "1", "3", searchBean.resultSource, source);
        NewsDetailActivity.launch(context, 0, searchBean.id, 0, cmsLogBean, 3);
      }
    });
  }
}
