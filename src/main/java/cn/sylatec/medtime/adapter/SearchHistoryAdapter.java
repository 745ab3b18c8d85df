/*
 * Each row shows one keyword string. The layout is inflated only when there is no recycled view,
 * then the title is set from the item at that position.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;

import java.util.List;

/**
 * The search history of a search screen: one keyword a row.
 */
public class SearchHistoryAdapter extends BaseListAdapter<String> {

    public SearchHistoryAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_item_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getItem(position));
        return convertView;
    }
}
