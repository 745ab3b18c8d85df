/*
 * Shows the notice card: the item's HTML string is parsed into styled text whose links respond to
 * taps.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 须知
 */

public class CourseContentNeedKonwItemViewBinder
        extends ItemViewBinder<CourseContentNeedKnowlItem, CourseContentNeedKonwItemViewBinder.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_course_content_need_know, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CourseContentNeedKnowlItem item) {
        // Html.fromHtml turns the markup's tags into styled spans, including link spans.
        holder.tvHtml.setText(Html.fromHtml(item.content));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHtml;

        ViewHolder(View itemView) {
            super(itemView);

            tvHtml = (TextView) itemView.findViewById(R.id.tv_need_know);
            // Set once in the holder because it does not depend on the item. Without it, link
            // spans would render but not respond to taps.
            tvHtml.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


}
