/*
 * Drives the horizontal list of special topics: each cell shows a rounded cover and topic name
 * and, on tap, logs an event and opens the topic's URL. The first cell gets a 15dp left margin,
 * and when it is the only cell its cover also gets a 15dp right margin and stretches to screen
 * width minus 30dp. Because cells are recycled, every bind first restores the margins and width
 * the holder captured from its inflated layout, then applies the first-cell changes.
 */
package cn.sylatec.medtime.article.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.model.SpecialBean;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.ScreenUtil;

public class SpecialAdapter extends BaseRecyclerAdapter<SpecialBean, RecyclerView.ViewHolder> {

    public SpecialAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public SpecialViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new SpecialViewHolder(parent, R.layout.adapter_rn_special);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateHolder, so the cast to SpecialViewHolder holds for this
        // adapter.
        bindItem(((SpecialViewHolder) holder), position);
    }

    public void bindItem(SpecialViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final SpecialBean item = getItem(position);

        // 封面
        ImageLoader.loadCornerImage(holder.itemView.getContext(), item.pic,
                holder.coverImage, 4);
        // 专题名称
        holder.nameView.setText(item.topic_name);
        // 点击事件
        holder.itemView.setOnClickListener(view -> openSpecialDetail(context, item, holder, view));

        // 复用时先恢复布局中的默认边距和宽度
        holder.resetLayout();
        // 第一个的特殊处理
        if (position == 0) {
            // Margins are edited in place on the existing params objects; only the cover's params
            // are reassigned below.
            FrameLayout.LayoutParams coverParams =
                    ((FrameLayout.LayoutParams) holder.coverImage.getLayoutParams());

            RecyclerView.LayoutParams itemViewParams =
                    ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());

            itemViewParams.leftMargin = DensityUtil.dp2px(15.0F);

            // With one item or fewer the lone cover fills the row between two 15dp gaps: e.g. on a
            // 1080px screen where 30dp is 90px, the width is 990px with 45px on each side.
            if (getItems().size() <= 1) {
                coverParams.rightMargin = DensityUtil.dp2px(15.0F);
                coverParams.width = ScreenUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(30.0F);
            }
            holder.coverImage.setLayoutParams(coverParams);
        }
    }

    static class SpecialViewHolder extends BaseViewHolder<SpecialBean> {

        public ImageView coverImage;
        public TextView nameView;
        /**
         * Defaults are read from the inflated layout once so resetLayout can undo first-cell
         * changes on a recycled holder.
         */
        private final int defaultLeftMargin;
        private final int defaultCoverRightMargin;
        private final int defaultCoverWidth;

        public SpecialViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_special);
            nameView = (TextView) itemView.findViewById(R.id.tv_special_name);
            defaultLeftMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin;
            ViewGroup.MarginLayoutParams coverParams =
                    (ViewGroup.MarginLayoutParams) coverImage.getLayoutParams();
            defaultCoverRightMargin = coverParams.rightMargin;
            defaultCoverWidth = coverParams.width;
        }

        /**
         * Must run before the position-0 changes; otherwise a holder that once showed the first
         * cell keeps its margin and cover width at other positions.
         */
        private void resetLayout() {
            ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin = defaultLeftMargin;
            ViewGroup.MarginLayoutParams coverParams =
                    (ViewGroup.MarginLayoutParams) coverImage.getLayoutParams();
            coverParams.rightMargin = defaultCoverRightMargin;
            coverParams.width = defaultCoverWidth;
            coverImage.setLayoutParams(coverParams);
        }
    }

    /**
     * Logs the topic click with its id and name before routing to item.url.
     */
    private static void openSpecialDetail(Context context, SpecialBean item,
                                          SpecialViewHolder holder, View view) {
        // 事件统计
        EventLogger.logPageEventWithExt(context,
                "app_p_home_page",
                "app_e_topic_detail",
                String.valueOf(item.id),
                "wisdom_topic",
                item.topic_name, EventLogger.newSingleParam("p_category", "推荐"));

        // 跳转处理
        RouterHelper.openUrl(holder.itemView.getContext(), item.url);
    }
}
