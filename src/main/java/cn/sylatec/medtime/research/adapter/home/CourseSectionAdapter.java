/*
 * Binds a SurveySection into a home-page block: title, subtitle, an optional more link and a
 * horizontal RecyclerView of survey cards fed by a SurveyCardAdapter that each holder owns.
 * Binding replaces the inner adapter's items with the section's list, and the more link logs an
 * event and routes to the research_list host.
 */
package cn.sylatec.medtime.research.adapter.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;

import me.drakeet.multitype.ItemViewBinder;

public class CourseSectionAdapter extends ItemViewBinder {
    /**
     * The casts require this binder to be registered for SurveySection and its holders to come
     * from createViewHolder.
     */
    @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindViewHolder((CourseSectionViewHolder) holder, (SurveySection) item);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected CourseSectionViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_rn_course_item, parent, false);
        return new CourseSectionViewHolder(view);
    }

    /**
     * Holders are recycled, so the inner adapter is cleared before the section's items are added;
     * otherwise cards from an earlier section would remain.
     */
    protected void bindViewHolder(CourseSectionViewHolder holder, SurveySection item) {
        Context context = holder.itemView.getContext();
        holder.adapter.clearItems();
        holder.adapter.addItems(item.items);
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.subtitle);

        // The more link shows only when the section reports more surveys than it lists.
        holder.moreView.setVisibility(item.hasMore ? View.VISIBLE : View.GONE);
        holder.moreView.setOnClickListener(view -> onMoreClick(context, view));
    }

    /**
     * Static because it needs only the passed context; the view argument is not read.
     */
    private static void onMoreClick(Context context, View view) {
        EventLogger.logPageEventExt(context, "app_p_home_page", "app_e_survey_list",
                EventLogger.newSingleParam("p_category", "推荐"));
        RouterHelper.openHost(context, "research_list");
    }

    /**
     * Each holder owns its own inner adapter and horizontal list, created once and refilled on
     * every bind.
     */
    static class CourseSectionViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView moreView;
        TextView titleView;
        TextView subtitleView;
        SurveyCardAdapter adapter;

        CourseSectionViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        /**
         * The RecyclerView's layout params are cast to LinearLayout.LayoutParams, so in
         * item_rn_course_item it must sit directly in a LinearLayout; its bottom margin is then
         * set to 12dp.
         */
        private void bindViews(View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            moreView = (TextView) view.findViewById(R.id.tv_more);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            subtitleView = (TextView) view.findViewById(R.id.tv_sub_title);

            // The card adapter's context is the inflated view's context, which SurveyCardAdapter
            // later casts to BaseActivity for login.
            adapter = new SurveyCardAdapter(view.getContext());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = DensityUtil.dp2px(12.0F);
        }
    }
}
