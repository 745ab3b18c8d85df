/*
 * Binds goods items (IntegralItem) into RecyclerView rows for a MultiType list. The binder
 * inflates item_integral_item and hands each item to IntegralViewHolder, which loads the icon and
 * shows the name, the points price and, when one exists, a struck-through raw price. Tapping a row
 * logs a click event tagged by the hosting activity and then opens the item's url.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.MyTaskActivity;
import cn.sylatec.medtime.domain.model.IntegralItem;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.widget.SquareImagView;

/**
 * desc:我的积分适配器
 */

public class IntegralAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // MultiType passes an untyped holder and item, so both are cast here; registering this
        // binder for another item class fails with a ClassCastException.
        bindViewHolder((IntegralViewHolder) holder, ((IntegralItem) item));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected IntegralViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_integral_item, parent, false);
        return new IntegralViewHolder(view);
    }

    protected void bindViewHolder(IntegralViewHolder holder, IntegralItem item) {
        holder.bind(item);
    }

    public static class IntegralViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        public SquareImagView imageView;
        public TextView nameView;
        public TextView pointsView;
        public TextView rawPriceView;

        public IntegralViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            imageView = (SquareImagView) itemView.findViewById(R.id.iv_goods);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            pointsView = (TextView) itemView.findViewById(R.id.tv_integral);
            rawPriceView = (TextView) itemView.findViewById(R.id.tv_raw_score);
            // The strike-through flag is added once at creation, because the paint flags stay set
            // when the holder is rebound.
            rawPriceView.setPaintFlags(rawPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        public void bind(IntegralItem item) {
            ImageLoader.loadImageDirect(context, item.icon, imageView);
            nameView.setText(item.name);
            pointsView.setText("" + item.points);
            int rawPrice = item.raw_price;
            boolean hasRawPrice = rawPrice > 0;
            // INVISIBLE rather than GONE keeps the raw price's space in the layout when raw_price
            // is zero or negative; the old text stays in the view but is hidden.
            rawPriceView.setVisibility(hasRawPrice ? View.VISIBLE : View.INVISIBLE);
            if (hasRawPrice) {
                rawPriceView.setText(rawPrice + "积分");
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items without a sku do nothing on tap: no event is logged and no url is
                    // opened.
                    if (item.sku == null) return;
                    // The holder's context is the activity hosting the list and picks the event
                    // source; in any other activity the url opens without logging.
                    boolean inUserCenter = context instanceof MainActivity;
                    boolean inTaskCenter = context instanceof MyTaskActivity;
                    if (inUserCenter) {
                        EventLogger.logPmallGoodClick(context, "app_p_user_center", item.sku, item.name, item.title);
                    } else if (inTaskCenter) {
                        EventLogger.logPmallGoodClick(context, "app_p_task_center", item.sku, item.name, item.title);
                    }
                    RouterHelper.openUrlWithTitle(itemView.getContext(), item.url, "");
                }
            });
        }

    }
}
