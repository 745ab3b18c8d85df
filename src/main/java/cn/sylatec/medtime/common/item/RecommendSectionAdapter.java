/*
 * A multitype binder for a recommended-course section. Each section has a title, a subtitle, a
 * nested horizontal list of CourseAdapter2 cards and a "more" button. Each holder creates its
 * nested adapter and the more-button listener once. Each bind only rewrites the texts and swaps
 * the nested adapter's items for the section's broadcast_data.
 */
package cn.sylatec.medtime.common.item;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.RNCourseItem;
import cn.sylatec.medtime.util.EventLogger;

import java.util.Map;

public class RecommendSectionAdapter extends me.drakeet.multitype.ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        RecommendSectionViewHolder viewHolder = (RecommendSectionViewHolder) holder;
        // The cast assumes this binder is registered only for RNCourseItem.
        bindSection(viewHolder, (RNCourseItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected RecommendSectionViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Passing false for attachToRoot leaves attaching to the parent RecyclerView.
        final View itemView = inflater.inflate(R.layout.item_rn_course_item, parent, false);
        return new RecommendSectionViewHolder(itemView);
    }

    protected void bindSection(RecommendSectionViewHolder holder, RNCourseItem item) {
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.title_sub);
        // Holders are recycled across sections, so the old course list must be cleared before the
        // new one is added; otherwise the two would mix.
        holder.courseAdapter.clearItems();
        holder.courseAdapter.addItems(item.broadcast_data);
    }

    static class RecommendSectionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        RecyclerView recyclerView;
        CourseAdapter2 courseAdapter;
        TextView moreButton;

        RecommendSectionViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            moreButton = (TextView) itemView.findViewById(R.id.tv_more);

            // Each section holder owns one CourseAdapter2, built from the item view's context, and
            // reuses it across binds.
            courseAdapter = new CourseAdapter2(itemView.getContext());
            recyclerView.setAdapter(courseAdapter);
            // The nested list scrolls horizontally in normal order.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

            // The more action does not depend on the bound item, so the listener is attached only
            // once, at creation.
            moreButton.setOnClickListener(view -> onMoreClick(itemView, view));
        }

        /**
         * The button opens the course list route with a fromRecommend flag and logs the click
         * under the recommended category.
         */
        private static void onMoreClick(View itemView, View view) {
            RouterHelper.openWithParams(itemView.getContext(), "higher_course", RouterHelper.singletonMap("fromRecommend", "true"));
            Map<String, String> param = EventLogger.newSingleParam("p_category", "推荐");
            EventLogger.logPageEventExt(itemView.getContext(),
                    "app_p_home_page",
                    "app_e_more_course",
                    param
            );
        }
    }
}
