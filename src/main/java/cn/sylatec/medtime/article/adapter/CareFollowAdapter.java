/*
 * Renders one recommendation section as a titled, horizontally scrolling strip of account cards,
 * backed by a nested ZhihuiFollowAdapter. The section's type picks the card mode, the header text
 * and style, and the margins. While its row is attached to the window, each holder is registered
 * with EventBus. Sticky IndexFlagPairC events then update the followed flag of the matching card.
 * The "more" link logs a click, then sends signed-out users to login and signed-in users to
 * RecommendFollowActivity.
 */
package cn.sylatec.medtime.article.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.activity.RecommendFollowActivity;
import cn.sylatec.medtime.model.RecommendBean;
import cn.sylatec.medtime.tracking.IndexFlagPairC;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class CareFollowAdapter extends me.drakeet.multitype.ItemViewBinder {

  /**
   * The multitype framework passes untyped data, so this cast assumes the binder is registered
   * only for RecommendSection items.
   */
  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
    bindHolder((CareFollowHolder) holder, (RecommendSection) data);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  protected CareFollowHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.view_tab_care_fllow, parent, false);
    return new CareFollowHolder(view);
  }

  protected void bindHolder(CareFollowHolder holder, RecommendSection data) {
    holder.bindData(data);
  }

  /**
   * Builds its inner list once per holder and only swaps the items on each bind, so a recycled
   * holder keeps its adapter and decoration.
   */
  class CareFollowHolder extends BaseViewHolder<RecommendSection> {

    private RecyclerView recyclerView;
    private TextView moreView;
    private TextView typeView;
    private ZhihuiFollowAdapter adapter;
    Context context;


    @Override
    public void setData(RecommendSection data) {
      bindData(data);
    }

    CareFollowHolder(View itemView) {
      super(itemView);
      // Registration follows window attachment, so a holder scrolled off screen or sitting in the
      // recycle pool gets no follow events. The isRegistered check matters because EventBus
      // rejects registering the same subscriber twice, and a view can be attached again after it
      // was detached.
      itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          if (!EventBus.getDefault().isRegistered(CareFollowHolder.this)) {
            EventBus.getDefault().register(CareFollowHolder.this);
          }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          EventBus.getDefault().unregister(CareFollowHolder.this);
        }
      });
      context = itemView.getContext();
      recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_care_follow);
      recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_care_follow);
      moreView = (TextView) itemView.findViewById(R.id.tv_more);
      typeView = (TextView) itemView.findViewById(R.id.tv_type);
      recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
      adapter = new ZhihuiFollowAdapter(context);
      recyclerView.setAdapter(adapter);
      recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
          super.onDrawOver(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
          super.getItemOffsets(outRect, view, parent, state);
          int position = parent.getChildAdapterPosition(view);
          boolean isFirst = 0 == position;
          //后面margin
          int backMargin = DensityUtil.dp2px(5.0f);
          if (isFirst) {
            //左边设置间距
            outRect.left = backMargin;
          } else {
            outRect.left = -DensityUtil.dp2px(4.0f);
            //右边设置间距
            boolean isRight = position == adapter.getItemCount() - 1;
            if (isRight) {
              outRect.right = backMargin;
            }
          }

        }
      });
      moreView.setOnClickListener(v -> onMoreClick(v));
    }

    /**
     * The click is logged before the login check, so it is recorded even when the user is sent to
     * login instead.
     */
    private void onMoreClick(View view){
      EventLogger.logRelatedRecommendClick(getContext(),"app_p_follow_page");
      if (!LoginUtil.isLoggedIn(getContext())) {
        // The cast assumes the holder's context is a BaseActivity; any other context throws
        // ClassCastException here.
        BaseActivity activity = (BaseActivity) getContext();
        if (activity != null) {
          activity.loginFromSource("");
        }
        return;
      }

      RecommendFollowActivity.start(context);
    }

    /**
     * The params are mutated in place and then set back, because changing a MarginLayoutParams
     * alone does not trigger a new layout. Both branches set every field they touch, so a recycled
     * holder never keeps the other type's styling.
     */
    public void bindData(RecommendSection data) {
      super.setData(data);
      ViewGroup.MarginLayoutParams recyclerParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
      ViewGroup.MarginLayoutParams typeParams = (ViewGroup.MarginLayoutParams) typeView.getLayoutParams();
      // Type 0 gives featured large cards with a bold 20sp title on white. Any other value gives
      // small cards with a normal 14sp title on grey.
      if (data.type == 0) {
        adapter.setMode(ZhihuiFollowAdapter.BIG);
        //精选
        typeView.setText("精选推荐");
        //需要有顶部margin
        typeParams.topMargin = DensityUtil.dp2px(20.0f);
        typeParams.bottomMargin = DensityUtil.dp2px(8.0f);
        typeView.setTextSize(20.0f);
        typeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        itemView.setBackgroundResource(R.color.white);
        recyclerParams.bottomMargin = DensityUtil.dp2px(14.0f);
      } else {
        // The mode is set before the items are replaced, so the cards bound by the refresh below
        // pick up the new mode.
        adapter.setMode(ZhihuiFollowAdapter.SMALL);
        itemView.setBackgroundResource(R.color.color_sso_f5f5f5);
        typeView.setText("相关推荐");
        typeView.setTextSize(14.0f);
        typeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        typeParams.topMargin = DensityUtil.dp2px(5.0f);
        typeParams.bottomMargin = DensityUtil.dp2px(9.0f);
        recyclerParams.bottomMargin = DensityUtil.dp2px(8.0f);
      }
      typeView.setLayoutParams(typeParams);
      recyclerView.setLayoutParams(recyclerParams);
      // Clearing first keeps a recycled holder from showing the previous section's cards.
      adapter.clearItems();
      adapter.addItems(data.recommends);
    }

    /**
     * Because the subscription is sticky, the last posted pair is delivered as soon as a holder
     * registers, even if it was posted earlier. Removing it at once means only the first holder to
     * receive it applies it. Only the first card whose id matches is changed, yet the whole inner
     * list is redrawn even when nothing matched.
     */
    @Subscribe(sticky = true)
    public void onEvent(IndexFlagPairC pair) {
      if (pair != null) {
        EventBus.getDefault().removeStickyEvent(pair);
        List<RecommendBean> beans = adapter.getItems();
        for (int i = 0; i < beans.size(); i++) {
          RecommendBean bean = beans.get(i);
          if (bean.id == pair.index) {
            bean.isFollowed = pair.flag;
            break;
          }
        }
        adapter.notifyDataSetChanged();
      }
    }
  }

}
