/*
 * Shows a list item whose body is a nested horizontal list of hot-page entries. Each view holder
 * builds its own RecyclerView, layout manager and HotPageAdapter once, when it is created. Binding
 * only swaps the adapter's contents for the item's list, so a recycled holder reuses the same
 * adapter.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.adapter.HotPageAdapter;

import me.drakeet.multitype.ItemViewBinder;

public class HotPageItemViewBinder extends ItemViewBinder<HotPageItem, HotPageItemViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hot_page, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, HotPageItem item) {
        // Clearing before adding keeps entries from a previously bound item out of a recycled
        // holder.
        holder.adapter.clearItems();
        holder.adapter.addItems(item.hotPageBeans);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvHotPage;
        HotPageAdapter adapter;

        /**
         * The adapter is created once per holder and then refilled on every bind.
         */
        ViewHolder(View view) {
            super(view);
            rvHotPage = view.findViewById(R.id.rv_hot_page);
            rvHotPage.setLayoutManager(new LinearLayoutManager(rvHotPage.getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new HotPageAdapter(rvHotPage.getContext());
            rvHotPage.setAdapter(adapter);
        }
    }
}
