/*
 * Renders the static end-of-list row for a PlaceholderItem, whose tap leads to the
 * recommended-follow screen. Since the row shows no data, binding does nothing and all behaviour
 * is wired once when the holder is created. A signed-out user is sent to login instead, through
 * the hosting BaseActivity.
 */
package cn.sylatec.medtime.article.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.article.activity.RecommendFollowActivity;
import cn.sylatec.medtime.article.adapter2.PlaceholderItem;
import cn.sylatec.medtime.common.R;
import cn.sylatec.sso.v2.util.LoginUtil;

public class NoMoreAdapter extends me.drakeet.multitype.ItemViewBinder {

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
    bindHolder((NoMoreAdapter.NoMoreHolder) holder, (PlaceholderItem) data);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  protected NoMoreAdapter.NoMoreHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_no_more, parent, false);
    return new NoMoreAdapter.NoMoreHolder(view);
  }

  /**
   * The placeholder carries nothing to display, so there is nothing to bind.
   */
  protected void bindHolder(NoMoreAdapter.NoMoreHolder holder, PlaceholderItem data) {
  }

  static class NoMoreHolder extends RecyclerView.ViewHolder {

    NoMoreHolder(View itemView) {
      super(itemView);
      itemView.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The context is read at click time from the item view. The cast below assumes it is a
          // BaseActivity.
          Context context = itemView.getContext();
          if (!LoginUtil.isLoggedIn(context)) {
            BaseActivity activity = (BaseActivity) context;
            if (activity != null) {
              activity.loginFromSource("");
            }
            return;
          }
          RecommendFollowActivity.start(context);
        }
      });
    }
  }
}
