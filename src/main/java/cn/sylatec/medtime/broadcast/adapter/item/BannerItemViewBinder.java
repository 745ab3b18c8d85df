/*
 * Binds the banner row. It inflates item_banner, hands the entries to a carousel with
 * BannerImageLoader, and routes each tap by the entry's type. Type 3 posts a TagIdEvent on the
 * default EventBus, type 5 opens the free-zone screen, type 4 opens a URL, and any other type does
 * nothing more. Every tap, whatever its type, is then logged with the tapped position.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.activity.BdFreeZoneActivity;
import cn.sylatec.medtime.broadcast.event.TagIdEvent;
import cn.sylatec.medtime.broadcast.model.BdBannerBean;
import cn.sylatec.medtime.broadcast.view.BannerImageLoader;
import cn.sylatec.medtime.util.EventLogger;
import com.youth.banner.Banner;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页banner
 */
public class BannerItemViewBinder extends ItemViewBinder<BannerItem, BannerItemViewBinder.BannerItemViewHolder> {

    @Override
    protected BannerItemViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                      ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_banner, parent, false);
        return new BannerItemViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(BannerItemViewHolder holder,
                                    BannerItem item) {
        // A null or empty list returns before the carousel is touched, so a reused holder keeps
        // whatever images it showed before.
        if (item.bannerList == null || item.bannerList.size() <= 0) {
            return;
        }

        final Context context = holder.itemView.getContext();
        // The loader, images and listener are all configured before start() runs the carousel.
        // Each bind replaces the listener, so taps resolve against this item's list.
        holder.banner.setImageLoader(new BannerImageLoader());
        holder.banner.setImages(item.bannerList);
        holder.banner.setOnBannerListener(position -> {
            BdBannerBean bean = item.bannerList.get(position);
            switch (bean.type) {
                case 3:
                    EventBus.getDefault().post(new TagIdEvent(bean.tagId));
                    break;
                case 5:
                    BdFreeZoneActivity.start(context, bean.tagId);
                    break;
                case 4:
                    // An attached ad bean's URL, resolved with the context, takes precedence over
                    // the entry's own url.
                    String url = bean.adBean != null ? bean.adBean.getUrl(context) : bean.url;
                    RouterHelper.openUrl(context, url);
                    break;
                default:
                    break;
            }

            EventLogger.logTypedObjectEvent(context, "app_p_bchome_page",
                    "app_e_click_bannerclick",
                    String.valueOf(position), "banner");
        });
        holder.banner.start();
    }

    static class BannerItemViewHolder extends RecyclerView.ViewHolder {
        Banner banner;

        BannerItemViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }
}
