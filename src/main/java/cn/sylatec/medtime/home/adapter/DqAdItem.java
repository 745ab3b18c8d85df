/*
 * Renders an advertisement in the shared news row layout, both as a multitype binder for
 * RecyclerView and as a ListItem for ItemAdapter's ListView. The RecyclerView path builds the row
 * through createView, then rebinds it with the bound AdvertisementItem and attaches a click
 * handler. A click records the banner id as read, refreshes the adapter, opens the ad URL if there
 * is one and logs a click event. The ListView path binds the advertisement held in the field.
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
import cn.sylatec.medtime.widget.SpecialNewsItemView;

import me.drakeet.multitype.ItemViewBinder;

import java.util.HashMap;
import java.util.Map;

public class DqAdItem extends ItemViewBinder implements ListItem {
    /**
     * Bound only by the ListView path; the RecyclerView path takes the advertisement from each
     * bound item instead.
     */
    public AdvertisementBean advertisement;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The item must be an AdvertisementItem, so this binder has to be registered for that
        // class; any other type throws ClassCastException.
        bindViewHolder((DqAdViewHolder) holder, (AdvertisementItem) item);
    }

    public AdvertisementBean getAdvertisement() {
        return advertisement;
    }

    public DqAdItem() {
        super();
    }

    public DqAdItem(AdvertisementBean advertisement) {
        this.advertisement = advertisement;
    }

    @Override
    public int getViewType() {
        return ItemType.AD_FROM_DQ.ordinal();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        NewsItemViewHolder holder;
        // A recycled row already carries a NewsItemViewHolder tag, and ListView only hands back
        // rows of the same view type, so the cast below holds.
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
        holder.itemView.bindView(advertisement);
        return convertView;
    }

    protected DqAdViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Passing a null convertView forces a fresh inflation and a bind from the field;
        // bindViewHolder then rebinds the row with the item.
        View v = createView(parent.getContext(), inflater, null, parent);
        DqAdViewHolder holder = new DqAdViewHolder(v);
        return holder;
    }

    protected void bindViewHolder(final DqAdViewHolder holder, final AdvertisementItem item) {
        SpecialNewsItemView itemView = (SpecialNewsItemView) holder.itemView;
        itemView.bindView(item.advertisement);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, item, v));
    }

    private void onItemClick(DqAdViewHolder holder, AdvertisementItem item,
                             View v) {
        Context context = holder.itemView.getContext();

        AdvertisementBean advertisement = item.advertisement;
        // The read mark is saved before the adapter refresh, so any row that checks it is redrawn
        // in its new state.
        AppPrefs.markNewsRead(context, Integer.valueOf(advertisement.getBanner_id()));
        getAdapter().notifyDataSetChanged();

        String eventType = "dq_adv";
        String url = advertisement.getUrl(context);
        // Navigation is skipped for an empty or null URL, but the click is still logged with that
        // URL.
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

    static class DqAdViewHolder extends RecyclerView.ViewHolder {
        DqAdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
