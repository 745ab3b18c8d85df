/*
 * Shows recommended accounts as cards with an image, name, brief and a follow button, in one of
 * three layout modes held by the adapter. Tapping a card logs the tap and opens the account's
 * detail page. Tapping the button follows or unfollows through FollowActions, once the user is
 * signed in. When the request succeeds, the shared bean is flipped and a sticky event is posted.
 * That event is a MixedHolder in rank mode and an IndexFlagPairD otherwise, so other screens can
 * sync.
 */
package cn.sylatec.medtime.article.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.activity.RecommendView;
import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.activity.FollowActions;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.MixedHolder;
import cn.sylatec.medtime.model.RecommendBean;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.tracking.IndexFlagPairD;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.loopeer.shadow.ShadowView;

import org.greenrobot.eventbus.EventBus;

public class ZhihuiFollowAdapter extends BaseRecyclerAdapter {

  /**
   * Defaults to BIG (0). A change takes effect only when a card is next bound, because
   * updateLayout runs inside bindData and setMode requests no redraw.
   */
  private int mode = 0;

  public void setMode(int mode) {
    this.mode = mode;
  }

  public static final int SMALL = 1;
  public static final int BIG = 0;
  public static final int RANK = 2;


  public ZhihuiFollowAdapter(Context context) {
    super(context);
  }

  public ZhihuiFollowAdapter(Context context, int mode) {
    super(context);
    this.mode = mode;
  }

