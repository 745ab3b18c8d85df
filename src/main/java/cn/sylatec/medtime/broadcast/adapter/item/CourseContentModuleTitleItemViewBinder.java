/*
 * Binds a module header. The layout's root view is a CourseModuleHead that receives the title, and
 * the item's flag sets its bottom margin.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.view.CourseModuleHead;
import cn.sylatec.medtime.util.DensityUtil;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 卡片头部
 */

public class CourseContentModuleTitleItemViewBinder
        extends ItemViewBinder<CourseContentModuleTitleItem, CourseContentModuleTitleItemViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_course_conntent_module_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseContentModuleTitleItem item) {

        // The cast requires the inflated layout's root to be a CourseModuleHead.
        CourseModuleHead head = (CourseModuleHead) holder.itemView;
        head.setHeadName(item.headName);

        // 设置 bottom margin
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) head.getLayoutParams();
        // Written on every bind, including zero, so a recycled header does not keep a margin from
        // an earlier item. dp2px converts the value to pixels for the screen density.
        layoutParams.bottomMargin = DensityUtil.dp2px(item.setMargin ? 20.0F : 0.0F);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
