/*
 * Binds article search results into rows of the news layout and decides where a tap leads. The
 * multitype list calls onCreateViewHolder and onBindViewHolder, which hand off to createHolder and
 * bindHolder, so a subclass can override those two typed hooks. bindHolder fills the title,
 * channel, award icon and relative date from the item's SearchBean. It then installs a click
 * listener that logs an analytics event and opens either the CMS article screen or the ZhiHui
 * detail screen, depending on the item's pinned flag. Page names and keywords in the log are read
 * from static state in SearchMoreActivity and SearchAllActivity at click time.
 */
package cn.sylatec.medtime.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;
import cn.sylatec.medtime.activity.news.SearchAllActivity;
import cn.sylatec.medtime.activity.news.SearchMoreActivity;
import cn.sylatec.medtime.article.activity.ZhiHuiNewsDetailActivity;
import cn.sylatec.medtime.domain.model.CMSLogBean;
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.HtmlUtils;

public class SearchNewsAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Both casts assume the list routes only SearchItem entries, with holders made by
        // createHolder, to this binder; anything else throws ClassCastException.
        NewsViewHolder holder = (NewsViewHolder) viewHolder;
        bindHolder(holder, (SearchItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
            ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected NewsViewHolder createHolder(LayoutInflater inflater,
            ViewGroup parent) {
        // attachToRoot is false, so the list adds the row to parent later rather than the inflater
        // doing it now.
        return new NewsViewHolder(inflater.inflate(R.layout.adapter_search_item_news, parent, false));
    }

    protected void bindHolder(NewsViewHolder holder, final SearchItem item) {
        final SearchBean searchBean = item.searchBean;
        final Context context = holder.itemView.getContext();

        // The title is parsed as HTML, so markup in it is rendered rather than shown literally.
        holder.titleView.setText(HtmlUtils.toSpannedHtml(searchBean.title));
        holder.channelView.setText(searchBean.channelName);
        // The award icon shows only when is_award is exactly 1; any other value hides it with
        // GONE, which also frees its space.
        holder.prizeView.setVisibility(searchBean.is_award == 1 ? View.VISIBLE : View.GONE);
        // A null or empty articleDate clears the date view's text.
        if (!TextUtils.isEmpty(searchBean.articleDate)) {
            holder.dateView.setText(DateFormatUtils.formatRelativeString(searchBean.articleDate, true));
        } else {
            holder.dateView.setText(null);
        }

        // The listener is replaced on every bind and captures this item and bean, so a recycled
        // row always acts on the entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 埋点统计
                if (!item.pinned) {
                    // Selected items are logged as guide clicks and the rest as article clicks;
                    // both open the same detail screen. The page name switches whenever
                    // SearchMoreActivity.isOpen() is true.
                    if (item.selected) {
                        EventLogger.logPageEventWithExt(context,
                                SearchMoreActivity.isOpen() ? "app_p_search_guide_result" : "app_p_search_result",
                                "app_e_click_guide",
                                String.valueOf(searchBean.id),
                                "cms_guide",
                                searchBean.title,
                                EventLogger.newSingleParam("p_keywords", SearchAllActivity.getSearchKeyword()));
                    } else {
                        EventLogger.logPageEventWithExt(context,
                                SearchMoreActivity.isOpen() ? "app_p_search_article_result" : "app_p_search_result",
                                "app_e_click_article",
                                String.valueOf(searchBean.id),
                                "cms_article",
                                searchBean.title,
                                EventLogger.newSingleParam("p_keywords", SearchAllActivity.getSearchKeyword()));
                    }

                    // 打开文章
                    CMSLogBean logBean = new CMSLogBean(1, "1", "3",
                            searchBean.resultSource, item.keyword);
                    // The CMSLogBean carries the bean's result source and the item's own keyword,
                    // while the event log above uses the keyword held by SearchAllActivity.
                    NewsDetailActivity.launch(context, 0, searchBean.id, 0, logBean, 3);
                } else {
                    // Pinned items log a flag-style event instead of a click event. They use the
                    // content result page name when SearchMoreActivity is open, build no
                    // CMSLogBean, and open the ZhiHui screen by id.
                    EventLogger.logPageEventWithFlag(context,
                            SearchMoreActivity.isOpen() ? "app_p_search_content_result" : "app_p_search_result",
                            String.valueOf(searchBean.id),
                            "wisdom_media_content",
                            searchBean.title,
                            null,
                            SearchAllActivity.getSearchKeyword());
                    // 打开智慧媒体文章
                    ZhiHuiNewsDetailActivity.start(context, searchBean.id);
                }
            }
        });
    }

    /**
     * Looks up the four child views once per inflated row so that each bind reuses them.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView channelView;
        private final TextView dateView;
        private final ImageView prizeView;

        NewsViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            channelView = itemView.findViewById(R.id.channelName);
            dateView = itemView.findViewById(R.id.date);
            prizeView = itemView.findViewById(R.id.iv_prize);
        }
    }
}
