/*
 * Binds a section title row with an optional right-hand label. The label can carry an icon and,
 * depending on source, opens the recent-live page or posts a refresh event.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.broadcast.event.PlaceholderEvent;
import cn.sylatec.medtime.util.EventLogger;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 课程标题 Item
 */

public class CourseTitleItemViewBinder
        extends ItemViewBinder<CourseTitleItem, CourseTitleItemViewBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_course_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseTitleItem item) {

        holder.tvTitle.setText(item.title);
        // A null or empty option name hides the label entirely.
        if (!TextUtils.isEmpty(item.optionName)) {
            holder.tvOption.setVisibility(View.VISIBLE);
            holder.tvOption.setText(item.optionName);
            // A zero resource id means no icon. The explicit null clear keeps a recycled label
            // from showing an earlier item's icon.
            if (item.resId != 0) {
                holder.tvOption.setCompoundDrawablesWithIntrinsicBounds(null, null, holder
                        .tvOption.getResources().getDrawable(item.resId), null);
            } else {
                holder.tvOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            holder.tvOption.setVisibility(View.GONE);
        }

        // Set even when the label is hidden. The listener captures this item, so the action
        // follows the current bind.
        holder.tvOption.setOnClickListener(v -> {
            if (item.source == CourseTitleItem.RECENT_COURSE) {
                EventLogger.logBcHomeView(holder.itemView.getContext(), "app_e_click_morelive");
                // Opens the page at the base URL followed by "broadcast/recentliving".
                RouterHelper.openUrl(holder.itemView.getContext(), BroadcastService.getBaseUrl()
                        .concat("broadcast/recentliving"));
            } else if (item.source == CourseTitleItem.BIG_COFFEE_COURSE) {
                // Logs the change-courses click, then posts a PlaceholderEvent on the default
                // EventBus instead of navigating.
                EventLogger.logBcHomeView(holder.itemView.getContext(), "app_e_click_changeExcellentCourses");
                // 换一换
                EventBus.getDefault().post(new PlaceholderEvent());

            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvOption;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvOption = (TextView) itemView.findViewById(R.id.tv_option);
        }
    }
}
