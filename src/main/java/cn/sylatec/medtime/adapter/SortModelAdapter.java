/*
 * Shows SortModel rows grouped under their sortLetter, with a checkbox per magazine. Subscribed
 * magazine ids are loaded from the content provider into a set. Ticking a box writes the flag to
 * the provider, updates the set and calls the listener. notifyDataSetChanged is overridden to
 * reload the set first, so every refresh re-reads storage.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.SortModel;
import cn.sylatec.medtime.provider.magazine.MagazineCursor;
import cn.sylatec.medtime.provider.magazine.MagazineQuery;
import cn.sylatec.medtime.provider.magazine.MagazineValues;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The magazines by section, each with a box that subscribes to it: ticking one marks the stored
 * magazine and tells the listener.
 */
public class SortModelAdapter extends BaseListAdapter<SortModel> {

    private final OnSubscribeChangeListener listener;
    /**
     * Ids are stored as the String.valueOf of the stored int, to match SortModel.id strings.
     */
    private final Set<String> subscribed = new HashSet<>();

    public SortModelAdapter(Context context, List<SortModel> models, OnSubscribeChangeListener listener) {
        super(context, models);
        this.listener = listener;
        loadSubscribed();
    }

    /**
     * Only the magazine_id column is read.
     */
    private void loadSubscribed() {
        subscribed.clear();
        MagazineCursor cursor = new MagazineQuery().subscribed(true).query(context.getContentResolver(),
                new String[]{"magazine_id"});
        while (cursor.moveToNext()) {
            subscribed.add(String.valueOf(cursor.getMagazineId()));
        }
        cursor.close();
    }

    public void updateListView(List<SortModel> models) {
        // The overridden notifyDataSetChanged also reloads subscriptions for the new list.
        this.items = models;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        loadSubscribed();
        super.notifyDataSetChanged();
    }

    /**
     * The first row of the section whose name starts with the given character, or -1.
     */
    public int getPositionForSection(int section) {
        // A linear scan that compares the first character of each sortLetter with the section
        // value; for example, section 'B' matches the first row whose letter starts with B.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).sortLetter.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.item_magazine_sort, parent, false);
        final SortModel model = items.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.catalog);
        // The letter header shows only on the first row of a run. With letters A, A, B, headers
        // appear on rows 0 and 2.
        boolean first = position == 0 || !items.get(position - 1).sortLetter.equals(model.sortLetter);
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(model.sortLetter);
        ((TextView) view.findViewById(R.id.title)).setText(model.name);
        CheckBox box = (CheckBox) view.findViewById(R.id.subscribe);
        // The old listener is detached so that setting the state of a recycled box does not write
        // to storage.
        box.setOnCheckedChangeListener(null);
        box.setChecked(subscribed.contains(model.id));
        box.setOnCheckedChangeListener((button, checked) -> {
            MagazineValues values = new MagazineValues();
            values.putSubscribed(checked);
            // model.id must parse as an int, because the provider row is selected by its numeric
            // id.
            values.update(context.getContentResolver(), new MagazineQuery().id(Integer.parseInt(model.id)));
            if (checked) {
                // The set is updated so that rebinding this row shows the new state without
                // re-querying.
                subscribed.add(model.id);
            } else {
                subscribed.remove(model.id);
            }
            listener.markChanged();
        });
        return view;
    }
}
