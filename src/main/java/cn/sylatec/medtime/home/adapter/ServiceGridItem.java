/*
 * Binds the home grid of four service shortcuts. Each of the first four services sets a label, an
 * optional hint and an icon that Glide loads and draws above the label. The binder itself handles
 * clicks on the four shortcuts: it maps the clicked view to a service, logs the click with a
 * 1-based position and posts the service as a sticky event. Binding and clicking share the
 * services field, so clicks act on the list from the most recent bind.
 */
package cn.sylatec.medtime.home.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.MyServiceBean;
import cn.sylatec.medtime.domain.wrapper.ServiceHolder;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ServiceGridItem extends ItemViewBinder implements View.OnClickListener {
    /**
     * Set from the item on every bind and read by onClick.
     */
    private List<MyServiceBean> services;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The item must be a ServiceListItem, or the cast throws ClassCastException.
        bindViewHolder((ServiceGridViewHolder) holder, (ServiceListItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ServiceGridViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View guideView = inflater.inflate(R.layout.adapter_news_item_action, parent, false);
        ServiceGridViewHolder serviceViewHolder = new ServiceGridViewHolder(guideView);
        return serviceViewHolder;
    }

    protected void bindViewHolder(final ServiceGridViewHolder holder, ServiceListItem item) {
        this.services = item.services;
        // Listeners are attached even when there are fewer than four services; onClick then
        // returns early.
        holder.firstGuide.setOnClickListener(this);
        holder.secondGuide.setOnClickListener(this);
        holder.thirdGuide.setOnClickListener(this);
        holder.fourthGuide.setOnClickListener(this);

        // At least four services are needed and only the first four are shown; a shorter or null
        // list leaves the layout's defaults in place.
        if (services != null && services.size() >= 4) {
            TextView itemView = null;
            // Each index picks its label and hint pair; for example, i = 2 uses thirdGuide and
            // thirdHint.
            for (int i = 0; i < 4; i++) {
                MyServiceBean bean = services.get(i);
                TextView tvHint;
                switch (i) {
                    case 0:
                        itemView = holder.firstGuide;
                        tvHint = holder.firstHint;
                        break;
                    case 1:
                        itemView = holder.secondGuide;
                        tvHint = holder.secondHint;
                        break;
                    case 2:
                        itemView = holder.thirdGuide;
                        tvHint = holder.thirdHint;
                        break;
                    case 3:
                        itemView = holder.fourthGuide;
                        tvHint = holder.fourthHint;
                        break;
                    default:
                        tvHint = null;
                        break;
                }

                // A hint is made visible only when its service has a description.
                if (!TextUtils.isEmpty(bean.describe) && tvHint != null) {
                    tvHint.setVisibility(View.VISIBLE);
                    tvHint.setText(bean.describe);
                }
                itemView.setText(bean.title);

                // The loop variable changes on every pass, so the callback captures this fixed
                // copy to set the icon on the right label.
                final TextView guideView = itemView;
                SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        // The bounds must be set before setCompoundDrawables, which draws with the
                        // given bounds; here they make a 32dp square placed above the text.
                        resource.setBounds(0, 0, DensityUtil.dp2px(32.0F), DensityUtil.dp2px(32.0F));
                        guideView.setCompoundDrawables(null, resource, null, null);
                    }
                };

                // The load is tied to the row's context, and the icon appears asynchronously once
                // the target receives it.
                Glide.with(holder.itemView.getContext()).load(bean.pic).into(target);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // No click is handled unless the bound list has at least four services.
        if (services == null || services.size() < 4) {
            return;
        }
        MyServiceBean bean = null;
        // Positions are 1-based; for example, the third shortcut maps to services.get(2) with pos
        // 3.
        int pos = 1;
        switch (v.getId()) {
            case R.id.home_guide1:
                bean = services.get(0);
                break;
            case R.id.home_guide2:
                bean = services.get(1);
                pos = 2;
                break;
            case R.id.home_guide3:
                bean = services.get(2);
                pos = 3;
                break;
            case R.id.home_guide4:
                bean = services.get(3);
                pos = 4;
                break;
        }
        EventLogger.logHomeIconClick(v.getContext(), bean.title, bean.url, pos);
        // Posting the event as sticky keeps it for subscribers that register afterwards.
        EventBus.getDefault().postSticky(new ServiceHolder(bean));
    }

    static class ServiceGridViewHolder extends RecyclerView.ViewHolder {
        TextView firstGuide;
        TextView secondGuide;
        TextView thirdGuide;
        TextView fourthGuide;
        TextView firstHint;
        TextView secondHint;
        TextView thirdHint;
        TextView fourthHint;

        /**
         * The views are looked up once per holder, so each bind reuses them.
         */
        public ServiceGridViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View guideView) {
            firstGuide = (TextView) guideView.findViewById(R.id.home_guide1);
            secondGuide = (TextView) guideView.findViewById(R.id.home_guide2);
            thirdGuide = (TextView) guideView.findViewById(R.id.home_guide3);
            fourthGuide = (TextView) guideView.findViewById(R.id.home_guide4);
            firstHint = (TextView) guideView.findViewById(R.id.tv_hint1);
            secondHint = (TextView) guideView.findViewById(R.id.tv_hint2);
            thirdHint = (TextView) guideView.findViewById(R.id.tv_hint3);
            fourthHint = (TextView) guideView.findViewById(R.id.tv_hint4);
        }
    }
}
