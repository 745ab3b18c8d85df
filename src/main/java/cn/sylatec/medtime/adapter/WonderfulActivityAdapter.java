/*
 * Binds WonderfulActivityItem rows as image views built in code, 114dp tall and either as wide as
 * the parent or a fixed 256dp wide, depending on fullWidth. Each bind loads activity_pic into the
 * view and sets a click that opens the ad bean's URL when one is attached, or activity_url
 * otherwise.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.domain.model.WonderfulActivityItem;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.ImageLoader;

public class WonderfulActivityAdapter extends me.drakeet.multitype.ItemViewBinder {
    /**
     * Read at bind time, so a change affects rows bound afterwards; rows already bound keep their
     * width until they are rebound.
     */
    boolean fullWidth = false;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((WonderfulActivityHolder) holder, (WonderfulActivityItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    protected WonderfulActivityHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        ImageView imageView = new ImageView(parent.getContext());
        // Width 0 is only a starting value, because bindItem overwrites it on every bind.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(0, DensityUtil.dp2px(114f)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new WonderfulActivityHolder(imageView);
    }

    protected void bindItem(WonderfulActivityHolder holder, WonderfulActivityItem item) {
        ImageView itemView = (ImageView) holder.itemView;
        Context context = itemView.getContext();
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Example: with fullWidth false the width becomes dp2px(256f), a fixed 256dp; with true it
        // becomes MATCH_PARENT.
        params.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtil.dp2px(256f);
        // Setting the params back makes the view lay out again with the new width.
        itemView.setLayoutParams(params);

        ImageLoader.loadImageDirect(context, item.activity_pic, itemView);

        // The listener is set on every bind, so a recycled view opens its current item and not the
        // one it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is picked at click time: an attached adBean wins and builds its URL
                // from the context; without one, activity_url is opened.
                RouterHelper.openUrl(context, item.adBean != null ? item.adBean.getUrl(context) : item.activity_url);
            }
        });
    }

    static class WonderfulActivityHolder extends RecyclerView.ViewHolder {
        WonderfulActivityHolder(View itemView) {
            super(itemView);
        }
    }
}