  @Override
  public ZhihuiFollowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ZhihuiFollowHolder(parent, R.layout.adapter_zhihui_follow);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((ZhihuiFollowHolder) holder).bindData((RecommendBean) getItem(position));
  }

  class ZhihuiFollowHolder extends BaseViewHolder<RecommendBean> {

    ImageView picView;
    private final LinearLayout container;
    TextView nameView;
    ShadowView shadowView;
    TextView briefView;

    TextView followCountView;
    TextView careView;

    @Override
    public void setData(RecommendBean data) {
      bindData(data);
    }

    ZhihuiFollowHolder(ViewGroup parent, @LayoutRes int res) {
      super(parent, res);
      picView = (ImageView) itemView.findViewById(R.id.iv_agency_pic);
      container = (LinearLayout) itemView.findViewById(R.id.ll);
      nameView = (TextView) itemView.findViewById(R.id.tv_agency_name);
      shadowView = (ShadowView) itemView.findViewById(R.id.shadow_view);
      briefView = (TextView) itemView.findViewById(R.id.tv_desc);
      shadowView.setShadowDy(DensityUtil.dp2px(2.0f));
      careView = (TextView) itemView.findViewById(R.id.tv_care);
      followCountView = (TextView) itemView.findViewById(R.id.tv_number_follow);
    }

    /**
     * Applies the current mode's shadow and spacing. BIG and SMALL fix the card at 140dp wide and
     * differ only in shadow radius and margins. RANK removes the shadow and the brief's side
     * margins and sets a smaller bottom margin. Any other mode value only re-applies the button's
     * params unchanged.
     */
    private void updateLayout() {
      int dHorizontal = DensityUtil.dp2px(6.0f);
      int dBottom = DensityUtil.dp2px(8.0f);
      int dTop = DensityUtil.dp2px(7.0f);
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) careView.getLayoutParams();
      if (mode == BIG) {
        shadowView.setShadowRadius(DensityUtil.dp2px(7.0f));
        shadowView.setShadowMargin(dTop, dHorizontal, dTop, dBottom);
        ViewGroup.LayoutParams childParams = container.getLayoutParams();
        childParams.width = DensityUtil.dp2px(140.0f);
        container.setLayoutParams(childParams);
        params.bottomMargin = DensityUtil.dp2px(19.0f);
      } else if (mode == SMALL) {
        shadowView.setShadowRadius(0);
        shadowView.setShadowMargin(dTop, dTop, dTop, dTop);
        ViewGroup.LayoutParams childParams = container.getLayoutParams();
        childParams.width = DensityUtil.dp2px(140.0f);
        container.setLayoutParams(childParams);
        params.bottomMargin = DensityUtil.dp2px(19.0f);
      } else if (mode == RANK) {
        shadowView.setShadowRadius(0);
        shadowView.setShadowMargin(0,0,0,0);
        ViewGroup.MarginLayoutParams param_tv = (ViewGroup.MarginLayoutParams) briefView.getLayoutParams();
        param_tv.leftMargin = 0;
        param_tv.rightMargin = 0;
        briefView.setLayoutParams(param_tv);
        params.bottomMargin = DensityUtil.dp2px(14.0f);

      }
      careView.setLayoutParams(params);
    }

    /**
     * The layout is applied before the content, and the bean is stored as the button's tag so an
     * async follow result can tell whether this holder still shows it.
     */
    public void bindData(RecommendBean data) {
      super.setData(data);
      updateLayout();
      updateCareState(data.isFollowed);
      nameView.setText(data.name);
      ImageLoader.loadImage(getContext(), data.pic, picView);
      briefView.setText(data.brief);
      careView.setTag(data);
      // Both listeners are replaced on every bind, so each captures the bean currently shown.
      careView.setOnClickListener((view) -> onCareClick(data, view));
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EventLogger.logMediaClickRecommend(getContext(),"app_p_follow_page",String.valueOf(data.id),data.name,true);
          RouterHelper.openHost(getContext(), "wisdomdetail/" + data.id);
        }
      });
    }

    private void onCareClick(RecommendBean data, View view) {
      toggleFollow(data);
    }

    /**
     * The click is logged before any early return. In rank mode an account that is already
     * followed cannot be unfollowed here, and the method returns before the login check. The old
     * state is captured before the request, so the callback flips the state relative to what was
     * shown at click time.
     */
    private void toggleFollow(RecommendBean bean) {
      EventLogger.logMediaFollow(getContext(),"app_p_follow_page",String.valueOf(bean.id),bean.name);
      final boolean isFollowed = bean.isFollowed;
      boolean isRank = mode == RANK;
      if (isRank && isFollowed) {
        return;
      }
      if (!LoginUtil.isLoggedIn(getContext())) {
        // The cast assumes the holder's context is a BaseActivity.
        BaseActivity activity = (BaseActivity) getContext();
        if (activity != null) {
          activity.loginFromSource("");
        }
        return;
      }
      // 1 is sent for an account that is currently followed, 2 otherwise. updateFollowState uses the same
      // mapping for the new state.
      FollowActions.changeFollowStatus(getContext(), bean.id, isFollowed ? 1 : 2,
          new SafeAction<BaseResponse>() {
        @Override
        public void process(BaseResponse baseResponse) {
          // The bean is updated even when the holder has been rebound, so the list data stays
          // correct for the next bind.
          bean.isFollowed = !isFollowed;
          // A recycled holder may now show another bean; the button is refreshed only if its tag
          // is still this bean.
          if (careView.getTag() == bean) {
            updateCareState(bean.isFollowed);
          }
          // Rank mode posts a sticky MixedHolder (flag true, code set to the account id, count 1
          // if now followed and 2 if not). It also calls updateFollowState on the context, which
          // is cast to RecommendView.
          if (isRank) {
            MixedHolder holder = new MixedHolder();
            holder.flag = true;
            holder.code = bean.id;
            holder.count = bean.isFollowed ? 1 : 2;
            EventBus.getDefault().postSticky(holder);
            ((RecommendView)ZhihuiFollowHolder.this.getContext()).updateFollowState(bean.id,bean.isFollowed?1:2);
          } else {
            //发送 关注改变事件
            EventBus.getDefault().postSticky(new IndexFlagPairD(bean.id, bean.isFollowed));
          }
        }
      });
    }

    /**
     * The selected state and the label ("已关注" when followed, "关注" when not) are always set
     * together so they stay consistent.
     */
    private void updateCareState(boolean isFoc) {
      careView.setSelected(isFoc);
      careView.setText(isFoc ? "已关注" :"关注");
    }
  }
}
