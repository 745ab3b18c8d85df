/*
 * Lists TagBean entries as text labels, each with an icon above it. The icon is looked up by a
 * resource name built from the tag's id, and row views are reused through a holder kept in the
 * view tag.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.util.AppUtil;

import java.util.List;

public class TagParentAdapter extends BaseListAdapter<TagBean> {

    public TagParentAdapter(Context context, List<TagBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagParentHolder holder;
        // Only a new row is inflated; a recycled row gets its holder back from getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_guide_category_parent, parent, false);
            holder = new TagParentHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(holder);
        } else {
            holder = (TagParentHolder) convertView.getTag();
        }

        TagBean item = getItem(position);
        // The label is set each time because a recycled row keeps its old text.
        holder.labelView.setText(item.name);

        // Example: a tag with id 3 looks up the drawable named "selector_guide_lines_3"; the
        // lookup runs on every bind, including for recycled rows.
        Drawable icon = AppUtil.getDrawableByName(context, "selector_guide_lines_" + item.id);
        // When the name matches no drawable, any earlier icon is cleared. A found icon is placed above
        // the label.
        holder.labelView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        return convertView;
    }

    private static class TagParentHolder {
        TextView labelView;
    }
}
