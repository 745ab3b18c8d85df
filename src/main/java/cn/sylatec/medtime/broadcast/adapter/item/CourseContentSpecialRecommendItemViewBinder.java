/*
 * Binds the practice recommendation card, which has no bound data and only a tap action. A tap
 * logs a view event, then continues only when LoginBlocker.blockWithPrompt returns true. A course
 * that needs payment shows a purchase prompt; otherwise the course's live exam list opens.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.broadcast.event.EmptyHolder;
import cn.sylatec.medtime.dialog.TipDialog;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.LoginBlocker;

import me.drakeet.multitype.ItemViewBinder;

public class CourseContentSpecialRecommendItemViewBinder
        extends ItemViewBinder<CourseContentSpecialRecommendItem, CourseContentSpecialRecommendItemViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_course_special_recommend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseContentSpecialRecommendItem item) {
        Context context = holder.itemView.getContext();
        // Replaced on each bind so the captured item matches the current position.
        holder.itemView.setOnClickListener(v -> {
            EventLogger.logBcCourseView(context, "app_e_bc_practice", item.courseId);
            if (LoginBlocker.blockWithPrompt(context)) {
                if (!item.isNeedPay) {
                    // The path and id are appended to the service's base URL. For course id 42,
                    // the result is the base URL followed by "broadcast/exam/list/live/42".
                    RouterHelper.openUrl(holder.itemView.getContext(), BroadcastService.getBaseUrl()
                            .concat("broadcast/exam/list/live/") + item.courseId);
                } else {
                    DialogUtil.showTipDialog(context, null, "购买此课程才能参与练习", "立即购买",
                            "我再想想",
                            new TipDialog.OkListener() {
                                @Override
                                public void onOKClick() {
                                    // Choosing to buy posts an EmptyHolder on the default
                                    // EventBus; no cancel action is set.
                                    EventBus.getDefault().post(new EmptyHolder());
                                }
                            }, null);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {

        }
    }
}
