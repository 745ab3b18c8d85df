/*
 * Shows a member-discount card whose only behavior is a tap. The tap logs a click event tagged
 * with the course and author details, then opens the item's URL.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.model.CourseAuthorBean;
import cn.sylatec.medtime.util.EventLogger;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 会员折扣
 */

public class CourseContentMemberItemViewBinder
        extends ItemViewBinder<CourseContentMemberItem, CourseContentMemberItemViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_course_content_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseContentMemberItem item) {
        // Set on every bind so the listener, and the item it captures, follow the holder when it
        // is recycled for another item.
        holder.itemView.setOnClickListener(v -> {
            CourseAuthorBean bean = item.bean;
            // Logs page and event names with the author's target and name and the course id as a
            // string extra, before navigating.
            EventLogger.logPageEventWithExt(holder.itemView.getContext(),
                    "app_p_bc_course",
                    "app_e_bc_click_vip",
                    bean.target,
                    "bc_org",
                    bean.name,
                    EventLogger.newSingleParam("p_course_id", "" + item.courseId));
            RouterHelper.openUrl(holder.itemView.getContext(), item.url);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMemberPrice;
        TextView tvToMember;

        ViewHolder(View itemView) {
            super(itemView);
            tvMemberPrice = (TextView) itemView.findViewById(R.id.tv_member_price);
            tvToMember = (TextView) itemView.findViewById(R.id.tv_to_member);
        }
    }
}
