/*
 * Adapts a list of ListItem rows to a ListView; each row reports its own view type and builds or
 * rebinds its view from the recycled convertView. The view-type count is the number of ItemType
 * constants and each row returns an ItemType ordinal, so types stay within the range ListView
 * expects.
 */
package cn.sylatec.medtime.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ListItem> items;
    private Context context;

    public ItemAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public ListItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemAt(position).createView(context, inflater, convertView, parent);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; the other lookups assume a non-null list and a valid
        // position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
