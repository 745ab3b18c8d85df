/*
 * Fills the course-detail header card from a CourseDetailBean: title, optional subtitle, a
 * live-time line for single courses that have not ended, then the price area. The price area is
 * built in two passes. The free, group-buy or discount branch runs first, then a member override
 * rewrites the price texts and color. Because holders are recycled, each bind sets visibility and
 * color explicitly rather than relying on layout defaults.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.model.CourseDetailBean;
import cn.sylatec.medtime.util.DateFormatUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 课程详情 Head
 */

public class CourseContentHeadItemViewBinder
        extends ItemViewBinder<CourseContentHeadItem, CourseContentHeadItemViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_course_content_head, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseContentHeadItem item) {

        CourseDetailBean bean = item.bean;
        // A null bean returns before any view is touched, so a recycled holder keeps whatever the
        // previous bind set.
        if (bean == null) {
            return;
        }

        holder.tvCourseTitle.setText(bean.theme);

        if (!TextUtils.isEmpty(bean.subtitle)) {
            holder.tvCourseSubTitle.setVisibility(View.VISIBLE);
            holder.tvCourseSubTitle.setText(bean.subtitle);
        } else {
            holder.tvCourseSubTitle.setVisibility(View.GONE);
        }

        // 非系列课
        String[] startTimeArray = DateFormatUtils.formatTimestampDotted(bean.start_at).split(" ");
        // Hidden on every bind so a recycled holder from a live course does not keep a stale time
        // line for a series or an ended course.
        holder.tvCourseLiveTime.setVisibility(View.GONE);
        if (!bean.isSeries()) {
            if (bean.isBeforeLive() || bean.isLiveing()) {
                String[] endTimeArray = DateFormatUtils.formatTimestampDotted(bean.end_at).split(" ");
                // Builds "date  start - end" from the start's date and time parts and only the
                // end's time part. Index 1 of each split needs a space between date and time in
                // the formatted text.
                String liveTime = startTimeArray[0] + "  " + startTimeArray[1] + " - " + endTimeArray[1];
                holder.tvCourseLiveTime.setVisibility(View.VISIBLE);
                holder.tvCourseLiveTime.setText("直播时间：".concat(liveTime));
            }
        }

        // setFlags replaces all the paint's flags, so anti-aliasing is listed again next to
        // strike-through.
        holder.tvPriceBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // 免费
        if (bean.isFree()) {
            holder.tvCourseFree.setVisibility(View.VISIBLE);
            holder.tvPriceBefore.setVisibility(View.GONE);
            holder.tvPriceAfter.setVisibility(View.GONE);
            // 收费
        } else {
            // 团购
            if (bean.is_group_discount == 1) {
                holder.tvGroupBuy.setVisibility(View.VISIBLE);
                // For a group-buy course the main price shows the group-buy discount and the
                // struck-through price shows the regular price.
                holder.tvPriceAfter.setText(bean.getGroupBuyDiscount());
                holder.tvPriceBefore.setText(bean.getPrice());
            } else {
                holder.tvCourseFree.setVisibility(View.GONE);
                holder.tvPriceAfter.setText(bean.getDiscount());
                // The prices are compared as floats. With a price of 100 and a discount price of
                // 80, the original 100 is shown struck through; with equal prices no original text
                // is set here.
                if (bean.item_price.floatValue() > bean.item_discount_price.floatValue()) {
                    holder.tvPriceBefore.setText(bean.getPrice());
                }
            }

            // The points description appears only for an unpaid, charged course; paid courses get
            // an empty text.
            if (!bean.isPaid()) {
                if (!TextUtils.isEmpty(bean.points_doc)) {
                    holder.tvPointsDesc.setText(bean.points_doc);
                } else {
                    holder.tvPointsDesc.setText("");
                }
            } else {
                holder.tvPointsDesc.setText("");
            }
        }

        // Restores the color captured when the holder was created, since the member branch below
        // may have tinted this recycled view.
        holder.tvPriceAfter.setTextColor(holder.priceAfterColors);
        // Runs after the branch above, so for a member on a charged course it overrides those
        // texts: the regular price struck through, "¥ 0" in the member color, and a member notice
        // in place of the points text.
        if (bean.is_vip == 1 && !bean.isFree()) {
            holder.tvPriceBefore.setText(bean.getPrice());
            holder.tvPriceAfter.setText("¥ 0");
            holder.tvPriceAfter.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_c27818));
            holder.tvPointsDesc.setText("亲爱的会员，你可以免费观看");
        }
    }

    /**
     * Looks up each view once per holder so that binds only set text, visibility and color.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCourseTitle;
        TextView tvCourseSubTitle;
        TextView tvCourseLiveTime;
        TextView tvCourseFree;
        TextView tvPriceAfter;
        TextView tvPriceBefore;
        TextView tvPointsDesc;
        TextView tvGroupBuy;
        ColorStateList priceAfterColors;

        ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            tvCourseTitle = (TextView) itemView.findViewById(R.id.tv_course_title);
            tvCourseSubTitle = (TextView) itemView.findViewById(R.id.tv_course_sub_title);
            tvCourseLiveTime = (TextView) itemView.findViewById(R.id.tv_course_live_time);
            tvCourseFree = (TextView) itemView.findViewById(R.id.tv_course_free);
            tvPriceAfter = (TextView) itemView.findViewById(R.id.tv_price_after);
            // Read right after lookup, before any bind changes the color, so it keeps the layout's
            // own color list for the reset in onBindViewHolder.
            priceAfterColors = tvPriceAfter.getTextColors();
            tvPriceBefore = (TextView) itemView.findViewById(R.id.tv_price_before);
            tvPointsDesc = (TextView) itemView.findViewById(R.id.tv_points_desc);
            tvGroupBuy = (TextView) itemView.findViewById(R.id.tv_group_buy);
        }
    }
}
