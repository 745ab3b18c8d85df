package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.article.adapter2.NewsItemAdapter;
import cn.sylatec.medtime.common.item.CourseAdapter;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.IntegralItem;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.WonderfulActivityItem;
import cn.sylatec.medtime.research.adapter.ResearchItem;
import cn.sylatec.medtime.research.adapter.SurveyListAdapter;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * One section of the user centre (and of the task centre): its title, a "more" link when the
 * server gives one, and its items in an inner list. Articles, courses, surveys, point-mall goods
 * and activities each have their own row; EmptyItem rows hold the place until the sections load.
 */
public class UserCenterAdapter extends me.drakeet.multitype.ItemViewBinder<ArticleListBean, UserCenterAdapter.SectionViewHolder> {

    @Override
    protected SectionViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_user_center_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(SectionViewHolder holder, ArticleListBean item) {
        holder.bind(item);
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final TextView titleView;
        private final TextView moreView;
        private final RecyclerView itemsView;
        private final MultiTypeAdapter adapter;
        private final WonderfulActivityAdapter activityBinder;

        SectionViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.tv_section_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_section_more);
            itemsView = (RecyclerView) itemView.findViewById(R.id.rv_section_items);
            // The inner list scrolls with the page, not by itself.
            itemsView.setNestedScrollingEnabled(false);
            adapter = new MultiTypeAdapter();
            // The article and course rows log their clicks as user-centre events.
            adapter.register(NewsBean.class, new NewsItemAdapter());
            adapter.register(CourseItem.class, new CourseAdapter(4));
            adapter.register(ResearchItem.class, new SurveyListAdapter());
            adapter.register(IntegralItem.class, new IntegralAdapter());
            activityBinder = new WonderfulActivityAdapter();
            adapter.register(WonderfulActivityItem.class, activityBinder);
            adapter.register(EmptyItem.class, new ArticlePlaceholderAdapter());
            itemsView.setAdapter(adapter);
        }

        void bind(ArticleListBean item) {
            titleView.setText(item.title);
            // showDivider carries the server's is_more: the section has a page of its own at url.
            boolean hasMore = item.showDivider && !TextUtils.isEmpty(item.url);
            moreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            moreView.setOnClickListener(hasMore ? v -> RouterHelper.openUrl(context, item.url) : null);
            // Goods and activities run in a row across the screen; the other kinds are stacked.
            boolean inRow = "bizShop".equals(item.type) || "bizActivity".equals(item.type);
            itemsView.setLayoutManager(new LinearLayoutManager(context,
                    inRow ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
            // A single activity takes the whole width.
            activityBinder.setFullWidth(item.items != null && item.items.size() == 1);
            adapter.setItems(item.items != null ? item.items : Collections.emptyList());
            adapter.notifyDataSetChanged();
        }
    }
}
