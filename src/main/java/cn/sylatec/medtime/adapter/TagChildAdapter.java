/*
 * Lists TagBean names as single text rows and, unlike the base class, lets the whole list be
 * swapped through setItems.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.TagBean;

import java.util.List;

public class TagChildAdapter extends BaseListAdapter<TagBean> {

    public TagChildAdapter(Context context, List<TagBean> items) {
        super(context, items);
    }

    /**
     * Replaces the list reference, not its contents, then redraws; passing null shows an empty
     * list, since getCount treats null as zero.
     */
    public void setItems(List<TagBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagChildHolder holder;
        // Only a new row is inflated; a recycled row gets its holder back from getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_guide_category_children, parent, false);
            holder = new TagChildHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (TagChildHolder) convertView.getTag();
        }

        // The name is set on every call because a recycled row keeps its old text.
        TagBean item = getItem(position);
        holder.nameView.setText(item.name);
        return convertView;
    }

    private static class TagChildHolder {
        TextView nameView;
    }
}
