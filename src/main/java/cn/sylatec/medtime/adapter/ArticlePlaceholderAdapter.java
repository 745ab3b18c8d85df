/*
 * Binds EmptyItem rows in a multitype RecyclerView list to a fixed layout,
 * item_article_placeholder_item. The generic onCreateViewHolder and onBindViewHolder overrides
 * cast their arguments and forward to the typed createHolder and bindItem.
 */
package cn.sylatec.medtime.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;

public class ArticlePlaceholderAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // These casts throw ClassCastException if an item other than EmptyItem, or a holder from
        // another binder, reaches this method.
        bindItem((ArticlePlaceholderHolder) holder, (EmptyItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ArticlePlaceholderHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.item_article_placeholder_item, parent, false);
        return new ArticlePlaceholderHolder(view);
    }

    /**
     * Binds nothing, so the row always shows the inflated layout unchanged.
     */
    protected void bindItem(ArticlePlaceholderHolder holder, EmptyItem item) {

    }

    static class ArticlePlaceholderHolder extends RecyclerView.ViewHolder {
        ArticlePlaceholderHolder(View itemView) {
            super(itemView);
        }
    }
}
