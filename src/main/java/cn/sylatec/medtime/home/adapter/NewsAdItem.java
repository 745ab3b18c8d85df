/*
 * Renders a CMS news advertisement under view type AD_FROM_CMS. It uses the same news row layout
 * and SpecialNewsItemView as the normal and DQ ad rows. A recycled row is reused through the
 * NewsItemViewHolder stored in its tag.
 */
package cn.sylatec.medtime.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.NewsAdBean;
import cn.sylatec.medtime.widget.SpecialNewsItemView;

public class NewsAdItem implements ListItem {

    private NewsAdBean newsAd;

    public NewsAdBean getNewsAd() {
        return newsAd;
    }

    public NewsAdItem(NewsAdBean newsAd) {
        this.newsAd = newsAd;
    }

    @Override
    public int getViewType() {
        return ItemType.AD_FROM_CMS.ordinal();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        NewsItemViewHolder holder;
        // A new row stores its holder as the tag, so a recycled row of the same type can skip
        // inflation and just rebind.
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
        holder.itemView.bindView(newsAd);
        return convertView;
    }
}
