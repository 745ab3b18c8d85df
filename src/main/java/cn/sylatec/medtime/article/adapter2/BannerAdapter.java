/*
 * Binds a BannerItem2 to a carousel row: each sub-item, a NewsBean or an AdvertisementBean, is
 * converted into a ViewPagerBean carrying a type code plus a URL or id, and the resulting list is
 * handed to the Banner view with an image loader and a click listener. A click looks the tapped
 * entry up by position, routes on its type code and logs a carousel event. The most recently bound
 * Banner is kept in a field so a host can start and stop its auto-play.
 */
package cn.sylatec.medtime.article.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.model.ViewPagerBean;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BannerAdapter extends me.drakeet.multitype.ItemViewBinder<BannerItem2, BannerAdapter.BannerViewHolder> {

    /**
     * Overwritten on every bind, so auto-play control targets the last bound carousel; null until
     * the first bind, when both auto-play methods do nothing.
     */
    private Banner banner;
    private boolean showBottomDivider = true; // 显示下分割线


    public BannerAdapter() {
    }

    /**
     * Lets hosts hide the bottom divider; the no-argument constructor leaves it shown.
     */
    public BannerAdapter(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }

    @Override
    protected BannerViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return inflateHolder(layoutInflater, parent);
    }

    @Override
    protected void onBindViewHolder(BannerViewHolder viewHolder, BannerItem2 item) {
        bindBanner(viewHolder, item);
    }

    protected BannerViewHolder inflateHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(view);
    }

    protected void bindBanner(BannerViewHolder viewHolder, final BannerItem2 item) {
        // 底部分割 View
        viewHolder.itemView.findViewById(R.id.view_bottom).setVisibility(
                showBottomDivider ? View.VISIBLE : View.GONE);

        // banner
        banner = viewHolder.banner;
        final ArrayList list = new ArrayList<>();
        // Sub-items of any other class still produce an entry, with only its position set.
        for (Object subItem : item.items) {
            ViewPagerBean viewPagerBean = new ViewPagerBean();
            if (subItem instanceof NewsBean) {
                NewsBean newsBean = (NewsBean) subItem;
                viewPagerBean.title = newsBean.title;
                viewPagerBean.imageUrl = newsBean.appImg;
                // Link order: the external-link flag wins, then a non-empty custom_url, both as
                // type 2; otherwise type 3 opens the news by id.
                if (newsBean.isOtherLink) {
                    viewPagerBean.type = 2;
                    viewPagerBean.url = newsBean.url;
                } else if (!TextUtils.isEmpty(newsBean.custom_url)) {
                    viewPagerBean.type = 2;
                    viewPagerBean.url = newsBean.custom_url;
                } else {
                    viewPagerBean.type = 3;
                    viewPagerBean.id = newsBean.id;
                    viewPagerBean.resultSource = newsBean.resultSource;
                }
            } else if (subItem instanceof AdvertisementBean) {
                AdvertisementBean atomicItem = (AdvertisementBean) subItem;
                viewPagerBean.title = atomicItem.getMaterial_name();
                viewPagerBean.imageUrl = atomicItem.getMaterial_src();
                viewPagerBean.type = 1;
                viewPagerBean.adBean = atomicItem;
                // The slot id string is parsed to an int for the click log; a non-numeric slot id
                // throws NumberFormatException during bind.
                viewPagerBean.id = Integer.parseInt(atomicItem.getSlot_id());
            }
            // Position is the zero-based index taken before the add, e.g. the third entry gets 2;
            // it is logged as the carousel position on click.
            viewPagerBean.position = list.size();
            list.add(viewPagerBean);
        }

        viewHolder.banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
            @Override
            public void displayImage(Context context, Object o, ImageView imageView) {
                // The ViewPagerBean entries are used as Page objects here and in onBannerClick, so
                // the list elements must be Page instances for both casts.
                ImageLoader.loadPlaceholderImage(context,
                        ((cn.lightsky.infiniteindicator.page.Page) o).getImageUrl(), imageView);
            }
        });
        viewHolder.banner.setImages(list);
        // The listener captures this bind's list, so a click resolves against the entries of the
        // item last bound to this holder.
        viewHolder.banner.setOnBannerListener(position -> onBannerClick(list, viewHolder, position));
        viewHolder.banner.start();
    }

    /**
     * Maps the banner's position back to the ViewPagerBean built at that index in bindBanner.
     */
    private void onBannerClick(ArrayList list, BannerViewHolder viewHolder, int position) {
        cn.lightsky.infiniteindicator.page.Page bannerItem =
                (cn.lightsky.infiniteindicator.page.Page) list.get(position);

        openBannerItem(viewHolder.itemView.getContext(), ((ViewPagerBean) bannerItem));
    }

    public void startAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public void stopAutoPlay() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Every click logs a carousel event with category and position whatever the type; ad and
     * external-link clicks also log the URL they open. An unmatched type opens nothing and logs a
     * null source type. A null item does nothing.
     */
    private void openBannerItem(Context context, ViewPagerBean bannerItem) {
        if (bannerItem != null) {
            int type = bannerItem.type;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("p_category", "推荐");
            paramMap.put("e_carousel_pos", String.valueOf(bannerItem.position));

            String sourceType = null;
            switch (type) {
                // The ad bean builds its own URL from the context, and that URL is both logged and
                // opened.
                case 1:
                    // 广告
                    String url = bannerItem.adBean.getUrl(context);
                    sourceType = "dq_adv";
                    paramMap.put("e_ext_url", url);
                    RouterHelper.openUrl(context, url);
                    break;
                case 2:
                    // 其他链接
                    sourceType = "external_link";
                    paramMap.put("e_ext_url", bannerItem.url);
                    RouterHelper.openUrl(context, bannerItem.url);
                    break;
                case 3:
                    sourceType = "wisdom_media_content";
                    // Type 3 entries carry the news id set in bindBanner and open through
                    // openNews.
                    RouterHelper.openNews(context, bannerItem.url, bannerItem.id);
                    break;
                default:
                    break;
            }
            EventLogger.logCarouselClick(context, String.valueOf(bannerItem.id),
                    sourceType, bannerItem.title, paramMap);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        Banner banner;
        BannerViewHolder(View view) {
            super(view);
            this.banner = (Banner) view.findViewById(R.id.banner);
        }
    }
}
