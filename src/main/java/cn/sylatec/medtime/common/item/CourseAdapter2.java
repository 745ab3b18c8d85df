/*
 * Shows course cards in a RecyclerView. A card shows a shimmer placeholder while its item is null.
 * Otherwise it shows the cover, title, subtitle, a time or view-count line, the lesson count and a
 * price badge. onCreateViewHolder builds each holder and starts its shimmer. onBindViewHolder
 * hands off to bindCourse, which resets the recycled views and then picks one of four price
 * styles. A click goes through onItemClick, which chooses the detail route and its course type,
 * and trackCourseClick logs the click.
 */
package cn.sylatec.medtime.common.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.StringUtil;
import cn.sylatec.medtime.widget.SuperTextView2;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.Map;

public class CourseAdapter2 extends BaseRecyclerAdapter<CourseItem, RecyclerView.ViewHolder> {

    public CourseAdapter2(Context context) {
        super(context);
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder's field initializers look up every child view once here, so later binds reuse
        // those references.
        CourseViewHolder holder = new CourseViewHolder(parent, R.layout.adapter_rn_course);
        // The shimmer starts once per holder and is never stopped; later binds only toggle its
        // visibility, so a recycled holder keeps animating while it is hidden.
        holder.shimmerLayout.startShimmerAnimation();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CourseViewHolder instances.
        bindCourse((CourseViewHolder) holder, position);
    }

