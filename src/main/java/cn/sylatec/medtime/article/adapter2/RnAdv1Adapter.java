/*
 * Binds an RnAdvData to a tappable ad image row. Bind loads advBean.pic with a placeholder and
 * sets a listener that opens advBean.url through the router, then logs a home-page ad click with
 * the ad's id and title under the recommend category.
 */
package cn.sylatec.medtime.article.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;

public class RnAdv1Adapter extends me.drakeet.multitype.ItemViewBinder<RnAdvData, RnAdv1Adapter.RnAdv1ViewHolder> {

    @Override
    protected RnAdv1ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return inflateHolder(layoutInflater, parent);
    }

    @Override
    protected void onBindViewHolder(RnAdv1ViewHolder viewHolder, RnAdvData rnAdvData) {
        bindAdv(viewHolder, rnAdvData);
    }

    protected RnAdv1ViewHolder inflateHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_rn_adv1, parent, false);
        return new RnAdv1ViewHolder(view);
    }

    /**
     * advBean is read without a null check, so data.advBean must be set before the row binds.
     */
    protected void bindAdv(RnAdv1ViewHolder viewHolder, final RnAdvData data) {
        final Context context = viewHolder.itemView.getContext();
        ImageLoader.loadPlaceholderImage(context, data.advBean.pic, viewHolder.advImage);
        // The context captured at bind time is reused by the click.
        viewHolder.itemView.setOnClickListener(view -> openAdvLink(context, data, view));
    }

    /**
     * Opens the link first, then logs the click as an external_link event.
     */
    private static void openAdvLink(Context context, RnAdvData data, View view) {
        RouterHelper.openUrl(context, data.advBean.url);
        EventLogger.logPageEventWithExt(context,
                "app_p_home_page",
                "app_e_click_dwd_adv",
                String.valueOf(data.advBean.id),
                "external_link",
                data.advBean.title, EventLogger.newSingleParam("p_category", "推荐"));
    }

    /**
     * Holds the single ad image from item_rn_adv1.
     */
    static class RnAdv1ViewHolder extends RecyclerView.ViewHolder {
        ImageView advImage;
        RnAdv1ViewHolder(View view) {
            super(view);
            this.advImage = (ImageView) view.findViewById(R.id.iv_adv);
        }
    }
}
