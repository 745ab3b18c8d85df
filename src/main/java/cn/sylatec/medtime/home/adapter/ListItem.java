/*
 * Contract for ItemAdapter rows: a view type taken from ItemType ordinals, and a view built or
 * rebound from convertView.
 */
package cn.sylatec.medtime.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ListItem {
    int getViewType();

    View createView(Context context, LayoutInflater inflater,
                    View convertView, ViewGroup parent);
}