    @SuppressLint("SetTextI18n")
    public void bindCourse(CourseViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final CourseItem item = getItem(position);
        // Only the first card gets a 15dp left inset. The else branch must also run, because a
        // holder reused from position 0 would otherwise keep the inset elsewhere in the row.
        if (position == 0) {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = DensityUtil.dp2px(15f);
        } else {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = 0;
        }

        // A null item means its data has not loaded yet. The placeholder is shown and the method
        // returns before any field or click listener is touched.
        if (item == null) {
            holder.shimmerLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            return;
        } else {
            holder.shimmerLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
        }

        // The radius 2 is passed as it stands, with no dp conversion.
        ImageLoader.loadCornerImage(context, item.thumb, holder.coverImage, 2);
        holder.titleView.setText(StringUtil.safeText(item.theme));
        holder.subtitleView.setText(StringUtil.safeText(item.subtitle));
        // The size is reset to 12 on every bind because the discount branch below raises it to 15
        // on this recycled view.
        holder.priceStatusView.setTextSize(12);
        holder.pointIcon.setVisibility(View.GONE);
        holder.timeView.setVisibility(View.VISIBLE);
        // The time line has three forms. Content-sourced items get empty text, show_time items
        // show leave_time, and all others show the view count with the point icon, for example 120
        // views gives "120次学习".
        if (item.is_from_content) {
            holder.timeView.setText("");
        } else if (item.show_time) {
            holder.timeView.setText(item.leave_time);
        } else {
            holder.pointIcon.setVisibility(View.VISIBLE);
            holder.timeView.setText(item.total_views + "次学习");
        }

        // A positive count is shown with a suffix, for example 8 gives "8课时"; zero or a negative
        // count hides the view.
        if (item.lesson > 0) {
            holder.lessonNumView.setVisibility(View.VISIBLE);
            holder.lessonNumView.setText(item.lesson + "课时");
        } else {
            holder.lessonNumView.setVisibility(View.GONE);
        }

        // These resets clear state left by a previous bind, before the price branches set only
        // what they need.
        holder.originalPriceView.setText("");
        holder.groupPriceView.setVisibility(View.GONE);
        holder.priceStatusView.setTextColor(Color.WHITE);
        // The order of the checks sets priority. An item that is free and also has group discount
        // 1 shows only the free style. Only the third branch depends on the show_time and
        // is_from_content flags.
        if (item.is_free) {
            holder.pointIcon.setVisibility(View.GONE);
            holder.priceStatusView.setText("免费");
            holder.priceStatusView.setSolid(Color.WHITE);
            holder.priceStatusView.setSolid(ContextCompat.getColor(context, R.color.color_78bf2d));
            // INVISIBLE keeps the original price's space in the layout, whereas GONE in the
            // discount branch removes it.
            holder.originalPriceView.setVisibility(View.INVISIBLE);
        } else if (item.is_group_discount == 1) {
            holder.priceStatusView.setText("拼单价");
            int padding = DensityUtil.dp2px(2f);
            holder.priceStatusView.setSolid(ContextCompat.getColor(context, R.color.color_ef5255));
            holder.priceStatusView.setPadding(padding, 0, padding, DensityUtil.dp2px(1f));
            holder.pointIcon.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.groupPriceView.setVisibility(View.VISIBLE);
            holder.groupPriceView.setText(item.getGroupBuyDiscount());
            holder.originalPriceView.setVisibility(View.VISIBLE);
            holder.originalPriceView.setText(item.getPrice());
            // setFlags replaces every paint flag, so only strike-through and anti-aliasing stay on
            // this view's paint.
            holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else if (!item.show_time && !item.is_from_content) {
            holder.priceStatusView.setText(item.getDiscount());
            holder.priceStatusView.setTextSize(15);
            holder.priceStatusView.setSolid(Color.WHITE);
            holder.priceStatusView.setTextColor(ContextCompat.getColor(context, R.color.color_ef5255));
            // Equal price and discount strings (both "99", say) mean there is no markdown, so the
            // original price is hidden. A null price falls to the else branch and shows
            // getPrice().
            if (item.price != null && item.price.equals(item.discount)) {
                holder.originalPriceView.setVisibility(View.GONE);
            } else {
                holder.originalPriceView.setVisibility(View.VISIBLE);
                holder.originalPriceView.setText(item.getPrice());
                holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        } else {
            // Items that show a time or come from content get a plain paid badge instead of a
            // number.
            holder.priceStatusView.setText("付费");
            holder.priceStatusView.setSolid(ContextCompat.getColor(context, R.color.color_ef5255));
        }

        // The lambda captures this bind's item. Rebinding the holder replaces the listener, so a
        // click always acts on the item currently shown.
        holder.itemView.setOnClickListener(v -> onItemClick(item, context, v));
    }

    /**
     * Route choice works like this. A series item (is_series 1) opens its own id as "series". Any
     * other item with a non-empty series_content_id opens that id as "series". Everything else
     * opens its own id as "live". The id that was opened is the one logged.
     */
    private void onItemClick(CourseItem item, Context context, View v) {
        if (item.is_series == 1) {
            RouterHelper.openWithParams(context, "bc_detail/+" + item.id, RouterHelper.singletonMap("course_type", "series"));
            trackCourseClick(item, item.id, context);
        } else {
            if (!TextUtils.isEmpty(item.series_content_id)) {
                RouterHelper.openWithParams(context, "bc_detail/+" + item.series_content_id, RouterHelper.singletonMap("course_type", "series"));
                trackCourseClick(item, item.series_content_id, context);
            } else {
                RouterHelper.openWithParams(context, "bc_detail/+" + item.id, RouterHelper.singletonMap("course_type", "live"));
                trackCourseClick(item, item.id, context);
            }
        }
    }

    /**
     * Every click is logged with a fixed page name, event name and course kind, plus a category
     * parameter.
     */
    private void trackCourseClick(CourseItem item, String courseId, Context context) {
        Map<String, String> param = EventLogger.newSingleParam("p_category", "推荐");
        EventLogger.logTypedEventWithExt(context, "app_p_home_page", "app_e_click_course",
                courseId, "bc_course", item.theme, param);
    }

    /**
     * Java runs these field initializers after super(parent, layout) returns, so each findViewById
     * searches the itemView that constructor set up.
     */
    static class CourseViewHolder extends BaseViewHolder<CourseItem> {

        LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_course_content);
        ShimmerLayout shimmerLayout = (ShimmerLayout) itemView.findViewById(R.id.shimmer_layout);
        ImageView coverImage = (ImageView) itemView.findViewById(R.id.iv_course);
        TextView subtitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);
        TextView timeView = (TextView) itemView.findViewById(R.id.iv_time_or_number);
        TextView originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
        SuperTextView2 priceStatusView = (SuperTextView2) itemView.findViewById(R.id.stv_price_status);
        TextView lessonNumView = (TextView) itemView.findViewById(R.id.tv_lesson_num);
        ImageView pointIcon = (ImageView) itemView.findViewById(R.id.iv_point);
        TextView groupPriceView = (TextView) itemView.findViewById(R.id.tv_group_price);

        public CourseViewHolder(ViewGroup parent, int layout) {
            super(parent, layout);
        }
    }
}
