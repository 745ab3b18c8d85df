/*
 * Renders a regular news entry in the shared news row under view type NORMAL, binding the NewsBean
 * to a SpecialNewsItemView. The news reference is final, so each item always shows the entry it
 * was built with.
 */
package cn.sylatec.medtime.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.widget.SpecialNewsItemView;

public class NormalNewsItem implements ListItem {

    private final NewsBean news;

    public NewsBean getNews() {
        return news;
    }

    public NormalNewsItem(NewsBean news) {
        this.news = news;
    }

    @Override
    public int getViewType() {
        return ItemType.NORMAL.ordinal();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,
                           View convertView, ViewGroup parent) {
        NewsItemViewHolder holder;
        // Without a recycled view, the row is inflated and its holder cached as the tag; otherwise
        // the tagged holder is reused.
        if (convertView == null) {
            holder = new NewsItemViewHolder();
            View view = inflater.inflate(R.layout.special_adapter_item_news,
                    parent, false);
            holder.itemView = (SpecialNewsItemView) view;
            // Caching the holder
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (NewsItemViewHolder) convertView.getTag();
        }
        holder.itemView.bindView(news);
        return convertView;
    }
}
