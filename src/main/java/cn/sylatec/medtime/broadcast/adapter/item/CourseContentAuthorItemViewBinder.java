/*
 * Binds the author card on a course page. The card shows an organization when bean.type is "org"
 * and a single author otherwise. The follow button's selected state and text come from
 * follow_status. A tap on the button logs an event and posts the current status on the default
 * EventBus, and it leaves the bean unchanged for subscribers to handle. Organization cards show
 * the introduction with wider text limits, while author cards show hospital, department and alias.
 * Tapping anywhere on the card logs an event and opens redirect_url.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.event.IntWrapper;
import cn.sylatec.medtime.model.CourseAuthorBean;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 作者关注、作者卡片, 目前有可能是机构，也有可能是单个作者
 */
public class CourseContentAuthorItemViewBinder extends ItemViewBinder<CourseContentAuthorItem, CourseContentAuthorItemViewBinder.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater,
                                            ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_course_content_author, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder,
                                    CourseContentAuthorItem item) {
        final Context context = holder.itemView.getContext();
        final CourseAuthorBean bean = item.bean;

        ImageLoader.loadImageWithScheme(context, bean.logo_url, holder.ivAuthorHead);
        holder.tvAuthorName.setText(bean.name);

        // A follow_status of 1 means the user already follows this author, and any other value is
        // treated as not followed.
        holder.tvAuthorCare.setSelected(bean.follow_status == 1);
        holder.tvAuthorCare.setText(bean.follow_status == 1 ? "已关注" : "关注");
        holder.tvAuthorCare.setOnClickListener(view -> {
            // The event name follows the status at the time of the tap: not followed logs the
            // follow event, and followed logs the unfollow event.
            EventLogger.logPageEventWithExt(holder.itemView.getContext(), "app_p_bc_course",
                    bean.follow_status != 1 ?
                            "app_e_bc_follow_org" : "app_e_bc_unfollow_org",
                    bean.target,
                    "org".equals(bean.type) ? "bc_org" : "bc_teacher",
                    bean.name,
                    EventLogger.newSingleParam("p_course_id", item.courseId + ""));

            // Posts the status from before the tap, not the toggled value, because this binder
            // never changes follow_status.
            EventBus.getDefault().post(new IntWrapper(bean.follow_status));
        });


        if ("org".equals(bean.type)) {
            holder.tvAuthorDesc.setText(bean.introduction);
            // Clearing these fields stops a reused holder from showing the previous author's
            // department and alias.
            holder.tvAuthorDepartment.setText(null);
            holder.tvAuthorAlias.setText(null);
            // Organization cards allow 220dp for the name and description, and author cards allow
            // 160dp.
            holder.tvAuthorDesc.setMaxWidth(DensityUtil.dp2px(220.0F));
            holder.tvAuthorName.setMaxWidth(DensityUtil.dp2px(220.0F));
        } else {
            holder.tvAuthorDesc.setText(bean.hospital);
            holder.tvAuthorDepartment.setText(bean.department);
            holder.tvAuthorAlias.setText(bean.professional_alias);
            holder.tvAuthorDesc.setMaxWidth(DensityUtil.dp2px(160.0F));
            holder.tvAuthorName.setMaxWidth(DensityUtil.dp2px(160.0F));
        }

        // Reads back the description just set in the branch above, so it must come after that
        // branch. An organization with an empty introduction, or an author with no hospital, hides
        // the sub-content block.
        if (TextUtils.isEmpty(holder.tvAuthorDesc.getText().toString())) {
            holder.subContent.setVisibility(View.GONE);
        } else {
            holder.subContent.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(view -> {
            EventLogger.logPageEventWithExt(holder.itemView.getContext(), "app_p_bc_course",
                    "app_e_bc_organization",
                    bean.target,
                    "org".equals(bean.type) ? "bc_org" : "bc_teacher",
                    bean.name,
                    EventLogger.newSingleParam("p_course_id", item.courseId + ""));
            RouterHelper.openUrl(context, bean.redirect_url);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAuthorHead;
        TextView tvAuthorName;
        TextView tvAuthorDesc;
        TextView tvAuthorCare;
        TextView tvAuthorAlias;
        TextView tvAuthorDepartment;
        View subContent;

        ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View root) {
            ivAuthorHead = root.findViewById(R.id.iv_author_head);
            tvAuthorName = root.findViewById(R.id.tv_author_name);
            tvAuthorDesc = root.findViewById(R.id.tv_author_desc);
            tvAuthorCare = root.findViewById(R.id.tv_author_care);
            tvAuthorAlias = root.findViewById(R.id.tv_author_alias);
            tvAuthorDepartment = root.findViewById(R.id.tv_author_department);
            subContent = root.findViewById(R.id.ll_sub_content);
        }
    }


}
