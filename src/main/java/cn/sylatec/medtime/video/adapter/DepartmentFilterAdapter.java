/*
 * Adapts a list of TagsBean into rows showing each tag's name, drawing the row at selectedPosition
 * in the checked color and background and every other row unchecked. Rows are recycled through a
 * holder kept in the view's tag.
 */
package cn.sylatec.medtime.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseListAdapter;
import cn.sylatec.medtime.domain.model.TagsBean;
import cn.sylatec.medtime.video.R;

import java.util.ArrayList;

public class DepartmentFilterAdapter extends BaseListAdapter<TagsBean> {

    /**
     * Starts at 0, so the first tag is highlighted until setSelectedPosition is called; a position
     * outside the list highlights no row.
     */
    private int selectedPosition = 0;

    public DepartmentFilterAdapter(Context context, ArrayList<TagsBean> list) {
        super(context, list);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every visible row so that the previously selected row loses its highlight.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent; the holder is stored in the tag so that recycled views
            // skip the child lookup.
            convertView = inflater.inflate(R.layout.department_fliter_item, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindItem(position, holder);
        return convertView;
    }

    private void bindItem(int position, ItemViewHolder holder) {
        TagsBean tag = getItem(position);
        holder.nameView.setText(tag.name);

        if (selectedPosition == position) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.medtime_primary));
            holder.nameView.setBackgroundResource(R.drawable.shape_department_check_bg);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.medtime_navigation));
            holder.nameView.setBackgroundResource(R.drawable.shape_department_uncheck_bg);
        }
    }

    static class ItemViewHolder {

        TextView nameView;

        ItemViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.text);
        }
    }
}
