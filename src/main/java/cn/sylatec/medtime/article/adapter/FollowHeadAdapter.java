/*
 * Shows the "my followed" header: a title that opens follow management and, below it, a horizontal
 * strip of followed items in a FollowListAdapter. Each bind replaces the strip's contents with the
 * FollowList's items. The gap between items is worked out once, in the constructor, from the
 * screen width, so that about three and a half items fit across.
 */
package cn.sylatec.medtime.article.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.activity.FollowManageActivity;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ScreenUtil;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class FollowHeadAdapter extends me.drakeet.multitype.ItemViewBinder {

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
    bindHolder((FollowHeadHolder) holder, (FollowList) data);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  protected FollowHeadHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_follow_head, parent, false);
    return new FollowHeadHolder(view);
  }

  protected void bindHolder(FollowHeadHolder holder, FollowList data) {
    holder.bindData(data);
  }

  class FollowHeadHolder extends BaseViewHolder<FollowList> {

    public RecyclerView recyclerView;
    public TextView titleView;
    /**
     * Created once per holder and refilled on every bind.
     */
    private final FollowListAdapter adapter;

    @Override
    public void setData(FollowList data) {
      bindData(data);
    }

    FollowHeadHolder(View itemView) {
      super(itemView);
      recyclerView = (RecyclerView) itemView.findViewById(R.id.recycle_view);
      titleView = (TextView) itemView.findViewById(R.id.tv_my_followed);
      Context context = itemView.getContext();
      recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
      adapter = new FollowListAdapter(context);
      recyclerView.setAdapter(adapter);
      //设置layout的Margin
      final int edgeMargin = DensityUtil.dp2px(18.0f);
      //屏幕宽度
      double screenWidth = ScreenUtil.getScreenWidth(getContext())+0.0f;
      // Usable width is the screen width minus 57dp and the 18dp edge margin.
      screenWidth = screenWidth - DensityUtil.dp2px(57.0f)-edgeMargin;
      //每个item的宽度
      double itemWidth = DensityUtil.dp2px(68.0f);
      // The width left after 3.5 items is split across 3 gaps. For example, a 1080px screen with
      // 171px and 54px subtracted leaves 855px; items of 204px take 714px, so each gap is
      // (855-714)/3 = 47px. On a narrow screen the result can be negative, which pulls items
      // together.
      final int itemSpacing = (int)((screenWidth - itemWidth*3.5)/3);
      recyclerView.addItemDecoration(new BlankItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
          super.getItemOffsets(outRect, view, parent, state);
          outRect.left = itemSpacing;
          final int position = parent.getChildAdapterPosition(view);
          // The last position counts the adapter's headers as well as its data items.
          final boolean isRight = position == (adapter.getHeaderCount() + adapter.getCount()-1);
          final boolean isFirst = position == 0;
          // The first item replaces the computed gap with the edge margin. The last item keeps the
          // gap on its left and adds the edge margin on its right. A lone item is treated as first
          // and gets no right margin.
          if(isFirst){
            outRect.left = edgeMargin;
          }else if(isRight){
            outRect.right = edgeMargin;
          }

        }
      });
      titleView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          EventLogger.logMyFollowClick(getContext());
          // Opens follow management with argument 0.
          FollowManageActivity.start(context,0);
        }
      });
    }

    public void bindData(FollowList data) {
      super.setData(data);
      // Clearing before adding stops a recycled holder from mixing in the previous list's items.
      adapter.clear();
      adapter.addAll(data.items);
    }
  }

}
