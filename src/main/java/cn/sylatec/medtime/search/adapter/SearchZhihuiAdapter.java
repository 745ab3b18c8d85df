/*
 * Binds ZhiHui media search results into rows that reuse the news row layout and opens them
 * through the router. Unlike the news binder, the holder fills itself in bindBean and owns its
 * click handling, so bindHolder only passes the bean along. A tap builds a zhihuinews path from
 * the bean's id and always sends isVideo as true. No analytics event is logged.
 */
package cn.sylatec.medtime.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.HtmlUtils;

public class SearchZhihuiAdapter extends me.drakeet.multitype.ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        ZhihuiViewHolder holder = (ZhihuiViewHolder) viewHolder;
        bindHolder(holder, (SearchZhihuiItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
                                              ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ZhihuiViewHolder createHolder(LayoutInflater inflater,
                                                    ViewGroup parent) {
        // This binder shares the news row layout, so the four view ids looked up below must exist
        // in that layout.
        View itemView = inflater.inflate(R.layout.adapter_search_item_news, parent, false);
        return new ZhihuiViewHolder(itemView);
    }

    protected void bindHolder(ZhihuiViewHolder holder, SearchZhihuiItem item) {
        holder.bindBean(item.searchBean);
    }

    static class ZhihuiViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView channelView;
        private final TextView dateView;
        private final ImageView prizeView;

        ZhihuiViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            channelView = itemView.findViewById(R.id.channelName);
            dateView = itemView.findViewById(R.id.date);
            prizeView = itemView.findViewById(R.id.iv_prize);
        }

        public void bindBean(final SearchBean searchBean) {
            titleView.setText(HtmlUtils.toSpannedHtml(searchBean.title));
            channelView.setText(searchBean.channelName);
            dateView.setText(DateFormatUtils.formatRelativeString(searchBean.articleDate, true));

            // The listener is reset on each bind and captures this bean, so a recycled row opens
            // the item it now shows.
            itemView.setOnClickListener(view -> openDetail(searchBean, view));
            prizeView.setVisibility(searchBean.is_award == 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * Takes the context from the row itself; for id 7 the route opened is zhihuinews/7, with
         * the parameter isVideo set to the string true.
         */
        private void openDetail(SearchBean bean, View view) {
            Context context = itemView.getContext();
            String url = "zhihuinews/" + bean.id;
            RouterHelper.openWithParams(context, url, RouterHelper.singletonMap("isVideo", "true"));
        }
    }
}
