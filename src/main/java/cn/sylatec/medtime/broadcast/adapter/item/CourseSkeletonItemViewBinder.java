/*
 * Shows a shimmering placeholder row while real content loads. The animation starts once when the
 * holder is created, not on bind. Binding does nothing because the item carries no data.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.broadcast.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 占位视图
 */

public class CourseSkeletonItemViewBinder
        extends ItemViewBinder<CourseSkeletonItem, CourseSkeletonItemViewBinder.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_course_skeleton, parent, false);
        // The layout must contain a ShimmerLayout under this id for the cast and start call to
        // work.
        ShimmerLayout shimmerLayout = (ShimmerLayout) view.findViewById(R.id.shimmer_layout);
        shimmerLayout.startShimmerAnimation();
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseSkeletonItem item) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
