/*
 * Renders an advertisement in the topic row, both as a multitype binder for RecyclerView and as a
 * ListItem for ItemAdapter under view type TOPIC. The RecyclerView path inflates the row through
 * createView, rebinds it with each AdvertisementBeanItem and attaches a click handler. A click
 * records the banner id as read, refreshes the adapter, opens the ad URL when there is one and
 * logs a click event. The ListView path binds the advertisement held in the field.
 */
package cn.sylatec.medtime.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.special.widget.SpecialOpenClassTopicView;

import me.drakeet.multitype.ItemViewBinder;

import java.util.HashMap;
import java.util.Map;

public class TopicAdItem extends ItemViewBinder implements ListItem {
    private AdvertisementBean advertisement;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Items must be AdvertisementBeanItem, so the binder has to be registered for that class.
        bindViewHolder((TopicAdViewHolder) holder, (AdvertisementBeanItem) item);
    }

    public AdvertisementBean getAdvertisement() {
        return advertisement;
    }

    public TopicAdItem() {
        super();
    }

    public TopicAdItem(AdvertisementBean advertisement) {
        this.advertisement = advertisement;
    }

    @Override
    public int getViewType() {
        return ItemType.TOPIC.ordinal();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        TopicViewHolder holder;

        // A recycled row is tagged with a TopicViewHolder. TopicNewsAdItem shares view type TOPIC
        // and tags the same holder class, so the cast holds for rows from either.
        if (convertView == null) {
            holder = new TopicViewHolder();
            View view = inflater.inflate(R.layout.adapter_item_topic, parent, false);
            holder.topicView = (SpecialOpenClassTopicView) view.findViewById(R.id.topic_view);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }
        holder.topicView.bindView(advertisement);
        return convertView;
    }

    protected TopicAdViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Passing null forces inflation and an initial bind from the field; bindViewHolder then
        // rebinds the row with the item.
        View v = createView(parent.getContext(), inflater, null, parent);
        TopicAdViewHolder holder = new TopicAdViewHolder(v);
        return holder;
    }

    protected void bindViewHolder(final TopicAdViewHolder holder, final AdvertisementBeanItem item) {
        // This uses the holder's own topicView lookup, not the TopicViewHolder tag set in
        // createView.
        holder.topicView.bindView(item.advertisement);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, item, v));
    }

    private void onItemClick(TopicAdViewHolder holder, AdvertisementBeanItem item,
                             View v) {
        Context context = holder.itemView.getContext();
        AdvertisementBean advertisement = item.advertisement;
        // The read mark is saved before the adapter refresh, so any redrawn row that checks it
        // sees the new state.
        AppPrefs.markNewsRead(context, Integer.valueOf(advertisement.getBanner_id()));
        getAdapter().notifyDataSetChanged();
        String eventType = "dq_adv";
        String url = advertisement.getUrl(context);
        // An empty or null URL skips navigation, but the click is still logged with that URL.
        if (!TextUtils.isEmpty(url)) {
            RouterHelper.openUrl(context, url);
        }
        Map<String, String> pluginMap = new HashMap<>();
        pluginMap.put("p_category", "推荐");
        pluginMap.put("e_carousel_pos", "" + getPosition(holder));
        pluginMap.put("e_ext_url", url);
        EventLogger.logPageEventWithExt(context, "app_p_home_page", "app_e_click_dq_adv", advertisement.getMaterial_id(),
                eventType, advertisement.getMaterial_name(), pluginMap);
    }

    static class TopicAdViewHolder extends RecyclerView.ViewHolder {
        SpecialOpenClassTopicView topicView;

        TopicAdViewHolder(View itemView) {
            super(itemView);
            // The topic view is looked up again here because the RecyclerView holder does not use
            // the tag.
            topicView = (SpecialOpenClassTopicView) itemView.findViewById(R.id.topic_view);
        }
    }
}
