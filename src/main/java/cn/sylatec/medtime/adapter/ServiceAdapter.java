/*
 * RecyclerView adapter for a grid of MyServiceBean tiles: each tile uses adapter_user_center with
 * an icon and a title, and a tap reports the tile's position through dispatchItemClick.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.MyServiceBean;
import cn.sylatec.medtime.util.ImageLoader;

public class ServiceAdapter extends BaseRecyclerAdapter {

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindServiceViewHolder((ServiceViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createServiceViewHolder(parent, viewType);
  }

  public ServiceAdapter(Context context) {
    super(context);
  }

  public ServiceViewHolder createServiceViewHolder(ViewGroup parent, int viewType) {
    return new ServiceViewHolder(parent, R.layout.adapter_user_center);
  }

  public void bindServiceViewHolder(ServiceViewHolder holder, final int position) {
    // The listener is replaced on each bind and captures the position bound at that time, so it
    // reports that index even if items shift before the next bind.
    holder.itemView.setOnClickListener(view -> ServiceAdapter.this.onItemClick(position, view));
    holder.bindService((MyServiceBean) getItem(position));
  }

  private void onItemClick(final int position, View view) {
    dispatchItemClick(position);
  }

  /**
   * Also works with easyrecyclerview's BaseViewHolder: setData routes to bindService, which stores
   * the item through super.setData before filling the views.
   */
  public static class ServiceViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder {
    public final TextView titleView;
    public ImageView iconView;

    @Override public void setData(Object data) {
      bindService((MyServiceBean) data);
    }

    public ServiceViewHolder(ViewGroup parent, int layoutRes) {
      super(parent, layoutRes);
      titleView = (TextView) itemView.findViewById(R.id.tv_service);
      iconView = (ImageView) itemView.findViewById(R.id.iv);
    }

    public void bindService(MyServiceBean item) {
      super.setData(item);
      ImageLoader.loadImageDirect(itemView.getContext(), item.pic, iconView);
      titleView.setText(item.title);
    }
  }
}
