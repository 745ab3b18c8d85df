/*
 * Binds a followable search result to a row showing its image, its title, a relative
 * last-published time and a follow icon. Tapping the icon asks a logged-out user to log in through
 * an IndexHolder event. For a logged-in user it flips the bean's follow flag and posts an
 * IndexNameFlagHolder. Tapping the row opens ZhiHuiDetailActivity for the result. The follow icon
 * is chosen from is_followed_by_me at bind time, so the flag kept on the bean decides the icon on
 * later binds.
 */
package cn.sylatec.medtime.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.ZhiHuiDetailActivity;
import cn.sylatec.medtime.domain.model.SearchBean;
import cn.sylatec.medtime.tracking.IndexHolder;
import cn.sylatec.medtime.tracking.IndexNameFlagHolder;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.sso.v2.util.LoginUtil;
import me.drakeet.multitype.ItemViewBinder;
import org.greenrobot.eventbus.EventBus;

public class WisdomSearchAdapter
    extends ItemViewBinder<SearchArticleItem, WisdomSearchAdapter.WisdomViewHolder> {

  @Override protected void onBindViewHolder(WisdomViewHolder holder, SearchArticleItem item) {
    bindItem(holder, item);
  }

  @Override protected WisdomViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                          ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  protected WisdomViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.adapter_search_item_wisdom, parent, false);
    return new WisdomViewHolder(view);
  }

  /**
   * Fields are package-private, so code in this package can reach the views directly.
   */
  static class WisdomViewHolder extends RecyclerView.ViewHolder {
    ImageView picView;
    TextView nameView;
    TextView timeView;
    ImageView followView;

    WisdomViewHolder(View itemView) {
      super(itemView);
      picView = itemView.findViewById(R.id.iv_agency_pic);
      nameView = itemView.findViewById(R.id.tv_name);
      timeView = itemView.findViewById(R.id.tv_time_desc);
      followView = itemView.findViewById(R.id.iv_follow_status);
    }
  }

  /**
   * Listeners are replaced on every bind and capture this bind's bean, so a recycled row never
   * acts on an earlier result.
   */
  protected void bindItem(WisdomViewHolder holder, final SearchArticleItem item) {
    final Context context = holder.itemView.getContext();
    final SearchBean bean = item.searchBean;
    ImageLoader.loadImage(context, bean.imgpath, holder.picView);
    holder.nameView.setText(bean.title);
    // The true argument is passed to formatRelativeUpdated together with last_pub_at.
    holder.timeView.setText(DateFormatUtils.formatRelativeUpdated(bean.last_pub_at, true));
    // A followed result shows ic_zh_care, and any other state shows ic_zh_uncare.
    holder.followView.setImageResource(
        bean.is_followed_by_me ? R.drawable.ic_zh_care : R.drawable.ic_zh_uncare);
    holder.followView.setOnClickListener(view -> toggleFollow(context, bean, view));
    holder.itemView.setOnClickListener(v -> openDetail(context, bean, v));
  }

  /**
   * For a logged-out user, an IndexHolder with index 1 is posted and the flag is left unchanged.
   */
  private static void toggleFollow(Context context, SearchBean bean, View view) {
    if (!LoginUtil.isLoggedIn(context)) {
      IndexHolder indexHolder = new IndexHolder();
      indexHolder.index = 1;
      EventBus.getDefault().post(indexHolder);
    } else {
      // The flag is flipped on the shared bean before the event is built, so the event carries the
      // new state.
      bean.is_followed_by_me = !bean.is_followed_by_me;
      IndexNameFlagHolder holder = new IndexNameFlagHolder();
      // The numeric id is turned into text by concatenating it with "", and the index is fixed at
      // 3 rather than taken from the bean.
      holder.name = bean.id + "";
      holder.index = 3;
      holder.enabled = bean.is_followed_by_me;
      EventBus.getDefault().post(holder);
    }
  }

  /**
   * Only the result's id is passed to the detail screen.
   */
  private static void openDetail(Context context, SearchBean bean, View view) {
    ZhiHuiDetailActivity.start(context, bean.id);
  }
}
