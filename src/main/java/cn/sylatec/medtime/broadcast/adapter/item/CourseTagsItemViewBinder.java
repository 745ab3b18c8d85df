/*
 * Binds a CourseTagsItem row: its tags fill a TagFlowLayout, each shown as "#tag#". Tapping a tag
 * opens that tag's broadcast page and logs an event carrying the course id. After the first layout
 * pass, the binder adds up the tag widths to decide whether the row needs the expand toggle. The
 * toggle switches the flow layout between a fixed collapsed height and wrap_content. It reads its
 * current state from its own label text, so it keeps no separate field.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import me.drakeet.multitype.ItemViewBinder;

public class CourseTagsItemViewBinder  extends ItemViewBinder<CourseTagsItem, CourseTagsItemViewBinder.ViewHolder> {

    /**
     * Kept as a string because it is sent as the p_course_id value in each tag-click event.
     */
    private String courseId;

    public CourseTagsItemViewBinder(int id) {
        courseId =String.valueOf(id);
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_course_tags, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, final CourseTagsItem item) {

        final Context context = holder.itemView.getContext();

        // A new adapter is created on every bind, so the flow layout always reflects the current
        // item's list; the selection callbacks do nothing.
        TagAdapter flowLayoutAdapter = new TagAdapter<String>(item.tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.view_flow_layout_course_detail_tags, parent, false);
                tv.setText("#" + s + "#");
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {

            }

            @Override
            public boolean setSelected(int position, String s) {
                return true;
            }

            @Override
            public void unSelected(int position, View view) {

            }
        };
        holder.tagList.setAdapter(flowLayoutAdapter);
        // The tag is looked up in item.tags by the clicked position, so the adapter order must
        // match the list. The URL is built as base + "broadcast/tag/" + tag, so a tag "abc" opens
        // base + "broadcast/tag/abc".
        holder.tagList.setOnTagClickListener((view, position, parent) -> {
            String tag = item.tags.get(position);
            RouterHelper.openUrl(context, BroadcastService.getBaseUrl().concat("broadcast/tag/").concat(tag));
            EventLogger.logPageEventWithExt(context,
                    "app_p_bc_course",
                    "app_e_tag_detail",
                    "",
                    "wisdom_tag",
                    tag,
                    EventLogger.newSingleParam("p_course_id",courseId));
            return false;
        });
        // Child widths are only known after layout, so the check waits for the next global layout.
        // It then removes itself, so it runs once per bind.
        holder.tagList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The total is dp2px(15f), plus each tag's width, plus dp2px(7f) per tag. If those
                // two calls gave 30 and 14, tags 100, 120 and 90 wide would total 382, which shows
                // the toggle in a 360-wide item. A total equal to the item width also shows it.
                int tagWidth = DensityUtil.dp2px(15f);
                for (int i = 0; i < holder.tagList.getChildCount(); i++) {
                    View view = holder.tagList.getChildAt(i);
                    tagWidth += view.getWidth();
                    tagWidth += DensityUtil.dp2px(7f);
                }
                holder.tvExpand.setVisibility(tagWidth < holder.itemView.getWidth() ? View.GONE : View.VISIBLE);
                holder.tagList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        holder.tvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any label other than "查看更多" counts as expanded. A click on "查看更多" shows the up
                // arrow and "收起" and lets the list grow, and the next click reverses all three.
                boolean collapsed = holder.tvExpand.getText().toString().equals("查看更多");
                Drawable drawable = context.getResources().getDrawable(
                        collapsed ? R.drawable.year_arrow_up : R.drawable.year_arrow_down);
                holder.tvExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                holder.tvExpand.setText(collapsed ? "收起" : "查看更多");
                // The cast requires tag_list's parent in item_course_tags to be a LinearLayout;
                // otherwise this throws ClassCastException on click.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tagList.getLayoutParams();
                // Expanded wraps every row, while collapsed fixes the height at dp2px(30f).
                params.height = collapsed ? ViewGroup.LayoutParams.WRAP_CONTENT : com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30f);
                holder.tagList.setLayoutParams(params);
            }
        });
    }

    /**
     * Looks up tag_list and tv_expand once per inflated row, so rebinding a recycled row reuses
     * them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TagFlowLayout tagList;

        TextView tvExpand;

        ViewHolder(View itemView) {
            super(itemView);
            tagList = (TagFlowLayout) itemView.findViewById(R.id.tag_list);
            tvExpand = (TextView) itemView.findViewById(R.id.tv_expand);
        }
    }
}
