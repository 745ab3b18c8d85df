/*
 * Renders a CMS news advertisement in the topic row layout under view type TOPIC. TopicAdItem's
 * ListView rows use the same view type and holder class, so a recycled row from either can be
 * rebound here.
 */
package cn.sylatec.medtime.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.NewsAdBean;
import cn.sylatec.medtime.special.widget.SpecialOpenClassTopicView;

public class TopicNewsAdItem implements ListItem {
    private NewsAdBean newsAd;

    public NewsAdBean getNewsAd() {
        return newsAd;
    }

    public TopicNewsAdItem(NewsAdBean newsAd) {
        this.newsAd = newsAd;
    }

    @Override
    public int getViewType() {
        return ItemType.TOPIC.ordinal();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        // A fresh row caches its TopicViewHolder as the tag; a recycled row reuses the tagged
        // holder and only rebinds.
        if (convertView == null) {
            holder = new TopicViewHolder();
            View view = inflater.inflate(R.layout.adapter_item_topic, parent, false);
            holder.topicView = (SpecialOpenClassTopicView) view.findViewById(R.id.topic_view);
            // Caching the holder
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }
        holder.topicView.bindView(newsAd);
        return convertView;
    }
}
