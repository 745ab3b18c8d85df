package cn.sylatec.medtime.common.item;

import cn.sylatec.medtime.R;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds DividerItem rows as single colored lines.
 */
public class DividerAdapter extends ItemViewBinder {

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
    bindDivider((DividerViewHolder) viewHolder, (DividerItem) item);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return inflateHolder(inflater, parent);
  }

  protected DividerViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
    View itemView = inflater.inflate(R.layout.item_common_line, parent, false);

    return new DividerViewHolder(itemView);
  }

  protected void bindDivider(DividerViewHolder holder, DividerItem item) {
    View itemView = holder.itemView;
    // height is a minimum in pixels, so the row can still grow taller than this.
    itemView.setMinimumHeight(item.height);
    itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), item.color));
    // A positive leftMargin sets the inset; otherwise any inset left from a previous item is cleared.
    // The params are set back on the view so the new margin takes effect on the next layout.
    if (item.leftMargin > 0 || ((RecyclerView.LayoutParams) itemView.getLayoutParams()).leftMargin > 0) {
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
      params.leftMargin = Math.max(item.leftMargin, 0);
      itemView.setLayoutParams(params);
    }
  }

  static class DividerViewHolder extends RecyclerView.ViewHolder {

    DividerViewHolder(View itemView) {
      super(itemView);
    }
  }

}
