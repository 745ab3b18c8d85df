/*
 * Shows each NewsBean in a SpecialNewsItemView. A recycled view is reused only if it is of that
 * class; otherwise a new one is built. bindNews fills it from the item.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.special.widget.SpecialNewsItemView;

import java.util.List;

/**
 * News rows (title, picture, share count, type tag) over a list of NewsBean.
 */
public class NewsAdapter extends BaseListAdapter<NewsBean> {

    public NewsAdapter(Context context, List<NewsBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialNewsItemView itemView = convertView instanceof SpecialNewsItemView
                ? (SpecialNewsItemView) convertView : new SpecialNewsItemView(context);
        itemView.bindNews(getItem(position));
        return itemView;
    }
}
