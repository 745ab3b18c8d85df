package cn.sylatec.medtime.common.item;

import android.support.v4.a.a_2;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.res.AppResources;

import me.a.a.c_2;

/**
 * Binds DividerItem rows as single colored lines.
 */
public class DividerAdapter extends c_2 {

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
    bindDivider((DividerViewHolder) viewHolder, (DividerItem) item);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return inflateHolder(inflater, parent);
  }

  protected DividerViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
    View itemView = inflater.inflate(AppResources.layout.item_common_line, parent, false);

    return new DividerViewHolder(itemView);
  }

  protected void bindDivider(DividerViewHolder holder, DividerItem item) {
    View itemView = holder.itemView;
    // height is a minimum in pixels, so the row can still grow taller than this.
    itemView.setMinimumHeight(item.height);
    itemView.setBackgroundColor(a_2.c(itemView.getContext(), item.color));
    // Only a positive leftMargin touches the layout params. The params are set back on the view so
    // the new margin takes effect on the next layout.
    if (item.leftMargin > 0) {
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
      params.leftMargin = item.leftMargin;
      itemView.setLayoutParams(params);
    }
  }

  static class DividerViewHolder extends RecyclerView.ViewHolder {

    DividerViewHolder(View itemView) {
      super(itemView);
    }
  }

}
