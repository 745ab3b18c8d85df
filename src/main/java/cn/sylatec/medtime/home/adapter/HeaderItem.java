/*
 * Builds the carousel header. Each news or advertisement object becomes a ViewPagerBean page that
 * is fed to an InfiniteIndicator. A page click is routed by the page's type code to an article
 * screen, a URL or a news route, and a carousel-click event is then logged. The indicator from the
 * latest createView is kept so that startAutoScroll and stopAutoScroll can drive it; both do
 * nothing before the first createView. The source, source type, category and channel passed in are
 * used only for navigation and logging.
 */
package cn.sylatec.medtime.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;
import cn.sylatec.medtime.domain.model.CMSLogBean;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.model.ViewPagerBean;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.lightsky.infiniteindicator.InfiniteIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderItem implements ListItem {

    /**
     * Mixed list of NewsBean and AdvertisementBean. An object of any other class still becomes a
     * page, with only its position set.
     */
    private List<Object> items;
    private InfiniteIndicator indicator;
    private String source;
    private int sourceType;
    private String category;
    private String channel;

    public HeaderItem(List<Object> items, String source, int sourceType, String category, String channel) {
        this.items = items;
        this.source = source;
        this.sourceType = sourceType;
        this.category = category;
        this.channel = channel;
    }

    @Override
    public int getViewType() {
        return ItemType.HEADER.ordinal();
    }

    @Override
    public View createView(final Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new header and replaces the stored
        // indicator.
        View view = inflater.inflate(R.layout.adapter_news_item_header,
                parent, false);
        indicator = (InfiniteIndicator) view.findViewById(R.id.viewpager);

        ArrayList<cn.lightsky.infiniteindicator.page.Page> pageInfos = new ArrayList<>();
        // onBannerClick reads these type codes: 0 is an in-app article, 1 an advertisement, 2 an
        // external link and 3 an item whose source is "wisdom". For example, a list holding a
        // NewsBean with isOtherLink and then an AdvertisementBean yields a type 2 page at position
        // 0 and a type 1 page at position 1.
        for (Object o : items) {
            ViewPagerBean pageBean = new ViewPagerBean();
            if (o instanceof NewsBean) {
                // External-link news sets no id or resultSource, so the page id keeps its initial
                // ViewPagerBean value.
                if (((NewsBean) o).isOtherLink) {
                    pageBean.title = ((NewsBean) o).title;
                    pageBean.imageUrl = ((NewsBean) o).appImg;
                    pageBean.type = 2;
                } else {
                    pageBean.title = ((NewsBean) o).title;
                    pageBean.imageUrl = ((NewsBean) o).appImg;
                    if ("wisdom".equals(((NewsBean) o).source)) {
                        pageBean.type = 3;
                    } else {
                        pageBean.type = 0;
                    }
                    pageBean.id = ((NewsBean) o).id;
                    pageBean.resultSource = ((NewsBean) o).resultSource;
                }
                pageBean.url = ((NewsBean) o).url;
            } else if (o instanceof AdvertisementBean) {
                pageBean.title = ((AdvertisementBean) o).getMaterial_name();
                pageBean.imageUrl = ((AdvertisementBean) o).getMaterial_src();
                pageBean.type = 1;
                pageBean.adBean = ((AdvertisementBean) o);
                // The slot id must be a decimal integer string, because parseInt throws
                // NumberFormatException otherwise.
                pageBean.id = Integer.parseInt(((AdvertisementBean) o).getSlot_id());
            }
            // The position is the page's index in the carousel and is later logged as
            // e_carousel_pos.
            pageBean.position = pageInfos.size();
            pageInfos.add(pageBean);
        }

        indicator.setImageLoader(new ImageLoader());
        indicator.addPages(pageInfos);
        indicator.setOnPageClickListener(new cn.lightsky.infiniteindicator.page.OnPageClickListener() {
            @Override
            public void onPageClick(cn.lightsky.infiniteindicator.page.Page item) {
                onBannerClick(context, (ViewPagerBean) item);
            }
        });

        return view;
    }

    public int getItemCount() {
        return items.size();
    }

    public void startAutoScroll() {
        if (indicator != null) {
            indicator.start();
        }
    }

    public void stopAutoScroll() {
        if (indicator != null) {
            indicator.stop();
        }
    }

    private void onBannerClick(Context context, ViewPagerBean item) {
        if (item == null) {
            return;
        }

        int type = item.type;
        // Stays null for an unknown type code; in that case nothing opens, but the click is still
        // logged.
        String e_type = null;
        Map<String, String> pluginMap = new HashMap<>();
        pluginMap.put("p_category", category);
        pluginMap.put("e_carousel_pos", String.valueOf(item.position));
        switch (type) {
            case 0:
                e_type = "cms_article";
                int newsId = item.id;
                CMSLogBean cmsLogBean = new CMSLogBean(1, "1", source,
                        item.resultSource,
                        channel);
                NewsDetailActivity.launch(context, 0, newsId,
                        sourceType, cmsLogBean, 1);
                AppPrefs.markNewsRead(context, newsId);
                break;
            case 1:
                String url = item.adBean.getUrl(context);
                e_type = "dq_adv";
                pluginMap.put("e_ext_url", url);
                RouterHelper.openUrl(context, url);
                break;
            case 2:
                e_type = "external_link";
                pluginMap.put("e_ext_url", item.url);
                RouterHelper.openUrl(context, item.url);
                break;
            case 3:
                // 公众号消息
                e_type = "wisdom_media_content";
                // Wisdom items pass both their URL and their id to the news route.
                RouterHelper.openNews(context, item.url, item.id);
                break;
            default:
                break;
        }
        EventLogger.logCarouselClick(context, String.valueOf(item.id), e_type, item.title, pluginMap);
    }
}
