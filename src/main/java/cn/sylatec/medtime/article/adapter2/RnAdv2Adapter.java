/*
 * Binds an RnAdvItem to an ad image row inflated from item_rn_adv2. The picture loads with 8dp
 * rounded corners, and a tap opens advBean.url through the router and then logs a home-page ad
 * click with the ad's id and title under the recommend category.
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
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;

public class RnAdv2Adapter extends me.drakeet.multitype.ItemViewBinder<RnAdvItem, RnAdv2Adapter.RnAdv2ViewHolder> {

    @Override
    protected RnAdv2ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return inflateHolder(layoutInflater, parent);
    }

    @Override
    protected void onBindViewHolder(RnAdv2ViewHolder viewHolder, RnAdvItem item) {
        bindAdv(viewHolder, item);
    }

    protected RnAdv2ViewHolder inflateHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_rn_adv2, parent, false);
        return new RnAdv2ViewHolder(view);
    }

    /**
     * advBean must be non-null when the row binds, since its picture and link are read directly.
     */
    protected void bindAdv(RnAdv2ViewHolder viewHolder, final RnAdvItem item) {
        final Context context = viewHolder.itemView.getContext();
        ImageLoader.loadCornerImage(context, item.advBean.pic, viewHolder.advImage,
                DensityUtil.dp2px(8.0F));
        viewHolder.itemView.setOnClickListener(view -> openAdvLink(context, item, view));
    }

    /**
     * Logs the same event name and source type as the RnAdvData row, so the two ad styles are not
     * told apart by event name in analytics.
     */
    private static void openAdvLink(Context context, RnAdvItem item, View view) {
        RouterHelper.openUrl(context, item.advBean.url);
        EventLogger.logPageEventWithExt(context,
                "app_p_home_page",
                "app_e_click_dwd_adv",
                String.valueOf(item.advBean.id),
                "external_link",
                item.advBean.title, EventLogger.newSingleParam("p_category", "推荐"));
    }

    /**
     * Holds the rounded ad image.
     */
    static class RnAdv2ViewHolder extends RecyclerView.ViewHolder {
        ImageView advImage;
        RnAdv2ViewHolder(View view) {
            super(view);
            this.advImage = (ImageView) view.findViewById(R.id.iv_adv);
        }
    }
}
