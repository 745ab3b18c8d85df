/*
 * Binds an RNSpecialItem to a row with a title, subtitle, a horizontal list of specials and a
 * "more" link. Each view holder builds its own SpecialAdapter and horizontal layout manager once,
 * and every bind swaps that adapter's contents for the item's data. The more link opens the
 * special list page on the WisdomApi host and logs a topic-list event.
 */
package cn.sylatec.medtime.article.adapter2;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.model.RNSpecialItem;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.util.EventLogger;

public class RnSpecialAdapter extends me.drakeet.multitype.ItemViewBinder<RNSpecialItem, RnSpecialAdapter.RnSpecialViewHolder> {

    @Override
    protected RnSpecialViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return inflateHolder(layoutInflater, parent);
    }

    @Override
    protected void onBindViewHolder(RnSpecialViewHolder viewHolder, RNSpecialItem item) {
        bindItem(viewHolder, item);
    }

    protected RnSpecialViewHolder inflateHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_rn_course_item, parent, false);
        return new RnSpecialViewHolder(view);
    }

    protected void bindItem(RnSpecialViewHolder viewHolder, RNSpecialItem item) {
        // Clear before adding so a recycled holder does not append this row's specials to the
        // previous row's.
        viewHolder.specialAdapter.clearItems();
        viewHolder.specialAdapter.addItems(item.data);

        viewHolder.titleText.setText(item.title);
        viewHolder.subTitleText.setText(item.title_sub);
    }

    static class RnSpecialViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView moreText;
        TextView titleText;
        TextView subTitleText;
        SpecialAdapter specialAdapter;

        RnSpecialViewHolder(View view) {
            super(view);
            initViews(view);
        }

        /**
         * Runs once per holder: the nested adapter, layout manager and more-click listener are
         * wired here, not on bind.
         */
        private void initViews(View view) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            moreText = (TextView) view.findViewById(R.id.tv_more);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            subTitleText = (TextView) view.findViewById(R.id.tv_sub_title);

            specialAdapter = new SpecialAdapter(view.getContext());
            recyclerView.setAdapter(specialAdapter);
            recyclerView.setLayoutManager(
                    new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // 点击更多跳转
            moreText.setOnClickListener(v -> onMoreClick(view, v));
        }

        /**
         * The path is appended directly to getHost() with no separator added, then a topic-list
         * event is logged under the recommend category.
         */
        private static void onMoreClick(View view, View v) {
            RouterHelper.openUrl(view.getContext(), WisdomApi.getHost()
                    + "wisdom/front/special/list");
            EventLogger.logPageEventExt(view.getContext(), "app_p_home_page",
                    "app_e_topic_list", EventLogger.newSingleParam(
                            "p_category", "推荐"));
        }
    }
}
